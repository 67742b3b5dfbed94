/*
 * Drives the screen for creating either a measure under a key result or an indicator under a
 * tactic. The mode comes from the arguments: a KeyResult parcel selects measure mode, and
 * otherwise a Tactic parcel is read. onCreateView fills the owner, unit, definition, distribution
 * and target-value fields. Three entry flags decide whether the toolbar done icon is shown at full
 * alpha, and the done handler trusts that alpha rather than the flags. On done, the fragment posts
 * the selected key points, value and distribution to a results endpoint, then pushes
 * ConfirmMeasuresFragment with the response and the mode-specific ids and labels.
 */
package activites;

import adapters.KeyResultConditionAdapter;
import adapters.RollUpMeasureSelectionAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.Condition;
import pojo.KeyResult;
import pojo.MeasureGetResultsModel;
import pojo.MeasureResultModel;
import pojo.MeasureSelectedKeyPoint;
import pojo.SelectListItem;
import pojo.Tactic;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Implements OnItemSelectList so that RollUpMeasureSelectionFragment, which is given this
 * instance, can report the chosen roll-up type back through onItemSelect.
 */
public class CreateMeasuresFragment extends Fragment implements RollUpMeasureSelectionAdapter.OnItemSelectList {


    private CustomEditText indicatorDescription;
    TextView measuresDefinition, measuresDefinitionValue, measureRollupValueTextView;
    Spinner measuresDistribution;
    View view,keyResultDefinitionView, lineDivider;
    CustomEditText keyResultResultValue;
    /**
     * Receives the remapped distribution code from the spinner listener: position 1 becomes 2, 2
     * becomes 3 and 3 becomes 1.
     */
    int keyResultConditionValue;
    /**
     * All three entry flags start true, so a freshly filled form can show the done icon at full
     * alpha before any edit; each listener clears only its own flag.
     */
    private boolean isDefinitionEntered = true;
    private boolean isDistributionEntered = true;
    private boolean isResultValueEntered = true;
    String measuresLabel;
    String keyPointLabel;
    String indicatorsLabel;
    CustomTextView HeaderTitle;
    String headerTitle;
    KeyResult keyResult;
    Tactic tactic;
    Call<ArrayList<SelectListItem>> getSearchUnitSuggestions=null;
    ArrayAdapter<String> taskUnitAdapter;
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;
    public CustomTextView OwnerName;
    Call<ResponseBody> addNewKeyResultCall = null;
    /**
     * Holds the most recent results request built in GetMeasureResults, reassigned on every done
     * press.
     */
    Call<ArrayList<MeasureResultModel>> GetMeasureResultsCall = null;

    AutoCompleteTextView targetValueUnit;
    /**
     * Starts empty and is replaced only when the arguments carry a MeasureSelectedKeyPoint list;
     * it is sent as key points in measure mode and as check points in indicator mode.
     */
    ArrayList<MeasureSelectedKeyPoint> measureSelectedKeyPoints = new ArrayList<>();
    /**
     * Set once in onCreateView from the presence of a KeyResult parcel; it chooses labels, toolbar
     * title, request endpoint and the contents of the forward bundle.
     */
    boolean isKeyPointWizard = false;
    /**
     * Owner id and display name come from the key result or tactic; ownerName stays null when that
     * object has no user, and OwnerName then gets null text.
     */
    public int ownerid = 0;
    public String ownerName = null;
    /**
     * Zero stands for user input; any other value is shown as the inherited list and is forwarded
     * only in measure mode.
     */
    private int rollUpTypeReference =  0;
    /**
     * Backing list for the unit dropdown, refilled in place by updateSuggestions.
     */
    ArrayList<String> suggestions = new ArrayList<>();

    public CreateMeasuresFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Arguments are required: every read below dereferences this bundle without a null check.
     */
    Bundle argsReceived;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout for this fragment
        if (view == null) {
            // The inflated view is cached in a field, so when the fragment comes back from the
            // back stack the else branch returns it unchanged and only the toolbar is rebound;
            // arguments are read just once.
            view = inflater.inflate(R.layout.fragment_create_measures, container, false);
            lineDivider = view.findViewById(R.id.line_divider);
            OwnerName = view.findViewById(R.id.owner_name);
            OwnerName.setOnClickListener(selectOwnerListener);

            targetValueUnit=view.findViewById(R.id.target_value_unit);
            taskUnitAdapter = new ArrayAdapter<>(getActivity(),layoutItemId, suggestions );
            targetValueUnit.setAdapter(taskUnitAdapter);
            // Starts an asynchronous unit search; the field setup below does not wait for it.
            updateSuggestions();

            HeaderTitle = view.findViewById(R.id.header_title);
            indicatorDescription = view.findViewById(R.id.indicator_description);
            measureRollupValueTextView = view.findViewById(R.id.measure_roll_up_label);
            // getString needs an attached context, hence the isAdded guard.
            if(isAdded())
            measureRollupValueTextView.setText(String.format("%s", getString(R.string.roll_up_user_input)));
            measureRollupValueTextView.setOnClickListener(measureRollUpListener);
            argsReceived = getArguments();
            // The unit field is locked and prefilled for timed resources, or when a non-empty
            // keyUnit argument is given; both branches do the same thing.
            if(argsReceived.getBoolean("isTimedResource"))
            {
                targetValueUnit.setEnabled(false);
                targetValueUnit.setText(argsReceived.getString("keyUnit"));

            }
                else if(argsReceived.getString("keyUnit")!=null && argsReceived.getString("keyUnit").length()>0){
                targetValueUnit.setEnabled(false);
                targetValueUnit.setText(argsReceived.getString("keyUnit"));
        }
            //Get Unit and Labels
            if (argsReceived.getString("measuresLabel") != null) {

                measuresLabel = argsReceived.getString("measuresLabel");
                indicatorDescription.setVisibility(View.GONE);
                measureRollupValueTextView.setVisibility(View.VISIBLE);
                lineDivider.setVisibility(View.VISIBLE);
            } else {

                indicatorsLabel = argsReceived.getString("indicatorsLabel");
                indicatorDescription.setVisibility(View.VISIBLE);
                measureRollupValueTextView.setVisibility(View.GONE);
                lineDivider.setVisibility(View.GONE);

            }

            // Without a KeyResult parcel a Tactic parcel is expected; a missing Tactic would fail
            // at getOwnerId.
            if (argsReceived.getParcelable("KeyResult") != null) {
                isKeyPointWizard = true;
                keyResult = argsReceived.getParcelable("KeyResult");
                ownerid = keyResult.getOwnerId();
                // The name is built as first name, a space, then last name.
                if(keyResult.getUser()!=null)
                ownerName = keyResult.getUser().getUserFirstName() + " " +keyResult.getUser().getUserLastName();
            } else {
                isKeyPointWizard = false;
                tactic = argsReceived.getParcelable("Tactic");
                ownerid = tactic.getOwnerId();
                if(tactic.getUser()!=null)
                ownerName = tactic.getUser().getUserFirstName() + " " + tactic.getUser().getUserLastName();
            }
            OwnerName.setText(ownerName);
            if (argsReceived.getSerializable("MeasureSelectedKeyPoint") != null) {


                measureSelectedKeyPoints = (ArrayList<MeasureSelectedKeyPoint>) argsReceived.getSerializable("MeasureSelectedKeyPoint");

            }
            measuresDistribution = view.findViewById(R.id.measures_distribution);
            // The adapter must be installed before setSelection below; the stored definition is
            // used directly as the spinner position, and position 0 is the one the listener treats
            // as no choice.
            setupSpinnerDistribution();
            if (isKeyPointWizard) {
                measuresDistribution.setSelection(keyResult.getDefinition());
            } else {
                measuresDistribution.setSelection(tactic.getDefinition());
            }
            keyResultDefinitionView = view.findViewById(R.id.key_result_definition_view);
            measuresDefinition = view.findViewById(R.id.measures_definition);
            measuresDefinitionValue = view.findViewById(R.id.measures_definition_value);
            // The heading joins the key result or tactic label argument with the Definition
            // string, separated by a space.
            if(isAdded()) {
                if (isKeyPointWizard) {
                    keyResultDefinitionView.setVisibility(View.VISIBLE);
                    measuresDefinition.setVisibility(View.VISIBLE);
                    measuresDefinition.setText(argsReceived.getString("keyResultLabel") + " " +
                            getActivity().getString(R.string.Definition));
                    measuresDefinitionValue.setVisibility(View.VISIBLE);
                    measuresDefinitionValue.setText(keyResult.getDefinitionValue());
                } else {
                    keyResultDefinitionView.setVisibility(View.VISIBLE);
                    measuresDefinition.setVisibility(View.VISIBLE);
                    measuresDefinition.setText(argsReceived.getString("tacticLabel") + " " +
                            getActivity().getString(R.string.Definition));
                    measuresDefinitionValue.setVisibility(View.VISIBLE);
                    measuresDefinitionValue.setText(tactic.getDefinitionValue());
                }
            }
            keyResultResultValue = view.findViewById(R.id.measures_result_value);
            if (isKeyPointWizard) {
                // GetMeasureResults later parses this same text with BigDecimal, so whatever
                // format is applied here has to stay parseable.
                keyResultResultValue.setText(
                        FormatsUtil.getInstance().valuesFormatWithOutComma().format(keyResult.getValue()));
            } else {
                System.out.print(tactic.getTargetValue()+"");
                keyResultResultValue.setText(
                        FormatsUtil.getInstance().valuesFormatWithOutComma().format(tactic.getTargetValue()));
            }

            //Add Listener on the part of value field
            keyResultResultValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
            // Validates the target value on every edit and keeps isResultValueEntered and the done
            // icon alpha in step with it.
            keyResultResultValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text clears the flag and dims the icon.
                    if (s.length() != 0) {
                        // Splits on a literal dot so that value[0] is the integer part; for
                        // example "12345678901.5" gives "12345678901", which has eleven characters
                        // and goes to the limit check.
                        String value[] = s.toString().split("\\.");
                        // Split drops trailing empty strings, so input made only of dots, such as
                        // ".", yields an empty array; the flag and alpha are then left as they
                        // were.
                        if(value.length == 0){

                        }else{
                            // Only integer parts of at least ten characters are compared with
                            // KEY_RESULT_MAX_VALUE; shorter ones skip the comparison.
                            if(value[0].length() >= 10){
                                BigInteger bgint = BigInteger.ZERO;
                                // If parsing fails, bgint keeps ZERO and the comparison below runs
                                // against zero.
                                try {
                                    bgint = new BigInteger(value[0].trim());
                                } catch (Exception exp){
                                    System.out.println(exp.toString());
                                }
                                // compareTo returns 1 only when the value is strictly greater, so
                                // a value equal to the maximum passes; a larger one shows a toast,
                                // dims the icon, clears the flag and returns early.
                                if(bgint.compareTo(ConstantsUtil.getInstance().KEY_RESULT_MAX_VALUE) == 1/*Check value if biggest than maximum Key Result value*/){
                                    if(getView()!=null){
                                        CustomSnackBar.showToast(getView(),getString(R.string.target_value_cannot_be_more_than_2_billion));
                                    }
                                    if(isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                                    }
                                    isResultValueEntered = false;
                                    return;
                                }
                            }
                            // Text made only of spaces counts as not entered.
                            if(keyResultResultValue.getText().toString().trim().length()>0) {
                                isResultValueEntered = true;
                                // Full alpha is restored only if the definition and distribution
                                // flags are also set; otherwise the alpha is left unchanged.
                                if(isDefinitionEntered && isDistributionEntered) {
                                    if(isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                                    }
                                }
                            }
                            else {
                                if(getView()!=null){
                                    CustomSnackBar.showToast(getView(),getString(R.string.target_value_cannot_contain_whitespaces_only));
                                }
                                if(isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                                }
                                isResultValueEntered = false;
                            }
                        }
                    } else {
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        }
                        isResultValueEntered = false;
                    }
                }
            });
            AddToolBar();
            return view;
        } else {
            AddToolBar();
            return view;
        }
    }



    /**
     * Opens the roll-up selection screen on the back stack; the chosen type comes back through
     * onItemSelect, and the cached view keeps the other entries.
     */
    View.OnClickListener measureRollUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (isAdded()) {
                RollUpMeasureSelectionFragment rollUpMeasureSelectionFragment =
                        new RollUpMeasureSelectionFragment(CreateMeasuresFragment.this);
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(rollUpMeasureSelectionFragment,
                        null);
            }
        }
    };
    /**
     * Opens user selection with isOwnerUpdate and a fragmentType of CreateMeasures, replacing this
     * fragment on the back stack so that back returns to the cached form.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType","CreateMeasures");
                Fragment createMeasuresFragment = UserSelectionFragment.newInstance();
                createMeasuresFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter,
                                R.anim.exit,
                                R.anim.pop_enter,
                                R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, createMeasuresFragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    };
    private void setupSpinnerDistribution() {
        List<Condition> list = createConditionValues();
        // The adapter is only built while attached, but the touch and selection listeners are
        // always installed.
        if(isAdded()) {
            KeyResultConditionAdapter keyResultConditionAdapter = new KeyResultConditionAdapter(getActivity(),
                    R.layout.key_result_condition_drop_down_view, R.layout.key_result_condition_selected_view,
                    list, 1);
            CustomSpinner customSpinner = new CustomSpinner(keyResultConditionAdapter,
                    R.layout.spinner_default_row_distribution, getActivity());
            measuresDistribution.setAdapter(customSpinner);
        }
        measuresDistribution.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                // Returning false lets the spinner still handle the touch and open, after the
                // keyboard is closed.
                return false;
            }
        });
        measuresDistribution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 counts as no distribution chosen: the flag is cleared and the icon
                // dimmed.
                if (position != 0) {
                    keyResultConditionValue = position;
                    // Positions other than 1 to 3 keep their own value.
                    switch (keyResultConditionValue) {
                        case 1:
                            keyResultConditionValue = 2;
                            break;
                        case 2:
                            keyResultConditionValue = 3;
                            break;
                        case 3:
                            keyResultConditionValue = 1;
                            break;
                    }
                    isDistributionEntered = true;
                    // The icon goes to full alpha only if the other two flags also hold.
                    if (isDefinitionEntered && isResultValueEntered) {
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                        }
                    }
                } else {
                    isDistributionEntered = false;
                    if(isAdded()) {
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
     * The order of the three conditions fixes the meaning of spinner positions and of the
     * distribution sent in GetMeasureResults, which is the position minus one.
     */
    private List<Condition> createConditionValues() {
        List<Condition> list = new ArrayList<>();
        list.add(new Condition(getString(R.string.even_distribution)));
        list.add(new Condition(getString(R.string.fixed_value)));
        list.add(new Condition(getString(R.string.accumulative_distribution)));
        return list;
    }

    /**
     * Called on every onCreateView, including view reuse. It sets the done icon alpha from the
     * entry flags and rebinds the done and back handlers to this fragment.
     */
    public void AddToolBar() {
        if(isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            // Measure mode titles the toolbar with measuresLabel and indicator mode with
            // indicatorsLabel, each after the create string.
            if (isKeyPointWizard) {
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText
                        (String.format("%s %s", getString(R.string.create), measuresLabel));
            } else {
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.create), indicatorsLabel));
            }
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(
                    isDefinitionEntered && isDistributionEntered && isResultValueEntered ? 1.0f : 0.8f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });

        }
    }

    /**
     * Only pops while online; offline, it closes the keyboard, shows the network dialog and stays
     * on this screen.
     */
    public void onBackButtonPressed(){
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // After the pop, the toolbar is reset: the navigation icon is removed, alpha is
                // set back to 1.0 and the done image is cleared. With an empty back stack nothing
                // happens.
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1.0);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        }else {
            if(isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }


    /**
     * For indicators, the done handler first requires a non-blank description. Only then does it go on to the
     * alpha check in addNewKeyResult.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The description field is hidden in measure mode, so the emptiness test applies only
            // to indicators.
            String description = indicatorDescription.getText().toString().trim();
            // When the fragment is not attached, the else branch runs even for an empty indicator
            // description.
            if (isAdded() && !isKeyPointWizard && (description==null || description.length()==0)){
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Description", getActivity().getString(R.string.description_date), "Ok",
                        null, null, null);
            }else{
                addNewKeyResult();
            }
        }
    };

    private void addNewKeyResult() {
        // Gates on the done icon being at exactly 1.0f, which makes the alpha set by the listeners
        // the effective validity state; any other alpha shows FillAllDataDialog instead.
        if (((HomeActivity)getActivity()).getToolbarRightImageView().getAlpha()==1.0f)
            GetMeasureResults();
        else
            if(isAdded()) {
                ((HomeActivity) getActivity()).FillAllDataDialog();
            }
    }

    /**
     * Shows the progress dialog first; every exit path below, including the parse failure and each
     * callback, hides it when the fragment is attached.
     */
    public void GetMeasureResults() {
        if(isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        MeasureGetResultsModel measureRequestModel = new MeasureGetResultsModel();
        if (isKeyPointWizard) {
            measureRequestModel.setKeyPointsArrayList(measureSelectedKeyPoints);
        } else {
            measureRequestModel.setCheckPointsArrayList(measureSelectedKeyPoints);
            measureRequestModel.setDescription(indicatorDescription.getText().toString());
        }
        try {
            // BigDecimal accepts forms such as "1e3" (one thousand) but throws
            // NumberFormatException on "-" or "1,5"; in that case a toast is shown and no request
            // is made.
            measureRequestModel.setValue(new BigDecimal(keyResultResultValue.getText().toString()));
        } catch (NumberFormatException exp){
            if(isAdded()) {
                CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.target_value_cannot_contain_characters_other_than_0_9));
                ((HomeActivity) getActivity()).hideDialog();
            }
            return;
        }
        // Sends the spinner position minus one, so position 1 sends 0 and position 3 sends 2; this
        // is independent of the remapped keyResultConditionValue.
        measureRequestModel.setDistribution(measuresDistribution.getSelectedItemPosition() - 1);
        if (isKeyPointWizard) {
            // Measure mode calls GetMeasureResults and indicator mode calls GetIndicatorResults,
            // both with the access token from the activity intent extras.
            GetMeasureResultsCall = RestClient.getClient().GetMeasureResults(getActivity().getIntent().getExtras().getString("accessToken"), measureRequestModel);
        } else {
            GetMeasureResultsCall = RestClient.getClient().GetIndicatorResults(getActivity().getIntent().getExtras().getString("accessToken"), measureRequestModel);
        }
        // The call is handed to APIHelper.enqueueWithRetry with 3.
        APIHelper.enqueueWithRetry(GetMeasureResultsCall,3,new Callback<ArrayList<MeasureResultModel>>() {
            @Override
            public void onResponse(Call<ArrayList<MeasureResultModel>> call, Response<ArrayList<MeasureResultModel>> response) {
                // On success, tracks a Create KeyPoint event and forwards the result list to
                // ConfirmMeasuresFragment. A non-success response only hides the dialog and shows
                // no message.
                if (response.isSuccessful()) {
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create KeyPoint", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_point_recurrence_model", response.body());

                        // Measure mode adds the roll-up type, key result id and measures label;
                        // indicator mode adds the tactic id, indicators label and description
                        // text. Both add the owner id and the unit text.
                        if (isKeyPointWizard) {
                            bundle.putInt("OwnerId", ownerid);
                            bundle.putInt("rollUpType", rollUpTypeReference);
                            bundle.putInt("KeyResultId", keyResult.getId());
                            bundle.putString("measuresLabel", measuresLabel);
                        } else {
                            bundle.putInt("OwnerId", ownerid);
                            bundle.putInt("Tactic", tactic.getTacticId());
                            bundle.putString("indicatorsLabel", indicatorsLabel);
                            bundle.putString("key_description", indicatorDescription.getText().toString());
                        }
                        bundle.putString("Unit", targetValueUnit.getText().toString());
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ConfirmMeasuresFragment(), bundle);
                    }
                } else {
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MeasureResultModel>> call, Throwable t) {
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Each of the three teardown callbacks cancels the stored call only when it is non-null.
        if(addNewKeyResultCall != null)
        addNewKeyResultCall.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the progress dialog so that it does not outlive the view.
        if(isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if(addNewKeyResultCall != null)
        addNewKeyResultCall.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(addNewKeyResultCall != null)
        addNewKeyResultCall.cancel();

    }

    @Override
    public void onItemSelect(int rollUpTypeReference) {

        // Stores the chosen type, which GetMeasureResults forwards in measure mode; 0 shows the
        // user-input label and any other value shows the inherited-list label.
        this.rollUpTypeReference = rollUpTypeReference  ;
        if (rollUpTypeReference == 0 ) {
            if(getResources()!=null)
            measureRollupValueTextView.setText(String.format("%s",
                    getResources().getString(R.string.roll_up_user_input)));
        } else {
            if(getResources()!=null)
            measureRollupValueTextView.setText(String.format("%s",
                    getResources().getString(R.string.roll_up_inherited_list)));
        }

    }


    public void updateSuggestions() {
        HashMap<String, String> params = new HashMap<>();
        // An empty Name asks the unit search for unfiltered results.
        params.put("Name", "");
        getSearchUnitSuggestions = RestClient.getClient().searchUnits(getActivity().getIntent().getExtras().getString("accessToken"), params);
        APIHelper.enqueueWithRetry(getSearchUnitSuggestions,3,new Callback<ArrayList<SelectListItem>>() {

            @Override
            public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {

                if (response.isSuccessful()) {
                    // The list is cleared before the size check, so a successful empty response
                    // empties the suggestions; a failed call leaves them unchanged.
                    suggestions.clear();
                    // A successful response body is assumed non-null.
                    if (response.body().size() > 0) {
                        for (SelectListItem listItem : response.body()) {
                            suggestions.add(listItem.getName());
                        }

                        if(isAdded()) {
                            // Replaces the taskUnitAdapter field with a new adapter over the
                            // refilled list and notifies it, only while attached.
                            taskUnitAdapter = new ArrayAdapter<>(getActivity(), layoutItemId, suggestions);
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

}
