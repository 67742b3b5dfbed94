/*
 * Shows a list of roll-up options in a RecyclerView and records the option the user picks for an
 * organization, a beneficiary or a team, in either an add flow or an edit flow. onCreateView reads
 * the arguments once to pick the flow. initializeAdapter then builds options whose preselected
 * entry matches the current roll-up type, and passes them to the adapter with this fragment as the
 * callback. The adapter reports picks through onCheckBoxSelect. In edit flows it writes the type
 * onto the object taken from the arguments. In add flows it writes into static fields of
 * AddBeneficiaryFragment or AddTeamFragment.
 */
package activites;

import activites.beneficiary.AddBeneficiaryFragment;
import activites.projects.AddTeamFragment;

import adapters.RollUpBeneficiaryFunctionSelectionAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Beneficiary;
import pojo.Organization;
import pojo.RollUp;
import pojo.Team;

import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class RollUpBeneficiaryFunctionOrganizationSelectionFragment extends Fragment implements RollUpBeneficiaryFunctionSelectionAdapter.OnCheckBoxSelect {
    Activity parentActivity;
    Organization organization;
    Beneficiary beneficiary;
    Team team;
    public RecyclerView searchRecyclerView;
    Handler handler;
    RollUpBeneficiaryFunctionSelectionAdapter adapter;
    Bundle arguments;
    private Toolbar toolbar;
    /**
     * Cached root view. onCreateView builds it only while this is null, so the arguments are read
     * and the adapter is built once per fragment instance; later calls only reapply the toolbar.
     */
    View view;
    /**
     * Set only from the fragmentType argument. In add flows there is no object to write to, so
     * these flags send both list building and selection to the static fields.
     */
    Boolean isFromAddBeneficiary=false, isFromAddTeam = false;

    public static RollUpBeneficiaryFunctionOrganizationSelectionFragment newInstance() {
        return new RollUpBeneficiaryFunctionOrganizationSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            arguments = getArguments();
            if (arguments != null) {
                // When an organization is passed, the beneficiary checks below are skipped and the
                // organization branches win in initializeAdapter.
                organization = (Organization) arguments.getSerializable("organization");
            }

            if (organization == null) {//if fragment is loaded from a beneficiary fragment
                // Without an organization, a fragmentType argument is expected. Values other than
                // the four names checked here leave every flag false and every object null.
                if (getArguments().getString("fragmentType").equals("AddBeneficiary")) {
                    isFromAddBeneficiary = true;
                } else if (getArguments().getString("fragmentType").equals("EditBeneficiary")) {
                    beneficiary = arguments.getParcelable("Beneficiary");
                }
            }

            // beneficiary is read only for EditBeneficiary, and isFromAddBeneficiary is set only
            // for AddBeneficiary, so this condition holds in every flow. The team checks therefore
            // compare fragmentType again, and they can only match the two team values.
            if (beneficiary == null || isFromAddBeneficiary == false) {//if fragment is loaded from a team fragment
                if (getArguments().getString("fragmentType").equals("AddTeam")) {
                    isFromAddTeam = true;
                } else if (getArguments().getString("fragmentType").equals("EditTeam")) {
                    team = arguments.getParcelable("team");
                }

            }

            handler = new Handler();
            view = inflater.inflate(R.layout.fragment_roll_up_selection, container, false);
            //initialize the search view
            searchRecyclerView = (RecyclerView) view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);

            LinearLayoutManager rLayoutManager = new LinearLayoutManager(parentActivity);
            searchRecyclerView.setLayoutManager(rLayoutManager);
            searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls (dy > 0) hide the soft keyboard; upward scrolls leave
                    // it as it is.
                    if (dy > 0)
                        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            });
            // Runs after the flow fields above are set, because initializeAdapter chooses its
            // options from them.
            initializeAdapter();
            AddToolBar();
            return view;
        }else {
            AddToolBar();
            return view;
        }
    }

    /**
     * Each RollUp carries a label string, a flag and a type code. In every branch exactly one
     * entry's flag is true: the one whose code matches the current roll-up type.
     */
    private void initializeAdapter() {
        ArrayList<RollUp> rollUpArrayList = new ArrayList<>();
        if (organization != null) {
            // Organizations get only child lists (1) and selected list (3). A rollupType of 1
            // preselects child lists, and any other value, for example 0, preselects selected
            // list.
            if (organization.getRollupType() == 1) {
                rollUpArrayList.add(new RollUp(getString(R.string.child_lists), true, 1));
                rollUpArrayList.add(new RollUp(getString(R.string.selected_list), false, 3));
            } else {
                rollUpArrayList.add(new RollUp(getString(R.string.child_lists), false, 1));
                rollUpArrayList.add(new RollUp(getString(R.string.selected_list), true, 3));
            }
        } else if (beneficiary != null || isFromAddBeneficiary != false) {
            //same for add and edit fragment for beneficiary.
            rollUpArrayList.add(new RollUp(getString(R.string.current_list), true, 0));

        } else if (team != null || isFromAddTeam != false) {
            // Team flows offer all four codes 0 to 3 in a fixed order. The add flow reads the
            // static teamRollUpType. For example, a value of 2 checks only current-and-child
            // lists. A value outside 0 to 3 matches no branch and leaves the list empty.
            if (isFromAddTeam) {
                if (AddTeamFragment.teamRollUpType == 0) {
                    rollUpArrayList.add(new RollUp(getString(R.string.current_list), true, 0));
                    rollUpArrayList.add(new RollUp(getString(R.string.child_lists), false, 1));
                    rollUpArrayList.add(new RollUp(getString(R.string.current_and_child_lists), false, 2));
                    rollUpArrayList.add(new RollUp(getString(R.string.selected_list), false, 3));
                } else if (AddTeamFragment.teamRollUpType == 1) {
                    rollUpArrayList.add(new RollUp(getString(R.string.current_list), false, 0));
                    rollUpArrayList.add(new RollUp(getString(R.string.child_lists), true, 1));
                    rollUpArrayList.add(new RollUp(getString(R.string.current_and_child_lists), false, 2));
                    rollUpArrayList.add(new RollUp(getString(R.string.selected_list), false, 3));
                } else if (AddTeamFragment.teamRollUpType == 2) {
                    rollUpArrayList.add(new RollUp(getString(R.string.current_list), false, 0));
                    rollUpArrayList.add(new RollUp(getString(R.string.child_lists), false, 1));
                    rollUpArrayList.add(new RollUp(getString(R.string.current_and_child_lists), true, 2));
                    rollUpArrayList.add(new RollUp(getString(R.string.selected_list), false, 3));
                } else if (AddTeamFragment.teamRollUpType == 3) {
                    rollUpArrayList.add(new RollUp(getString(R.string.current_list), false, 0));
                    rollUpArrayList.add(new RollUp(getString(R.string.child_lists), false, 1));
                    rollUpArrayList.add(new RollUp(getString(R.string.current_and_child_lists), false, 2));
                    rollUpArrayList.add(new RollUp(getString(R.string.selected_list), true, 3));
                }
            } else {
                //same for teams.
                if (team.getRollupType() == 0) {
                    // Same four options as the add flow, but the current type comes from the team
                    // read from the arguments.
                    rollUpArrayList.add(new RollUp(getString(R.string.current_list), true, 0));
                    rollUpArrayList.add(new RollUp(getString(R.string.child_lists), false, 1));
                    rollUpArrayList.add(new RollUp(getString(R.string.current_and_child_lists), false, 2));
                    rollUpArrayList.add(new RollUp(getString(R.string.selected_list), false, 3));
                } else if (team.getRollupType() == 1) {
                    rollUpArrayList.add(new RollUp(getString(R.string.current_list), false, 0));
                    rollUpArrayList.add(new RollUp(getString(R.string.child_lists), true, 1));
                    rollUpArrayList.add(new RollUp(getString(R.string.current_and_child_lists), false, 2));
                    rollUpArrayList.add(new RollUp(getString(R.string.selected_list), false, 3));
                } else if (team.getRollupType() == 2) {
                    rollUpArrayList.add(new RollUp(getString(R.string.current_list), false, 0));
                    rollUpArrayList.add(new RollUp(getString(R.string.child_lists), false, 1));
                    rollUpArrayList.add(new RollUp(getString(R.string.current_and_child_lists), true, 2));
                    rollUpArrayList.add(new RollUp(getString(R.string.selected_list), false, 3));
                } else if (team.getRollupType() == 3) {
                    rollUpArrayList.add(new RollUp(getString(R.string.current_list), false, 0));
                    rollUpArrayList.add(new RollUp(getString(R.string.child_lists), false, 1));
                    rollUpArrayList.add(new RollUp(getString(R.string.current_and_child_lists), false, 2));
                    rollUpArrayList.add(new RollUp(getString(R.string.selected_list), true, 3));
                }
            }
        }
        searchRecyclerView.setVisibility(View.VISIBLE);
        // The adapter receives an id and a kind code: the organization id with 0, the beneficiary
        // id (or -1 when adding) with 1, and the team id (or -1 when adding) with 2. The
        // beneficiary or team object is passed only in edit flows.
        if (organization != null)
            adapter = new RollUpBeneficiaryFunctionSelectionAdapter(rollUpArrayList, parentActivity, this, organization.getOrganizationId(), 0, null, null);
        else if (beneficiary != null || isFromAddBeneficiary != false) {
            if (isFromAddBeneficiary) {
                adapter = new RollUpBeneficiaryFunctionSelectionAdapter(rollUpArrayList, parentActivity, this, -1, 1, null, null);
                // preventUncheck is set on both beneficiary adapters, whose list holds only the
                // current-list option.
                adapter.preventUncheck = true;
            } else {
                adapter = new RollUpBeneficiaryFunctionSelectionAdapter(rollUpArrayList, parentActivity, this, beneficiary.getBeneficiaryId(), 1, beneficiary, null);
                adapter.preventUncheck = true;
            }

        } else {
            if (isFromAddTeam) {
                adapter = new RollUpBeneficiaryFunctionSelectionAdapter(rollUpArrayList, parentActivity, this, -1, 2, null, null);
            } else {
                adapter = new RollUpBeneficiaryFunctionSelectionAdapter(rollUpArrayList, parentActivity, this, team.getTeamId(), 2, null, team);
            }

        }
        searchRecyclerView.setAdapter(adapter);
    }

    /**
     * Runs on every onCreateView, including when the cached view is reused, so the title, back
     * icon, hidden centre text, cleared right image and locked end drawer are reapplied each time.
     * The casts require the host to be HomeActivity.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            // The toolbar id comes from com.valrelia.R, not from the app's own R imported above.
            toolbar = parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            if (parentActivity != null)
                getActionBar().setTitle(getString(R.string.roll_up_measure_label));
            toolbar.setNavigationIcon(((HomeActivity) (getActivity())).getDrawableCustom(R.drawable.ic_back));

        }
        ((HomeActivity) (getActivity())).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) (getActivity())).getToolbarRightImageView().setImageDrawable(null);
        ((HomeActivity) (getActivity())).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

        // Taps on the back icon go through onBackButtonPressed, so they follow its network check.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }


    /**
     * When offline, this shows the network dialog only while the fragment is added, and pops
     * nothing. When online, it clears the title even if the back stack is empty, then pops one
     * entry and closes the keyboard only when an entry exists.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) (getActivity())).NetworkUnavailableDialog();
        } else {
            getActionBar().setTitle(null);
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        }
    }

    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attach runs before onCreateView, so the layout manager, the keyboard helper and the
        // toolbar lookup all receive this activity.
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Adapter callback. The checks run in this order: add beneficiary, beneficiary, add team,
     * team, and organization last, which is the reverse of initializeAdapter, where organization
     * is tested first. For example, in the edit-team flow, picking code 3 only calls
     * team.setRollupType(3); nothing else is saved here.
     */
    @Override
    public void onCheckBoxSelect(RollUp selectedRollUp) {
        if (isFromAddBeneficiary) {
            AddBeneficiaryFragment.beneficiaryRollUpType = selectedRollUp.getType();
        } else if (beneficiary != null) {
            beneficiary.setRollupType(selectedRollUp.getType());
        } else if (isFromAddTeam) {
            AddTeamFragment.teamRollUpType = selectedRollUp.getType();
        } else if (team != null) {
            team.setRollupType(selectedRollUp.getType());
        } else {
            organization.setRollupType(selectedRollUp.getType());
        }
    }
}
