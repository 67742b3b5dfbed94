/*
 * Collects the fields for a new beneficiary (title, purpose, rank, weight, label group, vice
 * president, territory and roll-up type), posts them to the server and then opens the new record's
 * details. onCreateView builds the form once and caches the inflated view. When the fragment comes
 * back from the selection screens it pushes, only the roll-up text and toolbar are refreshed.
 * Readiness lives in boolean flags and shows as the alpha of the shared toolbar done button, and
 * the click handler treats alpha 1.0 as permission to submit. Static fields for rank, roll-up type
 * and the vice-president flag outlive the instance and are reset on back navigation and after a
 * successful create.
 */
package activites.beneficiary;

import activites.HomeActivity;
import activites.RollUpBeneficiaryFunctionOrganizationSelectionFragment;
import activites.RollUpTypeListFragment;
import activites.UserSelectionFragment;

import adapters.BeneficiaryRankAdapter;
import adapters.ObjectiveWeightAdapter;
import adapters.TeamTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garnorix.engpro.R;

import interfaces.CountryPickerListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import pojo.BeneficiaryUpdateModel;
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
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Form screen hosted by HomeActivity, whose toolbar, dialogs and fragment container it drives
 * directly.
 */
public class AddBeneficiaryFragment extends Fragment {

  /**
   * Set to true after a create succeeds; it is public static, so other classes can read it after
   * this fragment is gone.
   */
  public static boolean isBeneficiaryAdded;
  /**
   * Spinner position of the chosen rank, with -1 meaning none; AddNewBeneficiaryWebApi refuses to
   * submit while it is negative.
   */
  static int rank = -1;
  /**
   * Public static flag read by every readiness check; it is cleared here on back and after a
   * successful create, and is never set to true in this class.
   */
  public static boolean isVicePresidentEntered;
  /**
   * Roll-up mode: 0 current list, 1 child lists, 2 current and child lists, 3 selected list. Only
   * mode 3 sends an entity list.
   */
  public static int beneficiaryRollUpType;
  public CustomTextView selectVicePresidentTextView;
  Bundle arguments;
  CustomTextView selectRollUpType;
  CustomTextView locationName;
  /**
   * Kept so the lifecycle callbacks can cancel the create request if the fragment goes away
   * mid-flight.
   */
  Call<ResponseBody> addNewBeneficiaryCall = null;
  Call<Integer> getBeneficiaryRankCall = null;
  TextView projectStartDate;
  TextView projectDueDate;
  LinearLayout startDateLayout;
  LinearLayout dueDateLayout;
  LinearLayout closeDateLayout;
  LinearLayout projectValueLayout;
  LinearLayout projectUnitLayout;
  String beneficiaryLabel;
  CustomEditText beneficiaryTitle, beneficiaryPurpose;
  View startDateSeparator, endDateSeparator;
  Spinner selectLabelGroupSpinner, beneficiaryWeight;
  private SwitchCompat beneficiaryNavigationType;
  /**
   * Cached root view; a non-null value makes onCreateView skip inflation and keep the entered form
   * state when the fragment is shown again.
   */
  View view = null;
  /**
   * Starts as the "id" argument and is overwritten by the label group spinner, which maps position
   * p to group p - 1.
   */
  int labelGroupId;
  String vpLabel;
  LinearLayout projectTerotiryLayout;
  List<Integer> ranks;
  ArrayList<LabelGroupViewModel> labelGroupViewModels;
  Spinner addBeneficiaryRankSpinner;
  BeneficiaryRankAdapter beneficiaryRankAdapter;
  boolean isTitleEntered = false;
  boolean isRankSelected = false;
  boolean isRankDataPopulated = false;
  /**
   * Sent as the vice-president user id; stays -1 unless it is assigned from outside, since it is
   * public and never set here.
   */
  public int beneficiaryVPID = -1;
  boolean isWeightEntered = false;
  /**
   * Highest selectable rank; 1 marks the fallback used when the range could not be fetched, which
   * the rank spinner touch handler uses to retry.
   */
  public int rankRange = 0;
  /**
   * Territory id from the picker; 0 means none chosen, and the readiness checks require a value
   * above 0.
   */
  int locationId;
  /**
   * Weight equals the spinner position, because row 0 is the default row and row n holds
   * Weight(n).
   */
  public int beneficiaryWeightValue = 1;
  /**
   * One timestamp shared by the switch and rank spinner touch handlers, so a touch on either one
   * debounces the other for a second.
   */
  long mLastClickTime = 0;

  public static AddBeneficiaryFragment newInstance() {
    return new AddBeneficiaryFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is only built when absent; returning from a pushed selection fragment takes the
    // else branch and reuses existing widgets and field values.
    if (view == null) {
      // Arguments must carry "VPLabel", "beneficiaryLabel" and "id"; they are read without
      // checking for a missing bundle.
      arguments = getArguments();
      vpLabel = arguments.getString("VPLabel");
      beneficiaryLabel = arguments.getString("beneficiaryLabel");
      labelGroupId = arguments.getInt("id");
      view = inflater.inflate(R.layout.fragment_add_new_beneficiary_or_team, container, false);
      locationName = view.findViewById(R.id.tv_country_name);
      projectTerotiryLayout = view.findViewById(R.id.linear_project_toritory);
      projectTerotiryLayout.setVisibility(View.VISIBLE);
      // Tapping the territory row opens the picker dialog, whose callback fills locationId and the
      // visible name.
      projectTerotiryLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          selectCountry();
        }
      });

      beneficiaryWeight = view.findViewById(R.id.beneficiary_team_weight);
      // Must run before the setSelection call below, because it installs the adapter that the
      // selection index refers to.
      setupSpinner();

      projectStartDate = view.findViewById(R.id.project_creation_date);
      projectDueDate = view.findViewById(R.id.project_due_date);
      startDateSeparator = view.findViewById(R.id.view_startDate_separator);
      endDateSeparator = view.findViewById(R.id.view_endDate_separator);
      // Date, value and unit rows belong to the shared layout but are hidden because a beneficiary
      // has none of them.
      projectDueDate.setVisibility(View.GONE);
      projectStartDate.setVisibility(View.GONE);

      startDateLayout = view.findViewById(R.id.linear_start_date);
      dueDateLayout = view.findViewById(R.id.linear_due_date);
      closeDateLayout = view.findViewById(R.id.linear_close_date);
      projectValueLayout = view.findViewById(R.id.linear_project_value);
      projectUnitLayout = view.findViewById(R.id.linear_project_unit);
      startDateSeparator.setVisibility(View.GONE);
      endDateSeparator.setVisibility(View.GONE);
      projectValueLayout.setVisibility(View.GONE);
      projectUnitLayout.setVisibility(View.GONE);
      startDateLayout.setVisibility(View.GONE);
      dueDateLayout.setVisibility(View.GONE);
      closeDateLayout.setVisibility(View.GONE);
      // beneficiaryWeightValue is 1 on first build, so this selects row 1, which is Weight(1).
      beneficiaryWeight.setSelection(beneficiaryWeightValue);
      FrameLayout objectiveWeightSpinnerContainer = view.findViewById(R.id.spinnerContainer);
      objectiveWeightSpinnerContainer.setVisibility(View.GONE);
      View viewLine = view.findViewById(R.id.line_spinner);
      viewLine.setVisibility(View.GONE);
      FrameLayout labelGroupSpinnerContainer = view.findViewById(R.id.spinnerContainerLabelGroup);
      labelGroupSpinnerContainer.setVisibility(View.VISIBLE);
      view.findViewById(R.id.line_spinner_label_group).setVisibility(View.VISIBLE);

      selectVicePresidentTextView =
          view.findViewById(R.id.beneficiary_vice_president_or_team_team_lead);
      selectVicePresidentTextView.setHint(vpLabel);
      selectVicePresidentTextView.setOnClickListener(selectVicePresidentListener);

      selectRollUpType = view.findViewById(R.id.roll_up);
      beneficiaryNavigationType =
          view.findViewById(R.id.beneficiary_function_navigation_type_value);
      // The switch starts checked and disabled, so it reads "yes" and a new beneficiary is sent
      // with navigation type true unless code changes it.
      beneficiaryNavigationType.setEnabled(false);
      beneficiaryNavigationType.setChecked(true);
      beneficiaryNavigationType.setText(getString(R.string.yes_));
      beneficiaryNavigationType.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          // Ignore repeated touches within one second
          if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
            return false;
          }
          mLastClickTime = SystemClock.elapsedRealtime();

          // A non-clickable switch makes the touch show the not-authorized dialog.
          if (!beneficiaryNavigationType.isClickable()) {
            if (isAdded()) {
              ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
          }

          return false;
        }
      });

      beneficiaryNavigationType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
          if (isChecked) {
            beneficiaryNavigationType.setText(getString(R.string.yes_));
          } else {
            beneficiaryNavigationType.setText(getString(R.string.No_));
          }
          // Setting the same checked value again does not change state, so it does not fire this
          // listener a second time.
          beneficiaryNavigationType.setChecked(isChecked);
        }
      });

      if (getResources() != null) {
        // Roll-up types outside 0 to 3 leave the text as it is in the layout.
        if (AddBeneficiaryFragment.beneficiaryRollUpType == 0) {
          selectRollUpType.setText(getResources().getString(R.string.current_list));
        } else if (AddBeneficiaryFragment.beneficiaryRollUpType == 1) {
          selectRollUpType.setText(getResources().getString(R.string.child_lists));
        } else if (AddBeneficiaryFragment.beneficiaryRollUpType == 2) {
          selectRollUpType.setText(getResources().getString(R.string.current_and_child_lists));
        } else if (AddBeneficiaryFragment.beneficiaryRollUpType == 3) {
          selectRollUpType.setText(getResources().getString(R.string.selected_list));
        }
      }
      selectRollUpType.setOnClickListener(selectRollUpTypeListener);


      // Hides a progress dialog that a previous screen may have left open;
      // setupBeneficiaryRankSpinner below may show a new one.
      if (isAdded()) {
        ((HomeActivity) getActivity()).hideDialog();
      }

      beneficiaryTitle = view.findViewById(R.id.beneficiary_or_team_title);
      beneficiaryTitle.addTextChangedListener(new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
          // Outcomes: empty text and a single trimmed character both clear the flag, whitespace
          // only also shows a toast, and two or more trimmed characters set it. The button only
          // becomes opaque if the vice president and territory are also present.
          if (editable.length() != 0) {
            if (beneficiaryTitle.getText().toString().trim().length() > 0) {
              if (beneficiaryTitle.getText().toString().trim().length() > 1) {
                isTitleEntered = true;
                if (isVicePresidentEntered && locationId > 0) {
                  if (isAdded()) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView()
                        .setAlpha(1.0F);
                  }
                }
              } else {
                // This branch skips the isAdded check that the others make before casting the
                // activity.
                isTitleEntered = false;
                ((HomeActivity) getActivity()).getToolbarRightImageView()
                    .setAlpha(0.8F);
              }
            } else {
              if (getView() != null && isAdded()) {
                CustomSnackBar.showToast(getView(), beneficiaryLabel
                    + getActivity().getString(R.string.title_cannot_contain_whitespaces_only));
                ((HomeActivity) getActivity()).getToolbarRightImageView()
                    .setAlpha(0.8F);
              }
              isTitleEntered = false;
            }

          } else {
            if (isAdded()) {
              ((HomeActivity) getActivity()).getToolbarRightImageView()
                  .setAlpha(0.8F);
            }
            isTitleEntered = false;
          }
        }
      });

      beneficiaryPurpose = view.findViewById(R.id.beneficiary_or_team_purpose);

      addBeneficiaryRankSpinner = view.findViewById(R.id.beneficiary_rank);
      // The rank and label group spinners need an attached activity for their adapters and
      // dialogs, so both are skipped when detached.
      if (isAdded()) {
        setupBeneficiaryRankSpinner();
      }

      selectLabelGroupSpinner = view.findViewById(R.id.label_group);
      if (isAdded()) {
        setupLabelGroupSpinner();
      }

      // Both branches end here, so the shared toolbar is reconfigured each time the fragment's
      // view is created.
      AddToolBar();
    } else {
      // Same roll-up text mapping as above, repeated because the roll-up selection screen pushed
      // by selectRollUpTypeListener returns here and the static type may have changed.
      if (getResources() != null) {
        if (AddBeneficiaryFragment.beneficiaryRollUpType == 0) {
          selectRollUpType.setText(getResources().getString(R.string.current_list));
        } else if (AddBeneficiaryFragment.beneficiaryRollUpType == 1) {
          selectRollUpType.setText(getResources().getString(R.string.child_lists));
        } else if (AddBeneficiaryFragment.beneficiaryRollUpType == 2) {
          selectRollUpType.setText(getResources().getString(R.string.current_and_child_lists));
        } else if (AddBeneficiaryFragment.beneficiaryRollUpType == 3) {
          selectRollUpType.setText(getResources().getString(R.string.selected_list));
        }
      }

      AddToolBar();
    }

    return view;
  }

  /**
   * Fills the label group spinner from the activity's list and preselects the group whose id
   * matches labelGroupId.
   */
  private void setupLabelGroupSpinner() {
    labelGroupViewModels = ((HomeActivity) getActivity()).getLabelViewModels();

    // Drop label groups whose status is 0 or -1
    Iterator<LabelGroupViewModel> labelGroupViewModelIterator = labelGroupViewModels.iterator();
    while (labelGroupViewModelIterator.hasNext()) {
      LabelGroupViewModel labelGroupViewModel = labelGroupViewModelIterator.next();
      if (labelGroupViewModel.getStatus().intValue() == 0
          || labelGroupViewModel.getStatus().intValue() == -1) {
        labelGroupViewModelIterator.remove();
      }
    }

    List<String> listName = new ArrayList<>();
    for (int i = 0; i < labelGroupViewModels.size(); i++) {
      listName.add(labelGroupViewModels.get(i).getName());
    }
    // Names are added in the filtered list's order, so spinner row p + 1 shows group p.
    TeamTypeAdapter teamTypeAdapter =
        new TeamTypeAdapter(getContext(), R.layout.team_type_drop_down_row,
            R.layout.team_type_selected_view, listName);

    CustomSpinner customSpinner =
        new CustomSpinner(teamTypeAdapter, R.layout.spinner_default_row_team_type, getContext());

    selectLabelGroupSpinner.setAdapter(customSpinner);
    selectLabelGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (isAdded()) {
          KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        }
        return false;
      }
    });
    selectLabelGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the spinner's default row
        if (position != 0) {
          labelGroupId = labelGroupViewModels.get(position - 1).getId();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    // With groups [7, 9] and labelGroupId 9, j = 0 selects row 1, then j = 1 matches and selects
    // row 2 and stops. With no match the last call leaves row 1, the first group, selected. An
    // empty list makes no call.
    for (int j = 0; j < labelGroupViewModels.size(); j++) {
      if (labelGroupId == labelGroupViewModels.get(j).getId().intValue()) {

        selectLabelGroupSpinner.setSelection(labelGroupViewModels.indexOf((labelGroupViewModels.get(j))) + 1);
        break;

      } else {
        selectLabelGroupSpinner.setSelection(labelGroupViewModels.indexOf((labelGroupViewModels.get(0))) + 1);
      }
    }
  }

  /**
   * Loads the rank choices when online, otherwise uses a one-rank fallback, and installs the rank
   * spinner's touch and selection handlers each time it runs.
   */
  private void setupBeneficiaryRankSpinner() {
    if (NetworkReceiver.getInstance().isOnline()) {
      if (isAdded()) {
        ((HomeActivity) getActivity()).showDialog();
      }
      // Runs asynchronously; the dialog shown above is hidden in every callback branch of this
      // request.
      getBeneficiaryRankRangeWebApi();
    } else {
      // Offline start gives ranks [1], which also lets the touch handler below retry later.
      initializeRankAdapter(1);
      if (isAdded()) {
        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
      }
    }
    addBeneficiaryRankSpinner.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {

        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
          return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Retry loading the rank range if only the fallback range is present
        if (!isRankDataPopulated) {
          // Only the fallback range of 1 triggers a reload; a real range that happens to be 1 also
          // sets isRankDataPopulated, which stops the retry.
          if (rankRange == 1) {
            // Re-running setup issues a new request and replaces both listeners on the spinner.
            setupBeneficiaryRankSpinner();
          }
        }
        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        return false;
      }
    });

    addBeneficiaryRankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Ranks list 1..rankRange follows the default row, so position n is rank n; for example
        // position 3 stores rank 3.
        if (position != 0) {
          isRankSelected = true;
          rank = position;
          if (isTitleEntered) {
            if (isVicePresidentEntered && locationId > 0) {
              if (isAdded()) {
                ((HomeActivity) getActivity()).getToolbarRightImageView()
                    .setAlpha(1.0F);
              }
            }
          }

        } else {
          isRankSelected = false;
          if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView()
                .setAlpha(0.8F);
          }
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
    // Defaults to the first rank row.
    addBeneficiaryRankSpinner.setSelection(1);
  }

  /**
   * rankRange 4 yields [1, 2, 3, 4]; a range of 0 or below yields an empty list.
   */
  private List<Integer> PopulateRankValues() {
    List<Integer> ranks = new ArrayList<>();
    for (int i = 1; i < rankRange + 1; i++) {
      ranks.add(i);
    }
    return ranks;
  }

  private void selectCountry() {
    // The access token comes from the hosting activity's intent extras, which must be present.
    Bundle args = getActivity().getIntent().getExtras();
    String accesstoken = args.getString("accessToken");
    final TerritoriesPicker picker = TerritoriesPicker.newInstance(accesstoken);
    picker.show(getActivity().getSupportFragmentManager(), "COUNTRY_CODE_PICKER");
    picker.setListener(new CountryPickerListener() {
      @Override
      public void onSelectCountry(String name, String code, String dialCode, Integer id) {
        // The picker's id is unboxed here, so a null id from the picker would throw.
        locationId = id;
        locationName.setText(name);
        locationName.setTextColor(ContextCompat.getColor(getActivity(), R.color.black70));
        // Readiness here checks the title and vice-president flags only; the id just stored is not
        // tested for being above 0.
        if (isTitleEntered && isVicePresidentEntered) {
          if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView()
                .setAlpha(1.0F);
          }
        } else {
          if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView()
                .setAlpha(0.8F);
          }
        }
        picker.dismiss();
      }
    });
  }

  /**
   * Pushes the roll-up selection screen onto the back stack; coming back lands in the cached-view
   * branch of onCreateView, which rereads beneficiaryRollUpType.
   */
  View.OnClickListener selectRollUpTypeListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("isFromBeneficiaryFragment", true);
      bundle.putString("fragmentType", "AddBeneficiary");
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      RollUpBeneficiaryFunctionOrganizationSelectionFragment rollUpBeneficiaryFunctionOrganizationSelectionFragment =
          RollUpBeneficiaryFunctionOrganizationSelectionFragment.newInstance();
      rollUpBeneficiaryFunctionOrganizationSelectionFragment.setArguments(bundle);
      fragmentTransaction
          .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
          .replace(R.id.frameLayoutFragmentContainer, rollUpBeneficiaryFunctionOrganizationSelectionFragment)
          .addToBackStack(null).commit();
    }
  };

  /**
   * Pushes the user picker with the vice-president label, flagged as coming from this add screen.
   */
  View.OnClickListener selectVicePresidentListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("isFromBeneficiaryFragment", true);
      bundle.putString("fragmentType", "AddBeneficiary");
      bundle.putString("VPLabel", vpLabel);
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      UserSelectionFragment userSelectionFragment = UserSelectionFragment.newInstance();
      userSelectionFragment.setArguments(bundle);
      fragmentTransaction
          .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
          .replace(R.id.frameLayoutFragmentContainer, userSelectionFragment)
          .addToBackStack(null).commit();
    }
  };

  /**
   * Asks the server for the highest rank (the second argument is 0) with up to three attempts
   * through APIHelper, and turns the result into spinner choices.
   */
  private void getBeneficiaryRankRangeWebApi() {
    Bundle args = getActivity().getIntent().getExtras();
    String accesstoken = args.getString("accessToken");
    getBeneficiaryRankCall = RestClient.getClient()
        .GetBeneficiaryRankingRange(accesstoken, 0);

    APIHelper.enqueueWithRetry(getBeneficiaryRankCall, 3, new Callback<Integer>() {
      @Override
      public void onResponse(Call<Integer> call, Response<Integer> response) {
        if (response.isSuccessful()) {
          // The body is unboxed into an int, so a successful response with an empty body would
          // throw here.
          rankRange = response.body();
          if (isAdded()) {
            ((HomeActivity) getActivity()).getMixPanelAPI()
                .track("View Ranks", null);
            ((HomeActivity) getActivity()).hideDialog();
          }
          initializeRankAdapter(rankRange);
          // Marks a real range as loaded, which stops the touch-triggered retries.
          isRankDataPopulated = true;
        } else {
          if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
          }
          // An error response or a failure falls back to a single rank so the form stays usable.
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
   * Stores the range, rebuilds 1..range as the spinner adapter and sets rank to the range; the
   * adapter is only replaced while attached.
   */
  private void initializeRankAdapter(int rankRange) {
    this.rankRange = rankRange;
    rank = rankRange;
    ranks = PopulateRankValues();
    if (isAdded()) {
      beneficiaryRankAdapter =
          new BeneficiaryRankAdapter(getActivity(), R.layout.rank_beneficiary_row_drop_down_view,
              R.layout.rank_beneficiary_selected_view, ranks);
      CustomSpinner customSpinner =
          new CustomSpinner(beneficiaryRankAdapter, R.layout.rank_beneficiary_selected_view,
              getActivity());
      addBeneficiaryRankSpinner.setAdapter(customSpinner);
    }

    // Since ranks has exactly rankRange entries, this check passes for any range of 0 or more.
    if (rank != -1) {
      if (ranks.size() >= rank) {
        try {
          addBeneficiaryRankSpinner.setSelection(rank);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    // This last call selects row 1, the first rank, after the conditional selection above.
    addBeneficiaryRankSpinner.setSelection(1);
  }

  /**
   * Reconfigures HomeActivity's shared toolbar for this form, with the label as title, a done
   * button and a close icon wired to onBackButtonPressed.
   */
  public void AddToolBar() {
    if (isAdded()) {
      ((HomeActivity) getActivity()).getToolbar().setTitle(null);
      ((HomeActivity) getActivity()).getFunctionOverflowImageButton()
          .setVisibility(View.GONE);
      ((HomeActivity) getActivity()).getFunctionHierarchyImageButton()
          .setVisibility(View.GONE);
      ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(beneficiaryLabel);
      ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
      ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
      ((HomeActivity) getActivity()).getToolbarRightImageView()
          .setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
      // Starting opacity follows title, vice president and territory; weight and rank are not part
      // of this check.
      if ((isTitleEntered == true) && (isVicePresidentEntered == true) && (locationId > 0)) {
        ((HomeActivity) getActivity()).getToolbarRightImageView()
            .setAlpha(1.0F);
      } else {
        ((HomeActivity) getActivity()).getToolbarRightImageView()
            .setAlpha(0.8F);
      }
      ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

      ((HomeActivity) getActivity()).getToolbar()
          .setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
      ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBackButtonPressed();
        }
      });
    }
  }

  // A fully opaque done button means all required fields are filled
  View.OnClickListener listener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // The alpha set by the readiness checks is the only submit gate, so any path that sets 1.0F
      // enables submission.
      if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0F) {
        AddNewBeneficiary();
      } else {
        if (isAdded()) {
          ((HomeActivity) getActivity()).FillAllDataDialog();
        }
      }
    }

  };


  /**
   * Resets the static form state, then pops the back stack only when online; offline it keeps the
   * screen and shows the network dialog.
   */
  public void onBackButtonPressed() {
    beneficiaryRollUpType = 0;
    rank = -1;
    isVicePresidentEntered = false;
    if (!NetworkReceiver.getInstance().isOnline()) {
      if (getActivity() != null) {
        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
      }
      if (isAdded()) {
        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
      }
    } else {
      // With an empty back stack nothing is popped and the toolbar is left as it is.
      if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
        getActivity().getSupportFragmentManager().popBackStack();
        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        ((HomeActivity) getActivity()).getToolbarRightImageView()
            .setAlpha(1.0F);
      }
    }
  }

  /**
   * Installs the 1-to-10 weight adapter, preselects weight 1 and wires the weight selection into
   * the readiness checks.
   */
  private void setupSpinner() {
    List<Weight> weightValues = createWeightValues();
    if (isAdded()) {
      ObjectiveWeightAdapter objectiveWeightAdapter =
          new ObjectiveWeightAdapter(getActivity(), R.layout.objective_weight_drop_down_row,
              R.layout.objective_weight_selected_row, weightValues);
      CustomSpinner customSpinner =
          new CustomSpinner(objectiveWeightAdapter, R.layout.spinner_default_row_weight,
              getActivity());
      beneficiaryWeight.setAdapter(customSpinner);
      beneficiaryWeight.setSelection(1);
      isWeightEntered = true;
    }
    beneficiaryWeight.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        return false;
      }
    });
    beneficiaryWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position != 0) {
          beneficiaryWeightValue = position;
          isWeightEntered = true;
          // This readiness check tests title and territory but not the vice-president flag.
          if (isTitleEntered && locationId > 0) {
            if (isAdded()) {
              ((HomeActivity) getActivity()).getToolbarRightImageView()
                  .setAlpha(1.0F);
            }
          }
        } else {
          // Choosing the default row clears the weight flag and dims the done button.
          isWeightEntered = false;
          if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView()
                .setAlpha(0.8F);
          }
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
  }

  /**
   * Index i holds Weight(i + 1), which is why a spinner position after the default row equals the
   * weight.
   */
  private List<Weight> createWeightValues() {
    List<Weight> weightDetails = new ArrayList<>();
    weightDetails.add(new Weight(1));
    weightDetails.add(new Weight(2));
    weightDetails.add(new Weight(3));
    weightDetails.add(new Weight(4));
    weightDetails.add(new Weight(5));
    weightDetails.add(new Weight(6));
    weightDetails.add(new Weight(7));
    weightDetails.add(new Weight(8));
    weightDetails.add(new Weight(9));
    weightDetails.add(new Weight(10));
    return weightDetails;
  }

  /**
   * Checks the opaque done button and connectivity again before the network call, showing the
   * fill-all or network dialog instead when either fails.
   */
  private void AddNewBeneficiary() {
    if (isAdded()) {
      if ((((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0F)) {
        if (NetworkReceiver.getInstance().isOnline()) {
          if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
          }
          AddNewBeneficiaryWebApi();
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
  }

  public void AddNewBeneficiaryWebApi() {
    BigDecimal bennfRank;
    // Static rank is -1 after back navigation or a successful create until initializeRankAdapter
    // or a rank selection sets it again.
    if (rank < 0) {
      if (getView() != null) {
        CustomSnackBar.showToast(getView(), getString(R.string.rank_doesnt_contain_a_valid_value));
        if (isAdded()) {
          ((HomeActivity) getActivity()).hideDialog();
        }
      }
      return;
    } else {
      try {
        // The server receives rank - 1, so spinner position 3 is sent as 2.
        bennfRank = new BigDecimal(rank - 1);
      } catch (NumberFormatException nfe) {
        bennfRank = new BigDecimal(BigInteger.ONE);
      }
    }

    ArrayList<Entity> rollUpList = new ArrayList<>();

    // Only the selected-list mode sends entities, built from RollUpTypeListFragment's static
    // models; other modes send an empty list.
    if (AddBeneficiaryFragment.beneficiaryRollUpType == 3) {
      for (RollupModel model : RollUpTypeListFragment.rollupModels) {
        Entity entity = new Entity(model.getEntityId(), model.getEntityType(), model.getWeight());
        rollUpList.add(entity);
      }
    }

    BeneficiaryUpdateModel updateBeneficiaryListModel = new BeneficiaryUpdateModel();
    updateBeneficiaryListModel.setRank(bennfRank);
    updateBeneficiaryListModel.setPurpose(beneficiaryPurpose.getText().toString());
    updateBeneficiaryListModel.setName(beneficiaryTitle.getText().toString());
    updateBeneficiaryListModel.setVPUserUserId(beneficiaryVPID);
    updateBeneficiaryListModel.setLabelGroupId(labelGroupId);
    updateBeneficiaryListModel.setWeight(beneficiaryWeightValue);
    updateBeneficiaryListModel.setRollUpType(beneficiaryRollUpType);
    updateBeneficiaryListModel.setEntityList(rollUpList);
    updateBeneficiaryListModel.setTerritoryId(locationId);
    // Compares the switch's display text to the "yes" string, so the sent value follows the text
    // set by the checked-change listener.
    if (beneficiaryNavigationType.getText().equals(getString(R.string.yes_))) {
      updateBeneficiaryListModel.setNavigationType(true);
    } else {
      updateBeneficiaryListModel.setNavigationType(false);
    }

    Bundle args = getActivity().getIntent().getExtras();
    String accessToken = args.getString("accessToken");
    // Built request uses the access token from the activity intent extras, read the same way as in
    // selectCountry.
    addNewBeneficiaryCall = RestClient.getClient().createBeneficiary(accessToken, updateBeneficiaryListModel);

    APIHelper.enqueueWithRetry(addNewBeneficiaryCall, 3, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
          ((HomeActivity) getActivity()).hideDialog();
          // Statics are only reset while attached; when detached they keep their values for the
          // next instance.
          if (isAdded()) {
            beneficiaryRollUpType = 0;
            ((HomeActivity) getActivity()).getMixPanelAPI()
                .track("Create Beneficiary", null);
            AddBeneficiaryFragment.isVicePresidentEntered = false;
            AddBeneficiaryFragment.rank = -1;
            HomeActivity.isOrgChartUpdated = true;
            if (isAdded()) {
              ((HomeActivity) getActivity()).hideDialog();
            }
          }
          isBeneficiaryAdded = true;
          // A create started from the floating action button goes to the all-beneficiaries list
          // first; the details screen opened below then replaces it.
          if (HomeActivity.isBeneficiaryAddedFromFAB) {
            HomeActivity.isBeneficiaryAddedFromFAB = false;
            addBeneficiariesView();
          }
          try {
            // The body can be read only once; the "BeneficiaryId" field picks the screen to open,
            // and any parse or I/O error is printed and skips navigation.
            JSONObject jsonObj = new JSONObject(response.body().string());
            HomeActivity.isFromSearchOrganization = true;
            int BeneficiaryId = jsonObj.getInt("BeneficiaryId");
            showCustomerDetails(BeneficiaryId);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Failures after all retries only hide the dialog; no message is shown and the form stays
        // filled.
        if (isAdded()) {
          ((HomeActivity) getActivity()).hideDialog();
        }
      }
    });
  }

  /**
   * Reuses this fragment's own arguments bundle, so the details screen also receives the labels
   * and group id it arrived with.
   */
  private void showCustomerDetails(int beneficiaryId) {
    arguments.putInt("beneficiaryId", beneficiaryId);
    arguments.putBoolean("forceShowDetails", true);
    FragmentManager fragmentManager = ((HomeActivity) getActivity()).getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    BeneficiaryDetailsSecondScreenFragment beneficiaryDetailsSecondScreenFragment =
        BeneficiaryDetailsSecondScreenFragment.newInstance();
    // Clears the static roll-up selection so the next form starts without the entities just sent.
    RollUpTypeListFragment.rollupModels = null;
    beneficiaryDetailsSecondScreenFragment.setArguments(arguments);
    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        .replace(R.id.frameLayoutFragmentContainer, beneficiaryDetailsSecondScreenFragment,
            "EditBeneficiary")
        .addToBackStack(null).commit();
  }

  /**
   * Opens the all-beneficiaries list for every user (User = -1) when online, otherwise hides the
   * dialog and shows the network warning.
   */
  private void addBeneficiariesView() {
    if (!NetworkReceiver.getInstance().isOnline()) {
      if (isAdded()) {
        ((HomeActivity) getActivity()).hideDialog();
      }
      if (isAdded()) {
        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
      }
    } else {
      Bundle bundle = new Bundle();
      bundle.putInt("User", -1);
      if (isAdded()) {
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllBeneficiariesFragment(), bundle);
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  /**
   * Cancels both requests so their callbacks do not drive a detached fragment.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    if (addNewBeneficiaryCall != null) {
      addNewBeneficiaryCall.cancel();
    }
    if (getBeneficiaryRankCall != null) {
      getBeneficiaryRankCall.cancel();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Runs whenever the view is torn down, including when the fragment is only moved to the back
    // stack.
    clearMemory();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (addNewBeneficiaryCall != null) {
      addNewBeneficiaryCall.cancel();
    }
    if (getBeneficiaryRankCall != null) {
      getBeneficiaryRankCall.cancel();
    }
  }

  /**
   * Hides the dialog and cancels only the create call; the rank request runs on until onDetach or
   * onDestroy cancels it.
   */
  private void clearMemory() {
    if (isAdded()) {
      ((HomeActivity) getActivity()).hideDialog();
    }
    Call<ResponseBody> localAddNewBeneficiaryCall = addNewBeneficiaryCall;
    if (localAddNewBeneficiaryCall != null) {
      localAddNewBeneficiaryCall.cancel();
    }
  }
}
