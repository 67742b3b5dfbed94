/*
 * Lists the acceptance criteria of one key result, fetched over REST, and sets up the shared
 * HomeActivity toolbar for that list. onCreateView reads the key result id and object from the
 * arguments and decides from its allowed actions whether the add button shows. It then binds the
 * views, sets up the toolbar and starts the first fetch, and a swipe-to-refresh runs the same
 * fetch again. Each response builds a new adapter and switches the empty-state layout on or off.
 * The add button passes the same argument bundle on to AddAcceptanceCriteriaFragment.
 */
package activites.acceptanceCriteria;

import activites.HomeActivity;

import adapters.AllAcceptanceCriteriaAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AcceptanceCriteria;
import pojo.AllowedAction;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

public class AllAcceptanceFragment extends Fragment {

    private RecyclerView acceptanceRecycle;
    private KeyResult keyResult;
    /**
     * Read from the "KeyResultId" argument; without arguments it stays 0, and that 0 is still sent
     * to the server.
     */
    private int keyResulId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomTextView noAcceptanceLableTextView;
    /**
     * Only checkAllowedActions sets this, and only to true, so it never goes back to false for
     * this instance; AddToolbar reads it later.
     */
    private boolean canAddAcceptance = false;
    private LinearLayout noAcceptanceLayout;
    /**
     * Kept so the add screen gets exactly the arguments this list was opened with.
     */
    private Bundle recivedBundle;


    public AllAcceptanceFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (getArguments() != null) {
            recivedBundle = getArguments();
            keyResulId = recivedBundle.getInt("KeyResultId");
            keyResult = recivedBundle.getParcelable("KeyResult");
            // The cast needs the list from getAllowedActions to be an ArrayList at runtime, or a
            // ClassCastException is thrown.
            checkAllowedActions((ArrayList<AllowedAction>) keyResult.getAllowedActions());

        }
        View rootView = inflater.inflate(R.layout.fragment_all_acceptance, container, false);
        acceptanceRecycle = rootView.findViewById(R.id.rc_acceptances);
        noAcceptanceLableTextView = rootView.findViewById(R.id.no_acceptance_label_text_view);
        noAcceptanceLayout = rootView.findViewById(R.id.linear_layout_no_acceptance);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_acceptance);
        // The layout manager is set before any adapter exists, so the adapter set later in the
        // response callback can lay out its rows at once.
        acceptanceRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh reloads the same key result; because the swipe spinner is
                // already running, no progress dialog is shown as well.
                getUserStoryAcceptances(keyResulId);


            }
        });

        // This must run after checkAllowedActions so that the add button's visibility comes from
        // the final flag.
        AddToolbar();
        // The first load comes from a non-swipe call, so the activity's progress dialog is shown
        // for it.
        getUserStoryAcceptances(keyResulId);

        return rootView;
    }

    /**
     * The loop does not stop at a match: any entry with the permitting id turns the flag on, and
     * an empty list leaves it false, which hides the add button.
     */
    private void checkAllowedActions(ArrayList<AllowedAction> allowedActionList) {
        for (AllowedAction allowedAction : allowedActionList) {
            // 14 is the action id that permits adding acceptance criteria
            if (allowedAction.getActionID() == 14) {
                canAddAcceptance = true;
            }
        }
        if (canAddAcceptance) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            if (isAdded())
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);

        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the activity-wide toolbar for this list: title, hidden overflow, hierarchy and
     * center views, an add icon that opens the add screen, and a back arrow that pops the back
     * stack.
     */
    private void AddToolbar() {
        if (canAddAcceptance)
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        else
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.acceptance_criteria));
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);

        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_add);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddAcceptanceCriteriaFragment addAcceptanceFragment = new AddAcceptanceCriteriaFragment();
                // The add screen gets both "KeyResultId" and "KeyResult" through this shared
                // bundle.
                addAcceptanceFragment.setArguments(recivedBundle);
                ((HomeActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, addAcceptanceFragment, "AddAcceptance")
                        .addToBackStack(null)
                        .commit();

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

    /**
     * The dialog shows only when a swipe did not start the call, so one loading indicator appears
     * at a time; the access token comes from the activity intent's "accessToken" extra.
     */
    private void getUserStoryAcceptances(int keyResultId) {
        if (!swipeRefreshLayout.isRefreshing())
            ((HomeActivity) getActivity()).showDialog();
        Call<ArrayList<AcceptanceCriteria>> call = RestClient.getClient().getUserStoryAccepanceCriterias(getActivity().getIntent().getExtras().getString("accessToken"), keyResultId);
        call.enqueue(new Callback<ArrayList<AcceptanceCriteria>>() {
            @Override
            public void onResponse(Call<ArrayList<AcceptanceCriteria>> call, Response<ArrayList<AcceptanceCriteria>> response) {
                // The callback can arrive after the fragment has been detached, and then
                // getActivity() and the views must not be touched.
                if (isAdded()) {
                    // A fresh adapter is made for every response, so a refresh replaces the list
                    // rather than adding to it, even when the body is null.
                    AllAcceptanceCriteriaAdapter allAcceptanceCriteriaAdapter = new AllAcceptanceCriteriaAdapter(response.body(), getArguments(),
                            getActivity().getSupportFragmentManager(), getActivity());
                    acceptanceRecycle.setAdapter(allAcceptanceCriteriaAdapter);
                    // Both loading indicators are cleared before the result is judged, whichever
                    // one was started.
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    ((HomeActivity) getActivity()).hideDialog();

                    // A null body (for example from an error status) gives the same empty state as
                    // an empty list: the label reads the "No_" string, a space, then the
                    // acceptance-criteria string.
                    if (response.body() != null) {
                        if (response.body().size() == 0) {
                            noAcceptanceLayout.setVisibility(View.VISIBLE);
                            noAcceptanceLableTextView.setText(getString(R.string.No_) + " " + getString(R.string.acceptance_criteria));

                        } else {
                            noAcceptanceLayout.setVisibility(View.GONE);

                        }
                    } else {
                        noAcceptanceLayout.setVisibility(View.VISIBLE);
                        noAcceptanceLableTextView.setText(getString(R.string.No_) + " " + getString(R.string.acceptance_criteria));

                    }
                }


            }

            @Override
            public void onFailure(Call<ArrayList<AcceptanceCriteria>> call, Throwable t) {
                // On failure only the indicators are cleared; any adapter already set stays on
                // screen.
                if (isAdded()) {
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }


}
