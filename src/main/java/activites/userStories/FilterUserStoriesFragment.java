/*
 * Shows one list of team entities that user stories can be filtered by, and the "EntityType"
 * argument picks which kind. onActivityCreated reads the team id and type from the arguments, and
 * initializeData hands off to one of five loaders. Each loader requests its data through
 * RestClient with the access token from the activity's intent extras, and its callback installs a
 * matching adapter in the single RecyclerView. While the fragment is attached, each loader hides
 * the HomeActivity progress dialog on success or failure. The toolbar is set up when the view is
 * created, and its subtitle is cleared on the way out.
 */
package activites.userStories;

import activites.HomeActivity;

import adapters.AllJounreysAdapter;
import adapters.AllPersonasAdapter;
import adapters.customAdapters.AllFeaturesAdapter;
import adapters.customAdapters.ProjectCategoriesAdapter;
import adapters.customAdapters.ProjectTagsAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Category;
import pojo.GOOB;
import pojo.GetAllTeamGOOBs;
import pojo.Journey;
import pojo.Persona;
import pojo.Tag;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;

public class FilterUserStoriesFragment extends Fragment {
	private RecyclerView				filterationRecycleview;
	private AllFeaturesAdapter			allFeaturesAdapter;
	private Call<ArrayList<Category>>	getCategoriesCall;
	private Call<GetAllTeamGOOBs>		getAllTeamGOOBsCall;
	private Call<ArrayList<Tag>>		getTeamTagsCall;
	/**
	 * id comes from "EntityId", but the loaders here send only teamId, and every request is scoped
	 * by it.
	 */
	private int							id, teamId;
	private String						filterType;
	private Bundle						argsReceived;
	private ArrayList<Category>			categoryArrayList;
	private ArrayList<Tag>				tagArrayList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments nothing is loaded and the list stays empty, but the layout manager
		// below is still attached.
		argsReceived = getArguments();
		if (argsReceived != null) {
			{
				teamId = argsReceived.getInt("teamId");
				filterType = argsReceived.getString("EntityType");
				id = argsReceived.getInt("EntityId");
				initializeData(filterType);
			}
		}
		// The layout manager is set after the requests are queued. This works because every
		// adapter is installed later, from a network callback that runs after this method has
		// returned.
		filterationRecycleview.setLayoutManager((new LinearLayoutManager(getActivity())));
	}

	/**
	 * Matching is exact and case-sensitive. For example, "tags" loads team tags, but "Tags"
	 * matches nothing and leaves the list empty, as any unknown type does.
	 */
	private void initializeData(String type) {
		if (type.equals("Personas")) {
			getAllPersonas(teamId);
		} else if (type.equals("Journeys")) {
			getJourneysByTeam(teamId);
		} else if (type.equals("Objective")) {
			getAllTeamObjectivesWebApi();
		} else if (type.equals("tags")) {
			getTeamTagsWebApi();
		} else if (type.equals("category")) {
			getProjectCategories();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View						root		= inflater.inflate(R.layout.fragment_filter_user_stories, container, false);
		// onCreateView runs before onActivityCreated, so this field is assigned before
		// onActivityCreated uses it.
		filterationRecycleview = root.findViewById(R.id.filter_recycle);
		// AddToolbar casts getActivity() to HomeActivity, so this fragment must be hosted by that
		// activity.
		AddToolbar();
		return root;
	}

	private void getAllPersonas(int teamId) {
		// Personas use a single plain enqueue, while the objective, tag and category loaders go
		// through enqueueWithRetry.
		Call<ArrayList<Persona>> getProjectPersonas = RestClient.getClient().getProjectPersonas(getActivity().getIntent().getExtras().getString("accessToken"), teamId);
		getProjectPersonas.enqueue(new Callback<ArrayList<Persona>>() {
			@Override
			public void onResponse(Call<ArrayList<Persona>> call, Response<ArrayList<Persona>> response) {
				// When the fragment is detached it returns at once and skips hideDialog as well,
				// since getActivity() no longer gives the host activity.
				if (!isAdded()) {
					return;
				}
				if (!response.isSuccessful()) {
					((HomeActivity) getActivity()).hideDialog();
					return;
				}
				ArrayList<Persona>	personas			= response.body();
				// The received arguments Bundle and the activity's fragment manager are handed to
				// the adapter, which lets it act on rows itself.
				AllPersonasAdapter	allPersonasAdapter	= new AllPersonasAdapter(personas, argsReceived, getActivity().getSupportFragmentManager(), getActivity());
				allPersonasAdapter.showUserStoreis(true);
				filterationRecycleview.setAdapter(allPersonasAdapter);

				((HomeActivity) getActivity()).hideDialog();
			}

			@Override
			public void onFailure(Call<ArrayList<Persona>> call, Throwable t) {
				if (isAdded()) {
					((HomeActivity) getActivity()).hideDialog();
				}
			}
		});
	}

	public void getAllTeamObjectivesWebApi() {
		getAllTeamGOOBsCall = RestClient.getClient().getTeamGOOBs(getActivity().getIntent().getExtras().getString("accessToken"), teamId);
		// The call goes through APIHelper.enqueueWithRetry with a count of 3. The dialog is hidden
		// before the result is checked, so an unsuccessful or empty response leaves the list as it
		// was, with no message.
		APIHelper.enqueueWithRetry(getAllTeamGOOBsCall, 3, new Callback<GetAllTeamGOOBs>() {
			@Override
			public void onResponse(Call<GetAllTeamGOOBs> call, Response<GetAllTeamGOOBs> response) {
				if (isAdded()) {
					((HomeActivity) getActivity()).hideDialog();
				}
				if (response.isSuccessful()) {
					// An empty list skips both the tracking event and the adapter swap.
					if (response.body().getGOOBs().size() != 0) {
						if (isAdded()) {
							((HomeActivity) getActivity()).getMixPanelAPI().track("View Team Objectives List", null);
						}
						ArrayList<GOOB> goobs = (ArrayList<GOOB>) response.body().getGOOBs();
						// Each user's full name is built as first name, a space, then last name,
						// so "%s %s" applied to "A" and "B" gives "A B". This runs before the
						// adapter is created.
						for (GOOB goob : goobs) {
							goob.getUser().setUserFullName(String.format("%s %s", goob.getUser().getUserFirstName(), goob.getUser().getUserLastName()));
						}
						allFeaturesAdapter = new AllFeaturesAdapter(goobs, getActivity(), teamId);
						allFeaturesAdapter.setFragmentManager(getActivity().getSupportFragmentManager());
						allFeaturesAdapter.showUserStoreis(true);
						filterationRecycleview.setAdapter(allFeaturesAdapter);
						if (isAdded()) {
							// Asks the activity to rebuild its options menu now that the list is
							// shown.
							getActivity().invalidateOptionsMenu();
						}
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The isAdded guard skips the subtitle reset when the fragment is already detached. The
		// back button in AddToolbar clears the subtitle the same way.
		if (isAdded()) {
			((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
		}
	}

	private void getJourneysByTeam(int teamId) {
		Call<ArrayList<Journey>> getProjectJourneys = RestClient.getClient().getJourneysByProject(getActivity().getIntent().getExtras().getString("accessToken"), teamId);
		// Journeys load like personas: one enqueue with no retry, and on success the arguments
		// Bundle is passed to the adapter with showKeyResults(true) set.
		getProjectJourneys.enqueue(new Callback<ArrayList<Journey>>() {
			@Override
			public void onResponse(Call<ArrayList<Journey>> call, Response<ArrayList<Journey>> response) {
				if (!isAdded()) {
					return;
				}
				if (!response.isSuccessful()) {
					((HomeActivity) getActivity()).hideDialog();
					return;
				}
				ArrayList<Journey>	journeys			= response.body();
				AllJounreysAdapter	allJounreysAdapter	= new AllJounreysAdapter(journeys, argsReceived, getActivity().getSupportFragmentManager(), getActivity());
				allJounreysAdapter.showKeyResults(true);
				filterationRecycleview.setAdapter(allJounreysAdapter);

				((HomeActivity) getActivity()).hideDialog();
			}

			@Override
			public void onFailure(Call<ArrayList<Journey>> call, Throwable t) {
				if (isAdded()) {
					((HomeActivity) getActivity()).hideDialog();
				}
			}
		});
	}

	private void getTeamTagsWebApi() {
		getTeamTagsCall = RestClient.getClient().getTeamTags(getActivity().getIntent().getExtras().getString("accessToken"), teamId);
		APIHelper.enqueueWithRetry(getTeamTagsCall, 3, new Callback<ArrayList<Tag>>() {
			@Override
			public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
				if (isAdded()) {
					((HomeActivity) getActivity()).hideDialog();
				}
				// The "View Tags" event is tracked for every successful response, even an empty
				// one. The adapter is replaced only when at least one tag arrives.
				if (response.isSuccessful()) {
					if (isAdded()) {
						((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
					}
					if (response.body().size() > 0) {
						// The list is kept in tagArrayList and also passed to the adapter together
						// with the arguments Bundle.
						tagArrayList = response.body();
						ProjectTagsAdapter adapter = new ProjectTagsAdapter(tagArrayList, getActivity().getSupportFragmentManager(), argsReceived);
						filterationRecycleview.setAdapter(adapter);
					}
				}
			}

			@Override
			public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
				if (isAdded()) {
					((HomeActivity) getActivity()).hideDialog();
				}
			}
		});
	}

	private void getProjectCategories() {
		// Only this loader shows the progress dialog itself; the other loaders only hide it.
		if (isAdded()) {
			((HomeActivity) getActivity()).showDialog();
		}
		getCategoriesCall = RestClient.getClient().GetProjectCategories(getActivity().getIntent().getExtras().getString("accessToken"), teamId);
		APIHelper.enqueueWithRetry(getCategoriesCall, 3, new Callback<ArrayList<Category>>() {
			@Override
			public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {

				// The dialog is hidden here for every response.
				// onFailure hides it after a failed call.
				if (isAdded()) {
					((HomeActivity) getActivity()).hideDialog();
				}
				if (response.isSuccessful()) {
					// As with tags, an empty category list leaves the current adapter in place.
					if (response.body().size() > 0) {
						categoryArrayList = response.body();
						ProjectCategoriesAdapter adapter = new ProjectCategoriesAdapter(categoryArrayList, getActivity().getSupportFragmentManager(), argsReceived);
						filterationRecycleview.setAdapter(adapter);
					}
				}
			}

			@Override
			public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
				if (isAdded()) {
					((HomeActivity) getActivity()).hideDialog();
				}
			}
		});
	}

	/**
	 * Hides the right image view and the overflow and hierarchy buttons, but still gives them
	 * their icons (add, group-by, select-card), so the icons are already set if those views are
	 * shown again. It also hides the centre text and makes the right image fully opaque.
	 */
	private void AddToolbar() {
		((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
		((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
		((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
		((HomeActivity) getActivity()).setFunctionOverflowImageButton(R.drawable.ic_add);
		((HomeActivity) getActivity()).setFunctionHierarchyImageButton(R.drawable.ic_group_by);

		((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_select_card);
		((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
		((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
		((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
		((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
				// The subtitle is cleared before popping. popBackStack is asynchronous, so the
				// previous entry returns after this click handler finishes.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}

}
