/*
 * Shows the key results linked to one journey as a list, with a placeholder when there are none.
 * onCreateView reads the journey id, team id, label and bind permission from the fragment
 * arguments, then sets up the shared HomeActivity toolbar and starts the fetch. Both of those
 * steps read the fields, so the arguments must be read first. The fetch builds an
 * AllKeyResultsAdapter that gets this fragment as its ReloadData listener, and requireReload
 * simply repeats the fetch. The same argument bundle goes on to the adapter and to the selection
 * screen opened from the toolbar's add button.
 */
package activites.journey;

import activites.HomeActivity;

import adapters.AllKeyResultsAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import interfaces.ReloadData;

import java.util.ArrayList;

import pojo.GetKeyResultsByGOOB;
import pojo.Journey;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;

public class AssignedJourneyUserStoriesFragment extends Fragment  implements ReloadData {

    /**
     * Journey id from the "id" argument; it is sent with the key-results request and handed to the
     * adapter.
     */
    int journeyId;
    int teamId;
    Journey journey;
    RecyclerView recyclerView;
    String userStoryLable;
    /**
     * Kept whole so it can be passed unchanged to the adapter and to SelectTeamKeyResultFagment.
     */
    Bundle args;
    LinearLayout addNewKeyResultDemoView;
    CustomTextView addNewKeyResultLable;
    /**
     * Decides only whether the toolbar add button is visible; it stays false when the fragment has
     * no arguments.
     */
    boolean canBindUserStory=false;


    public AssignedJourneyUserStoriesFragment() {
        // Required empty public constructor
    }

    /**
     * The host must be a HomeActivity, because the toolbar and dialog calls cast getActivity to
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if(getArguments() != null)
        {
            args=getArguments();
            journeyId=args.getInt("id");
            teamId=args.getInt("teamId");
            userStoryLable=args.getString("keyResultsLabel");
            canBindUserStory=args.getBoolean(ConstantsUtil.getInstance().KEY_CAN_ASSIGN_USER_STORY);
        }
        View view = inflater.inflate(R.layout.fragment_assigned_journey_user_stories, container, false);

        recyclerView=view.findViewById(R.id.rc_assignedJourneyUser);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addNewKeyResultDemoView=view.findViewById(R.id.add_new_key_result_demo_view);
        addNewKeyResultLable=view.findViewById(R.id.no_key_results_label_text_view);

        // Runs after the argument block so the toolbar title and add-button visibility use the
        // values just read.
        AddToolbar();

        getAllKeyResultsWebApi();

        return view;

    }

    /**
     * Sets up the activity-wide toolbar for this screen: a title from userStoryLable, a back arrow
     * that pops the back stack, and an add icon. Clicking the icon replaces the main container
     * with SelectTeamKeyResultFagment and adds that step to the back stack, so back returns here.
     */
    private void AddToolbar(){

        if(canBindUserStory)
        {
            ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        }
        else{
            ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }
        ((HomeActivity)getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

        ((HomeActivity)getActivity()).getToolbar().setTitle(userStoryLable);
        ((HomeActivity)getActivity()).setSupportActionBar(((HomeActivity)getActivity()).toolbar);
        ((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 1.0);
        ((HomeActivity)getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_add);

        ((HomeActivity)getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectTeamKeyResultFagment selectKeyResultFragment = new SelectTeamKeyResultFagment();
                selectKeyResultFragment.setArguments(args);
                FragmentManager fragmentManager = ((HomeActivity)getActivity()).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.enter,R.anim.exit,R.anim.pop_enter,R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, selectKeyResultFragment, "SelectTeam").addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        ((HomeActivity)getActivity()).getToolbar().setNavigationIcon(((HomeActivity)getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

    }


    /**
     * Public so requireReload can call it again; it shows the activity's progress dialog, which
     * the callbacks hide.
     */
    public void getAllKeyResultsWebApi() {

        ((HomeActivity)getActivity()).showDialog();
        // The access token comes from the hosting activity's intent extras under "accessToken",
        // not from the fragment arguments.
        Bundle bundle =  getActivity().getIntent().getExtras();
        String token =bundle.getString("accessToken");
        Call<GetKeyResultsByGOOB> call = RestClient.getClient().getKeyResultsByJourney(token,journeyId);
        // The call goes through APIHelper.enqueueWithRetry with a count of 3 instead of being
        // enqueued directly.
        APIHelper.enqueueWithRetry(call,3,new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call
                    , Response<GetKeyResultsByGOOB> response) {
                // Returns before any UI work once the fragment is detached, since getActivity and
                // the views are then unusable; the progress dialog is not hidden on this path.
                if(!isAdded()) {
                    return;
                }
                ((HomeActivity)getActivity()).hideDialog();
                if(response.isSuccessful())
                {
                    // An empty list shows the placeholder and clears the adapter. A non-successful
                    // response only hides the dialog and changes neither.
                    if(response.body().getKeyResults().size()!=0){
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                        ArrayList<KeyResult> keyResults=new ArrayList<>();
                        keyResults.addAll(response.body().getKeyResults());
                        // Passing this fragment as the ReloadData listener lets the adapter call
                        // requireReload, which reruns this request and builds a new adapter.
                        AllKeyResultsAdapter allKeyResultsAdapter=new AllKeyResultsAdapter(teamId,journeyId,keyResults,true,getActivity(),getActivity(),AssignedJourneyUserStoriesFragment.this);
                        allKeyResultsAdapter.setArguments(args);
                        recyclerView.setAdapter(allKeyResultsAdapter);
                        
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyResults", null);

                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));

                        }
                    }else{
                        // Clearing the adapter removes rows from an earlier load. The label is the
                        // string resource followed directly by userStoryLable, with no space
                        // between them.
                        recyclerView.setAdapter(null);
                        addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                        addNewKeyResultLable.setText(getString(R.string.No_)+userStoryLable);

                    }
                }
            }

            @Override
            public void onFailure(Call<GetKeyResultsByGOOB> call, Throwable t) {

                // On failure only the dialog is hidden; the list and placeholder keep what they
                // showed before.
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Reloads by fetching the whole list again instead of updating rows in place.
     */
    @Override
    public void requireReload() {
        getAllKeyResultsWebApi();

    }
}
