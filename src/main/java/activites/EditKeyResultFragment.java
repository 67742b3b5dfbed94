/*
 * Edits one key result handed in through the fragment arguments. onCreateView unpacks the
 * KeyResult and its labels, fills every field and spinner, and sets up the HomeActivity toolbar,
 * whose done icon submits the form. Text watchers, spinner listeners and the date picker keep a
 * set of boolean flags and also set the done icon's alpha, which acts as the form-wide gate: 1.0
 * allows a save and 0.8 blocks it. editKeyResult checks the fields again, sends a
 * KeyResultUpdateModel, and sends a separate action request only when the status switch has
 * changed.
 */
package activites;

import adapters.KeyResultConditionAdapter;
import adapters.KeyResultDefinitionAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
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
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import eventbus.ForceReloadEvent;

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

import org.greenrobot.eventbus.EventBus;

import pojo.AllowedAction;
import pojo.Condition;
import pojo.Definition;
import pojo.DoActionKeyResultModel;
import pojo.GOOB;
import pojo.KeyResult;
import pojo.KeyResultUpdateModel;
import pojo.SelectListItem;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.DatePickerDialog;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Reads parentActivity in onCreateView, so the fragment must be attached through
 * onAttach(Activity) before its view is built.
 */
public class EditKeyResultFragment extends Fragment  {
    /**
     * Static, so its value outlives this instance. Code in this class only ever sets it to true,
     * after a successful request or after the delayed back-stack pop in editKeyResult.
     */
    public static boolean isKeyResultEdited;
    private CustomEditText keyResultTitle;
    private CustomTextView keyResultDueDate;
    private CustomEditText keyResultDescription;
    private CustomTextView keyResultStartDate;
    private CustomEditText keyResultResultValue;
    private CustomEditText keyResultStartValue;
    private Spinner keyResultDefinition;
    private Spinner keyResultCondition;
    private SwitchCompat keyResultStatus;
    private SwitchCompat keyResultType;
    private LinearLayout parentLayout;
    /**
     * Comes from the "KeyResult" parcelable argument and is read without a null check, so the
     * caller must supply it. editKeyResult writes the edited values back into this same object.
     */
    KeyResult keyResult;
    String headerTitle;
    Bundle argsReceived;
    Bundle argsToBeSent;
    /**
     * Set in onAttach(Activity) and cleared in onDetach. It supplies strings, spinner adapters and
     * the "accessToken" intent extra used by both update requests.
     */
    Activity parentActivity;
    Snackbar snackbar;
    /**
     * Parsed dates that the picker callback compares. editKeyResult compares the API-format
     * strings instead, through CalendarUtil.
     */
    Date startDate = null;
    Date dueDate = null;
    Date ttlDate;
    /**
     * Seeds the TTL picker. If the key result has no TTL, it stays at the time it was created.
     */
    Calendar ttlDateCalender;
    /**
     * API-format TTL string copied into the model on save. It is null unless a TTL was loaded and
     * formatted, or picked.
     */
    private String ttlDateSet;
    String keyResultLabel;
    String keyResultsLabel;
    String objecitveLabel;

    /**
     * Spinner positions, not list indexes. The listeners treat position 0 as no choice, so stored
     * values run from 1 to 3. The defaults 3 and 2 survive only when the key result has both
     * definition and condition equal to 0.
     */
    int keyResultDefinitionValue = 3;
    int keyResultConditionValue = 2;
    /**
     * The status switch text captured right after loading. editKeyResult compares the current text
     * against it to decide whether an action request is needed.
     */
    private String initialStatus = null;
    /**
     * API-format date strings sent in the model. They are filled from the loaded dates or from the
     * picker, and they stay null when neither supplied a date.
     */
    private String dueDateToBeSent = null;
    private String startDateToBeSent =null;
    private String goobName ;
    private CustomTextView ttlTextView;
    Spinner unitTypeSpinner;
    private CustomEditText key_result_estimated_effort_value;
    private CustomEditText key_result_revenue_value;
    private CustomTextView currency;

    /**
     * Written only by the start value watcher. It goes true when the integer part is above the
     * maximum and back to false when the value is accepted.
     */
    private boolean isInValidValue = false;
    /**
     * Every flag starts true, so an unchanged key result can be saved at once. Each listener
     * clears only its own flag, and restores alpha 1.0 only when all the other flags are true.
     */
    private boolean isTitleEntered = true;
    private boolean isStartDateEntered = true;
    private boolean isStartDateBeforeDueDate = true;
    private boolean isDueDateEntered = true;
    private boolean isDefinitionEntered = true;
    private boolean isConditionEntered = true;
    private boolean isResultValueEntered = true;
    /**
     * CheckAllowedActions always sets these two together. UpdateUIActionsBasedOnAllowedActions
     * uses them with the current status to make the switch clickable.
     */
    private boolean canDeactivateKeyResult = false;
    private boolean canReactivateKeyResult = false;

    Calendar dueDatesCalendar;
    Calendar startDatesCalendar;
    public int goobId;
    public int ownerid = 0;

    /**
     * Static. When set, it replaces the header title and the GOOB id sent on save. onDestroyView
     * clears it, but only while the fragment is still added.
     */
    public static GOOB defaultGoob;

    public CustomTextView ownerTextView ;

    /**
     * Time of the last status switch touch that counted, from SystemClock.elapsedRealtime. It
     * drives the one-second debounce in the touch listener.
     */
    private long mLastClickTime = 0;

    public String ownerName = null;
    private String featureLable;
    AutoCompleteTextView keyResultUnit;
    ArrayAdapter<String> adapter;
    /**
     * Holds the most recent unit search call made by updateSuggestions.
     */
    Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;

    KeyResultDefinitionAdapter keyResultDefinitionAdapter = null;
    /**
     * Effort units in the order shown after the spinner's position 0. editKeyResult reads
     * units.get(position - 1), so position 1 gives days, 2 hours and 3 minutes.
     */
    List<Definition> units = new ArrayList<>();
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;

    /**
     * Names returned by the unit search, listed in the unit autocomplete.
     */
    ArrayList<String> suggestions = new ArrayList<>();

    /**
     * The caller must set the arguments, because onCreateView reads the bundle and the KeyResult
     * inside it without null checks.
     */
    public static EditKeyResultFragment newInstance() {
        return new EditKeyResultFragment();
    }

    public EditKeyResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the form in a fixed order. Arguments and permission flags come first, then the views
     * and their listeners, then the toolbar, which resets the done icon to alpha 1.0, and last the
     * status switch's clickability.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        argsReceived = getArguments();
        goobName = argsReceived.getString(ConstantsUtil.getInstance().KEY_GOOB_NAME);
        goobId= argsReceived.getInt(ConstantsUtil.getInstance().KEY_GOOB_ID);
        keyResult = argsReceived.getParcelable("KeyResult");
        // Both values are copied when either one is non-zero. For example, definition 2 with
        // condition 0 yields 2 and 0, while 0 and 0 keep the defaults 3 and 2.
        if (keyResult.getDefinition() != 0 ||keyResult.getCondition()!=0){
            keyResultDefinitionValue = keyResult.getDefinition();
            keyResultConditionValue = keyResult.getCondition();
        }
        // A GOOB name missing from the arguments falls back to the name carried by the key result.
        if (goobName==null){
            goobName=keyResult.getGoobName();
        }
        keyResultLabel = argsReceived.getString("keyResultLabel");
        keyResultsLabel = argsReceived.getString("keyResultsLabel");
        objecitveLabel = argsReceived.getString("objectiveLabel");
        headerTitle = argsReceived.getString("headerTitle");
        ownerid = keyResult.getOwnerId();
        // This only sets flags, so it can run before inflation. Their effect on the status switch
        // is applied later by UpdateUIActionsBasedOnAllowedActions.
        CheckAllowedActions();


        final View view = inflater.inflate(R.layout.fragment_edit_key_result, container, false);

        //For TTL
        ttlTextView = (CustomTextView)view.findViewById(R.id.key_result_ttl);
        // Opens the shared picker in TTL mode, with isDueDate false and isTTL true.
        ttlTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(ttlTextView,false,true,FormatsUtil.getInstance().getApiFormatDate(),FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });



        // The block after this one sets the same header view on every branch, so its choice always
        // replaces the uppercased headerTitle set here.
        if(headerTitle!=null) {
            ((CustomTextView)view.findViewById(R.id.header_title)).setText(headerTitle.toUpperCase());
        } else {
            ((CustomTextView)view.findViewById(R.id.header_title)).setText(null);
        }
        featureLable = argsReceived.getString("objectiveLabel");
        // Order of priority is the defaultGoob name, then goobName, then "Select" followed by the
        // objective label.
        if(defaultGoob!=null) {
            ((CustomTextView)view.findViewById(R.id.header_title)).setText(defaultGoob.getGOOBName());
        } else if(goobName!=null){
            ((CustomTextView)view.findViewById(R.id.header_title)).setText(goobName);
        } else {
            ((CustomTextView)view.findViewById(R.id.header_title)).setText(String.format("%s %s",getString(R.string.select),featureLable));
        }

        LinearLayout headlineOverlay = (LinearLayout) view.findViewById(R.id.linearLayout_overlay_headline);

        // Hides the host's progress dialog and forces the keyboard shut, but only while the
        // fragment is added to its activity.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        }
        parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);

        // Copies the start value through its plain string. A null start value leaves the field
        // empty, and an empty field is sent as null on save.
        BigDecimal startValue ;
        if(keyResult.getStartValue()!= null) {
            startValue = new BigDecimal(keyResult.getStartValue().toPlainString());
        } else {
            startValue = null;
        }

        keyResultStartValue = (CustomEditText)view.findViewById(R.id.key_result_start_value_edit_text);
        keyResultStartValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


        if (startValue == null) {
            keyResultStartValue.setText("");
        } else {
            // Formats the value with valuesFormatWithOutComma, so the text can be parsed back as a
            // BigDecimal in editKeyResult.
            keyResultStartValue.setText(FormatsUtil.getInstance().valuesFormatWithOutComma().format(startValue));
        }

        keyResultStartValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text skips every check and falls through to clear isInValidValue, because
                // an empty start value is allowed.
                if (s.length() != 0) {
                    // Splits at the decimal point. For example, "12.5" gives ["12", "5"], while
                    // "." alone gives an empty array because String.split drops trailing empty
                    // strings. The empty case returns early and leaves the flags as they were.
                    String[] split = s.toString().split("\\.");
                    if(split.length==0)
                        return;
                    // Only integer parts of ten or more characters are parsed and compared. For
                    // example, "123456789.9" has nine and skips the check, while "12345678901" is
                    // compared against MEASURE_MAX_VALUE.
                    if (split[0].length() >= 10) {
                        BigInteger integerPart = BigInteger.ZERO;
                        try {
                            // If the digits do not parse, integerPart stays 0 and the maximum check
                            // passes.
                            integerPart = new BigInteger(split[0].trim());
                        } catch (Exception ex) {
                            System.out.println(ex.toString());
                        }
                        // BigInteger.compareTo returns -1, 0 or 1, so this rejects only values
                        // strictly greater than the maximum and accepts a value equal to it.
                        if (integerPart.compareTo(ConstantsUtil.getInstance().MEASURE_MAX_VALUE) == 1) {
                            isInValidValue = true;
                            if (getView() != null) {
                                snackbar = Snackbar.make(getView(), getString(R.string.start_value_cannot_be_more_than_2_billion), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }

                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            // Returning here leaves isInValidValue true and the icon dimmed until
                            // a later edit passes.
                            return;
                        }
                    }

                    // Catches text such as "  ", which is non-empty yet trims to nothing.
                    if (keyResultStartValue.getText().toString().trim().length() <= 0) {
                        if (getView() != null) {
                            snackbar = Snackbar.make(getView(), getString(R.string.start_value_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        return;
                    }
                }
                // The start value has no flag of its own in the save gate. A valid start value can
                // restore alpha 1.0 only when all six other flags are true.
                isInValidValue = false;
                if (isTitleEntered && isStartDateEntered && isDueDateEntered && isDefinitionEntered && isConditionEntered && isResultValueEntered) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                }
            }
        });

        keyResultStatus = (SwitchCompat) view.findViewById(R.id.key_result_status_value);


        keyResultStatus.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirNextLTPro-Regular.otf"));
        keyResultType = (SwitchCompat) view.findViewById(R.id.sw_key_result_type);
        keyResultType.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirNextLTPro-Regular.otf"));

        // Touches within 1000 ms of the last counted one are ignored. Touches at T, T+600 and
        // T+1100 count the first and the third. Both branches return false, so the switch still
        // receives the touch; the debounce only limits the not-authorized dialog.
        keyResultStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return false;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                // A switch made unclickable by UpdateUIActionsBasedOnAllowedActions shows the
                // not-authorized dialog instead of toggling.
                if(!keyResultStatus.isClickable()) {
                    if(isAdded())
                        ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();
                }
                return false;
            }
        });

        // Keeps the label in step with the checked state. Calling setChecked with the unchanged
        // value does not fire this listener again, because CompoundButton ignores a state that has
        // not changed.
        keyResultStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    keyResultStatus.setText(R.string.active);
                } else {
                    keyResultStatus.setText(R.string.inactive);
                }
                keyResultStatus.setChecked(isChecked);
            }
        });

        // Status 1 is shown as active. Every other value is shown as inactive.
        if(keyResult.getStatus()==1) {
            keyResultStatus.setText(R.string.active);
            keyResultStatus.setChecked(true);
        }
        else {
            keyResultStatus.setText(R.string.inactive);
            keyResultStatus.setChecked(false);
        }

        // Captured only after the initial status is applied, so it reflects the loaded state and
        // not a user change.
        initialStatus = keyResultStatus.getText().toString();

        keyResultTitle = (CustomEditText) view.findViewById(R.id.key_result_title);



        keyResultTitle.setText(keyResult.getTitle());
        keyResultTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three outcomes. Empty text clears isTitleEntered and dims the icon.
                // Whitespace-only text also shows a snackbar. Any other text sets the flag and
                // restores the icon only if the other five flags are true.
                if (s.length() != 0) {
                    if (keyResultTitle.getText().toString().trim().length() <= 0) {
                        if (getView() != null) {
                            snackbar = Snackbar.make(getView(), keyResultLabel + getString(R.string.title_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTitleEntered = false;
                    } else {

                        isTitleEntered = true;
                        if (isStartDateEntered == true && isDueDateEntered == true && isDefinitionEntered == true && isConditionEntered == true && isResultValueEntered == true) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                        }
                    }


                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    isTitleEntered = false;
                }

            }
        });

        dueDate = this.keyResult.getDueDate();
        keyResultDueDate = (CustomTextView) view.findViewById(R.id.key_result_due_date);
        dueDatesCalendar = Calendar.getInstance();
        ttlDateCalender = Calendar.getInstance();

        // The parsed TTL seeds the picker calendar, while the label and ttlDateSet use getTTLDate.
        // Any exception is swallowed, so a bad TTL leaves the label as laid out and ttlDateSet
        // null.
        if(this.keyResult.getTTL()!=null) {
            ttlDate = CalendarUtil.getInstance().getDate(this.keyResult.getTTL());
            if (ttlDate != null) {
                ttlDateCalender.setTime(ttlDate);
            }
            try {
                SpannableString spannableString = new SpannableString(String.format("%s%s", "TTL,", FormatsUtil.getInstance().getTextViewFormatDate().format(this.keyResult.getTTLDate())));
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ttlTextView.setText(spannableString);
                ttlDateSet = FormatsUtil.getInstance().getApiFormatDate().format(this.keyResult.getTTLDate());
            }catch (Exception ex){ }
        }

        if (dueDate != null) {
            dueDatesCalendar.setTime(dueDate);
            // Reads the "due" string through parentActivity, so onAttach must have run. The second
            // color starts after the prefix.
            SpannableString spannableString=new SpannableString(String.format("%s%s",parentActivity.getString(R.string.due),FormatsUtil.getInstance().getTextViewFormatDate().format(this.keyResult.getDueDate())));

            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")),5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            keyResultDueDate.setText(spannableString);


            // Set here only when a due date was loaded. Otherwise it stays null until the picker
            // supplies one, and the due-before-start check in editKeyResult is skipped.
            dueDateToBeSent = FormatsUtil.getInstance().getApiFormatDate().format(this.keyResult.getDueDate());
        }
        // Opens the picker in due-date mode, with isDueDate true and isTTL false.
        keyResultDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(keyResultDueDate,true,false,FormatsUtil.getInstance().getApiFormatDate(),FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });


        startDate = this.keyResult.getStartDate();
        keyResultStartDate = (CustomTextView) view.findViewById(R.id.key_result_start_date);
        startDatesCalendar = Calendar.getInstance();
        // A missing start date leaves startDatesCalendar at the current time, so the picker opens
        // on today.
        if (startDate != null) {
            startDatesCalendar.setTime(startDate);
        }

        // The try covers a missing start date. If formatting throws, the label keeps its layout
        // text and startDateToBeSent stays null.
        try {
            SpannableString spannableString=new SpannableString(String.format("%s%s",parentActivity.getString(R.string.started),FormatsUtil.getInstance().getTextViewFormatDate().format(this.keyResult.getStartDate())));
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")),6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            keyResultStartDate.setText(spannableString);


            startDateToBeSent = FormatsUtil.getInstance().getApiFormatDate().format(this.keyResult.getStartDate());

        }catch (Exception ex){}
        // Opens the picker in start-date mode, with both mode flags false.
        keyResultStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(keyResultStartDate,false,false,FormatsUtil.getInstance().getApiFormatDate(),FormatsUtil.getInstance().getTextViewFormatDate());

            }
        });

        keyResultCondition = (Spinner) view.findViewById(R.id.key_result_condition);
        // Setup must come before setSelection. It installs the adapter and selects position 1
        // before attaching the listener. The stored condition then overrides that position.
        setupSpinnerCondition();
        keyResultCondition.setSelection(keyResult.getCondition());

        unitTypeSpinner = (Spinner) view.findViewById(R.id.unit_type);
        // Setup selects position 2. The stored effort unit, matched without regard to case, moves
        // the selection to 1, 2 or 3. A null or unknown unit keeps position 2.
        setupSpinnerUnit();
        if (keyResult.getEffortUnit()!= null &&keyResult.getEffortUnit().toLowerCase().equals("days"))
            unitTypeSpinner.setSelection(1);
        else
        if (keyResult.getEffortUnit() != null && keyResult.getEffortUnit().toLowerCase().equals("hours"))
            unitTypeSpinner.setSelection(2);
        if (keyResult.getEffortUnit()!= null && keyResult.getEffortUnit().toLowerCase().equals("minutes"))
            unitTypeSpinner.setSelection(3);
        keyResultDefinition = (Spinner) view.findViewById(R.id.key_result_definition);
        // Works like the condition spinner: setup selects position 1, then the stored definition
        // replaces it. A stored 0 selects the no-choice row and clears isDefinitionEntered.
        setupSpinnerDefinition();
        keyResultDefinition.setSelection(keyResult.getDefinition());

//For Effort & Cost
        key_result_estimated_effort_value = (CustomEditText) view.findViewById(R.id.key_result_estimated_effort_value);
        key_result_revenue_value = (CustomEditText) view.findViewById(R.id.key_result_revenue_value);
        currency = (CustomTextView) view.findViewById(R.id.currency);


        keyResultDescription = (CustomEditText) view.findViewById(R.id.key_result_description);
        keyResultDescription.setText(this.keyResult.getDescription());

        // The 1 ms post lets the focus change finish placing the cursor before it is moved to the
        // end of the text.
        keyResultDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            keyResultDescription.setSelection(keyResultDescription.length());
                        }
                    }, 1);

                }
            }
        });

        // The description is not checked while typing. An edit only restores the icon when every
        // flag is true; blank text is rejected later in editKeyResult.
        keyResultDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isTitleEntered == true && isStartDateEntered == true && isDueDateEntered == true && isDefinitionEntered == true && isConditionEntered == true && isResultValueEntered == true) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                }
            }
        });


        keyResultResultValue = (CustomEditText) view.findViewById(R.id.key_result_result_value);
        keyResultResultValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // getValue is read without a null check, so every key result passed in must carry a value.
        BigDecimal resultDecimalValue = new BigDecimal(keyResult.getValue().toPlainString());
        keyResultResultValue.setText(FormatsUtil.getInstance().valuesFormatWithOutComma().format(resultDecimalValue));

        keyResultResultValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The same length gate and maximum check as the start value, but against
                // KEY_RESULT_MAX_VALUE. Unlike the start value, the result value has its own flag
                // in the gate.
                if (s.length() != 0) {
                    String[] split = s.toString().split("\\.");
                    if(split.length==0) {
                        return;
                    }
                    if (split[0].length() >= 10) {
                        BigInteger integerPart = BigInteger.ZERO;
                        try {
                            integerPart = new BigInteger(split[0].trim());
                        } catch (Exception ex) {
                            System.out.println(ex.toString());
                        }

                        if (integerPart.compareTo(ConstantsUtil.getInstance().KEY_RESULT_MAX_VALUE) == 1) {
                            if (getView() != null) {
                                snackbar = Snackbar.make(getView(), getString(R.string.result_value_cannot_be_more_than_2_billion), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            isResultValueEntered = false;
                            return;
                        }
                    }

                    if (keyResultResultValue.getText().toString().trim().length() <= 0) {
                        if (getView() != null) {
                            snackbar = Snackbar.make(getView(), getString(R.string.result_value_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }

                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isResultValueEntered = false;
                        return;
                    }
                    else {
                        if (keyResultResultValue.length() > 0) {
                            // Only values above zero are accepted, and compareTo ignores scale.
                            // For example, "0.5" passes, while "0" and "0.00" both compare equal
                            // to zero and clear isResultValueEntered.
                            if (new BigDecimal(keyResultResultValue.getText().toString()).compareTo(BigDecimal.ZERO) <= 0) {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                                isResultValueEntered = false;
                            } else {
                                isResultValueEntered = true;
                                if (isAdded()) {
                                    if (isResultValueEntered == true && isTitleEntered == true && isStartDateEntered == true && isDueDateEntered == true && isDefinitionEntered == true && isConditionEntered == true)
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                                }

                            }

                        }
                        else {
                            isResultValueEntered = true;
                            if (isStartDateEntered == true && isDueDateEntered == true && isDefinitionEntered == true && isConditionEntered == true) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                            }
                        }
                    }
                }
                else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    // An empty result value blocks the save, even though editKeyResult would treat
                    // it as zero.
                    isResultValueEntered = false;
                }

            }
        });


        keyResultUnit = (AutoCompleteTextView) view.findViewById(R.id.key_result_unit);
        if(keyResult.getUnit()!=null) {
            keyResultUnit.setText(keyResult.getUnit());
        }
        // The autocomplete lists the suggestions field, which updateSuggestions fills after its
        // request returns.
        adapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
        keyResultUnit.setAdapter(adapter);
        keyResultUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            }
        });

        ownerTextView = (CustomTextView) view.findViewById(R.id.owner_name);

        // Prefers the full name. Failing that, it shows first and last name, but only when both
        // exist. Otherwise the label keeps its layout text.
        if(keyResult.getUser()!= null) {
            if(keyResult.getUser().getUserFullName()!=null){
                ownerTextView.setText(keyResult.getUser().getUserFullName());
            }
            else
            if(keyResult.getUser().getUserFirstName()!=null&&keyResult.getUser().getUserLastName()!=null){

                ownerTextView.setText(String.format("%s %s", keyResult.getUser().getUserFirstName(), keyResult.getUser().getUserLastName()));

            }
        }


        if (keyResult != null){
            keyResultType.setChecked(keyResult.isIncremental());
        }

        // Owner changes happen in UserSelectionFragment. editKeyResult sends whatever ownerid
        // holds at save time.
        ownerTextView.setOnClickListener(selectOwnerListener);
        // The suggestion request runs in the background. AddToolBar then sets the done icon to
        // alpha 1.0 and attaches the submit listener, and the status switch's clickability is
        // applied last.
        updateSuggestions();
        AddToolBar();
        UpdateUIActionsBasedOnAllowedActions();
        if (keyResult != null){
            // Effort and revenue are shown through string concatenation, and editKeyResult reads
            // them back with Integer.parseInt.
            if (keyResult.getEstimatedEffort() != null)
            key_result_estimated_effort_value.setText(keyResult.getEstimatedEffort()+"");
            if (keyResult.getRevenue() != null)
            key_result_revenue_value.setText(keyResult.getRevenue() + "");
            // The currency code comes from ConstantsUtil.defaultCurrency. If no code is set, the
            // label keeps its layout text, and a blank label stops editKeyResult at the currency
            // check.
            if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
                currency.setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
            }
        }
        return view;
    }

    /**
     * Both flags always hold the same value: true when action 4 or 5 is listed, false with
     * neither.
     */
    private void CheckAllowedActions() {
        // A reactivate (5) or deactivate (4) action allows both
        for (AllowedAction allowedAction : keyResult.getAllowedActions()){
            if (allowedAction.getActionID() == 5 || allowedAction.getActionID() == 4) {
                canDeactivateKeyResult = true;
                canReactivateKeyResult = true;
            }
        }
    }

    /**
     * Status 0 needs canReactivateKeyResult and status 1 needs canDeactivateKeyResult. Any other
     * status, or having neither permission, makes the switch unclickable.
     */
    private void UpdateUIActionsBasedOnAllowedActions() {
        if ((canReactivateKeyResult && keyResult.getStatus() == 0 )|| ((canDeactivateKeyResult) && keyResult.getStatus() == 1) ) {
            keyResultStatus.setClickable(true);
        }else {
            keyResultStatus.setClickable(false);
        }
    }

    
    /**
     * Wraps three Definition rows in a CustomSpinner with a default row. Position 1 is selected
     * before the listener is attached, and onCreateView then overrides it.
     */
    private void setupSpinnerDefinition() {
        List<Definition> data  = createDefinetionValues();
        KeyResultDefinitionAdapter dataAdapter = new KeyResultDefinitionAdapter(parentActivity,
                R.layout.key_result_definition_drop_down_view,R.layout.key_result_definition_selected_view, data);

        CustomSpinner customSpinner = new CustomSpinner(dataAdapter,R.layout.spinner_default_row_definition,parentActivity);
        keyResultDefinition.setAdapter(customSpinner);

        // Returns false so the spinner still opens after the keyboard is closed.
        keyResultDefinition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                return false;
            }
        });

        keyResultDefinition.setSelection(1);
        keyResultDefinition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

                // Position 0 is treated as no choice. Any other position is stored as the
                // definition value sent on save.
                if (pos != 0) {
                    keyResultDefinitionValue = pos;
                    isDefinitionEntered = true;
                    if (isTitleEntered == true && isStartDateEntered == true && isDueDateEntered == true && isConditionEntered == true && isResultValueEntered == true) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    }
                } else {
                    isDefinitionEntered = false;
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do nothing here
            }
        });
    }

    /**
     * Condition counterpart of setupSpinnerDefinition. Its touch listener reads parentLayout, so
     * parentLayout must be assigned before the first touch, as onCreateView does.
     */
    private void setupSpinnerCondition() {
        List<Condition> data  = createConditionValues();
        KeyResultConditionAdapter dataAdapter = new KeyResultConditionAdapter(parentActivity,
                R.layout.key_result_condition_drop_down_view,R.layout.key_result_condition_selected_view, data,-1);

        CustomSpinner customSpinner = new CustomSpinner(dataAdapter,R.layout.spinner_default_row_condition,parentActivity);
        keyResultCondition.setAdapter(customSpinner);
        keyResultCondition.setSelection(1);

        keyResultCondition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parentLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        keyResultCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

                // Same rule as the definition spinner: position 0 clears isConditionEntered and
                // dims the icon, and any other position becomes keyResultConditionValue.
                if (pos != 0) {
                    keyResultConditionValue = pos;
                    isConditionEntered = true;
                    if (isTitleEntered == true && isStartDateEntered == true && isDueDateEntered == true && isDefinitionEntered == true && isResultValueEntered == true) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    }
                } else {
                    isConditionEntered = false;

                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do nothing here
            }
        });
    }



    /**
     * Returns a calendar set to the given date. A null date makes Calendar.setTime throw a
     * NullPointerException, which is caught, so the result still holds the current time.
     */
    public Calendar DateToCalendar(Date date){
         Calendar cal = null;
         try {
             cal =  Calendar.getInstance();
             cal.setTime(date);
             return  cal;
         } catch (Exception ex){
         }
         return cal;
     }

    /**
     * Mode flags: isDueDate selects the due date, isTTL the TTL, and both false the start date.
     * apiFormatterDate parses the picked string, and textViewFormatter renders the label.
     */
    public void showDatePicker(final CustomTextView editText, final boolean isDueDate,final boolean isTTL,final SimpleDateFormat apiFormatterDate, final SimpleDateFormat textViewFormatter){
        DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(final String date) {
                // The raw API-format string is kept for sending, separately from the parsed Date
                // used for comparisons.
                if (isDueDate) {
                    dueDateToBeSent = date;
                } else if(isTTL){
                    ttlDateSet = date;
                }else {
                    startDateToBeSent = date;
                }


                // On a ParseException, the previous Date and calendar stay as they were, although
                // the string above is already replaced.
                try {
                    if(isDueDate) {
                        dueDate = apiFormatterDate.parse(date);
                        dueDatesCalendar.setTime(dueDate);
                    }else {
                        if(isTTL) {
                            ttlDate = apiFormatterDate.parse(date);
                            ttlDateCalender.setTime(ttlDate);
                        }
                        else {
                            startDate = apiFormatterDate.parse(date);
                            startDatesCalendar.setTime(startDate);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Start-date mode sets isStartDateEntered and redraws the label. The comparison
                // below may clear the flag again.
                if (!isDueDate &&!isTTL) {
                    isStartDateEntered = true;
                    if (isAdded()) {
                        String dateLabel = String.format("%s       %s",getActivity().getString(R.string.started), textViewFormatter.format(startDate));
                        SpannableString spannableString = new SpannableString(dateLabel);
                        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")),6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(spannableString);
                    }
                } else {
                    // Due and TTL modes both set isDueDateEntered. Only the prefix and the
                    // formatted date differ between them.
                    isDueDateEntered = true;
                    if (isAdded()) {
                        String dueString =getActivity().getString(R.string.due);
                        if (isTTL) dueString = "TTL,";
                        String dateLabel = null;
                        if(isDueDate)
                             dateLabel = String.format("%s     %s",dueString, textViewFormatter.format(dueDate));
                        else
                            dateLabel = String.format("%s     %s",dueString, textViewFormatter.format(ttlDate));
                        SpannableString spannableString = new SpannableString(dateLabel);
                        // The black span covers exactly the prefix, for example four characters
                        // for "TTL,".
                        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, dueString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")),5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(spannableString);
                    }
                }

                // A TTL pick compares the start date with the TTL. A due-date or start-date pick
                // compares it with the due date.
                Date dateTOBeCompared = null;
                if(isTTL)
                {
                    dateTOBeCompared = ttlDate;
                } else
                {
                    dateTOBeCompared = dueDate;
                }
                // The ordering check runs only when both the start date and the compared date are
                // known.
                if (dateTOBeCompared != null && startDate != null && (dueDate != null || ttlDate != null)) {

                    // Date.before is strict, so a start date equal to the compared date takes the
                    // red branch.
                    if (startDate.before(dateTOBeCompared)) {
                        // isStartDateEntered is restored, and the icon brought back to alpha 1.0,
                        // only when the other four flags are already true.
                        if (isConditionEntered == true && isResultValueEntered == true && isDefinitionEntered == true && isTitleEntered == true) {
                            isStartDateEntered = true;
                            if (isAdded() && ((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1.0f) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);

                            }
                        }


                        // After an earlier red label, a valid pair redraws the start label in its
                        // normal colors.
                        if (!isStartDateBeforeDueDate) {
                            if (isAdded()) {
                                String dateLabel = String.format("%s       %s", getActivity().getString(R.string.started), textViewFormatter.format(startDate));
                                SpannableString spannableString = new SpannableString(dateLabel);
                                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                keyResultStartDate.setText(spannableString);
                            }

                        }
                    } else {

                        // Clears the start flag, dims the icon if it was at 1.0, colors the whole
                        // label red and shakes it for 500 ms.
                        isStartDateEntered = false;
                        if(isAdded())
                        {
                            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha()== 1.0f){
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            }
                            String dateLabel = String.format("%s       %s",getActivity().getString(R.string.started), textViewFormatter.format(startDate));
                            SpannableString spannableString = new SpannableString(dateLabel);
                            // editKeyResult reads the color of this first span to explain a
                            // blocked save.
                            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            keyResultStartDate.setText(spannableString);
                        }

                        isStartDateBeforeDueDate = false;
                        YoYo.with(Techniques.Shake)
                                .duration(500)
                                .playOn(keyResultStartDate);

                    }

                }

            }
        };

        // In start mode the dialog opens on startDatesCalendar, which onCreateView always creates.
        if (!isDueDate &&!isTTL) {
            if (startDatesCalendar!=null) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, startDatesCalendar.get(Calendar.YEAR), startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DAY_OF_MONTH));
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

        } else if(dueDatesCalendar!=null || ttlDateCalender!=null) {
            DatePickerDialog datePickerDialog = null;
            if(isDueDate)
                datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, dueDatesCalendar.get(Calendar.YEAR), dueDatesCalendar.get(Calendar.MONTH), dueDatesCalendar.get(Calendar.DAY_OF_MONTH));
            else if(isTTL)
                datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, ttlDateCalender.get(Calendar.YEAR), ttlDateCalender.get(Calendar.MONTH), ttlDateCalender.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(true);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.vibrate(false);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setThemeDark(false);
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
            if(isAdded())
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * List order fixes the meaning of condition positions 1 to 3, after the spinner's position 0.
     */
    private  List<Condition> createConditionValues() {
        List<Condition> data=new ArrayList<>();
        data.add(new Condition(getString(R.string.less_than)));
        data.add(new Condition(getString(R.string.more_than)));
        data.add(new Condition(getString(R.string.equal_to)));
        return data;
    }

    /**
     * List order fixes the meaning of definition positions 1 to 3, after the spinner's position 0.
     */
    private  List<Definition> createDefinetionValues() {
        List<Definition> data=new ArrayList<>();
        data.add(new Definition(getString(R.string.sum)));
        data.add(new Definition(getString(R.string.average)));
        data.add(new Definition(getString(R.string.last_value)));
        return data;
    }

    /**
     * Skipped when parentActivity is null. Otherwise it sets the done icon to alpha 1.0 and wires
     * it to the submit listener.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.Edit) + " " + keyResultLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));

            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon pops the back stack only when there is an entry to pop, then
                    // clears the done icon.
                    if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);

                    }
                }
            });
        }


    }
        /**
         * Opens the owner picker on the back stack, passing "isOwnerUpdate" as true and
         * "fragmentType" as "EditKeyResult".
         */
        View.OnClickListener selectOwnerListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAdded()) {
                    Bundle ownerIdAndFlagBundle = new Bundle();
                    ownerIdAndFlagBundle.putBoolean("isOwnerUpdate", true);
                    ownerIdAndFlagBundle.putString("fragmentType", "EditKeyResult");
                    Fragment userSelectionFragment = UserSelectionFragment.newInstance();
                    userSelectionFragment.setArguments(ownerIdAndFlagBundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .replace(R.id.frameLayoutFragmentContainer, userSelectionFragment).addToBackStack(null)
                            .commit();
                }
            }
        };
    /**
     * Sets HomeActivity.isNotificationCall before submitting.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeActivity.isNotificationCall = true;
            editKeyResult();
        }
    };

    /**
     * Blank-field checks run first, in this order: title, description, effort, revenue, currency.
     * Then come date order, the alpha gate and the network check, before any request is sent.
     */
    private void editKeyResult() {

        if (keyResultTitle.getText().toString().trim().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Title", getActivity().getString(R.string.title_date), "Ok", null, null, null);
            return;
        }

        if (keyResultDescription.getText().toString().trim().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Description", getActivity().getString(R.string.description_date), "Ok", null, null, null);
            return;
        }

        if (key_result_estimated_effort_value.getText().toString().trim().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Estimation Effort", getActivity().getString(R.string.estimation_effort), "Ok", null, null, null);
            return;
        }

        if (key_result_revenue_value.getText().toString().trim().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Revenue", getActivity().getString(R.string.revenue_error), "Ok", null, null, null);
            return;
        }
        if (currency.getText().toString().trim().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Currency", getActivity().getString(R.string.currency_error), "Ok", null, null, null);
            return;
        }

        // Runs only when both date strings are known. CalendarUtil.getDueDate converts each one
        // before the due date is checked against the start date.
        if (dueDateToBeSent != null && startDateToBeSent != null) {
            Date dueDate = CalendarUtil.getDueDate(dueDateToBeSent,false);
            Date startDate = CalendarUtil.getDueDate(startDateToBeSent,true);
            if(dueDate.before(startDate))
            {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Due date should be after start date", "Ok", null, null, null);
                return;
            }
        }

        // Alpha 1.0 means every flag passed in the listeners. Any other value goes to the branch
        // that explains what is wrong.
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {


            if (NetworkReceiver.getInstance().isOnline()) {
                // An empty result value is sent as zero. Text that fails to parse shows a message
                // and stops the save.
                BigDecimal intValue = BigDecimal.ZERO;
                if(keyResultResultValue.getText().length()!=0)
                {
                    try {
                        intValue = new BigDecimal(keyResultResultValue.getText().toString());
                    } catch (NumberFormatException numberFormatException) {
                        CustomSnackBar.showToast(parentActivity.getCurrentFocus(), getString(R.string.Result_Value_cannot_contain_characters_other_than_0_9));
                        return;
                    }
                }

                // An empty start value is sent as null, on both the model and keyResult.
                BigDecimal startValueIntValue = null;
                if(keyResultStartValue.getText().length()!=0)
                {
                    try {
                        startValueIntValue = new BigDecimal(keyResultStartValue.getText().toString());
                    } catch (NumberFormatException numberFormatException) {
                        CustomSnackBar.showToast(parentActivity.getCurrentFocus(), getString(R.string.start_value_cannot_contain_characters_other_than_0_9));
                        return;
                    }
                }

                // Most fields are written both to the model and to keyResult, so the in-memory
                // object matches what was sent.
                final KeyResultUpdateModel model = new KeyResultUpdateModel();
                keyResult.setStartValue(startValueIntValue);
                model.setStartValue(startValueIntValue);

                keyResult.setValue(intValue);
                model.setValue(intValue);
                keyResult.setCondition(keyResultConditionValue);
                model.setCondition(keyResultConditionValue);

                keyResult.setDefinition(keyResultDefinitionValue);
                model.setDefinition(keyResultDefinitionValue);

                keyResult.setStartDate(startDateToBeSent);
                model.setStartDate(startDateToBeSent);

                keyResult.setDueDate(dueDateToBeSent);
                model.setDueDate(dueDateToBeSent);
                // The TTL goes only into the model here. keyResult receives it in
                // UpdateKeyResultWebApi after a successful response.
                model.setTTL(ttlDateSet);



                keyResult.setDescription(keyResultDescription.getText().toString());
                model.setDescription(keyResultDescription.getText().toString());

                keyResult.setTitle(keyResultTitle.getText().toString());
                model.setTitle(keyResultTitle.getText().toString());

                model.setId(keyResult.getId());

                model.setGOOBGOOBId(keyResult.getGOOBGOOBId());

                model.setId(keyResult.getId());
                model.setUnit(keyResultUnit.getText().toString());
                model.setOwnerId(ownerid);

                model.setIncremental(keyResultType.isChecked());

                // This value replaces the GOOB id set from keyResult above, preferring defaultGoob
                // when it is set.
                model.setGOOBGOOBId(defaultGoob!=null?defaultGoob.getGOOBId():goobId);
                // Both fields are read as int, so they must hold whole numbers by this point.
                model.setEstimatedEffort(Integer.parseInt(key_result_estimated_effort_value.getText().toString()));
                model.setRevenue(Integer.parseInt(key_result_revenue_value.getText().toString()));
                model.setCost(keyResult.getCost());
                model.setCurrencyId(keyResult.getCurrencyId());
                model.setCurrencyTitle(keyResult.getCurrencyTitle());

                // Maps the spinner position onto the units list. For example, position 3 gives
                // units.get(2), the minutes label, lowercased.
                model.setEffortUnit(units.get(unitTypeSpinner.getSelectedItemPosition() - 1).getDefinition().toLowerCase());
                // The update request goes out first, and the status request (if any) follows
                // without waiting for it.
                UpdateKeyResultWebApi(model);
                // With no status change, the back stack is popped after 300 ms, whatever the
                // update response turns out to be.
                if(initialStatus.equals(keyResultStatus.getText().toString())){
                    new Handler().postDelayed(()-> {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                        }
                        isKeyResultEdited = true;
                    }, 300);

                }
                else if(keyResultStatus.getText().equals(getString(R.string.active))) {
                    keyResult.setStatus(1);
                    EditKeyResultWebApi(keyResult.getId(), 5, 1);
                } else if (keyResultStatus.getText().equals(getString(R.string.inactive))){
                    keyResult.setStatus(0);
                    EditKeyResultWebApi(keyResult.getId(), 4, 0);
                }
            } else {

                if (isAdded())
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }

        } else {
            // A red start date marks a start date that is not before the due date
            CharSequence startDateText = keyResultStartDate.getText();
            int actualcolor = 0;
            if (startDateText instanceof Spanned) {
                ForegroundColorSpan[] spans = ((Spanned) startDateText).getSpans(0, startDateText.length(), ForegroundColorSpan.class);
                if (spans.length > 0)
                    actualcolor = spans[0].getForegroundColor();
            }
            if (actualcolor==Color.RED) {
                AlertDialogUtil.getInstance().showMessage(parentActivity, null, getString(R.string.change_the_due_date), getString(R.string.ok), null, null, null);
            } else if (isAdded() && !isResultValueEntered) {
                AlertDialogUtil.getInstance().showMessage(getActivity(),null,"Please enter result value more than 0","OK",null,null,null);
            }
            else if(isAdded()){
                ((HomeActivity) getActivity()).FillAllDataDialog();
            }

        }


    }

    /**
     * Shows the progress dialog and sends one action request for the key result with the current
     * owner. On success it pops the form; on a non-success response it reverts the switch.
     */
    public void EditKeyResultWebApi(Integer keyresultId, Integer actionId, int status) {
        HomeActivity.isNotificationCall = true;
        if (isAdded())
            ((HomeActivity) getActivity()).showDialog();
        DoActionKeyResultModel doActionKeyResultModel = new DoActionKeyResultModel();
        doActionKeyResultModel.setId(keyresultId);
        doActionKeyResultModel.setAction(actionId);
        doActionKeyResultModel.setOwnerId(ownerid);
        // The access token comes from the host activity's "accessToken" intent extra, so that
        // extra must be present.
        Call<ResponseBody> repos =
                RestClient.getClient().editKeyResultV2(parentActivity.getIntent().getExtras().getString("accessToken"), doActionKeyResultModel);

        // Passes 3 to APIHelper.enqueueWithRetry along with the callback.
        APIHelper.enqueueWithRetry(repos, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit KeyResults", null);

                    }

                    if (parentActivity != null) {
                        // The loop body runs exactly once, clearing the done icon and popping one
                        // back-stack entry.
                        for (int i = 0; i < 1; ++i) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                        }
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        isKeyResultEdited = true;

                    }
                } else {
                    // Reverts the switch to the opposite of the requested status. For example, a
                    // failed deactivate (status 0) puts the switch back to active.
                    if (status == 0) {
                        keyResult.setStatus(1);
                        keyResultStatus.setChecked(true);
                        keyResultStatus.setText(getString(R.string.active));
                    }
                    else {
                        keyResult.setStatus(0);

                        keyResultStatus.setChecked(false);
                        keyResultStatus.setText(getString(R.string.inactive));
                    }

                    if (isAdded())
                        CustomToast.showToast(getActivity(),String.format(getString(R.string.key_result_not_found),keyResultLabel,keyResultLabel,objecitveLabel));
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only hides the dialog. The switch and keyResult keep the
                // requested status.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host activity that the rest of the fragment reads.
        parentActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        // The base onAttach(Context) forwards to onAttach(Activity) when the host is an activity,
        // which is how parentActivity gets set.
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks that run later see null; the response handlers check it before
        // popping.
        parentActivity = null;
    }

    @Override
    public void onDestroyView() {
        // Clears the static defaultGoob only while still added, so a later instance does not
        // inherit it.
        if(isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
            defaultGoob = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds the three effort units, but attaches the adapter and selects position 2 only when the
     * fragment is added.
     */
    private void setupSpinnerUnit() {
        units = new ArrayList<>();
        units.add(new Definition(getString(R.string.days)));
        units.add(new Definition(getString(R.string.hours)));
        units.add(new Definition(getString(R.string.mints)));
        if(isAdded()) {

            if(keyResultDefinitionAdapter!=null){
                keyResultDefinitionAdapter = null;
            }

            keyResultDefinitionAdapter = new KeyResultDefinitionAdapter(getActivity(),
                    R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, units);
            keyResultDefinitionAdapter.setIsUnit(true);
            CustomSpinner customSpinner = new CustomSpinner(keyResultDefinitionAdapter, R.layout.spinner_default_row_unit, getActivity());
            unitTypeSpinner.setAdapter(customSpinner);
            unitTypeSpinner.setSelection(2);

        }


    }

    /**
     * Requests every unit by sending an empty "Name" parameter.
     */
    public void updateSuggestions() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Name", "");
        String accessToken = this.getActivity().getIntent().getExtras().getString("accessToken");
        getSearchUnitSuggestions = RestClient.getClient().searchUnits(accessToken, params);

        APIHelper.enqueueWithRetry(getSearchUnitSuggestions, 3, new Callback<ArrayList<SelectListItem>>() {

            @Override
            public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {
                if (response.isSuccessful()) {
                    // A successful response clears the old names even when it returns none.
                    suggestions.clear();
                    if (response.body().size() > 0) {
                        for (SelectListItem item : response.body()) {
                            suggestions.add(item.getName());
                        }
                        if(isAdded()) {
                            // Builds a fresh adapter over the filled suggestions list.
                            adapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
                            adapter.notifyDataSetChanged();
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
     * Sends the edited key result. On success it copies the saved fields back into keyResult and
     * posts a sticky ForceReloadEvent of type UPDATE; it does not pop the back stack itself.
     */
    public void UpdateKeyResultWebApi(final KeyResultUpdateModel keyResultUpdateModel) {
        Call<ResponseBody> repos =
                RestClient.getClient().UpdateKeyResultV2(parentActivity.getIntent().getExtras().getString("accessToken"), keyResultUpdateModel);
        APIHelper.enqueueWithRetry(repos, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The event is posted as sticky, so an EventBus subscriber that registers
                    // later still receives it.
                    ForceReloadEvent event = new ForceReloadEvent();
                    event.actionType = ForceReloadEvent.ActionType.UPDATE;
                    keyResult.setEstimatedEffort(keyResultUpdateModel.getEstimatedEffort());
                    keyResult.setEffortUnit(keyResultUpdateModel.getEffortUnit());
                    keyResult.setTTL(keyResultUpdateModel.getTTL());
                    keyResult.setStartDate(keyResultUpdateModel.getStartDate());
                    keyResult.setDueDate(keyResultUpdateModel.getDueDate());
                    keyResult.setTTL(keyResultUpdateModel.getTTL());
                    keyResult.setIncremental(keyResultUpdateModel.isIncremental());

                    EventBus.getDefault().postSticky(event);

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit KeyResults", null);
                    }
                    // Runs only while attached. It hides the dialog and sets isKeyResultEdited.
                    if (parentActivity != null) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        isKeyResultEdited = true;

                    }
                } else {
                    // Unlike EditKeyResultWebApi, this message is shown without format arguments.
                    if (isAdded())
                        CustomToast.showToast(getActivity(), getString(R.string.key_result_not_found));

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only hides the dialog. keyResult keeps the values written in
                // editKeyResult.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }
}
