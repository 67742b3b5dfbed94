/*
 * Edits one indicator that arrives as a parcel in the fragment arguments, along with display
 * labels, a team id and an optional checkpoint. onCreateView inflates the form on the first call
 * and caches it, then fills the date rows, the actual and target values, the unit, the
 * description, the status switch, the owner and a user-story or job link; later calls return the
 * cached view and only reinstall the shared host toolbar. Text watchers keep validity flags that
 * dim the toolbar done button. Pressing done runs editIndicator, which validates, sends an action
 * 2 update and, if the switch label changed, a second status action. Public setters and an
 * in-screen tactic list feed chosen items back into the form and the indicator.
 */
package activites;

import activites.userStories.SelectUsMeasureIndicatorFragment;
import activites.userStories.SelectUtilizationFragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.DoActionIndicatorModelV2;
import pojo.GetTacticsByCheckPoint;
import pojo.Indicator;
import pojo.IndicatorDoActionUpdateModelV2;
import pojo.JobsDAO;
import pojo.SelectListItem;
import pojo.Tactic;
import pojo.UserInfo;
import pojo.UserStoriesDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.DatePickerDialog;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

public class EditIndicatorFragment extends Fragment {
  /**
   * Static, so it is shared by every instance and outlives this fragment. It is set to true after
   * the delayed pop when the status is unchanged, and after a successful status request that goes
   * back.
   */
  public static boolean isIndicatorEdited;
  public CustomTextView ownerTextView;
  public RecyclerView recyclerView;
  /**
   * Starts as the indicator's owner id and is replaced by SetOwner. EditIndicatorWebApi sends it
   * as the owner id in every action request, so changing the owner label without this field has no
   * effect on the server.
   */
  public int ownerid = 0;
  public String ownerName = null;
  /**
   * Holds the unit search call started by updateSuggestions.
   */
  Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;
  /**
   * Platform one-line dropdown row, used for every unit adapter this fragment creates.
   */
  int layoutItemId = android.R.layout.simple_dropdown_item_1line;
  AutoCompleteTextView targetValueUnit;
  ArrayAdapter<String> taskUnitAdapter;
  Bundle argsReceived;
  Bundle argsToBeSent;
  String headerTitle;
  String indicatorLabel;
  String tacticLabel;
  String tacticsLabel;
  Indicator indicator;
  /**
   * Overwritten only when a date is picked and parsed in showDatePicker. It is then used to render
   * the start label.
   */
  Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime();
  /**
   * Overwritten only when a due date is picked and parsed in showDatePicker. It is then used to
   * render the due label.
   */
  Date dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
  /**
   * Seeds the year, month and day of the due-date picker. It follows the last parsed pick, so
   * reopening the picker starts on the chosen day.
   */
  Calendar dueDatesCalendar;
  /**
   * Seeds the start-date picker in the same way as the due-date calendar.
   */
  Calendar startDatesCalendar;
  /**
   * The same list object is handed to the unit adapter, and updateSuggestions clears and refills
   * it in place.
   */
  ArrayList<String> suggestions = new ArrayList<>();
  /**
   * Cached inflated layout. onCreateView returns it unchanged on later calls, so values typed
   * before a sub-screen was pushed are still there when it pops.
   */
  View view = null;
  AllTacticsCheckPointAdapter adapter;
  Tactic tacticIndicator;
  private CustomTextView indicatorTactic;
  /**
   * Built by SelectionDialog, which AddToolBar calls only when a checkpoint exists. The divider
   * row's click shows it.
   */
  AlertDialog.Builder addTacticOptionsDialog;
  CharSequence[] addTacticOptions;
  CustomTextView selected_job;
  CustomTextView selected_resource;
  CustomTextView selected_us;
  CustomTextView taskStartDate;
  CustomTextView taskEndDate;
  View us_line;
  View job_line;
  View deiver_line;
  TabLayout tabLayoutFilterTactic;
  private CheckPoint checkPoint;
  private ArrayList<Tactic> tactics;
  LinearLayout select_jobs_div;
  LinearLayout select_user_story_div;
  LinearLayout devider_div;
  /**
   * True while either value field holds an integer part above INDICATOR_MAX_VALUE. editIndicator
   * refuses to save while it is set.
   */
  private boolean isInValidValue = false;
  /**
   * Cleared by the actual-value watcher when the value is too large. It is set again when the
   * value is in range or the field is empty.
   */
  private boolean isActualValueEntered = true;
  /**
   * Starts true and takes part in the checks that restore the done button's opacity.
   */
  private boolean isIndicatorTacticEntered = true;
  /**
   * Cleared when the target is too large, whitespace only or empty. editIndicator combines it with
   * isInValidValue to choose the target-specific message.
   */
  private boolean isTargetValueEntered = true;
  /**
   * Set by CheckAllowedActions and read by UpdateUIActionsBasedOnAllowedActions to decide whether
   * the status switch is clickable.
   */
  private boolean canDeactivateIndicator = false;
  private boolean canReactivateIndicator = false;
  String checkPointLabel;
  private CustomEditText indicatorActualValue;
  private CustomEditText indicatorTargetValue;
  private CustomEditText indicatorDescription;
  private SwitchCompat indicatorStatus;
  /**
   * Set to false once the current-tactics filter has been applied after a fetch.
   */
  private boolean isFirstTime = true;
  private boolean isDateAlert = false;
  ScrollView addNewIndicatorScrollView;
  RelativeLayout linear_send_to;
  LinearLayout linear_cc;
  LinearLayout owner_cc;
  LinearLayout startDateLayout;
  LinearLayout endDateLayout;
  Activity parentActivity;
  int TeamId = 0;
  /**
   * Renders the checkpoint due date inside the "due date too late" message. The US locale keeps
   * day and month names in English.
   */
  SimpleDateFormat textViewFormatDueDate = new SimpleDateFormat(
      " EEEE ,MMM dd yyyy", Locale.US);
  CustomTextView divider_selected;

  CustomTextView currency_value;
  /**
   * API-format due-date string. It is seeded from the indicator, replaced by the picker, required
   * by editIndicator and sent unchanged in the update model.
   */
  String dueDateSet = null;
  /**
   * API-format start-date string, handled in the same way as dueDateSet.
   */
  String startDateSet = null;
  private boolean isStartDateBeforeDueDate = true;
  private boolean isStartDateSelected = true;
  /**
   * Switch label captured once after the initial status is applied. editIndicator compares the
   * current label against it to decide whether a status action must follow the update.
   */
  private String initialStatus = null;
  private String initialStatusCascading = null;

  /**
   * handle multiple click on button using time.
   * here i take how much time is permitted to click twice
   */
  private long mLastClickTime = 0;

  /**
   * Opens the user picker with isOwnerUpdate true and fragmentType "EditIndicator". It replaces
   * the container and adds the transaction to the back stack, so popping returns to this fragment
   * and its cached view.
   */
  View.OnClickListener selectOwnerListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (isAdded()) {
        Bundle args = new Bundle();
        args.putBoolean("isOwnerUpdate",true);
        args.putString("fragmentType","EditIndicator");
        Fragment fragment = UserSelectionFragment.newInstance();
        fragment.setArguments(args);
        getActivity().getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
            .replace(R.id.frameLayoutFragmentContainer, fragment)
            .addToBackStack(null)
            .commit();
      }
    }
  };
  /**
   * A checkpoint with beneficiary id 0 and team id 0 counts as not authorised. Otherwise both
   * value fields lose focus before the tactic list is fetched. checkPoint must be non-null here.
   */
  View.OnClickListener tacticListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (checkPoint.getBeneficiaryBeneficiaryId() == 0 && checkPoint.getTeamTeamId() == 0) {
        if (isAdded()) {
          ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
        }
      } else {
        indicatorTargetValue.clearFocus();
        indicatorActualValue.clearFocus();
        showTactics();
      }
    }
  };
  private boolean cascadeIndicator = false;
  /**
   * The done-button handler that AddToolBar installs on the host toolbar's right image view.
   */
  View.OnClickListener listener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      editIndicator();
    }
  };

  public EditIndicatorFragment() {
    // Required empty public constructor
  }

  public static EditIndicatorFragment newInstance() {
    return new EditIndicatorFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Returning the cached view keeps every field's current content. The toolbar is rebuilt
    // because it belongs to the host activity, and another screen may have changed it while this
    // one was on the back stack.
    if (view != null) {
      AddToolBar();
      return view;
    } else {
      view = inflater.inflate(R.layout.fragment_edit_indicator, container, false);
    }
    // The arguments must hold an "Indicator" parcel, because it is dereferenced straight away for
    // the owner id.
    argsReceived = getArguments();
    ConstantsUtil.getInstance().getClass();
    indicator = argsReceived.getParcelable("Indicator");
    ownerid = indicator.getOwnerId();

    // A null tactic leaves tacticIndicator null, and editIndicator writes that field back onto the
    // indicator before saving.
    if (indicator.getTactic() != null) {
      tacticIndicator = indicator.getTactic();
    }
    ConstantsUtil.getInstance().getClass();
    headerTitle = argsReceived.getString("headerTitle");
    ConstantsUtil.getInstance().getClass();
    indicatorLabel = argsReceived.getString("indicatorLabel");
    ConstantsUtil.getInstance().getClass();
    TeamId = argsReceived.getInt("teamId");
    ConstantsUtil.getInstance().getClass();
    tacticLabel = argsReceived.getString("tacticLabel");
    ConstantsUtil.getInstance().getClass();
    tacticsLabel = argsReceived.getString("tacticsLabel");
    ConstantsUtil.getInstance().getClass();
    checkPointLabel = argsReceived.getString("checkPointLabel");
    ConstantsUtil.getInstance().getClass();
    this.checkPoint = argsReceived.getParcelable("CheckPoint");
    // Must run before UpdateUIActionsBasedOnAllowedActions further down, because it sets the two
    // permission flags that method reads.
    CheckAllowedActions();

    startDateLayout = (LinearLayout) view.findViewById(R.id.linear_start_date);
    endDateLayout = (LinearLayout) view.findViewById(R.id.linear_due_date);
    taskStartDate = (CustomTextView) view.findViewById(R.id.task_start_date);
    taskEndDate = (CustomTextView) view.findViewById(R.id.task_due_date);
    // Seeding both strings from the indicator means a save without touching the pickers resends
    // the original dates. A null date here makes editIndicator demand one.
    dueDateSet = indicator.getDueDate();
    startDateSet = indicator.getStartDate();

    // The label is the started prefix followed by the formatted date. Characters 0–4 are black,
    // index 5 keeps the default colour and index 6 onwards is grey. For example, a 7-character
    // prefix plus a 12-character date gives black 0–4 and grey 6–18.
    if (indicator.getStartDate() != null) {
      startDatesCalendar = Calendar.getInstance();
      startDatesCalendar.setTime(CalendarUtil.getInstance().getDate(indicator.getStartDate()));
      SpannableString firsh_word = new SpannableString(String.format("%s%s",
          getActivity().getString(R.string.started),
          FormatsUtil.getInstance().getTextViewFormatDate().format(startDatesCalendar.getTime())
      ));
      firsh_word.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable
          .SPAN_EXCLUSIVE_EXCLUSIVE);
      firsh_word.setSpan(new ForegroundColorSpan(Color
              .parseColor("#616161")), 6, firsh_word.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      taskStartDate.setText(firsh_word);
    } else {
      // With no start date stored, the default calendar only seeds the picker; startDateSet stays
      // null until a date is picked.
      startDatesCalendar = CalendarUtil.getInstance().getStartDateDefaultDate();
    }

    // The due label uses tighter offsets: characters 0–2 are black, indices 3 and 4 keep the
    // default colour and index 5 onwards is grey.
    if (indicator.getDueDate() != null) {
      dueDatesCalendar = Calendar.getInstance();
      dueDatesCalendar.setTime(CalendarUtil.getInstance().getDate(indicator.getDueDate()));
      SpannableString firsh_word = new SpannableString(String.format("%s%s",
          getActivity().getString(R.string.due),
          FormatsUtil.getInstance().getTextViewFormatDate().format(
              dueDatesCalendar.getTime())));
      firsh_word.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable
          .SPAN_EXCLUSIVE_EXCLUSIVE);
      firsh_word.setSpan(new ForegroundColorSpan(Color
              .parseColor("#616161")), 5, firsh_word.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      taskEndDate.setText(firsh_word);
    } else {
      dueDatesCalendar = CalendarUtil.getInstance().getDueDateDefaultDate();
    }

    devider_div = (LinearLayout) view.findViewById(R.id.devider_div);
    // The dialog is built by AddToolBar through SelectionDialog, which runs later in this method
    // before the user can tap the row.
    devider_div.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addTacticOptionsDialog.show();
      }
    });
    divider_selected = (CustomTextView) view.findViewById(R.id.divider_selected);
    // The tag holds the link kind as an int: 0 means Deliverable (user story) and 1 means
    // Operational (job). editIndicator and EditIndicatorWebApi cast it back to int.
    divider_selected.setTag(0);
    deiver_line = view.findViewById(R.id.deiver_line);
    us_line = view.findViewById(R.id.us_line);

    select_jobs_div = (LinearLayout) view.findViewById(R.id.select_jobs_div);
    select_jobs_div.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onSelectJobClicked(view);
      }
    });
    selected_job = (CustomTextView) view.findViewById(R.id.selected_job);
    job_line = view.findViewById(R.id.job_line);

    indicatorActualValue = (CustomEditText) view.findViewById(R.id.indicator_actual_value_edit_text);
    // Number input with a decimal flag, so the watchers mostly see digits and at most the dots
    // that the split handles.
    indicatorActualValue.setInputType(
        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    targetValueUnit = (AutoCompleteTextView) view.findViewById(R.id.target_value_unit);

    // Built over the shared suggestions list, so a refill of that list feeds the dropdown filter.
    taskUnitAdapter = new ArrayAdapter<String>
        (getActivity(), layoutItemId, suggestions);

    startDateLayout.setOnClickListener(view -> showDatePicker(taskStartDate, false,
        FormatsUtil.getInstance().getApiFormatDate(),
        FormatsUtil.getInstance().getTextViewFormatDate()
    ));

    endDateLayout.setOnClickListener(view -> showDatePicker(taskEndDate, true,
        FormatsUtil.getInstance().getApiFormatDate(),
        FormatsUtil.getInstance().getTextViewFormatDate()
    ));

    targetValueUnit.setAdapter(taskUnitAdapter);
    // Starts the asynchronous unit fetch; the field is usable before it completes.
    updateSuggestions();

    if (indicator != null) {
      // The unit cannot be typed while editing. It changes only when code sets it from a tactic,
      // for example in SetResoruce or a tactic row click.
      targetValueUnit.setEnabled(false);

      // indicator.getTactic() is dereferenced here, so an indicator without a tactic cannot reach
      // the rest of this setup.
      if (indicator.getTactic().getUnit() != null) {
        targetValueUnit.setText(indicator.getTactic().getUnit());
      }

    }

    BigDecimal value = null;
    if (indicator.getActualValue() != null) {
      // Rebuilt through toPlainString, so the field shows plain digits. For example, 1E+3 becomes
      // 1000 rather than exponent notation.
      value = new BigDecimal(indicator.getActualValue().toPlainString());
    }

    // A null actual value shows an empty field, and editIndicator turns an empty field back into a
    // null actual value.
    if (value == null) {
      indicatorActualValue.setText("");

    } else {
      indicatorActualValue
          .setText(FormatsUtil.getInstance().valuesFormatWithOutComma().format(value));
    }
    // Only the integer part before the first dot is range-checked, and only when it has 10 or more
    // digits. For example, "12345678901.5" splits into "12345678901" and "5"; the 11-digit part is
    // parsed and compared with INDICATOR_MAX_VALUE.
    indicatorActualValue.addTextChangedListener(new TextWatcher() {
      public void afterTextChanged(Editable s) {

        if (s.length() != 0) {
          String split[] = s.toString().split("\\.");
          // String.split drops trailing empty strings, so an input of just "." yields an empty
          // array and returns without touching any flag.
          if (split.length == 0) {
            return;
          }
          if (split[0].length() >= 10) {
            BigInteger largValue = BigInteger.ZERO;
            try {
              // A part that BigInteger cannot parse leaves largValue at zero, which never exceeds
              // the limit, so that input is treated as in range.
              largValue = new BigInteger(split[0].trim());
            }
            catch (Exception e) {
              System.out.println(e.toString());
            }
            // BigInteger.compareTo returns -1, 0 or 1, so only a strictly greater value is
            // rejected; a value equal to the limit passes.
            if (largValue
                .compareTo(ConstantsUtil.getInstance().INDICATOR_MAX_VALUE) == 1) {
              ((HomeActivity) getActivity()).getToolbarRightImageView()
                  .setAlpha(0.8f);
              isInValidValue = true;
              isActualValueEntered = false;
              return;
            }
          }
        }
          // A value within range, or a cleared actual field, marks the actual value as valid.
          isActualValueEntered = true;
          // The done button regains full opacity, and the invalid flag is cleared, only when the
          // target and tactic flags also hold. A valid actual value alone cannot undo a rejected
          // target.
          if (isIndicatorTacticEntered && isTargetValueEntered) {
            isInValidValue = false;
            if (isAdded()) {
              ((HomeActivity) getActivity()).getToolbarRightImageView()
                  .setAlpha(1F);
            }

          }

      }

      public void beforeTextChanged(CharSequence s, int start,
          int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start,
          int before, int count) {
      }
    });

    // A cascading indicator's actual value cannot receive focus by key or touch, so it is shown
    // read-only.
    if (indicator.isIndicatorIsCascading()) {
      indicatorActualValue.setFocusable(false);
      indicatorActualValue.setFocusableInTouchMode(false);

    } else {
      indicatorActualValue.setFocusable(true);
      indicatorActualValue.setFocusableInTouchMode(true);

    }
    addNewIndicatorScrollView = view.findViewById(R.id.edit_indicator_scroll_view);
    addNewIndicatorScrollView.setVisibility(View.VISIBLE);
    // Hides the host's progress dialog and forces the keyboard closed once the form is visible.
    if (isAdded()) {
      ((HomeActivity) getActivity()).hideDialog();
      KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
    }

    CustomTextView header_title = view.findViewById(R.id.header_title);
    // headerTitle comes from the arguments and is uppercased, so the "headerTitle" key must be
    // present.
    header_title.setText(headerTitle.toUpperCase());

    indicatorTactic = view.findViewById(R.id.indicator_tactic);
    // Shows the checkpoint title in the tactic label and stores its id on the indicator through
    // SetUtilization.
    if (checkPoint != null) {
      SetUtilization(checkPoint);
    }

    selected_resource = view.findViewById(R.id.selected_resource);
    selected_resource.setText(indicator.getTactic().getTacticTitle());
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_tactic);
    // parentActivity is assigned in onAttach, which runs before onCreateView, so the layout
    // manager gets a live context.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
    recyclerView.setLayoutManager(linearLayoutManager);
    indicatorTargetValue = (CustomEditText) view.findViewById(R.id.indicator_target_value_edit_text);
    indicatorTargetValue.setInputType(
        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    // The target value must be non-null; unlike the actual value, it has no null branch.
    BigDecimal targetValue = new BigDecimal(indicator.getTargetValue().toPlainString());

    indicatorDescription = view.findViewById(R.id.indicator_description);
    indicatorDescription.setText(indicator.getDescription());
    indicatorDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          // Posting the move defers it until after the current focus handling has run. The cursor
          // then lands at the end of the existing description.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              indicatorDescription.setSelection(indicatorDescription.length());
            }
          }, 1);
        }

      }
    });

    indicatorTargetValue
        .setText(FormatsUtil.getInstance().valuesFormatWithOutComma()
            .format(targetValue));

    // Uses the same integer-part range check as the actual field. It also rejects whitespace-only
    // text, and it dims the button and clears isTargetValueEntered when the field is emptied.
    indicatorTargetValue.addTextChangedListener(new TextWatcher() {

      public void afterTextChanged(Editable s) {
        if (s.length() != 0) {
          String split[] = s.toString().split("\\.");
          if (split.length == 0) {
            return;
          }
          if (split[0].length() >= 10) {
            BigInteger largValue = BigInteger.ZERO;
            try {
              largValue = new BigInteger(split[0].trim());
            }
            catch (Exception e) {
              System.out.println(e.toString());
            }
            if (largValue
                .compareTo(ConstantsUtil.getInstance().INDICATOR_MAX_VALUE) == 1) {
              isInValidValue = true;
              isTargetValueEntered = false;
              ((HomeActivity) getActivity()).getToolbarRightImageView()
                  .setAlpha(0.8f);
              return;
            }
          }

          // Catches text that is non-empty but trims to nothing. For example, " " shows the
          // whitespace message and leaves the target flagged as not entered.
          if (indicatorTargetValue.getText().toString().trim().length() <= 0) {
            if (getView() != null) {
              CustomSnackBar.showToast(getView(), getString(R.string.target_value_cannot_contain_whitespaces_only));
            }
            ((HomeActivity) getActivity()).getToolbarRightImageView()
                .setAlpha(0.8f);
            isTargetValueEntered = false;
            return;
          }
          // The target is accepted here; the button returns to full opacity only if the tactic and
          // actual flags are also true.
          isTargetValueEntered = true;
          if (isIndicatorTacticEntered && isActualValueEntered) {
            isInValidValue = false;
            ((HomeActivity) getActivity()).getToolbarRightImageView()
                .setAlpha(1F);
          }

        } else {
          ((HomeActivity) getActivity()).getToolbarRightImageView()
              .setAlpha(0.8f);
          // Emptying the field clears only isTargetValueEntered and leaves isInValidValue as it
          // was. When isInValidValue is false, editIndicator passes both guards and saves a zero
          // target.
          isTargetValueEntered = false;
        }
      }

      public void beforeTextChanged(CharSequence s, int start,
          int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start,
          int before, int count) {
      }
    });
    indicatorStatus = view.findViewById(R.id.indicator_status_value);
    // A touch within 1000 ms of the last counted one is ignored. Returning false in every case
    // lets the switch still process the touch itself; the not-authorised dialog appears only when
    // the switch was made unclickable.
    indicatorStatus.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
          return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (!indicatorStatus.isClickable()) {
          /**
           * if allowedActions doesn't allow to use a switch button,
           * this alert will show.
           */
          if (isAdded()) {
            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
          }

        }
        return false;
      }
    });
    // Keeps the switch label in step with its checked state. setChecked with the value the switch
    // already has does not fire this listener again.
    indicatorStatus.setOnCheckedChangeListener(new CompoundButton
        .OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView,
          boolean isChecked) {
        if (isChecked) {
          indicatorStatus.setText(R.string.active);
        } else {
          indicatorStatus.setText(R.string.inactive);
        }
        indicatorStatus.setChecked(isChecked);

      }
    });

    // Status 1 is active; any other value is shown as inactive.
    if (indicator.getStatus() == 1) {
      indicatorStatus.setText(R.string.active);
      indicatorStatus.setChecked(true);
    } else {
      indicatorStatus.setText(R.string.inactive);
      indicatorStatus.setChecked(false);
    }

    // Taken after the initial setChecked, so it reflects the stored status and not the layout
    // default.
    initialStatus = indicatorStatus.getText().toString();

    // Tab 0 is current and tab 1 is all. The tab row stays hidden until a tactic fetch succeeds.
    tabLayoutFilterTactic = view.findViewById(R.id.tab_layout_filter_tactic);
    tabLayoutFilterTactic.addTab(tabLayoutFilterTactic.newTab().setText(getString(R.string.current)));
    tabLayoutFilterTactic.addTab(tabLayoutFilterTactic.newTab().setText(getString(R.string.all)));
    tabLayoutFilterTactic.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
    tabLayoutFilterTactic.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
    tabLayoutFilterTactic.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));
    // Marks tab 0 before the listener below is attached, so no filtering runs during setup.
    updateTabSelection(0);

    // Tab 0 narrows the list to tactics whose dates span today; tab 1 rebuilds the adapter with
    // every fetched tactic.
    tabLayoutFilterTactic.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        if (tabLayoutFilterTactic.getSelectedTabPosition() == 0) {
          updateAdapterForCurrentTactics();
        } else if (tabLayoutFilterTactic.getSelectedTabPosition() == 1) {
          initializeAdapter();
        }
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }
    });
    tabLayoutFilterTactic.setVisibility(View.GONE);

    /*owner section*/
    ownerTextView = (CustomTextView) view.findViewById(R.id.owner_name);

    // The full name is preferred, then first and last name when both exist. Otherwise the owner
    // label keeps the layout's text.
    if (indicator.getUser() != null) {
      if (indicator.getUser().getUserFullName() != null) {
        ownerTextView.setText(indicator.getUser().getUserFullName());
      } else {
        if (indicator.getUser().getUserFirstName() != null && indicator.getUser()
            .getUserLastName() != null) {
          ownerTextView.setText(String.format("%s %s", indicator.getUser()
              .getUserFirstName(), indicator.getUser()
              .getUserLastName()));
        }
      }


    }

    ownerTextView.setOnClickListener(selectOwnerListener);

    // Installs the host toolbar and, when a checkpoint exists, builds the Deliverable/Operational
    // dialog.
    AddToolBar();
    // Needs both the permission flags from CheckAllowedActions and the status switch found above.
    UpdateUIActionsBasedOnAllowedActions();

    currency_value = (CustomTextView) view.findViewById(R.id.currency_value);
    // Shows the default currency code, trimmed, only when one is configured and non-empty.
    if (ConstantsUtil.defaultCurrency != null) {

      if (ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil
          .defaultCurrency.getCurrencyCode().length() > 0) {
        currency_value
            .setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
      }
    }

    selected_us = (CustomTextView) view.findViewById(R.id.selected_us);
    /*us_measure*/

    select_user_story_div = (LinearLayout) view.findViewById(R.id.select_user_story_div);
    select_user_story_div.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onSelectUsClicked(view);
      }
    });
    if (indicator != null) {
      // Job type 0 shows the user-story row when a key result exists, type 1 always shows the job
      // row, and any other type is handled like 0. For type 0 without a key result, the rows keep
      // their layout visibility and the tag stays 0.
      if (indicator.getJobTypeId() == 0) {
        if (indicator.getKeyResultId() > 0) {
          UserStoriesDAO userStoriesDAO = new UserStoriesDAO();
          userStoriesDAO.setId(indicator.getKeyResultId());
          userStoriesDAO.setTitle(indicator.getKeyResultTitle());
          userStoriesDAO.setCommit(false);

          // SetUS stores the item as the row's tag, which editIndicator checks, and writes the key
          // result id back onto the indicator.
          SetUS(userStoriesDAO);

          select_user_story_div.setVisibility(view.VISIBLE);
          us_line.setVisibility(view.VISIBLE);
          select_jobs_div.setVisibility(view.GONE);
          job_line.setVisibility(view.GONE);
          divider_selected.setTag(0);
        }
      } else if (indicator.getJobTypeId() == 1) {
        if (indicator.getJobId() > 0) {
          JobsDAO jobsDAO = new JobsDAO();
          jobsDAO.setJobId(indicator.getJobId());
          jobsDAO.setTitle(indicator.getJobTitle());

          // SetJob stores the item as the tag that EditIndicatorWebApi later reads the job id
          // from.
          SetJob(jobsDAO, false);
        }
        select_user_story_div.setVisibility(view.GONE);
        us_line.setVisibility(view.GONE);
        divider_selected.setTag(1);

        select_jobs_div.setVisibility(view.VISIBLE);
        job_line.setVisibility(view.VISIBLE);

      } else {
        if (indicator.getKeyResultId() > 0) {
          UserStoriesDAO userStoriesDAO = new UserStoriesDAO();
          userStoriesDAO.setId(indicator.getKeyResultId());
          userStoriesDAO.setTitle(indicator.getKeyResultTitle());
          userStoriesDAO.setCommit(false);

          SetUS(userStoriesDAO);

          divider_selected.setTag(0);
          select_user_story_div.setVisibility(view.VISIBLE);
          us_line.setVisibility(view.VISIBLE);
          select_jobs_div.setVisibility(view.GONE);
          job_line.setVisibility(view.GONE);
        }
      }
    }


    linear_send_to = (RelativeLayout) view.findViewById(R.id.linear_send_to);
    linear_send_to.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onSelectPeriodClicked(view);
      }
    });
    linear_cc = (LinearLayout) view.findViewById(R.id.linear_cc);
    linear_cc.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onSelectResourceClicked(view);
      }
    });
    owner_cc = (LinearLayout) view.findViewById(R.id.owner_cc);
    owner_cc.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onSelectOwnerClicked(view);
      }
    });

    // The divider row is shown only with a checkpoint. Its label and tag follow job type 0 or 1,
    // and any other type leaves the row as the layout set it.
    if (checkPoint != null) {
      if (indicator != null) {
        if (indicator.getJobTypeId() == 0) {
          devider_div.setVisibility(View.VISIBLE);
          divider_selected.setText("Deliverable");
          divider_selected.setTag(0);
          deiver_line.setVisibility(View.VISIBLE);
        } else if (indicator.getJobTypeId() == 1) {
          devider_div.setVisibility(View.VISIBLE);
          divider_selected.setText("Operational");
          divider_selected.setTag(1);
          deiver_line.setVisibility(View.VISIBLE);
        }
      }


    } else {
      devider_div.setVisibility(View.GONE);
      deiver_line.setVisibility(View.GONE);
    }
    return view;
  }

  /**
   * Opens the user-story picker with the team id and adds it to the back stack, so popping returns
   * to this cached form.
   */
  public void onSelectUsClicked(View view) {


    Bundle bundle = new Bundle();
    ConstantsUtil.getInstance().getClass();
    bundle.putInt("teamId", TeamId);

    Fragment fragment = USSelectionFragment.newInstance();
    fragment.setArguments(bundle);

    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.enter, R.anim.exit,
            R.anim.pop_enter, R.anim.pop_exit)
        .replace(R.id.frameLayoutFragmentContainer, fragment)
        .addToBackStack(null)
        .commit();
  }

  /**
   * Opens the job picker with an empty bundle, on the back stack like the other pickers.
   */
  public void onSelectJobClicked(View view) {


    Bundle bundle = new Bundle();

    Fragment fragment = JobSelectionFragment.newInstance();
    fragment.setArguments(bundle);

    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.enter, R.anim.exit,
            R.anim.pop_enter, R.anim.pop_exit)
        .replace(R.id.frameLayoutFragmentContainer, fragment)
        .addToBackStack(null)
        .commit();
  }

  /**
   * Updates the label and tag and writes the key result id onto the indicator. EditIndicatorWebApi
   * reads that id for a Deliverable or no-checkpoint save.
   */
  public void SetUS(UserStoriesDAO item) {

    selected_us.setText(item.getTitle());
    selected_us.setTag(item);
    indicator.setKeyResultId(item.getId());

    if (parentActivity != null) {

      KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
    }
  }

  /**
   * Only the label and tag change here; consolidate is not read, and the job id is taken from the
   * tag at save time.
   */
  public void SetJob(JobsDAO item, boolean consolidate) {

    selected_job.setText(item.getTitle());
    selected_job.setTag(item);

  }

  /**
   * Keeps tactics where now is strictly after the start and strictly before the due date, skipping
   * those with no due date. tactics must already be filled by a fetch. An empty result shows a
   * message but still installs an empty adapter.
   */
  private void updateAdapterForCurrentTactics() {
    ArrayList<Tactic> tacticArrayList = new ArrayList<>();
    for (Tactic tacticObj : tactics) {
      Date date = new Date();
      if (tacticObj.getTacticDueDate() != null && date.before(tacticObj.getTacticDueDate()) && date.after(tacticObj.getTacticStartDate())) {
        tacticArrayList.add(tacticObj);
      }
    }
    if (tacticArrayList.size() == 0) {
      AlertDialogUtil.getInstance().showMessage(getActivity(), null,
          getString(R.string.No_) + tacticsLabel + getString(R.string.associated_with_the_current) + getString(R.string.section),
          getString(R.string.ok), null, null, null);
    }

    adapter = new AllTacticsCheckPointAdapter(tacticArrayList, getActivity());
    recyclerView.setAdapter(adapter);
  }

  /**
   * The tab strip is the TabLayout's first child. The view of the currently selected tab loses its
   * selected state, the view at selectedIndex gains it, and the strip scrolls to that index.
   */
  void updateTabSelection(int selectedIndex) {

    LinearLayout tabStrip = ((LinearLayout) tabLayoutFilterTactic.getChildAt(0));
    tabStrip.getChildAt(tabLayoutFilterTactic.getSelectedTabPosition()).setSelected(false);
    tabStrip.getChildAt(selectedIndex).setSelected(true);
    tabLayoutFilterTactic.setScrollPosition(selectedIndex, 0f, true);

  }

  /**
   * Keeps the host activity for calls that need it after the view exists, such as building
   * requests.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    parentActivity = activity;
  }

  @Override
  public void onAttach(Context context) {
    // In androidx Fragment this super call forwards to onAttach(Activity) when the host is an
    // activity, which is where parentActivity is set.
    super.onAttach(context);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared on detach; several callbacks check parentActivity for null before touching the host.
    parentActivity = null;
  }

  @Override
  public void onDestroyView() {
    // Hides any progress dialog this screen left showing, for example when leaving during a fetch.
    if (isAdded()) {
      ((HomeActivity) getActivity()).hideDialog();

    }
    super.onDestroyView();
  }

  public void updateSuggestions() {
    // Asks for units with an empty Name filter. The access token comes from the host activity's
    // intent extras, and enqueueWithRetry is given a retry count of 3.
    HashMap<String, String> data = new HashMap<>();

    data.put("Name", "");
    getSearchUnitSuggestions = RestClient.getClient().searchUnits(
        getActivity().getIntent().getExtras().getString("accessToken"), data);
    APIHelper.enqueueWithRetry(getSearchUnitSuggestions, 3, new Callback<ArrayList<SelectListItem>>() {
      @Override
      public void onResponse(Call<ArrayList<SelectListItem>> call,
          Response<ArrayList<SelectListItem>> response) {
        if (response.isSuccessful()) {
          // A successful response clears the shared list first, so an empty body leaves no
          // suggestions. A failure is ignored and keeps the old list.
          suggestions.clear();
          if (response.body().size() > 0) {
            for (SelectListItem unit : response.body()) {
              suggestions
                  .add(unit.getName());
            }

            if (isAdded()) {
              // The list filled above is the same object the unit field's adapter was created over
              // in onCreateView.
              taskUnitAdapter = new ArrayAdapter<String>(
                  getActivity(), layoutItemId, suggestions);
              taskUnitAdapter.notifyDataSetChanged();
            }

          }

        }

      }

      @Override
      public void onFailure(Call<ArrayList<SelectListItem>> call, Throwable t) {

      }
    });
  }

  /**
   * Checks connectivity before fetching and shows the host's network dialog when offline.
   */
  private void showTactics() {

    if (NetworkReceiver.getInstance().isOnline()) {
      fetchTacticsByCheckPointWebApi();
    } else {
      if (isAdded()) {
        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
      }

    }

  }

  private void fetchTacticsByCheckPointWebApi() {
    // The progress dialog is shown before the checkpoint checks. A checkpoint with a null id
    // returns before any request is made.
    if (isAdded()) {
      ((HomeActivity) getActivity()).showDialog();
    }
    if (checkPoint == null) {
      return;
    }
    if (checkPoint.getId() == null) {
      return;
    }
    Call<GetTacticsByCheckPoint> getTacticsByCheckPointCall = RestClient.getClient()
        .GetTacticsByCheckPoint(parentActivity.getIntent().getExtras().getString("accessToken"),
            checkPoint.getId());

    APIHelper.enqueueWithRetry(getTacticsByCheckPointCall, 3, new Callback<GetTacticsByCheckPoint>() {
      @Override
      public void onResponse(Call<GetTacticsByCheckPoint> call,
          Response<GetTacticsByCheckPoint> response) {
        if (response.isSuccessful()) {
          // A successful response's body is dereferenced without a null check. A non-empty tactic
          // list hides the done icon while the list is open.
          if (response.body().getTactics().size() != 0) {
            ((HomeActivity) getActivity()).getToolbarRightImageView()
                .setImageDrawable(null);
            recyclerView.setVisibility(View.VISIBLE);
            tabLayoutFilterTactic.setVisibility(View.VISIBLE);
            // Stored for both filters: initializeAdapter shows it whole and
            // updateAdapterForCurrentTactics narrows it.
            tactics = (ArrayList<Tactic>) response.body().getTactics();
            initializeAdapter();
            // The list is narrowed to current tactics whenever tab 0 is shown.
            if (tabLayoutFilterTactic.getSelectedTabPosition() == 0) {
              updateAdapterForCurrentTactics();
              isFirstTime = false;
            }
          } else if (isAdded()) {

            // An empty tactic list is reported using the checkpoint label and leaves the form in
            // place.
            AlertDialogUtil.getInstance().showMessage(getActivity(), null,
                getString(R.string.No_) + tacticsLabel + getString(R.string.associated_with_the_current) + checkPointLabel,
                getString(R.string.ok), null, null, null);
            ((HomeActivity) getActivity()).getToolbarRightImageView()
                .setImageDrawable(null);
          }
          // The progress dialog is hidden on every response and failure path, but only while the
          // fragment is still added.
          if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
          }
        } else {
          if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
          }
        }

      }

      @Override
      public void onFailure(Call<GetTacticsByCheckPoint> call, Throwable t) {
        if (isAdded()) {
          ((HomeActivity) getActivity()).hideDialog();
        }
      }
    });


  }

  //initialize adapter for viewing tactics
  private void initializeAdapter() {
    ((HomeActivity) getActivity()).getToolbar()
        .setNavigationIcon(((HomeActivity) getActivity())
            .getDrawableCustom(
                R.drawable.ic_back));
    ((HomeActivity) getActivity()).getToolbarCenterTextView()
        .setText(getString(R.string.select) + " " + tacticLabel);
    // Switches the toolbar to a back icon with a "Select" title, shows the list and the filter
    // tabs, and installs an adapter over all fetched tactics.
    recyclerView.setVisibility(View.VISIBLE);
    tabLayoutFilterTactic.setVisibility(View.VISIBLE);
    if (isAdded() && getActivity() != null) {
      recyclerView.addItemDecoration(new ThinDividerItemDecoration(getActivity(), false));
    }
    // Built with parentActivity as context; the rows themselves inflate from the parent view's
    // context.
    adapter = new AllTacticsCheckPointAdapter(tactics, parentActivity);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Index 0 selects Deliverable and shows the user-story row; index 1 selects Operational and
   * shows the job row. The tag is the int read at save. An earlier selection's tag on the other
   * row is left as it was.
   */
  private void SelectionDialog() {
    addTacticOptions = new CharSequence[]{"Deliverable", "Operational"};
    addTacticOptionsDialog =
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

    // set a list of items to be displayed to the user in the dialog

    addTacticOptionsDialog.setItems(addTacticOptions, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
          divider_selected.setText("Deliverable");
          divider_selected.setTag(0);
          select_user_story_div.setVisibility(View.VISIBLE);
          us_line.setVisibility(View.VISIBLE);
          select_jobs_div.setVisibility(View.GONE);
          job_line.setVisibility(View.GONE);
        } else if (which == 1) {
          divider_selected.setText("Operational");
          divider_selected.setTag(1);
          select_user_story_div.setVisibility(View.GONE);
          us_line.setVisibility(View.GONE);
          select_jobs_div.setVisibility(View.VISIBLE);
          job_line.setVisibility(View.VISIBLE);
        }
      }

    });
  }

  /**
   * The host toolbar is shared, so this resets it every time the form appears. The done icon goes
   * to full opacity and is wired to listener, and the close icon is wired to onBackButtonPressed.
   * It does nothing while detached.
   */
  public void AddToolBar() {
    if (checkPoint != null) {
      SelectionDialog();
    }
    if (parentActivity != null) {

      ((HomeActivity) getActivity()).getToolbar().setTitle(null);
      ((HomeActivity) getActivity())
          .getToolbarCenterTextView().setVisibility(View.VISIBLE);
      // The title reads "Edit" followed by the indicator label from the arguments.
      if (getResources() != null) {
        ((HomeActivity) getActivity()).getToolbarCenterTextView()
            .setText(
                getString(R.string.Edit) + " " + indicatorLabel);
      }

      ((HomeActivity) getActivity()).getToolbarRightImageView()
          .setImageDrawable(getResources().getDrawable(
              R.drawable.ic_done));
      ((HomeActivity) getActivity()).getToolbarRightImageView()
          .setAlpha(1F);
      ((HomeActivity) getActivity()).getToolbarRightImageView()
          .setVisibility(View.VISIBLE);
      ((HomeActivity) getActivity()).getToolbarRightImageView()
          .setOnClickListener(listener);

      ((HomeActivity) getActivity())
          .getToolbar()
          .setNavigationIcon(
              getResources().getDrawable(R.drawable.ic_close));
      ((HomeActivity) getActivity()).getToolbar()
          .setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackButtonPressed();
            }
          });
    }

  }

  public void onBackButtonPressed() {
    // With the tactic list open, back closes the list and restores the form's toolbar instead of
    // leaving the screen.
    if (recyclerView.getVisibility() == View.VISIBLE) {
      ((HomeActivity) getActivity())
          .getToolbar()
          .setNavigationIcon(
              getResources().getDrawable(R.drawable.ic_close));
      ((HomeActivity) getActivity()).getToolbarCenterTextView()
          .setText(getString(R.string.Edit) + " " + indicatorLabel);
      ((HomeActivity) getActivity()).getToolbarRightImageView()
          .setImageDrawable(getResources().getDrawable(
              R.drawable.ic_done));
      recyclerView.setVisibility(View.GONE);
      tabLayoutFilterTactic.setVisibility(View.GONE);
      updateTabSelection(0);

    } else {
      // Otherwise, one back-stack entry is popped when any exists. The keyboard is closed and the
      // done icon is removed so the next screen does not show it.
      if (((HomeActivity) parentActivity)
          .getSupportFragmentManager()
          .getBackStackEntryCount() > 0) {
        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
        if (parentActivity != null) {
          KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
        }
        ((HomeActivity) getActivity()).getToolbarRightImageView()
            .setAlpha(1F);
        ((HomeActivity) getActivity()).getToolbarRightImageView()
            .setImageDrawable(null);
      }
    }
  }

  private void editIndicator() {
    // Both flags together mean the target is the value out of range, so its message comes first.
    // isInValidValue alone points at the actual value.
    if (!isTargetValueEntered && isInValidValue) {
      if (getView() != null) {
        CustomSnackBar.showToast(getView(), getString(R.string.target_value_cannot_be_more_than_2_billion));
      }
      return;
    }
    if (isInValidValue) {
      if (getView() != null) {
        CustomSnackBar.showToast(getView(), getString(R.string.actual_value_cannot_be_more_than_2_billion));
      }
      return;
    }
    // All remaining checks and requests run only when online; offline shows the host's network
    // dialog.
    if (NetworkReceiver.getInstance().isOnline()) {
      BigDecimal targetValue;
      // An empty target becomes zero. Text BigDecimal cannot parse, such as "1.2.3", shows a
      // message anchored to the focused view and stops the save.
      if (indicatorTargetValue.getText().length() != 0) {
        try {
          targetValue = new BigDecimal(
              indicatorTargetValue.getText().toString());
        }
        catch (NumberFormatException e) {
          CustomSnackBar.showToast(parentActivity.getCurrentFocus(),
              getString(R.string.target_value_cannot_contain_characters_other_than_0_9));
          return;
        }
      } else
        targetValue = BigDecimal.ZERO;

      // An empty actual field is saved as null rather than zero.
      BigDecimal actualvalue = null;
      if (indicatorActualValue.getText().length() != 0) {
        try {
          actualvalue = new BigDecimal(
              indicatorActualValue.getText().toString());
        }
        catch (NumberFormatException e) {
          CustomSnackBar.showToast(parentActivity.getCurrentFocus(),
              getString(R.string.actual_value_cannot_contain_characters_other_than_0_9));
          return;
        }
      }

      // These values are written onto the in-memory indicator before the later checks. A save
      // rejected below still leaves them on the object.
      indicator.setActualValue(actualvalue);
      indicator.setTargetValue(targetValue);
      indicator.setDescription(indicatorDescription.getText().toString().trim());
      indicator.setTactic(tacticIndicator);

      // With a checkpoint, the divider tag decides whether a user story (0) or a job (1) must be
      // chosen; without one, a user story is always required.
      if (checkPoint != null) {
        int divider = ((int) divider_selected.getTag());
        if (divider == 0) {
          if ((UserStoriesDAO) selected_us.getTag() == null) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "User Story", "Please select user story", "Ok", null, null, null);
            return;
          }

        } else if (divider == 1) {
          if ((JobsDAO) selected_job.getTag() == null) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Job", "Please select job", "Ok", null, null, null);
            return;
          }
        }
      } else {
        if ((UserStoriesDAO) selected_us.getTag() == null) {
          AlertDialogUtil.getInstance().showMessage(getActivity(), "User Story", "Please select user story", "Ok", null, null, null);
          return;
        }
      }

      // Both date strings are required; they come from the indicator or from a picker.
      if (startDateSet == null) {
        AlertDialogUtil.getInstance().showMessage(getActivity(), "Start Date", "Start date is required", "Ok", null, null, null);
        return;
      }

      if (dueDateSet == null) {
        AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Due date is required", "Ok", null, null, null);
        return;
      }

      // The description was trimmed when copied in, so whitespace-only text counts as empty.
      if (indicator.getDescription() == null || indicator.getDescription().length() == 0) {
        AlertDialogUtil.getInstance().showMessage(getActivity(), "Description",
            getActivity().getString(R.string.description_date), "Ok",
            null, null, null);
        return;
      }

      // the due date must not be before the start date
      if (dueDateSet != null && startDateSet != null) {
        // The due string is converted with flag false and the start string with flag true. Only a
        // due instant strictly before the start is rejected, so equal instants pass.
        Date dueDate = CalendarUtil.getDueDate(dueDateSet, false);
        Date startDate = CalendarUtil.getDueDate(startDateSet, true);

        if (!dueDate.before(startDate)) {
          //do nothing
        } else {
          AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Due date should be after start date","Ok", null, null, null);
          return;
        }
      }

      /**
       * the due date must not exceed the utilization period due date
       */
      if (checkPoint != null) {
        // With a checkpoint, the due date must not be after the checkpoint's due date. The message
        // shows that date in textViewFormatDueDate; formatting with an empty first argument yields
        // just the date.
        if (CalendarUtil.getDueDate(dueDateSet, false)
            .after(checkPoint.getDueDate())) {
          AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date",
              "Due date should be less than utilization period due date "
                  + String.format("%s%s", ""
                  , textViewFormatDueDate.format(
                  checkPoint.getDueDate()))
              , "Ok",
              null, null, null);
          return;
        }
      }
      // The action 2 update is sent first with isGoBack false and status -1. Its response
      // therefore neither pops the screen nor reverts the switch.
      EditIndicatorWebApi(indicator.getId(), 2, indicator, false, -1);
      // With the label unchanged, the screen pops after 400 ms without waiting for the update's
      // response, and the edited flag is set even if the fragment is gone.
      if (initialStatus.equals(indicatorStatus.getText().toString())) {

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (isAdded()) {
              ((HomeActivity) getActivity())
                  .getToolbarRightImageView()
                  .setImageDrawable(null);
              ((HomeActivity) getActivity())
                  .getSupportFragmentManager()
                  .popBackStack();
            }
            isIndicatorEdited = true;

          }
        }, 400);

      } else if (indicatorStatus.getText().equals(getString(R.string.active))) {
        // A label changed to active sends action 5 with status 1; isGoBack true makes that
        // response pop the screen.
        indicator.setStatus(1);
        EditIndicatorWebApi(indicator.getId(), 5, null, true, 1);

      } else if (indicatorStatus.getText().equals(getString(R.string.inactive))) {

        // A label changed to inactive sends action 4 with status 0. A failure reverts the switch
        // to active.
        indicator.setStatus(0);
        EditIndicatorWebApi(indicator.getId(), 4, null, true, 0);

      }
    } else {
      if (isAdded()) {
        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
      }

    }

  }

  /**
   * Builds the action request from the id, the action code and the current owner id. A full update
   * model is added only when indicatorObj is given; status actions pass null and send just the
   * action and unit.
   */
  public void EditIndicatorWebApi(Integer id, Integer action, Indicator indicatorObj, final boolean isGoBack,
                                  final int status) {

    // Sets a static flag on the host activity class before every request from this screen.
    HomeActivity.isNotificationCall = true;
    // Only requests that go back show the progress dialog, and only those paths hide it again.
    if (isGoBack) {
      if (isAdded()) {
        ((HomeActivity) getActivity()).showDialog();
      }
    }

    DoActionIndicatorModelV2 doActionIndicatorModelV2 = new DoActionIndicatorModelV2();
    doActionIndicatorModelV2.setId(id);
    doActionIndicatorModelV2.setAction(action);
    doActionIndicatorModelV2.setOwnerId(ownerid);

    if (indicatorObj != null) {
      IndicatorDoActionUpdateModelV2 indicatorUpdate = new IndicatorDoActionUpdateModelV2();
      // Null values are simply not set on the update model.
      try {
        if (indicatorObj.getActualValue() != null) {
          indicatorUpdate.setActualValue(indicatorObj.getActualValue());
        }
        if (indicatorObj.getTargetValue() != null) {
          indicatorUpdate.setTargetValue(indicatorObj.getTargetValue());
        }
      }
      catch (Exception ignored) {
      }
      indicatorUpdate.setDescription(indicatorObj.getDescription());
      indicatorUpdate.setTacticTacticId(indicatorObj.getTacticTacticId());
      indicatorUpdate.setStatus(indicatorObj.getStatus());
      indicatorUpdate.setCheckPointCheckPointId(indicatorObj.getCheckPointCheckPointId());
      indicatorUpdate.setIndicatorIsCascading(indicatorObj.isIndicatorIsCascading());
      indicatorUpdate.setId(indicatorObj.getId());
      // The unit comes from the unit field's text, which may have been changed by a tactic pick,
      // rather than from the indicator.
      indicatorUpdate.setUnit(targetValueUnit.getText().toString());
      indicatorUpdate.setStartDate(startDateSet);
      indicatorUpdate.setDueDate(dueDateSet);
      // With a checkpoint, divider 0 sends the key result id and job 0. Divider 1 sends the tagged
      // job's id and key result 0 when a job is tagged, and the job type is the divider value.
      // Without a checkpoint, the key result is always sent with job 0.
      if (checkPoint != null) {
        int selectedDivider = ((int) divider_selected.getTag());
        if (selectedDivider == 0) {
          // Read from the fragment's indicator field; in every call made here indicatorObj is that
          // same object.
          indicatorUpdate.setKeyResultId(indicator.getKeyResultId());
          indicatorUpdate.setJobId(0);
        } else if (selectedDivider == 1) {
          JobsDAO jobs = (JobsDAO) selected_job.getTag();
          if (jobs != null) {
            indicatorUpdate.setJobId(jobs.getJobId());
            indicatorUpdate.setKeyResultId(0);
          }

        }
        indicatorUpdate.setJobTypeId(selectedDivider);
      } else {
        indicatorUpdate.setJobId(0);
        indicatorUpdate.setKeyResultId(indicator.getKeyResultId());
      }

      doActionIndicatorModelV2.setIndicator(indicatorUpdate);
      doActionIndicatorModelV2.setUnit(targetValueUnit.getText().toString());
    } else {
      doActionIndicatorModelV2.setIndicator(null);
      doActionIndicatorModelV2.setUnit(targetValueUnit.getText().toString());
    }

    // The access token is read from the host activity's intent extras, so parentActivity must
    // still be attached when the request is built.
    Call<ResponseBody> editIndicatorCall = RestClient.getClient().editIndicatorV2(
        parentActivity.getIntent().getExtras().getString("accessToken"), doActionIndicatorModelV2);

    APIHelper.enqueueWithRetry(editIndicatorCall, 3, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call,
          Response<ResponseBody> response) {
        // A success closes the keyboard and records an "Edit Indicator" event through the host's
        // analytics API while attached.
        if (response.isSuccessful()) {
          if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoardForced((HomeActivity) getActivity());
            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Indicator", null);
          }
          if (isGoBack) {
            if (parentActivity != null) {
              // The loop runs exactly once, for index 0. It clears the done icon and pops one
              // back-stack entry.
              for (int index = 0; index < 1; index++) {
                ((HomeActivity) getActivity())
                    .getToolbarRightImageView()
                    .setImageDrawable(null);
                ((HomeActivity) parentActivity)
                    .getSupportFragmentManager()
                    .popBackStack();
              }
              if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
              }
              isIndicatorEdited = true;
            }
          }
        } else {
          // revert the status switch to its previous state
          if (status == 0) {
            // A failed deactivation (status 0) puts the indicator and switch back to active, and a
            // failed reactivation (status 1) does the reverse. The action 2 update passes -1, so
            // neither branch runs for it.
            indicator.setStatus(1);
            indicatorStatus.setChecked(true);
            indicatorStatus.setText(getString(R.string.active));
          } else if (status == 1) {
            indicator.setStatus(0);
            indicatorStatus.setChecked(false);
            indicatorStatus.setText(getString(R.string.inactive));
          }
          // This toast is shown for any unsuccessful response, including one for the action 2
          // update. Told through the application, as the delayed pop may have closed the screen
          // already.
          CustomToast.showToast(Global.getAppContext(), String.format(Global.getAppContext().getString(R.string.indicator_not_found),
              indicatorLabel, indicatorLabel, checkPointLabel));
          // The dialog is hidden only for requests that showed it.
          if (isGoBack) {
            if (isAdded()) {
              ((HomeActivity) getActivity()).hideDialog();
            }
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A transport failure hides the dialog only for requests that showed it; nothing is
        // reverted here.
        if (isGoBack) {
          if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
          }
        }
        // Told through the application, as the delayed pop may have closed the screen already.
        CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.please_connect_to_the_internet));
      }
    });

  }

  /**
   * The listener receives the picked date as an API-format string and stores it both in the field
   * and on the indicator. It then parses the string with toBeSentFormat into the Date and calendar
   * used to reopen the picker, and redraws the label with the same colour offsets as onCreateView.
   */
  public void showDatePicker(final TextView editText, final boolean isDueDate, final SimpleDateFormat toBeSentFormat,
      final SimpleDateFormat textViewFormat) {

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(String date) {

        if (isDueDate) {
          dueDateSet = date;
          indicator.setDueDate(dueDateSet);
        } else {
          startDateSet = date;
          indicator.setStartDate(startDateSet);
        }

        try {
          if (isDueDate) {
            dueDate = toBeSentFormat.parse(date);
            dueDatesCalendar.setTime(dueDate);
          } else {
            startDate = toBeSentFormat.parse(date);
            startDatesCalendar.setTime(startDate);
          }
        }
        catch (ParseException e) {
          // A parse failure is only logged, leaving the previous Date and calendar in place while
          // the stored string is already the new one.
          e.printStackTrace();
        }

        if (isDueDate) {
          if (isAdded()) {
            // Characters 0–2 of the due label are black and index 5 onwards is grey, matching the
            // label built in onCreateView.
            SpannableString firsh_word = new SpannableString(String.format("%s%s",
                getActivity().getString(R.string.due),
                textViewFormat.format(dueDate)));
            firsh_word.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
            firsh_word.setSpan(new ForegroundColorSpan(Color
                    .parseColor("#616161")), 5, firsh_word.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setText(firsh_word);

          }
        } else {

          if (isAdded()) {
            // Characters 0–4 of the start label are black and index 6 onwards is grey, matching
            // onCreateView.
            SpannableString firsh_word = new SpannableString(String.format("%s%s",
                getActivity().getString(R.string.started),
                textViewFormat.format(startDate)));
            firsh_word.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
            firsh_word.setSpan(new ForegroundColorSpan(Color
                    .parseColor("#616161")), 6, firsh_word.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setText(firsh_word);
          }
        }
      }
    };

    // Calendar.MONTH is zero-based and is passed through unchanged. The picker is shown on the
    // platform FragmentManager under a fixed tag and is dismissed when the host pauses.
    // setThemeDark is called twice, and the later false is the one that holds.
    if (isDueDate) {
      if (dueDatesCalendar != null) {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance
            (dateSetListener, dueDatesCalendar.get(Calendar.YEAR),
                dueDatesCalendar.get(Calendar.MONTH),
                dueDatesCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setThemeDark(true);
        datePickerDialog.dismissOnPause(true);
        datePickerDialog.vibrate(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setTitle(null);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));

        if (isAdded()) {
          FragmentManager fm = getActivity().getFragmentManager();
          ConstantsUtil
              .getInstance().getClass();
          datePickerDialog.show(fm, "Datepickerdialog");
        }

      }

    } else {

      // The start picker is configured the same way from startDatesCalendar and is skipped if that
      // calendar is null.
      if (startDatesCalendar != null) {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance
            (dateSetListener, startDatesCalendar.get(Calendar.YEAR),
                startDatesCalendar.get(Calendar.MONTH),
                startDatesCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setThemeDark(true);
        datePickerDialog.dismissOnPause(true);
        datePickerDialog.vibrate(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setTitle(null);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));

        if (isAdded()) {
          FragmentManager fm = getActivity().getFragmentManager();
          ConstantsUtil
              .getInstance().getClass();
          datePickerDialog.show(fm, "Datepickerdialog");
        }

      }
    }
  }

  /**
   * Makes the done icon visible at full opacity, shows the checkpoint title and stores its id on
   * the indicator.
   */
  public void
  SetUtilization(CheckPoint obj) {
    ((HomeActivity) getActivity()).getToolbarRightImageView()
        .setVisibility(View.VISIBLE);
    if (((HomeActivity) getActivity()).getToolbarRightImageView()
        .getAlpha() != 1f) {
      ((HomeActivity) getActivity()).getToolbarRightImageView()
          .setAlpha(1F);
    }
    // getId is null-checked elsewhere, so it is an object type here; unboxing it into an int
    // requires a non-null id.
    int checkPointId = obj.getId();
    indicatorTactic.setText(obj.getTitle());
    indicator.setCheckPointCheckPointId(checkPointId);

  }

  /**
   * Restores the done icon, shows the tactic title and stores its id on the indicator. The unit
   * and target are copied from the tactic when present; setting the target text runs the target
   * watcher, which re-checks it.
   */
  public void SetResoruce(Tactic obj) {
    ((HomeActivity) getActivity()).getToolbarRightImageView()
        .setVisibility(View.VISIBLE);
    if (((HomeActivity) getActivity()).getToolbarRightImageView()
        .getAlpha() != 1f) {
      ((HomeActivity) getActivity()).getToolbarRightImageView()
          .setAlpha(1F);
    }

    selected_resource.setText(obj.getTacticTitle());

    indicator.setTacticTacticId(obj.getTacticId());
    if (obj.getUser() != null) {
      // The tactic's user becomes the owner only while the owner label is empty, so an explicit
      // owner is never replaced here.
      if (ownerTextView.getText().toString().length() == 0) {
        UserInfo user = new UserInfo();
        user.setUserId(obj.getUser().getUserID());
        user.setUserName((obj.getUser().getUserFirstName() + " " + obj.getUser().getUserLastName()));
        SetOwner(user);
      }
    }

    if (obj.getUnit() != null) {
      targetValueUnit.setText(obj.getUnit());
    }

    if (obj.getTargetValue() != null) {
      indicatorTargetValue
          .setText(obj.getTargetValue() + "");
    }


  }

  public void SetOwner(UserInfo obj) {
    ((HomeActivity) getActivity()).getToolbarRightImageView()
        .setVisibility(View.VISIBLE);
    if (((HomeActivity) getActivity()).getToolbarRightImageView()
        .getAlpha() != 1f) {
      ((HomeActivity) getActivity()).getToolbarRightImageView()
          .setAlpha(1F);
    }
    // The label and ownerid change together; the new id is sent with the next action request.
    ownerTextView.setText(obj.getUserName());
    ownerid = obj.getUserId();

  }

  public void onSelectPeriodClicked(View view) {
    // The flags are put into this fragment's own arguments bundle, which is then handed to the
    // next screen. They therefore stay set for this fragment too.
    getArguments().putBoolean("IS_SELECTION_VIEW", true);
    getArguments().putBoolean("from_edit", true);
    if (isAdded()) {
      ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new
          SelectUtilizationFragment(), getArguments());
    }

  }

  public void onSelectResourceClicked(View view) {


    // Same argument handling as onSelectPeriodClicked, for the measure-indicator picker.
    getArguments().putBoolean("IS_SELECTION_VIEW", true);
    getArguments().putBoolean("from_edit", true);
    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new
        SelectUsMeasureIndicatorFragment(), getArguments());

  }

  public void onSelectOwnerClicked(View view) {
    // Owner picker opened with fragmentType "AddTask"; the from_edit flag goes on this fragment's
    // arguments rather than the picker's bundle.
    Bundle args = new Bundle();
    args.putBoolean("isOwnerUpdate",true);
    args.putString("fragmentType","AddTask");
    getArguments().putBoolean("from_edit", true);
    Fragment fragment = UserSelectionFragment.newInstance();
    fragment.setArguments(args);
    getActivity().getSupportFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        .replace(R.id.frameLayoutFragmentContainer, fragment)
        .addToBackStack(null)
        .commit();
  }

  private void CheckAllowedActions() {
    // The allowed-actions list must be non-null. With no action 4 or 5 both flags stay false, so
    // the status switch becomes unclickable.
    for (AllowedAction action : indicator.getAllowedActions()) {
      // the deactivate (4) and reestablish (5) actions both allow the two status permissions
      if (action.getActionID() == 4 || action.getActionID() == 5) {
        this.canDeactivateIndicator = true;
        this.canReactivateIndicator = true;
      }
    }

  }

  private void UpdateUIActionsBasedOnAllowedActions() {
    // the status switch is clickable only when the allowed actions permit the change
    if ((this.canReactivateIndicator && indicator.getStatus() == 0) || (this.canDeactivateIndicator && indicator.getStatus() == 1)) {
      // For example, an inactive indicator (status 0) with action 5 allowed gets a clickable
      // switch. Without either action, a touch shows the not-authorised dialog instead.
      indicatorStatus.setClickable(true);
    } else {
      indicatorStatus.setClickable(false);
    }
  }

  /**
   * An inner, non-static adapter, so its row clicks can write the fragment's fields directly. It
   * keeps the list reference it is given.
   */
  public class AllTacticsCheckPointAdapter extends RecyclerView
      .Adapter<AllTacticsCheckPointAdapter.TacticViewHolder> {

    public Context context = null;
    public ArrayList<Tactic> tactics = new ArrayList<>();
    String headerTitle;

    public AllTacticsCheckPointAdapter(ArrayList<Tactic> tactics, Context context) {
      this.tactics = tactics;
      this.context = context;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

      super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public TacticViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Each row is inflated from the tactic row layout with the parent's context.
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.select_tactic_single_row, parent, false);
      return new TacticViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TacticViewHolder holder, int position) {

      // Title and description pass through removeWhiteSpaces; an empty or missing description
      // hides its view.
      Tactic tacticObj = this.getItem(position);
      if (tacticObj.getTacticTitle() != null) {
        holder.tacticTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tacticObj.getTacticTitle()));
      } else {
        holder.tacticTitle.setText("");
      }
      if (tacticObj.getTacticDescription() != null && !tacticObj.getTacticDescription().isEmpty()) {
        holder.tacticDescription.setVisibility(View.VISIBLE);
        holder.tacticDescription.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tacticObj.getTacticDescription()));
      } else {
        holder.tacticDescription.setVisibility(View.GONE);
      }

      // The date views are filled only for tactics with status 1. The first two characters of the
      // month-year format go to the day view and the rest to the other. For example, a
      // 10-character string splits 0–1 and 2–9.
      if (tacticObj.getTacticStatus() == 1) {
        holder.tacticDateDay.setVisibility(View.VISIBLE);
        if (tacticObj.getTacticDueDate() != null) {
          holder.tacticDateDay.setText((FormatsUtil.getInstance().getMonthYearFormat().format
              (tacticObj.getTacticDueDate()).substring(0, 2)));
          holder.tacticDateMonthYear.setText((FormatsUtil.getInstance().getMonthYearFormat().
              format
                  (tacticObj.getTacticDueDate()).substring(2,
              FormatsUtil.getInstance().getMonthYearFormat().
                  format
                      (
                          tacticObj.getTacticDueDate()).length())));
        } else {
          holder.tacticDateDay.setText("");
          holder.tacticDateMonthYear.setText("");
        }
      }
    }

    @Override
    public int getItemCount() {
      // The count comes from the list this adapter was built with: the current subset or every
      // tactic.
      return tactics.size();
    }

    private Tactic getItem(int value) {
      return tactics.get(value);
    }


    public class TacticViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {
      CardView cardView;
      CustomTextView tacticTitle;
      CustomTextView tacticDescription;
      CustomTextView tacticDateDay;
      CustomTextView tacticDateMonthYear;


      TacticViewHolder(View view) {
        super(view);

        cardView = (CardView) view.findViewById(R.id.card_view);
        tacticTitle = (CustomTextView) view.findViewById(R.id.tactic_title);
        tacticDescription = (CustomTextView) view.findViewById(R.id.tactic_description);
        tacticDateDay = (CustomTextView) view.findViewById(R.id.tactic_date_day);
        tacticDateMonthYear = (CustomTextView) view.findViewById(R.id.tactic_date_month_year);
        // The holder is its own click listener, so every row tap lands in onClick below.
        view.setOnClickListener(this);
      }

      //select the clicked tactic for the indicator
      @Override
      public void onClick(View view) {
        // tactics here is the adapter's own list, not the fragment's field. The layout position
        // therefore indexes the filtered list when the current tab is showing.
        Tactic tacticint = tactics
            .get(getLayoutPosition());
        // The tactic id is written at once, while the whole tactic is kept and written onto the
        // indicator at save. The unit is overwritten too; a null unit shows an empty field.
        tacticIndicator = tacticint;
        indicator.setTacticTacticId(tacticint.getTacticId());
        indicatorTactic.setText(tacticint.getTacticTitle());
        targetValueUnit.setText(tacticint.getUnit());
        // The done button is restored only when the target value is currently accepted.
        if (isTargetValueEntered) {
          if (((HomeActivity) getActivity())
              .getToolbarRightImageView().getAlpha() != 1f) {
            ((HomeActivity) getActivity())
                .getToolbarRightImageView().setAlpha(1F);
          }
        }
        indicatorActualValue.clearFocus();
        indicatorTargetValue.clearFocus();
        ((HomeActivity) getActivity()).getToolbar()
            .setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.Edit) + " " + indicatorLabel);
        ((HomeActivity) getActivity()).getToolbarRightImageView()
            .setImageDrawable(getResources().getDrawable(
                R.drawable.ic_done));
        // Returns to the form with the list hidden and tab 0 marked again; the toolbar was reset
        // just above.
        recyclerView.setVisibility(View.GONE);
        tabLayoutFilterTactic.setVisibility(View.GONE);
        updateTabSelection(0);
      }
    }

  }

}
