/*
 * Builds the form for creating a tactic under a beneficiary or a team, usually reached from a
 * check point, and hands the new tactic on to an indicator screen. onCreateView reads the
 * arguments, fills the fields with default dates, and wires watchers and spinners that set a
 * handful of validity flags. Those flags drive the toolbar done icon's alpha: 1 means the form is
 * complete and 0.8 means it is not. addNewTactic reads that alpha back as the go signal and then
 * posts to the beneficiary or team endpoint. On success the fragment pops itself and pushes
 * AddIndicator with the new tactic.
 */
package activites;

import adapters.KeyResultConditionAdapter;
import adapters.KeyResultDefinitionAdapter;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garnorix.engpro.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.CheckPoint;
import pojo.Condition;
import pojo.CreateTacticForParent;
import pojo.Definition;
import pojo.Tactic;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.DatePickerDialog;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Needs a HomeActivity host, since nearly every method casts getActivity() to it for the toolbar,
 * dialogs and analytics.
 */
public class AddIndicatorViaAddTacticFragment extends Fragment{

    /**
     * These three edit texts are read directly when the request body and the resulting Tactic are
     * built.
     */
    private CustomEditText tacticTitle;
    private CustomEditText tacticDescription;
    private CustomEditText tacticTargetValue;
    CustomTextView tacticDueDate;
    CustomTextView tacticStartDate;
    CustomTextView HeaderTitle;
    Bundle argsReceived;
    Bundle argsToBeSent;
    String indicatorLabel;
    String checkPointLabel;
    String tacticLabel;
    String tacticsLabel;
    /**
     * Static flag, reset to false each time the view is built and set to true when either create
     * request succeeds, so it can be read after this fragment is gone.
     */
    public static Boolean isTacticAdded = false;

    String headerTitle;
    String beneficiaryName;
    int beneficiaryId;
    String teamName;
    int teamId;
    CheckPoint checkPoint;
    Spinner tacticCondition;
    Spinner tacticDefinition;
    /**
     * Definition spinner position as chosen; it is sent as the definition without remapping.
     */
    int tacticDefinitionValue;
    /**
     * Condition value sent to the API after the position remapping in setupSpinnerCondition.
     */
    int tacticConditionValue;
    int beneficiaryOwnerId;
    String beneficiaryOwnerName;
    int teamOwnerId;
    String teamOwnerName;

    /**
     * The owner label opens the user picker when clicked.
     */
    public CustomTextView OwnerName;
    /**
     * Owner id and name are public and start from the beneficiary or team owner in the arguments;
     * ownerid is sent as the owner user id in both create requests.
     */
    public int ownerid = 0;
    public String ownerName = null;



    /**
     * A create call is kept in a field only after it is submitted, so the lifecycle methods
     * null-check it before cancelling.
     */
    Call<ResponseBody> addNewBeneficiaryTacticCall = null;
    Call<ResponseBody> addNewTeamTacticCall = null;
    Call<ResponseBody> addNewIndicatorCall = null;


    /**
     * Calendar the next date picker opens on; each date label's click handler sets it just before
     * showDatePicker.
     */
    Calendar datesCalendar;
    /**
     * Parsed dates used only to check that start is strictly before due, prefilled from the same
     * CalendarUtil defaults as the labels.
     */
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime();
    Date dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    /**
     * API-format date strings that are sent in the request and copied into the Tactic; they start
     * at the defaults and are replaced by the picker.
     */
    String dueDateSet = null;
    String startDateSet = null;
    private int tacticId = 0;

    /**
     * Becomes false once a start date on or after the due date is seen, so a later valid pair
     * redraws the start label without the red.
     */
    private boolean isStartDateBeforeDueDate = true;
    private boolean isTitleEntered = false;
    /**
     * Both dates start as selected because the labels are prefilled with defaults.
     * isStartDateSelected also becomes false when start is not before due, so it doubles as the
     * date-order check.
     */
    private boolean isStartDateSelected = true;
    private boolean isDueDateSelected = true;
    /**
     * Title, definition and condition begin unset; the done icon reaches alpha 1 only when these
     * three and both date flags are true.
     */
    private boolean isDefinitionEntered = false;
    private boolean isConditionEntered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read without a null check, so this fragment must always be created with a
        // Bundle.
        View view = inflater.inflate(R.layout.fragment_add_new_tactic, container, false);
        HeaderTitle = view.findViewById(R.id.header_title);
        // Static flags from an earlier run are cleared so callers do not see a stale success.
        isTacticAdded = false;
        argsReceived = this.getArguments();
        argsToBeSent = new Bundle();
        tacticsLabel = argsReceived.getString("tacticsLabel");
        checkPointLabel = argsReceived.getString("checkPointLabel");
        indicatorLabel  = argsReceived.getString("indicatorLabel");
        tacticLabel = argsReceived.getString("tacticLabel");
        if (isAdded()) {
            ((HomeActivity)getActivity()).hideDialog();
        }
        // With a CheckPoint, a non-zero beneficiary id selects the beneficiary parent; otherwise
        // the check point's team id is used. Either way the check point title becomes the header.
        if (argsReceived.getParcelable("CheckPoint")!=null)
        {
            checkPoint = argsReceived.getParcelable("CheckPoint");
            if (checkPoint.getBeneficiaryBeneficiaryId()!=0) {
                beneficiaryId = checkPoint.getBeneficiaryBeneficiaryId();

                // the beneficiary title is shown as header
                beneficiaryName = checkPoint.getTitle();
                headerTitle = beneficiaryName;
            } else {
                teamId = checkPoint.getTeamTeamId();

                // the team title is shown as header
                teamName = checkPoint.getTitle();
                headerTitle = teamName;
            }
        } else {
            // Without a CheckPoint, beneficiaryId stays 0, so addNewTactic always takes the team
            // route in this case.
            headerTitle = argsReceived.getString("headerTitle");
            teamId = argsReceived.getInt("teamId");
        }

        // A non-zero beneficiaryOwnerId wins. Otherwise the team owner values are used, and they
        // fall back to 0 and null if absent, since Bundle.getInt defaults to 0.
        if (argsReceived.getInt("beneficiaryOwnerId")!=0)
        {
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
            ownerid = beneficiaryOwnerId;
            ownerName = beneficiaryOwnerName;

        }
        else
        {
            teamOwnerName = argsReceived.getString("teamOwnerName");
            teamOwnerId = argsReceived.getInt("teamOwnerId");
            ownerid = teamOwnerId;
            ownerName = teamOwnerName;
        }

        HeaderTitle.setText(headerTitle);

        // The indicator screen's static flag is reset here too, so only a later indicator creation
        // sets it again.
        AddIndicatorFragment.isIndicatorAdded = false;

        OwnerName = view.findViewById(R.id.owner_name);
        OwnerName.setText(ownerName);
        // The picker opens as a replacement on the back stack, with flags telling it that this is
        // an owner update from this screen.
        OwnerName.setOnClickListener(selectOwnerListener);


        tacticTargetValue = view.findViewById(R.id.tactic_target_value_edit_text);
        // The target value is prefilled from a string resource. It is only parsed into a
        // BigDecimal after a successful create, and only when it is non-empty.
        if (isAdded()) {
            tacticTargetValue.setText(getString(R.string._100));
        }
        tacticTitle = view.findViewById(R.id.tactic_title);
        // The title is what most often changes the done icon: an empty title dims it, and so does
        // a whitespace-only title, which also shows a toast.
        tacticTitle.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (s.length() != 0){
                    // Non-empty text with a zero trimmed length means spaces only, for example "
                    // ". That counts as no title.
                    if (tacticTitle.getText().toString().trim().length() <= 0) {
                        if (getView()!=null) {
                            CustomSnackBar.showToast(getView(), (tacticLabel+getString(R.string.title_cannot_contain_whitespaces_only) ));
                        }
                        ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                        isTitleEntered = false;
                    } else {
                        isTitleEntered = true;
                        // The icon is lit only when every other flag already holds; typing a title
                        // alone never enables submission.
                        if (isDueDateSelected && isStartDateSelected && isDefinitionEntered && isConditionEntered) {
                            ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                        }
                    }
                } else {
                    ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                    isTitleEntered = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        tacticDueDate = view.findViewById(R.id.tactic_due_date);
        // The due label starts from CalendarUtil's default text, and dueDateSet holds the matching
        // API string, so submitting without opening the picker still sends a due date.
        dueDateSet = CalendarUtil.getInstance().getDueDateDefaultString();
        tacticDueDate.setText(CalendarUtil.getInstance().getDueDateDefaultValue());
        tacticDueDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The due picker opens on the default due date, not on the last chosen one.
                datesCalendar = CalendarUtil.getInstance().getDueDateDefaultDate();
                showDatePicker(tacticDueDate, true, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });
        tacticStartDate = view.findViewById(R.id.tactic_creation_date);
        // Start date defaults come from tactic-specific CalendarUtil values. The picker opens on
        // getUntillDefaultDate.
        startDateSet = CalendarUtil.getInstance().getStartDateDefaultTacticString();
        tacticStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValue());
        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                datesCalendar = CalendarUtil.getInstance().getUntillDefaultDate();
                showDatePicker(tacticStartDate, false, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());

            }
        });
        tacticDescription = view.findViewById(R.id.tactic_description);
        // The description is optional, so this watcher can only re-light the icon when the other
        // flags already hold. It never dims it.
        tacticDescription.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (isTitleEntered && isStartDateSelected && isDueDateSelected && isDefinitionEntered && isConditionEntered){
                    ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        tacticCondition = view.findViewById(R.id.tactic_condition);
        setupSpinnerCondition();
        tacticDefinition = view.findViewById(R.id.tactic_definition);
        setupSpinnerDefinition();
        AddToolBar();
        return view;
    }


    /**
     * Definition choices, in spinner order after the default row. Their positions are stored as-is
     * in tacticDefinitionValue.
     */
    private List<Definition> createDefinitionValues() {

        List<Definition> thisDefinition = new ArrayList<>();

        thisDefinition.add(new Definition(getString(R.string.sum)));
        thisDefinition.add(new Definition(getString(R.string.average)));
        thisDefinition.add(new Definition(getString(R.string.last_value)));

        return thisDefinition;
    }
    /**
     * Condition choices, in spinner order after the default row. The selection listener remaps
     * their positions before sending.
     */
    private List<Condition> createConditionValues() {

        List<Condition> thisCondition = new ArrayList<>();

        thisCondition.add(new Condition(getString(R.string.more_than)));
        thisCondition.add(new Condition(getString(R.string.equal_to)));
        thisCondition.add(new Condition(getString(R.string.less_than)));

        return thisCondition;
    }

    /**
     * Click handler for the toolbar done icon, attached in AddToolBar. It does nothing once the
     * fragment is detached.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                addNewTactic();
            }
        }
    };

    /**
     * The picker replaces this fragment in the shared container and is pushed on the back stack,
     * so pressing back returns here.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "AddTacticVia");
                Fragment fragment = UserSelectionFragment.newInstance();
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
            }
        }
    };

    /**
     * The adapter is wrapped in CustomSpinner with a default row layout. The selection listener
     * treats position 0 as nothing chosen.
     */
    private void setupSpinnerDefinition() {

        List<Definition> input = createDefinitionValues();
        if(isAdded()) {
            KeyResultDefinitionAdapter adapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.key_result_definition_drop_down_view, R.layout.key_result_definition_selected_view, input);
            tacticDefinition.setAdapter(new CustomSpinner(adapter, R.layout.spinner_default_row_definition, getActivity()));
        }

        // Closes the soft keyboard when the spinner is touched. Returning false lets the spinner
        // still handle the touch and open its list.
        tacticDefinition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch (View v, MotionEvent event){
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        tacticDefinition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the default row clears the definition flag and dims the icon, even if
                // the other fields were complete.
                if(position==0)
                {
                    isDefinitionEntered = false;
                    if (isAdded()) {
                        ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                    }
                }
                else
                {
                    tacticDefinitionValue = position;
                    isDefinitionEntered = true;
                    if (isTitleEntered && isStartDateSelected && isDueDateSelected && isConditionEntered) {
                        if (isAdded()) {
                            ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * Same setup as the definition spinner. The -1 is passed through to KeyResultConditionAdapter
     * unchanged.
     */
    private void setupSpinnerCondition() {

        List<Condition> input = createConditionValues();
        if(isAdded()) {
            KeyResultConditionAdapter adapter = new KeyResultConditionAdapter(getActivity(), R.layout.key_result_condition_drop_down_view, R.layout.key_result_condition_selected_view, input, -1);
            tacticCondition.setAdapter(new CustomSpinner(adapter, R.layout.spinner_default_row_condition, getActivity()));
        }

        tacticCondition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch (View v, MotionEvent event){
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        tacticCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the default row: it clears the condition flag and dims the icon.
                if(position==0)
                {
                    isConditionEntered = false;
                    if (isAdded()) {
                        ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                    }
                }
                else
                {

                    // map the spinner position to the condition value expected by the API
                    tacticConditionValue = position;
                    // Position 1 becomes 2, 2 becomes 3 and 3 becomes 1; any other position is
                    // sent unchanged. For example, picking the third row sends condition 1.
                    switch (tacticConditionValue) {
                        case 1:
                            tacticConditionValue = 2;
                            break;
                        case 2:
                            tacticConditionValue = 3;
                            break;
                        case 3:
                            tacticConditionValue = 1;
                            break;
                    }
                    // The flag is set after the remap so that tacticConditionValue already holds
                    // the API value when the icon lights.
                    isConditionEntered = true;
                    if (isTitleEntered && isStartDateSelected && isDueDateSelected && isDefinitionEntered) {
                        if (isAdded()) {
                            ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * The callback does four things: it stores the chosen API string, parses it into a Date,
     * redraws the label, and then checks start against due. That check is what turns
     * isStartDateSelected on or off. The picker opens only if datesCalendar was set beforehand.
     */
    public void showDatePicker(final CustomTextView editText, final boolean isDueDate, final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {
        DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String dueDateSet) {
                // The callback parameter shadows the field, so the outer instance is named to
                // store the chosen string.
                if (isDueDate) {
                    AddIndicatorViaAddTacticFragment.this.dueDateSet = dueDateSet;

                } else {
                    AddIndicatorViaAddTacticFragment.this.startDateSet = dueDateSet;
                }
                try {
                    if (isDueDate) {
                        dueDate = toBeSentFormat.parse(dueDateSet);
                    } else {
                        startDate = toBeSentFormat.parse(dueDateSet);
                    }
                } catch (ParseException e) {
                    // If parsing fails, the old Date is kept. The stored string and the later
                    // comparison then disagree until the next pick.
                    e.printStackTrace();
                }
                // Choosing a date marks that date selected, and the label is rebuilt from the
                // parsed Date in the text-view format.
                if (isDueDate) {
                    isDueDateSelected = true;
                    if (isAdded()) {
                        SpannableString spannableString = new SpannableString(String.format("%s%s", getActivity().getString(R.string.due), textViewFormat.format(dueDate)));
                        // The due label colours indices 0 to 3 black and from index 5 to the end
                        // grey; the start label below uses 0 to 5 and then from 6.
                        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(spannableString);
                    }
                } else {
                    isStartDateSelected = true;
                    if (isAdded()) {
                        SpannableString spannableString = new SpannableString(String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate)));
                        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(spannableString);
                    }
                }

                // The check uses strict before. Equal dates, such as start and due both on the
                // 10th, count as invalid and turn the start label red.
                if (startDate!=null && dueDate!=null) {
                    // A valid pair restores isStartDateSelected and lights the icon only if every
                    // other flag holds and the icon is not already at 1.
                    if (startDate.before(dueDate)) {
                        isStartDateSelected = true;
                        if (isTitleEntered && isDueDateSelected && isDefinitionEntered && isConditionEntered) {
                            if (((HomeActivity)getActivity()).getToolbarRightImageView().getAlpha()!=1) {
                                ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                            }
                        }
                        // After an invalid pair has been seen, each valid pair redraws the start
                        // label in normal colours to replace the red text.
                        if (!isStartDateBeforeDueDate) {
                            if (isAdded()) {
                                SpannableString spannableString = new SpannableString(String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate)));
                                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tacticStartDate.setText(spannableString);
                            }
                        }
                    } else {
                        // An invalid pair clears the start flag and dims a lit icon. The whole
                        // start label is then set in red, which addNewTactic later reads to choose
                        // its message.
                        isStartDateSelected = false;
                        if (isAdded()) {
                            if (((HomeActivity)getActivity()).getToolbarRightImageView().getAlpha()==1) {
                                ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                            }
                            // start date is not before the due date: show it in red and shake it
                            SpannableString spannableString = new SpannableString(String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate)));
                            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tacticStartDate.setText(spannableString);
                            isStartDateBeforeDueDate = false;
                            YoYo.with(Techniques.Shake)
                                    .duration(500)
                                    .playOn(tacticStartDate);
                        }
                    }
                }
            }
        };

        // The dialog starts on the year, month and day of datesCalendar. Of the two theme calls,
        // the later false one is the one that stays.
        if (datesCalendar != null) {
            DatePickerDialog cdp = DatePickerDialog.newInstance(callback, datesCalendar.get(java.util.Calendar.YEAR), datesCalendar.get(java.util.Calendar.MONTH),datesCalendar.get(java.util.Calendar.DAY_OF_MONTH));
            cdp.setThemeDark(true);
            cdp.dismissOnPause(true);
            cdp.vibrate(false);
            cdp.showYearPickerFirst(false);
            cdp.setTitle(null);
            cdp.setThemeDark(false);
            cdp.setAccentColor(Color.parseColor("#3E9186"));

            // The dialog is shown through the activity's framework FragmentManager, not the
            // support one used for the screens.
            if (isAdded()) {
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                cdp.show(fragmentManager, "Datepickerdialog");
            }
        }
    }
    /**
     * Sets up the shared HomeActivity toolbar for this screen: done icon shown at 0.8 with the
     * submit listener, the other action buttons hidden, and a close icon whose click runs
     * onBackButtonPressed.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity)getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity)getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(tacticLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * When offline, the screen stays and the network dialog is shown. When online, it pops the
     * back stack only if there is an entry.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0 ) {
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            }
        }
    }

    /**
     * Submission is gated on the done icon's alpha being exactly 1, which the watchers, spinners
     * and date callback set only when every flag holds.
     */
    private void addNewTactic() {

        if (((HomeActivity)getActivity()).getToolbarRightImageView().getAlpha()==1) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity)getActivity()).showDialog();
                }
                // A non-zero beneficiary id takes precedence over the team id. The progress dialog
                // is shown before either request is sent.
                if (beneficiaryId!=0) {
                    //CreateTacticForParent using beneficiaryId
                    if (isAdded()) {
                        AddNewBeneficiaryTacticWebApi();
                    }
                } else if (teamId!=0) {
                    //CreateTacticForParent using teamId
                    if (isAdded()) {
                        AddNewTeamTacticWebApi();
                    }
                }
            } else {
                if (isAdded()) {
                    ((HomeActivity)getActivity()).NetworkUnavailableDialog();
                }
            }
        } else {
            // Reached when the form is incomplete. If the first ForegroundColorSpan on the start
            // label is red, the date order is the problem and the user is asked to change the due
            // date. Otherwise the generic fill-all-data dialog is shown.
            ForegroundColorSpan[] span = ((SpannedString) tacticStartDate.getText()).getSpans(0, tacticStartDate.getText().length(), ForegroundColorSpan.class);
            if(span[0].getForegroundColor()==Color.RED)
            {
                AlertDialogUtil.getInstance().showMessage(getActivity(), null, getActivity().getString(R.string.change_the_due_date), "Ok", null, null, null);
            } else {
                if (isAdded()) {
                    ((HomeActivity)getActivity()).FillAllDataDialog();
                }
            }
        }
    }
    /**
     * Builds the request from the current fields with only the beneficiary parent set and status
     * 1. On success it forwards the new tactic to AddIndicator.
     */
    public void AddNewBeneficiaryTacticWebApi() {
        CreateTacticForParent parent = new CreateTacticForParent();
        parent.setTacticDescription(tacticDescription.getText().toString());
        parent.setTacticTitle(tacticTitle.getText().toString());
        parent.setTacticBeneficiaryBeneficiaryId(beneficiaryId);
        parent.setTacticTeamTeamId(null);
        parent.setTacticOrganizationOrganizationId(null);
        parent.setTacticStartDate(startDateSet);
        parent.setOwner_UserId(ownerid);
        parent.setTacticDueDate(dueDateSet);
        parent.setTacticStatus(1);
        parent.setCondition(tacticConditionValue);
        parent.setDefinition(tacticDefinitionValue);
        // The access token comes from the host activity's launch intent extras.
        addNewBeneficiaryTacticCall = RestClient.getClient().CreateTacticForBeneficiary(getActivity().getIntent().getExtras().getString("accessToken"), parent);
        // The call is handed to APIHelper with a retry count of 3. Both the response and the
        // failure callbacks come back here.
        APIHelper.enqueueWithRetry(addNewBeneficiaryTacticCall,3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success marks the static flag before the isAdded check, so it is set even if the
                // fragment is already detached.
                if (response.isSuccessful()) {
                    isTacticAdded = true;
                    if (isAdded()) {
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("Create Tactic", null);
                        try {
                            // The response body is expected to be the new tactic id as a plain
                            // integer. If reading the body throws IOException, the trace is
                            // printed and no navigation happens.
                            tacticId = Integer.parseInt(response.body().string());
                            Tactic tactic = new Tactic();
                            tactic.setTacticId(tacticId);
                            tactic.setTacticTitle(tacticTitle.getText().toString());
                            tactic.setTacticDescription(tacticDescription.getText().toString());
                            tactic.setTacticStartDate(startDateSet);
                            tactic.setTacticDueDate(dueDateSet);
                            // An empty target leaves the Tactic's target value unset, while any
                            // other text goes through the BigDecimal constructor.
                            if (!TextUtils.isEmpty(tacticTargetValue.getText().toString())) {
                                tactic.setTargetValue(new BigDecimal(tacticTargetValue.getText().toString()));
                            }
                            // The check point is forwarded only when one was received, together
                            // with the four labels and the new Tactic.
                            if (argsReceived.getParcelable("CheckPoint")!=null)
                            {
                                argsToBeSent.putParcelable("CheckPoint", checkPoint);
                            }
                            argsToBeSent.putParcelable("Tactic", tactic);
                            argsToBeSent.putString("tacticLabel", tacticLabel);
                            argsToBeSent.putString("tacticsLabel", tacticsLabel);
                            argsToBeSent.putString("indicatorLabel", indicatorLabel);
                            argsToBeSent.putString("checkPointLabel", checkPointLabel);
                            if (isAdded()) {
                                // This form is popped first and AddIndicator is then pushed with
                                // the bundle under the tag "AddIndicator", so pressing back from
                                // there skips this form.
                                getActivity().getSupportFragmentManager().popBackStack();
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddIndicator(), argsToBeSent, "AddIndicator");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    // Any create success clears HomeActivity's from-FAB flag.
                    if (HomeActivity.isTacticAddedFromFAB) {
                        HomeActivity.isTacticAddedFromFAB = false;
                    }
                } else {
                    // A non-successful HTTP response only hides the progress dialog. The form
                    // stays as it is, so the user can resubmit.
                    if (isAdded()) {
                        ((HomeActivity)getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity)getActivity()).hideDialog();
                }
            }
        });
    }
    /**
     * Team counterpart of the beneficiary request: only teamId is set as the parent. Success can
     * either forward to AddIndicator or just close, depending on the arguments.
     */
    public void AddNewTeamTacticWebApi() {
        CreateTacticForParent parent = new CreateTacticForParent();
        parent.setTacticDescription(tacticDescription.getText().toString());
        parent.setTacticTitle(tacticTitle.getText().toString());
        parent.setTacticBeneficiaryBeneficiaryId(null);
        parent.setTacticTeamTeamId(teamId);
        parent.setTacticOrganizationOrganizationId(null);
        parent.setTacticStartDate(startDateSet);
        parent.setTacticDueDate(dueDateSet);
        parent.setOwner_UserId(ownerid);
        parent.setTacticStatus(1);
        parent.setCondition(tacticConditionValue);
        parent.setDefinition(tacticDefinitionValue);
        addNewTeamTacticCall = RestClient.getClient().CreateTacticForTeam(getActivity().getIntent().getExtras().getString("accessToken"), parent);
        APIHelper.enqueueWithRetry(addNewTeamTacticCall,3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    isTacticAdded = true;
                    if (isAdded()) {
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("Create Tactic", null);
                        // When the arguments carry isFromDetailsView as true, the body is not read
                        // and this form is simply popped. A missing key reads as false and takes
                        // the AddIndicator route.
                        if (!argsReceived.getBoolean("isFromDetailsView")) {
                            try {
                                tacticId = Integer.parseInt(response.body().string());
                                Tactic tactic = new Tactic();
                                tactic.setTacticId(tacticId);
                                tactic.setTacticTitle(tacticTitle.getText().toString());
                                tactic.setTacticDescription(tacticDescription.getText().toString());
                                tactic.setTacticStartDate(startDateSet);
                                tactic.setTacticDueDate(dueDateSet);
                                if (!TextUtils.isEmpty(tacticTargetValue.getText().toString())) {
                                    tactic.setTargetValue(new BigDecimal(tacticTargetValue.getText().toString()));
                                }
                                if (argsReceived.getParcelable("CheckPoint")!=null)
                                {
                                    argsToBeSent.putParcelable("CheckPoint", checkPoint);
                                }
                                argsToBeSent.putParcelable("Tactic", tactic);
                                argsToBeSent.putString("tacticLabel", tacticLabel);
                                argsToBeSent.putString("tacticsLabel", tacticsLabel);
                                argsToBeSent.putString("indicatorLabel", indicatorLabel);
                                argsToBeSent.putString("checkPointLabel", checkPointLabel);
                                if (isAdded()) {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddIndicator(), argsToBeSent, "AddIndicator");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (isAdded()) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    }
                    if (HomeActivity.isTacticAddedFromFAB) {
                        HomeActivity.isTacticAddedFromFAB = false;
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity)getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity)getActivity()).hideDialog();
                }
            }
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The create calls are cancelled in onDetach, onDestroyView and onDestroy, so a late response
     * is not delivered after the view is gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (addNewBeneficiaryTacticCall != null)
        {
            addNewBeneficiaryTacticCall.cancel();
        }
        if (addNewTeamTacticCall!= null)
        {
            addNewTeamTacticCall.cancel();
        }
    }

    /**
     * Hides the progress dialog that addNewTactic showed before the create calls are cancelled.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded()) {
            ((HomeActivity)getActivity()).hideDialog();
        }
        if (addNewBeneficiaryTacticCall != null)
        {
            addNewBeneficiaryTacticCall.cancel();
        }
        if (addNewTeamTacticCall!= null)
        {
            addNewTeamTacticCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewBeneficiaryTacticCall != null)
        {
            addNewBeneficiaryTacticCall.cancel();
        }
        if (addNewTeamTacticCall!= null)
        {
            addNewTeamTacticCall.cancel();
        }
    }

    /**
     * Creates an indicator for the check point with a fixed target of 100, linked to tacticId.
     * tacticId stays 0 until a create response has been parsed here.
     */
    public void AddNewIndicatorWebApi(final CheckPoint checkPoint)
    {
        if (isAdded()) {
            // The call is built only while the fragment is added, with the check point's own owner
            // id, not ownerid.
            addNewIndicatorCall = RestClient.getClient().createIndicatorV2(getActivity().getIntent().getExtras().getString("accessToken"), null, new BigDecimal(100), null, checkPoint.getId(), tacticId, false, checkPoint.getOwnerId(), null, null, null, null, null);
        }
        APIHelper.enqueueWithRetry(addNewIndicatorCall,3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Success sets AddIndicatorFragment's static flag, records an analytics event,
                    // hides the dialog and pops this form.
                    AddIndicatorFragment.isIndicatorAdded = true;
                    if (isAdded()) {
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("Create Indicator", null);
                        ((HomeActivity)getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity)getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
}
