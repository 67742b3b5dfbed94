/*
 * Lets the user pick one or several external users from a list and writes the choice into the
 * sprint-close or project-close object passed in the arguments, then leaves the screen.
 * onCreateView inflates the layout and binds usersList. onActivityCreated then sets up the toolbar
 * and builds the adapter from the arguments, with the list filtered and earlier choices
 * pre-selected. The adapter reports each selection through the listener callbacks, which store it
 * in fields. The toolbar's done button reads those fields, copies them into the close object and
 * pops the back stack.
 */
package activites.keypoint;

import activites.HomeActivity;

import adapters.keypoint.SelectSendToUserAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.CloseProject;
import pojo.CloseSprint;
import pojo.ExternalUser;
import pojo.Team;

public class SelectUsersFragment extends Fragment implements SelectSendToUserAdapter.UserSelectionListener {
    @BindView(R.id.rc_user_list)
    RecyclerView usersList;

    /**
     * Last user reported by onSingleUserSelection; stays null until the adapter reports one, which
     * is what the done button checks in customer mode.
     */
    private ExternalUser externalUser;

    private ArrayList<ExternalUser> externalUsers;
    private CloseSprint closeSprint;
    private CloseProject closeProject;
    /**
     * Last list reported by onMultipleUsersSelection, stored as given without copying.
     */
    private ArrayList<ExternalUser> selectedMultiple;
    private Bundle argsRecevied;

    /**
     * Taken from the "userSelectionType" argument; getInt yields 0 when the key is absent, which
     * matches none of the constants below and so follows the non-customer paths.
     */
    private int selectionType;
    public static int SINGLE_SELECTION = 1;
    public static int MULTIPLE_SELECTION = 2;
    /**
     * Value 3 limits the list to authorized signatories and makes the done button require a pick
     * before saving.
     */
    public static int CUSTOMER_SINGLE_SELECTION = 3;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        usersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        argsRecevied = getArguments();
        // The done listener reads selectionType only when clicked, so it sees the value assigned
        // just below even though it is registered first.
        addToolBar();
        if (argsRecevied != null) {
            Team team = argsRecevied.getParcelable("team");
            closeSprint = argsRecevied.getParcelable("closeSprint");
            closeProject = argsRecevied.getParcelable("closeProject");
            externalUsers = argsRecevied.getParcelableArrayList("externalUserList");
            selectionType = argsRecevied.getInt("userSelectionType");
            // With CUSTOMER_SINGLE_SELECTION and five users of whom two are authorized
            // signatories, the adapter receives only those two.
            SelectSendToUserAdapter adapter = new SelectSendToUserAdapter(filterUsers(externalUsers, selectionType), selectionType, SelectUsersFragment.this);
            if (selectionType == MULTIPLE_SELECTION) {
                // Pre-checks the ids that processCcIds returns for the sprint's current CC value.
                adapter.setDefaltSelectedItems(closeSprint.processCcIds(closeSprint.getCc()));
            } else {
                if (closeSprint != null) {
                    adapter.setDefaltSelectedItems(closeSprint.getSelectedSendToId());
                } else if (closeProject != null) {
                    // A project has a single signatory id, so it is wrapped in a one-element list
                    // to fit the same setter.
                    ArrayList<Integer> list = new ArrayList<>();
                    list.add(closeProject.getAuthrizedSignitoryId());
                    adapter.setDefaltSelectedItems(list);
                }
            }
            usersList.setAdapter(adapter);
        }
    }


    /**
     * Returns a new filtered list for customer selection, the same list instance for every other
     * type, and an empty list for null input, so the adapter never receives null.
     */
    private ArrayList<ExternalUser> filterUsers(ArrayList<ExternalUser> externalUsers, int selectionType) {
        ArrayList<ExternalUser> companyCustomers = new ArrayList<>();
        if (externalUsers != null) {
            if (selectionType == CUSTOMER_SINGLE_SELECTION) {

                for (int i = 0; i < externalUsers.size(); i++) {
                    if (externalUsers.get(i).isAuthorizedSignatory()) {

                        companyCustomers.add(externalUsers.get(i));
                    }
                }
                return companyCustomers;
            } else {
                return externalUsers;
            }
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_select_users, container, false);
        // Assigns usersList, which onActivityCreated depends on, since it runs after this method.
        ButterKnife.bind(this, v);
        return v;
    }


    private void addToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Select Signatory");
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));

            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionType == CUSTOMER_SINGLE_SELECTION) {
                        if (externalUser == null) {
                            Toast.makeText(getActivity(), "Please select Signatory", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // When both a sprint and a project were passed, only the sprint is
                        // updated.
                        if (closeSprint != null) {
                            closeSprint.setSendToUserName(externalUser.getUserFullName());
                            closeSprint.setSendToId(externalUser.getUserId());
                        } else if (closeProject != null) {
                            closeProject.setAuthrizedSignitory(externalUser.getUserFullName());
                            closeProject.setAuthrizedSignitoryId(externalUser.getUserId());

                        }
                        if (isAdded()) {
                            // Leaves the screen only after the selection has been copied into the
                            // close object.
                            getActivity().getSupportFragmentManager().popBackStack();

                        }

                    } else {
                        // Every other selection type stores the multiple selection as the sprint's
                        // CC list when a sprint was passed. This is null if the adapter never
                        // reported a selection.
                        if (closeSprint != null) {
                            closeSprint.setCc(selectedMultiple);
                        }
                        if (isAdded()) {
                            getActivity().getSupportFragmentManager().popBackStack();

                        }

                    }

                }
            });
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();

                    }
                }
            });
        }

    }

    @Override
    public void onSingleUserSelection(ExternalUser externalUser) {
        // Each call replaces the previous pick, so only the most recent single selection is saved.
        this.externalUser = externalUser;
    }

    @Override
    public void onMultipleUsersSelection(ArrayList<ExternalUser> selectedUsers) {
        selectedMultiple = selectedUsers;
    }
}
