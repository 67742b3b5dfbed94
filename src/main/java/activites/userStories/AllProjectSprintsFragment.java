/*
 * Lists a team's sprints (key points) so that previously selected user stories can be assigned to
 * one of them. onCreateView reads the team id, label, KeyResult and the selected ids and values
 * from the arguments, then starts the sprint fetch and configures the toolbar. The fetch callback
 * later installs AllProjectSprintsAdapter. assignKeyResultsToSprint sends the stored selections to
 * the chosen sprint, then either posts a sticky ModifyEntityEvent or sets AllUserStoriesFragment's
 * reload flag.
 */
package activites.userStories;

import activites.AddKeyPointFragment;
import activites.HomeActivity;

import adapters.customAdapters.AllProjectSprintsAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import eventbus.ModifyEntityEvent;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pojo.GetKeyPointByParent;
import pojo.KeyPoint;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;

public class AllProjectSprintsFragment extends Fragment {
    private RecyclerView allSprintsRecycle;
    private int teamId;
    private ArrayList<KeyPoint> keyPoints;
    /**
     * Public selection lists read from "SELECTED_IDS" and "SELECTED_VALUES"; they are sent as two
     * parallel lists in the assign request.
     */
    public ArrayList<Integer> selectedUserStories;
    public ArrayList<Integer> selectedUserStoriesValues;
    private Bundle argsRecived;
    private LinearLayout addNewSprintLayout;
    private KeyResult keyResult;
    private String sprintLable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the recycler field has been assigned by
        // this point.
        allSprintsRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View allSprintsFragment = inflater.inflate(R.layout.fragment_all_project_sprints, container, false);
        argsRecived = getArguments();
        if (argsRecived != null) {
            teamId = argsRecived.getInt("teamId");
            sprintLable = argsRecived.getString("keyPointLabel");
            keyResult = argsRecived.getParcelable("KeyResult");
            selectedUserStories = argsRecived.getIntegerArrayList("SELECTED_IDS");
            selectedUserStoriesValues = argsRecived.getIntegerArrayList("SELECTED_VALUES");
            // The fetch starts before the recycler is looked up below. This is fine because the
            // result arrives asynchronously, after onCreateView has returned.
            GetAllSprintsByProject(teamId);
        }
        AddToolbar();
        allSprintsRecycle = (RecyclerView) allSprintsFragment.findViewById(R.id.rc_sprints);
        addNewSprintLayout = (LinearLayout) allSprintsFragment.findViewById(R.id.linear_add_new_sprint);
        addNewSprintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded())
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddKeyPointFragment(), argsRecived, "AddKeyPoint");
            }
        });
        return allSprintsFragment;
    }

    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_add);
        ((HomeActivity) getActivity()).getToolbar().setTitle(String.format("%s %s", getString(R.string.select), sprintLable));
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(
                ((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void GetAllSprintsByProject(int teamId) {
        ((HomeActivity) getActivity()).showDialog();
        // Uses the access token from the activity intent's "accessToken" extra and the team id
        // read from the arguments.
        Call<GetKeyPointByParent> call = RestClient.getClient().getAllSprintsByProject(getActivity().getIntent().getExtras().getString("accessToken"), teamId);
        APIHelper.enqueueWithRetry(call, 3, new Callback<GetKeyPointByParent>() {
            @Override
            public void onResponse(Call<GetKeyPointByParent> call, Response<GetKeyPointByParent> response) {
                // If the fragment is detached, the callback returns before touching the activity,
                // so the progress dialog is not hidden here.
                if (!isAdded())
                    return;
                ((HomeActivity) getActivity()).hideDialog();
                if (response.isSuccessful()) {
                    // An empty sprint list leaves the recycler without an adapter.
                    if (response.body().getKeyPoints().size() == 0) {
                        return;
                    }
                    keyPoints = (ArrayList<KeyPoint>) response.body().getKeyPoints();
                    AllProjectSprintsAdapter allProjectSprintsAdapter = new AllProjectSprintsAdapter(keyPoints, getActivity(), teamId, getActivity().getSupportFragmentManager());
                    // The adapter is given the KeyResult from the arguments through its public
                    // field.
                    allProjectSprintsAdapter.keyResult = keyResult;
                    allSprintsRecycle.setAdapter(allProjectSprintsAdapter);

                }
            }

            @Override
            public void onFailure(Call<GetKeyPointByParent> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });


    }

    /**
     * Public entry point that assigns the stored user-story selections and their values to the
     * sprint with the given id, through the retrying enqueue helper.
     */
    public void assignKeyResultsToSprint(int sprintId) {
        ((HomeActivity) getActivity()).showDialog();
        Call<ResponseBody> call = RestClient.getClient().AssignKeyPoint(getActivity().getIntent().getExtras().getString("accessToken"), selectedUserStories, selectedUserStoriesValues, sprintId);
        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                  // These updates run before the isAdded check and whatever the response status,
                  // so the other screens learn about the change even if this fragment has gone.
                  // With "isSingleCommit" a sticky event carries "keyResultPosition", so a
                  // subscriber registering later still receives it. Otherwise the user-story
                  // list's static reload flag is set.
                  if (argsRecived.getBoolean("isSingleCommit")) {
                    int keyResultPosition = argsRecived.getInt("keyResultPosition");
                    ModifyEntityEvent modifyInstanceEvent = new ModifyEntityEvent();
                    modifyInstanceEvent.setPosition(keyResultPosition);
                    EventBus.getDefault().postSticky(modifyInstanceEvent);
                } else {
                    AllUserStoriesFragment.requireReloadData = true;
                }
                if (!isAdded())
                    return;
                ((HomeActivity) getActivity()).hideDialog();
                // Only a successful response closes this screen; an error status leaves it open
                // with the dialog hidden.
                if (response.isSuccessful())
                    getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });

    }


}
