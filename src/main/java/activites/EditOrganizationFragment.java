/*
 * Lets the user edit an organization passed in the fragment arguments, then sends the changes to
 * the server. The view is filled from the Organization: title, summary, president name,
 * rollup-type label and a label-group spinner. The host's toolbar right image is the save button,
 * and its alpha doubles as the validity flag: the title watcher sets it to 1.0 or 0.8, and
 * editBeneficiary reads it. Saving builds an OrganizationUpdateModel from the fields,
 * organizationPID, the spinner's labelGroupId and, for rollup type 3, the static
 * RollUpTypeListFragment.rollupModels, then sends it with APIHelper.enqueueWithRetry. The host
 * activity must be a HomeActivity, because every toolbar and dialog call casts to it.
 */
package activites;

import adapters.TeamTypeAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.Entity;
import pojo.LabelGroupViewModel;
import pojo.Organization;
import pojo.OrganizationUpdateModel;
import pojo.RollupModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class EditOrganizationFragment extends Fragment {

    /**
     * Static flag set to true after a successful update, even if the fragment is no longer added;
     * nothing here resets it, so it outlives this instance.
     */
    public static boolean isBeneficiaryEdited;

    String headerTitle;
    private boolean isTitleEntered = true;
    /**
     * Set by CheckUserAllowedActions when the organization grants action id 6; it decides whether
     * tapping the president field opens the user picker.
     */
    private boolean canEditAssignVP = false;

    public static EditOrganizationFragment newInstance() {
        return new EditOrganizationFragment();
    }

    Organization organization;
    Bundle argsReceived;
    Bundle argsToBeSent;


    private CustomEditText organizationTitle;
    private CustomEditText organizationSummary;
    public CustomTextView organizationPresident;

    RelativeLayout relativeLayoutStatus;

    /**
     * President user id sent in the update; stays -1 when the organization has no president at
     * creation.
     */
    public int organizationPID = -1;

    CustomTextView weightTextView, rankTextView, selectRollUpType;
    Spinner spinnerweight, selectLabelGroupSpinner;

    String organizationLabel, presidentLabel;

    public EditOrganizationFragment() {
    }

    Snackbar snackbar;

    private long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Label group id sent on save; the spinner listener fills it, and it keeps the int default of
     * 0 until a non-header position is selected.
     */
    int labelGroupId;
    ArrayList<LabelGroupViewModel> labelGroupViewModels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Arguments must hold an "organization" parcelable; with no arguments or no organization,
        // the calls below throw a NullPointerException.
        argsReceived = getArguments();

        organization = argsReceived.getParcelable("organization");

        if (organization.getPresident() != null) {
            organizationPID = organization.getPresident().getUserId();
        }

        organizationLabel = argsReceived.getString(ConstantsUtil.getInstance().KEY_ORGANIZATION_LABEL);
        presidentLabel = argsReceived.getString("PresidentLabel");

        View rootView = inflater.inflate(
                R.layout.fragment_edit_organization, container, false);

        relativeLayoutStatus = rootView.findViewById(R.id.relative_layout_status);
        relativeLayoutStatus.setVisibility(View.GONE);

        FrameLayout spinnerContainer = rootView.findViewById(R.id.spinnerContainer);
        spinnerContainer.setVisibility(View.GONE);

        rootView.findViewById(R.id.line_spinner).setVisibility(View.GONE);
        rootView.findViewById(R.id.weight_divider).setVisibility(View.GONE);

        ImageView weightImage = rootView.findViewById(R.id.weight_image_view);
        weightImage.setVisibility(View.GONE);

        FrameLayout spinnerContainerLabelGroup = rootView.findViewById(R.id.spinnerContainerLabelGroup);
        spinnerContainerLabelGroup.setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.line_spinner_label_group).setVisibility(View.VISIBLE);

        spinnerweight = rootView.findViewById(R.id.beneficiary_team_weight);
        spinnerweight.setVisibility(View.GONE);

        weightTextView = rootView.findViewById(R.id.weight_text);
        weightTextView.setVisibility(View.GONE);

        rankTextView = rootView.findViewById(R.id.rank_text);
        rankTextView.setVisibility(View.GONE);

        selectRollUpType = rootView.findViewById(R.id.roll_up);

        // Rollup type 1 shows the child-lists label; any other value, including 3 (which sends
        // explicit entities on save), shows the selected-list label.
        if (getResources() != null) {
            if (organization.getRollupType() == 1) {
                selectRollUpType.setText(getResources().getString(R.string.child_lists));
            } else {
                selectRollUpType.setText(getResources().getString(R.string.selected_list));
            }
        }
        selectRollUpType.setOnClickListener(selectRollUpTypeListener);

        // Hides the host's dialog on entering the screen; showDialog is called again only when a
        // save starts.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        organizationPresident = rootView.findViewById(R.id.beneficiary_vice_president_or_team_team_lead);

        if (organization.getPresident() != null) {
            organizationPresident.setText(String.format("%s %s", organization.getPresident().getUserFirstName(), organization.getPresident().getUserLastName()));
        }
        organizationPresident.setOnClickListener(selectPresidentListener);

        organizationTitle = rootView.findViewById(R.id.beneficiary_or_team_title);
        organizationSummary = rootView.findViewById(R.id.beneficiary_or_team_purpose);

        if (organization.getOrganizationName() != null)
            organizationTitle.setText(organization.getOrganizationName());

        // Watches the title and switches the save button between enabled (alpha 1.0) and dimmed
        // (alpha 0.8).
        organizationTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: typing two spaces gives length 2 but trimmed length 0, so a snackbar
                // appears and the button dims; clearing the field dims it without a snackbar.
                if (s.length() != 0) {

                    if (organizationTitle.getText().toString().trim().length() > 0) {
                        isTitleEntered = true;
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    } else {

                        if (getView() != null) {
                            snackbar = Snackbar.make(getView(), organizationLabel + getString(R.string.title_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                        }
                        snackbar.show();
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTitleEntered = false;
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    isTitleEntered = false;
                }
            }
        });

        // The hint and spinner setup need a host activity and resources, so they run only while
        // the fragment is added.
        if (isAdded())
            organizationSummary.setHint(getString(R.string.summary));

        if (organization.getOrganizationSummary() != null)
            organizationSummary.setText(organization.getOrganizationSummary());

        selectLabelGroupSpinner = rootView.findViewById(R.id.label_group);

        if (isAdded()) {
            setupLabelGroupSpinner();
        }

        // The toolbar must be configured before the user can tap save, because its alpha of 1f is
        // what allows the first save.
        AddToolBar();
        CheckUserAllowedActions();

        return rootView;
    }

    private void setupLabelGroupSpinner() {
        // Entries are removed from the list object returned by getLabelViewModels itself, and that
        // filtered list is kept for the position lookups below.
        labelGroupViewModels = ((HomeActivity) getActivity()).getLabelViewModels();

        Iterator<LabelGroupViewModel> iter = labelGroupViewModels.iterator();

        while (iter.hasNext()) {
            LabelGroupViewModel labelGroupViewModel = iter.next();
            // Label groups with status 0 or -1 are dropped and cannot be chosen.
            if (labelGroupViewModel.getStatus() == 0 || labelGroupViewModel.getStatus() == -1)
                iter.remove();
        }

        List<String> teamTypeStringList = new ArrayList<>();

        for (int j = 0; j < labelGroupViewModels.size(); j++) {
            teamTypeStringList.add(labelGroupViewModels.get(j).getName());
        }

        // Spinner position 0 is not a label group: the listener and the setSelection calls below
        // both put model index i at spinner position i + 1.
        TeamTypeAdapter teamTypeAdapter = new TeamTypeAdapter(getContext(), R.layout.team_type_drop_down_row, R.layout.team_type_selected_view,
                teamTypeStringList);

        selectLabelGroupSpinner.setAdapter(new CustomSpinner(teamTypeAdapter,
                R.layout.spinner_default_row_team_type,
                getContext()));

        selectLabelGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                // Returning false lets the spinner still handle the touch and open its drop-down
                // after the keyboard is closed.
                return false;
            }
        });

        selectLabelGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Example: position 3 maps to labelGroupViewModels.get(2). Position 0 leaves
                // labelGroupId at its previous value.
                if (position != 0) {
                    labelGroupId = labelGroupViewModels.get(position - 1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Preselects the organization's current label group. Example: if its id matches the entry
        // at index 2, setSelection(3) is called.
        boolean defaultSelected = false;

        for (int i = 0; i < labelGroupViewModels.size(); i++) {
            if (organization.getLabelGroupId() == labelGroupViewModels.get(i).getId()) {
                defaultSelected = true;
                selectLabelGroupSpinner.setSelection(labelGroupViewModels.indexOf(labelGroupViewModels.get(i)) + 1);
            }
        }

        // Fallback: with no match, the group whose id is 1 is selected; if that is missing too,
        // the spinner stays at position 0 and labelGroupId stays 0.
        if (!defaultSelected) {
            for (int i = 0; i < labelGroupViewModels.size(); i++) {
                if (labelGroupViewModels.get(i).getId() == 1) {
                    selectLabelGroupSpinner.setSelection(labelGroupViewModels.indexOf(labelGroupViewModels.get(i)) + 1);
                }
            }
        }
    }

    private void CheckUserAllowedActions() {
        // Every action is checked, so duplicates do no harm; a null action list would throw here.
        for (AllowedAction action : organization.getAllowedActions()) {
            // action id 6 allows assigning the president
            if (action.getActionID() == 6) {
                canEditAssignVP = true;
            }
        }
    }

    /**
     * Turns the host's toolbar into the edit screen's bar: a done icon as the save button wired to
     * listener, a centered title built from organizationLabel, and a close icon that runs
     * onBackButtonPressed.
     */
    public void AddToolBar() {

        if (isAdded()) {

            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.Edit), organizationLabel));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().
                    setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().
                    setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackButtonPressed();
                        }
                    });
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editBeneficiary();
        }
    };

    /**
     * While offline, only the network dialog shows and the screen stays open. Otherwise the back
     * stack is popped only when it has entries, and the right image is reset to alpha 1 so the
     * next screen does not inherit a dimmed button.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        }
    }

    View.OnClickListener selectRollUpTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker gets this organization and the "EditOrganization" fragment type under the
            // keys shown.
            Bundle args = new Bundle();
            args.putBoolean("isFromEditOrganization", true);
            args.putString("fragmentType", "EditOrganization");
            args.putSerializable("organization", organization);

            FragmentManager ft = getActivity().getSupportFragmentManager();
            Fragment fragment = RollUpBeneficiaryFunctionOrganizationSelectionFragment.newInstance();
            fragment.setArguments(args);
            // Replacing and adding to the back stack destroys this fragment's view, so on return
            // onCreateView runs again and refills every field from the arguments.
            ft.beginTransaction().
                    setCustomAnimations(R.anim.enter, R.anim.exit,
                            R.anim.pop_enter, R.anim.pop_exit).
                    replace(R.id.frameLayoutFragmentContainer, fragment)
                    .addToBackStack(null).commit();
        }
    };

    View.OnClickListener selectPresidentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Without allowed action 6, the host's not-authorized dialog appears instead of the
            // user picker.
            if (canEditAssignVP) {
                Bundle args = new Bundle();
                args.putBoolean("isFromOrganizationFragment", true);
                args.putString("fragmentType", "EditOrganization");
                args.putString("PresidentLabel", presidentLabel);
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

    private void editBeneficiary() {
        // A title-watcher alpha of 0.8 leads to the fill-all-data dialog instead of a request.
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1f) {

            if (NetworkReceiver.getInstance().isOnline()) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                // The dialog shown just above is hidden by the request callbacks, or by
                // onDestroyView if the view goes first.
                EditOrganizationWebApi();

            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).FillAllDataDialog();
        }
    }

    public void EditOrganizationWebApi() {

        OrganizationUpdateModel organizationUpdateModel = new OrganizationUpdateModel();

        // Sends -1 when no president id was set.
        organizationUpdateModel.setPresidentUserId(organizationPID);
        organizationUpdateModel.setSummary(organizationSummary.getText().toString());
        organizationUpdateModel.setName(organizationTitle.getText().toString());
        organizationUpdateModel.setRollupType(organization.getRollupType());

        // Only rollup type 3 carries entities, copied from the static
        // RollUpTypeListFragment.rollupModels; when that list is null, an empty list is sent.
        // Other types send no entities.
        if (organization.getRollupType() == 3) {
            ArrayList<Entity> entities = new ArrayList<>();
            if (RollUpTypeListFragment.rollupModels!=null) {
                for (RollupModel rollupModel : RollUpTypeListFragment.rollupModels) {
                    // Each entity keeps the id, type and weight of its rollup model, in the list's
                    // order.
                    entities.add(new Entity(rollupModel.getEntityId(), rollupModel.getEntityType(), rollupModel.getWeight()));
                }
                organizationUpdateModel.setRollupEntities(entities);
            } else {
                organizationUpdateModel.setRollupEntities(new ArrayList<>());
            }
        }

        if (organization.getPresident() != null) {
            // Copies the displayed president name into the local organization object before the
            // request, whatever its result.
            organization.getPresident().setFullName(organizationPresident.getText().toString());
        }

        // The local organization gets the new label group id before the server answers, so it
        // stays changed even if the update fails.
        organization.setLabelGroupId(labelGroupId);
        organizationUpdateModel.setLabelGroupId(labelGroupId);

        if (isAdded()) {
            // The access token comes from the host activity's launching intent extras; a missing
            // "accessToken" extra is passed on as null. The request goes through enqueueWithRetry
            // with a count of 3.
            APIHelper.enqueueWithRetry(RestClient.getClient().updateOrganization(getActivity().getIntent().getExtras().getString("accessToken"), organizationUpdateModel), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            // Marks the org chart as changed on HomeActivity, tracks the "Edit
                            // Beneficiary" event and hides the dialog before leaving the screen.
                            HomeActivity.isOrgChartUpdated = true;
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Beneficiary", null);
                            ((HomeActivity) getActivity()).hideDialog();

                            // On success, the back stack is popped to return to the previous
                            // screen.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        isBeneficiaryEdited = true;
                    } else {
                        // Non-success responses and network failures give the same toast, and the
                        // user stays on the screen to retry.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                            Toast.makeText(getActivity(), "Unable to update organization", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        Toast.makeText(getActivity(), "Unable to update organization", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {

        // Hides any save dialog still showing when the view goes away, for example when the user
        // backs out while a request is running.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        super.onDestroyView();
    }

}
