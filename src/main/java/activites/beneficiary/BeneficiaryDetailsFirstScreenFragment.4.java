package activites.beneficiary;
import activites.AllCheckPointsFragment;
import activites.AllKeyPointsFragment;
import activites.AllObjectivesFragment;
import activites.AllTacticsFragment;
import activites.AllTeamsFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.expectation.AllExpectationsFragment;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.Fragment;
import animations.FloatingActionsMenuLinear;
import com.garnorix.engpro.R;
import pojo.Beneficiary;

import retrofit2.Call;
import utils.NetworkReceiver;

/**
 * Beneficiary detail screen whose tiles open the list screens for that beneficiary's teams,
 * objectives, key points, tactics, check points and expectations. It also handles the delete
 * dialog callback and releases the shared FAB and overlay when its view goes.
 */
public class BeneficiaryDetailsFirstScreenFragment extends Fragment
        implements  View.OnClickListener, DeleteDialogFragment.DialogOnOptionsSelect {

    String
            expectationsLabel,
            expectationLabel,
            tacticsLabel,
            tacticLabel,
            checkPointsLabel,
            checkPointLabel,
            keyPointsLabel,
            keyPointLabel,
            objectiveLabels,
            objectiveLabel,
            indicatorsLabel,
            indicatorLabel,
            keyResultsLabel,
            keyResultLabel,
            measuresLabel,
            measureLabel,
            functionsLabel,
            functionLabel,
            functionOwnerLabel,
            personasLable,
            personaLable,
            journeysLable,
            journeyLable;


    Activity parentActivity;
    View overlayView;

    /**
     * Sent to the teams screen as "id".
     */
    int labelGroupId;



    FloatingActionsMenuLinear fab_linear;

    /**
     * Held so onDestroyView can cancel it if it is still pending.
     */
    Call<Beneficiary> getBeneficiaryDetailsCall;

    /**
     * Every open method reads this without a null check, so it must be set before any tile can be
     * tapped, or a tap throws NullPointerException.
     */
    Beneficiary beneficiary = null;

    @Override
    public void onClick(View view) {
        // Each branch collapses the FAB first, so an expanded menu does not stay open over the
        // next screen.
        switch (view.getId()){

            case R.id.teams_relative_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                // The flag is static on HomeActivity and shared across screens. It is cleared here
                // because this entry comes from a tile, not from the FAB.
                HomeActivity.isTeamAddedFromFAB = false;
                openTeamsView();
                break;
            case R.id.objectives_linear_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                HomeActivity.isObjectiveAddedFromFAB = false;
                openObjectivesView();
                break;
            case R.id.key_points_relative_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                HomeActivity.isKeyPointAddedFromFAB = false;
                openKeyPointsView();
                break;
            case R.id.tactics_linear_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                HomeActivity.isTacticAddedFromFAB = false;
                openTacticsView();
                break;
            case R.id.check_point_relative_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                HomeActivity.isCheckPointAddedFromFAB = false;
                openCheckPointsView();
                break;
            case R.id.expectations_linear_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                HomeActivity.isExpectationAddedFromFAB = false;
                openExpectationsView();
                break;

        }
    }

    private void openExpectationsView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            // getActivity() returns null once detached, so both the dialog and the navigation are
            // guarded by isAdded(). The cast assumes the host is always HomeActivity.
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            // Returns before building the bundle, so nothing is navigated to while offline.
            return;
        }
        Bundle bundle = new Bundle();
        // These keys are read by name on the receiving side. The "objectivesLabel" key carries the
        // objectiveLabels field, and the persona and journey keys keep the "Lable" spelling, so
        // renaming either side breaks the lookup.
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
        bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
        bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        // Every list screen opened from here gets "User" as -1, the same value in all six methods.
        bundle.putInt("User", -1);
        bundle.putString("keyResultLabel", keyResultLabel);
        bundle.putString("keyResultsLabel", keyResultsLabel);
        bundle.putString("tacticLabel", tacticLabel);
        bundle.putString("tacticsLabel", tacticsLabel);
        bundle.putString("indicatorLabel", indicatorLabel);
        bundle.putString("indicatorsLabel", indicatorsLabel);
        bundle.putString("measureLabel", measureLabel);
        bundle.putString("measuresLabel", measuresLabel);
        bundle.putString("keyPointLabel", keyPointLabel);
        bundle.putString("keyPointsLabel", keyPointsLabel);
        bundle.putString("checkPointLabel", checkPointLabel);
        bundle.putString("checkPointsLabel", checkPointsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectiveLabels);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        // Only the expectations screen receives the journey and persona labels.
        bundle.putString("journeyLable", journeyLable);
        bundle.putString("journeysLable", journeysLable);
        bundle.putString("personaLable", personaLable);
        bundle.putString("personasLable", personasLable);

        if(isAdded())
            ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllExpectationsFragment(), bundle, "AllExpectations");
    }

    private void openObjectivesView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
        bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName()) ;
        bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
        bundle.putString("keyResultLabel", keyResultLabel);
        bundle.putString("keyResultsLabel", keyResultsLabel);
        bundle.putString("tacticLabel", tacticLabel);
        bundle.putString("tacticsLabel", tacticsLabel);
        bundle.putString("indicatorLabel", indicatorLabel);
        bundle.putString("indicatorsLabel", indicatorsLabel);
        bundle.putString("measureLabel", measureLabel);
        bundle.putString("measuresLabel", measuresLabel);
        bundle.putString("keyPointLabel", keyPointLabel);
        bundle.putString("keyPointsLabel", keyPointsLabel);
        bundle.putString("checkPointLabel", checkPointLabel);
        bundle.putString("checkPointsLabel", checkPointsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectiveLabels);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        bundle.putInt("User", -1);
        if(isAdded())
        ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllObjectivesFragment(), bundle);
    }

    private void openTacticsView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
        bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName()) ;
        bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
        bundle.putString("keyResultLabel", keyResultLabel);
        bundle.putString("keyResultsLabel", keyResultsLabel);
        bundle.putString("tacticLabel", tacticLabel);
        bundle.putString("tacticsLabel", tacticsLabel);
        bundle.putString("indicatorLabel", indicatorLabel);
        bundle.putString("indicatorsLabel", indicatorsLabel);
        bundle.putString("measureLabel", measureLabel);
        bundle.putString("measuresLabel", measuresLabel);
        bundle.putString("keyPointLabel", keyPointLabel);
        bundle.putString("keyPointsLabel", keyPointsLabel);
        bundle.putString("checkPointLabel", checkPointLabel);
        bundle.putString("checkPointsLabel", checkPointsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectiveLabels);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        bundle.putInt("User", -1);
        if(isAdded())
        ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTacticsFragment(), bundle);
    }
    private void openKeyPointsView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
        bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName()) ;
        bundle.putInt("User", -1);
        bundle.putString("keyResultLabel", keyResultLabel);
        bundle.putString("keyResultsLabel", keyResultsLabel);
        bundle.putString("tacticLabel", tacticLabel);
        bundle.putString("tacticsLabel", tacticsLabel);
        bundle.putString("indicatorLabel", indicatorLabel);
        bundle.putString("indicatorsLabel", indicatorsLabel);
        bundle.putString("measureLabel", measureLabel);
        bundle.putString("measuresLabel", measuresLabel);
        bundle.putString("keyPointLabel", keyPointLabel);
        bundle.putString("keyPointsLabel", keyPointsLabel);
        bundle.putString("checkPointLabel", checkPointLabel);
        bundle.putString("checkPointsLabel", checkPointsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectiveLabels);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        if(isAdded())
        ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllKeyPointsFragment(), bundle);
    }
    private void openCheckPointsView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
        bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName()) ;
        bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
        bundle.putInt("User", -1);
        bundle.putString("keyResultLabel", keyResultLabel);
        bundle.putString("keyResultsLabel", keyResultsLabel);
        bundle.putString("tacticLabel", tacticLabel);
        bundle.putString("tacticsLabel", tacticsLabel);
        bundle.putString("indicatorLabel", indicatorLabel);
        bundle.putString("indicatorsLabel", indicatorsLabel);
        bundle.putString("measureLabel", measureLabel);
        bundle.putString("measuresLabel", measuresLabel);
        bundle.putString("keyPointLabel", keyPointLabel);
        bundle.putString("keyPointsLabel", keyPointsLabel);
        bundle.putString("checkPointLabel", checkPointLabel);
        bundle.putString("checkPointsLabel", checkPointsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectiveLabels);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        // Check points also receive the singular function label, unlike the other non-team
        // screens.
        bundle.putString("functionLabel", functionLabel);
        if(isAdded())
        ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllCheckPointsFragment(), bundle);
    }

    private void openTeamsView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            return;
        }
        Bundle bundle = new Bundle();
        // The teams screen needs only the beneficiary id and name, not the owner fields.
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());

        bundle.putInt("User", -1);
        bundle.putString("functionLabel", functionLabel);
        bundle.putString("functionsLabel", functionsLabel);
        bundle.putString("functionOwnerLabel", functionOwnerLabel);
        // The label group id is sent under the plain key "id".
        bundle.putInt("id", labelGroupId);
        if(isAdded())
            ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTeamsFragment(), bundle, "AllProjects");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the fragment can reach its host. It is cleared in onDetach so the activity is
        // not held after detaching.
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    /**
     * Cleanup runs before super.onDestroyView so the dialog, call, FAB and overlay are released
     * while the fragment is still attached.
     */
    @Override
    public void onDestroyView() {

        //dismissing progress dialog
        if(isAdded())
        ((HomeActivity)getActivity()).hideDialog();

        //cancelling pending API call
        if(getBeneficiaryDetailsCall != null)
            getBeneficiaryDetailsCall.cancel();

        //reset FAB value
        if(fab_linear != null){
            // Translation is reset before hiding so the next screen that shows the FAB starts from
            // its resting position.
            fab_linear.setTranslationY(0f);
            fab_linear.setVisibility(View.GONE);
            // Dropping these references keeps the views from being held after this fragment's view
            // is destroyed.
            fab_linear = null;
        }

        //un-dimming home activity view
        if(overlayView != null){
            overlayView.setVisibility(View.GONE);
            overlayView = null;
        }

        super.onDestroyView();
    }


}
