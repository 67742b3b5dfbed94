/*
 * Builds a form for creating a resource-pool tactic under either a beneficiary or a team, chosen
 * by which id the fragment arguments carry. onCreateView reads those arguments, binds the views,
 * fills the three spinners, seeds the date fields from the team dates or CalendarUtil defaults,
 * then attaches listeners through UpateView, sets up the host toolbar through AddToolBar and
 * starts the unit-suggestion request. A set of boolean flags shared by the text watchers, spinner
 * listeners and date picker only decides whether the toolbar done icon is drawn at alpha 1.0 or
 * 0.8. Tapping that icon runs addNewTactic, which validates the form and sends one of two create
 * requests with three retries; on success it pops the back stack and raises the static
 * isTacticAdded flag. UpdateResoucePool fills the form from a chosen ResourcePoolDAO and stores it
 * as the pool view's tag, which submission requires.
 */
package activites;

import adapters.KeyResultConditionAdapter;
import adapters.KeyResultDefinitionAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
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

public class AddSharedTacticFragment extends Fragment {
    /**
     * Static, so it outlives this instance: reset to false each time onCreateView runs and set to
     * true only inside a successful create response.
     */
    public static Boolean isTacticAdded = false;
    /**
     * Starts as the beneficiary or team owner id from the arguments and is sent as the owner in
     * both create requests and forwarded by openTacticsView; it is public so code outside this
     * class can replace it.
     */
    public int ownerid = 0;
    public String ownerName = null;
    String headerTitle;
    String projectStartDate;
    String projectDueDate;
    int beneficiaryOwnerId;
    String beneficiaryOwnerName;
    String beneficiaryName;
    int beneficiaryId;
    Bundle argsReceived;
    String tacticLabelValue;
    View view_resourec_time_separator;
    FrameLayout frame_resourec_time;
    CustomTextView HeaderTitle;
    CustomTextView unit_lable;
    CustomTextView type_lable;
    public CustomTextViewWatcher OwnerName;
    /**
     * The view's tag carries the selected ResourcePoolDAO; addNewTactic refuses to submit while
     * the tag is null, and AddNewTeamTacticWebApi reads the pool details back from it.
     */
    public CustomTextViewWatcher resource_pool;
    CustomTextView resource_type_value;
    AutoCompleteTextView tacticUnit;
    CustomTextViewWatcher tacticDueDate, tacticStartDate;
    CustomTextView currency_value;
    CustomEditTextWatcher tacticTitle, tacticDescription, targetValue, tactic_unit_price;
    Spinner tacticDefinition, tacticCondition;
    Calendar startDatesCalendar, dueDatesCalendar;
    /**
     * Kept so onDetach, onDestroyView and onDestroy can cancel an in-flight create request.
     */
    Call<ResponseBody> addNewBeneficiaryTacticCall = null;
    /**
     * Parsed Date values used only for the start-before-due check inside the date picker listener;
     * addNewTactic parses its own copies from the strings below.
     */
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime(), dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    List<Definition> units = new ArrayList<>();
    /**
     * API-format date strings that are sent to the server as they stand; seeded in onCreateView
     * and overwritten by the date picker.
     */
    String dueDateSet = null, startDateSet = null;
    private Spinner unitTypeSpinner;
    /**
     * Each of these flags feeds the done icon alpha: it is raised to 1.0 only when title, start
     * date, due date, definition, condition and target value are all marked valid. addNewTactic
     * does its own checks and does not read them.
     */
    private boolean isTargetValueEntered = false;
    ArrayList<String> suggestions = new ArrayList<>();
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;
    ArrayAdapter<String> tacticUnitAdapter;
    Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;
    KeyResultDefinitionAdapter keyResultDefinitionAdapter = null;
    /**
     * Raw spinner position of the chosen definition: 1 for sum, 2 for average, 3 for last value.
     */
    int tacticDefinitionValue;
    /**
     * Holds the condition code after the remapping in the condition spinner listener, not the
     * spinner position.
     */
    int tacticConditionValue;
    private boolean isStartDateBeforeDueDate = true;
    private boolean isTitleEntered = false;
    private boolean isStartDateSelected = true;
    private boolean isDueDateSelected = true;
    private boolean isDefinitionEntered = false;
    private boolean isConditionEntered = false;
    Call<ResponseBody> addNewTeamTacticCall = null;
    int teamId;
    String teamName;
    int teamOwnerId;
    String teamOwnerName;
    /**
     * Replaces this fragment in the shared container with a user picker, tagged isOwnerUpdate and
     * fragmentType "AddTactic"; the back stack entry lets the user return to this form.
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
                AddSharedTacticFragment.this.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit,
                        R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
            }
        }
    };
    /**
     * Same navigation as the owner picker but opens the resource pool picker with fragmentType
     * "AddRPTactic".
     */
    View.OnClickListener selectPoolListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "AddRPTactic");
                Fragment fragment = ReourcePoolSelectionFragment.newInstance();
                fragment.setArguments(bundle);
                AddSharedTacticFragment.this.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit,
                        R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
            }
        }
    };
    /**
     * Attached to the toolbar done icon by AddToolBar; it runs whatever the icon's alpha is, so
     * validation happens inside addNewTactic.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded())
                addNewTactic();
        }
    };
    private boolean isFirstTime = false;

    /**
     * Android recreates fragments through a public no-argument constructor, so all inputs arrive
     * through setArguments instead.
     */
    public AddSharedTacticFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_add_new_share_tactic, container, false);
        argsReceived = getArguments();
        // Team start and due dates are optional; when absent, the date fields fall back to
        // CalendarUtil defaults further down.
        if (argsReceived != null) {
            projectStartDate = argsReceived.getString("teamStartDate");
            projectDueDate = argsReceived.getString("teamDueDate");
        }
        // The host activity is cast to HomeActivity throughout this class, so this fragment only
        // works inside that activity.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // Arguments must be present by this point. Bundle.getInt returns 0 for a missing key, so a
        // non-zero beneficiaryId wins over teamId; with neither, the header and owner stay null
        // and ownerid stays 0, and addNewTactic later takes the team path with teamId 0.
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
        view_resourec_time_separator = rootView.findViewById(R.id.view_resourec_time_separator);
        frame_resourec_time = (FrameLayout) rootView.findViewById(R.id.frame_resourec_time);
        HeaderTitle = (CustomTextView) rootView.findViewById(R.id.header_title);
        unit_lable = (CustomTextView) rootView.findViewById(R.id.unit_lable);
        type_lable = (CustomTextView) rootView.findViewById(R.id.type_lable);
        unitTypeSpinner = (Spinner) rootView.findViewById(R.id.unit_type);
        // Each spinner setup runs right after its view is found, because the setup methods
        // dereference the spinner field.
        setupSpinnerUnit();
        OwnerName = (CustomTextViewWatcher) rootView.findViewById(R.id.owner_name);
        resource_pool = (CustomTextViewWatcher) rootView.findViewById(R.id.resource_pool);
        tacticUnit = (AutoCompleteTextView) rootView.findViewById(R.id.key_result_unit);
        resource_type_value = (CustomTextView) rootView.findViewById(R.id.resource_type_value);
        tactic_unit_price = (CustomEditTextWatcher) rootView.findViewById(R.id.tactic_unit_price);
        targetValue = (CustomEditTextWatcher) rootView.findViewById(R.id.tactic_target_value_edit_text_shared);
        tacticTitle = (CustomEditTextWatcher) rootView.findViewById(R.id.tactic_title_shared);
        tacticDueDate = (CustomTextViewWatcher) rootView.findViewById(R.id.tactic_due_date);
        tacticStartDate = (CustomTextViewWatcher) rootView.findViewById(R.id.tactic_creation_date);
        tacticDescription = (CustomEditTextWatcher) rootView.findViewById(R.id.tactic_description_shared);
        tacticCondition = (Spinner) rootView.findViewById(R.id.tactic_condition);
        setupSpinnerCondition();
        tacticDefinition = (Spinner) rootView.findViewById(R.id.tactic_definition);
        setupSpinnerDefinition();
        // Clears the static result flag so a value left from an earlier form does not read as a
        // new success.
        isTacticAdded = false;
        HeaderTitle.setText(headerTitle);
        OwnerName.setText(ownerName);
        OwnerName.setOnClickListener(selectOwnerListener);
        resource_pool.setOnClickListener(selectPoolListener);
        // The dropdown is backed by the suggestions list that updateSuggestions clears and fills.
        tacticUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
        tacticUnit.setAdapter(tacticUnitAdapter);
        // Digits plus one decimal point; the target watcher in UpateView splits on that point to
        // check the integer part.
        targetValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dueDateSet = CalendarUtil.getInstance().getDueDateDefaultString();
        // A team due date overrides the default. The string is what gets sent, while the calendar
        // only sets the day the picker opens on; the start date below follows the same rule.
        dueDateSet = projectDueDate == null ? CalendarUtil.getInstance().getDueDateDefaultString() : projectDueDate;
        dueDatesCalendar = Calendar.getInstance();
        dueDatesCalendar.setTime(projectDueDate == null ? CalendarUtil.getInstance().getDueDateDefaultDate().getTime() : CalendarUtil.getInstance().getDate(projectDueDate));
        tacticDueDate.setText(CalendarUtil.getInstance().getDueDateDefaultValueWithTextColor(dueDatesCalendar));
        startDateSet = projectStartDate == null ? CalendarUtil.getInstance().getStartDateDefaultString() : projectStartDate;
        startDatesCalendar = Calendar.getInstance();
        startDatesCalendar.setTime(projectStartDate == null ? CalendarUtil.getInstance().getStartDateDefaultDate().getTime() : CalendarUtil.getInstance().getDate(projectStartDate));
        tacticStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValueWithoutTextColor(startDatesCalendar));
        // Listeners are attached only after every view field above has been assigned, since
        // UpateView dereferences them all.
        UpateView();
        AddToolBar();
        updateSuggestions();

        currency_value = (CustomTextView) rootView.findViewById(R.id.currency_value);

        // The currency code is shown only when a default currency exists with a non-empty code;
        // otherwise the layout's own text stays.
        if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
            currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
        }

        return rootView;
    }

    private void setupUnitTypeSpinner() {
        List<String> unitTypes = new ArrayList<>();
        unitTypes.add("Days");
        unitTypes.add("Hours");
        unitTypes.add("Minutes");
    }

    /**
     * Requests all units by sending an empty Name filter, using the access token from the host
     * activity's launch intent, with up to three attempts through APIHelper. A failed request is
     * ignored and the dropdown keeps whatever it held.
     */
    public void updateSuggestions() {
        HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("Name", "");
        getSearchUnitSuggestions = RestClient.getClient().searchUnits(getActivity().getIntent().getExtras().getString("accessToken"), queryParams);
        APIHelper.enqueueWithRetry(getSearchUnitSuggestions, 3, new Callback<ArrayList<SelectListItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {
                if (response.isSuccessful()) {
                    // Cleared before refilling so repeated calls do not duplicate names; a
                    // successful empty response leaves the list empty.
                    AddSharedTacticFragment.this.suggestions.clear();
                    if (response.body().size() > 0) {
                        for (SelectListItem item : response.body()) {
                            AddSharedTacticFragment.this.suggestions.add(item.getName());
                        }
                        // The response may arrive after the fragment has left its activity, when
                        // getActivity would return null, so adapter work is guarded.
                        if (isAdded()) {
                            AddSharedTacticFragment.this.tacticUnitAdapter = new ArrayAdapter<String>(getActivity(), AddSharedTacticFragment.this.layoutItemId, AddSharedTacticFragment.this.suggestions);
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
     * The order matters: the definition listener treats position 0 as the unselected row, so sum,
     * average and last value sit at positions 1, 2 and 3, and that position is sent as the
     * definition value.
     */
    private List<Definition> createDefinitionValues() {
        List<Definition> definitions = new ArrayList<>();
        definitions.add(new Definition(getString(R.string.sum)));
        definitions.add(new Definition(getString(R.string.average)));
        definitions.add(new Definition(getString(R.string.last_value)));
        return definitions;
    }

    /**
     * The order matters: more than, equal to and less than sit at spinner positions 1, 2 and 3,
     * which the condition listener remaps to API codes.
     */
    private List<Condition> createConditionValues() {
        List<Condition> conditions = new ArrayList<>();
        conditions.add(new Condition(getString(R.string.more_than)));
        conditions.add(new Condition(getString(R.string.equal_to)));
        conditions.add(new Condition(getString(R.string.less_than)));
        return conditions;
    }

    /**
     * Days, hours and minutes sit at spinner positions 1 to 3 after the placeholder row. Selecting
     * 2 defaults to hours, and AddNewTeamTacticWebApi reads the entry back with position minus 1,
     * so position 2 gives units.get(1), the hours string.
     */
    private void setupSpinnerUnit() {
        units = new ArrayList<>();
        units.add(new Definition(getString(R.string.days)));
        units.add(new Definition(getString(R.string.hours)));
        units.add(new Definition(getString(R.string.mints)));
        if (isAdded()) {
            if (keyResultDefinitionAdapter != null)
                keyResultDefinitionAdapter = null;
            keyResultDefinitionAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, units);
            keyResultDefinitionAdapter.setIsUnit(true);
            unitTypeSpinner.setAdapter(new CustomSpinner(keyResultDefinitionAdapter, R.layout.spinner_default_row_unit, getActivity()));
            unitTypeSpinner.setSelection(2);
        }
    }

    private void setupSpinnerDefinition() {
        final List<Definition> definitions;
        definitions = createDefinitionValues();
        if (isAdded()) {
            KeyResultDefinitionAdapter keyResultDefinitionAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.key_result_definition_drop_down_view, R.layout.key_result_definition_selected_view, definitions);
            tacticDefinition.setAdapter(new CustomSpinner(keyResultDefinitionAdapter, R.layout.spinner_default_row_definition, getActivity()));
            tacticDefinition.setSelection(1);
        }
        // Closes the soft keyboard when the spinner is touched; returning false leaves the touch
        // unconsumed so the spinner still opens its dropdown.
        tacticDefinition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });
        tacticDefinition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the unselected row, which clears the flag and dims the done icon.
                if (position != 0) {
                    tacticDefinitionValue = position;
                    isDefinitionEntered = true;
                    // Only this definition flag changes here, so the icon is raised only when the
                    // other five flags are already set.
                    if (isTitleEntered && isStartDateSelected && isDueDateSelected && isConditionEntered && isTargetValueEntered)
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                } else {
                    isDefinitionEntered = false;
                    if (isAdded())
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupSpinnerCondition() {
        final List<Condition> conditions = createConditionValues();
        if (isAdded()) {
            KeyResultConditionAdapter keyResultConditionAdapter = new KeyResultConditionAdapter(getActivity(), R.layout.key_result_condition_drop_down_view, R.layout.key_result_condition_selected_view_shared, conditions, -1);
            tacticCondition.setAdapter(new CustomSpinner(keyResultConditionAdapter, R.layout.spinner_default_row_condition, getActivity()));
            // Selection 3 is less than, which the listener maps to code 1.
            tacticCondition.setSelection(3);
        }
        tacticCondition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });
        tacticCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // Worked mapping: more than at position 1 sends 2, equal to at position 2
                    // sends 3, and less than at position 3 sends 1.
                    tacticConditionValue = position;
                    // Map the spinner position to the condition value sent to the API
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
                    // As with the definition spinner, the icon is raised only when every other
                    // flag is already set.
                    if (isTitleEntered && isStartDateSelected && isDueDateSelected && isDefinitionEntered && isTargetValueEntered)
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                } else {
                    isConditionEntered = false;
                    if (isAdded())
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Opens a date dialog for either the due or the start field. The chosen date arrives as a
     * string in toBeSentFormat; it is stored as-is for the API, parsed into the Date and calendar
     * so the picker reopens on that day, and shown on the field in textViewFormat.
     */
    public void showDatePicker(final TextView editText, final boolean isDueDate, final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                // The string is stored before parsing, so on a ParseException the API string holds
                // the new date while the Date and calendar keep their previous values.
                if (isDueDate)
                    dueDateSet = date;
                else
                    startDateSet = date;
                try {
                    if (isDueDate) {
                        dueDate = toBeSentFormat.parse(date);
                        dueDatesCalendar.setTime(dueDate);
                    } else {
                        startDate = toBeSentFormat.parse(date);
                        startDatesCalendar.setTime(startDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (isDueDate) {
                    isDueDateSelected = true;
                    if (isAdded()) {
                        SpannableString ss = new SpannableString(String.format("%s%s", "", textViewFormat.format(dueDate)));
                        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(textViewFormat.format(dueDate));
                    }
                } else {
                    isStartDateSelected = true;
                    if (isAdded()) {
                        SpannableString ss = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(textViewFormat.format(startDate));
                    }
                }
                // The start must be strictly before the due date. For example, start and due on
                // the same day makes before() false, so the start is marked invalid, the done icon
                // is dimmed and the start field shakes.
                if (startDate != null && dueDate != null) {
                    if (startDate.before(dueDate)) {
                        // In the valid case only the title flag is consulted before the icon is
                        // raised to full alpha.
                        if (isTitleEntered) {
                            isStartDateSelected = true;
                            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1.0f)
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                        }
                        // After an earlier mismatch, the start field text is rewritten once the
                        // order is valid again.
                        if (!isStartDateBeforeDueDate && isAdded()) {
                            SpannableString ss = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                            ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tacticStartDate.setText(textViewFormat.format(startDate));
                        }
                    } else {
                        isStartDateSelected = false;
                        if (isAdded()) {
                            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f)
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            SpannableString ss = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                            ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tacticStartDate.setText(textViewFormat.format(startDate));
                            // Stays false after this point; only UpdateResoucePool sets it back to
                            // true.
                            isStartDateBeforeDueDate = false;
                            // Shakes the start field for 500 ms using the YoYo animation library.
                            YoYo.with(Techniques.Shake).duration(500).playOn(tacticStartDate);
                        }
                    }
                }
            }
        };
        // Each dialog opens on its field's current calendar day; Calendar.MONTH is zero-based and
        // passed through unchanged. If the calendar is null, no dialog is shown.
        if (isDueDate) {
            if (dueDatesCalendar != null) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dateSetListener, dueDatesCalendar.get(Calendar.YEAR), dueDatesCalendar.get(Calendar.MONTH), dueDatesCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setThemeDark(true);
                datePickerDialog.dismissOnPause(true);
                datePickerDialog.vibrate(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setTitle(null);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
                // The dialog is shown on the activity's platform fragment manager, not the support
                // manager used elsewhere in this class.
                if (isAdded())
                    datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        } else if (startDatesCalendar != null) {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dateSetListener, startDatesCalendar.get(Calendar.YEAR), startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(true);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.vibrate(false);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setThemeDark(false);
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
            if (isAdded())
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * Takes over the host toolbar for this form. It shows the done icon dimmed, hides the overflow
     * and hierarchy buttons, titles the toolbar "Add Resource", blanks the centre text and routes
     * the close icon to onBackButtonPressed.
     */
    public void AddToolBar() {
        if (isAdded()) {
            isFirstTime = true;

            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

            ((HomeActivity) getActivity()).getToolbar().setTitle("Add Resource");
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("");

            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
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
     * When offline, the form stays open and a network dialog is shown. When online and a back
     * stack entry exists, it pops back, closes the keyboard, and restores the done icon to full
     * alpha with no image.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded()) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }
            }
        }
    }

    /**
     * Checks run in this order: title, selected pool, target value, unit price. The first empty
     * one shows an alert and stops, so only one message appears per tap.
     */
    private void addNewTactic() {
        if (tacticTitle.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide title", "Ok", null, null, null);
            return;
        }
        if (((ResourcePoolDAO) resource_pool.getTag()) == null) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please select Resource pool", "Ok", null, null, null);
            return;
        }
        if (targetValue.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide Target value", "Ok", null, null, null);
            return;
        }
        if (tactic_unit_price.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide Unit price", "Ok", null, null, null);
            return;
        }

        // Both strings are parsed through CalendarUtil, the due date with flag false and the start
        // with true. Only a due date strictly before the start is rejected, so equal days pass
        // here even though the picker flags them.
        if (dueDateSet != null && startDateSet != null) {
            Date dueDate = CalendarUtil.getDueDate(dueDateSet, false);
            Date startDate = CalendarUtil.getDueDate(startDateSet, true);
            if (dueDate.before(startDate)) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "", "end date should be after start date", "Ok", null, null, null);
                return;
            }
        }


        // A progress dialog is shown before the request; every outcome of the two create methods
        // hides it again.
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }
            // A non-zero beneficiaryId selects the beneficiary request; anything else, including
            // teamId 0, goes to the team request.
            if (beneficiaryId != 0)
                AddNewBeneficiaryTacticWebApi();
            else
                AddNewTeamTacticWebApi();
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * Sends the beneficiary create request, using beneficiaryId as the pool id and the free-text
     * unit field as the unit.
     */
    public void AddNewBeneficiaryTacticWebApi() {
        BigDecimal targetValueInDecimal;
        // Target text is parsed as BigDecimal; for example "12.5" becomes 12.5, while "1,5" throws
        // NumberFormatException, which shows a snackbar, hides the progress dialog and sends
        // nothing. Empty text becomes zero.
        if (targetValue.getText().length() != 0) {
            try {
                targetValueInDecimal = new BigDecimal(targetValue.getText().toString());
            } catch (NumberFormatException nfe) {
                if (isAdded()) {
                    CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.target_value_cannot_contain_characters_other_than_0_9));
                    ((HomeActivity) getActivity()).hideDialog();
                }
                return;
            }
        } else {
            targetValueInDecimal = BigDecimal.ZERO;
        }
        // Reading the token needs an attached activity whose launch intent has extras.
        String token = getActivity().getIntent().getExtras().getString("accessToken");
        String title = tacticTitle.getText().toString();
        String dueDate = dueDateSet;
        String startDate = startDateSet;
        int poolId = beneficiaryId;
        String description = tacticDescription.getText().toString();
        int definitionValue = tacticDefinitionValue;
        int conditionValue = tacticConditionValue;
        String unitText = tacticUnit.getText().toString();
        addNewBeneficiaryTacticCall = RestClient.getClient().createBeneficaryTactic(token, title, description, poolId, dueDate, startDate, ownerid, targetValueInDecimal, definitionValue, conditionValue, unitText);
        // On success it raises isTacticAdded, records a Create Tactic analytics event through the
        // host activity, hides the dialog and pops back. If HomeActivity.isTacticAddedFromFAB is
        // set, it clears that flag and opens the tactics list. A non-success response or a failure
        // only hides the dialog, with no message.
        APIHelper.enqueueWithRetry(addNewBeneficiaryTacticCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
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
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();

            }
        });

    }

    /**
     * Sends the team create request with the selected resource pool's id, name, contract id and
     * code, the unit price text and a unit type id derived from the pool's resource type.
     */
    public void AddNewTeamTacticWebApi() {

        String unitPrice = tactic_unit_price.getText().toString();
        ResourcePoolDAO rpObj = (ResourcePoolDAO) resource_pool.getTag();
        String unitText = "";
        int unitTypeId = 0;
        boolean addResourcePool = false;
        int resourcePoolId = 0;
        String resourcePoolName = "";
        String resourcePoolContractId = "";
        String resourcePoolContractCode = "";

        // With no pool tag, the unit stays empty, the unit type stays 0 and addResourcePool stays
        // false; addNewTactic normally blocks that case earlier.
        if (rpObj != null) {
            resourcePoolId = rpObj.getResourcePoolId();
            resourcePoolName = rpObj.getResourceName();
            resourcePoolContractId = rpObj.getContractTypeId() + "";
            resourcePoolContractCode = rpObj.getContractTypeValue();
            addResourcePool = true;
            // Resource type 1 takes the free-text unit and must be non-empty, giving unit type 1.
            // Any other type takes the unit from the spinner, giving unit type 2.
            if (rpObj.getResourceTypeId() == 1) {
                unitText = tacticUnit.getText().toString();
                if (unitText != null && unitText.length() != 0) {
                    unitTypeId = 1;
                } else {
                    // Hides the progress dialog that addNewTactic opened, since no request will
                    // follow.
                    AlertDialogUtil.getInstance().showMessage(getActivity(), "Unit", "Please provide unit.", "Ok", null, null, null);
                    ((HomeActivity) getActivity()).hideDialog();
                    return;
                }
            } else {
                // Relies on the spinner being off its placeholder row; for example, position 3
                // gives units.get(2), the minutes string.
                unitText = units.get(unitTypeSpinner.getSelectedItemPosition() - 1).getDefinition();
                unitTypeId = 2;
            }
        }

        BigDecimal targetValueInDecimal;
        if (targetValue.getText().length() != 0) {
            try {
                targetValueInDecimal = new BigDecimal(targetValue.getText().toString());
            } catch (NumberFormatException nfe) {
                if (isAdded()) {
                    CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.target_value_cannot_contain_characters_other_than_0_9));
                    ((HomeActivity) getActivity()).hideDialog();
                }
                return;
            }
        } else {
            targetValueInDecimal = BigDecimal.ZERO;
        }
        String token = getActivity().getIntent().getExtras().getString("accessToken");
        String title = tacticTitle.getText().toString();
        String dueDate = dueDateSet;
        String startDate = startDateSet;
        int poolId = teamId;
        String description = tacticDescription.getText().toString();
        int definitionValue = tacticDefinitionValue;
        int conditionValue = tacticConditionValue;

        // teamId is sent as the pool id, and the unit price goes as the raw text from the field.
        addNewTeamTacticCall = RestClient.getClient().CreateTeamTacticV4(token, title, description,
                poolId, dueDate, startDate, ownerid, targetValueInDecimal, definitionValue,
                conditionValue, unitText, unitTypeId, addResourcePool, resourcePoolId, resourcePoolName,
                unitPrice, resourcePoolContractId, resourcePoolContractCode);

        APIHelper.enqueueWithRetry(addNewTeamTacticCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Also raises AllTeamsFragment's static isTeamModified flag; the rest of the
                    // callback matches the beneficiary request.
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
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();

            }
        });

    }

    /**
     * Opens the tactics list for the same beneficiary or team, passing the current owner (which
     * may have been changed on this form), the tactic label and "User" set to -1. Offline, it only
     * shows the network dialog.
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
            bundle.putInt("User", -1);
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTacticsFragment(), bundle);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Pending create calls are cancelled at each of the three teardown stages so a response is not
     * handled after the view or activity is gone.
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
        // Hides the host's progress dialog in case a request was still running when the view was
        // torn down.
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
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
     * A null dao is ignored. The flags are reset first: title, definition and condition become
     * false while the date flags become true. Setting the title text afterwards fires the title
     * watcher, which sets isTitleEntered again when the pool name is not blank.
     */
    public void UpdateResoucePool(ResourcePoolDAO dao) {
        if (dao != null) {
            type_lable.setVisibility(View.VISIBLE);
            isStartDateBeforeDueDate = true;
            isStartDateSelected = true;
            isDueDateSelected = true;
            isTitleEntered = false;
            isDefinitionEntered = false;
            isConditionEntered = false;
            // Storing the dao as the tag is what lets addNewTactic and AddNewTeamTacticWebApi see
            // a selected pool.
            resource_pool.setTag(dao);
            resource_pool.setText(dao.getResourceName() + " - " + dao.getResourceCode());
            tacticTitle.setText(dao.getResourceName());
            tacticDescription.setText(dao.getDescription());
            // A numeric price becomes its string form here, so the unit price field always holds
            // text after a selection.
            tactic_unit_price.setText(dao.getPricePerUnit() + "");
            unit_lable.setVisibility(View.VISIBLE);
            view_resourec_time_separator.setVisibility(View.VISIBLE);
            // Type 1 is shown as Material with the free-text unit prefilled. Type 2 is shown as
            // Time with the spinner matched to days, hours or minutes at positions 1 to 3. Any
            // other type leaves the unit views unchanged.
            if (dao.getResourceTypeId() == 1) {
                tacticUnit.setVisibility(View.VISIBLE);
                tacticUnit.setText(dao.getUnit());
                frame_resourec_time.setVisibility(View.GONE);
                resource_type_value.setText("Material");
            } else if (dao.getResourceTypeId() == 2) {
                frame_resourec_time.setVisibility(View.VISIBLE);
                resource_type_value.setText("Time");
                tacticUnit.setVisibility(View.GONE);
                if (dao.getUnit() != null && dao.getUnit().equals(getString(R.string.days))) {
                    unitTypeSpinner.setSelection(1);
                } else if (dao.getUnit() != null && dao.getUnit().equals(getString(R.string.hours))) {
                    unitTypeSpinner.setSelection(2);
                }
                if (dao.getUnit() != null && dao.getUnit().equals(getString(R.string.mints))) {
                    unitTypeSpinner.setSelection(3);
                }
            }
        }
    }

    /**
     * Attaches the text watchers, the autocomplete item listener, the two date-field click
     * listeners and the unit spinner touch listener. It is called once from onCreateView, and
     * calling it again would stack duplicate watchers.
     */
    public void UpateView() {
        tacticTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of whitespace is refused with a snackbar prefixed by the tactic
                // label; the icon is dimmed and the flag cleared.
                if (s.length() != 0) {
                    if (tacticTitle.getText().toString().trim().length() <= 0) {
                        if (getView() != null)
                            CustomSnackBar.showToast(getView(), tacticLabelValue + getString(R.string.title_cannot_contain_whitespaces_only));
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTitleEntered = false;
                        return;
                    } else {
                        isTitleEntered = true;
                        if (isDueDateSelected && isStartDateSelected && isTargetValueEntered && isConditionEntered && isDefinitionEntered)
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    isTitleEntered = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tacticDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the description can raise the done icon when all flags are set but never
                // dims it.
                if (isTitleEntered && isStartDateSelected && isDueDateSelected && isTargetValueEntered && isDefinitionEntered && isConditionEntered)
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
            }
        });
        tacticUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The unit label is visible only while the unit field holds text.
                String unit_name = s.toString();
                if (unit_name != null) {
                    if (unit_name.length() > 0) {
                        unit_lable.setVisibility(View.VISIBLE);
                    } else {
                        unit_lable.setVisibility(View.GONE);
                    }
                } else {
                    unit_lable.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        targetValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the part before the first point is range-checked, and only when it has 10
                // or more digits. For example, "12345678901.5" gives "12345678901", which is
                // parsed and compared with MEASURE_MAX_VALUE; compareTo returning 1 means it is
                // larger.
                if (s.length() != 0) {
                    String[] parts = s.toString().split("\\.");
                    // For input of just ".", split drops both empty pieces and returns an empty
                    // array, so the method exits leaving the flag as it was.
                    if (parts.length == 0) {
                        return;
                    } else {
                        if (parts[0].length() >= 10) {
                            BigInteger value = BigInteger.ZERO;

                            try {
                                // If parsing fails, value stays zero, which passes the range
                                // check.
                                value = new BigInteger(parts[0].trim());
                            } catch (Exception e) {
                                System.out.println(e.toString());
                            }

                            if (value.compareTo(ConstantsUtil.getInstance().MEASURE_MAX_VALUE) == 1) {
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
                    }

                    if (targetValue.getText().toString().trim().length() <= 0) {
                        if (getView() != null)
                            CustomSnackBar.showToast(getView(), getString(R.string.target_value_cannot_contain_whitespaces_only));
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTargetValueEntered = false;
                        return;
                    }

                    isTargetValueEntered = true;
                    // Target value is the last flag checked here; the icon is raised only when the
                    // other five are already set.
                    if (isDueDateSelected && isStartDateSelected && isTitleEntered && isConditionEntered && isDefinitionEntered) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    }
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    isTargetValueEntered = false;
                }
            }
        });
        tacticUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            }
        });
        // Both date fields open the picker with the API format for parsing the chosen date and the
        // text view format for display.
        tacticDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tacticDueDate, true, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });
        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tacticStartDate, false, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });
        // Closes the keyboard when the unit spinner is touched; returning false still lets the
        // spinner open.
        unitTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });
    }
}
