/*
 * Shows a team's project risks as four swipeable pages (All, Active, Postponed, Closed), each a
 * ProjectRisksFragment given its status filter, the team and its page index. onCreateView reads
 * the team from the arguments, works out the create permission, and attaches the pager adapter.
 * The page listener keeps current_position in step with the shown page. ActionRequired and
 * LoadCategorFilter pass results from the host on to the page found at that index in allFragments.
 * parentActivity is set in onAttach and cleared in onDetach, so the HomeActivity casts need the
 * fragment attached.
 */
package activites.projectextras;

import activites.HomeActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import pojo.projectextras.ProjectRiskDAO;

import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class ProjectAllInOneRiskFragment extends Fragment {

    private Toolbar toolbar;
    /**
     * Index of the page the pager last reported in onPageScrolled; starts at 0, the All page.
     */
    int current_position;
    /**
     * Set to true by CanCreate when the team allows action 39; stays false when no team argument
     * is given.
     */
    boolean canCreateRisk = false;
    DemoCollectionPagerAdapter demoCollectionPagerAdapter;
    ViewPager viewPager;
    Handler handler;
    int teamId;
    Bundle arguments;
    Activity parentActivity;
    private Team team;

    /**
     * Each entry is the page the adapter most recently created at that index. ActionRequired and
     * LoadCategorFilter look them up by current_position.
     */
    List<ProjectRisksFragment> allFragments = new ArrayList<>();


    public static ProjectAllInOneRiskFragment newInstance() {
        return new ProjectAllInOneRiskFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_all_in_one_risks, container, false);

        arguments = getArguments();

        if(arguments != null) {

            // getItem later passes this team and its id into the arguments of every page.
            team = arguments.getParcelable(ConstantsUtil.getInstance().TEAM);
            teamId = arguments.getInt(ConstantsUtil.getInstance().TEAMId);
        }

        // Permissions come from the team object, so the flag is only worked out when one was
        // passed.
        if(team != null) {
            CanCreate();
        }

        handler = new Handler();

        // parentActivity is already set here because onAttach runs before onCreateView.
        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        demoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(demoCollectionPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // This fires many times during a swipe with the index of the leftmost visible
                // page. Dragging from page 1 toward page 2 keeps current_position at 1 until page
                // 2 fills the screen.
                Log.e("POSITION", "" + i);
                current_position = i;

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return view;
    }

    public void onBackButtonPressed() {

        // When offline, the dialog is shown and nothing is popped. isAdded guards getActivity,
        // which returns null once the fragment is detached.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }

        // Pops only when the back stack has entries; with an empty stack the call does nothing.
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
        // Cleared so the activity is not held after detach; onBackButtonPressed and getActionBar
        // would then see null.
        parentActivity = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    private void CanCreate() {

        if(team != null){

            List<AllowedAction> allowedActions = team.getAllowedActions();

            // Scans every action without breaking, so a duplicate entry for 39 leaves the flag
            // true.
            for(AllowedAction action: allowedActions){

                // 39 is the "create risk" action
                if(action.getActionID() == 39){

                    canCreateRisk = true;
                }
            }

        }

    }


    /**
     * Together with POSITION_NONE in getItemPosition, this makes the pager rebuild every page.
     */
    private void notifyViewPagerDataSetChanged() {
        demoCollectionPagerAdapter.notifyDataSetChanged();

    }

    /**
     * FragmentStatePagerAdapter keeps only pages near the current one alive and saves the state of
     * the others, so getItem runs again whenever a page is recreated.
     */
    public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {

        public DemoCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            ProjectRisksFragment fragment = null;
            if (i == i) {

                fragment = new ProjectRisksFragment();
                Bundle args = new Bundle();
                String typee = "";
                // The page index picks the status filter; getPageTitle uses the same order.
                if (i == 0) {
                    typee = "All";
                } else if (i == 1) {
                    typee = "Active";
                } else if (i == 2) {
                    typee = "Postponed";
                } else if (i == 3) {
                    typee = "Closed";
                }

                args.putString("type", typee);
                args.putInt(ConstantsUtil.getInstance().TEAMId, team.getTeamId());
                args.putParcelable(ConstantsUtil.getInstance().TEAM, team);
                args.putInt("position", i);
                fragment.setArguments(args);

                // Pads the list with nulls so set works for any index. If page 2 is built first
                // into an empty list, three nulls are added and index 2 is then replaced.
                while (allFragments.size() <= i) {
                    allFragments.add(null);
                }
                allFragments.set(i, fragment);
            }
            return fragment;
        }


        @Override
        public int getItemPosition(@NonNull Object object) {

            ProjectRisksFragment fragment = (ProjectRisksFragment) object;

            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page. Each rebuild
            // goes through getItem and replaces the entry for that index in allFragments.
            return POSITION_NONE;
        }


        @Override
        public int getCount() {

            // Fixed at four, one page per status label below.
            return 4;
        }


        @Override
        public CharSequence getPageTitle(int position) {


            if (position == 0)
                return "All";
            else if (position == 1)
                return "Active";
            else if (position == 2)
                return "Postponed";
            else if (position == 3)
                return "Closed";
            else
                return "";
        }

    }

    /**
     * Sends the result to the page at current_position. A null entry (page not built yet) is
     * skipped, and any exception, such as an index past the list's end, is caught and ignored.
     */
    public void ActionRequired(ProjectRiskDAO obj, String type) {


        if (demoCollectionPagerAdapter != null) {

            try {
                ProjectRisksFragment fragment = allFragments.get(current_position);
                if (fragment != null)
                    fragment.mResultSecltion(obj, type);

            } catch (Exception e) {
            }
        }

    }


    /**
     * Hands the category list to the current page in the same way as ActionRequired, with the same
     * null check and caught exceptions.
     */
    public void LoadCategorFilter(List<GeneralListDAO> allProjectRisksInCategory) {

        if (demoCollectionPagerAdapter != null) {

            try {
                ProjectRisksFragment fragment = allFragments.get(current_position);
                if (fragment != null)
                    fragment.LoadCategorFilter(allProjectRisksInCategory);

            } catch (Exception e) {
            }
        }

    }
}
