/*
 * Lets the user edit an existing measure: its key result, target and actual values, unit, owner,
 * roll-up type and active status. onCreateView reads the measure and display labels from the
 * fragment arguments, fills the form and attaches watchers that keep the validity flags and the
 * dimming of the toolbar's done icon in step with what is typed. The same layout switches between
 * the edit form and a key result picker, which is filled by REST calls and returns the chosen key
 * result into the measure. Pressing done runs editMeasure, which parses the fields and sends an
 * update request, then either pops the screen after a short delay or sends a separate status
 * request that pops it on success. onAttach must run before onCreateView, because much of the
 * setup needs the stored host activity.
 */
package activites;

import adapters.FilterByObjectiveAdapter;
import adapters.RollUpMeasureSelectionAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.DoActionMeasureModel;
import pojo.GOOBForAddMeasureViewModel;
import pojo.GetKeyResultsByKeyPoint;
import pojo.KeyPoint;
import pojo.Measure;
import pojo.MeasureActualValue;
import pojo.SelectListItem;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.CustomTextViewWatcher;
import uicomponents.CustomToast;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * Implements OnItemSelectList so that RollUpMeasureSelectionFragment, which is built with this
 * instance, can hand the chosen roll-up type back through onItemSelect.
 */
public class EditMeasureFragment extends Fragment implements RollUpMeasureSelectionAdapter.OnItemSelectList {
    /**
     * Comes from the "headerTitle" argument and is shown upper-cased, or the key point title is
     * shown instead when it is empty.
     */
    String headerTitle;
    TabLayout tabLayoutFilterKeyResult;
    /**
     * Holds the most recent snackbar; each message builds a new one and overwrites it.
     */
    Snackbar snackbar;
    /**
     * Returns a fragment with no arguments. The caller must then set "measure", "KeyPoint",
     * "headerTitle" and the label strings, because onCreateView reads them without checking for
     * null.
     */
    public static EditMeasureFragment newInstance() {
        return new EditMeasureFragment();
    }
    private LinearLayout headerViewAddMeasure;
    private LinearLayout headerViewSelectKeyResult;
    private TextView noKeyResultsTextView;
    private CustomTextView measureKeyResult;
    private CustomEditText  measureTargetValue;
    private CustomEditText  measureActualValue;
    private TextView measureRollupValueTextView;
    private SwitchCompat measureStatus;
    private Spinner filterByObjectiveSpinner;
    /**
     * Unit field with autocomplete; its adapter is backed by suggestions, and its text goes into
     * every save request.
     */
    private AutoCompleteTextView targetMonyUnit;
    /**
     * Set in onAttach(Activity) and cleared in onDetach, so null checks on it tell whether the
     * fragment is attached to its host.
     */
    Activity parentActivity;
    ScrollView editMeasureScrollView;
    /**
     * Shows the default currency code when ConstantsUtil holds one with a non-empty code.
     */
    CustomTextViewWatcher currency_value;

    /**
     * Key point the measure belongs to. Its id is sent with key result queries, and an id of 0
     * blocks the key result picker.
     */
    private KeyPoint keyPoint;
    AllKeyResultsKeyPointAdapter adapter;
    /**
     * Last key result list fetched. Both picker tabs build their rows from it.
     */
    private ArrayList<GetKeyResultsByKeyPoint> getKeyResultsByKeyPoints;
    public RecyclerView recyclerView;
    LinearLayout noKeyResultFoundView;
    Bundle argsReceived, argsToBeSent;
    /**
     * The measure being edited. The picker, the save and the status handling all change it in
     * place, and it is the object sent to the server.
     */
    Measure measure;
    private ArrayAdapter targetMonyAdapter;

    /**
     * Display names for the entity types, taken from the arguments and inserted into toasts,
     * titles and empty-state texts.
     */
    private String measureLabel, measuresLabel, keyPointLabel, keyPointsLabel, keyResultsLabel, keyResultLabel,
            objectiveLabel, objectivesLabel;
    /**
     * Platform one-line dropdown row used for every unit suggestion adapter.
     */
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;

    private Call<ArrayList<SelectListItem>> getSearchUnitSuggestions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set by editMeasure just before the update request, which reads these two fields directly; an
     * empty actual field leaves actualValueBigDecimal null.
     */
    BigDecimal targetValueBigDecimal;
    BigDecimal actualValueBigDecimal;

    /**
     * Objective filter sent with key result queries. 0 stands for all objectives, which is also
     * the id of the first spinner entry, and it is reset to 0 whenever the picker is left.
     */
    private int GoobId = 0;
    /**
     * Time of the last handled touch on the status switch, used for a one-second debounce.
     */
    private long mLastClickTime = 0;
    /**
     * Both flags start true because the loaded measure already holds a key result and a target;
     * the watchers clear them on bad input.
     */
    private boolean isMeasureKeyResultEntered = true;
    private boolean isTargetValueEntered = true;

    /**
     * Set by CheckAllowedActions from the measure's allowed actions and used to decide whether the
     * status switch is clickable.
     */
    private boolean canDeactivateMeasure = false;
    private boolean canReactivateMeasure = false;
    /**
     * Owner id sent with every save. It starts from the measure's owner.
     */
    public int ownerid = 0;
    public String ownerName = null;
    /**
     * Static, so the flag outlives this instance. It is set true after a save pops the screen.
     */
    public static boolean isMeasureEdited;
    public CustomTextView ownerTextView;
    /**
     * -1 means not loaded yet. onCreateView copies the measure's type only in that case, so a type
     * picked through onItemSelect survives when the view is rebuilt after returning from another
     * screen.
     */
    int rollUpTypeReference = -1;
    /**
     * Set when a typed integer part exceeds MEASURE_MAX_VALUE. editMeasure refuses to save while
     * it is true.
     */
    private boolean isInValidValue = false;
    private boolean isActualValueEntered =true;
    /**
     * Status text captured at load. editMeasure compares it with the switch text to decide whether
     * a status request is needed.
     */
    private String initialStatus = null;

    /**
     * Builds the form from the arguments. It reads arguments, fills the fields, wires the
     * listeners and toolbar, and starts the unit suggestion request.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments returns null when no bundle was set; every read below assumes it is
        // present.
        argsReceived = getArguments();
        measureLabel = argsReceived.getString("measureLabel");
        measuresLabel = argsReceived.getString("measuresLabel");
        keyPointLabel = argsReceived.getString("keyPointLabel");
        keyPointsLabel = argsReceived.getString("keyPointsLabel");
        keyResultLabel = argsReceived.getString("keyResultLabel");
        keyResultsLabel = argsReceived.getString("keyResultsLabel");
        objectiveLabel = argsReceived.getString("objectiveLabel");
        objectivesLabel = argsReceived.getString("objectivesLabel");

        measure = argsReceived.getParcelable("measure");
        // Requires the "measure" parcelable; the owner id is taken from it before any view exists.
        ownerid = measure.getOwnerId();
        headerTitle = argsReceived.getString("headerTitle");
        keyPoint = argsReceived.getParcelable("KeyPoint");

        // Must run after measure is read and before UpdateUIActionsBasedOnAllowedActions, which
        // uses the flags it sets.
        CheckAllowedActions();
        View view = inflater.inflate(R.layout.fragment_edit_measure, container, false);
        targetMonyUnit = (AutoCompleteTextView) view.findViewById(R.id.team_total_value_unit);
        // The adapter starts over the suggestions list, which is empty on first creation.
        // updateSuggestions replaces the adapter once the server answers.
        targetMonyAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
        targetMonyUnit.setAdapter(targetMonyAdapter);
        updateSuggestions();

        noKeyResultFoundView = (LinearLayout) view.findViewById(R.id.no_key_result_view);

        noKeyResultsTextView = view.findViewById(R.id.no_key_results_label);
        // Joins the "No_" string with the plural key result label, with no space added between
        // them.
        noKeyResultsTextView.setText(String.format("%s%s", getString(R.string.No_), keyResultsLabel));

        headerViewAddMeasure = (LinearLayout) view.findViewById(R.id.linearLayout_overlay_headline);

        // The screen starts in form mode: form and its header visible, picker header hidden.
        headerViewAddMeasure.setVisibility(View.VISIBLE);

        measureRollupValueTextView = (TextView) view.findViewById(R.id.measure_roll_up_label);
        editMeasureScrollView = (ScrollView)view.findViewById(R.id.edit_measure_scroll_view);

        editMeasureScrollView.setVisibility(View.VISIBLE);
        headerViewSelectKeyResult = (LinearLayout) view.findViewById(R.id.header_view_select_key_result);
        headerViewSelectKeyResult.setVisibility(View.GONE);

        filterByObjectiveSpinner = (Spinner)view.findViewById(R.id.filter_by_objective);

        // Sets the objective dropdown to 96% of the screen width. For example, a 1080 px wide
        // screen gives 1036.8, rounded to 1037 px. The width is set only while parentActivity is
        // attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            if (parentActivity != null) {
                DisplayMetrics metrics = parentActivity.getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                float dropDownMenuBackgroundWidth = Float.valueOf(width * 0.96f);
                int drpMenuBackgroundWidth = Math.round(dropDownMenuBackgroundWidth);

                filterByObjectiveSpinner.setDropDownWidth(drpMenuBackgroundWidth);
            }
        }

        // Hides any progress dialog left open by the previous screen and forces the keyboard
        // closed.
        if (isAdded()){
            ((HomeActivity) getActivity()).hideDialog();
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        }

        CustomTextView headerTitleView = (CustomTextView) view.findViewById(R.id.header_title);
        headerTitleView.setText(!"".equals(headerTitle) ? headerTitle.toUpperCase() : keyPoint.getTitle());

        measureKeyResult = (CustomTextView) view.findViewById(R.id.measure_key_result);
        // In right-to-left layouts the down arrow is rotated 90 degrees and drawn on the left;
        // otherwise it is rotated -90 degrees and drawn on the right. Before API 17 the
        // left-to-right form is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                Drawable drawable = FormatsUtil.getInstance().rotate(90,R.drawable.ic_txt_field_arrow_down);
                measureKeyResult.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable =  FormatsUtil.getInstance().rotate(-90,R.drawable.ic_txt_field_arrow_down);
                measureKeyResult.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        } else {
            Drawable drawable = FormatsUtil.getInstance().rotate(-90,R.drawable.ic_txt_field_arrow_down);
            measureKeyResult.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // Assumes the measure carries a key result object; its title is also rewritten when a row
        // is picked.
        measureKeyResult.setText(measure.getKeyResult().getTitle());

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_key_result);
        // The layout manager is built with parentActivity, which is set by this point because
        // onAttach runs before onCreateView.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);
        recyclerView.setLayoutManager(mLayoutManager);

        if (measure != null) {
            if (measure.getUnit() != null) {
                // A null unit leaves the field empty, so saving sends whatever the user typed or
                // an empty string.
                targetMonyUnit.setText(measure.getUnit());
            }
        }

        // Round-trips through toPlainString, so a value held with a negative scale becomes a plain
        // number before formatting. For example, 1E+3 becomes 1000 with scale 0. The target value
        // must not be null.
        BigDecimal targetValue = new BigDecimal(measure.getTargetValue().toPlainString());

        BigDecimal actualValue = null;
        if (measure.getActualValue() != null)
            actualValue = new BigDecimal(measure.getActualValue().toPlainString());


        measureTargetValue = (CustomEditText) view.findViewById(R.id.measure_target_value_edit_text);
        // Numeric keyboard with a decimal point but no sign key.
        measureTargetValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        measureTargetValue.setText(FormatsUtil.getInstance().valuesFormatWithOutComma().format(targetValue));
        // Added after the initial setText, so filling in the stored value does not run these
        // checks. Each edit sets isTargetValueEntered and the done icon alpha, and may clear or
        // set isInValidValue.
        measureTargetValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {

                    // Splits on the decimal point to isolate the integer part. For example,
                    // "12345678901.5" gives "12345678901" and "5".
                    String[] splitStrMeasureValueText = s.toString().split("\\.");
                    // Text made only of dots, such as ".", splits into an empty array, so the
                    // method returns and leaves every flag as it was.
                    if (splitStrMeasureValueText.length == 0) {
                        return;
                    }
                    // Only integer parts of ten or more digits are compared with
                    // MEASURE_MAX_VALUE. If the parse fails, value stays zero and passes the
                    // check.
                    if (splitStrMeasureValueText[0].length() >= 10) {
                        BigInteger value = BigInteger.ZERO;
                        try {
                            value = new BigInteger(splitStrMeasureValueText[0].trim());
                        } catch (Exception e) {
                            System.out.println(e.toString());
                        }
                        // A value strictly above the limit sets isInValidValue, which makes the
                        // save show the over-limit message for the target.
                        if (value.compareTo(ConstantsUtil.getInstance().MEASURE_MAX_VALUE) == 1) {
                            isInValidValue = true;
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            isTargetValueEntered = false;
                            return;
                        }
                    }

                    // Text made only of whitespace fails this check and goes to the snackbar
                    // branch below.
                    if (measureTargetValue.getText().toString().trim().length() > 0) {

                        if (measureTargetValue.length() > 0) {
                            BigDecimal enteredTargetValue;
                            try {
                                // Text that does not parse is treated as zero, so it is rejected
                                // like "0" by the next check.
                                enteredTargetValue = new BigDecimal(measureTargetValue.getText().toString());
                            } catch (NumberFormatException e) {
                                enteredTargetValue = BigDecimal.ZERO;
                            }
                            // Zero and negatives are rejected. For example, "0.00" dims the done
                            // icon and clears isTargetValueEntered.
                            if (enteredTargetValue.compareTo(BigDecimal.ZERO) <= 0) {
                                if (isAdded()){
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                                }
                                isTargetValueEntered = false;
                                return;
                            } else {
                                if (isAdded()){
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                                }
                                isTargetValueEntered = true;
                                // isInValidValue is cleared only when the other two flags are also
                                // valid, so an actual value over the limit keeps blocking the
                                // save.
                                if (isMeasureKeyResultEntered && isActualValueEntered) {
                                    isInValidValue = false;
                                }
                                return;
                            }

                        } else {
                            isTargetValueEntered = true;
                            if (isMeasureKeyResultEntered && isActualValueEntered) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                                isInValidValue = false;
                            }

                        }

                    } else {
                        if (getView() != null) {
                            snackbar = Snackbar.make(getView(), getString(R.string.target_value_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTargetValueEntered = false;
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    isTargetValueEntered = false;
                }

            }
        });

        measureActualValue = (CustomEditText) view.findViewById(R.id.measure_actual_value_edit_text);
        measureActualValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // A measure with no actual value shows an empty field, which the save later sends as null.
        if(actualValue == null)
            measureActualValue.setText("");
        else
            measureActualValue.setText(FormatsUtil.getInstance().valuesFormatWithOutComma().format(actualValue));

        // Like the target watcher, this one is added after the initial setText, so loading the
        // stored value does not fire it.
        measureActualValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The actual value is optional. A cleared field counts as valid, and an empty field
                // is later saved as null.
                if (s.length() != 0) {

                    // Applies the same ten-digit integer-part limit as the target watcher. Over
                    // the limit, isActualValueEntered is cleared and isInValidValue is set.
                    String[] splitStrMeasureValueText = s.toString().split("\\.");
                    if (splitStrMeasureValueText.length == 0) {
                        return;
                    }
                    if (splitStrMeasureValueText[0].length() >= 10) {

                        BigInteger value = BigInteger.ZERO;
                        try {
                            value = new BigInteger(splitStrMeasureValueText[0].trim());
                        } catch (Exception e) {
                            System.out.println(e.toString());
                        }
                        if (value.compareTo(ConstantsUtil.getInstance().MEASURE_MAX_VALUE) == 1) {
                            isInValidValue = true;
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            isActualValueEntered=false;

                            return;
                        }

                    }
                }

                    // Any other text marks the actual value as valid, including text such as
                    // "1.2.3". The BigDecimal parse in editMeasure rejects that later.
                    isActualValueEntered=true;

                        if (isMeasureKeyResultEntered && isTargetValueEntered) {
                            isInValidValue = false;
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);

                        }


            }
        });

        // Only the first view creation copies the type from the measure; later creations keep the
        // current choice.
        if (rollUpTypeReference == -1) {
            rollUpTypeReference = measure.getRollupMeasureType();
        }

        // Type 0 leaves the actual value editable by the user. Any other type disables the field
        // and adds a lock icon, from API 17 upward.
        if (rollUpTypeReference == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                measureActualValue.setEnabled(true);
                measureActualValue.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }

            if (isAdded()){
            measureRollupValueTextView.setText(String.format("%s", getString(R.string.roll_up_user_input)));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                measureActualValue.setEnabled(false);
                measureActualValue.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.ic_txt_lock), null);
            }

            if (isAdded()){
            measureRollupValueTextView.setText(String.format("%s", getString(R.string.roll_up_inherited_list)));
            }
        }

        RelativeLayout rollUpMeasureRelatyiveLayout = (RelativeLayout) view.findViewById(R.id.measure_key_result_relative_layout);
        // Tapping the key result row opens the picker through keyResultListener.
        rollUpMeasureRelatyiveLayout.setOnClickListener(keyResultListener);

        // Tapping the roll-up label opens the roll-up type screen. The choice comes back through
        // onItemSelect.
        measureRollupValueTextView.setOnClickListener(measureRollUpListener);

        measureStatus = (SwitchCompat) view.findViewById(R.id.measure_status_value);
        // Always returns false, so the switch still handles every touch. The one-second debounce
        // only keeps the not-authorized dialog from opening once per touch event of a single
        // gesture.
        measureStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (!measureStatus.isClickable() ) {
                    if (isAdded()){
                    ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();
                    }
                }

                return false;

            }
        });
        // Keeps the switch label in step with its state. The label text, not the checked state, is
        // what editMeasure compares with initialStatus.
        measureStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    measureStatus.setText(R.string.active);
                } else {
                    measureStatus.setText(R.string.inactive);
                }

                measureStatus.setChecked(isChecked);
            }
        });
        // Status 1 shows as active; every other status shows as inactive.
        if (measure.getStatus() == 1) {
            measureStatus.setText(R.string.active);
            measureStatus.setChecked(true);
        } else {
            measureStatus.setText(R.string.inactive);
            measureStatus.setChecked(false);
        }
        // Read after the switch is set up, so it matches the label editMeasure will compare
        // against.
        initialStatus = measureStatus.getText().toString();

        tabLayoutFilterKeyResult = (TabLayout) view.findViewById(R.id.tab_layout_filter_key_result);
        // Index 0 filters to key results whose date range covers now; index 1 shows the full list.
        // The tab listener relies on this order.
        tabLayoutFilterKeyResult.addTab(tabLayoutFilterKeyResult.newTab().setText(getString(R.string.current)));
        tabLayoutFilterKeyResult.addTab(tabLayoutFilterKeyResult.newTab().setText(getString(R.string.all)));

        tabLayoutFilterKeyResult.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayoutFilterKeyResult.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        tabLayoutFilterKeyResult.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));


        // Marks the first tab selected when the view is built.
        updateTabSelection(0);

        tabLayoutFilterKeyResult.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tabLayoutFilterKeyResult.getSelectedTabPosition() == 0){
                    updateAdapterForCurrentObjectives();

                }
                else if (tabLayoutFilterKeyResult.getSelectedTabPosition() == 1) {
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

        // The tabs stay hidden until a non-empty key result fetch switches to picker mode.
        tabLayoutFilterKeyResult.setVisibility(View.GONE);

        ownerTextView = (CustomTextView) view.findViewById(R.id.owner_name);
        // Shows the full name if present, otherwise first and last name when both are present,
        // otherwise leaves the field as laid out.
        if (measure.getUser() != null) {
            if (measure.getUser().getUserFullName() != null) {
                ownerTextView.setText(measure.getUser().getUserFullName());
            } else if (measure.getUser().getUserFirstName() != null && measure.getUser().getUserLastName() != null) {
                ownerTextView.setText(String.format("%s %s", measure.getUser().getUserFirstName(), measure.getUser().getUserLastName()));
            }
        }

        ownerTextView.setOnClickListener(selectOwnerListener);
        if (isAdded()){
            ((HomeActivity) getActivity()).hideDialog();
        }
        // Runs after measureStatus exists, because UpdateUIActionsBasedOnAllowedActions sets its
        // clickability.
        AddToolBar();
        UpdateUIActionsBasedOnAllowedActions();




        currency_value = (CustomTextViewWatcher) view.findViewById(R.id.currency_value);

        if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null
                && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
            currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode());
        }
        return view;
    }

    /**
     * Opens the user selection screen with flags marking an owner update coming from this screen.
     * The transaction is added to the back stack, so going back returns here and the fields of
     * this instance are kept.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           if (isAdded()){
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOwnerUpdate", true);
            bundle.putString("fragmentType", "EditMeasure");
            Fragment selectOwnerFragment = UserSelectionFragment.newInstance();
            selectOwnerFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, selectOwnerFragment).addToBackStack(null).commit();
           }
        }
    };

    /**
     * A key point id of 0 shows the not-authorized dialog instead of the picker. Otherwise focus
     * is cleared, then the key result list (filtered to current ones) and the objective list for
     * the spinner are requested at the same time.
     */
    View.OnClickListener keyResultListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           if (keyPoint.getId() != 0) {
            measureTargetValue.clearFocus();
            measureActualValue.clearFocus();
            showKeyResults();
            getGoobForAddMeasure();
           }
           else {
               if (isAdded()){
                   ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();
               }
            }
        }
    };

    /**
     * Finding either id sets both flags. getAllowedActions must not return null.
     */
    private void CheckAllowedActions() {

        for (AllowedAction allowedAction : measure.getAllowedActions()) {

            // action 5 reactivates and action 4 deactivates a measure
            if (allowedAction.getActionID() == 5 || allowedAction.getActionID() == 4) {
                canDeactivateMeasure = true;
                canReactivateMeasure = true;
            }
        }
    }

    /**
     * && binds tighter than ||, so the switch is clickable when the measure is inactive and may be
     * reactivated, or active and may be deactivated. Otherwise it is not clickable, and touches
     * show the not-authorized dialog.
     */
    private void UpdateUIActionsBasedOnAllowedActions() {
        if (canReactivateMeasure && measure.getStatus() == 0 ||
                canDeactivateMeasure && measure.getStatus() == 1  ) {
            measureStatus.setClickable(true);
        } else {
            measureStatus.setClickable(false);
        }
    }

    /**
     * Wraps the objective adapter in CustomSpinner and wires the spinner. Picking an objective
     * refetches the unfiltered key result list for that objective's id.
     */
    private void setupFilterByObjectiveSpinner(List<GOOBForAddMeasureViewModel> GOOBForAddMeasureViewModelList) {

        FilterByObjectiveAdapter filterByObjectiveAdapter = new FilterByObjectiveAdapter(objectivesLabel, parentActivity, R.layout.filter_key_result_by_objective_row_drop_down_view,
                R.layout.filter_key_result_by_objective_selected_view, GOOBForAddMeasureViewModelList);

        CustomSpinner customSpinner = new CustomSpinner(filterByObjectiveAdapter, R.layout.filter_key_result_by_objective_selected_view, parentActivity);
        filterByObjectiveSpinner.setAdapter(customSpinner);


        filterByObjectiveSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false so the spinner still opens; the touch only closes the keyboard.
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                return false;
            }
        });

        filterByObjectiveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (filterByObjectiveSpinner.getSelectedItem() != null) {
                    GoobId = ((GOOBForAddMeasureViewModel) filterByObjectiveSpinner.getSelectedItem()).getId();
                    fetchKeyResultsByKeyPointWebApi(GoobId, false);
                }
                // Maps spinner positions to adapter selection indexes by subtracting one. For
                // example, position 3 selects index 2, while positions 0 and 1 both select index
                // 0.
                if (i != 0)
                    filterByObjectiveAdapter.setSelection(i - 1);
                else
                    filterByObjectiveAdapter.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Keeps key results with both dates set whose start is strictly before now and whose due date
     * is strictly after now. A key result with no due date is dropped. When nothing matches, the
     * adapter already set stays in place.
     */
    private void updateAdapterForCurrentObjectives(){

        ArrayList<GetKeyResultsByKeyPoint> filteredKeyResultsList= new ArrayList<>();
        for(GetKeyResultsByKeyPoint getKeyResultsByKeyPoint: getKeyResultsByKeyPoints ){
            if (getKeyResultsByKeyPoint.getDueDate() != null && getKeyResultsByKeyPoint.getStartDate() != null && new Date().before(getKeyResultsByKeyPoint.getDueDate())
                    && new Date().after(getKeyResultsByKeyPoint.getStartDate())) {

                filteredKeyResultsList.add(getKeyResultsByKeyPoint);

            }
        }
        if(filteredKeyResultsList.size()>0){
            adapter = new AllKeyResultsKeyPointAdapter(filteredKeyResultsList, getActivity());
            recyclerView.setAdapter(adapter);
        }

    }

    private void showKeyResults() {

        // The key result row always opens with the current-only filter applied.
        fetchKeyResultsByKeyPointWebApi(GoobId, true);

    }

    /**
     * Fetches the key results for the key point and objective. A non-empty answer switches the
     * screen to picker mode; an empty one shows the no-results view. When
     * filterCurrentObjectivesKeyResult is true, the list shown is narrowed to current key results.
     */
    private void fetchKeyResultsByKeyPointWebApi(int GoobId, final boolean filterCurrentObjectivesKeyResult) {
        if (isAdded()){
        ((HomeActivity) getActivity()).showDialog();
        }
        try {
            // The access token is read from the host activity's intent extras. Any exception
            // thrown while building or queueing the call is caught and ignored below, and the
            // progress dialog stays as it is.
            APIHelper.enqueueWithRetry(RestClient.getClient().GetKeyResultsByKeyPoint(parentActivity.getIntent().getExtras().getString("accessToken")
                    , keyPoint.getId(), GoobId, false), 3,new Callback<List<GetKeyResultsByKeyPoint>>() {
                @Override
                public void onResponse(Call<List<GetKeyResultsByKeyPoint>> call, Response<List<GetKeyResultsByKeyPoint>> response) {
                    if (response.isSuccessful()) {
                        if (response.body().size() != 0) {
                            editMeasureScrollView.setVisibility(View.GONE);
                            headerViewAddMeasure.setVisibility(View.GONE);
                            headerViewSelectKeyResult.setVisibility(View.VISIBLE);
                            tabLayoutFilterKeyResult.setVisibility(View.VISIBLE);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);


                            if (noKeyResultFoundView.getVisibility() == View.VISIBLE) {
                                noKeyResultFoundView.setVisibility(View.GONE);
                            }
                            if(recyclerView.getVisibility() == View.GONE)

                                recyclerView.setVisibility(View.VISIBLE);

                            // Stored for the "All" tab, which rebuilds its rows from this list.
                            getKeyResultsByKeyPoints = (ArrayList<GetKeyResultsByKeyPoint>) response.body();

                        // The full list is set first; the current-only filter below replaces it
                        // only if at least one key result matches.
                        initializeAdapter();

                            if (filterCurrentObjectivesKeyResult){

                                updateAdapterForCurrentObjectives();
                            }

                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Measure", null);
                            }

                        } else {
                            // With no key results, the form is hidden and the no-results view
                            // shown. The picker header and tabs stay hidden, and
                            // onBackButtonPressed uses that view to return to the form.
                            editMeasureScrollView.setVisibility(View.GONE);
                            headerViewAddMeasure.setVisibility(View.GONE);

                            recyclerView.setVisibility(View.GONE);
                            noKeyResultFoundView.setVisibility(View.VISIBLE);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            if (isAdded()){
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    }

                    else {
                        editMeasureScrollView.setVisibility(View.GONE);
                        headerViewAddMeasure.setVisibility(View.GONE);
                        if (isAdded()){
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<GetKeyResultsByKeyPoint>> call, Throwable t) {
                    if (isAdded()){
                        ((HomeActivity) getActivity()).hideDialog();
                        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Chooses the objective source from the static ids on AllKeyPointsFragment: the team id when
     * it is non-zero, otherwise the beneficiary id. When both are 0, no request is sent and the
     * spinner is never set up.
     */
    private void getGoobForAddMeasure() {
        if (AllKeyPointsFragment.teamId != 0) {

            Call<List<GOOBForAddMeasureViewModel>> getByTeamForAddMeasure = RestClient.getClient().getGoobByTeamForMeasure(parentActivity.getIntent().getExtras().getString("accessToken"), AllKeyPointsFragment.teamId);
            getByTeamForAddMeasure.enqueue(new Callback<List<GOOBForAddMeasureViewModel>>() {
                @Override
                public void onResponse(Call<List<GOOBForAddMeasureViewModel>> call, Response<List<GOOBForAddMeasureViewModel>> response) {
                    if (response.isSuccessful()) {
                        if (response.body().size() != 0) {
                            ArrayList<GOOBForAddMeasureViewModel> goobForAddMeasureViewModelList = new ArrayList<>();
                            // Prepends an "All <objectives>" entry with id 0, so picking it sends
                            // GoobId 0, and real objectives follow from index 1.
                            goobForAddMeasureViewModelList.add(new GOOBForAddMeasureViewModel(getString(R.string.all) + " " + objectivesLabel, 0));
                            goobForAddMeasureViewModelList.addAll(response.body());
                            setupFilterByObjectiveSpinner(goobForAddMeasureViewModelList);

                        }
                        // Runs even when the list was empty. In that case the spinner keeps
                        // whatever adapter it had.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Objectives", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (isAdded()){
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<GOOBForAddMeasureViewModel>> call, Throwable t) {
                    if (isAdded()){
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });
        } else if (AllKeyPointsFragment.beneficiaryId != 0) {
            // Same handling as the team branch, but this call is queued through APIHelper with a
            // retry count of 3.
            Call<List<GOOBForAddMeasureViewModel>> getByBeneficiaryForAddMeasure = RestClient.getClient().getGoobByBeneficiaryForMeasure(parentActivity.getIntent().getExtras().getString("accessToken"), AllKeyPointsFragment.beneficiaryId);

            APIHelper.enqueueWithRetry(getByBeneficiaryForAddMeasure, 3, new Callback<List<GOOBForAddMeasureViewModel>>() {
                @Override
                public void onResponse(Call<List<GOOBForAddMeasureViewModel>> call, Response<List<GOOBForAddMeasureViewModel>> response) {
                    if (response.isSuccessful()) {
                        if (response.body().size() != 0) {
                            ArrayList<GOOBForAddMeasureViewModel> goobForAddMeasureViewModelList = new ArrayList<>();
                            goobForAddMeasureViewModelList.add(new GOOBForAddMeasureViewModel(getString(R.string.all) + " " + objectivesLabel, 0));
                            goobForAddMeasureViewModelList.addAll(response.body());
                            setupFilterByObjectiveSpinner(goobForAddMeasureViewModelList);

                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Objectives", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (isAdded()){
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<GOOBForAddMeasureViewModel>> call, Throwable t) {
                    if (isAdded()){
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });
        }
    }

    /**
     * Reaches into the tab strip that TabLayout holds as its first child. It deselects the view of
     * the currently selected tab, selects the view at currentTab and moves the indicator there
     * without changing the selected tab itself.
     */
    void updateTabSelection(int currentTab) {
        LinearLayout vg = (LinearLayout) tabLayoutFilterKeyResult.getChildAt(0);
        View tab = vg.getChildAt(tabLayoutFilterKeyResult.getSelectedTabPosition());
        tab.setSelected(false);
        tab = vg.getChildAt(currentTab);
        tab.setSelected(true);
        tabLayoutFilterKeyResult.setScrollPosition(currentTab, 0f, true);
    }

    /**
     * Switches the toolbar to picker mode, with a back icon and a "Select <key result>" title, and
     * shows the full key result list. A new adapter is built only while the fragment is added;
     * otherwise the previous one is reattached.
     */
    private void initializeAdapter(){


        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.select), keyResultLabel));

        recyclerView.setVisibility(View.VISIBLE);
        if (isAdded() && getActivity() != null) {
            // Adds a divider decoration every time this runs.
            recyclerView.addItemDecoration(new ThinDividerItemDecoration(getActivity(), false));
        }

        if (isAdded()) {
            adapter = new AllKeyResultsKeyPointAdapter(getKeyResultsByKeyPoints, getActivity());
        }

        recyclerView.setAdapter(adapter);

    }

    /**
     * An inner class so that row clicks can write into the fragment's measure and views.
     */
    public class AllKeyResultsKeyPointAdapter extends RecyclerView.Adapter<AllKeyResultsKeyPointAdapter.KeyResultViewHolder> {

        public Context context = null;
        /**
         * Shadows the fragment field of the same name, so row clicks index into the list this
         * adapter shows, whether filtered or full.
         */
        public ArrayList<GetKeyResultsByKeyPoint> getKeyResultsByKeyPoints = new ArrayList<>();
        String headerTitle;
        public AllKeyResultsKeyPointAdapter(ArrayList<GetKeyResultsByKeyPoint> getKeyResultsByKeyPoints, Context context) {
            this.getKeyResultsByKeyPoints = getKeyResultsByKeyPoints;
            this.context = context;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public AllKeyResultsKeyPointAdapter.KeyResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_key_result_single_row, viewGroup, false);
            return new AllKeyResultsKeyPointAdapter.KeyResultViewHolder(view);
        }

        /**
         * Every text is set on each bind, empty when the data is null, because recycled rows would
         * otherwise keep the previous row's text.
         */
        @Override
        public void onBindViewHolder(AllKeyResultsKeyPointAdapter.KeyResultViewHolder holder, int i) {
            if (holder != null) {

                GetKeyResultsByKeyPoint getKeyResultsByKeyPoint = getItem(i);
                if (getKeyResultsByKeyPoint.getTitle() != null) {
                    holder.keyResultTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(getKeyResultsByKeyPoint.getTitle()));
                } else {
                    holder.keyResultTitle.setText("");
                }

                if (getKeyResultsByKeyPoint.getValue() != null) {
                    // Copies the value through toPlainString before formatting, like the target
                    // value on load. For example, 2E+2 is shown as 200.
                    BigDecimal result = new BigDecimal(getKeyResultsByKeyPoint.getValue().toPlainString());
                    holder.keyResultResultValue.setText(String.format("%s %s" , getString(R.string.result_value_),FormatsUtil.getInstance().getFormatedValue(result)));
                } else {
                    holder.keyResultResultValue.setText("");
                }

                if (getKeyResultsByKeyPoint.getGoobName() != null)
                    holder.keyResultGoobName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(getKeyResultsByKeyPoint.getGoobName()));
                else
                    holder.keyResultGoobName.setText("");
            }
        }

        private GetKeyResultsByKeyPoint getItem(int position) {
            return getKeyResultsByKeyPoints.get(position);
        }

        @Override
        public int getItemCount() {
            return getKeyResultsByKeyPoints.size();
        }

        /**
         * Row holder; a click on the row commits that key result to the measure and returns to the
         * form.
         */
        public class KeyResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView cardView;
            CustomTextView keyResultTitle, keyResultResultValue, keyResultGoobName;

            KeyResultViewHolder(View itemView) {
                super(itemView);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                keyResultTitle = (CustomTextView) itemView.findViewById(R.id.key_result_title);
                keyResultResultValue = (CustomTextView) itemView.findViewById(R.id.key_result_result_value_count);
                keyResultGoobName = (CustomTextView) itemView.findViewById(R.id.objective_name);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Resets the objective filter so the next picker opening starts from all
                // objectives.
                GoobId = 0;
                // getLayoutPosition indexes the adapter's own list, so picking from the filtered
                // tab returns the filtered entry.
                GetKeyResultsByKeyPoint getKeyResultsByKeyPoint = getKeyResultsByKeyPoints.get(getLayoutPosition());
                measureKeyResult.setText(getKeyResultsByKeyPoint.getTitle());
                measure.getKeyResult().setTitle(getKeyResultsByKeyPoint.getTitle());
                // The new key result id is what the update request sends as the measure's key
                // result.
                measure.setKeyResultKeyResultId(getKeyResultsByKeyPoint.getId());

                if (headerViewSelectKeyResult.getVisibility() == View.VISIBLE) {
                    headerViewSelectKeyResult.setVisibility(View.GONE);
                    tabLayoutFilterKeyResult.setVisibility(View.GONE);
                }
                if (headerViewAddMeasure.getVisibility() == View.GONE) {

                    editMeasureScrollView.setVisibility(View.VISIBLE);
                    headerViewAddMeasure.setVisibility(View.VISIBLE);
                }
                // Restores the done icon's full alpha when the target is valid. The actual-value
                // and over-limit flags are not checked here; editMeasure still checks
                // isInValidValue.
                if (isTargetValueEntered) {
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1.0f) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    }
                }
                measureActualValue.clearFocus();
                measureTargetValue.clearFocus();

                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.Edit), measureLabel));
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The default implementation also calls the onAttach(Activity) overload below when the
        // host is an activity, which is where parentActivity is set.
        super.onAttach(context);
    }

    /**
     * Sets up the toolbar for the form: no title, "Edit <measure>" centred, the done icon at full
     * alpha bound to the save, and a close icon bound to onBackButtonPressed. It does nothing when
     * detached.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            ((HomeActivity)getActivity()).getToolbar().setTitle(null);
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.Edit), measureLabel));
            ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
            ((HomeActivity)getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity)getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Two-level back. When the picker list or the no-results view is showing, it returns to the
     * form and restores the toolbar; otherwise it pops this screen. For example, after a row is
     * picked the list is hidden, so the next press pops the screen.
     */
    public void onBackButtonPressed() {
        GoobId = 0;

        // These two blocks show the form again before the check below. The check uses only the
        // list and no-results visibility to decide between staying and leaving.
        if (headerViewAddMeasure.getVisibility() == View.GONE) {
            editMeasureScrollView.setVisibility(View.VISIBLE);
            headerViewAddMeasure.setVisibility(View.VISIBLE);
        }
        if (headerViewSelectKeyResult.getVisibility() == View.VISIBLE) {
            editMeasureScrollView.setVisibility(View.VISIBLE);
            headerViewAddMeasure.setVisibility(View.VISIBLE);
            headerViewSelectKeyResult.setVisibility(View.GONE);
            tabLayoutFilterKeyResult.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() == View.VISIBLE || noKeyResultFoundView.getVisibility() == View.VISIBLE) {
            ((HomeActivity)getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.Edit), measureLabel));
            ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
            } else if (noKeyResultFoundView.getVisibility() == View.VISIBLE) {
                noKeyResultFoundView.setVisibility(View.GONE);
            }
        } else {
            // Pops only when the back stack has an entry, then closes the keyboard and clears the
            // done icon so the next screen does not inherit it.
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editMeasure();
        }
    };


    /**
     * Passes this fragment as the callback, so the chosen type arrives in onItemSelect.
     */
    View.OnClickListener measureRollUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new RollUpMeasureSelectionFragment(EditMeasureFragment.this), null);
            }
        }
    };


    /**
     * Validates and saves. The flags are checked first, then the connection, then the typed fields
     * are parsed. The update request is sent with action 2, followed either by a delayed pop or by
     * a status request, depending on whether the switch label changed.
     */
    private void editMeasure() {
        // Both flags set means the target hit the limit, so the target message is shown.
        // isInValidValue alone falls to the actual-value message below.
        if (!isTargetValueEntered && isInValidValue) {
            if (getView() != null) {
                snackbar = Snackbar.make(getView(), getString(R.string.target_value_cannot_be_more_than_2_billion), Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
            return;
        }
        if (isInValidValue ) {
            if (getView() != null) {

                snackbar = Snackbar.make(getView(), getString(R.string.actual_value_cannot_be_more_than_2_billion), Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
            return;
        }

        if (NetworkReceiver.getInstance().isOnline()) {

            if (measureTargetValue.getText().length() != 0) {
                try {
                    // Text that is not a number, such as "1.2.3", shows a snackbar anchored on the
                    // focused view and stops the save.
                    targetValueBigDecimal = new BigDecimal(measureTargetValue.getText().toString());
                } catch (NumberFormatException e) {
                    System.out.println("" + e.toString());
                    Snackbar
                            .make(parentActivity.getCurrentFocus(), getString(R.string.target_value_cannot_contain_characters_other_than_0_9), Snackbar.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // An empty target becomes zero, which the check below then rejects.
                targetValueBigDecimal = BigDecimal.ZERO;
            }

            if (measureActualValue.getText().length() != 0) {
                try {
                    actualValueBigDecimal = new BigDecimal(measureActualValue.getText().toString());
                } catch (NumberFormatException e) {
                    Snackbar
                            .make(parentActivity.getCurrentFocus(), getString(R.string.actual_value_cannot_contain_characters_other_than_0_9), Snackbar.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // An empty actual field is sent as null rather than zero.
                actualValueBigDecimal = null;
            }
            // Written into the measure before the target is checked, so a rejected save still
            // leaves these values on the object.
            measure.setActualValue(actualValueBigDecimal);
            measure.setTargetValue(targetValueBigDecimal);

            // Target is valid only when non-empty and strictly positive. For example, "0" parses
            // to 0, fails the check, and the alert is shown.
            if (measureTargetValue.getText().length() != 0 && targetValueBigDecimal.compareTo(BigDecimal.ZERO) > 0) {
                isTargetValueEntered = true;
            } else {
                isTargetValueEntered = false;

            }
            if (isTargetValueEntered) {

                // goBack is false, so this goes to the updateMeasure endpoint with the parsed
                // fields, without a progress dialog, and does not pop the screen.
                EditMeasureWebApi(measure.getId(), 2, measure, false, -1);
            } else {
                if (isAdded()){
                AlertDialogUtil.getInstance().showMessage(getActivity(),null,"Please enter target value more than 0",
                        "OK",null,null,null);

                    return;
                }

            }

            if (initialStatus.equals(measureStatus.getText().toString())) {
                // When the status is unchanged, nothing waits for the update request queued above.
                // The screen pops after a fixed 300 ms delay, unless it was left already, and
                // isMeasureEdited is set without knowing whether the save succeeded; a failure or
                // refusal is told by a toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                        }
                        isMeasureEdited = true;

                    }
                }, 300);
            } else {
                // A changed label sets the new status on the measure and sends the status request
                // right after the update, without waiting for it. That request passes goBack true,
                // so it is the one that pops the screen on success.
                if (measureStatus.getText().equals(getString(R.string.active))) {
                    measure.setStatus(1);
                    EditMeasureWebApi(measure.getId(), 5, null, true, 1);
                }
                else if (measureStatus.getText().equals(getString(R.string.inactive))) {
                    measure.setStatus(0);
                    EditMeasureWebApi(measure.getId(), 4, null, true, 0);
                }
            }
        } else {
            if (isAdded()){
            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * Sends either a status action (goBack true, through editMeasureV2 with a
     * DoActionMeasureModel) or a field update (goBack false, through updateMeasure). The status
     * argument is the status being requested, and -1 for an update. It is used to turn the switch
     * back when the server refuses.
     */
    public void EditMeasureWebApi(Integer measureId, final Integer action, final Measure measure, final boolean goBack, final int status) {

        HomeActivity.isNotificationCall = true;
        if (goBack) {
            if (isAdded()){
            ((HomeActivity) getActivity()).showDialog();
            }
        }

        DoActionMeasureModel doActionMeasureModel = new DoActionMeasureModel();
        doActionMeasureModel.setId(measureId);
        doActionMeasureModel.setAction(action);
        doActionMeasureModel.setOwnerId(ownerid);
        doActionMeasureModel.setUnit(targetMonyUnit.getText().toString());

        // The measure parameter shadows the field. When it is passed, the current roll-up type and
        // unit are stamped onto it before the request is built.
        if (measure != null){
            measure.setRollupMeasureType(rollUpTypeReference);
            measure.setUnit(targetMonyUnit.getText().toString());
        }

        doActionMeasureModel.setMeasure(measure);

        // The update branch reads the key result id and roll-up type from this.measure. It also
        // uses the two BigDecimal fields set by editMeasure, so editMeasure must run first. When
        // editMeasure passes the same measure, the roll-up type has just been set from
        // rollUpTypeReference.
        Call<ResponseBody> editMeasureWebApiS  = goBack ? RestClient.getClient().editMeasureV2(parentActivity.getIntent().getExtras().getString("accessToken"), doActionMeasureModel) :  RestClient.getClient().updateMeasure(parentActivity.getIntent().getExtras().getString("accessToken"),
                measureId.intValue(), targetValueBigDecimal, actualValueBigDecimal, Integer.valueOf(this.measure.getKeyResultKeyResultId()), Integer.valueOf(ownerid), Integer.valueOf(this.measure.getRollupMeasureType()), targetMonyUnit.getText().toString());
        APIHelper.enqueueWithRetry(editMeasureWebApiS, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    if (isAdded()){
                    KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
                    }

                    if (isAdded()) {
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("Edit Measure", null);
                    }
                    // Only the status request pops the screen and sets isMeasureEdited here; the
                    // plain update leaves that to the delayed runnable in editMeasure.
                    if (goBack) {
                        if (parentActivity != null) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                            if (isAdded()){
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                            isMeasureEdited = true;
                        }
                    }
                } else {
                    // A refused deactivation (status 0) turns the switch back to active, and a
                    // refused reactivation (status 1) turns it back to inactive. A refused update
                    // (-1) changes nothing.
                    if (status == 0) {
                        EditMeasureFragment.this.measure.setStatus(1);
                        measureStatus.setChecked(true);
                        measureStatus.setText(getString(R.string.active));
                    } else if (status == 1) {
                        EditMeasureFragment.this.measure.setStatus(0);
                        measureStatus.setChecked(false);
                        measureStatus.setText(getString(R.string.inactive));
                    }
                    // The format string takes three arguments: the measure label twice, then the
                    // key point label. Told through the application, as the delayed pop may have
                    // closed the screen already.
                    CustomToast.showToast(Global.getAppContext(), String.format(Global.getAppContext().getString(R.string.measure_not_found)
                            , measureLabel, measureLabel, keyPointLabel));

                    if (goBack) {
                        if (isAdded()){
                        ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (goBack) {
                    if (isAdded()){
                    ((HomeActivity) getActivity()).hideDialog();
                    }
                }
                // Told through the application, as the delayed pop may have closed the screen
                // already.
                CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.please_connect_to_the_internet));
            }
        });
    }




    /**
     * Clearing the reference turns the parentActivity null checks off once the fragment leaves its
     * host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }


    @Override
    public void onDestroyView() {
        // Closes any progress dialog still showing when the view goes away, such as one opened by
        // a request that has not answered yet.
        if (isAdded()) {
            ((HomeActivity)getActivity()).hideDialog();
        }
        super.onDestroyView();
    }

    /**
     * Stores the chosen type and asks the server for the actual value under it. A non-zero type
     * clears and locks the field, while type 0 unlocks it. The response arrives later and
     * overwrites the field text.
     */
    @Override
    public void onItemSelect(int rollUpType) {
        rollUpTypeReference = rollUpType;
        UpdateActualValueWebApi(measure.getId(), rollUpTypeReference);

        if (rollUpType != 0) {
            // Clearing the field fires the actual-value watcher with empty text, which marks the
            // actual value as valid.
            measureActualValue.setText("");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                measureActualValue.setEnabled(false);
                measureActualValue.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.ic_txt_lock), null);
            }

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                measureActualValue.setEnabled(true);
                measureActualValue.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Fetches the actual value for a measure under a given roll-up type and writes it into the
     * actual value field as a plain string, or empty when null. It reads the access token through
     * getActivity, so it needs the fragment attached.
     */
    private void UpdateActualValueWebApi(int measureId, int rollUpType) {

        Call<MeasureActualValue> actualValueCall = RestClient.getClient().GetActualValue(getActivity().getIntent().getExtras().getString("accessToken"), measureId, rollUpType);
        actualValueCall.enqueue(new Callback<MeasureActualValue>() {
            @Override
            public void onResponse(Call<MeasureActualValue> call, Response<MeasureActualValue> response) {

                // A refused request has no body and leaves the field as it is.
                if (!response.isSuccessful()) return;
                if (response.body().getActualValue() != null)
                    measureActualValue.setText(response.body().getActualValue().toPlainString());
                else
                    measureActualValue.setText("");
            }

            @Override
            public void onFailure(Call<MeasureActualValue> call, Throwable t) {

            }
        });

    }

    /**
     * Shared list behind the unit autocomplete; updateSuggestions clears and refills it.
     */
    ArrayList<String> suggestions = new ArrayList<>();

    /**
     * Requests unit names with a query map holding a "Name" key. It runs on each view creation.
     */
    public void updateSuggestions() {
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("Name", "");
        getSearchUnitSuggestions = RestClient.getClient().searchUnits(getActivity().getIntent().getExtras().getString("accessToken"), hashmap);
        APIHelper.enqueueWithRetry(getSearchUnitSuggestions, 3, new Callback<ArrayList<SelectListItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {

                if (response.isSuccessful()) {
                    // The list is cleared on every successful answer. A new adapter is bound only
                    // when the answer has items and the fragment is still added.
                    suggestions.clear();
                    if (response.body().size() > 0) {
                        for (SelectListItem suggestion : response.body()) {
                            suggestions.add(suggestion.getName());
                        }
                        if (isAdded()) {
                            targetMonyAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
                            targetMonyAdapter.notifyDataSetChanged();
                            targetMonyUnit.setAdapter(targetMonyAdapter);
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
