package activites.projects;

import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.OrganizationItemSelectionFragment;
import activites.expectation.AllExpectationsFragment;
import activites.userStories.AllUserStoriesFragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import animations.FloatingActionButtonLinear;
import animations.FloatingActionsMenuLinear;
import com.garnorix.engpro.R;
import java.util.ArrayList;
import pojo.Team;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;
import utils.ToolBarHelper;

/**
 * Team details screen. It assumes its host is always a HomeActivity, because every navigation and
 * dialog call casts getActivity() to it. Network-dependent actions show the host's offline dialog
 * instead of navigating.
 */
public class TeamDetailsFirstScreenFragment extends Fragment implements View.OnClickListener,DeleteDialogFragment.DialogOnOptionsSelect {

    Team team;

    private ArrayList<String> longestStringArrayList;

    View overlayView;
    Activity parentActivity;

    private Bundle argsToBeSentToKeyResult;

    private String keyResultLabel,keyResultsLabel,objectiveLabel, objectivesLabel,
            tacticLabel,tacticsLabel,indicatorLabel, indicatorsLabel,teamObjectiveLabel,teamObjectivesLable,
            keyPointLabel,keyPointsLabel,checkPointLabel,checkPointsLabel,journeysLabe,journyLable,
            personasLable,personaLable, beneficiaryLabel,functionLabel,measureLabel,measuresLabel,
            expectationLabel,expectationsLabel;

    /**
     * These are boxed Booleans and must all be set before AddFloatingActionButtonOptions runs.
     * Unboxing a null in its checks throws NullPointerException.
     */
    public Boolean canAddTeamObjective,canAddTeamTactic,canAddTeamSubTeam,canAddTeamExpectation,
            canAddTeamKeyPoint,canAddTeamCheckPoint;

    /**
     * A value of 0 means "none". openMoveTeamView relies on this to choose between the parent team
     * and the parent beneficiary.
     */
    int teamParentId,parentTeamId,parentBeneficiaryId;

    FloatingActionsMenuLinear fab_linear;

    FloatingActionButtonLinear checkPointView,keyPointView,expectationView,tacticView,objectiveView,teamView;
    private void moveTeam()
    {

        if(!NetworkReceiver.getInstance().isOnline())
        {
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
        }
        else
        {
            openMoveTeamView();
        }
    }
    private void openMoveTeamView()
    {
        Bundle args = new Bundle();
        args.putString("ItemType","isSearchForMoveFunction");
        args.putInt("teamId",teamParentId);

        // Exactly one of "parentTeamId" or "parentBeneficiaryId" goes into the bundle. The
        // beneficiary id is used only when there is no parent team.
        if(parentTeamId!=0)
        {
            args.putInt("parentTeamId",parentTeamId);
        }
        else
        {
            args.putInt("parentBeneficiaryId",parentBeneficiaryId);
        }
        args.putString("beneficiaryLabel",beneficiaryLabel);
        args.putString("functionLabel",functionLabel);

        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new OrganizationItemSelectionFragment(), args);
    }

    /**
     * While offline, back does nothing beyond the dialog. While online, the first press collapses
     * an expanded menu and only a later press refreshes the previous screens.
     */
    public void onBackButtonPressed()
    {
        if(!NetworkReceiver.getInstance().isOnline())
        {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();

        }
        else
        {
            ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(),true);
            if(fab_linear!=null&&fab_linear.isExpanded()){

                fab_linear.collapseFunction();
            }
            else {
                refreshPreviousScreens();
            }
        }
    }

    /**
     * Positions the floating add menu beside its longest option label and shows only the options
     * the user may add. It does nothing until parentActivity is set, because the menu view is
     * looked up in that activity.
     */
    public void AddFloatingActionButtonOptions() {

        if (parentActivity != null) {
            longestStringArrayList=new ArrayList<String> ();
            longestStringArrayList.add(checkPointLabel);
            longestStringArrayList.add(keyPointLabel);
            longestStringArrayList.add(functionLabel);
            longestStringArrayList.add(tacticLabel);
            longestStringArrayList.add(objectiveLabel);
            longestStringArrayList.add(expectationLabel);
            // The menu's offset is sized from the widest of these six labels, so that label fits
            // beside the buttons.
            String longestString=StringCustomFunctions.getInstance().getLongestString(longestStringArrayList);
            fab_linear=(FloatingActionsMenuLinear)parentActivity.findViewById(R.id.fab_linear);

            float padding_length;
            // getLayoutDirection() exists only from API 17, so older devices always get the
            // positive, left-to-right margin.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                int Direction=  getActivity().getResources().getConfiguration().getLayoutDirection();

                // Configuration.getLayoutDirection() returns View.LAYOUT_DIRECTION_RTL, which is
                // 1, for right-to-left locales. The margin is negated there, so the menu shifts
                // the other way.
                if(Direction==1)
                {
                    padding_length= -longestString.length();
                }
                else
                {
                    padding_length= longestString.length();
                }
            }
            else
            {
                padding_length= longestString.length();
            }
            // This cast only works while fab_linear sits directly in a CoordinatorLayout. Any
            // other parent throws ClassCastException. The right margin is 5.5 dp per character of
            // the longest label: a 10-character label gives 55 dp, or -55 dp in RTL. The bottom
            // margin is fixed at 16 dp.
            ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) fab_linear.getLayoutParams();

            ((CoordinatorLayout.LayoutParams) params).setMargins(0,0, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_length * 5.5f, getActivity().getResources().getDisplayMetrics())),Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getActivity().getResources().getDisplayMetrics())));
            fab_linear.setLayoutParams(params);
            fab_linear.setVisibility(View.VISIBLE);

            //check if menu is expanded then collapse it
            if (fab_linear.isExpanded()) {

                fab_linear.collapseFunction();
            }

            //check if user has add permission
            if(!canAddTeamObjective&&!canAddTeamTactic&&!canAddTeamSubTeam&&!canAddTeamKeyPoint&&!canAddTeamCheckPoint) {

                fab_linear.setVisibility(View.INVISIBLE);
            } else {
                fab_linear.setVisibility(View.VISIBLE);
            }

//check point
            if(canAddTeamCheckPoint)
            {
                checkPointView.setVisibility(View.VISIBLE);
            }
            else
            {
                checkPointView.setVisibility(View.GONE);

            }
//key point
            if(canAddTeamKeyPoint)
            {
                keyPointView.setVisibility(View.VISIBLE);
            }
            else
            {
                keyPointView.setVisibility(View.GONE);


            }

//sub team
            if(canAddTeamSubTeam)
            {
                teamView.setVisibility(View.VISIBLE);
            }
            else
            {
                teamView.setVisibility(View.GONE);


            }

//Tactic
            if(canAddTeamTactic)
            {
                tacticView.setVisibility(View.VISIBLE);
            }
            else
            {
                tacticView.setVisibility(View.GONE);


            }

//Obejctive
            if(canAddTeamObjective)
            {
                objectiveView.setVisibility(View.VISIBLE);
            }
            else
            {
                objectiveView.setVisibility(View.GONE);


            }

//Expectation
            if(canAddTeamExpectation)
            {
                expectationView.setVisibility(View.VISIBLE);
            }
            else
            {
                expectationView.setVisibility(View.GONE);


            }

            // Expanding shows a dimming overlay, and collapsing hides it again. Both callbacks
            // check isAdded() first, because they can fire while the fragment is detached and
            // getActivity() would be null.
            fab_linear.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenuLinear.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    //close drawer gracefully
                    if (isAdded() &&((HomeActivity)getActivity()).drawer.isDrawerOpen(GravityCompat.START)) {

                        ((HomeActivity)getActivity()).drawer.closeDrawer(GravityCompat.START);
                    }

                    if(overlayView!=null) {
                        overlayView.setVisibility(View.VISIBLE);
                        // The overlay fades from transparent to 75% opacity over 300 ms.
                        ObjectAnimator fade = ObjectAnimator.ofFloat(overlayView, "alpha", 0.f, 0.75f);
                        fade.setDuration(300);
                        fade.start();
                        overlayView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                fab_linear.collapseFunction();
                                // Returning true consumes the touch, so a tap on the dimmed area
                                // only collapses the menu and never reaches the views below.
                                return true;
                            }
                        });
                    }
                }

                @Override
                public void onMenuCollapsed() {
                    //close drawer gracefully
                    if (isAdded() &&((HomeActivity)getActivity()).drawer.isDrawerOpen(GravityCompat.START)) {

                        ((HomeActivity)getActivity()).drawer.closeDrawer(GravityCompat.START);
                    }
                    if(overlayView!=null) {
                        overlayView.setVisibility(View.INVISIBLE);
                        // The touch listener is attached again on every expand, so it is dropped
                        // here while the overlay is hidden.
                        overlayView.setOnTouchListener(null);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each option collapses an expanded menu before opening its screen. Every option except
        // persona also resets its HomeActivity "added from FAB" flag to false.
        switch (v.getId())
        {
            case R.id.check_point_relative_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }

                HomeActivity.isCheckPointAddedFromFAB =false;
                openCheckPointsView();

                break;
            case R.id.key_points_relative_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }

                HomeActivity.isKeyPointAddedFromFAB =false;
                openKeyPointsView();

                break;
            case R.id.objectives_linear_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }
                HomeActivity.isObjectiveAddedFromFAB =false;
                OpenKeyResultFragment();
                break;
            case R.id.persona_relative_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }
                openPersonaView();
                break;
            case R.id.tactics_linear_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }
                HomeActivity.isTacticAddedFromFAB =false;
                openTacticsView();
                break;
            case R.id.teams_relative_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }
                HomeActivity.isTeamAddedFromFAB =false;
                openTeamsView();
                break;
            case R.id.expectations_linear_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }
                HomeActivity.isExpectationAddedFromFAB =false;
                openExpectationsView();
                break;
        }

    }

    /**
     * Opens the user stories list for this team. Offline, it shows the dialog only while attached,
     * since getActivity() is null otherwise.
     */
    private void OpenKeyResultFragment() {

        if(!NetworkReceiver.getInstance().isOnline())
        {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
        else
        {
            argsToBeSentToKeyResult = new Bundle();
            if(teamParentId!=0)
                argsToBeSentToKeyResult.putInt("teamId",teamParentId);

            // The second put to "teamId" replaces the first, so the bundle always carries
            // team.getTeamId().
            argsToBeSentToKeyResult.putInt("teamId",team.getTeamId());
            argsToBeSentToKeyResult.putParcelable("team", team);
            argsToBeSentToKeyResult.putString("teamDueDate", team.getDueDate());
            argsToBeSentToKeyResult.putString("teamName", team.getTeamName());

            argsToBeSentToKeyResult.putString("teamOwnerName", team.getTeamLeadName());
            argsToBeSentToKeyResult.putInt("teamOwnerId", team.getTeamLeaderUserId());

            argsToBeSentToKeyResult.putInt("User",-1);

            argsToBeSentToKeyResult.putString("keyResultLabel", keyResultLabel);
            argsToBeSentToKeyResult.putString("headerTitle", team.getTeamName());
            argsToBeSentToKeyResult.putString("keyResultsLabel", keyResultsLabel);
            argsToBeSentToKeyResult.putString("measureLabel", measureLabel);
            argsToBeSentToKeyResult.putString("measuresLabel", measuresLabel);
            // The team-specific objective labels are sent under the generic objective keys.
            argsToBeSentToKeyResult.putString("objectiveLabel",teamObjectiveLabel);
            argsToBeSentToKeyResult.putString("objectivesLabel",teamObjectivesLable);
            argsToBeSentToKeyResult.putString("keyPointLabel",keyPointLabel);
            argsToBeSentToKeyResult.putString("keyPointsLabel",keyPointsLabel);
            // Bundle keys match by exact string. Spellings such as "journeysLable" and
            // "DEAFULT_GOOB" must stay identical to what the receiving fragment reads.
            argsToBeSentToKeyResult.putString("journeysLable",journeysLabe);
            argsToBeSentToKeyResult.putString("journeyLable",journyLable);
            argsToBeSentToKeyResult.putString("personasLable",personasLable);
            argsToBeSentToKeyResult.putString("personaLable",personaLable);
            argsToBeSentToKeyResult.putString("expectationLabel",expectationLabel);
            argsToBeSentToKeyResult.putString("expectationsLabel",expectationsLabel);
            argsToBeSentToKeyResult.putString("indicatorLabel",indicatorLabel);
            argsToBeSentToKeyResult.putString("indicatorsLabel",indicatorsLabel);
            argsToBeSentToKeyResult.putInt("User", -1);
            argsToBeSentToKeyResult.putParcelable("DEAFULT_GOOB", team.getDefaultGoob());


            if (isAdded()) {
                AllUserStoriesFragment allUserStoriesFragment=new AllUserStoriesFragment();
                allUserStoriesFragment.setArguments(argsToBeSentToKeyResult);

                // The transaction is added to the back stack, so back returns to this screen. The
                // "AllUserStories" tag lets the fragment be found by name later.
                getActivity().getSupportFragmentManager()
                        .beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, allUserStoriesFragment, "AllUserStories").addToBackStack(null).commit();
            }
        }
    }

    private void openExpectationsView()
    {

        // Online access is required before building the expectations screen. Offline, the dialog
        // is shown only while attached.
        if(!NetworkReceiver.getInstance().isOnline())
        {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
        else
        {
            Bundle args = new Bundle();
            args.putInt("teamId",team.getTeamId());
            args.putString("teamName", team.getTeamName());

            args.putString("teamOwnerName", team.getTeamLeadName());
            args.putInt("teamOwnerId", team.getTeamLeaderUserId());

            args.putInt("User",-1);

            args.putString("keyResultLabel", keyResultLabel);
            args.putString("keyResultsLabel", keyResultsLabel);
            args.putString("tacticLabel",tacticLabel);
            args.putString("tacticsLabel",tacticsLabel);
            args.putString("indicatorLabel",indicatorLabel);
            args.putString("indicatorsLabel",indicatorsLabel);
            args.putString("measureLabel", measureLabel);
            args.putString("measuresLabel", measuresLabel);
            args.putString("keyPointLabel",keyPointLabel);
            args.putString("keyPointsLabel",keyPointsLabel);
            args.putString("checkPointLabel",checkPointLabel);
            args.putString("checkPointsLabel",checkPointsLabel);
            args.putString("objectiveLabel", objectiveLabel);
            args.putString("objectivesLabel", objectivesLabel);
            args.putString("expectationLabel", expectationLabel);
            args.putString("expectationsLabel", expectationsLabel);
            args.putString("journeyLable",journyLable);
            args.putString("journeysLable",journeysLabe);
            args.putString("personasLable",personasLable);
            args.putString("personaLable",personaLable);

            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllExpectationsFragment(), args);


            }
        }
    }
}
