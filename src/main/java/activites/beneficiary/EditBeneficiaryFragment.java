/*
 * Edits an existing beneficiary passed in under the "Beneficiary" argument, pre-filling title,
 * purpose, weight, rank, label group, territory, roll-up type, status and navigation switches,
 * then saving the changes to the server. onCreateView wires every control. The submit icon's alpha
 * in the HomeActivity toolbar doubles as the form's ready flag: handlers raise it to 1f or drop it
 * to 0.8f, and editBeneficiary submits only at exactly 1f. A save sends one update request. If the
 * status switch changed, a second action request follows, and only that one pops the back stack.
 * The static rank and isBeneficiaryEdited outlive this instance.
 */
package activites.beneficiary;

import activites.HomeActivity;
import activites.RollUpBeneficiaryFunctionOrganizationSelectionFragment;
import activites.RollUpTypeListFragment;
import activites.UserSelectionFragment;

import adapters.BeneficiaryRankAdapter;
import adapters.ObjectiveWeightAdapter;
import adapters.TeamTypeAdapter;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garnorix.engpro.R;

import interfaces.CountryPickerListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.Beneficiary;
import pojo.BeneficiaryUpdateModel;
import pojo.DoActionBeneficiary;
import pojo.Entity;
import pojo.LabelGroupViewModel;
import pojo.RollupModel;
import pojo.Weight;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.TerritoriesPicker;

import utils.APIHelper;
import utils.CalendarUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Each instance is built empty by newInstance and needs arguments holding a Beneficiary parcelable
 * plus "VPLabel" and "beneficiaryLabel" strings. The hosting activity must be a HomeActivity and
 * its intent extras must carry an "accessToken", because every request reads it from there.
 */
public class EditBeneficiaryFragment extends Fragment {
    /**
     * Set to true once an update or a status action succeeds. It is static, so it keeps that value
     * after this fragment is gone and is never cleared here.
     */
    public static boolean isBeneficiaryEdited;
    /**
     * Last rank spinner position the user picked, with -1 meaning none. Being static, it carries
     * over to the next instance until onBackButtonPressed resets it, and initializeRankAdapter
     * reapplies it when it fits the new list.
     */
    private static int rank = -1;
    /**
     * Pending rank-range request, kept so onDetach and onDestroyView can cancel it.
     */
    Call<Integer> getBeneficiaryRankCall = null;
    Spinner addBeneficiaryRankSpinner;
    BeneficiaryRankAdapter beneficiaryRankAdapter;
    RelativeLayout navigationTypeLayout;
    Bundle argsReceived, argsToBeSent;
    Beneficiary beneficiary;
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime();
    Date dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    List<Integer> ranks;
    String beneficiaryLabel, headerTitle, vpLabel;
    Spinner selectLabelGroupSpinner;
    ArrayList<LabelGroupViewModel> labelGroupViewModels;
    /**
     * Id of the chosen label group. Only the label group spinner listener writes it, and the
     * update model sends it as is.
     */
    int labelGroupId;
    /**
     * Weight sent on save, equal to the weight spinner position because position 0 is skipped.
     * Position 4 is sent as weight 4.
     */
    int beneficiaryWeightValue;
    private Spinner beneficiaryWeight;
    private CustomEditText beneficiaryTitle;
    private CustomEditText beneficiaryPurpose;
    public CustomTextView beneficiaryVicePresident;
    private CustomTextView locationName;
    /**
     * Territory id from the beneficiary or the picker. Together with a non-blank title, a value
     * above 0 is what lets the submit icon reach alpha 1f.
     */
    private int locationId;
    private SwitchCompat beneficiaryStatus;
    private SwitchCompat beneficiaryNavigationType;
    private LinearLayout projectTerotiryLayout;
    /**
     * Starts from whether the beneficiary already has a name and is then kept current by the title
     * watcher.
     */
    private boolean isTitleEntered = true;
    /**
     * The can* flags start false and only CheckUserAllowedActions sets them, never back to false.
     * isRankDataPopulated turns true only after a successful rank-range response, and the rank
     * touch listener reads it to decide on a retry.
     */
    private boolean isRankDataPopulated = false, canEditAssignVP = false, canChangeRank = false, isWeightSelected = true, canDeactivate = false, canReactivate = false;
    /**
     * rankRange is the number of rank rows. It falls back to 1 when offline or when the request
     * fails, and that fallback value of 1 is what triggers a retry on touch.
     */
    public int beneficiaryVPID = -1, rankRange = 0;
    /**
     * One timestamp shared by the status switch, the navigation switch and the rank spinner touch
     * listeners. A touch on any of them within 1000 ms of a counted touch on another skips that
     * listener's extra work.
     */
    private long mLastClickTime = 0;
    /**
     * Switch texts captured right after initial setup. At save time, initialStatus is compared
     * with the current status text to decide whether the activate or deactivate call is needed.
     */
    public String initialStatus = null, initalStatusNavigationType = null;
    /**
     * Attached to the toolbar's right image by AddToolBar, so tapping the done icon runs
     * editBeneficiary.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editBeneficiary();
        }
    };
    public CustomTextView selectRollUpType;
    /**
     * Opens the roll-up selection screen on top of this one and hands it the beneficiary
     * parcelable. That screen is added to the back stack, so Back returns here.
     */
    View.OnClickListener selectRollUpTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bundle args = new Bundle();
            args.putBoolean("isFromEditOrganization", true);
            args.putString("fragmentType", "EditBeneficiary");
            args.putParcelable("Beneficiary", beneficiary);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Fragment fragment = RollUpBeneficiaryFunctionOrganizationSelectionFragment.newInstance();
            fragment.setArguments(args);
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    };

    public static EditBeneficiaryFragment newInstance() {
        return new EditBeneficiaryFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here. locationId and isTitleEntered must be set before AddToolBar computes the
     * submit alpha, and CheckUserAllowedActions must run before
     * UpdateUIActionsBasedOnAllowedActions reads its flags.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is dereferenced without a check, so the fragment cannot be shown without
        // arguments.
        argsReceived = getArguments();
        beneficiary = argsReceived.getParcelable("Beneficiary");
        beneficiaryVPID = beneficiary.getBeneficiaryVPUser_UserId();
        vpLabel = argsReceived.getString("VPLabel");
        beneficiaryLabel = argsReceived.getString("beneficiaryLabel");
        View root = inflater.inflate(R.layout.fragment_edit_beneficiary_or_team, container, false);
        navigationTypeLayout = root.findViewById(R.id.rel_navigation_type_layout);
        // The navigation type row and its divider are hidden. The navigation switch below is still
        // set up and its text is still read on save.
        navigationTypeLayout.setVisibility(View.GONE);
        root.findViewById(R.id.view_navigation_type_divider).setVisibility(View.GONE);
        ((FrameLayout) root.findViewById(R.id.spinnerContainer)).setVisibility(View.VISIBLE);
        root.findViewById(R.id.line_spinner).setVisibility(View.VISIBLE);

        projectTerotiryLayout = root.findViewById(R.id.linear_project_toritory);
        projectTerotiryLayout.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectCountry();
            }
        }));

        locationName = root.findViewById(R.id.tv_country_name);
        locationId = beneficiary.getTerritoryId();
        // With no territory name, the text and hint are coloured as empty, and the hint is shown
        // in red to signal a required field.
        if (beneficiary.getTerritoryName() != null) {
            locationName.setText(beneficiary.getTerritoryName());
            locationName.setTextColor(ContextCompat.getColor(getActivity(), R.color.black70));
        } else {
            locationName.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.Red));
            locationName.setTextColor(ContextCompat.getColor(getActivity(), R.color.black30));
        }

        (root.findViewById(R.id.spinnerContainerLabelGroup)).setVisibility(View.VISIBLE);
        root.findViewById(R.id.line_spinner_label_group).setVisibility(View.VISIBLE);
        // Dismisses any progress dialog HomeActivity is showing before setupBeneficiaryRankSpinner
        // may open a new one for its request.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        beneficiaryWeight = root.findViewById(R.id.beneficiary_team_weight);
        setupSpinner();

        // A stored weight of 0 means none, so position 1 is chosen, which the listener stores as
        // weight 1. Any other weight is used directly as the position, so weight 7 selects row 7.
        if (beneficiary.getWeight() == 0) {
            beneficiaryWeight.setSelection(1);
        } else {
            beneficiaryWeight.setSelection(beneficiary.getWeight());
        }

        beneficiaryVicePresident = root.findViewById(R.id.beneficiary_vice_president_or_team_team_lead);
        if (beneficiary.getBeneficaryVPName() != null) {
            beneficiaryVicePresident.setText(beneficiary.getBeneficaryVPName());
        }
        beneficiaryVicePresident.setOnClickListener(selectVicePresidentListener);

        // An existing name counts as entered even if it is blank. The watcher only re-checks once
        // the text changes.
        isTitleEntered = beneficiary.getBeneficiaryName() != null;
        beneficiaryTitle = root.findViewById(R.id.beneficiary_or_team_title);
        if (beneficiary.getBeneficiaryName() != null) {
            beneficiaryTitle.setText(beneficiary.getBeneficiaryName());
        }
        // Recomputes isTitleEntered on each edit and updates the submit alpha.
        beneficiaryTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty, whitespace-only title shows a toast on every such edit, dims the
                // icon and returns early. An empty title only clears the flag and then falls
                // through to the alpha check.
                if (s.length() != 0) {
                    if (EditBeneficiaryFragment.this.beneficiaryTitle.getText().toString().trim().length() > 0) {
                        isTitleEntered = true;
                    } else {
                        if (getView() != null) {
                            CustomSnackBar.showToast(getView(), beneficiaryLabel + getString(R.string.title_cannot_contain_whitespaces_only));
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTitleEntered = false;
                        return;
                    }
                } else {
                    isTitleEntered = false;
                }


                // Both a real title and a territory are needed. For example, the title "Ops" with
                // locationId 0 still leaves the icon at 0.8f.
                if (isTitleEntered && locationId > 0) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }
        });
        beneficiaryPurpose = root.findViewById(R.id.beneficiary_or_team_purpose);
        if (beneficiary.getBeneficiaryPurpose() != null) {
            beneficiaryPurpose.setText(beneficiary.getBeneficiaryPurpose());
        }
        addBeneficiaryRankSpinner = root.findViewById(R.id.beneficiary_rank);
        if (isAdded()) {
            setupBeneficiaryRankSpinner();
        }
        selectLabelGroupSpinner = root.findViewById(R.id.label_group);
        if (isAdded()) {
            setupLabelGroupSpinner();
        }

        selectRollUpType = root.findViewById(R.id.roll_up);


        // Roll-up types 0 through 3 each map to a label. Any other value leaves the layout's
        // default text.
        if (getResources() != null) {
            if (beneficiary.getRollupType() == 0)
                selectRollUpType.setText(getResources().getString(R.string.current_list));
            else if (beneficiary.getRollupType() == 1)
                selectRollUpType.setText(getResources().getString(R.string.child_lists));
            else if (beneficiary.getRollupType() == 2)
                selectRollUpType.setText(getResources().getString(R.string.current_and_child_lists));
            else if (beneficiary.getRollupType() == 3)
                selectRollUpType.setText(getResources().getString(R.string.selected_list));
        }


        selectRollUpType.setOnClickListener(selectRollUpTypeListener);

        beneficiaryStatus = root.findViewById(R.id.expectation_status_value);
        // Returns false in every case, so the touch still reaches the switch. For a non-clickable
        // switch, this listener only adds the not-authorized dialog, at most once per 1000 ms
        // across the three debounced controls.
        beneficiaryStatus.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                if (!beneficiaryStatus.isClickable() && isAdded()) {

                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
                return false;
            }
        });
        // Keeps the switch text in step with its state. Save-time logic compares this text, not
        // the checked state, against initialStatus.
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

        // The listener above is registered first, so this initial setChecked also passes through
        // it.
        if (beneficiary.isBeneficiaryEnabled()) {
            beneficiaryStatus.setText(getString(R.string.active));
            beneficiaryStatus.setChecked(true);

        } else {
            beneficiaryStatus.setText(getString(R.string.inactive));
            beneficiaryStatus.setChecked(false);
        }
        // Captured after the switch reflects the stored enabled flag, so it is the baseline for
        // "status changed" at save time.
        initialStatus = beneficiaryStatus.getText().toString();

        // Function Navigation
        beneficiaryNavigationType = root.findViewById(R.id.beneficiary_function_navigation_type_value);
        // Uses the same debounce and not-authorized check as the status switch, sharing
        // mLastClickTime with it.
        beneficiaryNavigationType.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                if (!beneficiaryNavigationType.isClickable() && isAdded()) {

                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
                return false;
            }
        });
        beneficiaryNavigationType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    beneficiaryNavigationType.setText(getString(R.string.yes_));
                } else {
                    beneficiaryNavigationType.setText(getString(R.string.No_));
                }
                beneficiaryNavigationType.setChecked(isChecked);
            }
        });

        if (beneficiary.isNavigationType()) {
            beneficiaryNavigationType.setText(getString(R.string.yes_));
            beneficiaryNavigationType.setChecked(true);

        } else {
            beneficiaryNavigationType.setText(getString(R.string.No_));
            beneficiaryNavigationType.setChecked(false);
        }
        initalStatusNavigationType = beneficiaryNavigationType.getText().toString();

        // AddToolBar reads locationId and isTitleEntered, so it runs only after both are
        // initialised above.
        AddToolBar();
        // The flags must be filled before the next call decides which controls are enabled or
        // clickable.
        CheckUserAllowedActions();
        UpdateUIActionsBasedOnAllowedActions();
        return root;
    }

    /**
     * Opens the territory picker as a dialog. When the user chooses an entry, the listener updates
     * locationId and the label, rechecks readiness and then dismisses the picker itself.
     */
    private void selectCountry() {

        TerritoriesPicker picker = TerritoriesPicker.newInstance(getActivity().getIntent().getExtras().getString("accessToken"));
        picker.show(getActivity().getSupportFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, Integer countryId) {
                // The picked id replaces the stored territory. The readiness check below uses this
                // new value together with the current title flag.
                locationId = countryId;
                locationName.setText(name);
                locationName.setTextColor(ContextCompat.getColor(getActivity(), R.color.black70));

                if (isTitleEntered && locationId > 0) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                }

                picker.dismiss();
            }
        });

    }


    /**
     * Fills the weight spinner from createWeightValues, hides the soft keyboard on touch, and
     * records the chosen position as the weight.
     */
    private void setupSpinner() {
        ArrayList<Weight> weightValues = createWeightValues();

        ObjectiveWeightAdapter weightAdapter = new ObjectiveWeightAdapter(getActivity(), R.layout.objective_weight_drop_down_row, R.layout.objective_weight_selected_row, weightValues);

        CustomSpinner customWeightSpinner = new CustomSpinner(weightAdapter, R.layout.spinner_default_row_weight, getActivity());

        beneficiaryWeight.setAdapter(customWeightSpinner);

        beneficiaryWeight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        // Position 0 is ignored. Any other position becomes the weight, and the icon is raised
        // only when the title and territory are also ready; this listener never lowers it.
        beneficiaryWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    beneficiaryWeightValue = position;
                    isWeightSelected = true;
                    if (isTitleEntered && locationId > 0) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Builds ten Weight entries from ten numeric string resources, in order, so their order fixes
     * which row each spinner position shows. Integer.parseInt throws NumberFormatException if any
     * resource is not a plain integer.
     */
    private ArrayList<Weight> createWeightValues() {
        ArrayList<Weight> weightData = new ArrayList<>();
        weightData.add(new Weight(Integer.parseInt(getString(R.string._1))));
        weightData.add(new Weight(Integer.parseInt(getString(R.string._2))));
        weightData.add(new Weight(Integer.parseInt(getString(R.string._3))));
        weightData.add(new Weight(Integer.parseInt(getString(R.string._4))));
        weightData.add(new Weight(Integer.parseInt(getString(R.string._5))));
        weightData.add(new Weight(Integer.parseInt(getString(R.string._6))));
        weightData.add(new Weight(Integer.parseInt(getString(R.string._7))));
        weightData.add(new Weight(Integer.parseInt(getString(R.string._8))));
        weightData.add(new Weight(Integer.parseInt(getString(R.string._9))));
        weightData.add(new Weight(Integer.parseInt(getString(R.string._10))));

        return weightData;
    }


    /**
     * Fills the label group spinner from HomeActivity's list, selects the beneficiary's current
     * group, and updates labelGroupId when the user picks.
     */
    private void setupLabelGroupSpinner() {
        labelGroupViewModels = ((HomeActivity) getActivity()).getLabelViewModels();
        // Entries with status 0 or -1 are removed from the list obtained above before it is shown,
        // so later positions refer only to the remaining groups.
        Iterator<LabelGroupViewModel> iter = labelGroupViewModels.iterator();

        while (iter.hasNext()) {
            LabelGroupViewModel labelGroupViewModel = iter.next();
            if (labelGroupViewModel.getStatus() == 0 || labelGroupViewModel.getStatus() == -1)
                iter.remove();
        }

        // Spinner position p maps to list index p - 1, because position 0 is the spinner's leading
        // row. The selection code and the listener both rely on this offset.
        List<String> labelGroups = new ArrayList<>();
        for (int i = 0; i < labelGroupViewModels.size(); i++) {
            labelGroups.add(labelGroupViewModels.get(i).getName());
        }

        TeamTypeAdapter teamTypeAdapter = new TeamTypeAdapter(getContext(),
                R.layout.team_type_drop_down_row, R.layout.team_type_selected_view, labelGroups);

        CustomSpinner customTeamTypeSpinner = new CustomSpinner(teamTypeAdapter,
                R.layout.spinner_default_row_team_type, getContext());

        selectLabelGroupSpinner.setAdapter(customTeamTypeSpinner);

        selectLabelGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        // Position 0 leaves labelGroupId unchanged. Position 2 stores the id at list index 1.
        selectLabelGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    labelGroupId = labelGroupViewModels.get(position - 1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A group matching the beneficiary's id is selected at its index plus one. For example, a
        // match at index 0 selects position 1.
        boolean labelGroupFound = false;
        for (int i = 0; i < labelGroupViewModels.size(); i++) {
            if (beneficiary.getLabelGroupId() == labelGroupViewModels.get(i).getId().intValue()) {
                selectLabelGroupSpinner.setSelection(labelGroupViewModels.indexOf(labelGroupViewModels.get(i)) + 1);
                labelGroupFound = true;
            }
        }
        // If the stored group was filtered out or is absent, the group with id 1 is selected
        // instead. If there is no such group either, the spinner keeps its default row.
        if (!labelGroupFound) {
            for (int i = 0; i < labelGroupViewModels.size(); i++) {
                if (labelGroupViewModels.get(i).getId() == 1) {
                    selectLabelGroupSpinner.setSelection(labelGroupViewModels.indexOf(labelGroupViewModels.get(i)) + 1);
                }
            }
        }

    }


    /**
     * Loads the rank range from the server when online. Offline, it builds a one-row fallback list
     * and shows the network dialog. It also registers the touch and selection listeners.
     */
    private void setupBeneficiaryRankSpinner() {

        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }
            getBeneficiaryRankRangeWebApi();
        } else {

            // The one-row fallback keeps the spinner usable. Because it leaves rankRange at 1 with
            // isRankDataPopulated false, a later touch retries the request.
            initializeRankAdapter(1);

            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
        addBeneficiaryRankSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The retry runs only while the list is still the fallback one. Once a response
                // has arrived, isRankDataPopulated stays true and touches no longer refetch.
                if (!isRankDataPopulated && rankRange == 1) {
                    setupBeneficiaryRankSpinner();
                }
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        // Position 0 dims the submit icon. Any other position records the rank and writes it into
        // the beneficiary object, whose rank field is what gets sent on save.
        addBeneficiaryRankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // Stored in the static field so initializeRankAdapter can restore it when the
                    // list is rebuilt.
                    rank = position;
                    BigDecimal rankValue;
                    if (beneficiary != null) {
                        try {
                            // The beneficiary's rank is zero-based while spinner positions start
                            // at 1, so position 3 stores rank 2. The response handler adds 1 back,
                            // which lands on the same row.
                            rankValue = new BigDecimal(position - 1);

                        } catch (NumberFormatException e) {
                            rankValue = new BigDecimal(BigInteger.ONE);


                        }
                        beneficiary.setBeneficiaryRank(rankValue);

                    }

                    // Only the title is checked here, so a pick can raise the icon even while
                    // locationId is 0.
                    if (isTitleEntered) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    }

                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });


    }

    /**
     * Returns the ranks 1 through rankRange. For example, rankRange 4 gives [1, 2, 3, 4], and a
     * rankRange of 0 or less gives an empty list.
     */
    private List<Integer> PopulateRankValues() {
        List<Integer> rankList = new ArrayList<>();

        for (int i = 1; i < rankRange + 1; i++) {
            rankList.add(i);
        }
        return rankList;
    }

    /**
     * Requests the number of available ranks, sending the activity's access token and the value 1,
     * and stores the call so it can be cancelled when the view goes away.
     */
    private void getBeneficiaryRankRangeWebApi() {

        getBeneficiaryRankCall = RestClient.getClient().GetBeneficiaryRankingRange(
                getActivity().getIntent().getExtras().getString("accessToken"),
                1);
        APIHelper.enqueueWithRetry(getBeneficiaryRankCall, 3, new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful()) {
                    // Setting this field directly and then passing it to initializeRankAdapter
                    // leaves both in agreement.
                    rankRange = response.body();
                    isRankDataPopulated = true;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Ranks", null);

                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    // The list is rebuilt before the saved rank is mapped. The mapping below
                    // therefore overrides whatever row the static rank restored. For example, with
                    // 5 ranks, a stored rank of 2 selects position 3 and a stored rank of 9
                    // selects position 5.
                    initializeRankAdapter(rankRange);

                    // Maps the saved rank onto the freshly built list. A rank within 1..size-1
                    // selects rank+1, a negative rank selects the first row, and a rank of size or
                    // above selects position size. Rank 0 also falls to the first row.
                    if (beneficiary.getBeneficiaryRank() != null) {
                        if ((ranks.size() > beneficiary.getBeneficiaryRank().intValue()) && (beneficiary.getBeneficiaryRank().intValue() > 0)) {
                            addBeneficiaryRankSpinner.setSelection(beneficiary.getBeneficiaryRank().intValue() + 1);
                        } else if (beneficiary.getBeneficiaryRank().intValue() < 0) {
                            addBeneficiaryRankSpinner.setSelection(1);
                        } else {
                            if (beneficiary.getBeneficiaryRank().intValue() >= ranks.size()) {
                                addBeneficiaryRankSpinner.setSelection(ranks.size());
                            } else {
                                addBeneficiaryRankSpinner.setSelection(1);
                            }
                        }
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    // Both an unsuccessful response and a failure fall back to a single rank so
                    // the spinner still shows a row.
                    initializeRankAdapter(1);

                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                initializeRankAdapter(1);
            }
        });
    }

    /**
     * Rebuilds the rank list and adapter for the given size and updates the field of the same name
     * first, because PopulateRankValues reads that field.
     */
    private void initializeRankAdapter(int rankRange) {
        this.rankRange = rankRange;
        ranks = PopulateRankValues();

        beneficiaryRankAdapter = new BeneficiaryRankAdapter(getActivity(), R.layout.rank_beneficiary_row_drop_down_view,
                R.layout.rank_beneficiary_selected_view,
                ranks);
        CustomSpinner customRankSpinner = new CustomSpinner(beneficiaryRankAdapter, R.layout.rank_beneficiary_selected_view, getActivity());
        addBeneficiaryRankSpinner.setAdapter(customRankSpinner);
        // The static rank is reapplied only if the list has that many rows. For example, rank 3
        // survives a 5-row list but not the 1-row fallback.
        if (rank != -1 && ranks.size() >= rank) {
            addBeneficiaryRankSpinner.setSelection(rank);
        }
    }


    /**
     * Rank editing requires action 12. The status switch is clickable only when the user may move
     * the beneficiary to the opposite state, and a non-clickable switch triggers the
     * not-authorized dialog on touch.
     */
    private void UpdateUIActionsBasedOnAllowedActions() {
        if (canChangeRank) {
            addBeneficiaryRankSpinner.setEnabled(true);
        } else {
            addBeneficiaryRankSpinner.setEnabled(false);
        }
        // CheckUserAllowedActions sets the deactivate and reactivate flags together, so either
        // action 4 or 5 makes the switch clickable whatever the current state.
        if (((canReactivate && !beneficiary.isBeneficiaryEnabled())) || (canDeactivate && beneficiary.isBeneficiaryEnabled())) {
            beneficiaryStatus.setClickable(true);
        } else {
            beneficiaryStatus.setClickable(false);
        }

    }

    /**
     * Scans the beneficiary's allowed actions and raises the permission flags. An action with id 4
     * or 5 grants both status flags at once.
     */
    private void CheckUserAllowedActions() {
        // Action ids: 6 assign VP, 12 change rank, 4 reactivate, 5 deactivate
        for (AllowedAction allowedAction : beneficiary.getAllowedActions()) {
            if (allowedAction.getActionID() == 6) {
                canEditAssignVP = true;
            } else if (allowedAction.getActionID() == 12) {
                canChangeRank = true;
            }
            if (allowedAction.getActionID() == 5 || allowedAction.getActionID() == 4) {
                canDeactivate = true;
                canReactivate = true;
            }
        }
    }

    /**
     * Opens user selection for the VP role only with assign permission. Otherwise it shows the
     * not-authorized dialog. The chosen user's id is expected to land in the public
     * beneficiaryVPID field, which is read on save.
     */
    View.OnClickListener selectVicePresidentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canEditAssignVP) {
                Bundle args = new Bundle();
                args.putBoolean("isFromBeneficiaryFragment", true);
                args.putString("VPLabel", vpLabel);
                args.putString("fragmentType", "EditBeneficiary");
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new UserSelectionFragment(), args);
                }
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };


    /**
     * Turns the shared HomeActivity toolbar into this screen's editor: a done icon on the right, a
     * close icon for navigation, an "Edit <label>" centre title, and the other toolbar buttons
     * hidden. It also sets the initial submit alpha from title and territory.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s",
                    getString(R.string.Edit), beneficiaryLabel));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));

            // A missing territory (locationId 0) turns the hint red; any other value uses the
            // normal hint colour.
            if (locationId == 0) {
                locationName.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.Red));
            } else {
                locationName.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.black70));
            }
            if (isTitleEntered && locationId > 0) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                }
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                // The close icon routes through onBackButtonPressed, so the static rank is cleared
                // when leaving this way.
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Clears the static rank so a later edit screen starts without it. While offline, it only
     * shows the network dialog and stays on this screen.
     */
    public void onBackButtonPressed() {
        rank = -1;
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            // Leaving resets the submit alpha to 1f because the toolbar image is shared with the
            // screen being returned to.
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
            }

        }

    }

    /**
     * Submits only when the icon alpha is exactly 1f, the value the readiness checks set. At 0.8f
     * it asks the user to fill all data. Offline, it shows the network dialog instead of sending.
     */
    private void editBeneficiary() {
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1f) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                EditBeneficiaryWebApi(beneficiary.getBeneficiaryId(),
                        2, beneficiary, false);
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
     * Builds the update from the form fields, with rank and roll-up type taken from the passed
     * beneficiary object, and sends it. Only the beneficiary id and the passed beneficiary are
     * read; the other two parameters are not used in this method.
     */
    public void EditBeneficiaryWebApi(int beneficiaryId, final int actionCode, Beneficiary aBeneficiary, final boolean isNavigateToOrganizationEnableFragment) {
        BeneficiaryUpdateModel beneficiaryUpdateModel = new BeneficiaryUpdateModel();
        beneficiaryUpdateModel.setBeneficiaryId(beneficiaryId);
        beneficiaryUpdateModel.setRank(aBeneficiary.getBeneficiaryRank());
        beneficiaryUpdateModel.setPurpose(beneficiaryPurpose.getText().toString());
        beneficiaryUpdateModel.setName(beneficiaryTitle.getText().toString());
        beneficiaryUpdateModel.setVPUserUserId(beneficiaryVPID);
        beneficiaryUpdateModel.setLabelGroupId(labelGroupId);
        beneficiaryUpdateModel.setWeight(beneficiaryWeightValue);
        beneficiaryUpdateModel.setTerritoryId(locationId);
        ArrayList<Entity> rollUpModels = new ArrayList<>();

        // The navigation flag is derived from the switch text. Only text equal to the yes string
        // counts as true.
        if (beneficiaryNavigationType.getText().toString().equals(getString(R.string.yes_))) {
            beneficiaryUpdateModel.setNavigationType(true);
        } else {
            beneficiaryUpdateModel.setNavigationType(false);
        }
        // Only roll-up type 3 gets an entity list. It is built from RollUpTypeListFragment's
        // static rollupModels, or is empty when that list is null. Other types send no entity
        // list.
        beneficiaryUpdateModel.setRollUpType(aBeneficiary.getRollupType());
        //if selected list
        if (aBeneficiary.getRollupType() == 3) {
            if (RollUpTypeListFragment.rollupModels != null) {
                for (RollupModel rollupModel : RollUpTypeListFragment.rollupModels) {
                    rollUpModels.add(new Entity(rollupModel.getEntityId(), rollupModel.getEntityType(), rollupModel.getWeight()));
                }
                beneficiaryUpdateModel.setEntityList(rollUpModels);
            } else {
                beneficiaryUpdateModel.setEntityList(new ArrayList<Entity>());
            }
        }

        // Nothing is sent when the fragment is detached, and the progress dialog opened by
        // editBeneficiary stays as it is.
        if (isAdded()) {
            Call<ResponseBody> editBeneficiaryCall = RestClient.getClient().updateBeneficiary(
                    getActivity().getIntent().getExtras().getString("accessToken"),
                    beneficiaryUpdateModel);
            APIHelper.enqueueWithRetry(editBeneficiaryCall, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                    // With the status unchanged, a successful update finishes the flow by popping
                    // this screen. With a changed status, the matching action request (4 when now
                    // active, 5 when now inactive) runs next and does the popping.
                    if (response.isSuccessful()) {
                        isBeneficiaryEdited = true;
                        // The comparison uses the switch texts, so it depends on the listener
                        // having kept the text in step with the checked state.
                        if (initialStatus.equals(beneficiaryStatus.getText().toString())) {
                            HomeActivity.isOrgChartUpdated = true;
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                                ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                            }
                            isBeneficiaryEdited = true;
                        } else {
                            try {
                                if (beneficiaryStatus.getText().equals(getString(R.string.active))) {
                                    deleteBeneficiaryWebApi(4, aBeneficiary.getBeneficiaryId());
                                } else if (beneficiaryStatus.getText().equals(getString(R.string.inactive))) {
                                    deleteBeneficiaryWebApi(5, aBeneficiary.getBeneficiaryId());
                                }
                            } catch (Exception ex) {

                            }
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
            });
        }

    }

    /**
     * Sends the action code and beneficiary id as a status action. The local variable shadows the
     * beneficiary field, so this method never touches the edited object.
     */
    public void deleteBeneficiaryWebApi(int actionCode, int beneficiaryId) {
        DoActionBeneficiary beneficiary = new DoActionBeneficiary();
        beneficiary.setBeneficiaryAction(actionCode);
        beneficiary.setBeneficiary(beneficiaryId);
        if (isAdded()) {
            Call<ResponseBody> updateBeneficiaryCall = RestClient.getClient().deleteBeneficiaryAction(
                    getActivity().getIntent().getExtras().getString("accessToken"), beneficiary);
            APIHelper.enqueueWithRetry(updateBeneficiaryCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The org chart is flagged as updated on any HTTP response, even an
                    // unsuccessful one. The tracking event, dialog dismissal and back navigation
                    // happen only on success while the fragment is attached.
                    HomeActivity.isOrgChartUpdated = true;
                    if (response.isSuccessful()) {

                        if (isAdded()) {
                            HomeActivity.isOrgChartUpdated = true;
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Beneficiary", null);
                            ((HomeActivity) getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();

                            isBeneficiaryEdited = true;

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
            });
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Cancels the rank-range request so its result no longer arrives through the normal response
     * path after the fragment is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (getBeneficiaryRankCall != null)
            getBeneficiaryRankCall.cancel();
    }

    /**
     * Hides HomeActivity's progress dialog, which may still be showing from a save that popped
     * this screen, and cancels any pending rank request before the view is released.
     */
    @Override
    public void onDestroyView() {
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        if (getBeneficiaryRankCall != null)
            getBeneficiaryRankCall.cancel();
        super.onDestroyView();
    }
}
