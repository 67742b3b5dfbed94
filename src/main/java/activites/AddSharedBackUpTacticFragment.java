/*
 * Builds the screen where the user creates a tactic for either a beneficiary or a team, running
 * inside HomeActivity and reusing its toolbar, progress dialog and fragment back stack.
 * onCreateView reads the arguments to choose the target, owner and default dates, then wires
 * spinners, text watchers and date pickers. Those widgets flip a set of boolean flags that
 * brighten the toolbar's done icon to full opacity when every field is filled and dim it to 0.8
 * otherwise. Tapping the icon runs addNewTactic, which validates and calls one of two REST request
 * builders. ResourceType (1 typed unit, 2 time unit, 3 resource pool) decides which unit widgets
 * show and which team endpoint is called.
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
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

import uicomponents.CustomEditTextWatcher;
import uicomponents.CustomSnackBar;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.CustomTextViewWatcher;
import uicomponents.DatePickerDialog;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class AddSharedBackUpTacticFragment extends Fragment {

    View view_resourec_time_separator;
    FrameLayout frame_resourec_time;
    LinearLayout resource_pool_row;
    CustomTextView HeaderTitle, unit_lable;
    CustomEditTextWatcher tacticTitle;
    /**
     * Public so code outside this class can reach them; resource_pool's tag holds the chosen
     * ResourcePoolDAO, which addNewTactic and AddNewTeamTacticWebApi read back as the pool
     * selection.
     */
    public CustomTextViewWatcher OwnerName, resource_pool;

    CustomTextViewWatcher tacticDueDate, tacticStartDate, tactic_unit_price;
    CustomEditTextWatcher tacticDescription;
    CustomEditTextWatcher targetValue;
    Spinner tacticCondition;
    Spinner tacticDefinition;

    AutoCompleteTextView tacticUnit;

    /**
     * Kept after onCreateView because openTacticsView reads it again to decide whether to send
     * beneficiary or team keys.
     */
    Bundle argsReceived;
    /**
     * Shown as the toolbar title and prefixed to the whitespace-only title warning, so it reads as
     * part of a sentence.
     */
    String tacticLabelValue;

    int beneficiaryId, beneficiaryOwnerId;
    String beneficiaryName, beneficiaryOwnerName;

    int teamId, teamOwnerId;
    String teamName, teamOwnerName;

    String headerTitle;

    /**
     * Static so other classes can still read the outcome after this fragment has been popped;
     * onCreateView resets it to false and a successful create sets it to true.
     */
    public static Boolean isTacticAdded = false;

    Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;

    /**
     * Kept in fields so the lifecycle callbacks at the end of the class can cancel whichever
     * request is still pending.
     */
    Call<ResponseBody> addNewBeneficiaryTacticCall = null;
    Call<ResponseBody> addNewTeamTacticCall = null;

    /**
     * These Date fields start from CalendarUtil's defaults even when project dates arrive in the
     * arguments; only the picker callback replaces them. The picker's start-before-due comparison
     * uses these fields.
     */
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime(), dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    /**
     * Seed the year, month and day shown when each date picker opens; onDateSet keeps them in step
     * with the chosen dates.
     */
    Calendar startDatesCalendar, dueDatesCalendar;
    /**
     * Date strings in the API format, sent as-is in both create requests and re-parsed by
     * addNewTactic for its order check.
     */
    String dueDateSet = null, startDateSet = null;
    /**
     * Owner sent with the create request and passed on to the tactics list; it starts as the
     * beneficiary's or team's owner.
     */
    public int ownerid = 0;
    public String ownerName = null;

    private boolean isTargetValueEntered = false;

    ArrayList<String> suggestions = new ArrayList<>();
    ArrayAdapter<String> tacticUnitAdapter;
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;

    /**
     * Once a start date on or after the due date is picked this becomes false; only
     * UpdateResoucePool sets it back to true.
     */
    private boolean isStartDateBeforeDueDate = true;
    private boolean isTitleEntered = false;
    /**
     * The two date flags start true because both dates begin with valid defaults; the picker sets
     * isStartDateSelected to false when the start is not strictly before the due date.
     */
    private boolean isStartDateSelected = true;
    private boolean isDueDateSelected = true;
    /**
     * Together with isTitleEntered and isTargetValueEntered these decide the done icon's opacity;
     * they change only the icon's look, since the click always reaches addNewTactic.
     */
    private boolean isDefinitionEntered = false;
    private boolean isConditionEntered = false;
    /**
     * Holds the spinner position as chosen, so with the default row at position 0 the values are 1
     * to 3.
     */
    int tacticDefinitionValue;
    /**
     * Holds the server code after the remapping in the condition listener, not the spinner
     * position.
     */
    int tacticConditionValue;
    /**
     * 1 means a free-text unit, 2 a time unit from the spinner, 3 a resource pool whose own type
     * decides the unit; any other value shows neither unit widget at start.
     */
    private int ResourceType = 0;
    String projectDueDate;
    String projectStartDate;


    /**
     * Filled by setupSpinnerUnit; spinner positions are one ahead of these indexes, as the
     * get(position - 1) calls when submitting show.
     */
    List<Definition> units = new ArrayList<Definition>();
    private Spinner unitTypeSpinner;

    public AddSharedBackUpTacticFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds views and defaults in a fixed order: arguments first, because the header, owner, dates
     * and ResourceType visibility all depend on them, then widgets, then listeners and the first
     * unit-suggestion request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_new_share_tactic, container, false);
        // The project dates bound the defaults below; when they are absent CalendarUtil's defaults
        // are used instead.
        argsReceived = getArguments();
        if (argsReceived != null) {
            projectStartDate = argsReceived.getString("teamStartDate");
            projectDueDate = argsReceived.getString("teamDueDate");
            ResourceType = argsReceived.getInt("ResourceType");
        }

        // Hides any progress dialog the previous screen left showing.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        // A beneficiary id wins when both ids are present; with neither, the header, owner and
        // label stay null.
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
            headerTitle = beneficiaryName;
            ownerid = beneficiaryOwnerId;
            ownerName = beneficiaryOwnerName;
            tacticLabelValue = argsReceived.getString("tacticLabel");
        } else if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
            teamOwnerName = argsReceived.getString("teamOwnerName");
            teamOwnerId = argsReceived.getInt("teamOwnerId");
            headerTitle = teamName;
            ownerid = teamOwnerId;
            ownerName = teamOwnerName;
            tacticLabelValue = argsReceived.getString("tacticLabel");
        }

        resource_pool_row=(LinearLayout)rootView.findViewById(R.id.resource_pool_row);

        view_resourec_time_separator=rootView.findViewById(R.id.view_resourec_time_separator);
        frame_resourec_time=(FrameLayout)rootView.findViewById(R.id.frame_resourec_time);

        HeaderTitle = (CustomTextView) rootView.findViewById(R.id.header_title);
        unit_lable = (CustomTextView) rootView.findViewById(R.id.unit_lable);
        unitTypeSpinner = (Spinner) rootView.findViewById(R.id.unit_type);
        OwnerName = (CustomTextViewWatcher) rootView.findViewById(R.id.owner_name);
        resource_pool = (CustomTextViewWatcher) rootView.findViewById(R.id.resource_pool);

        tacticUnit = (AutoCompleteTextView) rootView.findViewById(R.id.key_result_unit);
        tactic_unit_price = (CustomTextViewWatcher) rootView.findViewById(R.id.tactic_unit_price);
        targetValue = (CustomEditTextWatcher) rootView.findViewById(R.id.tactic_target_value_edit_text_shared);
        tacticTitle = (CustomEditTextWatcher) rootView.findViewById(R.id.tactic_title_shared);
        tacticDueDate = (CustomTextViewWatcher) rootView.findViewById(R.id.tactic_due_date);
        tacticStartDate = (CustomTextViewWatcher) rootView.findViewById(R.id.tactic_creation_date);
        tacticDescription = (CustomEditTextWatcher) rootView.findViewById(R.id.tactic_description_shared);
        tacticCondition = (Spinner) rootView.findViewById(R.id.tactic_condition);
        tacticDefinition = (Spinner) rootView.findViewById(R.id.tactic_definition);

        // Cleared on each view creation so a result left from an earlier visit is not read as a
        // new success.
        isTacticAdded = false;


        HeaderTitle.setText(headerTitle);
        OwnerName.setText(ownerName);
        OwnerName.setOnClickListener(selectOwnerListener);
        resource_pool.setOnClickListener(selectPoolListener);

        // The adapter is backed by the suggestions list itself, so updateSuggestions fills that
        // same list.
        tacticUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
        tacticUnit.setAdapter(tacticUnitAdapter);
        // Restricts the keyboard to digits and a decimal point; the BigDecimal parse on submit
        // still catches other text.
        targetValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        dueDateSet = CalendarUtil.getInstance().getDueDateDefaultString();

        // The due date string and calendar come from the project's due date when given, otherwise
        // from the default; the start date follows the same rule below.
        dueDateSet = projectDueDate == null ? CalendarUtil.getInstance().getDueDateDefaultString() : projectDueDate;
        dueDatesCalendar = Calendar.getInstance();
        dueDatesCalendar.setTime(projectDueDate != null ? CalendarUtil.getInstance().getDate(projectDueDate) : CalendarUtil.getInstance().getDueDateDefaultDate().getTime());
        tacticDueDate.setText(CalendarUtil.getInstance().getDueDateDefaultValueWithTextColor(dueDatesCalendar));

        startDateSet = projectStartDate == null ? CalendarUtil.getInstance().getStartDateDefaultString() : projectStartDate;
        startDatesCalendar = Calendar.getInstance();
        startDatesCalendar.setTime(projectStartDate != null ? CalendarUtil.getInstance().getDate(projectStartDate) : CalendarUtil.getInstance().getStartDateDefaultDate().getTime());
        tacticStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValueWithoutTextColor(startDatesCalendar));

        // The spinners must exist before UpateView attaches listeners whose flags they also
        // change, and AddToolBar runs first so the done icon starts dimmed.
        AddToolBar();
        setupSpinnerUnit();
        setupSpinnerCondition();
        setupSpinnerDefinition();
        updateSuggestions();
        UpateView();


        // The resource pool row appears only for pool-based tactics; for other types the tag stays
        // null and the pool check in addNewTactic is skipped.
        if(ResourceType==3){
            resource_pool_row.setVisibility(View.VISIBLE);
        }else {
            resource_pool_row.setVisibility(View.GONE);
        }



        return rootView;
    }

    private void setupUnitTypeSpinner() {
        List<String> workingDays = new ArrayList<>();
        workingDays.add("Days");
        workingDays.add("Hours");
        workingDays.add("Minutes");
    }

    /**
     * Requests every unit name by sending an empty Name filter, with the access token taken from
     * the host activity's intent extras, the same token the create requests use.
     */
    public void updateSuggestions() {

        HashMap<String, String> MapParamsCreateTeam = new HashMap<>();
        MapParamsCreateTeam.put("Name", "");
        getSearchUnitSuggestions = RestClient.getClient().searchUnits(getActivity().getIntent().getExtras().getString("accessToken"), MapParamsCreateTeam);
        APIHelper.enqueueWithRetry(getSearchUnitSuggestions, 3, new Callback<java.util.ArrayList<SelectListItem>>() {
            @Override
            public void onResponse(Call<java.util.ArrayList<SelectListItem>> call, Response<java.util.ArrayList<SelectListItem>> response) {
                // The list is cleared only on a successful response; on failure or an error status
                // the earlier suggestions stay.
                if (response.isSuccessful()) {
                    suggestions.clear();
                    // An empty body leaves the list cleared, so no suggestions appear.
                    if (response.body().size() > 0) {
                        for (SelectListItem item : response.body())
                            suggestions.add(item.getName());

                        if (isAdded()) {
                            tacticUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
                            tacticUnitAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<java.util.ArrayList<SelectListItem>> call, Throwable t) {

            }
        });
    }

    /**
     * Order matters: the position chosen in the definition spinner is sent as the definition
     * value, so reordering this list changes what the server receives.
     */
    private List<Definition> createDefinitionValues() {
        List<Definition> DefinitionList = new ArrayList<Definition>();
        Definition firstValue = new Definition(getString(R.string.sum));
        DefinitionList.add(firstValue);

        Definition secondValue = new Definition(getString(R.string.average));
        DefinitionList.add(secondValue);
        Definition thirdValue = new Definition(getString(R.string.last_value));
        DefinitionList.add(thirdValue);
        return DefinitionList;
    }

    /**
     * Order matters: the condition listener maps positions to server codes by position, so
     * reordering this list requires changing that switch too.
     */
    private List<Condition> createConditionValues() {
        List<Condition> conditionValuelist = new ArrayList<Condition>();
        Condition firstValue = new Condition(getString(R.string.more_than));
        conditionValuelist.add(firstValue);
        Condition secondValue = new Condition(getString(R.string.equal_to));
        conditionValuelist.add(secondValue);
        Condition thirdValue = new Condition(getString(R.string.less_than));
        conditionValuelist.add(thirdValue);
        return conditionValuelist;
    }

    /**
     * The three time units, in the order UpdateResoucePool and AddNewTeamTacticWebApi index:
     * position 1 is days, 2 hours, 3 the third string.
     */
    private void setupSpinnerUnit() {
        units = new ArrayList<Definition>();
        Definition u1 = new Definition(getString(R.string.days));

        units.add(u1);

        Definition u2 = new Definition(getString(R.string.hours));

        units.add(u2);

        Definition u3 = new Definition(getString(R.string.mints));

        units.add(u3);

        // The adapter is set only while attached because building it needs the activity; the
        // listeners below are attached either way.
        if (isAdded()) {
            KeyResultDefinitionAdapter spinnerAdapter = new KeyResultDefinitionAdapter(getActivity(),
                    R.layout.resource_unit_drop_down_view, R.layout.key_result_condition_selected_view_shared, units);
            spinnerAdapter.setIsUnit(true);
            CustomSpinner customSpinner = new CustomSpinner(spinnerAdapter, R.layout.spinner_default_row_unit, getActivity());
            unitTypeSpinner.setAdapter(customSpinner);
            // Selects position 2, which maps to units index 1 (hours), the same fallback
            // UpdateResoucePool uses for an unknown unit.
            unitTypeSpinner.setSelection(2);

        }

        // Closes the soft keyboard when the spinner is touched; returning false lets the spinner
        // still handle the touch and open.
        unitTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        unitTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       android.view.View v, int position, long id) {

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Sets up the definition spinner; its listener records the chosen position and updates
     * isDefinitionEntered and the done icon.
     */
    private void setupSpinnerDefinition() {
        List<Definition> definitionValues = createDefinitionValues();

        if (isAdded()) {
            KeyResultDefinitionAdapter spinnerAdapter = new KeyResultDefinitionAdapter(getActivity(),
                    R.layout.key_result_definition_drop_down_view, R.layout.key_result_definition_selected_view, definitionValues);
            CustomSpinner customSpinner = new CustomSpinner(spinnerAdapter, R.layout.spinner_default_row_definition, getActivity());
            tacticDefinition.setAdapter(customSpinner);
            // Starts on position 1, the first definition, so a value is set without user action
            // once the listener receives the selection.
            tacticDefinition.setSelection(1);
        }

        tacticDefinition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        tacticDefinition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       android.view.View v, int position, long id) {


                // Position 0 counts as no choice: it clears the flag and dims the icon.
                if (position != 0) {
                    tacticDefinitionValue = position;
                    isDefinitionEntered = true;
                    // Brightens the icon only when all six flags are set; a missing field leaves
                    // the icon as it was.
                    if (isTitleEntered && isStartDateSelected && isDueDateSelected && isConditionEntered && isTargetValueEntered) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);
                        }
                    }
                } else {
                    isDefinitionEntered = false;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Sets up the condition spinner; the adapter gets -1 as its last argument, and its listener
     * turns the position into the code the server expects.
     */
    private void setupSpinnerCondition() {
        List<Condition> conditionValues = createConditionValues();

        if (isAdded()) {
            KeyResultConditionAdapter spinnerAdapter = new KeyResultConditionAdapter(getActivity(),
                    R.layout.key_result_condition_drop_down_view, R.layout.key_result_condition_selected_view_shared, conditionValues, -1);
            CustomSpinner customSpinner = new CustomSpinner(spinnerAdapter, R.layout.spinner_default_row_condition, getActivity());
            tacticCondition.setAdapter(customSpinner);
            // Starts on position 3, which the switch below turns into condition code 1.
            tacticCondition.setSelection(3);
        }

        tacticCondition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        tacticCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       android.view.View v, int position, long id) {


                if (position != 0) {
                    // Maps the displayed position to the condition value sent to the server
                    tacticConditionValue = position;
                    // Positions 1, 2 and 3 become codes 2, 3 and 1; for example position 2, the
                    // second condition string, is sent as 3. Any other position would be sent
                    // unchanged.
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
                    if (isTitleEntered && isStartDateSelected && isDueDateSelected && isDefinitionEntered && isTargetValueEntered) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);
                        }
                    }
                } else {
                    isConditionEntered = false;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }


    /**
     * Opens a date picker seeded from the matching calendar; the callback stores the picked date
     * as an API string and a Date, shows it in display format, and then compares start with due to
     * update the flags and the done icon.
     */
    public void showDatePicker(final TextView editText, final boolean isDueDate, final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String result) {
                // The raw string is stored before parsing, so if parsing fails the string changes
                // while the Date field and calendar keep their earlier values.
                if (isDueDate)
                    dueDateSet = result;
                else
                    startDateSet = result;
                // toBeSentFormat must match the string the dialog returns; a mismatch only prints
                // the exception and leaves the Date fields unchanged.
                try {
                    if (isDueDate) {
                        dueDate = toBeSentFormat.parse(result);
                        dueDatesCalendar.setTime(dueDate);
                    } else {
                        startDate = toBeSentFormat.parse(result);
                        startDatesCalendar.setTime(startDate);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Picking a date always marks that date as selected, even when it breaks the
                // start-before-due order checked next.
                if (isDueDate) {
                    isDueDateSelected = true;
                    if (isAdded()) {
                        SpannableString newValue = new SpannableString(String.format("%s%s", "", textViewFormat.format(dueDate)));
                        newValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        newValue.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, newValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(textViewFormat.format(dueDate));
                    }
                } else {
                    isStartDateSelected = true;
                    if (isAdded()) {
                        SpannableString newValue = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                        newValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        newValue.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, newValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(textViewFormat.format(startDate));
                    }
                }


                // Date.before is strict: a start and due on the same day take the else branch, so
                // the start is flagged and shaken, while addNewTactic lets equal dates through.
                if (startDate != null && dueDate != null) {
                    // The icon is brightened here when only the title is entered; the other flags
                    // are not checked on this path.
                    if (startDate.before(dueDate)) {
                        if (isTitleEntered) {
                            isStartDateSelected = true;
                            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);
                            }
                        }
                        // After an earlier out-of-order pick, the start date text is set again
                        // once the order is valid.
                        if (!isStartDateBeforeDueDate) {
                            if (isAdded()) {
                                SpannableString newValue = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                                newValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                newValue.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, newValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tacticStartDate.setText(textViewFormat.format(startDate));
                            }
                        }

                    } else {
                        // Marks the start date invalid and dims the icon, but the user can still
                        // tap it because submission runs its own date check.
                        isStartDateSelected = false;

                        if (isAdded()) {
                            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            }
                            SpannableString newValue = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                            newValue.setSpan(new ForegroundColorSpan(Color.RED), 0, newValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tacticStartDate.setText(textViewFormat.format(startDate));
                            isStartDateBeforeDueDate = false;
                            YoYo.with(Techniques.Shake).duration(500).playOn(tacticStartDate);
                        }

                    }
                }
            }
        };

        // Only one branch runs, chosen by isDueDate; when its calendar is null no dialog opens.
        if (isDueDate && dueDatesCalendar != null) {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dateSetListener, dueDatesCalendar.get(Calendar.YEAR), dueDatesCalendar.get(Calendar.MONTH), dueDatesCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(true);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.vibrate(false);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            // This later setThemeDark(false) is the setting in effect, overriding the earlier
            // true.
            datePickerDialog.setThemeDark(false);
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
            if (isAdded()) {
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        } else if (!isDueDate && startDatesCalendar != null) {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dateSetListener, startDatesCalendar.get(Calendar.YEAR), startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(true);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.vibrate(false);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setThemeDark(false);
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
            if (isAdded()) {
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        }
    }

    /**
     * Takes over HomeActivity's toolbar: hides the overflow and hierarchy buttons, titles it with
     * the tactic label, and shows a done icon at 0.8 opacity that submits through listener and a
     * close icon that runs onBackButtonPressed.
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
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Replaces this screen with a user picker on the back stack, tagging the request as an owner
     * update from AddTactic; this fragment's view is torn down meanwhile, so its fields carry the
     * state.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (isAdded()) {

                Bundle param = new Bundle();
                param.putBoolean("isOwnerUpdate", true);
                param.putString("fragmentType", "AddTactic");
                Fragment fragment = UserSelectionFragment.newInstance();
                fragment.setArguments(param);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, fragment)
                        .addToBackStack(null)
                        .commit();

            }
        }
    };

    /**
     * Opens the resource pool picker the same way, tagged AddRPTactic; the pool comes back through
     * UpdateResoucePool.
     */
    View.OnClickListener selectPoolListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (isAdded()) {

                Bundle param = new Bundle();
                param.putBoolean("isOwnerUpdate", true);
                param.putString("fragmentType", "AddRPTactic");
                Fragment fragment = ReourcePoolSelectionFragment.newInstance();
                fragment.setArguments(param);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, fragment)
                        .addToBackStack(null)
                        .commit();

            }
        }
    };

    /**
     * Runs on each tap of the done icon regardless of its opacity; addNewTactic does its own
     * validation.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                addNewTactic();

            }
        }
    };

    /**
     * Offline, the screen stays and a network dialog shows instead of navigating back.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded()) {
                // Pops only when there is something on the back stack, then resets the shared done
                // icon to full opacity with no image so the next screen does not inherit it.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }
            }
        }
    }

    /**
     * Checks run in this order and stop at the first failure: resource pool (only for ResourceType
     * 3), title, unit price, date order, then connectivity. Submission goes through
     * AddNewBeneficiaryTacticWebApi when beneficiaryId is set, otherwise AddNewTeamTacticWebApi.
     */
    private void addNewTactic() {


        // Read once here so the pool check below and AddNewTeamTacticWebApi see the same
        // selection.
        ResourcePoolDAO dao = (ResourcePoolDAO) resource_pool.getTag();

        // A missing pool blocks submission only for ResourceType 3; AddNewTeamTacticWebApi relies
        // on this check before reading the pool.
        if(dao == null && ResourceType==3){
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please select Resource pool", "Ok", null, null, null);
            return;
        }

        // An empty title is rejected, but a whitespace-only title passes this length check.
        if (tacticTitle.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide title", "Ok", null, null, null);
            return;
        }

        if (tactic_unit_price.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide Unit price", "Ok", null, null, null);
            return;
        }

        // Both strings go through CalendarUtil.getDueDate before comparing; the check rejects only
        // a due date strictly before the start, so equal dates pass.
        if (dueDate != null && startDateSet != null) {
            Date validateDueDate = CalendarUtil.getDueDate(dueDateSet, false);
            Date validateStartDate = CalendarUtil.getDueDate(startDateSet, true);

            if (validateDueDate.before(validateStartDate)) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Due date should be after start date", "Ok", null, null, null);
                return;
            }
        }
        // The progress dialog shows before the request is built, so every early return in the two
        // web methods hides it again.
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }

            // The beneficiary path wins whenever beneficiaryId was set in onCreateView; otherwise
            // the team path runs, even when no team id was given.
            if (beneficiaryId != 0) {
                AddNewBeneficiaryTacticWebApi();
            } else {
                AddNewTeamTacticWebApi();
            }
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
    }

    /**
     * Builds the beneficiary create request from the form and sends it; the unit is sent as typed
     * text with no unit type or pool data.
     */
    public void AddNewBeneficiaryTacticWebApi() {
        BigDecimal tacticTargetValue = BigDecimal.ZERO;

        // An empty field sends zero; for example 12.5 is sent as 12.5, while text such as 1.2.3
        // throws, shows a toast, hides the dialog and sends nothing.
        if (targetValue.getText().length() != 0) {
            try {
                tacticTargetValue = new BigDecimal(targetValue.getText().toString());
            } catch (NumberFormatException e) {
                if (isAdded()) {
                    CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.target_value_cannot_contain_characters_other_than_0_9));
                    ((HomeActivity) getActivity()).hideDialog();
                }
                return;
            }

        }


        // The definition and condition values come from the spinner listeners, so they hold
        // whatever was last selected, including the starting selections.
        addNewBeneficiaryTacticCall = RestClient.getClient().createBeneficaryTactic(
                getActivity().getIntent().getExtras().getString("accessToken"),
                tacticTitle.getText().toString(), tacticDescription.getText().toString(), beneficiaryId, dueDateSet, startDateSet, ownerid, tacticTargetValue, tacticDefinitionValue, tacticConditionValue, tacticUnit.getText().toString());

        APIHelper.enqueueWithRetry(addNewBeneficiaryTacticCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {

                // On success the result flag is set before the isAdded check, so it is recorded
                // even if the fragment has already detached.
                if (response.isSuccessful()) {
                    isTacticAdded = true;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tactic", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    // When the tactic was started from the floating button, the flag is cleared so
                    // it acts once, and the tactics list opens after this screen has been popped.
                    if (HomeActivity.isTacticAddedFromFAB) {
                        HomeActivity.isTacticAddedFromFAB = false;
                        openTacticsView();
                    }

                } else {
                    // A non-success status only hides the dialog; no message is shown and the form
                    // stays filled.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }


                }
            }

            // A transport failure is handled the same way: the dialog closes silently.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }

            }

        });
    }

    /**
     * Works out the unit, unit type and pool fields from ResourceType, parses the target value,
     * then calls the plain team endpoint for types 1 and 2 or the V4 endpoint with pool data for
     * type 3.
     */
    public void AddNewTeamTacticWebApi() {

        int unitType = 0;
        boolean isPooledResourceType = false;
        String unit = "";
        int poolId = 0;
        String poolName = "";
        String unitPrice = "";
        String poolContractTypeId = "";
        String poolContractTypeValue = "";

        // For ResourceType 3 addNewTactic has already returned when this tag is null, so the pool
        // branch below always has a pool.
        ResourcePoolDAO dao = (ResourcePoolDAO) resource_pool.getTag();

        // Type 1 needs a typed unit; an empty one shows a message and hides the progress dialog
        // that addNewTactic opened.
        if(ResourceType==1){
            unit = tacticUnit.getText().toString();
            if (unit == null || unit.length() == 0) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Unit", "Please provide unit.", "Ok", null, null, null);
                ((HomeActivity) getActivity()).hideDialog();
                return;
            }
            unitType = 1;

        }else if(ResourceType==2){
            // Spinner positions start at 1 for days, so for example position 3 reads units index
            // 2, the third time unit, and sends unit type 2.
            unit = units.get(unitTypeSpinner.getSelectedItemPosition()  - 1 ).getDefinition();
            unitType = 2;
        }else if(ResourceType==3){
            if (dao!=null){
                // A pool's resource type 1 behaves like ResourceType 1 (typed unit required); any
                // other pool type takes the time unit from the spinner.
                if(dao.getResourceTypeId()==1){
                    unit = tacticUnit.getText().toString();
                    if (unit == null || unit.length() == 0) {
                        AlertDialogUtil.getInstance().showMessage(getActivity(), "Unit", "Please provide unit.", "Ok", null, null, null);
                        ((HomeActivity) getActivity()).hideDialog();
                        return;
                    }
                    unitType = 1;
                } else {
                    // Time based
                    unit = units.get(unitTypeSpinner.getSelectedItemPosition() - 1).getDefinition();
                    unitType = 2;
                }

                // The pool fields stay at their empty defaults for types 1 and 2 and are filled
                // only here.
                isPooledResourceType = true;
                poolId =  dao.getResourcePoolId();
                poolName = dao.getResourceName();
                unitPrice =  tactic_unit_price.getText().toString();
                // The contract type id is turned into a string by concatenating with an empty
                // string.
                poolContractTypeId =  "" + dao.getContractTypeId();
                poolContractTypeValue =  dao.getContractTypeValue();
            }
        }


        // Parsed after the unit checks, so a missing unit is reported before a malformed target
        // value.
        BigDecimal tacticTargetValue = BigDecimal.ZERO;
        if (targetValue.getText().length() != 0) {
            try {
                tacticTargetValue = new BigDecimal(targetValue.getText().toString());
            } catch (NumberFormatException e) {
                if (isAdded()) {
                    CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.target_value_cannot_contain_characters_other_than_0_9));
                    ((HomeActivity) getActivity()).hideDialog();
                }
                return;
            }
        }

        // ResourceType 3 uses the V4 endpoint, which also takes the pool id, name, unit price and
        // contract fields.
        if (ResourceType ==1 || ResourceType ==2) {
            addNewTeamTacticCall = RestClient.getClient().createTeamTactic(getActivity().getIntent().getExtras().getString("accessToken"), tacticTitle.getText().toString(), tacticDescription.getText().toString(), teamId, dueDateSet, startDateSet, ownerid, tacticTargetValue, tacticDefinitionValue, tacticConditionValue, unit, unitType);
        }
        else if(ResourceType ==3 ) {
            addNewTeamTacticCall = RestClient.getClient().CreateTeamTacticV4(getActivity().getIntent().getExtras().getString("accessToken"), tacticTitle.getText().toString(), tacticDescription.getText().toString(), teamId, dueDateSet, startDateSet, ownerid, tacticTargetValue, tacticDefinitionValue, tacticConditionValue, unit, unitType, isPooledResourceType, poolId, poolName, unitPrice, poolContractTypeId, poolContractTypeValue);
        }

        // Success handling matches the beneficiary path, with one addition: teams are marked
        // modified so the teams list can react to the new tactic.
        APIHelper.enqueueWithRetry(addNewTeamTacticCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    AllTeamsFragment.isTeamModified = true;
                    isTacticAdded = true;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tactic", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    // Clearing the FAB flag before opening the list means a second response cannot
                    // open it twice.
                    if (HomeActivity.isTacticAddedFromFAB) {
                        HomeActivity.isTacticAddedFromFAB = false;
                        openTacticsView();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            // Failure only closes the dialog; the user stays on the filled form.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }


    /**
     * Opens the tactics list for the same beneficiary or team, using the current ownerid and
     * ownerName, which may differ from the owner in the arguments.
     */
    private void openTacticsView() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            Bundle result = new Bundle();
            // Checks the arguments rather than the fields so the same key set that opened this
            // screen is passed on.
            if (argsReceived.getInt("beneficiaryId") != 0) {
                result.putInt("beneficiaryId", beneficiaryId);
                result.putString("beneficiaryName", beneficiaryName);
                result.putInt("beneficiaryOwnerId", ownerid);
                result.putString("beneficiaryOwnerName", ownerName);
                result.putString("tacticLabel", tacticLabelValue);
            } else if (argsReceived.getInt("teamId") != 0) {
                result.putInt("teamId", teamId);
                result.putString("teamName", teamName);
                result.putInt("teamOwnerId", ownerid);
                result.putString("teamOwnerName", ownerName);
                result.putString("tacticLabel", tacticLabelValue);
            }
            // User is always set to -1 for this navigation.
            result.putInt("User", -1);
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTacticsFragment(), result);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The pending create requests are cancelled in onDetach, onDestroyView and onDestroy, so a
     * request cannot outlive whichever callback runs first; the suggestions request is not
     * cancelled here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (addNewBeneficiaryTacticCall != null) {
            addNewBeneficiaryTacticCall.cancel();
        }
        if (addNewTeamTacticCall != null) {
            addNewTeamTacticCall.cancel();
        }
    }

    /**
     * Hides the progress dialog as well, since the view is going away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (addNewBeneficiaryTacticCall != null) {
            addNewBeneficiaryTacticCall.cancel();
        }
        if (addNewTeamTacticCall != null) {
            addNewTeamTacticCall.cancel();
        }
    }

    /**
     * Cancels the create requests here too, so they are stopped when the fragment itself is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewBeneficiaryTacticCall != null) {
            addNewBeneficiaryTacticCall.cancel();
        }
        if (addNewTeamTacticCall != null) {
            addNewTeamTacticCall.cancel();
        }
    }

    /**
     * Applies a chosen pool: stores it as resource_pool's tag, fills the name, description, unit
     * price and unit, and shows either the typed unit field or the time unit spinner by the pool's
     * resource type; a null pool changes nothing.
     */
    public void UpdateResoucePool(ResourcePoolDAO dao){

        // The title, definition and condition flags are cleared and the date flags set, so the
        // done icon stays dim until those fields are set again; isTargetValueEntered keeps its
        // value.
        if(dao!=null){
            isStartDateBeforeDueDate = true;
            isStartDateSelected = true;
            isDueDateSelected = true;
            isTitleEntered = false;
            isDefinitionEntered = false;
            isConditionEntered = false;

            resource_pool.setTag(dao);
            resource_pool.setText(dao.getResourceName());
            tacticDescription.setText(dao.getDescription());
            // The price is shown as text, and addNewTactic later rejects submission only if this
            // text is empty.
            tactic_unit_price.setText(""+dao.getPricePerUnit());

            unit_lable.setVisibility(View.VISIBLE);
            view_resourec_time_separator.setVisibility(View.VISIBLE);

            // A pool's type 1 shows the typed unit field with the pool's unit and hides the time
            // frame; type 2 does the opposite; any other type leaves visibility unchanged.
            if(dao.getResourceTypeId()==1){

                tacticUnit.setVisibility(View.VISIBLE);
                tacticUnit.setText(dao.getUnit());

                frame_resourec_time.setVisibility(View.GONE);

            } else if(dao.getResourceTypeId()==2){
                frame_resourec_time.setVisibility(View.VISIBLE);
                tacticUnit.setVisibility(View.GONE);

                // Matches the pool's unit to the localized strings: days gives position 1, hours
                // 2, the third string 3, and anything else, including null, falls back to hours at
                // position 2.
                if(dao.getUnit()!=null && dao.getUnit().equals(getString(R.string.days))){
                    unitTypeSpinner.setSelection(1);
                } else if(dao.getUnit()!=null && dao.getUnit().equals(getString(R.string.hours))){
                    unitTypeSpinner.setSelection(2);
                } else if(dao.getUnit()!=null && dao.getUnit().equals(getString(R.string.mints))){
                    unitTypeSpinner.setSelection(3);
                } else{
                    unitTypeSpinner.setSelection(2);
                }

            }
        }

    }

    /**
     * Sets the starting visibility for types 1 and 2 and attaches all text watchers and date click
     * handlers; for type 3 the unit widgets keep their layout defaults until UpdateResoucePool
     * sets them.
     */
    public void UpateView() {

        if (ResourceType == 1){
            view_resourec_time_separator.setVisibility(View.VISIBLE);
            tacticUnit.setVisibility(View.VISIBLE);
            frame_resourec_time.setVisibility(View.GONE);
        } else if(ResourceType == 2){
            unit_lable.setVisibility(View.VISIBLE);
            frame_resourec_time.setVisibility(View.VISIBLE);
            tacticUnit.setVisibility(View.GONE);
        }

        // Keeps isTitleEntered in step with the title text and dims or brightens the icon; this
        // watcher calls getActivity() without an isAdded check.
        tacticTitle.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Text such as three spaces has length 3 but trims to empty, so it shows the
            // whitespace warning and clears the flag.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() != 0) {

                    // Reads the field again rather than s; both hold the same text here.
                    String tactic = tacticTitle.getText().toString().trim();
                    if (tactic.length() > 0) {

                        isTitleEntered = true;
                        if (isDueDateSelected && isStartDateSelected && isTargetValueEntered && isConditionEntered && isDefinitionEntered) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);
                        }
                    } else {
                        if (getView()!= null){
                            CustomSnackBar.showToast(getView(), tacticLabelValue + getString(R.string.title_cannot_contain_whitespaces_only));
                        }

                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTitleEntered = false;
                    }
                } else {

                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    isTitleEntered = false;
                }
            }
        });

        // Only ever brightens the icon when all flags are set; description edits never dim it,
        // since the description is optional.
        tacticDescription.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if (isTitleEntered && isStartDateSelected && isDueDateSelected && isTargetValueEntered && isDefinitionEntered && isConditionEntered) {

                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        // Shows the unit label while the unit field has text and hides it when empty.
        tacticUnit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String input = s.toString();
                if (input != null) {

                    if (input.length() > 0) {
                        unit_lable.setVisibility(View.VISIBLE);
                    } else {

                        unit_lable.setVisibility(View.GONE);
                    }
                } else {
                    unit_lable.setVisibility(View.GONE);
                }
            }


            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Guards the target value: integer parts of ten or more digits are checked against
        // ConstantsUtil's MEASURE_MAX_VALUE, then the flag and icon follow whether text is
        // present.
        targetValue.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    final String string = s.toString();
                    // A lone dot splits into an empty array, so typing just . returns here without
                    // changing the flag or icon.
                    final String[] parts = string.split("\\.");
                    if (parts.length == 0) return;

                    // Shorter integer parts are never compared with the maximum; for example
                    // 12345678901.5 has an 11-digit integer part and is compared.
                    if (parts[0].length() >= 10) {
                        BigInteger temp = BigInteger.ZERO;
                        // A parse failure leaves temp at zero, so unparsable text passes the
                        // maximum check.
                        try {
                            temp = new BigInteger(parts[0].trim());
                        } catch (Exception e) {
                            System.out.println(e.toString());
                        }
                        // BigInteger.compareTo returns 1 only when temp is larger, so a value
                        // equal to the maximum is accepted.
                        if (temp.compareTo(ConstantsUtil.getInstance().MEASURE_MAX_VALUE) == 1) {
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

                    // A non-empty trimmed value sets the flag even when it is not a valid number;
                    // the BigDecimal parse on submit catches that case.
                    String targetvalue = targetValue.getText().toString().trim();
                    if (targetvalue.length() > 0) {

                        isTargetValueEntered = true;
                        if (isDueDateSelected && isStartDateSelected && isTitleEntered && isConditionEntered && isDefinitionEntered && isAdded()) {

                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);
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
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }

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
        // Picking a suggestion closes the keyboard; the chosen text fills the field through
        // AutoCompleteTextView itself.
        tacticUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            }
        });


        // Both pickers parse with the API date format and display with the text view format, so
        // the stored strings match what the create requests send.
        tacticDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tacticDueDate, true, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());

            }
        });

        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tacticStartDate, false, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });
    }
}
