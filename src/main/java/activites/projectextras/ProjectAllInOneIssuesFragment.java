/*
 * Hosts a four-tab pager of project issues for one team. The tabs are All, Active, Postponed and
 * Closed, and each is a ProjectIssuesFragment that gets its tab label as the "type" argument. The
 * adapter keeps each instantiated tab in allFragments at its index, and the page listener tracks
 * current_position. ActionRequired and LoadCategorFilter use both to forward activity results to
 * the visible tab. Every tab is built from team, so the arguments must carry one before the pager
 * requests a page.
 */
package activites.projectextras;

import activites.HomeActivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.AllowedAction;
import pojo.Team;
import pojo.projectextras.GeneralListDAO;
import pojo.projectextras.ProjectIssuesDAO;

import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class ProjectAllInOneIssuesFragment extends Fragment {
    DemoCollectionPagerAdapter demoCollectionPagerAdapter;
    ViewPager viewPager;
    /**
     * Stored from the arguments only; tab fragments get their teamId from team.getTeamId().
     */
    int teamId;
    private Team team;

    /**
     * Becomes true in CanCreate when an allowed action with ID 39 is found and stays true
     * afterwards.
     */
    boolean canCreateRisk = false;
    Bundle arguments;
    private Toolbar toolbar;
    android.os.Handler handler;
    Activity parentActivity;
    int current_position;
    /**
     * Holds the live tab fragment at its tab index (null when destroyed). ActionRequired and
     * LoadCategorFilter index it with current_position.
     */
    List<ProjectIssuesFragment> allFragments=new ArrayList<ProjectIssuesFragment>();

    public static ProjectAllInOneIssuesFragment newInstance() {
        return new ProjectAllInOneIssuesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_all_in_one_risks, container, false);
        arguments = getArguments();
        if (arguments != null) {
            team = (Team) arguments.getParcelable("team");
            teamId = arguments.getInt("teamId");
        }

        if (team != null) CanCreate();

        handler = new android.os.Handler();
        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
        // Built on the child fragment manager, so the issue tabs are owned by this fragment.
        demoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.pager);

        viewPager.setAdapter(demoCollectionPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("POSITION",""+position);
                // The reported position is the leftmost page shown; while a drag moves from tab 0
                // toward tab 1 it stays 0, and it also fires once the page settles.
                current_position=position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    public void onBackButtonPressed() {
        // Without a connection, back only shows the network dialog and keeps this fragment in
        // place.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if(isAdded()) ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }

        // The pop is skipped when the activity's back stack is empty.
        if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
        }

    }

    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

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

    private void CanCreate() {
        if (team != null) {
            // Returns on the first matching action; with no match canCreateRisk keeps its current
            // value.
            for (AllowedAction aa : team.getAllowedActions()) {
                if (aa.getActionID() == 39) {
                    canCreateRisk = true;
                    return;
                }
            }
        }
    }

    public void ActionRequired(ProjectIssuesDAO mDAO,String type){
        if(demoCollectionPagerAdapter!=null) {
            try {
                // A null slot means the tab was destroyed and the result is dropped; an index past
                // the end of the list throws, and the catch discards it.
                ProjectIssuesFragment mfrag = allFragments.get(current_position);
                if (mfrag != null) mfrag.mResultSecltion(mDAO, type);
            }catch (Exception ex){

            }
        }
    }

    public void LoadCategorFilter(List<GeneralListDAO> list){
        if(demoCollectionPagerAdapter!=null) {
            try {
                // Routes the category list to the current tab in the same way, with the same
                // silent drop when no tab is registered there.
                ProjectIssuesFragment mfrag = allFragments.get(current_position);
                if (mfrag != null) mfrag.LoadCategorFilter(list);
            }catch (Exception ex){

            }
        }
    }

    public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {

        public DemoCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int i) {
            // A new ProjectIssuesFragment for each call, e.g. i = 3 gives type "Closed"; unlike
            // the change-request pager, no "position" argument is added.
            ProjectIssuesFragment projectRiskFragment = new ProjectIssuesFragment();
            Bundle args = new Bundle();
            String type="";
            if(i==0) type="All";
            else if(i==1) type="Active";
            else if(i==2) type="Postponed";
            else if(i==3) type="Closed";
            args.putString("type", type);
            args.putInt("teamId", team.getTeamId());
            args.putParcelable("team", team);
            projectRiskFragment.setArguments(args);
            return projectRiskFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The item may be a restored fragment rather than one from getItem. The list is padded
            // with nulls so set() works for any index: reaching index 2 first turns [] into [null,
            // null, frag].
            Object item = super.instantiateItem(container, position);
            while (allFragments.size() <= position) allFragments.add(null);
            allFragments.set(position, (ProjectIssuesFragment) item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the slot only if it still refers to the object being destroyed, so a
            // replacement registered at the same index survives.
            if (position < allFragments.size() && allFragments.get(position) == object) allFragments.set(position, null);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Four tabs, matching the cases in getItem and getPageTitle.
            return 4;
        }

        @Override
        public int getItemPosition(Object object) {
            ProjectIssuesFragment mfrag = (ProjectIssuesFragment) object;
            // Reporting POSITION_NONE for each object makes notifyDataSetChanged destroy and
            // recreate all pages.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Same labels as the types in getItem; any other index gives an empty title.
            String title="";
            if(position==0) title="All";
            else if(position==1) title="Active";
            else if(position==2) title="Postponed";
            else if(position==3) title="Closed";
            return title;
        }
    }
}
