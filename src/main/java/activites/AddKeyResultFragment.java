/*
 * Screen that creates one key result under an objective: it builds a form of text fields, three
 * spinners, three date pickers and a unit autocomplete, then posts the whole form with
 * RestClient.createKeyResultV2. Each input's listener updates an is…Entered flag and sets the
 * alpha of HomeActivity's toolbar done icon, and addNewKeyResult reads that alpha (1 means ready,
 * 0.8 means not) before it sends anything. The objective comes from the arguments and is kept in
 * the static defaultGoob, which feeds the header, the owner and the request, and which is cleared
 * after a response and when the view is destroyed. Date picks fill both a styled label and the
 * API-format strings sent in the request, and validateDate marks the start date red when it does
 * not fall before the due date. A successful create sets static flags here and on AllTeamsFragment
 * and AllUserStoriesFragment, then pops the back stack.
 */
package activites;

import activites.userStories.AllUserStoriesFragment;
import activites.userStories.SelectUserStoryFeatureFragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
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
import pojo.GOOB;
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
import uicomponents.ExpandableLayout;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Must be hosted by HomeActivity, since almost every toolbar, dialog and navigation call casts
 * getActivity() to it, and it must receive arguments, because getArguments() is read in
 * onCreateView without a null check.
 */
public class AddKeyResultFragment extends Fragment {
    CustomEditText startValue;
    SwitchCompat keyresultType;
    CustomEditText keyResultTitle;
    CustomEditText keyResultDescription;
    CustomEditText keyResultResultValue;
    CustomEditText key_result_estimated_effort_value;
    CustomEditText key_result_revenue_value;
    CustomTextView currency;
    Spinner keyResultDefinition;
    /**
     * Raw spinner position of the chosen definition, 1 to 3, sent as it is; it changes only when
     * the listener reports a position other than 0.
     */
    int keyResultDefinitionValue;
    Spinner keyResultCondition;
    /**
     * Condition code sent to the API; the listener remaps spinner positions, so it does not equal
     * the position.
     */
    int keyResultConditionValue;
    Spinner unitTypeSpinner;
    CustomTextView ttlTextView,keyResultStartDate;
    /**
     * Parsed picker results; both are null until the matching picker has returned a date, and
     * validateDate does nothing while either is null.
     */
    Date dueDate,startDate;
    CustomTextView keyResultDueDate;
    String keyResultLabel,featureLable, headerTitle;
    /**
     * Kept so that onDetach, onDestroyView and onDestroy can cancel a create request still in
     * flight.
     */
    Call<ResponseBody> addNewKeyResultCall = null;
    /**
     * API-format due date string from the picker; it stays null when no due date is picked and is
     * then sent as null.
     */
    String dueDateSet = null;
    LinearLayout featureLayout;
    /**
     * API-format start date string, null until picked; the due-before-start check in
     * addNewKeyResult runs only when both strings are set.
     */
    String startDateSet = null;
    ExpandableLayout expandableLayout;
    ImageView drawerToggleImage;
    /**
     * Trimmed text copied from the effort and revenue fields at submit time, replaced by "0" when
     * blank and costing is disabled, then parsed as int in AddNewKeyResultWebApi.
     */
    String estimation_effort = "0";
    String revenue = "0";

    /**
     * Readiness flags updated by the field and spinner listeners. Definition and condition start
     * false, but their setup methods set them true after preselecting a row, so in practice the
     * title and result value decide readiness.
     */
    private boolean isStartDateBeforeDueDate = true;
    private boolean isTitleEntered = false;
    private boolean isStartDateEntered = true;
    private boolean isDueDateEntered = true;
    private boolean isDefinitionEntered = false;
    private boolean isConditionEntered = false;
    private boolean isResultValueEntered = false;

    AutoCompleteTextView keyResultUnit;
    ArrayAdapter<String> keyResultUnitAdapter;
    /**
     * Unit choices for unitTypeSpinner; rebuilt by setupSpinnerUnit and indexed as position minus
     * 1 when the request is built.
     */
    List<Definition> units =  new ArrayList<>();
    Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;
    /**
     * Backing list of keyResultUnitAdapter; updateSuggestions clears and refills this same list.
     */
    ArrayList<String> suggestions = new ArrayList<>();

    Bundle argsReceived;
    GOOB goob;

    /**
     * Static, so the chosen objective outlives this instance and is seen by the next one created.
     * It is set from the "Objective" or "DEAFULT_GOOB" argument and reset to null after any create
     * response and in onDestroyView.
     */
    public static GOOB defaultGoob;
    /**
     * Reset to false when the view is built and set true only after a successful create.
     */
    public static Boolean isKeyResultAdded = false;
    public static Boolean isKeyResultIncremented = false;
    /**
     * Remembers whether the expandable section is open so a rebuilt view shows the matching arrow
     * icon; onDestroy resets it.
     */
    public static Boolean isExpanded = false;
    /**
     * Seeds for the due and TTL pickers; both start from CalendarUtil's due-date default and are
     * moved to each picked date, so a reopened picker shows the last choice.
     */
    Calendar dueDatesCalendar,ttlDateCalender;

    Calendar startDatesCalendar;

    String projectDueDate;

    CustomTextView HeaderTitle;

    /**
     * Public, along with ownerid and ownerName, so code outside this class can read or set the
     * chosen owner.
     */
    public CustomTextView OwnerName;
    /*The owner id*/
    public int ownerid = 0;
    /*The owner name*/
    public String ownerName = null;

    /**
     * Despite its name, it backs the unit spinner, not the definition spinner.
     */
    KeyResultDefinitionAdapter keyResultDefinitionAdapter = null;



    /**
     * API-format TTL string, null until the TTL picker returns, and passed in the request between
     * the start and due dates.
     */
    String ttlDateSet;
    Date ttlDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: the arguments and defaultGoob are resolved before the header and owner
     * are shown, the spinners are set up before their listeners can touch the flags, and
     * AddToolBar runs last so the done icon starts at alpha 0.8.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_new_key_result, container, false);
        expandableLayout = v.findViewById(R.id.expandable_layout);

        drawerToggleImage = v.findViewById(R.id.iv_drawer_arrow);
        keyresultType = v.findViewById(R.id.sw_key_result_type);
        // Restores the arrow icon from the static isExpanded, which may have been set by an
        // earlier view of this screen.
        if(isExpanded)
            drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
        else
            drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
        // Toggles the section and keeps isExpanded and the arrow icon in step with it.
        drawerToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                    isExpanded = false;
                    drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
                } else {
                    isExpanded = true;
                    expandableLayout.expand();
                    drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
                }
            }
        });

        // Lets the user pick a feature when no objective was passed in; the click reopens the
        // selector with the same arguments under the "SelectKeyResult" tag.
        featureLayout = (LinearLayout) v.findViewById(R.id.linearLayout_overlay_headline);
        featureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new SelectUserStoryFeatureFragment(), argsReceived, "SelectKeyResult");
            }
        });
        HeaderTitle = v.findViewById(R.id.header_title);
        ttlTextView = v.findViewById(R.id.key_result_ttl);

        // Cleared at each view creation so the flag reflects only creations made from this screen.
        isKeyResultAdded = false;
        argsReceived = getArguments();
        // An objective passed directly fixes the target, so the feature selector row is hidden.
        goob = argsReceived.getParcelable("Objective");
        if (goob != null) {
            defaultGoob = goob;
            featureLayout.setVisibility(View.GONE);
        }

        featureLable = argsReceived.getString("objectiveLabel");
        // Fallback chain for the header: the objective just set or left in the static field, then
        // the "DEAFULT_GOOB" argument, then a "Select <featureLable>" prompt when neither exists.
        if (defaultGoob != null) {
            HeaderTitle.setText(defaultGoob.getGOOBName());
        } else {
            defaultGoob = argsReceived.getParcelable("DEAFULT_GOOB");
            if (defaultGoob != null){
                HeaderTitle.setText(defaultGoob.getGOOBName());
            } else {
                // Example: with R.string.select as "Select" and featureLable "Feature", the header
                // reads "Select Feature".
                HeaderTitle.setText(String.format("%s %s", getString(R.string.select), featureLable));
            }
        }

        keyResultLabel = argsReceived.getString("keyResultLabel");
        ownerid = argsReceived.getInt("teamOwnerId");
        ownerName = argsReceived.getString("teamOwnerName");
        // When an objective is known its owner replaces the team owner from the arguments; a
        // missing user gives an empty owner name.
        if(defaultGoob!=null) {
            ownerid = defaultGoob.getOwnerId();
            ownerName = defaultGoob.getUser()!=null?defaultGoob.getUser().getUserFullName():"";
        }


        // Hides the progress dialog that the previous screen may have left showing.
        if(isAdded()){
            ((HomeActivity) getActivity()).hideDialog();
        }

        headerTitle = argsReceived.getString("headerTitle");


        startValue = (CustomEditText) v.findViewById(R.id.key_result_start_value_edit_text);
        // Numeric keyboard with a decimal point.
        startValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        startValue.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    // Only the part before the decimal point is range-checked. Input "." splits
                    // into a zero-length array, since split drops trailing empty strings, so the
                    // watcher returns early.
                    String[] valueSplit = s.toString().split("\\.");
                    if(valueSplit.length==0)
                        return;
                    // Numbers of fewer than 10 digits skip the BigInteger check; example:
                    // "12345678901.5" has an 11-digit integer part and is compared against
                    // MEASURE_MAX_VALUE.
                    if(valueSplit[0].length()>=10) {
                        BigInteger enteredInteger = BigInteger.ZERO;
                        // If parsing fails, enteredInteger stays zero and the limit check passes.
                        try {
                            enteredInteger = new BigInteger(valueSplit[0].trim());
                        } catch (Exception exception) {
                            System.out.println(exception.toString());
                        }
                        // BigInteger.compareTo returns 1 only when the entered value is strictly
                        // greater than the limit; an equal value is accepted.
                        if (enteredInteger.compareTo(ConstantsUtil.getInstance().MEASURE_MAX_VALUE) == 1) {
                            if(getView()!=null)
                                CustomSnackBar.showToast(getView(), getString(R.string.start_value_cannot_be_more_than_2_billion));
                            if (isAdded())
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            return;
                        }
                    }
                    // Catches text made only of spaces, which has nonzero length but trims to
                    // nothing.
                    if (startValue.getText().toString().trim().length() <= 0) {
                        if(getView()!=null)
                            CustomSnackBar.showToast(getView(), getString(R.string.start_value_cannot_contain_whitespaces_only));
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        keyResultTitle = (CustomEditText) v.findViewById(R.id.key_result_title);

        // Tracks whether the title is non-blank; empty or whitespace-only text clears the flag and
        // dims the done icon.
        keyResultTitle.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    isTitleEntered = false;
                } else {
                    if ( keyResultTitle.getText().toString().trim().length()>0) {
                        isTitleEntered = true;
                        // The done icon goes to full alpha only when every other flag holds and an
                        // objective is set.
                        if (isDefinitionEntered && isConditionEntered && isResultValueEntered && defaultGoob != null) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                            }
                        }
                    } else {
                        isTitleEntered = false;
                        if(getView()!=null)
                            CustomSnackBar.showToast(getView(), keyResultLabel + getString(R.string.title_cannot_contain_whitespaces_only));
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        keyResultStartDate = (CustomTextView) v.findViewById(R.id.key_result_start_date);
        // Default seed for the start date picker; it is moved to each picked start date.
        startDatesCalendar = CalendarUtil.getInstance().getStartDateDefaultDate();
        keyResultStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(keyResultStartDate,false, false, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });
        // TTL uses the due-date branch of showDatePicker (isDueDate false, isTTL true), so it
        // shares the label style and isDueDateEntered.
        ttlTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(ttlTextView, false, true, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });

        keyResultDueDate = (CustomTextView) v.findViewById(R.id.key_result_due_date);
        projectDueDate = argsReceived.getString("teamDueDate");
        // Two separate Calendar instances are fetched so picking a due date does not move the TTL
        // seed, and the reverse.
        dueDatesCalendar = CalendarUtil.getInstance().getDueDateDefaultDate();
        ttlDateCalender =  CalendarUtil.getInstance().getDueDateDefaultDate();
        // Only acts when both startDate and dueDate are already set; on a fresh instance both are
        // null and nothing changes.
        validateDate();
        keyResultDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(keyResultDueDate,true,false,FormatsUtil.getInstance().getApiFormatDate(),FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });

        keyResultCondition = (Spinner) v.findViewById(R.id.key_result_condition);
        // Each setup call preselects a row and sets its flag, so the spinners count as filled
        // before the user touches them.
        setupSpinnerCondition();
        keyResultDefinition = (Spinner) v.findViewById(R.id.key_result_definition);
        setupSpinnerDefinition();

        unitTypeSpinner = (Spinner) v.findViewById(R.id.unit_type);
        setupSpinnerUnit();

        keyResultDescription = (CustomEditText) v.findViewById(R.id.key_result_description);

        keyResultDescription.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Only ever raises the done icon to full alpha, never dims it; the description
                // itself is checked for blank text only at submit.
                if (isTitleEntered && isDefinitionEntered && isConditionEntered && isResultValueEntered && defaultGoob !=null) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        keyResultResultValue = (CustomEditText) v.findViewById(R.id.key_result_result_value);
        key_result_estimated_effort_value  = (CustomEditText) v.findViewById(R.id.key_result_estimated_effort_value);
        key_result_revenue_value  = (CustomEditText) v.findViewById(R.id.key_result_revenue_value);
        currency  = (CustomTextView) v.findViewById(R.id.currency);
        // The currency label keeps its layout text unless ConstantsUtil.defaultCurrency has a
        // non-empty code; addNewKeyResult later rejects a blank label.
        if(ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode()!=null && ConstantsUtil.defaultCurrency.getCurrencyCode().length()>0)
            currency.setText(ConstantsUtil.defaultCurrency.getCurrencyCode());

        // The flag starts true only if the field already holds text at this point.
        if (keyResultResultValue.getText().length()>0) {
            isResultValueEntered = true;
        }
        keyResultResultValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Validation runs in onTextChanged rather than afterTextChanged, with the same split and
        // range check as the start value plus a check that the value is above zero.
        keyResultResultValue.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    isResultValueEntered = false;

                } else {
                    // Same integer-part check as the start value, using KEY_RESULT_MAX_VALUE;
                    // example: "." returns early and "9999999999" (10 digits) is parsed and
                    // compared.
                    String[] valueSplit = s.toString().split("\\.");
                    if(valueSplit.length==0)
                        return;
                    if(valueSplit[0].length()>=10) {
                        BigInteger enteredInteger = BigInteger.ZERO;
                        try {
                            enteredInteger = new BigInteger(valueSplit[0].trim());
                        } catch (Exception exception) {
                            System.out.println(exception.toString());
                        }
                        if (enteredInteger.compareTo(ConstantsUtil.getInstance().KEY_RESULT_MAX_VALUE) == 1) {
                            if(getView()!=null)
                                CustomSnackBar.showToast(getView(), getString(R.string.result_value_cannot_be_more_than_2_billion));
                            if (isAdded())
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            // An out-of-range value clears the flag so submit is blocked until the
                            // value is corrected.
                            isResultValueEntered = false;
                            return;
                        }
                    }
                    // Whitespace-only input clears the flag and dims the done icon.
                    if (keyResultResultValue.getText().toString().trim().length() <= 0) {
                        if(getView()!=null)
                            CustomSnackBar.showToast(getView(), getString(R.string.result_value_cannot_contain_whitespaces_only));
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isResultValueEntered = false;
                        return;
                    }
                    if (keyResultResultValue.length() > 0) {
                        // decimal input is allowed, so compare as BigDecimal
                        if(new BigDecimal(keyResultResultValue.getText().toString()).compareTo(BigDecimal.ZERO) > 0) {
                            isResultValueEntered = true;
                            // Only the result value and title flags are checked before raising the
                            // icon here.
                            if (isAdded() && isResultValueEntered && isTitleEntered)
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                        } else {
                            if (isAdded())
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            isResultValueEntered = false;

                        }
                    } else {
                        isResultValueEntered = true;
                        if (isDefinitionEntered && isConditionEntered && isTitleEntered && defaultGoob != null) {
                            if (isAdded()) ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                        }
                    }
                }
            }
        });
        

        keyResultUnit = (AutoCompleteTextView) v.findViewById(R.id.key_result_unit);
        // Dropdown rows use the platform's single-line item layout held in layoutItemId.
        keyResultUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
        keyResultUnit.setAdapter(keyResultUnitAdapter);

        // Picking a suggestion can raise the done icon when the other flags and the objective are
        // set, and always closes the keyboard.
        keyResultUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isDefinitionEntered && isConditionEntered && isTitleEntered && defaultGoob != null) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                }
                if (isAdded()) KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            }
        });

        OwnerName = (CustomTextView) v.findViewById(R.id.owner_name);
        OwnerName.setText(ownerName);
        OwnerName.setOnClickListener(selectOwnerListener);

        // Starts the unit suggestion request; the done icon and its submit listener are set up
        // right after by AddToolBar.
        updateSuggestions();
        AddToolBar();
        return v;
    }

    /**
     * Rebuilds units as Days, Hours and Minutes (from string resources) and wraps them in a
     * CustomSpinner whose position 0 the rest of the code treats as a placeholder row.
     */
    private void setupSpinnerUnit() {
        units =  new ArrayList<>();
        units.add(new Definition(getString(R.string.days)));
        units.add(new Definition(getString(R.string.hours)));
        units.add(new Definition(getString(R.string.mints)));
        if (isAdded()) {
            if (keyResultDefinitionAdapter != null) {
                keyResultDefinitionAdapter = null;
            }
            keyResultDefinitionAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, units);
            keyResultDefinitionAdapter.setIsUnit(true);
            unitTypeSpinner.setAdapter(new CustomSpinner(keyResultDefinitionAdapter, R.layout.spinner_default_row_unit, getActivity()));
            // Position 2 maps to units index 1, so Hours is the default unit sent in the request.
            unitTypeSpinner.setSelection(2);
        }
    }

    /**
     * Preselecting a definition marks it entered at once; position 0 is treated as the placeholder
     * and clears the flag.
     */
    private void setupSpinnerDefinition() {
        List<Definition> definitions =  createDefinitionValues();
        if (isAdded()) {
            KeyResultDefinitionAdapter dataAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.key_result_definition_drop_down_view, R.layout.key_result_definition_selected_view, definitions);
            keyResultDefinition.setAdapter(new CustomSpinner(dataAdapter, R.layout.spinner_default_row_definition, getActivity()));
            // Position 3 maps to the third definition, the last-value entry, as the default.
            keyResultDefinition.setSelection(3);
            isDefinitionEntered = true;
        }

        // Closes the soft keyboard when the spinner is touched; returning false lets the spinner
        // still handle the touch and open.
        keyResultDefinition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });

        keyResultDefinition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View app, int position, long id) {
                // Any real row stores its position and may raise the done icon; the placeholder
                // row clears the flag and dims the icon.
                if (position != 0) {
                    keyResultDefinitionValue = position;
                    isDefinitionEntered = true;
                    if (isTitleEntered && isConditionEntered && isResultValueEntered && defaultGoob != null) {
                        if (isAdded()) ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    }
                } else {
                    isDefinitionEntered = false;
                    if (isAdded()) ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Conditions are listed as more than, equal to and less than; the listener translates the
     * chosen position into the code sent to the API.
     */
    private void setupSpinnerCondition() {
        List<Condition> conditions =  createConditionValues();
        if (isAdded()) {
            KeyResultConditionAdapter dataAdapter = new KeyResultConditionAdapter(getActivity(), R.layout.key_result_condition_drop_down_view, R.layout.key_result_condition_selected_view, conditions, -1);
            keyResultCondition.setAdapter(new CustomSpinner(dataAdapter, R.layout.spinner_default_row_condition, getActivity()));
            // Position 1, the more-than entry, is the default selection.
            keyResultCondition.setSelection(1);
        }
        // Set even when the fragment is not yet attached, unlike setupSpinnerDefinition, which
        // sets its flag only inside the isAdded branch.
        isConditionEntered = true;

        keyResultCondition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });

        keyResultCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View app, int position, long id) {
                if (position != 0) {
                    keyResultConditionValue = position;
                    // Remaps positions to API codes: 1 (more than) becomes 2, 2 (equal to) becomes
                    // 3 and 3 (less than) becomes 1; other values pass through unchanged.
                    switch (keyResultConditionValue){
                        case 1:
                            keyResultConditionValue = 2;
                            break;
                        case 2:
                            keyResultConditionValue = 3;
                            break;
                        case 3:
                            keyResultConditionValue = 1;
                            break;
                        default:
                            break;
                    }
                    isConditionEntered = true;
                    if (isTitleEntered && isDefinitionEntered && isResultValueEntered && defaultGoob != null) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                        }
                    }
                } else {
                    isConditionEntered = false;
                    if (isAdded()) ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Opens a date picker seeded from the matching calendar and, on selection, stores the raw
     * string, the parsed Date and a two-color label. isDueDate takes priority over isTTL, and with
     * both false the start date is set.
     */
    public void showDatePicker(final CustomTextView editText,final boolean isDueDate,final boolean isTTL,final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(String date) {
                // The string returned by the dialog is stored as it is and later sent to the API,
                // so it must be in the format toBeSentFormat parses.
                if (isDueDate)
                    dueDateSet = date;
                else if (isTTL)
                    ttlDateSet = date;
                else
                    startDateSet = date;
                // A parse failure is only printed; the Date field and its calendar then keep their
                // previous values.
                try {
                    if (isDueDate) {
                        dueDate = toBeSentFormat.parse(date);
                        dueDatesCalendar.setTime(dueDate);
                    } else if (isTTL){
                        ttlDate = toBeSentFormat.parse(date);
                        ttlDateCalender.setTime(ttlDate);
                    } else {
                        startDate = toBeSentFormat.parse(date);
                        startDatesCalendar.setTime(startDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Due date and TTL share one labeling path; the label text is the due string
                // resource or "TTL," followed by the formatted date.
                if (isDueDate || isTTL) {
                    isDueDateEntered = true;
                    if (isAdded()) {
                        String dueString = getActivity().getString(R.string.due);
                        if (isTTL)
                            dueString = "TTL,";
                        String dueDateText = String.format("%s     %s", dueString, isDueDate ? textViewFormat.format(dueDate) : textViewFormat.format(ttlDate));
                        SpannableString endDate = new SpannableString(dueDateText);
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.BLACK);
                        // The label part is drawn black and everything from offset 5 onward gray,
                        // so the two spans are fixed offsets rather than derived from the label
                        // length.
                        endDate.setSpan(foregroundSpan, 0, dueString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int timeColor = Color.parseColor("#616161");
                        foregroundSpan = new ForegroundColorSpan(timeColor);
                        endDate.setSpan(foregroundSpan, 5, endDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(endDate);
                    }
                } else {
                    isStartDateEntered = true;
                    if (isAdded()) {
                        String startString = getActivity().getString(R.string.started);
                        // The start label is "started" text plus the date; it is colored black for
                        // offsets 0 to 5 and gray from offset 6, again by fixed offsets.
                        String startDateText = String.format("%s       %s", startString, textViewFormat.format(startDate));
                        SpannableString styledStartDate = new SpannableString(startDateText);
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.BLACK);
                        styledStartDate.setSpan(foregroundSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int timeColor = Color.parseColor("#616161");
                        foregroundSpan = new ForegroundColorSpan(timeColor);
                        styledStartDate.setSpan(foregroundSpan, 6, styledStartDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(styledStartDate);
                    }
                }
            }
        };

        // Start picker branch: it opens only when startDatesCalendar exists, and the dialog is
        // shown only while the fragment is attached.
        if (!isDueDate && !isTTL) {/*Start Date*/
            if (startDatesCalendar != null) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(datePickerListener, startDatesCalendar.get(Calendar.YEAR),
                        startDatesCalendar.get(Calendar.MONTH),
                        startDatesCalendar.get(Calendar.DAY_OF_MONTH));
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
        } else { /*Due date*/
            // Due and TTL branch; the dialog is seeded from the due or TTL calendar depending on
            // which flag is set.
            if (dueDatesCalendar != null || ttlDateCalender != null) {
                DatePickerDialog datePickerDialog = null;
                if(isDueDate)
                    datePickerDialog = DatePickerDialog.newInstance(datePickerListener, dueDatesCalendar.get(Calendar.YEAR),
                            dueDatesCalendar.get(Calendar.MONTH),
                            dueDatesCalendar.get(Calendar.DAY_OF_MONTH));
                else if(isTTL)
                    datePickerDialog = DatePickerDialog.newInstance(datePickerListener, ttlDateCalender.get(Calendar.YEAR),
                            ttlDateCalender.get(Calendar.MONTH),
                            ttlDateCalender.get(Calendar.DAY_OF_MONTH));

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
    }

    /**
     * Order fixes the codes sent: spinner positions 1 to 3 map to sum, average and last value, and
     * that position is what goes to the API.
     */
    private List<Definition> createDefinitionValues(){
        List<Definition> definitions = new ArrayList<>();
        definitions.add(new Definition(getString(R.string.sum)));
        definitions.add(new Definition(getString(R.string.average)));
        definitions.add(new Definition(getString(R.string.last_value)));

        return definitions;
    }

    /**
     * Order fixes the spinner positions that the condition listener remaps into API codes.
     */
    private List<Condition> createConditionValues(){
        List<Condition> conditions = new ArrayList<>();
        conditions.add(new Condition(getString(R.string.more_than)));
        conditions.add(new Condition(getString(R.string.equal_to)));
        conditions.add(new Condition(getString(R.string.less_than)));

        return conditions;
    }

    /*Add toolbar to Activity*/
    public void AddToolBar() {
        // Turns the activity toolbar into this screen's bar: title set to keyResultLabel, a done
        // icon at alpha 0.8 (not ready) wired to submit, and a close icon wired to
        // onBackButtonPressed.
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(keyResultLabel);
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
     * Leaving the screen needs a network connection; offline, a network dialog is shown instead
     * and the screen stays.
     */
    public void onBackButtonPressed() {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                // Pops only when a back stack entry exists, then restores the toolbar icon to full
                // alpha and removes its image, since this screen changed them.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }
            }
        } else {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }
    /**
     * The done icon's listener; submit only runs while the fragment is attached.
     */
    View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            if (isAdded())
                addNewKeyResult();
        }
    };


    /**
     * Checks run in order (title, description, effort, revenue, currency, date order), each
     * showing a dialog and stopping at the first failure; only then does the done icon's alpha
     * decide between sending and explaining why not.
     */
    private void addNewKeyResult() {
        if (keyResultTitle.getText().toString().trim().length()==0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Title",getActivity().getString(R.string.title_date),"Ok", null, null, null);
            return;
        }
        if (keyResultDescription.getText().toString().trim().length()==0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Description",getActivity().getString(R.string.description_date),"Ok", null, null, null);
            return;
        }

        // Effort and revenue are required only when IS_COSTING_ENABLED; otherwise a blank field is
        // sent as "0".
        estimation_effort = key_result_estimated_effort_value.getText().toString().trim();
        if(estimation_effort.length()==0) {
            if (ConstantsUtil.getInstance().IS_COSTING_ENABLED) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Estimation Effort", getActivity().getString(R.string.estimation_effort), "Ok", null, null, null);
                return;
            }
            estimation_effort = "0";
        }

        revenue = key_result_revenue_value.getText().toString().trim();
        if (revenue.length()==0) {
            if (ConstantsUtil.getInstance().IS_COSTING_ENABLED) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Revenue", getActivity().getString(R.string.revenue_error), "Ok", null, null, null);
                return;
            }
            revenue = "0";
        }

        if(currency.getText().toString().trim().length()==0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Currency",getActivity().getString(R.string.currency_error),"Ok", null, null, null);
            return;
        }

        // Runs only when both start and due dates were picked; a due date before the start date
        // stops submit.
        if (dueDateSet != null && startDateSet != null && (CalendarUtil.getDueDate(dueDateSet, false).before(CalendarUtil.getDueDate(startDateSet, true)))) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date","Due date should be after start date","Ok",null,null,null);
            return;
        }

        // Full alpha on the done icon is the readiness signal kept by the listeners; the request
        // also needs network and a non-null objective, and with no objective nothing happens.
        if(((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (defaultGoob != null) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).showDialog();
                    AddNewKeyResultWebApi();
                }
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            }

        } else {
            // Not ready: if the start label's first color span is red, as validateDate sets it,
            // the date dialog is shown. A cast or index failure, for example when no start date
            // was picked, is caught and the other checks follow.
            try {
                ForegroundColorSpan[] spans = ((SpannedString) keyResultStartDate.getText()).getSpans(0, keyResultStartDate.getText().length(), ForegroundColorSpan.class);
                int color = spans[0].getForegroundColor();
                if(color==Color.RED) {
                    ((HomeActivity) getActivity()).UpdateDateDialog();
                    return;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // A missing or non-positive result value gets its own message; every other not-ready
            // case gets the generic fill-all-data dialog.
            if (isAdded() && !isResultValueEntered) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), null,"Please enter result value more than 0","OK", null, null, null);
            } else {
                ((HomeActivity) getActivity()).FillAllDataDialog();
            }
        }
    }

    /**
     * Parses the numeric fields and sends the create request. The result value must parse as
     * BigDecimal, while effort and revenue must parse as whole ints, so "1.5" or a value above
     * Integer.MAX_VALUE shows the matching error dialog.
     */
    public void AddNewKeyResultWebApi(){
        BigDecimal resultValue,startValueText = null;
        try {
            resultValue = new BigDecimal(keyResultResultValue.getText().toString());
        } catch (NumberFormatException e) {
            if (isAdded())
                CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.Result_Value_cannot_contain_characters_other_than_0_9));
            return;
        }
        // An unparsable or empty start value is not an error; startValueText stays null and is
        // sent as null.
        try {

            startValueText = new BigDecimal(startValue.getText().toString());
        } catch (NumberFormatException e) {

        }

        int effortValue;
        try {
            effortValue = Integer.parseInt(estimation_effort);
        } catch (NumberFormatException e) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Estimation Effort", getActivity().getString(R.string.estimation_effort), "Ok", null, null, null);
            }
            return;
        }
        int revenueValue;
        try {
            revenueValue = Integer.parseInt(revenue);
        } catch (NumberFormatException e) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Revenue", getActivity().getString(R.string.revenue_error), "Ok", null, null, null);
            }
            return;
        }

        // Without a default currency, id 0 and an empty code are sent.
        int currencyId = 0;
        String currencyType = "";
        if(ConstantsUtil.defaultCurrency != null) {
            currencyId = ConstantsUtil.defaultCurrency.getCurrencyId();
            currencyType = ConstantsUtil.defaultCurrency.getCurrencyCode();
        }
        // The unit type is taken from units at spinner position minus 1; example: the default
        // position 2 sends the Hours entry. Definition and condition go as the stored values, with
        // 0 passed in the slot between revenue and the currency id.
        if (isAdded())
        addNewKeyResultCall = RestClient.getClient().createKeyResultV2(getActivity().getIntent().getExtras().getString("accessToken"),
                keyResultTitle.getText().toString(), keyResultDescription.getText().toString(),
                keyResultDefinitionValue, keyResultConditionValue, resultValue,
                keyResultUnit.getText().toString(), startDateSet, ttlDateSet, dueDateSet, defaultGoob.getGOOBId(),
                startValueText, ownerid, keyresultType.isChecked(), effortValue, revenueValue, 0, currencyId, currencyType,units.get(unitTypeSpinner.getSelectedItemPosition()-1).getDefinition());

        // The call is handed to APIHelper.enqueueWithRetry with a count of 3; the same callback
        // handles the response.
        APIHelper.enqueueWithRetry(addNewKeyResultCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The static objective is cleared on every response, successful or not.
                defaultGoob =null;
                // Success sets static flags here and on AllTeamsFragment and
                // AllUserStoriesFragment, then records a "Create KeyResult" event and leaves the
                // screen while the fragment is attached.
                if (response.isSuccessful()) {
                    AllTeamsFragment.isTeamModified = true;
                    AllUserStoriesFragment.requireReloadData=true;
                    isKeyResultAdded = true;
                    isKeyResultIncremented = true;

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create KeyResult", null);
                        getActivity().getSupportFragmentManager().popBackStack();
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }
            // Failure only hides the progress dialog; the form stays filled so the user can try
            // again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Cancelling here stops a pending create from running its callback after the fragment has left
     * its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (addNewKeyResultCall != null)
            addNewKeyResultCall.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static objective only while attached, so the next screen starts without it.
        if(isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
            defaultGoob = null;
        }
        if (addNewKeyResultCall != null) {
            addNewKeyResultCall.cancel();
        }
    }

    /**
     * Resets isExpanded so a new instance starts with the section collapsed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewKeyResultCall != null)
            addNewKeyResultCall.cancel();

        isExpanded = false;
    }

    /*Load unit suggestions for the AutoCompleteTextView*/
    public void updateSuggestions() {
        // Requests unit names with a body holding only the "Name" key and fills the autocomplete
        // suggestions from the reply; failures are ignored.
        HashMap<String, String> suggestionBody = new HashMap<>();
        suggestionBody.put("Name", "");
        getSearchUnitSuggestions = RestClient.getClient().searchUnits(getActivity().getIntent().getExtras().getString("accessToken"), suggestionBody);
        APIHelper.enqueueWithRetry(getSearchUnitSuggestions, 3, new Callback<ArrayList<SelectListItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {
                if (response.isSuccessful()) {
                    // Clears the existing suggestions on every successful reply before adding
                    // names, so repeated calls do not duplicate entries.
                    suggestions.clear();
                    if (response.body().size() > 0) {
                        for (SelectListItem unit : response.body()) {
                            suggestions.add(unit.getName());
                        }
                        if (isAdded()) {
                            keyResultUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
                            keyResultUnitAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SelectListItem>> call, Throwable t) {

            }
        });
    }


    /*OnCLickListeners*/
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        // Opens the user picker for an owner change, passing isOwnerUpdate and fragmentType
        // "AddKeyResult"; the transaction goes on the back stack so back returns to this form.
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Bundle args = new Bundle();
                args.putBoolean("isOwnerUpdate", true);
                args.putString("fragmentType", "AddKeyResult");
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
     * Compares startDate with dueDate; if the start is earlier the done icon goes to full alpha,
     * otherwise it is dimmed, the start label is turned fully red and shaken for 500 ms.
     */
    public void validateDate() {
        final SimpleDateFormat textViewFormat = FormatsUtil.getInstance().getTextViewFormatDate();
        // With either date still null this method changes nothing.
        if (startDate != null && dueDate != null) {
            if (startDate.before(dueDate)) {
                if (isAdded())
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1.0f)
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
            } else {
                // Only the alpha and the red label depend on being attached; the flag and the
                // shake animation below run either way.
                if (isAdded()) {
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f)
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    SpannableString styledStartDate = new SpannableString(String.format("%s       %s",
                            getActivity().getString(R.string.started), textViewFormat.format(startDate)));
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);
                    // One red span over the whole label; addNewKeyResult detects this case by
                    // reading the color of the first span.
                    styledStartDate.setSpan(foregroundSpan, 0, styledStartDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    keyResultStartDate.setText(styledStartDate);
                }
                // Once set false here, this flag is not set back to true anywhere in this class.
                isStartDateBeforeDueDate = false;
                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .playOn(keyResultStartDate);
            }
        }
    }
}
