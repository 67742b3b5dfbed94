/*
 * Lists the definitions of done of one key result and is the entry point for adding one. The
 * arguments supply "KeyResultId" and a "KeyResult" parcelable whose allowed actions decide,
 * through action id 15, whether the toolbar's right image is shown as an add button.
 * getDefinitions fetches the list with the activity's access token, both on creation and on
 * swipe-to-refresh. Each successful load builds a new adapter and toggles an empty-state layout.
 * The add button opens AddDefinitionOfDoneFragment with this fragment's own arguments, so it reads
 * the same KeyResultId.
 */
package activites.definitionOfDone;

import activites.HomeActivity;

import adapters.AllDefinitionAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.DefinitionOfDone;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

public class AllDefinitionFragment extends Fragment {

    private Bundle recivedBundle;
    private CustomTextView noDefinitionLableTextView;
    private RecyclerView definitionRecycle;
    private int keyResulId;
    private LinearLayout noDefinitionLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private KeyResult keyResult;
    /**
     * Starts false and only ever becomes true; checkAllowedActions sets it, and AddToolbar and
     * checkAllowedActions read it to show or hide the add button.
     */
    private boolean canAddDefinition = false;


    public AllDefinitionFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            recivedBundle = getArguments();
            keyResulId = recivedBundle.getInt("KeyResultId");
            keyResult = recivedBundle.getParcelable("KeyResult");

            // The cast requires the list returned by getAllowedActions to be an ArrayList at
            // runtime.
            ArrayList<AllowedAction> allowedActions = (ArrayList<AllowedAction>) keyResult.getAllowedActions();
            checkAllowedActions(allowedActions);
        }

        View view = inflater.inflate(R.layout.fragment_all_definition, container, false);
        definitionRecycle = view.findViewById(R.id.rc_definition);
        noDefinitionLableTextView = view.findViewById(R.id.no_definition_label_text_view);
        noDefinitionLayout = view.findViewById(R.id.linear_layout_no_definition);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_definition);


        definitionRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDefinitions(keyResulId);
            }
        });
        AddToolbar();
        // Runs the permission check again after AddToolbar. Unlike the first call it sits outside
        // the arguments check, so the fragment relies on the "KeyResult" argument always being
        // present.
        checkAllowedActions((ArrayList<AllowedAction>) keyResult.getAllowedActions());

        getDefinitions(keyResulId);
        return view;
    }

    private void checkAllowedActions(ArrayList<AllowedAction> allowedActions) {
        // Visibility is reapplied on every iteration, but the flag never resets, so once id 15 is
        // seen the button stays visible. For ids [2, 15, 3] it is hidden after 2, then shown after
        // 15 and 3. An empty list changes nothing.
        for (AllowedAction actions : allowedActions) {
            // 15 is the action id for adding a definition of done
            if (actions.getActionID() == 15) {
                canAddDefinition = true;
            }

            if (canAddDefinition) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                }
            } else {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the shared toolbar for list mode: a normal title instead of the centered text, an
     * add icon at full alpha, and a back arrow that pops the back stack.
     */
    private void AddToolbar() {

        if (canAddDefinition) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }

        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(this.getString(R.string.definition_of_done));
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_add);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AddDefinitionOfDoneFragment fragment = new AddDefinitionOfDoneFragment();
                // The add form receives this same Bundle instance. Because the transaction
                // replaces this fragment and is added to the back stack, popping the form
                // recreates this view, and onCreateView reloads the list.
                fragment.setArguments(recivedBundle);
                ((HomeActivity) getActivity()).getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer,
                        fragment, "AddDefinition").addToBackStack(null).commit();
            }
        });
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    // Loads the definitions of done of the given key result into the list
    private void getDefinitions(final int keyResulId) {

        // During a swipe refresh the layout's own spinner shows progress, so the blocking dialog
        // appears only for loads that are not swipe-triggered.
        if (!swipeRefreshLayout.isRefreshing()) {
            ((HomeActivity) getActivity()).showDialog();
        }

        RestClient.getClient().getDefinitionOfDone(getActivity().getIntent().getExtras().getString("accessToken"), keyResulId).enqueue(new Callback<ArrayList<DefinitionOfDone>>() {
            @Override
            public void onResponse(Call<ArrayList<DefinitionOfDone>> call, Response<ArrayList<DefinitionOfDone>> response) {
                if (isAdded()) {
                    // Retrofit gives a null body for non-2xx responses. The loading indicators are
                    // stopped and any previously shown adapter is kept.
                    if (response.body() == null) {
                        swipeRefreshLayout.setRefreshing(false);
                        ((HomeActivity) getActivity()).hideDialog();
                        return;
                    }
                    // A new adapter is built per load from the response list and the fragment
                    // arguments, replacing the previous one instead of updating it.
                    AllDefinitionAdapter allDefinitionAdapter = new AllDefinitionAdapter(response.body(), getArguments(), getActivity().getSupportFragmentManager(), getActivity());
                    definitionRecycle.setAdapter(allDefinitionAdapter);

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    ((HomeActivity) getActivity()).hideDialog();

                    // An empty list shows the empty-state layout with a label built from two
                    // string resources; any other size hides it.
                    if (response.body().size() == 0) {
                        noDefinitionLayout.setVisibility(View.VISIBLE);
                        noDefinitionLableTextView.setText(getString(R.string.No_) + " " + getString(R.string.definition_of_done));
                    } else {
                        noDefinitionLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DefinitionOfDone>> call, Throwable t) {
                if (isAdded()) {
                    // Stops the swipe spinner and the dialog so a failed load does not leave
                    // either one running.
                    swipeRefreshLayout.setRefreshing(false);
                    ((HomeActivity) getActivity()).hideDialog();
                    Toast.makeText(getActivity(), "Could not load definitions of done", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
