/*
 * Lists the members of one team, with the organization owner added as the first row, and lets
 * permitted users open the invite screen. onCreateView reads the team data from the arguments and
 * sets canCreateTeamMember from the team's allowed actions. It then builds the list and loads the
 * members from the server; pull-to-refresh repeats that load. The menu shows or hides its add item
 * from the same flag, and tapping that item opens InviteExternalUserFragment for the team.
 */
package activites;

import adapters.assignExternalUser.AllAssignedUsersAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.ExternalUser;
import pojo.Team;
import pojo.User;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.GarnoRixSharedPreferencesManager;

public class AssignExternalUserFragment extends Fragment {

    private RecyclerView assignedUserRecycleview;
    private AllAssignedUsersAdapter allAssignedUsersAdapter;
    private int teamId;
    private String teamName;
    private CustomTextView noTeamMemberLable, projectNameTextView;
    SwipeRefreshLayout swipeRefreshLayout;
    private GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    private LinearLayout noTeamMembersLayout;
    /**
     * Owner shown as the first list entry; read from the 'organizationOwner' argument.
     */
    private User teamOwner;
    /**
     * True once any allowed action has ID 27; it decides both whether the add item is visible and
     * whether tapping it opens the invite screen.
     */
    private boolean canCreateTeamMember;
    private Team team;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requests the options menu so onCreateOptionsMenu runs. canCreateTeamMember is set from
        // the arguments below, before the view is built.
        setHasOptionsMenu(true);
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            teamId = bundle.getInt("teamId");
            teamName = bundle.getString("teamName");
            teamOwner = bundle.getParcelable("organizationOwner");

            // Expects a 'team' Parcelable; the cast requires its allowed actions to be an
            // ArrayList at runtime.
            team = bundle.getParcelable("team");
            ArrayList<AllowedAction> allowedActionArrayList = (ArrayList<AllowedAction>) team.getAllowedActions();
            checkAllowedActions(allowedActionArrayList);

        }
        View root = inflater.inflate(R.layout.fragment_assign_external_user, container, false);
        assignedUserRecycleview = (RecyclerView) root.findViewById(R.id.rc_assigned_users);
        noTeamMembersLayout = (LinearLayout) root.findViewById(R.id.add_new_team_member_demo_view);
        noTeamMemberLable = (CustomTextView) root.findViewById(R.id.no_team_member_label_text_view);
        projectNameTextView = (CustomTextView) root.findViewById(R.id.tv_project_name);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_to_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProjectSharedMembers(teamId);
            }
        });
        projectNameTextView.setText(teamName);
        assignedUserRecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty and is filled when getProjectSharedMembers answers.
        allAssignedUsersAdapter = new AllAssignedUsersAdapter(teamId, teamOwner,
                getActivity().getSupportFragmentManager());
        assignedUserRecycleview.setAdapter(allAssignedUsersAdapter);
        ((HomeActivity)getActivity()).getSupportActionBar().setTitle("Team Member");
        ((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        AddToolBarPart();
        getProjectSharedMembers(teamId);
        return root;
    }

    /**
     * Only ever sets the flag to true and never clears it, so calling this again with a list that
     * lacks 27 keeps an earlier true.
     */
    public void checkAllowedActions(ArrayList<AllowedAction> allowedActionArrayList) {
        for (AllowedAction action : allowedActionArrayList) {

            // 27: action that allows adding team members
            if (action.getActionID() == 27) {
                canCreateTeamMember = true;
            }
        }
    }

    /**
     * Shows the blocking progress dialog only when pull-to-refresh did not start the load, since
     * that gesture already shows its own spinner. The access token comes from the host activity's
     * launch intent extras.
     */
    public void getProjectSharedMembers(int teamId) {
        if (!swipeRefreshLayout.isRefreshing()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        RestClient.getClient().getProjectSharedMembers(((HomeActivity) getActivity()).getIntent().getExtras().getString("accessToken"), teamId, false, false).
                enqueue(new Callback<ArrayList<ExternalUser>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ExternalUser>> call, Response<ArrayList<ExternalUser>> response) {
                        if (!isAdded()) {
                            return;
                        }
                        // A response or a failure both end the refresh spinner and hide the
                        // dialog, so neither indicator is left showing.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (response.isSuccessful()) {
                            // On success the owner row goes in at index 0 so it heads the list,
                            // then the whole list is handed to the adapter.
                            response.body().add(0, generateOwnerRecord(teamOwner));
                            allAssignedUsersAdapter.setExternalUsers(response.body());
                            if (response.body().size() == 0) {

                                noTeamMembersLayout.setVisibility(View.VISIBLE);
                                noTeamMemberLable.setText("No Team Members");


                            } else {

                                noTeamMembersLayout.setVisibility(View.GONE);

                            }
                        }
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ExternalUser>> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        ((HomeActivity) getActivity()).hideDialog();

                    }
                });
    }

    private ExternalUser generateOwnerRecord(User organizationOwner) {
        ExternalUser externalUserClazz = new ExternalUser();
        externalUserClazz.setOwner(true);
        externalUserClazz.setUserType(1);
        externalUserClazz.setUserFullName(String.format("%s %s", organizationOwner.getUserFirstName(), organizationOwner.getUserLastName()));
        externalUserClazz.setMemberRole("Project Manager");
        externalUserClazz.setUserProfilePictureUrl(!organizationOwner.getUserProfilePictureUrl().isEmpty() ?
                organizationOwner.getUserProfilePictureUrl() : "https://");
        return externalUserClazz;
    }

    /**
     * Hides the host's center title, right image, overflow and hierarchy buttons. Makes the
     * toolbar navigation pop the back stack while the fragment is attached.
     */
    public void AddToolBarPart() {
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Builds ten sample users with IDs 1 to 10. Even loop indexes get user type 2 and odd ones
     * type 1, so i = 3 gives ID 4 and type 1. Each user has seven checked permissions with IDs 1
     * to 7, each named "Permission n", with an Ar name built from a fixed prefix and n.
     */
    private ArrayList<ExternalUser> generateTempObjects() {
        ArrayList<ExternalUser> users = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ExternalUser user = new ExternalUser();

            if (i % 2 == 1) {

                user.setUserType(1);
            } else {
                user.setUserType(2);
            }
            ArrayList<ExternalUser.Permission> permissionList = new ArrayList<>();
            for (int j = 0; j < 7; j++) {

                ExternalUser.Permission permission = new ExternalUser.Permission();
                permission.setIsChecked(true);
                permission.setPermissionId(j + 1);
                permission.setPermissionName("Permission " + (j + 1));
                permission.setPermissionNameAr("\u0635\u0644\u0627\u062d\u064a\u0629 " + (j + 1));

                permissionList.add(permission);

            }


            user.setPermissions(permissionList);
            user.setUserProfilePictureUrl("https://qph.fs.quoracdn.net/main-qimg-305be0c3291e837dcbbd0615616dbfbe");

            user.setUserId(i + 1);
            user.setUserFullName("Sample User " + i);
            user.setUserEmail("user@example.com");
            users.add(user);
        }
        return users;
    }


    /**
     * Shows the add item only when the user may add team members.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.assign_external_user_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_add);
        if (canCreateTeamMember) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The flag is checked again on tap. Allowed users get InviteExternalUserFragment on the back
     * stack with the team ID; others get the not-authorized dialog. super is called for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            if (canCreateTeamMember) {
                Bundle bundle = new Bundle();
                bundle.putInt("teamId", teamId);
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new InviteExternalUserFragment(), bundle);
            } else {
                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }

        }
        return super.onOptionsItemSelected(item);
    }
}
