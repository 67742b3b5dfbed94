/*
 * Lists a team's project states and marks the currently selected one. onCreateView first sets up
 * the HomeActivity toolbar, then reads the states, selected state, team id, bind flag and team
 * from the arguments. It checks the entry whose id matches the selection and hands the list to
 * AllProjectStatesAdapter in a vertical RecyclerView.
 */
package activites.projects;

import activites.HomeActivity;

import adapters.project.AllProjectStatesAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.State;
import pojo.Team;

import utils.ConstantsUtil;

public class AddProjectStateFragment extends Fragment {

    private State selectedState;
    private ArrayList<State> states;
    private RecyclerView projectStatesRecycle;
    private int teamId;
    private boolean canBindState;
    private Team team;

    /**
     * Shows only the title, hiding the centre text, overflow button and right image. Back
     * navigation pops the activity's back stack. The host must be a HomeActivity.
     */
    private void addToolbar(){

        ((HomeActivity)getActivity()).getToolbar().setTitle(getString(R.string.states));
        ((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.GONE);

        ((HomeActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

    }

    public AddProjectStateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        addToolbar();
        View view = inflater.inflate(R.layout.fragment_add_project_state, container, false);

        projectStatesRecycle = view.findViewById(R.id.rc_project_state);

        // Every value comes from the arguments under ConstantsUtil keys, so the fragment expects
        // arguments to be set before it is shown.
        states = getArguments().getParcelableArrayList(ConstantsUtil.getInstance().TEAMSTATES);
        selectedState = getArguments().getParcelable(ConstantsUtil.getInstance().TEAMSTATE);
        teamId = getArguments().getInt(ConstantsUtil.getInstance().TEAMId);
        canBindState = getArguments().getBoolean(ConstantsUtil.getInstance().CANBINDSTATE);
        team = getArguments().getParcelable(ConstantsUtil.getInstance().TEAM);

        // Without a states list no adapter is attached and the list stays empty.
        if(states != null) {

            // Checks the first state with the selected id and stops; other items keep their own
            // check flag. With ids 3, 5, 7 and selection 5, only index 1 is checked.
            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getStateId() == selectedState.getStateId()) {
                    states.get(i).setCheck(true);
                    break;
                }
            }

            // The team id, bind permission and team go to the adapter, which handles the rows.
            AllProjectStatesAdapter allProjectStateAdapter = new AllProjectStatesAdapter(states,teamId,canBindState,team);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());

            projectStatesRecycle.setLayoutManager(manager);

            projectStatesRecycle.setAdapter(allProjectStateAdapter);
        }



        return view;
    }



}
