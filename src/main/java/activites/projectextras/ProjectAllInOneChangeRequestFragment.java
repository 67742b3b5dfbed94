/*
 * Hosts a four-tab pager of change requests for one team. The tabs are All, Open, Approved and
 * Rejected, and each is a ProjectChangeSetFragment that gets its tab label as the "type" argument.
 * The pager adapter records each live tab fragment in allFragments by index, and a page listener
 * keeps current_position in step with scrolling. ActionRequired and LoadCategorFilter use both to
 * pass results from the activity to the tab in view. getItem reads team for every tab, so a team
 * must be present in the arguments before the pager builds its first page.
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
import pojo.projectextras.ProjectChangeSetDAO;

import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class ProjectAllInOneChangeRequestFragment extends Fragment {
    ProjectAllInOneChangeRequestFragment.DemoCollectionPagerAdapter demoCollectionPagerAdapter;
    ViewPager viewPager;
    /**
     * Read from the arguments, but tabs take their teamId from team.getTeamId() instead.
     */
    int teamId;
    private Team team;

    /**
     * Set to true by CanCreate when the team's allowed actions include ID 39; nothing here resets
     * it.
     */
    boolean canCreateRisk = false;
    Bundle arguments;
    private Toolbar toolbar;
    android.os.Handler handler;
    Activity parentActivity;
    int current_position;
    /**
     * The live tab fragment for each pager position is kept here. ActionRequired and
     * LoadCategorFilter index it with current_position.
     */
    List<ProjectChangeSetFragment> allFragments = new ArrayList<ProjectChangeSetFragment>();

    public static ProjectAllInOneChangeRequestFragment newInstance() {
        return new ProjectAllInOneChangeRequestFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_all_in_one_changerequest, container, false);
        arguments = getArguments();
        if (arguments != null) {
            team = (Team) arguments.getParcelable("team");
            teamId = arguments.getInt("teamId");
        }

        if (team != null) CanCreate();

        handler = new android.os.Handler();
        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
        // Uses the child fragment manager, so the tab fragments belong to this fragment and not to
        // the activity.
        demoCollectionPagerAdapter = new ProjectAllInOneChangeRequestFragment.DemoCollectionPagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.pager);

        viewPager.setAdapter(demoCollectionPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("POSITION", "" + position);
                // onPageScrolled reports the leftmost visible page, so while a drag goes from tab
                // 1 toward tab 2, current_position stays 1 until tab 2 has fully settled.
                current_position = position;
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
        // When offline, back shows the network dialog and the fragment stays; navigation continues
        // only when online.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if(isAdded()) ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }

        // Pops only if the activity's back stack has an entry; with an empty stack the call does
        // nothing.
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
            // Stops at the first allowed action whose ID is 39; a team without one leaves
            // canCreateRisk false.
            for (AllowedAction aa : team.getAllowedActions()) {
                if (aa.getActionID() == 39) {
                    canCreateRisk = true;
                    return;
                }
            }
        }
    }

    /**
     * Because getItemPosition always returns POSITION_NONE, notifying makes the pager drop and
     * rebuild every tab fragment instead of keeping the current ones.
     */
    private void notifyViewPagerDataSetChanged() {
        demoCollectionPagerAdapter.notifyDataSetChanged();
    }

    public void ActionRequired(ProjectChangeSetDAO mDAO, String type) {
        if (demoCollectionPagerAdapter != null) {
            try {
                // If the current slot is null nothing happens; if allFragments has no entry at
                // current_position, the IndexOutOfBoundsException is caught and ignored.
                ProjectChangeSetFragment mfrag = allFragments.get(current_position);
                if (mfrag != null) mfrag.mResultSecltion(mDAO, type);
            } catch (Exception ex) {

            }
        }
    }

    public void LoadCategorFilter(List<GeneralListDAO> list) {
        if (demoCollectionPagerAdapter != null) {
            try {
                // Same routing as ActionRequired, but it hands the category list to the current
                // tab's LoadCategorFilter.
                ProjectChangeSetFragment mfrag = allFragments.get(current_position);
                if (mfrag != null) mfrag.LoadCategorFilter(list);
            } catch (Exception ex) {

            }
        }
    }

    public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {

        public DemoCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int i) {
            // Each call creates a new fragment. The index picks the type, so i = 2 gives
            // "Approved", and the same i is also stored as "position".
            ProjectChangeSetFragment projectChangeSetFragment = new ProjectChangeSetFragment();
            Bundle args = new Bundle();
            String type = "";
            if (i == 0) type = "All";
            else if (i == 1) type = "Open";
            else if (i == 2) type = "Approved";
            else if (i == 3) type = "Rejected";
            args.putString("type", type);
            args.putInt("teamId", team.getTeamId());
            args.putParcelable("team", team);
            args.putInt("position", i);
            projectChangeSetFragment.setArguments(args);
            return projectChangeSetFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored from saved state without calling getItem. The
            // padding gives set() a slot: if tab 3 comes first, an empty list grows to [null,
            // null, null, frag].
            Object fragment = super.instantiateItem(container, position);
            while (allFragments.size() <= position) allFragments.add(null);
            allFragments.set(position, (ProjectChangeSetFragment) fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the slot only if it still holds this exact object, so a newer fragment
            // already registered at that index is kept.
            if (position < allFragments.size() && allFragments.get(position) == object) allFragments.set(position, null);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Fixed at four, matching the indices handled by getItem and getPageTitle.
            return 4;
        }

        @Override
        public int getItemPosition(Object object) {
            ProjectChangeSetFragment mfrag = (ProjectChangeSetFragment) object;
            // POSITION_NONE tells the pager that every existing item is gone, which forces each
            // page to be recreated on the next data-set change.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles repeat the type strings from getItem; any index outside 0 to 3 gives "".
            String title = "";
            if (position == 0) title = "All";
            else if (position == 1) title = "Open";
            else if (position == 2) title = "Approved";
            else if (position == 3) title = "Rejected";
            return title;
        }
    }
}
