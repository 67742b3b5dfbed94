package activites.projects;

import activites.AllCheckPointsFragment;
import activites.AllKeyPointsFragment;
import activites.AllObjectivesFragment;
import activites.AllTacticsFragment;
import activites.AllTeamsFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.personas.AllPersonaFragment;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.Fragment;
import animations.FloatingActionsMenuLinear;
import com.google.android.material.snackbar.Snackbar;
import pojo.Team;

import retrofit2.Call;
import utils.ConstantsUtil;
import utils.NetworkReceiver;

/**
 * The first screen shown when a team is opened. Lets the user drill into the
 * team's sub-resources: objectives, tactics, key points, personas,
 * check-points and teams.
 */
public class TeamDetailsFirstScreenFragment extends Fragment implements
		View.OnClickListener, DeleteDialogFragment.DialogOnOptionsSelect {
	/**
	 * These label strings are forwarded unchanged to child screens through their Bundles. A field
	 * that was never set is forwarded as null.
	 */
	private String checkPointLabel;
	private String checkPointsLabel;
	private String expectationLabel;
	private String expectationsLabel;
	/**
	 * Hidden, reset and released in onDestroyView.
	 */
	FloatingActionsMenuLinear fab_linear;
	private String functionLabel;
	private String functionOwnerLabel;
	private String functionsLabel;
	Call<Team> getTeamDetails;
	private String indicatorLabel;
	private String indicatorsLabel;
	private String journeysLabe;
	private String journyLable;
	private String keyPointLabel;
	private String keyPointsLabel;
	private String keyResultLabel;
	private String keyResultsLabel;
	/**
	 * Forwarded as "idLabel" to personas and as "id" to teams.
	 */
	private int labelGroupId;
	private String measureLabel;
	private String measuresLabel;
	private String objectiveLabel;
	private String objectivesLabel;
	View overlayView;
	Activity parentActivity;
	private String personaLable;
	private String personasLable;
	Snackbar snackbar;
	private String tacticLabel;
	private String tacticsLabel;
	/**
	 * The team whose details are being displayed.
	 */
	Team team;
	private String teamObjectiveLabel;
	private String teamObjectivesLable;
	public Boolean canAddTeamPersona;

	private void openObjectivesView()

	{
		// When offline, no Bundle is built and nothing is opened; the host's network-unavailable
		// dialog is shown instead. Every open*View method follows this pattern.
		if (NetworkReceiver.getInstance().isOnline()) {



			Bundle allObjectivesBundle = new Bundle();

			allObjectivesBundle.putInt("teamId",
					team.getTeamId());
			allObjectivesBundle.putString("teamName",
					team.getTeamName());
			allObjectivesBundle.putString(
					"teamOwnerName",
					team.getTeamLeadName());
			allObjectivesBundle.putInt(
					"teamOwnerId",
					team.getTeamLeaderUserId());

			// Every screen opened from here gets "User" set to -1, together with the team id and
			// name.
			allObjectivesBundle.putInt("User", -1);
			allObjectivesBundle.putString(
					"keyResultLabel", keyResultLabel);
			allObjectivesBundle.putString(
					"keyResultsLabel",
					keyResultsLabel);
			allObjectivesBundle.putString(
					"tacticLabel", tacticLabel);
			allObjectivesBundle.putString(
					"tacticsLabel", tacticsLabel);
			allObjectivesBundle.putString(
					"indicatorLabel", indicatorLabel);
			allObjectivesBundle.putString(
					"indicatorsLabel",
					indicatorsLabel);
			allObjectivesBundle.putString(
					"measureLabel", measureLabel);
			allObjectivesBundle.putString(
					"measuresLabel", measuresLabel);
			allObjectivesBundle.putString(
					"keyPointLabel",
					keyPointLabel);
			allObjectivesBundle.putString(
					"keyPointsLabel",
					keyPointsLabel);
			allObjectivesBundle.putString(
					"checkPointLabel",
					checkPointLabel);
			allObjectivesBundle.putString(
					"checkPointsLabel",
					checkPointsLabel);
			allObjectivesBundle.putString(
					"objectiveLabel",
					objectiveLabel);
			allObjectivesBundle.putString(
					"objectivesLabel",
					objectivesLabel);
			allObjectivesBundle.putString(
					"expectationLabel",
					expectationLabel);
			allObjectivesBundle.putString(
					"expectationsLabel",
					expectationsLabel);

			// getActivity() returns null when the fragment is not attached, so the cast and the
			// navigation call only run after isAdded().
			if (isAdded()) {
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(
						new AllObjectivesFragment(), allObjectivesBundle);

			}
		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		}
	}

	private void openTacticsView() {
		if (NetworkReceiver.getInstance().isOnline()) {
			/**
			 * Open all team tactics.
			 *
			 */

			Bundle allTactisBundle = new Bundle();
			allTactisBundle.putString(
					"teamDueDate",
					team.getDueDate());
			allTactisBundle.putString(
					"teamStartDate",
					team.getStartDate());
			allTactisBundle.putInt("teamId",
					team.getTeamId());
			// Tactics get the whole Team as a Parcelable in addition to its separate id, name,
			// owner and date fields.
			allTactisBundle.putParcelable(
					"team", team);
			allTactisBundle.putString("teamName",
					team.getTeamName());
			allTactisBundle.putInt("User", -1);

			allTactisBundle.putString(
					"teamOwnerName",
					team.getTeamLeadName());
			allTactisBundle.putInt("teamOwnerId", team.getTeamLeaderUserId());

			allTactisBundle.putString(
					"keyResultLabel", keyResultLabel);
			allTactisBundle.putString(
					"keyResultsLabel",
					keyResultsLabel);
			allTactisBundle.putString(
					"tacticLabel", tacticLabel);
			allTactisBundle.putString(
					"tacticsLabel", tacticsLabel);
			allTactisBundle.putString(
					"indicatorLabel", indicatorLabel);
			allTactisBundle.putString(
					"indicatorsLabel",
					indicatorsLabel);
			allTactisBundle.putString(
					"measureLabel", measureLabel);
			allTactisBundle.putString(
					"measuresLabel", measuresLabel);
			allTactisBundle.putString(
					"keyPointLabel",keyPointLabel);
			allTactisBundle.putString(
					"keyPointsLabel",keyPointsLabel);
			allTactisBundle.putString(
					"checkPointLabel",checkPointLabel);
			allTactisBundle.putString(
					"checkPointsLabel",checkPointsLabel);
			allTactisBundle.putString(
					"objectiveLabel",objectiveLabel);
			allTactisBundle.putString(
					"objectivesLabel",objectivesLabel);
			allTactisBundle.putString(
					"expectationLabel",expectationLabel);
			allTactisBundle.putString(
					"expectationsLabel",expectationsLabel);
			allTactisBundle.putString(
					"teamStartDate",
					team.getStartDate());
			if (isAdded()) {
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTacticsFragment(),
						allTactisBundle);
			}
		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		}
	}

	private void openKeyPointsView() {
		if (NetworkReceiver.getInstance().isOnline()) {


			Bundle allKeyPointsBundle = new Bundle();

			allKeyPointsBundle.putString(
					"teamDueDate",
					team.getDueDate());
			allKeyPointsBundle.putParcelable(
					"team", team);
			allKeyPointsBundle.putInt("teamId",
					team.getTeamId());
			allKeyPointsBundle.putString("teamName",
					team.getTeamName());
			allKeyPointsBundle.putInt("User", -1);

			allKeyPointsBundle.putString(
					"teamOwnerName",
					team.getTeamLeadName());
			allKeyPointsBundle.putInt(
					"teamOwnerId",
					team.getTeamLeaderUserId());

			allKeyPointsBundle.putString(
					"keyResultLabel", keyResultLabel);
			allKeyPointsBundle.putString(
					"keyResultsLabel",
					keyResultsLabel);
			allKeyPointsBundle.putString(
					"tacticLabel", tacticLabel);
			allKeyPointsBundle.putString(
					"tacticsLabel",
					tacticsLabel);
			allKeyPointsBundle.putString(
					"indicatorLabel", indicatorLabel);
			allKeyPointsBundle.putString(
					"indicatorsLabel", indicatorsLabel);
			allKeyPointsBundle.putString(
					"measureLabel",
					measureLabel);
			allKeyPointsBundle.putString(
					"measuresLabel",
					measuresLabel);
			allKeyPointsBundle.putString(
					"keyPointLabel",
					keyPointLabel);
			allKeyPointsBundle.putString(
					"keyPointsLabel",
					keyPointsLabel);
			allKeyPointsBundle.putString(
					"checkPointLabel",
					checkPointLabel);
			allKeyPointsBundle.putString(
					"checkPointsLabel",
					checkPointsLabel);
			// Key points get the team objective wording under the plain "objectiveLabel" and
			// "objectivesLabel" keys. Objectives, tactics and check points get objectiveLabel and
			// objectivesLabel under those same keys.
			allKeyPointsBundle.putString(
					"objectiveLabel",
					teamObjectiveLabel);
			allKeyPointsBundle.putString(
					"objectivesLabel",
					teamObjectivesLable);
			allKeyPointsBundle.putString(
					"expectationLabel",
					expectationLabel);
			allKeyPointsBundle.putString(
					"expectationsLabel",
					expectationsLabel);
			allKeyPointsBundle.putString(
					"indicatorLabel",
					indicatorLabel);
			allKeyPointsBundle.putString(
					"indicatorsLabel",
					indicatorsLabel);
			// Always true when key points are opened from this screen.
			allKeyPointsBundle.putBoolean(
					"hasSignitury", true);

			if (isAdded()) {
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(
						new AllKeyPointsFragment(), allKeyPointsBundle);
			}
		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();

			}
		}
	}

	private void openPersonaView() {
		if (NetworkReceiver.getInstance().isOnline()) {


			Bundle allPersonasBundle = new Bundle();

			allPersonasBundle.putInt("teamId",
					team.getTeamId());
			// Here "id" is the team's own label group id, and "idLabel" carries the labelGroupId
			// field.
			allPersonasBundle.putInt("id",
					team.getLabelGroupId());
			allPersonasBundle.putString("teamName",
					team.getTeamName());
			allPersonasBundle.putInt("User", -1);
			allPersonasBundle.putString(
					"teamOwnerName",
					team.getTeamLeadName());
			allPersonasBundle
					.putInt("teamOwnerId",
							team.getTeamLeaderUserId());

			allPersonasBundle.putInt("idLabel",
					labelGroupId);
			allPersonasBundle.putString(
					"keyResultLabel", keyResultLabel);
			allPersonasBundle.putString(
					"keyResultsLabel",
					keyResultsLabel);
			allPersonasBundle.putString(
					"tacticLabel", tacticLabel);
			allPersonasBundle.putString(
					"tacticsLabel", tacticsLabel);
			allPersonasBundle.putString(
					"indicatorLabel", indicatorLabel);
			allPersonasBundle.putString(
					"indicatorsLabel",
					indicatorsLabel);
			allPersonasBundle.putString(
					"measureLabel", measureLabel);
			allPersonasBundle.putString(
					"measuresLabel", measuresLabel);
			allPersonasBundle.putString(
					"keyPointLabel", keyPointLabel);
			allPersonasBundle.putString(
					"keyPointsLabel", keyPointsLabel);
			allPersonasBundle.putString(
					"checkPointLabel",
					checkPointLabel);
			allPersonasBundle.putString(
					"checkPointsLabel",
					checkPointsLabel);
			// As with key points, personas get the team objective wording under the plain
			// objective keys.
			allPersonasBundle.putString(
					"objectiveLabel",
					teamObjectiveLabel);
			allPersonasBundle.putString(
					"objectivesLabel",
					teamObjectivesLable);
			allPersonasBundle.putString(
					"expectationLabel",
					expectationLabel);
			allPersonasBundle.putString(
					"expectationsLabel",
					expectationsLabel);
			allPersonasBundle.putString(
					"personasLable",
					personasLable);
			allPersonasBundle.putString(
					"personaLable",
					personaLable);
			// The key strings differ from the field names. "journeyLable" carries journyLable and
			// "journeysLable" carries journeysLabe. Renaming the fields is fine, but the receiving
			// screen reads these exact keys.
			allPersonasBundle.putString(
					"journeyLable",
					journyLable);
			allPersonasBundle.putString(
					"journeysLable",
					journeysLabe);
			// canAddTeamPersona is a boxed Boolean that putBoolean unboxes, so it must be set
			// before the personas screen is opened. A null value throws NullPointerException here.
			allPersonasBundle.putBoolean(
					ConstantsUtil.getInstance().CAN_ADD_PERSONA,
					canAddTeamPersona);

			((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllPersonaFragment(),
					allPersonasBundle);

		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		}
	}

	private void openCheckPointsView() {
		if (NetworkReceiver.getInstance().isOnline()) {


			Bundle allCheckPointsBundle = new Bundle();

			allCheckPointsBundle.putInt("teamId",
					team.getTeamId());
			allCheckPointsBundle.putString(
					"teamDueDate",
					team.getDueDate());
			allCheckPointsBundle.putString("teamName",
					team.getTeamName());
			allCheckPointsBundle.putInt("User", -1);
			allCheckPointsBundle.putString(
					"teamOwnerName",
					team.getTeamLeadName());
			allCheckPointsBundle.putInt(
					"teamOwnerId", team.getTeamLeaderUserId());

			allCheckPointsBundle.putString(
					"keyResultLabel", keyResultLabel);
			allCheckPointsBundle.putString(
					"keyResultsLabel",
					keyResultsLabel);
			allCheckPointsBundle.putString(
					"tacticLabel", tacticLabel);
			allCheckPointsBundle.putString(
					"tacticsLabel",
					tacticsLabel);
			allCheckPointsBundle.putString(
					"indicatorLabel",
					indicatorLabel);
			allCheckPointsBundle.putString(
					"indicatorsLabel",
					indicatorsLabel);
			allCheckPointsBundle.putString(
					"measureLabel",
					measureLabel);
			allCheckPointsBundle.putString(
					"measuresLabel",
					measuresLabel);
			allCheckPointsBundle.putString(
					"keyPointLabel",
					keyPointLabel);
			allCheckPointsBundle.putString(
					"keyPointsLabel",
					keyPointsLabel);
			allCheckPointsBundle.putString(
					"checkPointLabel",
					checkPointLabel);
			allCheckPointsBundle.putString(
					"checkPointsLabel",
					checkPointsLabel);
			allCheckPointsBundle.putString(
					"objectiveLabel",
					objectiveLabel);
			allCheckPointsBundle.putString(
					"objectivesLabel",
					objectivesLabel);
			allCheckPointsBundle.putString(
					"expectationLabel",
					expectationLabel);
			allCheckPointsBundle.putString(
					"expectationsLabel",
					expectationsLabel);

			if (isAdded()) {
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(
						new AllCheckPointsFragment(), allCheckPointsBundle);
			}

		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		}
	}

	private void openTeamsView() {
		if (NetworkReceiver.getInstance().isOnline()) {


			Bundle allTeamBundle = new Bundle();

			allTeamBundle.putInt("teamId",
					team.getTeamId());
			allTeamBundle.putString("teamName",
					team.getTeamName());
			allTeamBundle.putInt("User", -1);
			allTeamBundle.putString(
					"functionLabel", functionLabel);
			allTeamBundle.putString(
					"functionsLabel",
					functionsLabel);
			allTeamBundle.putString(
					"functionOwnerLabel",
					functionOwnerLabel);
			// Unlike the personas screen, "id" here is the labelGroupId field, not
			// team.getLabelGroupId().
			allTeamBundle
					.putInt("id", labelGroupId);
			// Teams are opened without animation and with the tag "AllProjects". The other screens
			// use the animated replace.
			if (isAdded()) {
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithoutAnimation(
						new AllTeamsFragment(), allTeamBundle,
						"AllProjects");
			}
		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept apart from getActivity() so refreshPreviousScreens can tell whether the fragment is
		// still attached. It is cleared again in onDetach.
		parentActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		parentActivity = null;
	}

	/**
	 * Restores the host toolbar for whatever screen comes next: both function buttons are hidden
	 * and the right image view is shown again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		((HomeActivity) getActivity()).getFunctionOverflowImageButton()
				.setVisibility(View.GONE);

		((HomeActivity) getActivity()).getFunctionHierarchyImageButton()
				.setVisibility(View.GONE);

		((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(
				View.VISIBLE);

		if (isAdded()) {

			((HomeActivity) getActivity()).hideDialog();
		}

		// Cancelling the pending team-details request keeps a late response from being handled
		// after this view is gone.
		if (getTeamDetails != null) {

			getTeamDetails.cancel();
		}

		if (snackbar != null) {

			snackbar.dismiss();
		}

		// Remove action button view
		if (fab_linear != null) {

			// The translation is reset before hiding so the menu is not left offset when it is
			// shown again. Dropping the reference stops the destroyed screen from holding the
			// view.
			fab_linear.setTranslationY(0F);
			fab_linear.setVisibility(View.GONE);
			fab_linear = null;
		}

		// Hidden and released for the same reason as the action menu.
		if (overlayView != null) {
			overlayView.setVisibility(View.GONE);
			overlayView = null;
		}

	}



	/**
	 * Clears the toolbar's right image, then pops this screen off the back stack. After onDetach,
	 * parentActivity is null and the pop is skipped.
	 */
	public void refreshPreviousScreens() {

		if (((HomeActivity) getActivity()).getToolbarRightImageView() != null) {
			((HomeActivity) getActivity()).getToolbarRightImageView()
					.setImageDrawable(null);
		}

		if (parentActivity != null) {
			((HomeActivity) parentActivity).getSupportFragmentManager()
					.popBackStack();
		}

	}
}
