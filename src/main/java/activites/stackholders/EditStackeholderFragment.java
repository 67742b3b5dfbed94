/*
 * Edits an existing stakeholder passed in as the "StackholderObj" parcelable, prefilling owner,
 * role and description from it. As on the add screen, an owner flag and a role flag set the
 * toolbar done icon's alpha to 1 or 0.8. The done click reads that alpha to choose between sending
 * the update and showing the fill-all-data dialog. When any HTTP response arrives, a returned body
 * is written into the arguments of the fragment tagged "StackeholderDetails", and the screen pops
 * back. A transport failure only hides the dialog.
 */
package activites.stackholders;

import activites.HomeActivity;
import activites.UserSelectionFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garnorix.engpro.R;

import pojo.StackHolder;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

public class EditStackeholderFragment extends Fragment {
    /**
     * Static, shared by all instances and separate from the add screen's flags. Both start true
     * because the form opens filled in. Both are recomputed in onCreateView.
     */
    public static boolean isOwnerSelected = true;
    public static boolean isRoleAdded = true;
    public TextView projectOwner;
    public String projectOwnerText;
    /**
     * Once arguments are read, this holds the existing stakeholder's user id. Nothing in this
     * class changes it afterwards, so an update sends that id unless it is assigned through its
     * public access.
     */
    public int projectTLID = -1;
    private CustomEditText userRole;
    private CustomEditText description;
    private String addHolderLable;
    private String projectOwnerLable;
    private Bundle recivedBundle;
    private StackHolder stackHolder;
    private int projectId;

    public static EditStackeholderFragment newInstance() {
        return new EditStackeholderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_edit_stackeholder, container, false);

        projectOwner = rootView.findViewById(R.id.tv_project_owner);
        userRole = rootView.findViewById(R.id.edit_stackholder_role);
        description = rootView.findViewById(R.id.edit_stackholder_desc);
        // When arguments exist they must carry "StackholderObj", because its fields are read
        // without a null check.
        if ((recivedBundle = getArguments()) != null) {
            addHolderLable = getString(R.string.Edit) + " " + recivedBundle.getString("Stackholder");
            projectId = recivedBundle.getInt("teamId");
            projectOwnerLable = recivedBundle.getString("functionLabel");
            // Overwritten a few lines below with the stakeholder's user name, which is the text
            // that stays shown.
            projectOwner.setText(projectOwnerLable);
            stackHolder = recivedBundle.getParcelable("StackholderObj");
            userRole.setText(stackHolder.getRole());
            description.setText(stackHolder.getDescription());
            // Copying the current user id means that submitting without choosing a new owner sends
            // the same owner back.
            this.projectTLID = stackHolder.getUserID();
            projectOwner.setText(stackHolder.getUser());
        }
        AddToolBar();
        // Unlike on the add screen, the owner check runs after the prefill, so an existing
        // stakeholder with a user name starts as selected.
        if(projectOwner.getText().length()>0){
            isOwnerSelected=true;
        }else {
            isOwnerSelected=false;
        }
        // An empty prefilled role leaves the done icon dimmed until text is typed.
        isRoleAdded = userRole.getText().length() > 0;
        if (isOwnerSelected && isRoleAdded) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
        }
        // Registered after the prefill, so setting the role text above does not run this watcher;
        // the flags for the prefilled state come from the checks just above.
        userRole.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    isRoleAdded = true;
                } else {
                    isRoleAdded = false;
                }
                if (isOwnerSelected && isRoleAdded) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        projectOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditStackeholderFragment.this.isAdded()) {
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromTeamFragment", true);
                    // Tells the selection screen which form opened it; the add screen sends
                    // "AddStackHolder" instead.
                    bundle.putString("fragmentType", "EditStackeHolder");
                    bundle.putString("functionOwnerLabel", projectOwnerLable);
                    final Fragment fragment = UserSelectionFragment.newInstance();
                    fragment.setArguments(bundle);
                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
                }
            }
        });

        return rootView;
    }

    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(addHolderLable);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Alpha 1 is only reached through the flag checks, so this comparison is the
                    // form's validity test.
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1f) {
                        ((HomeActivity) getActivity()).showDialog();
                        updateProjectStackHolder();
                    } else {
                        ((HomeActivity) getActivity()).FillAllDataDialog();
                    }
                }
            });
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EditStackeholderFragment.this.isAdded()) {
                        EditStackeholderFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    // Calling update stackholder
    private void updateProjectStackHolder() {
        // The stakeholder id and project id come from the original object rather than from the
        // "teamId" argument. Owner, description and role come from the current form.
        final Call<StackHolder> response = RestClient.getClient().updateProjectStackholder(getActivity().getIntent().getExtras().getString("accessToken"), stackHolder.getStakeholderID(), projectTLID, stackHolder.getProjectID(), description.getText().toString(), userRole.getText().toString());
        response.enqueue(new Callback<StackHolder>() {
            @Override
            public void onResponse(Call<StackHolder> call, Response<StackHolder> response) {
                // Any HTTP response, even an error status, closes the screen. Only a non-null body
                // updates the details screen's arguments.
                if (EditStackeholderFragment.this.isAdded()) {
                    final StackHolderDetailsFragment stackHoldersFragment = (StackHolderDetailsFragment) EditStackeholderFragment.this.getActivity().getSupportFragmentManager().findFragmentByTag("StackeholderDetails");
                    if (stackHoldersFragment != null && response.body() != null) {
                        // Changes the details fragment's arguments in place, so its
                        // "StackholderObj" entry holds the server's updated object when the back
                        // stack returns to it.
                        stackHoldersFragment.getArguments().putParcelable("StackholderObj", response.body());
                    }
                    ((HomeActivity) getActivity()).hideDialog();
                    EditStackeholderFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<StackHolder> call, Throwable t) {
                // On failure the form stays open with its input, so the user can submit again.
                if (EditStackeholderFragment.this.isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
}
