/*
 * Shows the labels a team can use as a checkbox list and lets the user bind or unbind each label
 * through REST calls. onCreateView reads the team from the arguments and sets up the host toolbar.
 * When online, it then sets isBindAllowed from the team's allowed actions before loading the
 * labels, so the adapter is built with that flag. While online, checkbox changes come back through
 * onCheckBoxSelect. It unticks the row locally and calls Createlabels or Deletelabels, whose
 * callbacks update the adapter and hide the host's progress dialog. The callbacks leave the UI
 * alone once the fragment is no longer added.
 */
package activites;

import adapters.AllTeamLabelsAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.AllowedAction;
import pojo.LabelsCreate;
import pojo.LabelsResponse;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;

import utils.NetworkReceiver;

public class AllLabelsFragment extends Fragment implements AllTeamLabelsAdapter.OnLabelCheckBoxSelect {
    /**
     * Team whose labels are shown; its ID is sent with every load and create request.
     */
    private Team team;
    String type;
    View topLineDividerTags;
    RecyclerView tagsRecyclerView;
    private boolean isFromUserStory;
    Bundle argsReceived;
    /**
     * Replaced by a new adapter each time a label load answers and null until then, so
     * updateAdapter and the checkbox handlers depend on a load having completed.
     */
    AllTeamLabelsAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Whether the user may bind labels; checkAllowedActions sets it and each new adapter receives
     * it. It stays true when the allowed-action list is empty, because the loop body never runs.
     */
    private boolean isBindAllowed = true;

    PopupMenu popup;

    public AllLabelsFragment() {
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
        View root =  inflater.inflate(R.layout.fragment_all_team_labels, container, false);
        // Expects a 'team' Parcelable among the arguments; the online branch below reads its
        // allowed actions.
        argsReceived = getArguments();
        if (getArguments() != null) {
            team = argsReceived.getParcelable("team");
        }

        topLineDividerTags = root.findViewById(R.id.top_line_recycler_view_tags);
        tagsRecyclerView = root.findViewById(R.id.recycler_view_tags);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout_beneficiary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the list and clears the swipe spinner at once; the host's progress
                // dialog shows while the request runs.
                getlabelsAndTeamLabels(team);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(tagsRecyclerView.getContext(),
                RecyclerView.VERTICAL, false);
        tagsRecyclerView.setLayoutManager(linearLayoutManager);


        // The toolbar is set up whether or not the device is online.
        AddToolbar();
        if (NetworkReceiver.getInstance().isOnline()) {
            // The cast requires getAllowedActions to return an ArrayList at runtime. Labels load
            // only when online; offline, the host shows its network dialog and the list stays
            // empty.
            ArrayList<AllowedAction> allowedActionArrayList = (ArrayList<AllowedAction>) team.getAllowedActions();
            checkAllowedActions(allowedActionArrayList);
        } else {
            if (isAdded()) {
            ((HomeActivity)getActivity()).NetworkUnavailableDialog();
        }

        }



        return root;
    }

    /**
     * Leaves isBindAllowed true only if some action has ID 38. Each action before a 38 sets it
     * false, and the loop stops at the first 38. For example, IDs [12, 38] give false then true,
     * while [12, 15] end false. The label load starts only after this, so the adapter gets the
     * final flag.
     */
    private void checkAllowedActions(ArrayList<AllowedAction> allowedActionArrayList) {
        for (AllowedAction action : allowedActionArrayList) {

            // 38: action that allows binding labels to the team
            if (action.getActionID() == 38) {
                isBindAllowed = true;
                break;
            }

            isBindAllowed = false;
        }
        getlabelsAndTeamLabels(team);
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
     * Pops the fragment back stack through onBackButtonPressed.
     */
    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackButtonPressed();
        }
    };


    /**
     * Requires the host to be HomeActivity. Hides the overflow button and the right image, and
     * shows "Labels" in the centered text view in place of the toolbar title. Makes the navigation
     * icon pop the back stack; the isAdded checks keep a detached fragment from touching the
     * activity.
     */
    private void AddToolbar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Labels");
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(view -> {
                if (isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }


    public void onBackButtonPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }


    /**
     * Shows the host progress dialog, then fetches the selectable system labels for the team. The
     * access token comes from the host activity's launch intent extras. Any response, successful
     * or not, replaces the adapter with a new one built from the body and the current
     * isBindAllowed. A failure only hides the dialog and leaves the list as it was.
     */
    private void getlabelsAndTeamLabels(Team teamId) {
        ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().GetAllSystemLabelsForSelectionScreen(getActivity().getIntent().getExtras().getString("accessToken"), teamId.getTeamId())
                .enqueue(new Callback<List<LabelsResponse>>() {
                    @Override
                    public void onResponse(Call<List<LabelsResponse>> call, Response<List<LabelsResponse>> response) {
                        // getActivity can be null once the fragment is detached, so the callback
                        // stops here.
                        if (!isAdded()) {
                            return;
                        }
                        ((HomeActivity) getActivity()).hideDialog();
                        adapter = new AllTeamLabelsAdapter(response.body(), "", AllLabelsFragment.this, isBindAllowed);
                        tagsRecyclerView.setAdapter(adapter);
                    }
                    @Override
                    public void onFailure(Call<List<LabelsResponse>> call, Throwable t) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }

                    }
                });
    }


    /**
     * Swaps the adapter's items for the given list and stops the swipe spinner. The adapter must
     * already exist, which is only true after a label load has answered.
     */
    private void updateAdapter(List<LabelsResponse> body) {
        adapter.clear();
        adapter.addAll(body);
        swipeRefreshLayout.setRefreshing(false);
    }



    /**
     * Acts only when online; offline the tap is ignored. Either way the row is first shown
     * unchecked. Ticking builds a LabelsCreate from the team ID, the label's system ID and title,
     * and the team user's organization ID. The row is ticked again only if the create call
     * succeeds. Unticking sends a delete for the label's team binding.
     */
    @Override
    public void onCheckBoxSelect(LabelsResponse post, boolean isChecked) {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isChecked) {
                post.setChecked(false);
                adapter.notifyDataSetChanged();
                LabelsCreate labelsCreate = new LabelsCreate();
                labelsCreate.setTeamID(team.getTeamId());
                labelsCreate.setSystemLabelID(post.getSystemLabelID());
                labelsCreate.setSystemLabelTitle(post.getTitle());
                labelsCreate.setOrganizationId(team.getUser().getUserOrganization_OrganizationId());
                Createlabels(labelsCreate, post);

            } else {
                post.setChecked(false);
                adapter.notifyDataSetChanged();
                Deletelabels(post);
            }
        }
    }
    @Override
    public void onDestroyView() {
        // Restores the host's right toolbar image to full opacity when this view goes away.
        super.onDestroyView();
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);

    }

    /**
     * pos is the tapped row. On a successful create it is marked checked and the returned
     * LabelsCreate goes to adapter.UpdateItems. An unsuccessful response shows an error message
     * through CustomSnackBar and leaves the row unchecked. A transport failure only hides the
     * dialog.
     */
    private void Createlabels(LabelsCreate labelsCreate, LabelsResponse pos) {
        ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().LabelCreate(getActivity().getIntent().getExtras().getString("accessToken"), labelsCreate)
                .enqueue(new Callback<LabelsCreate>() {
                    @Override
                    public void onResponse(Call<LabelsCreate> call, Response<LabelsCreate> response) {
                        if (!isAdded()) {
                            return;
                        }
                        ((HomeActivity) getActivity()).hideDialog();
                        if (response.isSuccessful()) {
                            pos.setChecked(true);
                            adapter.notifyDataSetChanged();
                            adapter.UpdateItems(response.body());
                        } else {
                            if (isAdded()) {
                                CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.something_went_wrong_please_try_again_later));
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }

                    }
                    @Override
                    public void onFailure(Call<LabelsCreate> call, Throwable t) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                });
    }
    /**
     * Deletes by getTeamSystemLabelId, the team binding's ID, rather than the system label ID used
     * when creating. adapter.UpdateDeletedItems receives the row for any HTTP response, whatever
     * its status, before the dialog is hidden.
     */
    private void Deletelabels(LabelsResponse post) {
        ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().LabelDelete(getActivity().getIntent().getExtras().getString("accessToken"), post.getTeamSystemLabelId())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (!isAdded()) {
                            return;
                        }
                        adapter.UpdateDeletedItems(post);
                        ((HomeActivity) getActivity()).hideDialog();

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                });
    }


}
