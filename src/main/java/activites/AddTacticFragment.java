/*
 * Builds a form for creating a tactic under a beneficiary or a team, whichever id the fragment
 * arguments carry, and posts it through RestClient. onCreateView reads the arguments, wires the
 * text, date and spinner controls, restyles the host toolbar, and starts loading unit suggestions
 * and default resource pools. Six readiness flags, one per required input, are set by the text
 * watchers, spinner listeners and date callback, and the toolbar done icon's alpha mirrors them:
 * 1.0 when all hold, 0.8 otherwise. Tapping done runs addNewTactic, which submits only when that
 * alpha is exactly 1.0, then pops the screen on success.
 */
package activites;

import adapters.KeyResultConditionAdapter;
import adapters.KeyResultDefinitionAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.Condition;
import pojo.Definition;
import pojo.ResourcePoolDAO;
import pojo.SelectListItem;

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
 * Every callback here reaches the host through a cast to HomeActivity, so the fragment only works
 * inside that activity; the shared toolbar right icon is also the form's validity signal.
 */
public class AddTacticFragment extends Fragment {

    //Beneficiary or Team argument details
    Bundle argsReceived;
    /**
     * tacticDefinitionValue and tacticConditionValue hold the codes sent to the server; they stay
     * 0 until a spinner listener records a non-zero position.
     */
    int beneficiaryId, teamId, tacticDefinitionValue, tacticConditionValue;
    /**
     * Static, so it outlives this instance and other classes can read it; onCreateView resets it
     * to false and each successful create response sets it to true.
     */
    public static Boolean isTacticAdded = false;
    String beneficiaryName, teamName, beneficiaryOwnerName, teamOwnerName, tacticLabelValue, headerTitle;
    /**
     * Only the pair that matches the arguments, beneficiary or team, gets filled; the chosen owner
     * is then copied into ownerid and ownerName.
     */
    int beneficiaryOwnerId, teamOwnerId;

    //list of resource for a team
    List<ResourcePoolDAO> default_pools;
    //Controls on View
    private CustomEditText tacticTitle;
    private CustomEditText tacticDescription;
    Spinner tacticDefinition;
    Spinner tacticCondition;
    private Spinner unitTypeSpinner;
    ArrayAdapter<String> tacticUnitAdapter;
    AutoCompleteTextView tacticUnit;
    CustomEditText targetValue;
    CustomEditText tactic_unit_price;
    CustomTextView currency_value;
    CustomTextView HeaderTitle;
    public CustomTextView OwnerName;
    TextView tacticDueDate = null;
    TextView tacticStartDate = null;
    /**
     * Unit names for timed resources; setupSpinnerUnit rebuilds this list and the team request
     * reads it with an offset of one from the spinner position.
     */
    List<Definition> units = new ArrayList<>();
    Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;
    /**
     * Kept so onDetach, onDestroyView and onDestroy can cancel a create request still in flight;
     * each stays null until its submit path builds it.
     */
    Call<ResponseBody> addNewBeneficiaryTacticCall = null;
    Call<ResponseBody> addNewTeamTacticCall = null;

    /**
     * These calendars seed the date dialogs with the currently chosen day and are moved whenever a
     * new date is picked.
     */
    Calendar dueDatesCalendar, startDatesCalendar;
    /**
     * The defaults from CalendarUtil hold only until onCreateView, which replaces both with the
     * project dates when those are passed; the picker callback replaces them again.
     */
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime();
    Date dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();

    /**
     * The exact strings sent to the server as due and start dates; they come from the arguments,
     * the CalendarUtil defaults, or the picker's selected text, and are never re-formatted from
     * the Date fields.
     */
    String dueDateSet = null, startDateSet = null;
    /**
     * Public, so code outside this class can change the owner after selection; sent as the owner
     * id in both create requests and passed on by openTacticsView.
     */
    public int ownerid = 0;
    public String ownerName = null;
    private boolean isTargetValueEntered = false;
    //Projects start and due dates
    String projectStartDate, projectDueDate;
    /**
     * Backing list for the unit autocomplete; updateSuggestions clears it and refills it in place
     * with the names the server returns.
     */
    ArrayList<String> suggestions = new ArrayList<String>();
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;
    /**
     * Cleared the first time the picker finds the start date not before the due date; nothing in
     * this class sets it back to true, so from then on every valid ordering repaints the start
     * label in its normal colors.
     */
    private boolean isStartDateBeforeDueDate = true;
    private boolean isTitleEntered = false;
    /**
     * The two date flags start true because both dates are filled with defaults before the user
     * touches them; the title, target value and both spinner flags start false and are raised by
     * their own listeners.
     */
    private boolean isStartDateSelected = true;
    private boolean isDueDateSelected = true;
    private boolean isDefinitionEntered = false;
    private boolean isConditionEntered = false;
    public AddTacticFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_new_tactic, container, false);

        //find views
        HeaderTitle = view.findViewById(R.id.header_title);


        // setupSpinnerUnit runs before the arguments are read because it needs only string
        // resources and the spinner view.
        unitTypeSpinner = view.findViewById(R.id.unit_type);
        setupSpinnerUnit();


        //Fetch data from arguments
        isTacticAdded = false;
        // The arguments carry the project dates, the timed-resource switch, and either a
        // beneficiary or a team with its name, owner and tactic label.
        argsReceived = getArguments();
        if (argsReceived != null) {
            projectStartDate = argsReceived.getString("teamStartDate");
            projectDueDate = argsReceived.getString("teamDueDate");

            // A timed resource shows the time-unit spinner block and hides the free-text unit
            // field; the same flag later chooses the unit source, resource type 2 instead of 1,
            // and skips the unit-required check.
            if (argsReceived.getBoolean("isTimedResource")) {
                view.findViewById(R.id.frame_resourec_time).setVisibility(View.VISIBLE);
                view.findViewById(R.id.view_resourec_time_separator).setVisibility(View.VISIBLE);
                view.findViewById(R.id.key_result_unit).setVisibility(View.GONE);
            }
        }
        // Dismisses the host activity's progress dialog once the form is being built.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        //if it's a beneficiary then fetch this info
        if (argsReceived.getInt("beneficiaryId") != 0) {
            // A non-zero beneficiaryId wins over teamId; addNewTactic and openTacticsView test the
            // ids in the same order, so a bundle carrying both is treated as a beneficiary tactic
            // throughout.
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");

            //Set title and owner details
            headerTitle = beneficiaryName;
            ownerid = beneficiaryOwnerId;
            ownerName = beneficiaryOwnerName;
            tacticLabelValue = argsReceived.getString("tacticLabel");

            //if it's a team then fetch this info
        } else if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
            teamOwnerName = argsReceived.getString("teamOwnerName");
            teamOwnerId = argsReceived.getInt("teamOwnerId");

            //Set title and owner details
            headerTitle = teamName;
            ownerid = teamOwnerId;
            ownerName = teamOwnerName;
            tacticLabelValue = argsReceived.getString("tacticLabel");
        }

        //Set title details
        HeaderTitle.setText(headerTitle);

        //Set Owner details
        OwnerName = view.findViewById(R.id.owner_name);
        OwnerName.setText(ownerName);
        // Tapping the owner name opens the user picker through selectOwnerListener.
        OwnerName.setOnClickListener(selectOwnerListener);

        //Set tactic unit
        tacticUnit = view.findViewById(R.id.key_result_unit);
        // The adapter is built over the suggestions list that updateSuggestions later refills.
        tacticUnitAdapter = new ArrayAdapter<String>(getActivity(),
                layoutItemId, suggestions);
        tacticUnit.setAdapter(tacticUnitAdapter);
        // Picking a suggestion only closes the keyboard; the chosen text stays in the field and is
        // read again at submit time.
        tacticUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            }
        });
        targetValue = view.findViewById(R.id.tactic_target_value_edit_text);
        tactic_unit_price = view.findViewById(R.id.tactic_unit_price);
        // Digits plus the decimal flag keep the text parseable as a BigDecimal when the request is
        // built.
        targetValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        targetValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {

                    String value = s.toString();

                    // Only the integer part is size-checked. A lone "." splits into an empty
                    // array, so the method returns early and leaves isTargetValueEntered as it
                    // was.
                    String[] numbers = value.split("\\.");
                    if (numbers.length == 0)
                        return;


                    // Only integer parts of 10 or more digits are parsed and compared with
                    // MEASURE_MAX_VALUE; for "12345678901.5" the 11-digit part 12345678901 is the
                    // one checked.
                    if (numbers[0].length() >= 10) {
                        BigInteger val = BigInteger.ZERO;
                        try {
                            // If the digits cannot be parsed, val stays zero, the limit check
                            // passes and the text is accepted here; the BigDecimal parse at submit
                            // time is where such text is rejected.
                            val = new BigInteger(numbers[0].trim());
                        } catch (Exception e) {
                            System.out.println(e.toString());
                        }
                        // compareTo returns 1 only when val is larger, so a value equal to the
                        // maximum is allowed; anything above it shows a toast, dims the done icon
                        // and clears the flag.
                        if (val.compareTo(ConstantsUtil.getInstance().MEASURE_MAX_VALUE) == 1) {
                            if (getView() != null) {
                                CustomSnackBar.showToast(getView(), getString(R.string.target_value_cannot_be_more_than_2_billion));
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            }
                            isTargetValueEntered = false;
                            return;
                        }
                    }

                    // Text of spaces only is non-empty but trims to nothing, so it counts as
                    // missing and shows the whitespace toast.
                    if (targetValue.getText().toString().trim().length() > 0) {
                        isTargetValueEntered = true;
                        // This flag was just set, so the check lists only the other five; the icon
                        // is raised to full alpha only when all of them hold.
                        if (isDueDateSelected && isStartDateSelected && isTitleEntered && isConditionEntered && isDefinitionEntered)
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                            }
                    } else {
                        if (getView() != null) {
                            CustomSnackBar.showToast(getView(), getString(R.string.target_value_cannot_contain_whitespaces_only));
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        }
                        isTargetValueEntered = false;
                    }

                } else {
                    // Clearing the field dims the done icon and clears the flag without a message.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                    isTargetValueEntered = false;
                }
            }
        });

        //Set tactic Title
        tacticTitle = view.findViewById(R.id.tactic_title);
        tacticTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the target value: an empty or blank title clears isTitleEntered and
                // dims the icon, and the blank case prefixes its toast with the tactic label.
                if (s.length() != 0) {
                    if (tacticTitle.getText().toString().trim().length() > 0) {
                        isTitleEntered = true;
                        if (isDueDateSelected && isStartDateSelected && isTargetValueEntered && isConditionEntered && isDefinitionEntered)
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    } else {
                        if (getView() != null) {
                            CustomSnackBar.showToast(getView(), tacticLabelValue + getString(R.string.title_cannot_contain_whitespaces_only));
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTitleEntered = false;
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    // An empty title dims the icon without a message, matching the empty target
                    // value case.
                    isTitleEntered = false;
                }
            }
        });

        //Set tactic due date
        tacticDueDate = view.findViewById(R.id.tactic_due_date);
        dueDateSet = CalendarUtil.getInstance().getDueDateDefaultString();
        // When the arguments carry a project due date it is used for both the sent string and the
        // shown date; otherwise the CalendarUtil defaults fill both, overriding the assignment
        // just above.
        dueDateSet = projectDueDate != null ? projectDueDate : CalendarUtil.getInstance().getDueDateDefaultString();
        dueDatesCalendar = Calendar.getInstance();
        // CalendarUtil.getDate turns the project date string into the Date the calendar starts on,
        // so the dialog opens on that day.
        dueDatesCalendar.setTime(projectDueDate != null ? CalendarUtil.getInstance().getDate(projectDueDate) : CalendarUtil.getInstance().getDueDateDefaultDate().getTime());
        dueDate = dueDatesCalendar.getTime();
        tacticDueDate.setText(CalendarUtil.getInstance().getDueDateDefaultValue(dueDatesCalendar));
        tacticDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The API format parses the dialog's selected text; the text-view format renders
                // the label.
                showDatePicker(tacticDueDate, true, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });

        //Set tactic start date
        tacticStartDate = view.findViewById(R.id.tactic_creation_date);
        // The start date follows the same precedence as the due date: project start date first,
        // CalendarUtil default otherwise.
        startDateSet = projectStartDate != null ? projectStartDate : CalendarUtil.getInstance().getStartDateDefaultString();
        startDatesCalendar = Calendar.getInstance();
        startDatesCalendar.setTime(projectStartDate != null ? CalendarUtil.getInstance().getDate(projectStartDate) : CalendarUtil.getInstance().getStartDateDefaultDate().getTime());
        startDate = startDatesCalendar.getTime();
        tacticStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValue(startDatesCalendar));
        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tacticStartDate, false, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });

        //Set tactic description
        tacticDescription = view.findViewById(R.id.tactic_description);
        tacticDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits to the optional description can only raise the icon, never dim it, and
                // only when all six flags already hold.
                if (isTitleEntered && isStartDateSelected && isDueDateSelected && isTargetValueEntered && isDefinitionEntered && isConditionEntered) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                }
            }
        });

        //Set tactic condition spinner
        tacticCondition = view.findViewById(R.id.tactic_condition);
        // Each spinner setup installs a listener that writes one readiness flag and the code sent
        // to the server.
        setupSpinnerCondition();

        //Set tactic definition spinner
        tacticDefinition = view.findViewById(R.id.tactic_definition);
        setupSpinnerDefinition();

        //Add toolbar options
        AddToolBar();

        // Both loads run in the background and their results arrive after the view is returned.
        updateSuggestions();

        // Until the pools arrive, GetCreatingPoolInformation returns null and a team submit stops
        // with a "try again" message.
        getDefaultPools();
        currency_value = (CustomTextView) view.findViewById(R.id.currency_value);
        // The currency code is shown only when a default currency exists and its code is
        // non-empty.
        if (ConstantsUtil.defaultCurrency != null) {
            if (ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0)
                currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
        }
        return view;
    }

    private void setupUnitTypeSpinner() {

        List<String> repeatCycle = new ArrayList<>();

        repeatCycle.add("Days");
        repeatCycle.add("Hours");
        repeatCycle.add("Minutes");
    }

    /**
     * Asks the server for units with an empty Name parameter and replaces the suggestions with the
     * returned names; an empty result leaves the list cleared, and a failure leaves it as it was.
     */
    public void updateSuggestions() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("Name", "");

        //enqueue the call in a queue
        getSearchUnitSuggestions = RestClient.getClient().searchUnits(getActivity().getIntent().getExtras().getString("accessToken"), parameters);
        APIHelper.enqueueWithRetry(getSearchUnitSuggestions, 3, new Callback<ArrayList<SelectListItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {
                // Non-successful responses are ignored, so the previous suggestions stay.
                if (response.isSuccessful()) {
                    suggestions.clear();
                    if (response.body().size() > 0) {
                        for (SelectListItem item : response.body()) {
                            suggestions.add(item.getName());
                        }
                        if (isAdded()) {
                            tacticUnitAdapter = new ArrayAdapter<String>(getActivity(),
                                    layoutItemId, suggestions);
                            tacticUnitAdapter.notifyDataSetChanged();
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
     * The definition listener sends the selected position unchanged as the code, with position 0
     * treated as no choice.
     */
    private List<Definition> createDefinitionValues() {
        List<Definition> definitionList = new ArrayList<>();
        definitionList.add(new Definition(getString(R.string.sum)));
        definitionList.add(new Definition(getString(R.string.average)));
        definitionList.add(new Definition(getString(R.string.last_value)));
        return definitionList;
    }

    /**
     * The condition listener remaps positions before sending, so the order here matters: positions
     * 1, 2 and 3 are sent as 2, 3 and 1.
     */
    private List<Condition> createConditionValues() {
        List<Condition> conditionList = new ArrayList<>();
        conditionList.add(new Condition(getString(R.string.more_than)));
        conditionList.add(new Condition(getString(R.string.equal_to)));
        conditionList.add(new Condition(getString(R.string.less_than)));
        return conditionList;
    }

    /**
     * The team request reads units at the selected position minus one, so the initial selection 2
     * set below resolves to units index 1, the hours entry.
     */
    private void setupSpinnerUnit() {

        units = new ArrayList<>();
        units.add(new Definition(getString(R.string.days)));
        units.add(new Definition(getString(R.string.hours)));
        units.add(new Definition(getString(R.string.mints)));

        if (isAdded()) {
            KeyResultDefinitionAdapter dataAdapter =
                    new KeyResultDefinitionAdapter(getActivity(),
                            R.layout.resource_unit_drop_down_view,
                            R.layout.resource_unit_selected_view, units);
            dataAdapter.setIsUnit(true);
            unitTypeSpinner.setAdapter(new CustomSpinner(dataAdapter, R.layout.spinner_default_row_unit, getActivity()));
            unitTypeSpinner.setSelection(2);

        }
        // Returning false lets the spinner still handle the touch and open; the keyboard is closed
        // first so it does not cover the dropdown.
        unitTypeSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        // Unit selection needs no handling here because the position is read directly at submit
        // time.
        unitTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupSpinnerDefinition() {
        List<Definition> definitionsList = createDefinitionValues();
        if (isAdded()) {
            KeyResultDefinitionAdapter dataAdapter =
                    new KeyResultDefinitionAdapter(getActivity(),
                            R.layout.key_result_definition_drop_down_view,
                            R.layout.key_result_definition_selected_view, definitionsList);
            tacticDefinition.setAdapter(new CustomSpinner(dataAdapter, R.layout.spinner_default_row_definition, getActivity()));
            tacticDefinition.setSelection(1);
        }
        tacticDefinition.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        tacticDefinition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 counts as no definition; any other position is stored as the code, so
                // position 2 sends 2.
                if (position != 0) {
                    tacticDefinitionValue = position;
                    isDefinitionEntered = true;
                    if (isTitleEntered && isStartDateSelected && isDueDateSelected && isConditionEntered && isTargetValueEntered)
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                        }
                } else {
                    isDefinitionEntered = false;
                    // Choosing position 0 dims the done icon regardless of the other flags.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupSpinnerCondition() {
        List<Condition> conditionsList = createConditionValues();
        if (isAdded()) {
            KeyResultConditionAdapter dataAdapter =
                    new KeyResultConditionAdapter(getActivity(),
                            R.layout.key_result_condition_drop_down_view,
                            R.layout.key_result_condition_selected_view, conditionsList, -1);
            tacticCondition.setAdapter(new CustomSpinner(dataAdapter, R.layout.spinner_default_row_condition, getActivity()));
            tacticCondition.setSelection(3);

        }
        tacticCondition.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });
        tacticCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    tacticConditionValue = position;
                    // Positions 1, 2 and 3 become codes 2, 3 and 1; choosing position 3 sends
                    // condition 1. A position outside 1 to 3 would be sent unchanged.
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
                    isConditionEntered = true;
                    if (isTitleEntered && isStartDateSelected && isDueDateSelected && isDefinitionEntered && isTargetValueEntered)
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                        }
                } else {
                    isConditionEntered = false;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Opens the date dialog seeded from the matching calendar; its callback records the picked
     * date, redraws the label, and re-runs the start-before-due check that controls
     * isStartDateSelected.
     */
    public void showDatePicker(final TextView editText, final boolean isDueDate, final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {
        // Used for getting notifications from DatePickerDialog
        DatePickerDialog.OnDateSetListener dp = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String selectedDate) {

                // The picked text is stored before parsing, so if parsing fails the string sent to
                // the server changes while the Date field and calendar keep their previous value.
                if (isDueDate) {
                    dueDateSet = selectedDate;
                } else {
                    startDateSet = selectedDate;
                }

                try {
                    if (isDueDate) {
                        dueDate = toBeSentFormat.parse(selectedDate);
                        dueDatesCalendar.setTime(dueDate);
                    } else {
                        startDate = toBeSentFormat.parse(selectedDate);
                        startDatesCalendar.setTime(startDate);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Picking a date always raises that date's own flag; the ordering check further
                // down may clear the start flag again.
                if (isDueDate) {
                    isDueDateSelected = true;
                    if (isAdded()) {
                        // The due label colors characters 0 to 3 black and index 5 onward grey;
                        // the start label uses 0 to 5 and 6 onward. These offsets are counted from
                        // the start of the label, which begins with the due or started string.
                        String dateLabel = String.format("%s%s", getActivity().getString(R.string.due), textViewFormat.format(dueDate));
                        Spannable spanText = new SpannableString(dateLabel);
                        spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(spanText);
                    }
                } else {
                    isStartDateSelected = true;
                    if (isAdded()) {
                        String dateLabel = String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate));
                        Spannable spanText = new SpannableString(dateLabel);
                        spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(spanText);
                    }

                }

                //start date must be before due date
                if (startDate != null && dueDate != null) {
                    // before() is strict, so a start date equal to the due date counts as out of
                    // order. The check uses the startDate and dueDate fields. These hold the
                    // dates shown at first, the project dates when passed, until a date is
                    // picked.
                    if (startDate.before(dueDate)) {
                        // A valid order restores the start flag even if an earlier pick cleared
                        // it, and raises the icon only when the other five flags hold.
                        isStartDateSelected = true;
                        if (isTitleEntered && isDueDateSelected && isTargetValueEntered && isDefinitionEntered && isConditionEntered) {
                            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1.0f) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                            }
                        }
                        // Repaints the start label in normal colors when an earlier pick had
                        // turned it red.
                        if (!isStartDateBeforeDueDate) {
                            if (isAdded()) {
                                String dateLabel = String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate));
                                Spannable spanText = new SpannableString(dateLabel);
                                spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tacticStartDate.setText(spanText);
                            }
                        }
                    } else {
                        // Out of order: the whole start label turns red, the icon dims and the
                        // label shakes for 500 ms; addNewTactic later reads this red span to
                        // explain why it does not submit.
                        isStartDateSelected = false;
                        if (isAdded()) {
                            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            }

                            String dateLabel = String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate));
                            Spannable spanText = new SpannableString(dateLabel);
                            spanText.setSpan(new ForegroundColorSpan(Color.RED), 0, dateLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tacticStartDate.setText(spanText);
                            isStartDateBeforeDueDate = false;
                            YoYo.with(Techniques.Shake)
                                    .duration(500)
                                    .playOn(tacticStartDate);
                        }
                    }

                }
            }
        };

        if (isDueDate) {
            // No dialog opens while the calendar is null; onCreateView assigns both calendars
            // before the click listeners can fire.
            if (dueDatesCalendar != null) {
                DatePickerDialog datepickerdialog = DatePickerDialog.newInstance(dp,
                        dueDatesCalendar.get(Calendar.YEAR),
                        dueDatesCalendar.get(Calendar.MONTH),
                        dueDatesCalendar.get(Calendar.DAY_OF_MONTH));
                datepickerdialog.setThemeDark(true);
                datepickerdialog.dismissOnPause(true);

                datepickerdialog.vibrate(false);
                datepickerdialog.showYearPickerFirst(false);
                datepickerdialog.setTitle(null);
                // Of the two setThemeDark calls, this later false one is the one in effect when
                // the dialog is shown.
                datepickerdialog.setThemeDark(false);
                datepickerdialog.setAccentColor(Color.parseColor("#3E9186"));
                if (isAdded()) {
                    datepickerdialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        } else {
            if (startDatesCalendar != null) {
                DatePickerDialog datepickerdialog = DatePickerDialog.newInstance(dp,
                        startDatesCalendar.get(Calendar.YEAR),
                        startDatesCalendar.get(Calendar.MONTH),
                        startDatesCalendar.get(Calendar.DAY_OF_MONTH));
                datepickerdialog.setThemeDark(true);
                datepickerdialog.dismissOnPause(true);
                datepickerdialog.vibrate(false);
                datepickerdialog.showYearPickerFirst(false);
                datepickerdialog.setTitle(null);
                datepickerdialog.setThemeDark(false);
                datepickerdialog.setAccentColor(Color.parseColor("#3E9186"));
                if (isAdded()) {
                    datepickerdialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        }
    }

    /**
     * Replaces this screen with the user picker, marked as an owner update coming from AddTactic;
     * the transaction goes on the back stack so back navigation returns here.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "AddTactic");
                Fragment fragment = UserSelectionFragment.newInstance();
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter,
                        R.anim.exit,
                        R.anim.pop_enter,
                        R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    };

    /**
     * Restyles the shared toolbar: the overflow and hierarchy buttons are hidden, the tactic label
     * is centered, and the done icon starts at 0.8, the not-ready alpha the readiness listeners
     * raise to 1.0.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(tacticLabelValue);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon goes through the same offline check as the back handler.
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * On Back Button Click
     */
    public void onBackButtonPressed() {
        // While offline the close button does not leave the screen; it shows the network dialog
        // instead.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded()) {
                // Online, it pops only when the back stack has entries, then leaves the right icon
                // at full alpha with no image.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();

                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }
            }
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                addNewTactic();
            }
        }
    };

    private void addNewTactic() {

        // The icon alpha doubles as the form-valid signal, so this comparison with exactly 1.0 is
        // the only gate before sending.
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                // The ids are tested in the same order as in onCreateView, so the request matches
                // the header that was shown.
                if (argsReceived.getInt("beneficiaryId") != 0) {
                    beneficiaryId = argsReceived.getInt("beneficiaryId");
                    if (isAdded()) {
                        AddNewBeneficiaryTacticWebApi();
                    }
                } else if (argsReceived.getInt("teamId") != 0) {
                    teamId = argsReceived.getInt("teamId");
                    if (isAdded()) {
                        AddNewTeamTacticWebApi();
                    }
                }

            } else {
                // Offline submits send nothing and keep the form as filled.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            }
        } else {
            // When the form is not ready, a red first color span on the start label means the
            // dates are out of order and gets its own message; otherwise the generic fill-all-data
            // dialog is shown. The cast and spans[0] need the label to carry at least one color
            // span, as the picker callback sets.
            ForegroundColorSpan[] spans = ((SpannedString) tacticStartDate.getText()).getSpans(0, tacticStartDate.getText().length(), ForegroundColorSpan.class);
            if (spans[0].getForegroundColor() == Color.RED) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), null, getActivity().getString(R.string.change_the_due_date), "Ok", null, null, null);
                return;
            }
            if (isAdded()) {
                ((HomeActivity) getActivity()).FillAllDataDialog();
            }
        }
    }

    /**
     * Parses the target value as a BigDecimal, so "12.50" is sent as 12.50; text that does not
     * parse shows a toast, hides the progress dialog and sends nothing. The unit is the free text
     * of the autocomplete field.
     */
    public void AddNewBeneficiaryTacticWebApi() {

        BigDecimal targetValueBigDecimal;
        if (targetValue.getText().length() != 0) {
            try {
                targetValueBigDecimal = new BigDecimal(targetValue.getText().toString());
            } catch (NumberFormatException ex) {
                if (isAdded()) {
                    CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.target_value_cannot_contain_characters_other_than_0_9));
                    ((HomeActivity) getActivity()).hideDialog();
                }
                return;
            }
        } else {
            // An empty field is sent as zero, though the readiness gate already requires a value.
            targetValueBigDecimal = BigDecimal.ZERO;
        }

        addNewBeneficiaryTacticCall = RestClient.getClient().createBeneficaryTactic(getActivity().getIntent().getExtras().getString("accessToken"),
                tacticTitle.getText().toString(),
                tacticDescription.getText().toString(),
                beneficiaryId,
                dueDateSet,
                startDateSet,
                ownerid,
                targetValueBigDecimal,
                tacticDefinitionValue,
                tacticConditionValue,
                tacticUnit.getText().toString());

        //enqueue the call in a queue
        APIHelper.enqueueWithRetry(addNewBeneficiaryTacticCall, 3, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    // Success sets the static flag, logs the event, hides the dialog and pops this
                    // screen; any other response only hides the dialog, so the form stays filled
                    // for another try.
                    isTacticAdded = true;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tactic", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    // The FAB flag is reset before the tactics list opens, so it applies to one
                    // creation only.
                    if (HomeActivity.isTacticAddedFromFAB) {
                        HomeActivity.isTacticAddedFromFAB = false;
                        openTacticsView();
                    }

                } else if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure, including a cancelled call, only hides the progress dialog when the
                // fragment is still attached.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Same parsing and callbacks as the beneficiary request, plus a unit check, the resource pool
     * lookup and the price override before sending.
     */
    public void AddNewTeamTacticWebApi() {

        //convert big decimal value
        BigDecimal targetValueBigDecimal;
        if (targetValue.getText().length() != 0) {
            try {
                targetValueBigDecimal = new BigDecimal(targetValue.getText().toString());
            } catch (NumberFormatException ex) {

                if (isAdded()) {
                    CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.target_value_cannot_contain_characters_other_than_0_9));
                    ((HomeActivity) getActivity()).hideDialog();
                }
                return;
            }
        } else {
            targetValueBigDecimal = BigDecimal.ZERO;
        }

        // For a non-timed resource the free-text unit is required; a missing unit shows a message
        // and hides the dialog without sending.
        if (!argsReceived.getBoolean("isTimedResource")) {
            String unitText = tacticUnit.getText().toString();
            if (unitText == null || unitText.length() == 0) {

                AlertDialogUtil.getInstance().showMessage(getActivity(), "Unit", "Please provide unit.", "Ok", null, null, null);
                ((HomeActivity) getActivity()).hideDialog();
                return;
            }

        }
        String price_pre_unit = "";
        if (tactic_unit_price.getText().toString().length() > 0)
            price_pre_unit = tactic_unit_price.getText().toString();
        int resourcePoolId = 0;
        String resourceName = "";
        String resourcePrice = "";
        String contractTypeValue = "";
        String contractTypeId = "";

        // Timed resources use resource type 2 and all others type 1; the first pool of that type
        // supplies the pool id, name, price and contract fields.
        int resourceTypeId = argsReceived.getBoolean("isTimedResource") ? 2 : 1;

        ResourcePoolDAO selectedResourcePool = GetCreatingPoolInformation(resourceTypeId);
        // Null when the pools have not loaded yet, the list is empty, or no pool matches the type.
        if (selectedResourcePool == null) {

            AlertDialogUtil.getInstance().showMessage(getActivity(), "Add Resource", "Please try again.", "Ok", null, null, null);
            ((HomeActivity) getActivity()).hideDialog();
            return;
        }

        if (selectedResourcePool != null) {

            resourcePoolId = selectedResourcePool.getResourcePoolId();
            resourceName = selectedResourcePool.getResourceName();
            resourcePrice = selectedResourcePool.getPricePerUnit() + "";
            contractTypeId = selectedResourcePool.getContractTypeId() + "";
            contractTypeValue = selectedResourcePool.getContractTypeValue();
            resourceTypeId = selectedResourcePool.getResourceTypeId();

        }
        // A price typed in the unit price field replaces the pool price; with "30" typed, "30" is
        // sent whatever the pool holds.
        if (price_pre_unit.length() > 0) {
            resourcePrice = price_pre_unit;
        }
        // For timed resources the unit sent is the text of the units entry at the spinner position
        // minus one, otherwise the free-text unit; the resource type argument is computed again
        // from the flag.
        addNewTeamTacticCall = RestClient.getClient().CreateTeamTacticV4(getActivity().getIntent().getExtras().getString("accessToken"),
                tacticTitle.getText().toString(),
                tacticDescription.getText().toString(),
                teamId,
                dueDateSet,
                startDateSet,
                ownerid,
                targetValueBigDecimal,
                tacticDefinitionValue,
                tacticConditionValue,
                argsReceived.getBoolean("isTimedResource") ?
                        units.get(unitTypeSpinner.getSelectedItemPosition() - 1).getDefinition() : tacticUnit.getText().toString(),
                argsReceived.getBoolean("isTimedResource") ? 2 : 1,
                false,
                resourcePoolId,
                resourceName,
                resourcePrice,
                contractTypeId,
                contractTypeValue);

        //enqueue the call in a queue
        APIHelper.enqueueWithRetry(addNewTeamTacticCall, 3, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Unlike the beneficiary path, success also raises
                    // AllTeamsFragment.isTeamModified.
                    AllTeamsFragment.isTeamModified = true;

                    isTacticAdded = true;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tactic", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    if (HomeActivity.isTacticAddedFromFAB) {
                        HomeActivity.isTacticAddedFromFAB = false;
                        openTacticsView();
                    }

                } else if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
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

    /**
     * Opens the tactics list for the same beneficiary or team, passing the current ownerid and
     * ownerName, which can differ from the originals because those fields are public. Offline, it
     * shows the network dialog instead.
     */
    private void openTacticsView() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            Bundle bundle = new Bundle();
            if (argsReceived.getInt("beneficiaryId") != 0) {
                bundle.putInt("beneficiaryId", beneficiaryId);
                bundle.putString("beneficiaryName", beneficiaryName);
                bundle.putInt("beneficiaryOwnerId", ownerid);
                bundle.putString("beneficiaryOwnerName", ownerName);
                bundle.putString("tacticLabel", tacticLabelValue);
            } else if (argsReceived.getInt("teamId") != 0) {
                bundle.putInt("teamId", teamId);
                bundle.putString("teamName", teamName);
                bundle.putInt("teamOwnerId", ownerid);
                bundle.putString("teamOwnerName", ownerName);
                bundle.putString("tacticLabel", tacticLabelValue);
            }
            // The list screen receives User set to -1 in every case.
            bundle.putInt("User", -1);
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTacticsFragment(), bundle);
            }
        }
    }

    /**
     * On attach to activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The create requests are cancelled in onDetach, onDestroyView and onDestroy; cancelling an
     * already finished or cancelled call changes nothing, so the repetition has no further effect.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (addNewBeneficiaryTacticCall != null)
            addNewBeneficiaryTacticCall.cancel();

        if (addNewTeamTacticCall != null)
            addNewTeamTacticCall.cancel();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the view also hides the host's progress dialog, so a pending submit does not
        // leave it showing.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        if (addNewBeneficiaryTacticCall != null)
            addNewBeneficiaryTacticCall.cancel();

        if (addNewTeamTacticCall != null)
            addNewTeamTacticCall.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewBeneficiaryTacticCall != null)
            addNewBeneficiaryTacticCall.cancel();

        if (addNewTeamTacticCall != null)
            addNewTeamTacticCall.cancel();
    }
    /**
     * Loads the default resource pools with a plain enqueue, without retries; on success it stores
     * them and fills the unit price, and a failure leaves default_pools null.
     */
    private void getDefaultPools() {
        RestClient.getClient().GetAllDefaultResourcePools(
                getActivity().getIntent().getExtras().getString("accessToken")).enqueue(new Callback<List<ResourcePoolDAO>>() {

            @Override
            public void onResponse(Call<List<ResourcePoolDAO>> call, Response<List<ResourcePoolDAO>> response) {

                if (response.isSuccessful()) {

                    // The list is replaced, not appended to, so each successful load holds exactly
                    // the returned pools.
                    if (response.body() != null) {
                        default_pools = new ArrayList<ResourcePoolDAO>();
                        default_pools.addAll(response.body());
                        UpdateUnitPrice();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResourcePoolDAO>> call, Throwable t) {

            }
        });
    }
    /**
     * Returns the first non-null pool whose resource type equals the one asked for; a timed
     * resource asks for type 2.
     */
    private ResourcePoolDAO GetCreatingPoolInformation(int resourceType) {

        //Get added default resources

        if (default_pools != null && default_pools.size() > 0) {
            for (ResourcePoolDAO pool : default_pools) {
                if (pool != null) {
                    if (pool.getResourceTypeId() == resourceType) {
                        return pool;
                    }
                }
            }

        } else {
            return null;
        }
        return null;

    }

    /**
     * Overwrites the unit price field with the matching pool's price, including anything typed
     * before the pools arrived; without a matching pool the field is left alone.
     */
    private void UpdateUnitPrice() {
        int resourceType = argsReceived.getBoolean("isTimedResource") ? 2 : 1;
        ResourcePoolDAO pool = GetCreatingPoolInformation(resourceType);
        if (pool != null) {
            tactic_unit_price.setText("" + pool.getPricePerUnit());
        }
    }
}
