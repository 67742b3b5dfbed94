/*
 * Shows an edit form for an existing team taken from the fragment arguments, fills every field
 * from it, and on the toolbar's done image sends an update to the server, followed by an activate
 * or deactivate call when the status switch was changed. onCreateView reads the Team parcel, fills
 * the widgets, wires text watchers, date pickers and the weight, team-type and label-group
 * spinners, then builds the host toolbar. The listeners share flags (title entered, project id
 * entered, start date not after due date) that set the alpha of the host's done image, and
 * editTeam treats an alpha of exactly 1.0 as a valid form. EditTeamWebApi turns widgets and fields
 * into a TeamUpdateModelV2, and its success callback may chain deleteTeamWebApi. The host must be
 * a HomeActivity whose intent extras carry "accessToken", and parentActivity is only set between
 * onAttach and onDetach.
 */
package activites;

import adapters.ObjectiveWeightAdapter;
import adapters.TeamTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.garnorix.engpro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.DoActionTeam;
import pojo.Entity;
import pojo.LabelGroupViewModel;
import pojo.RollupModel;
import pojo.SelectListItem;
import pojo.Team;
import pojo.TeamUpdateModelV2;
import pojo.Weight;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.DatePickerDialog;

import utils.APIHelper;
import utils.ActionsUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Form state lives in fields shared by the anonymous listeners below, so the value a listener
 * stores (weight, team type, label group, dates, switch texts) is what EditTeamWebApi later sends;
 * nothing is read back from the Team object for those except as defaults.
 */
public class EditTeamFragment extends Fragment {

    private EditText teamPurpose, teamTitle;
    private SwitchCompat beneficiaryStatus, teamNavigationType;
    private View spinnerLineLabelGroup;
    private CustomEditText teamTotalMony;
    private AutoCompleteTextView teamTotalMonyUnit;
    public CustomTextView teamTeamLead, selectRollUpType , emp_project_type;
    View ext_line;
    LinearLayout emp_project_type_div;
    CustomTextView currency_value;
    FrameLayout selectTeamTypeSpinnerContainer;
    FrameLayout selectLabelGroupSpinnerContainer;
    Spinner selectTeamTypeSpinner, selectLabelGroupSpinner;
    private Spinner teamWeight;
    private View spinnerLine;
    /**
     * Holds the request built in updateSuggestions for unit names; kept as a field so the call
     * object outlives the method.
     */
    Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;
    /**
     * Row layout for both unit adapters built in this class, the one at creation and the one built
     * after suggestions arrive.
     */
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;
    TextView projectStartDate, projectDueDate;
    public CustomTextView projectCloseDate;
    private TextInputLayout projectIdTextInputLayout;
    LinearLayout projectIdLayout;
    CustomEditText projectIdEditText;
    ArrayAdapter<String> projectUnitAdapter;
    private LinearLayout projectTerotiryLayout;
    Activity parentActivity;
    Snackbar snackbar;
    Bundle argsReceived, argsToBeSent;
    Team team;
    String functionLabel, functionOwnerLabel;
    String headerTitle;
    /**
     * Set only by CheckUserAllowedActions; the team-lead click listener opens user selection only
     * when this is true, and otherwise shows the not-authorized dialog.
     */
    private boolean canEditAssignTL = false;
    /**
     * Set true by the weight spinner whenever a real row is picked; no code in this class sets it
     * false.
     */
    private boolean isWeightSelected = true;
    private boolean canDeactivate = false;
    private boolean canReactivate = false;
    /**
     * Kept by the project id watcher; true exactly while the project id field is non-empty.
     */
    private boolean isProjectIdEntered = false;
    /**
     * Static, so it outlives this fragment instance and other classes can read it after the screen
     * is popped; set true after a successful update or status action.
     */
    public static boolean isTeamEdited = false;
    /**
     * Only teamTLID gets the -1 initializer; teamWeightValue and teamTypeValue start at 0 until a
     * spinner callback fires, and teamTLID is overwritten from the team in onCreateView.
     */
    int teamWeightValue, teamTypeValue, teamTLID = -1;
    Calendar startDatesCalendar, dueDatesCalendar, closeDateCalendar;
    /**
     * Defaults from CalendarUtil; onCreateView replaces startDate and dueDate with the team's
     * dates, and closeDate only when the team has a close date string.
     */
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime(),
            dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime(),
            closeDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    /**
     * API-format strings that EditTeamWebApi sends; they stay null unless formatting the team's
     * dates succeeds in onCreateView or the user picks a date.
     */
    String dueDateToBeSent = null, startDateToBeSent = null;
    // initial team status, used to detect a status change on save
    public String initialStatus = null;
    /**
     * dueDateSet and startDateSet receive CalendarUtil defaults only; closeProjectDateSet is the
     * raw close date sent on save, taken from the team or from the close-date picker.
     */
    String dueDateSet = null, startDateSet = null, closeProjectDateSet = null;
    /**
     * False only while the picked due date is strictly before the start date; while false the done
     * image cannot be raised to full alpha.
     */
    private boolean isStartDateBeforeDueDate = true;
    private boolean isTitleEntered = false;
    private boolean isStartDateSelected = true;
    private boolean isDueDateSelected = true;
    /**
     * Shared by the touch listeners of both switches, so a touch on either one within 1000 ms of
     * the last counted touch skips the not-authorized check.
     */
    private long mLastClickTime = 0;
    /**
     * Unit names from the server; updateSuggestions clears and refills this list on each
     * successful response.
     */
    ArrayList<String> suggestions = new ArrayList<>();
     /**
      * Id of the chosen label group; stays 0 until the label-group spinner reports a position
      * above 0.
      */
     int labelGroupId;
    /**
     * Label groups from HomeActivity after setupLabelGroupSpinner strips inactive ones; index i
     * here matches spinner position i + 1.
     */
    ArrayList<LabelGroupViewModel> labelGroupViewModels;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public EditTeamFragment() {
    }

    /**
     * Sets no arguments; the caller must attach a Bundle with a non-null "Team" parcelable plus
     * the two label strings before the view is created.
     */
    public static EditTeamFragment newInstance() {
        return new EditTeamFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: fields and flags are filled first, setText calls fire the title and project
     * id watchers that set their flags, then the toolbar is rebuilt and the allowed actions decide
     * whether the status switch is clickable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The team is dereferenced right after it is read, so the "Team" argument must be present
        // and non-null.
        argsReceived = getArguments();
        team = argsReceived.getParcelable("Team");
        functionOwnerLabel = argsReceived.getString("functionOwnerLabel");
        functionLabel = argsReceived.getString("functionLabel");
        teamTLID = team.getTeamLeaderUserId();

        View view = inflater.inflate(R.layout.fragment_edit_team, container, false);
        projectIdLayout = view.findViewById(R.id.linear_project_id);
        emp_project_type_div = view.findViewById(R.id.emp_project_type_div);
        projectIdEditText = (CustomEditText) view.findViewById(R.id.et_project_id);
        projectIdTextInputLayout = (TextInputLayout) view.findViewById(R.id.textInput_projectId);
        selectTeamTypeSpinnerContainer = (FrameLayout) view.findViewById(R.id.spinnerContainer);
        // The team-type container and the spinner line are forced visible in code whatever the
        // layout declares.
        selectTeamTypeSpinnerContainer.setVisibility(View.VISIBLE);

        ext_line = view.findViewById(R.id.ext_line);

        spinnerLine = view.findViewById(R.id.line_spinner);
        spinnerLine.setVisibility(View.VISIBLE);
        selectLabelGroupSpinnerContainer = (FrameLayout) view.findViewById(R.id.spinnerContainerLabelGroup);
        selectLabelGroupSpinnerContainer.setVisibility(View.VISIBLE);
        projectStartDate = (TextView) view.findViewById(R.id.project_creation_date);
        // Default texts and calendars are set first; the try blocks below overwrite the labels
        // with the team's dates when formatting succeeds.
        startDateSet = CalendarUtil.getInstance().getStartDateDefaultTacticString();
        projectStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValue());
        startDatesCalendar = CalendarUtil.getInstance().getUntillDefaultDate();
        teamTotalMony = (CustomEditText) view.findViewById(R.id.beneficiary_or_team_total_value);
        // Shows the stored total value as plain digits; EditTeamWebApi parses this text back with
        // Integer.parseInt.
        teamTotalMony.setText(String.valueOf(team.getTeamTotalValue()));


        projectDueDate = (TextView) view.findViewById(R.id.project_due_date);
        projectCloseDate = (CustomTextView) view.findViewById(R.id.project_close_date);
        emp_project_type = (CustomTextView) view.findViewById(R.id.emp_project_type);
        dueDateSet = CalendarUtil.getInstance().getDueDateDefaultString();
        projectDueDate.setText(CalendarUtil.getInstance().getDueDateDefaultValue());
        dueDatesCalendar = CalendarUtil.getInstance().getDueDateDefaultDate();

        // The due-date picker opens on this date, and showDatePicker replaces it with each picked
        // date.
        dueDate = team.getProjectDueDate();

        // Signed teams ignore taps on the due date; otherwise the picker opens with isEndDate true
        // so the choice updates dueDate and dueDateToBeSent.
        projectDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (team != null) {
                    if (team.isSigned())
                        return;
                    else showDatePicker(dueDate, true, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
                }
            }
        });

        // The close-date picker opens on every tap, with no signed check, unlike the start and due
        // dates.
        projectCloseDate.setOnClickListener(view1 -> {
            showProjectCloseDatePicker(projectCloseDate, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
        });

        // Recomputes isProjectIdEntered on each change and sets the done image to 1.0 only when
        // title, project id and date order are all valid; for example a title of "Alpha" with an
        // empty id gives 0.8.
        projectIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    isProjectIdEntered = true;
                } else isProjectIdEntered = false;
                if (isTitleEntered && isProjectIdEntered && isStartDateBeforeDueDate) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                } else
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The unit field autocompletes from the suggestions list; updateSuggestions starts an
        // async fetch with up to 3 tries.
        teamTotalMonyUnit = (AutoCompleteTextView) view.findViewById(R.id.team_total_value_unit);
        projectUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
        teamTotalMonyUnit.setAdapter(projectUnitAdapter);
        updateSuggestions();
        // Setting the stored reference text fires the project id watcher, so a team with a
        // reference starts with isProjectIdEntered true.
        if (team != null) {
            if (team.getUnit() != null) {
                teamTotalMonyUnit.setText(team.getUnit());
            }
            if (team.getTeamReference() != null) {
                projectIdEditText.setText(team.getTeamReference());
            } else {
                projectIdTextInputLayout.setError(null);
            }
        }
        // Builds the due label as the localized "due" string followed by the formatted date; if
        // anything in the block throws, the default label set above stays and dueDateToBeSent
        // keeps its earlier value.
        try {
            SpannableString spanString = new SpannableString(String.format(
                    "%s%s",
                    parentActivity.getString(R.string.due),
                    FormatsUtil.getInstance().getTextViewFormatDate().format(team.getProjectDueDate())));
            // Span offsets are fixed character counts into the combined text: characters 0 to 2
            // get the first color and 5 to the end the second, so a translation of different
            // length shifts which characters are colored.
            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, 33);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, spanString.length(), 33);
            projectDueDate.setText(spanString);
            System.out.println("Due Date"+spanString);
            // Stored in API format so an unchanged due date is sent back on save.
            dueDateToBeSent = FormatsUtil.getInstance().getApiFormatDate().format(team.getProjectDueDate());
        } catch (Exception ignored) {
        }
        // closeProjectDateSet keeps the server's string as is, so an untouched close date is
        // resent unchanged while closeDate only seeds the picker.
        startDate = team.getProjectStartDate();
        if(team.getCloseDate()!=null)
        {
            closeDate =CalendarUtil.obtainDateFromString(team.getCloseDate());
            closeProjectDateSet = team.getCloseDate();
        }


        // Same build as the due label but with the "started" text, coloring 0 to 4 and 6 to the
        // end, and filling startDateToBeSent.
        try {
            SpannableString spanString = new SpannableString(String.format(
                    "%s%s",
                    parentActivity.getString(R.string.started),
                    FormatsUtil.getInstance().getTextViewFormatDate().format(team.getProjectStartDate())));
            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, 33);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spanString.length(), 33);
            projectStartDate.setText(spanString);
            System.out.println("Start Date"+spanString);
            startDateToBeSent = FormatsUtil.getInstance().getApiFormatDate().format(team.getProjectStartDate());
        } catch (Exception ignored) {
        }
        // The close label joins text and date with ", "; a missing or unparseable close date
        // throws inside and leaves the layout text.
        try
        {
            SpannableString spanString = new SpannableString(String.format(
                    "%s, %s",
                    parentActivity.getString(R.string.close_date),
                    FormatsUtil.getInstance().getTextViewFormatDate().format(CalendarUtil.obtainDateFromString(team.getCloseDate()))));
            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, 33);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 10, spanString.length(), 33);
            projectCloseDate.setText(spanString);
        }
        catch (Exception ignored)
        {

        }

        // Start date mirrors the due date: blocked for signed teams, else the picker opens with
        // isEndDate false.
        projectStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (team != null) {
                    if (team.isSigned())
                        return;
                    else
                        showDatePicker(startDate, false, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
                }
            }
        });
        spinnerLineLabelGroup = view.findViewById(R.id.line_spinner_label_group);
        spinnerLineLabelGroup.setVisibility(View.VISIBLE);
        // Dismisses the host's progress dialog once the form is being built.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        teamTeamLead = (CustomTextView) view.findViewById(R.id.beneficiary_vice_president_or_team_team_lead);
        if (team.getTeamLeadName() != null) {
            teamTeamLead.setText(team.getTeamLeadName());
        }
        teamTeamLead.setOnClickListener(selectTeamLeadListener);
        teamWeight = (Spinner) view.findViewById(R.id.beneficiary_team_weight);
        setupSpinner();
        beneficiaryStatus = (SwitchCompat) view.findViewById(R.id.expectation_status_value);
        teamNavigationType = (SwitchCompat)view.findViewById(R.id.beneficiary_function_navigation_type_value);
        // Spinner position 0 is the default row, so position n shows the n-th entry of
        // createWeightValues; a stored weight of 0 selects position 1, and the selection callback
        // then stores teamWeightValue = 1.
        if (team.getWeight() == 0) {
            teamWeight.setSelection(1);
        } else
            teamWeight.setSelection(team.getWeight());

           // Rollup types 0 to 3 each map to one label; any other value keeps the layout text, and
           // EditTeamWebApi sends team.getRollupType() regardless of this text.
           selectRollUpType = (CustomTextView) view.findViewById(R.id.roll_up);
           selectRollUpType.setOnClickListener(selectRollUpTypeListener);
            if (getResources() != null) {
                if (team.getRollupType() == 0) {
                    selectRollUpType.setText(getResources().getString(R.string.current_list));
                } else if (team.getRollupType() == 1) {
                    selectRollUpType.setText(getResources().getString(R.string.child_lists));
                } else if (team.getRollupType() == 2) {
                    selectRollUpType.setText(getResources().getString(R.string.current_and_child_lists));
                } else if (team.getRollupType() == 3) {
                    selectRollUpType.setText(getResources().getString(R.string.selected_list));
                }

            }

        teamTitle = (EditText) view.findViewById(R.id.beneficiary_or_team_title);
        // Only afterTextChanged does work; it keeps isTitleEntered and the done image alpha in
        // step with the title.
        teamTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    // Non-empty text that trims to nothing, such as "   ", is whitespace only: a
                    // snackbar warns and the form becomes invalid.
                    if (teamTitle.getText().toString().trim().length() <= 0) {
                        if (getView() != null) {
                            snackbar = Snackbar.make(getView(), functionLabel + getString(R.string.title_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                        }
                        snackbar.show();
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTitleEntered = false;
                    } else {
                        isTitleEntered = true;
                        // Enabling here also needs the project id and date flags, so a valid title
                        // alone cannot raise the alpha.
                        if (isTitleEntered && isProjectIdEntered && isStartDateBeforeDueDate) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                        }
                    }

                } else {
                    isTitleEntered = false;
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }
        });
        // setText fires the watcher above, so a stored name sets isTitleEntered true before the
        // user types.
        if (team.getTeamName() != null) {
            teamTitle.setText(team.getTeamName());
        }

        teamPurpose = (EditText) view.findViewById(R.id.beneficiary_or_team_purpose);
        if (team.getTeamPurpose() != null) {
            teamPurpose.setText(team.getTeamPurpose());
        }
        // Building the adapter needs the fragment attached for getContext and string lookups.
        selectTeamTypeSpinner = (Spinner) view.findViewById(R.id.beneficiary_rank);
        if (isAdded()) {
            setupTeamTypeSpinner();
        }

        // Position is type + 1 because of the default row; the listener stores pos - 1, so type 1
        // selects position 2 and is saved back as 1.
        try {
            selectTeamTypeSpinner.setSelection(team.getTeamType() + 1);
        } catch (IndexOutOfBoundsException ignored) {
        }

        selectLabelGroupSpinner = (Spinner) view.findViewById(R.id.label_group);

        // Returning false never consumes the touch, so the switch still receives it; the 1000 ms
        // throttle only keeps the not-authorized dialog from repeating when the switch is not
        // clickable.
        beneficiaryStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();


                if (beneficiaryStatus.isClickable() == false) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }

                }
                return false;
            }
        });
        // The switch text, not its checked state, is what initialStatus and the save callback
        // compare, so this listener keeps the text in step with every toggle.
        beneficiaryStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    beneficiaryStatus.setText(getString(R.string.active));
                } else {
                    beneficiaryStatus.setText(getString(R.string.inactive));
                }
                beneficiaryStatus.setChecked(isChecked);
            }
        });

        // The checked listener is attached first so these initial setChecked calls go through the
        // same text logic.
        if (team.isTeamEnabled()) {
            beneficiaryStatus.setText(getString(R.string.active));
            beneficiaryStatus.setChecked(true);
        } else {
            beneficiaryStatus.setText(getString(R.string.inactive));
            beneficiaryStatus.setChecked(false);
        }
        // Captured after the initial state is applied; the save callback compares the current text
        // against it to decide whether a status action call is needed.
        initialStatus = beneficiaryStatus.getText().toString();
        // Same throttled not-authorized check as the status switch, sharing mLastClickTime.
        teamNavigationType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (teamNavigationType.isClickable() == false) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }
                return false;
            }
        });
        // EditTeamWebApi reads navigation type by comparing this text to the "yes" string, so text
        // and checked state must stay in step.
        teamNavigationType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    teamNavigationType.setText(getString(R.string.yes_));
                } else {
                    teamNavigationType.setText(getString(R.string.No_));
                }
                teamNavigationType.setChecked(isChecked);
            }
        });

        if (team.isNavigationType()) {
            teamNavigationType.setText(getString(R.string.yes_));
            teamNavigationType.setChecked(true);
        } else {
            teamNavigationType.setText(getString(R.string.No_));
            teamNavigationType.setChecked(false);
        }
        // Runs after the switches exist; CheckUserAllowedActions must run before
        // UpdateUIActionsBasedOnAllowedActions because the second reads the flags the first sets.
        if (isAdded()) {
            setupLabelGroupSpinner();
        }
        AddToolBar();
        CheckUserAllowedActions();
        UpdateUIActionsBasedOnAllowedActions();
        // The external project type row is shown only when the team has a non-empty type;
        // otherwise the row and its divider are removed from layout.
        if (team.getExternalProjectTemplateType() != null && team.getExternalProjectTemplateType().length() > 0) {
            emp_project_type_div.setVisibility(View.VISIBLE);
            ext_line.setVisibility(View.VISIBLE);
            emp_project_type.setText(team.getExternalProjectTemplateType());
        }
        else
        {
            emp_project_type_div.setVisibility(View.GONE);
            ext_line.setVisibility(View.GONE);
        }
        // The currency code comes from the shared default currency and is shown only when it is
        // non-empty.
        currency_value = view.findViewById(R.id.currency_value);
        if(ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null &&  ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0){
            currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());

        }
        return view;
    }


    /**
     * Wraps the weight adapter in CustomSpinner, which adds the default row at position 0;
     * touching the spinner hides the soft keyboard first.
     */
    private void setupSpinner() {
        ArrayList<Weight> team_weight_values = createWeightValues();
        ObjectiveWeightAdapter ObjectiveWeights = new ObjectiveWeightAdapter(parentActivity, R.layout.objective_weight_drop_down_row, R.layout.objective_weight_selected_row, team_weight_values);
        teamWeight.setAdapter(new CustomSpinner(ObjectiveWeights, R.layout.spinner_default_row_weight, parentActivity));
        teamWeight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        teamWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is ignored so the default row never overwrites a weight; a real pick
                // can raise the done image but this listener never dims it.
                if (pos != 0) {
                    teamWeightValue = pos;
                    isWeightSelected = true;
                    if (isTitleEntered && isProjectIdEntered && isStartDateBeforeDueDate) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * Ten weights, each parsed from a numeric string resource; a resource that is not an integer
     * makes Integer.parseInt throw NumberFormatException.
     */
    private ArrayList<Weight> createWeightValues() {
        ArrayList<Weight> team_weight_values = new ArrayList<>();
        team_weight_values.add(new Weight(Integer.parseInt(getString(R.string._1))));
        team_weight_values.add(new Weight(Integer.parseInt(getString(R.string._2))));
        team_weight_values.add(new Weight(Integer.parseInt(getString(R.string._3))));
        team_weight_values.add(new Weight(Integer.parseInt(getString(R.string._4))));
        team_weight_values.add(new Weight(Integer.parseInt(getString(R.string._5))));
        team_weight_values.add(new Weight(Integer.parseInt(getString(R.string._6))));
        team_weight_values.add(new Weight(Integer.parseInt(getString(R.string._7))));
        team_weight_values.add(new Weight(Integer.parseInt(getString(R.string._8))));
        team_weight_values.add(new Weight(Integer.parseInt(getString(R.string._9))));
        team_weight_values.add(new Weight(Integer.parseInt(getString(R.string._10))));
        return team_weight_values;
    }

    /**
     * A non-clickable switch still shows the team's state; taps on it reach the touch listener in
     * onCreateView, which shows the not-authorized dialog.
     */
    private void UpdateUIActionsBasedOnAllowedActions() {

        // the status switch is clickable only if the user may reactivate a disabled team or deactivate an enabled one
        if ((canReactivate == true && team.isTeamEnabled() == false)
                || //or
                (canDeactivate == true && team.isTeamEnabled() == true))
            beneficiaryStatus.setClickable(true);
        else beneficiaryStatus.setClickable(false);

    }

    /**
     * Flags only move from false to true here, and getAllowedActions must not be null or the loop
     * throws.
     */
    private void CheckUserAllowedActions() {
        for (AllowedAction action : team.getAllowedActions()) {
            ActionsUtil.getInstance();
            // 6: assign team leader
            if (action.getActionID() == 6) {
                canEditAssignTL = true;
            }
            // 5: deactivate, 4: reactivate
            if (action.getActionID() == 5 || action.getActionID() == 4) {
                // Any action with id 5 or 4 sets both flags, so they always end equal.
                canDeactivate = true;
                canReactivate = true;
            }
        }
    }

    /**
     * Two entries behind the default row; the listener stores pos - 1, giving -1 for the default
     * row, 0 for the first entry and 1 for the second.
     */
    private void setupTeamTypeSpinner() {
        ArrayList<String> team_type_values = createTeamTypeValues();
        TeamTypeAdapter teamTypeAdapter = new TeamTypeAdapter(getContext(), R.layout.team_type_drop_down_row
                , R.layout.team_type_selected_view, team_type_values);
        selectTeamTypeSpinner.setAdapter(new CustomSpinner(teamTypeAdapter, R.layout.spinner_default_row_team_type, getContext()));
        selectTeamTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        selectTeamTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                teamTypeValue = pos - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * Removes groups whose status is 0 or -1 from the list returned by HomeActivity, using the
     * iterator's remove so the loop can delete while walking the list.
     */
    private void setupLabelGroupSpinner() {
        labelGroupViewModels = ((HomeActivity) getActivity()).getLabelViewModels();
        Iterator<LabelGroupViewModel> itr = labelGroupViewModels.iterator();
        while (itr.hasNext()) {
            LabelGroupViewModel element = itr.next();
            if (element.getStatus() == 0 || element.getStatus() == -1)
                itr.remove();
        }
        // Names are added in list order so spinner position p maps to labelGroupViewModels.get(p -
        // 1) in the listener.
        List<String> labelName = new ArrayList<>();
        for (int i = 0; i < labelGroupViewModels.size(); i++) {
            labelName.add(labelGroupViewModels.get(i).getName());
        }
        TeamTypeAdapter teamTypeAdapter = new TeamTypeAdapter(getContext(), R.layout.team_type_drop_down_row
                , R.layout.team_type_selected_view, labelName);
        selectLabelGroupSpinner.setAdapter(new CustomSpinner(teamTypeAdapter, R.layout.spinner_default_row_team_type, getContext()));
        selectLabelGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        selectLabelGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // position 0 is the spinner's default row
                if (pos > 0) {
                    labelGroupId = labelGroupViewModels.get(pos - 1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Selects the team's own group if it survived filtering; for example a group with id 7 at
        // index 2 selects position 3, and the listener then stores labelGroupId 7.
        boolean teamGroupFound = false;
        for (int i = 0; i < labelGroupViewModels.size(); i++) {
            if (team.getLabelGroupId() == labelGroupViewModels.get(i).getId()) {
                selectLabelGroupSpinner.setSelection(labelGroupViewModels.indexOf(labelGroupViewModels.get(i)) + 1);
                teamGroupFound = true;
            }
        }
        // With no match, the group whose id is 1 is selected instead; if neither exists,
        // labelGroupId stays 0 unless the user picks.
        if (!teamGroupFound) {
            for (int j = 0; j < labelGroupViewModels.size(); j++) {
                if (labelGroupViewModels.get(j).getId() == 1) {
                    selectLabelGroupSpinner.setSelection(labelGroupViewModels.indexOf(labelGroupViewModels.get(j)) + 1);
                }
            }
        }
    }

    /**
     * Entry order sets the saved team type: index 0 for the first string, index 1 for the second,
     * matching pos - 1 in the listener.
     */
    private ArrayList<String> createTeamTypeValues() {
        ArrayList<String> team_type_values = new ArrayList<>();
        team_type_values.add(getString(R.string.main));
        team_type_values.add(getString(R.string.sub));
        return team_type_values;
    }

    /**
     * Needs parentActivity, so it does nothing when not attached; it resets the done image to 0.8,
     * routes its tap to editTeam and the close icon to onBackButtonPressed.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.Edit) + " " + functionLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackButtonPressed();
                        }
                    }
            );
        }
    }


    /**
     * Offline, the back tap only shows the network dialog and the screen stays; online, it pops
     * the back stack and restores the done image to full alpha for the screen below.
     */
    public void onBackButtonPressed() {

        if (parentActivity != null) {
            if (!NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            } else if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
            }
        }
    }

    /**
     * Opens the rollup selection screen with this team; for rollup type 3 the save reads
     * RollUpTypeListFragment.rollupModels rather than anything passed back here.
     */
    View.OnClickListener selectRollUpTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromEditOrganization", true);
            bundle.putString("fragmentType", "EditTeam");
            bundle.putParcelable("team",team);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Fragment newFragment = RollUpBeneficiaryFunctionOrganizationSelectionFragment.newInstance();
            newFragment.setArguments(bundle);
            fm.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, newFragment)
                    .addToBackStack(null).commit();
        }
    };

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editTeam();
        }
    };

    /**
     * Uses the done image's alpha as the validity flag; this class only ever sets 1.0f or 0.8f,
     * which keeps the exact float comparison reliable.
     */
    private void editTeam() {
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                // The progress dialog shown above stays up until a callback hides it or
                // onDestroyView runs after the screen is popped.
                EditTeamWebApi();
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).FillAllDataDialog();
            }
        }
    }

    /**
     * Opens user selection only with the assign-team-leader permission; the bundle tells that
     * screen it came from this edit form.
     */
    View.OnClickListener selectTeamLeadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (canEditAssignTL == true) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromTeamFragment", true);
                bundle.putString("fragmentType", "EditTeam");
                bundle.putString("functionOwnerLabel", functionOwnerLabel);
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new UserSelectionFragment(), bundle);
                }
            } else if (isAdded()) {
                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }
    };

    /**
     * Posts a team action (4 or 5 from the save callback) with up to 3 tries; any HTTP response,
     * success or not, marks the team list and org chart as modified.
     */
    public void deleteTeamWebApi(int val, int teamId) {
        DoActionTeam doActionTeam = new DoActionTeam();
        doActionTeam.setTeamAction(val);
        doActionTeam.setTeam(teamId);
        if (isAdded()) {
            // Does nothing when detached, and reads the token from the host intent extras, which
            // must include "accessToken".
            APIHelper.enqueueWithRetry(RestClient.getClient().deleteTeamAction(getActivity().getIntent().getExtras().getString("accessToken"),
                    doActionTeam), 3, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> apiResponse) {
                            AllTeamsFragment.isTeamModified = true;
                            HomeActivity.isOrgChartUpdated = true;
                            // Only success pops this screen; an error response or a failure just
                            // hides the progress dialog and leaves the form open.
                            if (apiResponse.isSuccessful()) {
                                if (isAdded()) {
                                    HomeActivity.isOrgChartUpdated = true;
                                    ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Beneficiary", null);
                                    ((HomeActivity) getActivity()).hideDialog();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    isTeamEdited = true;
                                }
                            } else {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).hideDialog();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    }
            );
        }
    }


    /**
     * Every value comes from the widgets or from fields the listeners filled, so a spinner that
     * never fired sends its 0 default (teamTypeValue and teamWeightValue) or labelGroupId 0.
     */
    public void EditTeamWebApi() {
        TeamUpdateModelV2 teamUpdateModel = new TeamUpdateModelV2();
        teamUpdateModel.setLabelGroupId(labelGroupId);
        teamUpdateModel.setTeamId(team.getTeamId());
        teamUpdateModel.setTeamPurpose(teamPurpose.getText().toString());
        teamUpdateModel.setTeamName(teamTitle.getText().toString());
        teamUpdateModel.setTeamLeaderUserId(teamTLID);
        teamUpdateModel.setTeamType(teamTypeValue);
        teamUpdateModel.setWeight(teamWeightValue);
        teamUpdateModel.setDueDate(dueDateToBeSent);
        teamUpdateModel.setUnit(teamTotalMonyUnit.getText().toString());
        teamUpdateModel.setStartDate(startDateToBeSent);
        teamUpdateModel.setCloseDate(closeProjectDateSet);
        teamUpdateModel.setTeamReference(projectIdEditText.getText().toString());
        try {
            // Text that is not a whole int, such as "" or "12.5" or a value past int range,
            // throws; the exception is printed and the model's total value is left unset.
            teamUpdateModel.setTeamTotalValue(Integer.parseInt(teamTotalMony.getText().toString()));
        } catch (Exception e) {
             e.printStackTrace();
        }
        if(teamNavigationType.getText().toString().equals(getString(R.string.yes_))){
            teamUpdateModel.setNavigationType(true);
        }
        else{
            teamUpdateModel.setNavigationType(false);
        }
        // A non-zero beneficiary id makes the beneficiary the parent; otherwise the parent team id
        // is sent.
        if (team.getTeamBeneficiaryBeneficiaryId() != 0)
            teamUpdateModel.setTeamBeneficiaryBeneficiaryId(team.getTeamBeneficiaryBeneficiaryId());
        else
            teamUpdateModel.setTeamParentTeamId(team.getTeamParentTeamId());
        // Always sends enabled true; a status change goes through the separate action call made in
        // the success callback.
        teamUpdateModel.setTeamEnabled(true);
        ArrayList<Entity> entityList = new ArrayList<>();
        teamUpdateModel.setRollUpType(team.getRollupType());
        // Only rollup type 3 carries an entity list, built from the static rollupModels or sent
        // empty when those are null; other types leave the list unset.
        if (team.getRollupType() == 3) {
            if (RollUpTypeListFragment.rollupModels != null) {
                for (RollupModel rollupModel : RollUpTypeListFragment.rollupModels) {
                    entityList.add(new Entity(rollupModel.getEntityId(), rollupModel.getEntityType(), rollupModel.getWeight()));
                }
                teamUpdateModel.setEntityList(entityList);
            } else {
                entityList = new ArrayList<>();
                teamUpdateModel.setEntityList(entityList);
            }
        }
        // Reads the token through parentActivity, so this must run while attached.
        APIHelper.enqueueWithRetry(RestClient.getClient().updateTeam(parentActivity.getIntent().getExtras().getString("accessToken"),
                teamUpdateModel), 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> apiResponse) {
                        AllTeamsFragment.isTeamModified = true;
                        if (apiResponse.isSuccessful()) {
                            HomeActivity.isOrgChartUpdated = true;
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Team", null);
                            }
                            // Unchanged status text means one call is enough and the screen pops
                            // now; a changed status chains deleteTeamWebApi, whose own success
                            // pops the screen.
                            if (initialStatus.equals(beneficiaryStatus.getText().toString())) {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
                                    ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                }
                                isTeamEdited = true;
                            } else {
                                try {

                                    // Active text sends action 4 and inactive sends 5; any
                                    // exception while choosing is swallowed and no action call is
                                    // made.
                                    if (beneficiaryStatus.getText().equals(getString(R.string.active))) {
                                        // 4: reactivate
                                        deleteTeamWebApi(4, team.getTeamId());
                                    } else if (beneficiaryStatus.getText().equals(getString(R.string.inactive))) {
                                        // 5: deactivate
                                        deleteTeamWebApi(5, team.getTeamId());
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // Set on every successful update, even when a chained status call
                            // later fails.
                            HomeActivity.isTeamEdited = true;
                            isTeamEdited = true;
                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }
        );
    }

    /**
     * AndroidX's onAttach(Context) calls this Activity overload, so parentActivity is set on each
     * attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Clears parentActivity; code that reads it after detach would get null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    /**
     * Hides the progress dialog whenever the view goes, which is how a save that pops the screen
     * clears its dialog.
     */
    @Override
    public void onDestroyView() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        super.onDestroyView();
    }


    /**
     * A null date makes DateToCalendar return null, so the tap opens no picker; for isEndDate true
     * the result updates the due fields, otherwise the start fields.
     */
    public void showDatePicker(Date dateTOBESET, boolean isEndDate, SimpleDateFormat apiFormat,
                               SimpleDateFormat textViewFormat) {
        Calendar calendar = DateToCalendar(dateTOBESET);
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String response) {
                // The picker hands back an API-format string; parsing failure leaves the Date as
                // it was, while the string branch below still stores the response.
                try {
                    if (isEndDate) {
                        dueDate = apiFormat.parse(response);
                    } else
                        startDate = apiFormat.parse(response);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                    if (isEndDate) {
                        dueDateToBeSent = response;
                        try {
                            SpannableString spanString = new SpannableString(String.format(
                                    "%s%s",
                                    parentActivity.getString(R.string.due),
                                    textViewFormat.format(dueDate)));
                            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, 33);
                            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, spanString.length(), 33);
                            projectDueDate.setText(spanString);
                        } catch (Exception e) {
                            ;
                        }

                    } else {
                        startDateToBeSent = response;
                        try {
                            SpannableString spanString = new SpannableString(String.format(
                                    "%s%s",
                                    parentActivity.getString(R.string.started),
                                    textViewFormat.format(startDate)));
                            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, 33);
                            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spanString.length(), 33);
                            projectStartDate.setText(spanString);
                        } catch (Exception e) {
                            ;
                        }
                    }
                // Due strictly before start marks the form invalid, dims the done image, paints
                // the whole start label red and shakes it; equal dates pass because before is
                // strict. For example start on the 10th and due on the 5th is invalid.
                if (startDate != null && dueDate != null) {
                    if (dueDate.before(startDate)) {
                        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f)
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isStartDateBeforeDueDate = false;
                        SpannableString spanString = new SpannableString(String.format(
                                "%s%s",
                                parentActivity.getString(R.string.started),
                                textViewFormat.format(startDate)));
                        spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 33);
                        projectStartDate.setText(spanString);
                        YoYo.with(Techniques.Shake).duration(500).playOn(projectStartDate);
                    }
                    else if (!isStartDateBeforeDueDate) {
                        isStartDateBeforeDueDate = true;
                        SpannableString spanString = new SpannableString(String.format(
                                "%s%s",
                                parentActivity.getString(R.string.started),
                                textViewFormat.format(startDate)));
                        spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, 33);
                        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spanString.length(), 33);
                        projectStartDate.setText(spanString);
                    }

                }
            }
        };
        // The picker opens on the date's year, month and day and is shown through the activity's
        // platform FragmentManager.
        if (calendar != null) {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.setThemeDark(true);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.vibrate(false);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setThemeDark(false);
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
            datePickerDialog.show(parentActivity.getFragmentManager(), "Datepickerdialog");
        }


    }

    /**
     * Seeds the picker from closeDate, which falls back to the default due date when the team has
     * no close date; each pick also moves closeDateCalendar so the next opening starts there.
     */
    public void showProjectCloseDatePicker(TextView editText, SimpleDateFormat apiFormat,
                                    SimpleDateFormat textViewFormat) {
            closeDateCalendar = DateToCalendar(closeDate);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
           @Override
           public void onDateSet(String response) {

                    // The raw picker string is what EditTeamWebApi sends as the close date, even
                    // if parsing it below fails.
                    closeProjectDateSet = response;
                    try {
                        closeDate = apiFormat.parse(response);
                        closeDateCalendar.setTime(closeDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
               // The label is rewritten only while attached, since it needs getActivity for the
               // localized text.
               if(isAdded())
               {
                   SpannableString spanString = new SpannableString(String.format(
                           "%s,  %s",
                           getActivity().getString(R.string.close_date),
                           textViewFormat.format(closeDate)));
                   spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, 33);
                   spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, spanString.length(), 33);
                   editText.setText(spanString);
               }
                }
        }, closeDateCalendar.get(Calendar.YEAR), closeDateCalendar.get(Calendar.MONTH),
       closeDateCalendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setThemeDark(true);
        datePickerDialog.dismissOnPause(true);
        datePickerDialog.vibrate(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setTitle(null);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
        if(isAdded())
        {
            datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
        }

    }

    /**
     * Returns null instead of throwing for any failure, such as a null date, and callers check for
     * null before opening a picker.
     */
    public Calendar DateToCalendar(Date date) {
        Calendar calendar;
        try {
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;

        } catch (Exception exception) {
            return null;
        }
    }
    /**
     * Requests every unit by passing an empty Name filter, with up to 3 tries; a failure leaves
     * the current suggestions as they were.
     */
    public void updateSuggestions() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Name", "");
        getSearchUnitSuggestions = RestClient.getClient().searchUnits(
                getActivity().getIntent().getExtras().getString("accessToken"),
                params);
        APIHelper.enqueueWithRetry(getSearchUnitSuggestions, 3, new Callback<ArrayList<SelectListItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {
                if (response.isSuccessful()) {
                    // The list is cleared on any successful response, so an empty body leaves no
                    // suggestions.
                    suggestions.clear();
                    if (response.body().size() > 0) {
                        for (SelectListItem item : response.body()) {
                            suggestions.add(item.getName());
                        }
                        if(isAdded())
                        {   projectUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
                            projectUnitAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SelectListItem>> call, Throwable t) {
            }
        });
    }
}
