/*
 * Shows a list of categories, either the organization's or a team's, and lets the user bind one of
 * them to a single objective, tactic, team, key result or expectation, or open a category for
 * editing. onCreateView reads the arguments, works out the bind permission from the item's allowed
 * actions, sets up the host toolbar and, when online, starts two requests: one for the create,
 * edit and delete permissions and one for the category list. A radio-button toggle goes to one of
 * five assign requests, chosen by the first nonzero target id. Each request sends the category id
 * when checking and null when unchecking, then applies the selection on success or clears it on
 * any error. The fetched list, the adapter, the permission flags and the target ids are fields
 * shared by the callbacks. The adapter is built on the first non-empty load and refilled on
 * pull-to-refresh.
 */
package activites;

import adapters.AllCategoriesAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.Category;
import pojo.Expectation;
import pojo.GOOB;
import pojo.KeyResult;
import pojo.Tactic;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.NetworkReceiver;

/**
 * Acts as its own adapter row-click listener, radio listener and pull-to-refresh listener. Every
 * method that touches the toolbar casts the host to HomeActivity, so the fragment must be shown
 * inside that activity.
 */
public class AllCategoriesFragment extends Fragment implements AllCategoriesAdapter.OnItemSelectList, AllCategoriesAdapter.OnRadioButtonSelect, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView categoriesRecyclerView;
    LinearLayout addNewTagView;
    /**
     * Holds the list from the most recent successful non-empty load. The assign callbacks find a
     * row's position with indexOf on this list, so it must contain the same Category objects that
     * the adapter draws.
     */
    ArrayList<Category> categoryArrayList;
    AllCategoriesAdapter adapter;
    Bundle argsReceived;
    private KeyResult keyResult;
    private Expectation expectation;
    private Tactic tactic;
    private Team team;
    private GOOB goob;
    PopupMenu popup;
    private boolean isFromUserStory = false;
    /**
     * Read from the "teamId" argument. It is used for the permission request and the project
     * category request, and is separate from teamId, which is only set from "id" when the type is
     * "Team".
     */
    int tempTeamId;
    /**
     * Chooses which endpoint initializeData loads: the project categories for tempTeamId when
     * true, otherwise the organization-wide list.
     */
    private boolean isTeam;
    /**
     * The three permission flags stay false until the permission response arrives and are only
     * ever set to true, never reset, while this instance lives.
     */
    private boolean canAddCategory;
    private boolean canEditCategory;
    private boolean canDeleteCategory;
    /**
     * Starts true, so it stays true when the screen was not opened from a details screen or when
     * the item's allowed-action list is empty. It is passed to the adapter on every load.
     */
    private boolean isBindAllowed = true;
    /**
     * Only the id that matches the "type" argument is filled from "id"; the others stay 0. A value
     * of 0 means "not the target", and onRadioButtonSelect tests these ids in a fixed order.
     */
    int objectiveId = 0,
            tacticId = 0,
            teamId,
            keyResultId,
            expectationId;
    /**
     * Id of the category that is already bound. Each load marks the matching category as selected.
     * Bundle.getInt gives 0 when the key is missing, so in that case only a category with id 0
     * would match.
     */
    int categoryId;
    String type;
    Category currentCategory;
    /**
     * Reassigned on each load, so it always refers to the most recent list request.
     */
    Call<ArrayList<Category>> getCategoriesCall;
    int projectId;
    private SwipeRefreshLayout swipeRefreshLayout;


    public AllCategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_all_categories, container, false);

        // Every argument read below depends on this bundle. With no arguments, all ids stay 0, so
        // toggling a radio button sends no request.
        argsReceived = getArguments();
        if (getArguments() != null) {
            isTeam = argsReceived.getBoolean("IsTeam");
            tempTeamId = argsReceived.getInt("teamId");
            keyResult = argsReceived.getParcelable("KeyResult");
            expectation = argsReceived.getParcelable("Expectation");
            tactic = argsReceived.getParcelable("Tactic");
            team = argsReceived.getParcelable("team");
            goob = argsReceived.getParcelable("Objective");
            // The bind permission is only checked when the screen is opened from one of the five
            // details screens. The first non-null parcel decides, in the order key result,
            // expectation, tactic, team, objective. Objectives use their own check because they
            // look for a different action id.
            if (argsReceived.getBoolean("isFromUserStoryDetails") || argsReceived.getBoolean("isFromExpectationDetails") || argsReceived.getBoolean("isFromTacticDetails") || argsReceived.getBoolean("isFromTeamDetails") || argsReceived.getBoolean("isFromObjectiveDetails")) {
                if (keyResult != null) {
                    checkAllowedActions((ArrayList<AllowedAction>) keyResult.getAllowedActions());
                } else if (expectation != null) {
                    checkAllowedActions((ArrayList<AllowedAction>) expectation.getAllowedActions());
                } else if (tactic != null) {
                    checkAllowedActions((ArrayList<AllowedAction>) tactic.getAllowedActions());
                } else if (team != null) {
                    checkAllowedActions((ArrayList<AllowedAction>) team.getAllowedActions());
                } else if (goob != null) {
                    checkAllowedActionsForGoob((ArrayList<AllowedAction>) goob.getAllowedActions());
                }
            }

            // Each comparison puts the constant first, so a missing "type" (null) matches nothing
            // instead of throwing. In that case type stays null and every target id stays 0.
            if ("Objective".equals(argsReceived.getString("type"))) {
                type = "Objective";
                objectiveId = argsReceived.getInt("id");
            } else if ("Tactic".equals(argsReceived.getString("type"))) {
                type = "Tactic";
                tacticId = argsReceived.getInt("id");
            } else if ("Team".equals(argsReceived.getString("type"))) {
                type = "Team";
                teamId = argsReceived.getInt("id");
            } else if ("Key Result".equals(argsReceived.getString("type"))) {
                type = "Key Result";
                keyResultId = argsReceived.getInt("id");
            } else if ("Expectation".equals(argsReceived.getString("type"))) {
                type = "Expectation";
                expectationId = argsReceived.getInt("id");
            }
            // Read outside the type chain, so the preselected category is applied whatever the
            // type is.
            categoryId = argsReceived.getInt("categoryId");
        }
        categoriesRecyclerView = v.findViewById(R.id.recycler_view_categories);
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(AllCategoriesFragment.this);
        // Sets the colors of the pull-to-refresh spinner; onRefresh is the listener registered
        // just above.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);

        // Vertical, not reversed: categories appear top to bottom in server order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                categoriesRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        categoriesRecyclerView.setLayoutManager(layoutManager);

        // setting no add tag image
        addNewTagView = v.findViewById(R.id.add_new_tag_demo_view);
        ((CustomTextView)v.findViewById(R.id.no_tag_label_text_view)).setText(String.format("%s%s",getString(R.string.No_),getString(R.string.categories)));
        ((CustomTextView)v.findViewById(R.id.add_text_view)).setText("");

        // Runs before the permission request because it makes the add icon visible. The permission
        // response can then hide the icon again when "Create" is absent. Reversing the order would
        // let this call re-show an icon that should be hidden.
        AddToolbar();

        // Api Calls

        if (NetworkReceiver.getInstance().isOnline()) {
            // Both requests start together without waiting for each other, and each shows the
            // shared progress dialog. Offline, neither request starts; the list stays empty and no
            // placeholder is shown.
            getAddCategoryAllowedActions();
            initializeData();
        } else {
            // Guards the cast because getActivity returns null once the fragment is no longer
            // added.
            if(isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
        return v;
    }

    /**
     * Scans the list and stops at the first action with id 12. Each action before it sets the flag
     * to false. So the result is true when id 12 is present, and false otherwise for a non-empty
     * list. Example: ids [5, 12] give false and then true; [5] gives false. An empty list runs no
     * iteration and keeps the earlier value, which is true from the field initializer.
     */
    private void checkAllowedActions(ArrayList<AllowedAction> allowedActionsList) {
        for (AllowedAction allowedAction : allowedActionsList) {
            // action id that permits binding a category
            if (allowedAction.getActionID() == 12) {
                isBindAllowed = true;
                break;
            } else {
                isBindAllowed = false;
            }
        }
    }

    /**
     * Works the same way as checkAllowedActions but matches id 14. Example: [14] gives true, [3,
     * 9] gives false, and [] leaves the flag unchanged.
     */
    private void checkAllowedActionsForGoob(ArrayList<AllowedAction> allowedActionsList) {
        for (AllowedAction allowedAction : allowedActionsList) {
            // action id that permits binding a category to an objective
            if (allowedAction.getActionID() == 14) {
                isBindAllowed = true;
                break;
            } else {
                isBindAllowed = false;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sets up the shared host toolbar for this screen. It shows the centered "categories" title,
     * sets a back arrow that pops the back stack, and shows the add icon wired to listener. It
     * hides the overflow button and clears the default title. These views belong to HomeActivity
     * and outlive the fragment, which is why onDestroyView resets one of them.
     */
    private void AddToolbar() {
        if(isAdded()) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        }
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.categories));
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        // Clears the built-in title so only the centered text view shows a heading.
        if(((HomeActivity) getActivity()).getToolbar()!=null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        }
    }

    /**
     * Field initializer, so it exists before AddToolbar attaches it to the navigation icon.
     */
    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
         onBackButtonPressed();
        }
    };

    /**
     * Returns to the fragment that pushed this one. It relies on this screen having been added to
     * the back stack.
     */
    public void onBackButtonPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Click handler for the toolbar add icon. Without the "Create" permission it shows the
     * not-authorized dialog instead of opening the editor.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isAdded()) {
                if(canAddCategory) {
                    // Compares drawable constant states so the editor opens only while the shared
                    // view still shows the ic_add image. Any other image set on that view makes
                    // the click do nothing.
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getActivity().getResources().getDrawable(R.drawable.ic_add).getConstantState())) {
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddEditCategoryFragment(), argsReceived);
                    }
                } else {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };

    /**
     * Binds the category to tacticId when isCheck is true, or sends null instead of a category id
     * when it is false. On a successful response the row takes the requested state and the whole
     * list redraws. On an error response the row is cleared and redrawn, and the not-authorized
     * dialog appears. On a transport failure the row is only cleared and redrawn, with no
     * snackbar. The other four assign methods follow the same pattern with their own endpoint and
     * id.
     */
    public void createTacticCategoryWebApi(final Category category, final boolean isCheck) {
        if(isAdded()) {
            // Sets HomeActivity's shared static flag before the request, as each assign method
            // does.
            HomeActivity.isNotificationCall=true;
            ((HomeActivity) getActivity()).showDialog();
            // The access token comes from the host activity's launch-intent extras under
            // "accessToken". With no extras on that intent, getExtras() is null and the call
            // throws.
            APIHelper.enqueueWithRetry(RestClient.getClient().AssigningCategoryTactic(getActivity().getIntent().getExtras().getString("accessToken"), isCheck ? category.getId() : null, tacticId), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The response can arrive after the fragment has been removed, when
                    // getActivity is null, so every UI call on the host is guarded.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tags", null);

                    }
                    if (response.isSuccessful()) {
                        // Uses the requested state, so unchecking leaves the row unselected.
                        // notifyDataSetChanged redraws every row, not just this one.
                        category.setSelected(isCheck);
                        categoriesRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        // Any non-2xx reply, not only 401 or 403, clears the row and shows the
                        // not-authorized dialog.
                        category.setSelected(false);
                        categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionUnAuthorizedDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    category.setSelected(false);
                    categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
                }
            });
        }
    }

    /**
     * Uses teamId, which comes from "id" when the type is "Team", not tempTeamId. Unlike the
     * tactic variant, a transport failure also shows a no-internet snackbar. The success event is
     * tracked as "Assign Category".
     */
    public void assignCategoryTeamWebApi(final Category category, final boolean isCheck) {
        if(isAdded()) {
            HomeActivity.isNotificationCall=true;
            ((HomeActivity) getActivity()).showDialog();
            APIHelper.enqueueWithRetry(RestClient.getClient().AssigningCategoryTeam(getActivity().getIntent().getExtras().getString("accessToken"), isCheck ? category.getId() : null, teamId), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Assign Category", null);

                    }
                    if (response.isSuccessful()) {
                        category.setSelected(isCheck);
                        categoriesRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        category.setSelected(false);
                        categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionUnAuthorizedDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    category.setSelected(false);
                    categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
                    CustomSnackBar.showToast(categoriesRecyclerView, getString(R.string.please_connect_to_the_internet));
                }
            });
        }
    }

    /**
     * Same pattern, for keyResultId, with a no-internet snackbar on failure.
     */
    public void assignCategoryKeyResultWebApi(final Category category, final boolean isCheck) {
        if(isAdded()) {
            HomeActivity.isNotificationCall=true;
            ((HomeActivity) getActivity()).showDialog();
            APIHelper.enqueueWithRetry(RestClient.getClient().AssigningCategoryKeyResult(getActivity().getIntent().getExtras().getString("accessToken"), isCheck ? category.getId() : null, keyResultId), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Assign Category", null);

                    }
                    if (response.isSuccessful()) {
                        category.setSelected(isCheck);
                        categoriesRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        category.setSelected(false);
                        categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionUnAuthorizedDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    category.setSelected(false);
                    categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
                    CustomSnackBar.showToast(categoriesRecyclerView, getString(R.string.please_connect_to_the_internet));
                }
            });
        }
    }

    /**
     * Same pattern, for expectationId, with a no-internet snackbar on failure.
     */
    public void assignCategoryExpectationWebApi(final Category category, final boolean isCheck) {
        if(isAdded()) {
            HomeActivity.isNotificationCall=true;
            ((HomeActivity) getActivity()).showDialog();
            APIHelper.enqueueWithRetry(RestClient.getClient().AssigningCategoryExpectation(getActivity().getIntent().getExtras().getString("accessToken"), isCheck ? category.getId() : null, expectationId), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Assign Category", null);
                    }
                    if (response.isSuccessful()) {
                        category.setSelected(isCheck);
                        categoriesRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        category.setSelected(false);
                        categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionUnAuthorizedDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    category.setSelected(false);
                    categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
                    CustomSnackBar.showToast(categoriesRecyclerView, getString(R.string.please_connect_to_the_internet));
                }
            });
        }
    }

    /**
     * Same pattern, for objectiveId. The success event is tracked as "Create Tags", as in the
     * tactic variant, and failure shows the no-internet snackbar.
     */
    public void createObjectiveTagWebApi(final Category category, final boolean isCheck) {
        if(isAdded()) {
            HomeActivity.isNotificationCall = true;
            ((HomeActivity) getActivity()).showDialog();
            APIHelper.enqueueWithRetry(RestClient.getClient().AssigningCategoryGoob(getActivity().getIntent().getExtras().getString("accessToken"), isCheck ? category.getId() : null, objectiveId), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tags", null);
                    }
                    if (response.isSuccessful()) {
                        category.setSelected(isCheck);
                        categoriesRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        category.setSelected(false);
                        categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionUnAuthorizedDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    category.setSelected(false);
                    categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
                    CustomSnackBar.showToast(categoriesRecyclerView, getString(R.string.please_connect_to_the_internet));
                }
            });
        }
    }

    /**
     * The refresh path. It reuses the existing adapter by clearing it and adding the new items,
     * reapplies the bind status so the new rows get it, and stops the spinner.
     */
    private void updateAdapter(ArrayList<Category> categoryArrayList) {
        adapter.clear();
        adapter.addAll(categoryArrayList);
        adapter.setCategoryCheckSatus(isBindAllowed);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The first-load path. It hides the placeholder, adds a divider decoration and creates the
     * adapter with this fragment as both row-click and radio listener. It applies the bind status
     * before attaching the adapter, so the first draw already respects it.
     */
    private void initializeAdapter(ArrayList<Category> categoryArrayList) {
        addNewTagView.setVisibility(View.GONE);
        categoriesRecyclerView.addItemDecoration(new ThinDividerItemDecoration(categoriesRecyclerView.getContext()));
        adapter = new AllCategoriesAdapter(categoryArrayList, this, this);
        adapter.setCategoryCheckSatus(isBindAllowed);
        categoriesRecyclerView.setAdapter(adapter);
    }

    //universal function intitialising data
    private void initializeData() {
        // A pull-to-refresh already shows the spinner, so the modal dialog is only shown for loads
        // that do not come from a refresh.
        if (isAdded() && !swipeRefreshLayout.isRefreshing()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if(!isTeam) {
            getCategories();
        }else{
            getProjectCategories();
        }
    }


    /**
     * Fetches the category permissions for tempTeamId and matches action names exactly against
     * "Create", "Edit" and "Delete". Example: a response of ["Edit"] sets only canEditCategory,
     * hides the add icon and lets rows open the editor. An empty body leaves every flag false and
     * the icon as AddToolbar left it, which is visible; tapping it then shows the not-authorized
     * dialog because canAddCategory is false.
     */
    private void getAddCategoryAllowedActions() {

        if(isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }

        APIHelper.enqueueWithRetry(RestClient.getClient().getCategoryAllowedActions((getActivity().getIntent().getExtras().getString("accessToken")), tempTeamId), 3, new Callback<ArrayList<AllowedAction>>() {


            @Override
            public void onResponse(Call<ArrayList<AllowedAction>> call, Response<ArrayList<AllowedAction>> response) {

                if (response.isSuccessful()) {

                    if (isAdded() && response.body().size() > 0) {

                        for (AllowedAction allowedAction : response.body()) {
                            if (allowedAction.getActionName().equals("Create")) {
                                canAddCategory = true;
                            } else if (allowedAction.getActionName().equals("Edit")) {
                                canEditCategory = true;
                            } else if (allowedAction.getActionName().equals("Delete")) {
                                canDeleteCategory = true;
                            }
                        }
                        // Adjusts the toolbar icon only when the body has at least one action. An
                        // error response or a failure changes no flag and only closes the dialog.
                        if (canAddCategory) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                        } else {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                        }
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AllowedAction>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Loads the organization-wide category list. The visibility of the refresh layout acts as a
     * marker for "the list has been shown before". When that marker is set, offline loads, empty
     * replies and errors keep the old rows instead of showing the placeholder.
     */
    private void getCategories() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                addNewTagView.setVisibility(View.VISIBLE);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }

            getCategoriesCall = RestClient.getClient().GetByOrganizationCategory(getActivity().getIntent().getExtras().getString("accessToken"));
            APIHelper.enqueueWithRetry(getCategoriesCall, 3, new Callback<ArrayList<Category>>() {
                @Override
                public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Categories", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (response.isSuccessful()) {

                        // Only a non-empty body replaces the list. It reveals the refresh layout,
                        // stores the list and marks the already-bound category.
                        if(response.body().size()>0) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            categoryArrayList = response.body();
                            for (Category category : categoryArrayList) {
                                if (category.getId() == categoryId) {
                                    category.setSelected(true);
                                }
                            }

                            // Refills the adapter only when this load came from a pull and an
                            // adapter already exists. Example: the first open has no refresh, so a
                            // new adapter is built. A later pull with an adapter reuses it. A pull
                            // after an empty first load has no adapter, so one is built.
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(categoryArrayList);
                            } else {
                                initializeAdapter(categoryArrayList);
                            }
                        }else{
                            if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                                addNewTagView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                            addNewTagView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    // Stops the spinner on every response path, successful or not.
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                    if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                        addNewTagView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Same flow as getCategories, but it requests the project categories for tempTeamId. Both
     * methods share getCategoriesCall, the adapter and the placeholder rules.
     */
    private void getProjectCategories() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                addNewTagView.setVisibility(View.VISIBLE);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }

            getCategoriesCall = RestClient.getClient().GetProjectCategories(getActivity().getIntent().getExtras().getString("accessToken"), tempTeamId);
            APIHelper.enqueueWithRetry(getCategoriesCall, 3, new Callback<ArrayList<Category>>() {
                @Override
                public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Categories", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (response.isSuccessful()) {

                        if(response.body().size()>0) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            categoryArrayList = response.body();
                            for (Category category : categoryArrayList) {
                                if (category.getId() == categoryId) {
                                    category.setSelected(true);
                                }
                            }

                            // The same choice between reuse and build as the organization load:
                            // reuse only when refreshing with an existing adapter.
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(categoryArrayList);
                            } else {
                                initializeAdapter(categoryArrayList);
                            }
                        }else{
                            if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                                addNewTagView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                            addNewTagView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                    if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                        addNewTagView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // The load runs first, while the spinner still shows, so it opens no dialog; offline it
        // only shows the placeholder if the list was never shown, and the spinner is stopped here.
        initializeData();
        // Offline, the load sends no request, so no callback would stop the spinner; this branch
        // stops it instead.
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Opens the editor with the tapped category and the delete permission in a new bundle, not the
     * screen's arguments. Without the edit permission it shows the not-authorized dialog and
     * redraws the row unselected.
     */
    @Override
    public void onItemSelect(Category category, int position) {
        currentCategory = category;
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", currentCategory);
        bundle.putBoolean("delete", canDeleteCategory);
        if (canEditCategory) {
            if(isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddEditCategoryFragment(), bundle);
            }
        } else {
            if(isAdded()) {
                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
            // Clears the row and redraws it by the position the adapter passed in.
            currentCategory.setSelected(false);
            adapter.notifyItemChanged(position);
        }

    }

    /**
     * Sends the toggle to the first nonzero target id, in the order objective, tactic, team, key
     * result, expectation. The team branch also requires type to be "Team". Example: with type
     * "Tactic" and id 7, only tacticId is 7, so the tactic request is sent. When every id is 0,
     * nothing is sent. Offline, no request is made: the category's selected flag is inverted, its
     * row is redrawn and the no-network dialog appears.
     */
    @Override
    public void onRadioButtonSelect(Category category, boolean isChecked) {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (objectiveId != 0) {
                createObjectiveTagWebApi(category, isChecked);
            } else if (tacticId != 0) {
                createTacticCategoryWebApi(category, isChecked);
            } else if (teamId != 0 && type == "Team") {
                assignCategoryTeamWebApi(category, isChecked);
            } else if (keyResultId != 0) {
                assignCategoryKeyResultWebApi(category, isChecked);
            } else if (expectationId != 0) {
                assignCategoryExpectationWebApi(category, isChecked);
            }
        } else {
            if (category.isSelected()) {
                category.setSelected(false);
                categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
            } else {
                category.setSelected(true);
                categoriesRecyclerView.getAdapter().notifyItemChanged(categoryArrayList.indexOf(category));
            }
            if(isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * The toolbar icon belongs to the host activity and survives this view, so its alpha is reset
     * to fully opaque for the next screen that uses it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
    }

}
