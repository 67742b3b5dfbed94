/*
 * Edits one existing tactic: it fills a form from the Tactic parcel in the fragment arguments and
 * saves changes through REST calls. Each input listener keeps a boolean validity flag and sets the
 * activity toolbar's done icon to alpha 1 when all the flags it checks hold, or 0.8 otherwise;
 * editTactic saves only at alpha 1. Saving copies the form into the tactic and a TacticUpdateModel
 * and sends the update. When the status switch label changed, the activate or deactivate action is
 * sent only after that update succeeds. The inflated view is cached, so returning from the owner
 * or pool picker keeps the form.
 */
package activites;

import adapters.KeyResultConditionAdapter;
import adapters.KeyResultDefinitionAdapter;
import adapters.KeyResultResTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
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

import pojo.AllowedAction;
import pojo.Condition;
import pojo.Definition;
import pojo.DoActionTacticModel;
import pojo.ResourcePoolDAO;
import pojo.SelectListItem;
import pojo.Tactic;
import pojo.TacticUpdateModel;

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
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class EditTacticFragment extends Fragment  {


    /**
     * Time units shown by unitTypeSpinner, rebuilt by setupSpinnerUnit. Spinner positions are one
     * ahead of list indexes because position 0 is not a unit: setupSpinnerUnit selects 1 for days,
     * and editTactic reads units.get(position - 1), so position 2 yields units.get(1), hours.
     */
    List<Definition> units = new ArrayList<>();
    Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;
    /**
     * Tactic being edited, taken from the arguments on the first view creation. editTactic
     * overwrites its target, type, owner, dates, title and description before sending, and the
     * pending status action sets its status.
     */
    Tactic tactic;

    Bundle argsReceived;
    Bundle argsToBeSent;



    private Spinner tacticDefinition, tacticCondition;
    private TextView tacticStartDate,tacticDueDate;
    private SwitchCompat tacticStatus;
    SpannableString dueDateText;
    SpannableString startDateText;

    /**
     * API-format date strings sent in the update. They start from the tactic's dates and are
     * replaced by the raw string the picker reports. If formatting the tactic's date throws, the
     * value stays null and null is sent.
     */
    private String dueDateToBeSent=null;
    private String startDateToBeSent=null;
    String tacticLabel ="";
    /**
     * Parsed dates compared after each pick to decide isStartDateBeforeDueDate; they start as the
     * tactic's own dates.
     */
    Date startDate=null,dueDate = null;

    /**
     * Elapsed-realtime of the last status touch that was handled, used to ignore touches within
     * one second of it.
     */
    private long mLastClickTime = 0;
    /**
     * Owner id sent in the update; starts as the tactic's owner id. It is public, so code outside
     * this class can change it, and editTactic reads it at save time.
     */
    public int ownerid = 0;
    public  String ownerName = null;

    View view;
    CustomTextView header_title;
    CustomEditTextWatcher tacticTitle,tacticDescription,tacticTargetValue,tactic_unit_price;
    CustomTextViewWatcher ownerTextView;
    CustomTextViewWatcher resource_pool;
    LinearLayout tactic_unit_price_row;

    View unit_line;


    /**
     * Validity flags, one per checked input. All start true because the form opens filled from an
     * existing tactic. Each listener clears only its own flag and sets the done icon to 1 only
     * after checking the others, so one invalid field keeps saving disabled until it is valid
     * again.
     */
    private boolean isTitleEntered = true,isDefinitionEntered = true,isResDefinitionEntered =true,
            isConditionEntered = true,isTargetValueEntered = true,isStartDateBeforeDueDate = true,
            isCreationDateSelected = true,isDueDateSelected = true;

    /**
     * Set by CheckAllowedActions from the tactic's allowed actions and read by
     * UpdateUIActionsBasedOnAllowedActions to decide whether the status switch can be clicked.
     */
    private boolean canDeactivateTactic =false, canReactivateTactic = false;
    /**
     * Switch label captured right after the switch is set from the tactic. editTactic compares the
     * current label with this text, so the status counts as changed only when the label string
     * differs.
     */
    private String initialStatus = null;
    /**
     * This holds the status action to send once the update call with isGoBack false succeeds.
     */
    private Runnable pendingStatusAction = null;
    /**
     * Holds the time-unit spinner; shown only for type 2.
     */
    FrameLayout frame_resourec_time;
    CustomTextView currency_value;
    AutoCompleteTextView tacticUnit;
    /**
     * Found with the same id as tacticUnit, so both fields name the same view.
     */
    AutoCompleteTextView tactic_unit;
    ArrayAdapter <String> tacticUnitAdapter;
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;
    /**
     * List object shared with the unit adapter; updateSuggestions clears and refills it in place.
     */
    ArrayList<String> suggestions = new ArrayList<>();
    /**
     * Set true by the second target watcher when the integer part exceeds the maximum, and false
     * when that watcher finds every flag valid.
     */
    private boolean isInValidValue = false;
    private boolean isActualValueEntered = true;

    /**
     * Spinner positions recorded by the item listeners and sent as codes. Definition and condition
     * are recorded only for positions above 0, since 0 is the spinner's default row;
     * resourceDefinitionValue is set to 0 for that row.
     */
    int tacticDefinitionValue,tacticConditionValue,resourceDefinitionValue;
    private Spinner resource_type;
    CustomTextView resource_type_value;
    Activity parentActivity;
    /**
     * Tactic type sent in the update: 1 for material, 2 for time, 0 when the resource spinner is
     * on its default row. UpdateResoucePool and the resource spinner listener both overwrite it,
     * and whichever runs last wins.
     */
    int getTacticType = 0;
    Snackbar snackbar;
    /**
     * Last pool given to UpdateResoucePool. onCreateView seeds it from the tactic, and editTactic
     * stops with an alert while it is null.
     */
    ResourcePoolDAO selected_pools;

    /**
     * Public no-argument constructor, which the Android framework needs to recreate the fragment;
     * data arrives through setArguments instead.
     */
    public EditTacticFragment(){

    }

    public static EditTacticFragment newInstance(){
        return new EditTacticFragment();
    }
    /**
     * Static, so it is shared by every instance and outlives this one. It is set true when a save
     * is started and again when the update succeeds.
     */
    public  static boolean isTacticEdited = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    String headerTitle;

    /**
     * On the first call it reads the arguments, inflates the layout, fills every field from the
     * tactic and wires the listeners. Later calls reuse the cached view and only refresh the
     * toolbar, switch clickability, unit spinner, suggestions and currency. It needs arguments
     * holding a Tactic parcel and parentActivity set by onAttach, since the spinner setup and date
     * labels use it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The view field survives while the fragment sits on the back stack, so coming back from a
        // picker keeps the user's edits instead of refilling from the tactic.
        if (view == null) {
            argsReceived = getArguments();
            tactic = argsReceived.getParcelable(Tactic.class.getSimpleName());
            headerTitle = argsReceived.getString("headerTitle");
            tacticLabel = argsReceived.getString("tacticLabel");
            ownerid = tactic.getOwnerId();
            getTacticType = tactic.getTacticType();
            // Must run before UpdateUIActionsBasedOnAllowedActions further down, which reads the
            // flags it sets.
            CheckAllowedActions();
            view = inflater.inflate(R.layout.fragment_edit_tactic_new, container, false);
            // Dismisses the activity's progress dialog and closes the keyboard when this form is
            // built.
            if(isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
                KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            }
            BigDecimal targetvalues = new BigDecimal(tactic.getTargetValue().toPlainString());
            BigDecimal fctValues = null;
            if (tactic.getActualValue() != null) {
                fctValues = new BigDecimal(tactic.getActualValue().toPlainString());
            }
            header_title = (CustomTextView) view.findViewById(R.id.header_title);
            resource_type_value = (CustomTextView) view.findViewById(R.id.resource_type_value);
            tacticDescription = (CustomEditTextWatcher) view.findViewById(R.id.tactic_description);
            resource_pool = (CustomTextViewWatcher) view.findViewById(R.id.resource_pool);
            tactic_unit_price = (CustomEditTextWatcher) view.findViewById(R.id.tactic_unit_price);
            tacticTargetValue = (CustomEditTextWatcher) view.findViewById(R.id.tactic_target_value_edit_text);
            tacticTitle = (CustomEditTextWatcher) view.findViewById(R.id.tactic_title);
            ownerTextView = (CustomTextViewWatcher) view.findViewById(R.id.owner_name);
            if (headerTitle != null) {
                header_title.setText(headerTitle.toUpperCase());
            } else {
                header_title.setText(null);
            }

            unitTypeSpinner = (Spinner) view.findViewById(R.id.unit_type);
            tactic_unit_price_row = (LinearLayout) view.findViewById(R.id.tactic_unit_price_row);
            unit_line = view.findViewById(R.id.unit_line);
            // Numeric keyboard with a decimal point allowed.
            tacticTargetValue.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // First target-value watcher. It is added before the initial setText below, so it also
            // runs for the loaded value and sets isTargetValueEntered from it; the second watcher
            // is added afterwards and only sees later edits.
            tacticTargetValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (s.length() != 0) {
                        // Only the part before the first dot is range-checked. Example:
                        // "12345678901.5" gives parts[0] "12345678901", 11 digits, so it is parsed
                        // and compared with MEASURE_MAX_VALUE. Input "." splits into no parts,
                        // since String.split drops trailing empty strings, and the watcher returns
                        // without changing any flag.
                        String[] parts = s.toString().split("\\.");
                        if (parts.length == 0)
                            return;

                        // Integer parts under 10 digits skip the parse. If parsing fails, number
                        // stays zero and the range check passes.
                        if (parts[0].length() >= 10) {
                            BigInteger number = BigInteger.ZERO;
                            try {
                                number = new BigInteger(parts[0].trim());
                            } catch (Exception x) {
                                System.out.println(x.toString());
                            }
                            // BigInteger.compareTo returns 1 only when number is greater, so a
                            // value equal to the maximum is accepted.
                            if (number.compareTo(ConstantsUtil.getInstance().MEASURE_MAX_VALUE) == 1) {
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

                        if (tacticTargetValue.getText().toString().trim().length() > 0) {
                            isTargetValueEntered = true;
                        } else {
                            if (getView() != null) {
                                CustomSnackBar.showToast(getView(), getString(R.string.target_value_cannot_contain_whitespaces_only));
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            }
                            isTargetValueEntered = false;
                            return;
                        }

                        // Re-enables the done icon only if the other inputs are valid; otherwise
                        // the alpha set elsewhere stays.
                        if (isDueDateSelected && isStartDateBeforeDueDate && isTitleEntered && isConditionEntered && isDefinitionEntered) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                            }
                        }

                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        }
                        isTargetValueEntered = false;
                    }
                }
            });
            // A cascaded tactic's target cannot take focus, so it cannot be typed into, though it
            // is still shown and sent.
            if(tactic.isCascaded()){
                tacticTargetValue.setFocusable(false);
                tacticTargetValue.setFocusableInTouchMode(false);
            }

            // This text is later parsed by new BigDecimal in editTactic, which throws on grouping
            // separators, so the formatter must produce only digits, sign and a dot.
            tacticTargetValue.setText(FormatsUtil.getInstance().valuesFormatWithOutComma().format(targetvalues));

            // Second target-value watcher. Both watchers run on each edit, in the order they were
            // added, and write the same flag and icon alpha, so this one's write is the one left.
            // It also requires isCreationDateSelected before re-enabling and reports the
            // whitespace case with a Snackbar kept in the snackbar field.
            tacticTargetValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() != 0) {
                        String[] parts = s.toString().split("\\.");
                        if (parts.length == 0)
                            return;

                        if (parts[0].length() >= 10) {
                            BigInteger number = BigInteger.ZERO;
                            try {
                                number = new BigInteger(parts[0].trim());
                            } catch (Exception x) {
                                System.out.println(x.toString());
                            }
                            if (number.compareTo(ConstantsUtil.getInstance().MEASURE_MAX_VALUE) == 1) {
                                // Marks the value out of range; this watcher shows no message for
                                // it.
                                isInValidValue = true;
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                                isTargetValueEntered = false;
                                return;
                            }
                        }

                        if (tacticTargetValue.getText().toString().trim().length() > 0) {
                            isTargetValueEntered = true;
                        } else {
                            if (getView() != null) {
                                snackbar = Snackbar.make(getView(), getString(R.string.target_value_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            isTargetValueEntered = false;
                            return;
                        }

                        if (isDueDateSelected && isCreationDateSelected && isTitleEntered && isStartDateBeforeDueDate && isConditionEntered && isDefinitionEntered) {
                            isInValidValue = false;
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                        }
                    } else {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTargetValueEntered = false;
                    }
                }
            });


            tacticStatus = view.findViewById(R.id.tactic_status_value);
            // Debounces touches: a touch within 1000 ms of the last handled one returns early, so
            // touches at 5000 and 5600 ms show the dialog once. Returning false lets the switch
            // still handle the touch, and the not-authorized dialog appears only when
            // UpdateUIActionsBasedOnAllowedActions made the switch unclickable.
            tacticStatus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (!tacticStatus.isClickable() && isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                    return false;
                }
            });
            // Keeps the label in step with the checked state; the label text, not the checked
            // state, is what editTactic and the pending action compare.
            tacticStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        tacticStatus.setText(R.string.active);
                    } else {
                        tacticStatus.setText(R.string.inactive);
                    }
                    tacticStatus.setChecked(isChecked);
                }
            });

            // Status 1 shows active; any other value shows inactive.
            if (tactic.getTacticStatus() == 1) {
                tacticStatus.setText(R.string.active);
                tacticStatus.setChecked(true);
            } else {
                tacticStatus.setText(R.string.inactive);
                tacticStatus.setChecked(false);
            }
            // Taken after the switch is set above, so it reflects the loaded status.
            initialStatus = tacticStatus.getText().toString();

            tacticTitle.setText(tactic.getTacticTitle());
            // Title watcher: text made only of spaces shows a Snackbar prefixed with tacticLabel
            // and disables saving; empty text disables saving without a message.
            tacticTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() != 0) {
                        if (tacticTitle.getText().toString().trim().length() > 0) {
                            isTitleEntered = true;
                        } else {
                            if (getView() != null) {
                                snackbar = Snackbar.make(getView(), tacticLabel + getString(R.string.title_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                            }
                            snackbar.show();
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            isTitleEntered = false;
                            return;
                        }

                        if (isDueDateSelected && isCreationDateSelected && isTargetValueEntered && isStartDateBeforeDueDate && isConditionEntered && isDefinitionEntered) {

                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                        }

                    } else {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTitleEntered = false;
                    }
                }
            });

            tacticDescription.setText(tactic.getTacticDescription());
            resource_pool.setOnClickListener(selectPoolListener);
            tacticCondition = (Spinner) view.findViewById(R.id.tactic_condition);
            // setupSpinnerCondition runs first so its listener is attached before this selection
            // is reported; tacticConditionValue is only assigned by that listener. The stored
            // condition code is used directly as the spinner position.
            setupSpinnerCondition();
            tacticCondition.setSelection(tactic.getCondition());

            tacticDefinition = (Spinner) view.findViewById(R.id.tactic_definition);
            setupSpinnerDefinition();
            // Same order as the condition spinner: the listener from setupSpinnerDefinition
            // records tacticDefinitionValue, and the stored code is the position.
            tacticDefinition.setSelection(tactic.getDefinition());

            tacticUnit = (AutoCompleteTextView) view.findViewById(R.id.tactic_unit);
            if (tactic.getUnit() != null) {
                tacticUnit.setText(tactic.getUnit());
            }
            // Adapter over the shared suggestions list; the list starts empty and
            // updateSuggestions fills it.
            tacticUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
            tacticUnit.setAdapter(tacticUnitAdapter);
            tacticUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    if (isAdded()) {
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    }
                }
            });

            tactic.isTimedTactic();

            if (tactic.getUser() != null) {
                ownerTextView.setText(tactic.getUser().getUserFullName());
            }

            ownerTextView.setOnClickListener(selectOwnerListener);

            // The description has no validity rule of its own; editing it only re-enables the done
            // icon when every flag is true.
            tacticDescription.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (isTitleEntered && isCreationDateSelected && isDueDateSelected && isTargetValueEntered && isStartDateBeforeDueDate && isConditionEntered && isDefinitionEntered) {

                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    }
                }
            });

            dueDate = tactic.getTacticDueDate();
            tacticDueDate = (TextView) view.findViewById(R.id.tactic_due_date);
            try {
                // The label is the due prefix followed by the formatted date. Characters 0 to 2
                // get a black span and characters 5 to the end the #616161 span, so the spans
                // assume the prefix is long enough. Any exception, such as from a null due date,
                // leaves the label unset and dueDateToBeSent null.
                dueDateText = new SpannableString(String.format("%s%s", parentActivity.getString(R.string.due), FormatsUtil.getInstance().getTextViewFormatDate().format(tactic.getTacticDueDate())));
                dueDateText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dueDateText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, dueDateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tacticDueDate.setText(dueDateText);
                System.out.println("Due Date"+dueDateText);
                dueDateToBeSent = FormatsUtil.getInstance().getApiFormatDate().format(tactic.getTacticDueDate());
            } catch (Exception e) {
            }
            tacticDueDate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Seeds the picker with the tactic's stored due date, which changes only in
                    // editTactic, so the highlighted day is the loaded date even after a new one
                    // was picked; a null date shows no picker.
                    showDatePicker(tactic.getTacticDueDate(), true, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
                }
            });
            startDate = tactic.getTacticStartDate();
            tacticStartDate = (TextView) view.findViewById(R.id.tactic_creation_date);
            try {
                // Same scheme as the due label with a longer prefix: black for characters 0 to 4
                // and the #616161 span from 6 to the end.
                startDateText = new SpannableString(String.format("%s%s", parentActivity.getString(R.string.started), FormatsUtil.getInstance().getTextViewFormatDate().format(tactic.getTacticStartDate())));
                startDateText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startDateText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, startDateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tacticStartDate.setText(startDateText);
                System.out.println("Start Date"+startDateText);
                startDateToBeSent = FormatsUtil.getInstance().getApiFormatDate().format(tactic.getTacticStartDate());
            } catch (Exception e) {
            }
            tacticStartDate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showDatePicker(tactic.getTacticStartDate(), false, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
                }
            });

            // Runs after tacticLabel and the validity flags are set, since it uses both for the
            // title and the icon alpha.
            AddToolBar();

            frame_resourec_time = (FrameLayout) view.findViewById(R.id.frame_resourec_time);
            tactic_unit = (AutoCompleteTextView) view.findViewById(R.id.tactic_unit);
            // Needs tacticStatus, found above, and the flags set by CheckAllowedActions.
            UpdateUIActionsBasedOnAllowedActions();
            // setupSpinnerUnit needs unitTypeSpinner and resource_type_value, both found above;
            // updateSuggestions needs tacticUnit and its adapter.
            setupSpinnerUnit();
            updateSuggestions();
            // Type 2 shows the time-unit spinner and hides the free-text unit; type 1 does the
            // opposite. Other types leave the layout's own visibility.
            if (tactic.getTacticType() == 2) { //time
                frame_resourec_time.setVisibility(View.VISIBLE);
                tactic_unit.setVisibility(View.GONE);

            } else if (tactic.getTacticType() == 1) { //material
                frame_resourec_time.setVisibility(View.GONE);
                tactic_unit.setVisibility(View.VISIBLE);
            }

            resource_type = (Spinner) view.findViewById(R.id.resource_type);
            setupSpinnerResourceType();
            // Spinner position equals the type code because position 0 is the default row and
            // createDResourceValues lists Material then Time.
            if(tactic.getTacticType()==1){
                resource_type.setSelection(1);
            }else  if(tactic.getTacticType()==2){
                resource_type.setSelection(2);
            }
            resource_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // The chosen position becomes getTacticType. Position 1 shows the free-text
                    // unit and clears its text when the loaded tactic is timed; position 0 hides
                    // both unit inputs, and editTactic then sets no unit.
                    if (position != 0) {
                        resourceDefinitionValue = position;
                        isResDefinitionEntered = true;
                    } else {
                        resourceDefinitionValue = 0;
                        isResDefinitionEntered = false;
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                    if (resourceDefinitionValue == 2) {
                        if (frame_resourec_time != null && tactic_unit != null) {
                            frame_resourec_time.setVisibility(View.VISIBLE);
                            tactic_unit.setVisibility(View.GONE);
                        }
                    } else if (resourceDefinitionValue == 1) {
                        if (frame_resourec_time != null && tactic_unit != null) {

                            frame_resourec_time.setVisibility(View.GONE);
                            tactic_unit.setVisibility(View.VISIBLE);
                            if (tactic.isTimedTactic()) {
                                tactic_unit.setText("");
                            }
                        }
                    } else if (resourceDefinitionValue == 0) {
                        frame_resourec_time.setVisibility(View.GONE);
                        tactic_unit.setVisibility(View.GONE);
                    }
                    getTacticType= resourceDefinitionValue;

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Builds a pool from the tactic's stored pool fields so the form shows the current
            // pool and selected_pools is set before any save. setResourceTypeId is called twice
            // and the second call, with the tactic type, is the value kept, so UpdateResoucePool
            // lays out the unit inputs by tactic type.
            ResourcePoolDAO pool  = new ResourcePoolDAO();
            pool.setResourceTypeId(tactic.getResourcePoolId());
            pool.setResourceName(tactic.getResourcePoolName());
            pool.setResourceTypeId(tactic.getTacticType());
            pool.setDescription(tactic.getTacticDescription());
            pool.setPricePerUnit(tactic.getUnitPrice());
            pool.setUnit(tactic.getUnit());
            pool.setContractTypeId(tactic.getContractTypeId());
            pool.setContractTypeValue(tactic.getContractTypeName());
            pool.setResourcePoolId(tactic.getResourcePoolId());
            pool.setResourcePoolName(tactic.getResourcePoolName());
            pool.setFormattedResourcePoolName(tactic.getFormattedResourcePoolName());
            // Must follow the lookups of tacticUnit, frame_resourec_time, resource_type and
            // unitTypeSpinner, which UpdateResoucePool uses.
            UpdateResoucePool(pool);

            currency_value = (CustomTextView) view.findViewById(R.id.currency_value);
            // The currency label is set only when a default currency with a non-empty code exists;
            // otherwise the layout's text stays.
            if (ConstantsUtil.defaultCurrency != null&& ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
                currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
            }

        }else {
            // Reused view: values and flags stay as the user left them, but setupSpinnerUnit
            // resets the time-unit selection from the tactic's stored unit, and updateSuggestions
            // requests the list again.
            AddToolBar();
            UpdateUIActionsBasedOnAllowedActions();
            setupSpinnerUnit();
            updateSuggestions();
            currency_value = (CustomTextView) view.findViewById(R.id.currency_value);
            if (ConstantsUtil.defaultCurrency != null&& ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
                currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
            }

        }
        return view;
    }

    /**
     * Order fixes the type codes: with the spinner's default row at position 0, Material is
     * position 1 (type 1) and Time is position 2 (type 2).
     */
    private List<Definition> createDResourceValues() {

        List<Definition> definitions = new ArrayList<>();
        definitions.add(new Definition("Material"));
        definitions.add(new Definition("Time"));
        return definitions;
    }
    Spinner unitTypeSpinner;
    /**
     * Sum, average and last value become positions 1 to 3, and the chosen position is sent as the
     * definition code.
     */
    private List<Definition> createDefinitionValues() {

        List<Definition> definitions = new ArrayList<>();
        definitions.add(new Definition(getString(R.string.sum)));
        definitions.add(new Definition(getString(R.string.average)));
        definitions.add(new Definition(getString(R.string.last_value)));
        return definitions;
    }

    /**
     * Less than, more than and equal to become positions 1 to 3, and the chosen position is sent
     * as the condition code.
     */
    private List<Condition> createConditionValues() {

        List<Condition> conditions = new ArrayList<>();
        conditions.add(new Condition(getString(R.string.less_than)));
        conditions.add(new Condition(getString(R.string.more_than)));
        conditions.add(new Condition(getString(R.string.equal_to)));

        return conditions;
    }

    /**
     * Wraps the adapter in CustomSpinner with a default row layout. Touching the spinner closes
     * the keyboard and returns false so the spinner still opens.
     */
    private  void setupSpinnerResourceType(){
        List<Definition> resourceTypeValues = createDResourceValues();
        KeyResultResTypeAdapter adapter = new KeyResultResTypeAdapter(parentActivity, R.layout.key_result_resource_type_drop_down_view, R.layout.key_result_type_selected_view, resourceTypeValues);

        CustomSpinner spinner = new CustomSpinner(adapter, R.layout.spinner_default_row_res_type, parentActivity);
        resource_type.setAdapter(spinner);

        resource_type.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                return false;
            }
        });
    }
    /**
     * Same wrapping as the resource spinner. Position 0 clears isDefinitionEntered and dims the
     * done icon; any other position records the code and re-enables saving if all the other flags
     * hold.
     */
    private  void setupSpinnerDefinition(){
        List<Definition> definitionValues = createDefinitionValues();
        KeyResultDefinitionAdapter adapter = new KeyResultDefinitionAdapter(parentActivity, R.layout.key_result_definition_drop_down_view, R.layout.key_result_definition_selected_view, definitionValues);

        CustomSpinner spinner = new CustomSpinner(adapter, R.layout.spinner_default_row_definition, parentActivity);
        tacticDefinition.setAdapter(spinner);

        tacticDefinition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                return false;
            }
        });

        tacticDefinition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {

                    tacticDefinitionValue = position;
                    isDefinitionEntered = true;

                    if (isTitleEntered && isCreationDateSelected && isDueDateSelected && isConditionEntered  && isTargetValueEntered && isStartDateBeforeDueDate) {

                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    }
                } else {
                    isDefinitionEntered = false;
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same pattern as the definition spinner, recording tacticConditionValue and
     * isConditionEntered.
     */
    private  void setupSpinnerCondition(){
        List<Condition> conditionValues = createConditionValues();
        KeyResultConditionAdapter adapter = new KeyResultConditionAdapter(parentActivity, R.layout.key_result_condition_drop_down_view, R.layout.key_result_condition_selected_view, conditionValues, -1);

        CustomSpinner spinner = new CustomSpinner(adapter, R.layout.spinner_default_row_condition, parentActivity);
        tacticCondition.setAdapter(spinner);

        tacticCondition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                return false;
            }
        });

        tacticCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {

                    tacticConditionValue = position;
                    isConditionEntered = true;

                    if (isTitleEntered && isCreationDateSelected && isDueDateSelected && isDefinitionEntered && isTargetValueEntered && isStartDateBeforeDueDate) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    }

                } else {
                    isConditionEntered = false;
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Opens the user picker in place of this fragment and adds the transaction to the back stack,
     * so back returns here and onCreateView reuses the cached view. The bundle tells the picker it
     * is updating an owner for the EditTactic screen.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "EditTactic");
                Fragment fragment = UserSelectionFragment.newInstance();
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        }

    };
    /**
     * Either action id turns on both flags, so a tactic allowed one of the two is treated as
     * allowed both. It iterates tactic.getAllowedActions(), which must not be null.
     */
    private void CheckAllowedActions() {
        for (AllowedAction action : tactic.getAllowedActions()) {
            // actions 5 and 4 toggle the status between active and inactive
            if (action.getActionID() == 5 || action.getActionID() == 4) {
                canDeactivateTactic = true;
                canReactivateTactic = true;
            }
        }
    }

    /**
     * && binds tighter than ||, so the switch is clickable when the tactic is inactive (0) and may
     * be reactivated, or active (1) and may be deactivated. Example: status 0 with
     * canReactivateTactic true gives clickable; status 2 is never clickable.
     */
    private void UpdateUIActionsBasedOnAllowedActions() {
        if (canReactivateTactic && tactic.getTacticStatus() == 0 || canDeactivateTactic && tactic.getTacticStatus() == 1) {
            tacticStatus.setClickable(true);
        } else {
            tacticStatus.setClickable(false);
        }
    }

    /**
     * Shows the date dialog set to dateToBeHighlighted, or nothing if that date is null. The
     * dialog reports the date as a string in toBeSentFormat; the listener parses it into dueDate
     * or startDate, keeps the string unchanged for sending, redraws the label, then checks the
     * date order.
     */
    public void showDatePicker(Date dateToBeHighlighted, final boolean isDueDate, final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {

        Calendar calendar = DateToCalendar(dateToBeHighlighted);

        DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                try {
                    if (isDueDate) {
                        // A parse failure is only printed, so the previous Date stays while the
                        // new string is still stored for sending.
                        dueDate = toBeSentFormat.parse(date);
                    } else {
                        startDate = toBeSentFormat.parse(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (isDueDate) {
                    dueDateToBeSent = date;
                    try {
                        dueDateText = new SpannableString(String.format("%s%s", parentActivity.getString(R.string.due), textViewFormat.format(dueDate)));
                        dueDateText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dueDateText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, dueDateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tacticDueDate.setText(dueDateText);
                    } catch (Exception e) {
                    }
                } else {
                    startDateToBeSent = date;
                    try {
                        SpannableString startDateText = new SpannableString(String.format("%s%s", parentActivity.getString(R.string.started), textViewFormat.format(startDate)));
                        startDateText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        startDateText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, startDateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tacticStartDate.setText(startDateText);
                    } catch (Exception e) {
                    }
                }

                // Order is checked only when both dates are known. Example: start 10 March and due
                // 5 March gives dueDate.before(startDate) true, so saving is disabled and the
                // start label turns red and shakes; equal dates are not before each other and
                // count as valid.
                if (startDate != null) {
                    if (dueDate != null) {
                        
                        if (dueDate.before(startDate)) {
                            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1f) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((0.8f));
                            }
                            isStartDateBeforeDueDate = false;
                            SpannableString startDateText = new SpannableString(String.format("%s%s", parentActivity.getString(R.string.started), textViewFormat.format(startDate)));
                            // Red over the whole start label is the marker editTactic reads when
                            // saving is disabled, to show the change-due-date message instead of
                            // the generic one.
                            startDateText.setSpan(new ForegroundColorSpan(Color.RED), 0, startDateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tacticStartDate.setText(startDateText);

                            YoYo.with(Techniques.Shake).duration(500).playOn(tacticStartDate);


                        } else {
                            // On a valid date order, the title, target, condition and definition
                            // flags are checked before saving is allowed again.
                            if (isTitleEntered && isTargetValueEntered && isConditionEntered && isDefinitionEntered) {
                                if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1f) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((1f));
                                }
                            }
                            // Only a previously invalid order needs the normal colours restored. A
                            // start pick already redrew the label above, but a due pick leaves the
                            // red start label until this point.
                            if (!isStartDateBeforeDueDate) {
                                isStartDateBeforeDueDate = true;
                                SpannableString startDateText = new SpannableString(String.format("%s%s", parentActivity.getString(R.string.started), textViewFormat.format(startDate)));
                                startDateText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                startDateText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, startDateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tacticStartDate.setText(startDateText);
                            }
                        }
                    }
                }
            }
        };
        // A null calendar means the highlighted date was null, and no dialog is shown.
        if (calendar != null) {
            DatePickerDialog test = DatePickerDialog.newInstance(ondate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            test.setThemeDark(true);
            // The dialog closes itself when the host pauses.
            test.dismissOnPause(true);
            test.vibrate(false);
            test.showYearPickerFirst(false);
            test.setTitle(null);
            test.setThemeDark(false);
            test.setAccentColor(Color.parseColor("#3E9186"));
            test.show(parentActivity.getFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * Calendar.setTime throws NullPointerException on a null date; the catch turns that into a
     * null result, which showDatePicker uses to skip the dialog.
     */
    public Calendar DateToCalendar(Date date) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Does nothing once the fragment is detached (parentActivity null). Sets the centred title to
     * the Edit string plus tacticLabel, puts the done icon on the right with alpha 1 only when all
     * seven flags are true, and routes its clicks to editTactic.
     */
    public   void AddToolBar(){
        if (parentActivity != null) {
           ((HomeActivity) getActivity()).getToolbar().setTitle(null);
           ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
           ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.Edit)+" "+tacticLabel);
           ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
           ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(isTitleEntered && isTargetValueEntered && isConditionEntered && isDefinitionEntered && isStartDateBeforeDueDate && isCreationDateSelected && isDueDateSelected ? 1f : 0.8f);
           ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
           ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
           ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close pops this fragment only when the back stack has entries, closes the
                    // keyboard if a view has focus, and resets the right icon's alpha and image so
                    // they do not carry over.
                    if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                        if (parentActivity.getCurrentFocus() != null) {
                            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                        }
                        ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1f);
                        ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(null);

                    }
                }
            });
        }
    }

        /**
         * Done-icon click handler installed by AddToolBar.
         */
        View.OnClickListener listener =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           editTactic();
        }
    };
    /**
     * Saving happens only when the done icon alpha is exactly 1, which the validity listeners set,
     * and the network is online. The form is copied into both the tactic and a new
     * TacticUpdateModel before any request; an early return after that copy leaves the tactic
     * object changed but nothing sent.
     */
    private void editTactic(){
        if(((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha()==1f) {
            if (NetworkReceiver.getInstance().isOnline()) {

                BigDecimal val=BigDecimal.ZERO;
                // An empty target is sent as zero. A non-numeric value such as "1,000" or "12a"
                // makes new BigDecimal throw, and the save stops with a Snackbar anchored to the
                // focused view.
                if (tacticTargetValue.getText().length() != 0) {
                    try {
                        val = new BigDecimal(tacticTargetValue.getText().toString());
                    } catch (NumberFormatException e) {
                        Snackbar.make(parentActivity.getCurrentFocus(), getString(R.string.start_value_cannot_contain_characters_other_than_0_9), Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                }
                TacticUpdateModel tacticUpdateModel = new TacticUpdateModel();
                tactic.setTargetValue(val);
                tactic.setTacticType(getTacticType);
                tactic.setOwnerId(ownerid);
                tactic.setTacticDueDate(dueDateToBeSent);
                tactic.setTacticStartDate(startDateToBeSent);
                tactic.setTacticTitle(tacticTitle.getText().toString());
                tactic.setTacticDescription(tacticDescription.getText().toString());
                tacticUpdateModel.setTargetValue (val);
                tacticUpdateModel.setOwnerUserId(ownerid);
                tacticUpdateModel.setTacticDueDate(dueDateToBeSent);
                tacticUpdateModel.setTacticStartDate(startDateToBeSent);
                tacticUpdateModel.setTacticTitle(tacticTitle.getText().toString());
                tacticUpdateModel.setTacticDescription(tacticDescription.getText().toString());
                tacticUpdateModel.setTacticId(tactic.getTacticId());

                tacticUpdateModel.setTacticType(getTacticType);
                tacticUpdateModel.setDefinition(tacticDefinitionValue);
                tacticUpdateModel.setCondition(tacticConditionValue);

                // Unit price falls back to 0 when the price field does not parse as a double, for
                // example when it is empty.
                double resource_unit_price=0;
                // Uses whichever pool was last given to UpdateResoucePool; the pool's id, name and
                // contract fields are sent, while the price comes from the editable field.
                ResourcePoolDAO resourcePoolDAO= GetCreatingPoolInformation(getTacticType);
                if(resourcePoolDAO ==null){
                    AlertDialogUtil.getInstance().showMessage(getActivity(),"Edit Resource","Please try again.","Ok",null,null,null);
                    return;
                }

                if(resourcePoolDAO!=null) {
                    try {
                        resource_unit_price = Double.parseDouble(tactic_unit_price.getText().toString());
                    } catch (Exception x) {
                    }
                    tacticUpdateModel.setResourcePoolId(resourcePoolDAO.getResourcePoolId());
                    tacticUpdateModel.setResourcePoolName(resourcePoolDAO.getResourceName());
                    tacticUpdateModel.setUnitPrice(resource_unit_price);
                    tacticUpdateModel.setContractTypeId(resourcePoolDAO.getContractTypeId());
                    tacticUpdateModel.setContractTypeName(resourcePoolDAO.getContractTypeValue());
                    tacticUpdateModel.setCreatedFromSharedPoolScreen(true);
                }
                // Time tactics send the unit from the spinner, one position behind the list:
                // selection 3 sends units.get(2), minutes. Material tactics need non-empty free
                // text or the save stops with an alert. Type 0 sends no unit.
                if(getTacticType==2){
                    tacticUpdateModel.setUnit(units.get(unitTypeSpinner.getSelectedItemPosition()-1).getDefinition());
                }else if(getTacticType==1){
                    if(tacticUnit.getText().toString()!=null&&tacticUnit.getText().toString().length()!=0){
                        tacticUpdateModel.setUnit(tacticUnit.getText().toString());
                    }else {
                        AlertDialogUtil.getInstance().showMessage(getActivity(), "Unit", getActivity().getString(R.string.unit_error), "Ok", null, null, null);
                        return;
                    }

                }

                // If the status is unchanged, a single update is sent, and its success closes the
                // screen. If the status changed, the update is sent with isGoBack false, which
                // leaves the progress dialog showing. Then, once that update succeeds, action 5 (active) or 4
                // (inactive) is sent, and that call's success closes the screen.
                if (initialStatus.equals(tacticStatus.getText().toString())) {
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        isTacticEdited = true;
                    }
                    // With isGoBack true, this single request closes the screen on success.
                    UpdateTacticWebApi(tacticUpdateModel,true);
                }else {
                    // With isGoBack false, the success callback runs pendingStatusAction instead
                    // of closing. The runnable is assigned after this call returns and the
                    // callback reads it, so it must be set before any response is handled.
                    UpdateTacticWebApi(tacticUpdateModel,false);
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        isTacticEdited = true;
                    }
                    // the status change is sent separately after the update call succeeds
                    pendingStatusAction = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The active label sends action 5 and sets status 1; the inactive
                                // label sends 4 and sets status 0. Exceptions are swallowed, and
                                // the progress dialog stays until EditTacticWebApi finishes.
                                if (tacticStatus.getText().equals(getString(R.string.active))) {
                                    tactic.setTacticStatus(1);
                                    EditTacticWebApi(tactic.getTacticId(), 5);
                                } else if (tacticStatus.getText().equals(getString(R.string.inactive))) {
                                    tactic.setTacticStatus(0);
                                    EditTacticWebApi(tactic.getTacticId(), 4);
                                }
                            } catch (Exception x) {
                            }
                        }
                    };
                }
            }else {
                if(isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
        }
    }else{
            // Saving is disabled here. The first foreground span of the start label tells why: red
            // means the start date is after the due date, as marked in showDatePicker; otherwise
            // the generic fill-all-data dialog is shown. The label text is a SpannedString because
            // it was set from a SpannableString.
            SpannedString spannedString = (SpannedString)tacticStartDate.getText();
            ForegroundColorSpan[] foregroundSpans = spannedString.getSpans(0, tacticStartDate.getText().length(), ForegroundColorSpan.class);
            int getForegroundColor=foregroundSpans[0].getForegroundColor();
            if(getForegroundColor==Color.RED){
                AlertDialogUtil.getInstance().showMessage(parentActivity,null,getString(R.string.change_the_due_date),getString(R.string.ok),null,null,null);
                return;
            }else{
                if(isAdded()) {
                    ((HomeActivity) getActivity()).FillAllDataDialog();
                }
            }
        }
    }


    /**
     * Sends the update with the access token from the launching intent's extras, through
     * APIHelper.enqueueWithRetry with a count of 3. On success with isGoBack it hides the dialog,
     * shows the edited Snackbar, clears the right icon and pops this fragment; without isGoBack it
     * runs pendingStatusAction if one is set. An unsuccessful response or a failure only hides the
     * dialog, so the form stays for another try.
     */
    public void UpdateTacticWebApi(TacticUpdateModel tacticUpdateModel,boolean isGoBack){
        String accessToken = parentActivity.getIntent().getExtras().getString("accessToken");
        Call<ResponseBody> updateTactic = RestClient.getClient().UpdateV3(accessToken, tacticUpdateModel);
        APIHelper.enqueueWithRetry(updateTactic, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if(isGoBack&&isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        Snackbar.make(((HomeActivity) parentActivity).toolbarRightImageView, tacticLabel + getString(R.string._edited), Snackbar.LENGTH_SHORT).show();
                        isTacticEdited = true;
                        ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(null);
                        ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                    } else if (!isGoBack && pendingStatusAction != null) {
                        pendingStatusAction.run();
                    }
                }
                else {
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Rebuilds the unit list on each call, so units and the spinner adapter stay in step.
     * Positions are list index plus one: days 1, hours 2, minutes 3, and a stored unit matching
     * none of these, or null, selects hours. It also sets the type label: Time for type 2,
     * Material otherwise. The adapter work runs only while the fragment is added.
     */
    private  void setupSpinnerUnit(){
        units= new ArrayList<>();
        units.add(new Definition(getString(R.string.days)));
        units.add(new Definition(getString(R.string.hours)));
        units.add(new Definition(getString(R.string.mints)));

        if(isAdded()) {
            KeyResultDefinitionAdapter adapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.resource_unit_selected_view, units);
            adapter.setIsUnit(true);
            CustomSpinner spinner = new CustomSpinner(adapter, R.layout.spinner_default_row_unit, getActivity());
            unitTypeSpinner.setAdapter(spinner);
            if (tactic != null && tactic.getTacticType() == 2) {
                resource_type_value.setText("Time");
            } else {
                resource_type_value.setText("Material");
            }
            if (tactic.getUnit() != null && tactic.getUnit().equals(getString(R.string.days))) {
                unitTypeSpinner.setSelection(1);
            } else if (tactic.getUnit() != null && tactic.getUnit().equals(getString(R.string.hours))) {
                unitTypeSpinner.setSelection(2);
            } else if (tactic.getUnit() != null && tactic.getUnit().equals(getString(R.string.mints))) {
                unitTypeSpinner.setSelection(3);
            } else {
                unitTypeSpinner.setSelection(2);
            }
        }

        unitTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if(isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });


        unitTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }
        /**
         * Requests unit names with Name set to an empty string and the activity's access token,
         * passing a count of 3 to enqueueWithRetry. On success the shared suggestions list is
         * cleared first, then refilled from each item's name, and a new adapter over it is set on
         * tacticUnit while the fragment is added. Failures leave everything as it was; an empty
         * response empties the list but sets no new adapter.
         */
        public void updateSuggestions() {
            HashMap<String, String> requestModel = new HashMap<>();
            requestModel.put("Name", "");
            String accessToken = getActivity().getIntent().getExtras().getString("accessToken");
            getSearchUnitSuggestions = RestClient.getClient().searchUnits(accessToken, requestModel);
            APIHelper.enqueueWithRetry(getSearchUnitSuggestions, 3, new Callback<ArrayList<SelectListItem>>() {
                @Override
                public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {
                    if (response.isSuccessful()) {
                        suggestions.clear();
                        if (response.body().size() > 0) {
                            for (SelectListItem item : response.body()) {
                                suggestions.add(item.getName());
                            }
                            if(isAdded()) {
                                tacticUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
                                tacticUnitAdapter.notifyDataSetChanged();
                                tacticUnit.setAdapter(tacticUnitAdapter);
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
     * Opens the resource pool picker the same way as the owner picker, with fragmentType
     * AddRPTactic, and adds it to the back stack so back returns to this cached form.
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
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, fragment)
                    .addToBackStack(null)
                    .commit();
            }
        }

    };


    /**
     * Sends one status action for the tactic, 5 to activate or 4 to deactivate as chosen in
     * editTactic. On success, while parentActivity is set, it records an Edit Tactic event when
     * added, shows the edited Snackbar, clears the right icon, pops this fragment and hides the
     * dialog; any other outcome only hides the dialog.
     */
    public void EditTacticWebApi(Integer tacticId,Integer tacticAction) {
        DoActionTacticModel DoActionTacticModel = new DoActionTacticModel();
        DoActionTacticModel.setTacticId(tacticId);
        DoActionTacticModel.setTacticAction(tacticAction);
        String accessToken = parentActivity.getIntent().getExtras().getString("accessToken");
        final Call<ResponseBody> editTactic = RestClient.getClient().editTactic(accessToken, DoActionTacticModel);
        APIHelper.enqueueWithRetry(editTactic, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (parentActivity != null) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Tactic", null);
                        }
                        if (parentActivity != null) {

                            Snackbar.make(((HomeActivity) parentActivity).toolbarRightImageView, tacticLabel + getString(R.string._edited), Snackbar.LENGTH_SHORT).show();
                            ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                            if(isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    }
                } else {
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * The Activity overload stores the host used by the spinner adapters, date labels and API
     * calls. The Context overload below calls super, and the support Fragment's onAttach(Context)
     * forwards to this overload when there is a host activity, so this still runs.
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
     * Clears the host reference; AddToolBar and EditTacticWebApi check it before using the
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    /**
     * Hides the activity's progress dialog while still attached, so it is not left showing after
     * this form's view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if(isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        super.onDestroyView();
    }

    // the resource type is ignored; the last selected pool is used
    private ResourcePoolDAO GetCreatingPoolInformation(int selected_resource_type) {
        return selected_pools;
    }

    /**
     * Shows a pool and makes it the one editTactic sends; null is ignored. The name is the
     * formatted pool name when non-empty, otherwise resource name, " - " and resource code. The
     * pool's type id becomes getTacticType and picks the layout: 1 shows and fills the free-text
     * unit, 2 shows the time spinner and selects days 1, hours 2 or minutes 3, leaving the
     * selection as it was for any other unit.
     */
    public void UpdateResoucePool(ResourcePoolDAO pool) {

        if (pool != null) {
            selected_pools=pool;
            String pool_name = "";
            if(pool.getFormattedResourcePoolName()!=null&&pool.getFormattedResourcePoolName().length()!=0){
                pool_name=pool.getFormattedResourcePoolName();
            }else {
                pool_name=pool.getResourceName()+" - "+pool.getResourceCode();
            }

            resource_pool.setText(pool_name);
            // The price is shown through string concatenation, and editTactic parses this field
            // back with Double.parseDouble, falling back to 0.
            tactic_unit_price.setText("" + pool.getPricePerUnit());

            getTacticType = pool.getResourceTypeId();
            if (pool.getResourceTypeId() == 1) {
                tacticUnit.setVisibility(View.VISIBLE);
                tacticUnit.setText(pool.getUnit());
                frame_resourec_time.setVisibility(View.GONE);
                resource_type_value.setText("Material");
                resource_type.setSelection(1);
            } else if (pool.getResourceTypeId() == 2) {
                frame_resourec_time.setVisibility(View.VISIBLE);
                resource_type_value.setText("Time");
                tacticUnit.setVisibility(View.GONE);

                if (pool.getUnit() != null && pool.getUnit().equals(getString(R.string.days))) {
                    unitTypeSpinner.setSelection(1);
                } else if (pool.getUnit() != null && pool.getUnit().equals(getString(R.string.hours))) {
                    unitTypeSpinner.setSelection(2);
                }
                if (pool.getUnit() != null && pool.getUnit().equals(getString(R.string.mints))) {
                    unitTypeSpinner.setSelection(3);
                }
                resource_type.setSelection(2);
            }
        }
    }

}
