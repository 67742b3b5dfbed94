/*
 * Shows the movement history of one key result as a vertical list. onCreateView inflates the
 * layout and keeps the list and the empty-state text. onActivityCreated then sets up the host's
 * shared toolbar, reads the "KeyResultId" argument and starts an asynchronous request using the
 * access token from the host activity's intent. The callback hides the progress dialog, shows the
 * empty-state text when the returned list is empty, and hands the list to a new adapter.
 */
package activites.userStories;

import activites.HomeActivity;

import adapters.userstory.AllUserStoryHistoryAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.MovedKeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

public class UserStoryHistoryFragment extends Fragment {
    RecyclerView userStoryRecycleView;
    private AllUserStoryHistoryAdapter allUserStoryHistoryAdapter;
    private Bundle arguments;
    CustomTextView noHistoryTextView;
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; data
     * arrives through the arguments bundle instead.
     */
    public UserStoryHistoryFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onActivityCreated runs after onCreateView, so the view fields used below are already
        // assigned here.
        super.onActivityCreated(savedInstanceState);
        AddToolbar();
        // Arguments must have been set before the fragment was added, or the next lines throw; a
        // missing "KeyResultId" key makes Bundle.getInt return 0.
        this.arguments=getArguments();
        userStoryRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        getHistory(arguments.getInt("KeyResultId"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_user_story_history, container, false);
        userStoryRecycleView = (RecyclerView) currentView.findViewById(R.id.rc_userStory_history);
        noHistoryTextView= (CustomTextView) currentView.findViewById(R.id.tv_no_history);
        return currentView;

    }

    /**
     * Every cast assumes the host is HomeActivity. The toolbar is shared with other screens, so
     * each fragment hides the controls it does not use. The back arrow pops this fragment off the
     * back stack.
     */
    private void AddToolbar()
    {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle("History");
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void getHistory(int keyResultId)
    {
        final HomeActivity homeActivity=(HomeActivity)getActivity();
        // The dialog is shown before the request, and both callbacks below hide it.
        homeActivity.showDialog();
        // The token is read from the extras of the intent that launched the host activity, so
        // those extras must exist.
        RestClient.getClient().getKeyResultMovement(((HomeActivity)getActivity()).getIntent().getExtras().getString("accessToken"),keyResultId).enqueue(new Callback<ArrayList<MovedKeyResult>>() {
            @Override
            public void onResponse(Call<ArrayList<MovedKeyResult>> call, Response<ArrayList<MovedKeyResult>> response) {
                // The activity captured before the request is used here, so the dialog is hidden
                // even when the fragment has since been detached.
                homeActivity.hideDialog();
                // This returns without touching views when the fragment is detached or when no
                // body arrived, which Retrofit reports for non-2xx responses.
                if (getActivity()==null || response.body()==null)
                {
                    return;
                }
                // An empty list such as [] makes the text visible. The adapter is still set below,
                // so the list simply shows no rows.
                if (response.body().size()==0)
                {
                    noHistoryTextView.setVisibility(View.VISIBLE);
                }
                else
                {
                    noHistoryTextView.setVisibility(View.GONE);
                }
                // Each response replaces any earlier adapter with one built on the new list.
                allUserStoryHistoryAdapter=new AllUserStoryHistoryAdapter(response.body());
                userStoryRecycleView.setAdapter(allUserStoryHistoryAdapter);
            }

            @Override
            public void onFailure(Call<ArrayList<MovedKeyResult>> call, Throwable t) {
                // On failure only the dialog is hidden, so the list stays empty and no message
                // appears.
                homeActivity.hideDialog();
            }
        });
    }
}
