/*
 * Supplies the pages of a detail pager and picks which kind of detail fragment to build from the
 * ItemType string in the Bundle given to the constructor. getCount returns the size of a
 * parcelable list stored in that same bundle under a key chosen by the type. getItem passes each
 * page its position and the whole bundle through the matching fragment's newInstance. As a
 * FragmentStatePagerAdapter it creates pages on demand and may destroy and recreate them, saving
 * their state.
 */
package adapters;

import activites.AllIndicatorsFragment;
import activites.AllMeasuresFragment;
import activites.CheckPointsDetailsFragment;
import activites.IndicatorDetailsFragment;
import activites.KeyPointsDetailsFragment;
import activites.MeasureDetailsFragment;
import activites.ObjectiveDetailsFragment;
import activites.TacticsDetailsFragment;
import activites.expectation.ExpectationDetailsFragment;
import activites.userStories.KeyResultsDetailsFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class DetailViewPagerAdapter extends FragmentStatePagerAdapter {

    Bundle bundleReceived = null;
    String ITEMTYPE = "";

    /**
     * The bundle must be non-null and carry a non-null ItemType. The type is read here, and a
     * switch on a null String in getCount or getItem throws NullPointerException.
     */
    public DetailViewPagerAdapter(Bundle bundle, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.bundleReceived = bundle;
        ITEMTYPE = this.bundleReceived.getString("ItemType");
    }

    @Override
    public int getCount() {
        // The page count is the size of the list stored under the key for the current type. If
        // that key is missing, getParcelableArrayList returns null and the size() call throws. A
        // type that matches no case gives 0 pages.
        switch (ITEMTYPE) {
            case "Expectation":
                return (this.bundleReceived.getParcelableArrayList("expectationsList")).size();
            case "Objective":
                return (this.bundleReceived.getParcelableArrayList("objectivesList")).size();
            case "Tactic":
                return (this.bundleReceived.getParcelableArrayList("tacticsList")).size();
            case "KeyResult":
                return (this.bundleReceived.getParcelableArrayList("keyResultsList")).size();
            case "Measure":
                return (this.bundleReceived.getParcelableArrayList("measuresList")).size();
            case "Indicator":
                return (this.bundleReceived.getParcelableArrayList("indicatorsList")).size();
            case "KeyPoint":
                return (this.bundleReceived.getParcelableArrayList("keyPointsList")).size();
            case "CheckPoint":
                return (this.bundleReceived.getParcelableArrayList("checkPointsList")).size();
            case "AllIndicatorsList":
                return (this.bundleReceived.getParcelableArrayList("checkPointsList")).size();
            case "AllMeasuresList":
                return (this.bundleReceived.getParcelableArrayList("keyPointsList")).size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment receives its page position and the same bundle. Any type not listed here
        // is also missing from getCount, which returns 0 for it, so the pager never asks for a
        // position that would reach the null return.
        switch (ITEMTYPE) {
            case "Expectation":
                return ExpectationDetailsFragment.newInstance(position, bundleReceived);
            case "Objective":
                return ObjectiveDetailsFragment.newInstance(position, bundleReceived);
            case "Tactic":
                return TacticsDetailsFragment.newInstance(position, bundleReceived);
            case "KeyResult":
                return KeyResultsDetailsFragment.newInstance(position, bundleReceived);
            case "Measure":
                return MeasureDetailsFragment.newInstance(position, bundleReceived);
            case "Indicator":
                return IndicatorDetailsFragment.newInstance(position, bundleReceived);
            case "KeyPoint":
                return KeyPointsDetailsFragment.newInstance(position, bundleReceived);
            case "CheckPoint":
                return CheckPointsDetailsFragment.newInstance(position, bundleReceived);
            case "AllIndicatorsList":
                return AllIndicatorsFragment.newInstance(position, bundleReceived);
            case "AllMeasuresList":
                return AllMeasuresFragment.newInstance(position, bundleReceived);
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so after notifyDataSetChanged the pager
        // discards and recreates all its pages instead of keeping the old fragments.
        return POSITION_NONE;
    }


}
