/*
 * Lists a team's GOOBs so one can be selected, and shows an add row only when the server grants
 * action 10. onCreateView sets up the toolbar and finds the list and the add row.
 * onActivityCreated reads teamId and the expectation-convert flag, starts the fetch and wires the
 * add row. The fetch callback fills the adapter, scans the allowed actions and re-applies the add
 * row's visibility. canAddObjective is the state shared between that callback and the visibility
 * checks.
 */
package activites.userStories;

import activites.AddObjectiveFragment;
import activites.HomeActivity;

import adapters.customAdapters.AllFeaturesAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.GOOB;
import pojo.GetAllTeamGOOBs;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.GarnoRixSharedPreferencesManager;

public class SelectUserStoryFeatureFragment extends Fragment {
	private AllFeaturesAdapter			allFeaturesAdapter;
	private RecyclerView				allFeaturesRecycleview;
	private LinearLayout				addNewFeature;
	private Call<GetAllTeamGOOBs>		getAllTeamGOOBsCall;
	private Bundle						argsRecived;
	/**
	 * Refers to the same Bundle as argsRecived, so the add screen receives the arguments this
	 * fragment was given.
	 */
	private Bundle						argsToBeSent;
	private int							teamId;
	private boolean						isRequiredFromExpectationConvert	= false;
	private ArrayList<AllowedAction>	parentTeamAllowedActions;
	/**
	 * Starts false and can only be set to true, which happens in the fetch callback; nothing here
	 * sets it back to false.
	 */
	private boolean						canAddObjective						= false;
	private GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

	public SelectUserStoryFeatureFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		allFeaturesRecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
		argsRecived = getArguments();
		argsToBeSent = argsRecived;
		// Without arguments no fetch runs, so the list stays empty and the add row keeps the
		// visibility set just below.
		if (argsRecived != null) {
			{
				teamId = argsRecived.getInt("teamId");
				isRequiredFromExpectationConvert = argsRecived.getBoolean("isExpectationConvert");
				getAllTeamObjectivesWebApi();
			}
		}
		garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
		// On a new instance canAddObjective is still false, so the row starts hidden until a
		// response grants action 10.
		if (!canAddObjective) {
			addNewFeature.setVisibility(View.GONE);
		} else {
			addNewFeature.setVisibility(View.VISIBLE);
		}
		addNewFeature.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A teamId of 0 blocks navigation. A missing "teamId" key counts too, since getInt
				// then returns 0.
				if (argsRecived.getInt("teamId") != 0) {
					if (isAdded()) {
						((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddObjectiveFragment(), argsToBeSent, "AddObjective");
					}
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// AddToolBar runs before inflation; its isAdded guard passes because the fragment is
		// already attached when onCreateView is called.
		AddToolBar();
		View root = inflater.inflate(R.layout.fragment_select_user_story_feature, container, false);
		allFeaturesRecycleview = root.findViewById(R.id.rc_features);
		addNewFeature = root.findViewById(R.id.linear_add_new_feature);
		return root;
	}

	public void getAllTeamObjectivesWebApi() {
		((HomeActivity) getActivity()).showDialog();
		getAllTeamGOOBsCall = RestClient.getClient().getTeamGOOBs(getActivity().getIntent().getExtras().getString("accessToken"), teamId);
		APIHelper.enqueueWithRetry(getAllTeamGOOBsCall, 3, new Callback<GetAllTeamGOOBs>() {
			@Override
			public void onResponse(Call<GetAllTeamGOOBs> call, Response<GetAllTeamGOOBs> response) {
				// A detached fragment skips the whole handler, including hideDialog.
				if (!isAdded()) {
					return;
				}
				((HomeActivity) getActivity()).hideDialog();
				if (response.isSuccessful()) {
					if (response.body().getGOOBs().size() != 0) {
						allFeaturesRecycleview.addItemDecoration(new ThinDividerItemDecoration(getContext(), false));
						allFeaturesAdapter = new AllFeaturesAdapter((ArrayList<GOOB>) response.body().getGOOBs(), getActivity(), teamId);
						allFeaturesRecycleview.setAdapter(allFeaturesAdapter);
						// The adapter gets the same arguments Bundle, and it receives the
						// expectation-convert flag only when that flag is true.
						allFeaturesAdapter.setArgs(argsRecived);
						if (isRequiredFromExpectationConvert) {
							allFeaturesAdapter.setIsExpectationConvertSelection(isRequiredFromExpectationConvert);
						}
						if (isAdded()) {
							((HomeActivity) getActivity()).getMixPanelAPI().track("View Team Objectives List", null);
						}
						ArrayList<GOOB> goobs = (ArrayList<GOOB>) response.body().getGOOBs();
						for (GOOB goob : goobs) {
							goob.getUser().setUserFullName(String.format("%s %s", goob.getUser().getUserFirstName(), goob.getUser().getUserLastName()));
						}
						parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
						for (AllowedAction action : parentTeamAllowedActions) {
							// 10 is the action that allows adding a team objective
							if (action.getActionID() == 10) {
								canAddObjective = true;
							}
						}
						if (isAdded()) {
							getActivity().invalidateOptionsMenu();
						}
					} else {
						// The permission scan also runs for an empty list, so a team with no GOOBs
						// can still show the add row.
						parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
						for (AllowedAction action : parentTeamAllowedActions) {
							if (action.getActionID() == 10) {
								canAddObjective = true;
							}
						}
						if (isAdded()) {
							getActivity().invalidateOptionsMenu();
						}
					}
					if (isAdded()) {
						// Visibility is re-applied from canAddObjective. For example, any allowed
						// action with id 10 makes the row VISIBLE.
						addNewFeature.setVisibility(canAddObjective ? View.VISIBLE : View.GONE);
						((HomeActivity) getActivity()).hideDialog();
					}
				} else {
					if (isAdded()) {
						((HomeActivity) getActivity()).hideDialog();
					}
				}
			}

			@Override
			public void onFailure(Call<GetAllTeamGOOBs> call, Throwable t) {

				if (isAdded()) {
					((HomeActivity) getActivity()).hideDialog();
				}
			}
		});
	}

	/**
	 * Hides the right image view and the overflow and hierarchy buttons, clears the title, and
	 * shows "Select Feature" as centred text. The done icon is set on the hidden right image view.
	 */
	public void AddToolBar() {
		if (isAdded()) {
			((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
			((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
			((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

			((HomeActivity) getActivity()).getToolbar().setTitle(null);
			((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
			((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Select Feature");
			((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
			((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
			((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
			((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// popBackStackImmediate pops synchronously, so the previous fragment is back
					// before onClick returns.
					getActivity().getSupportFragmentManager().popBackStackImmediate();
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// The toolbar stays as AddToolBar left it; unlike the filter screen, no subtitle is reset
		// here.
		super.onDestroyView();
	}
}
