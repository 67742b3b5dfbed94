/*
 * Shows the expectations assigned to one journey. The arguments supply the journey id, team id, a
 * parcelable Journey, the label and a flag that controls the add button. The list is loaded
 * through APIHelper.enqueueWithRetry, with 3 passed as its count argument, and bound to
 * AllExpectationsAdapter. The fragment passes itself to that adapter as ReloadData, so
 * requireReload runs the same fetch again. The add button opens AllExpectationsFragment, after
 * adding JourneyId and IsFromJourney to this fragment's own argument bundle.
 */
package activites.journey;

import activites.HomeActivity;
import activites.expectation.AllExpectationsFragment;

import adapters.AllExpectationsAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import interfaces.ReloadData;

import java.util.ArrayList;

import pojo.Expectation;
import pojo.GetAllTeamExpectation;
import pojo.Journey;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;

public class AssignedJourneyExpectationFragment extends Fragment implements ReloadData {

    RecyclerView assignedExpectations;
    int journeyId;
    /**
     * args is the fragment's own argument bundle, not a copy, so keys added later also change
     * getArguments().
     */
    Bundle args;
    int teamId;
    Journey journey;
    String expectationsLable;
    CustomTextView journeyTitle;
    LinearLayout noExpectations;
    CustomTextView noExpectationLable;

    public AssignedJourneyExpectationFragment() {
        // Required empty public constructor
    }

    /**
     * The add button appears only when the arguments grant KEY_CAN_ASSIGN_EXPECTATION. A missing
     * key reads as false.
     */
    private boolean canBindExpectation = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        args = getArguments();
        // Without arguments, journeyId and teamId stay 0, and the request is made with journey id
        // 0.
        if (args != null) {
            journeyId = args.getInt("id");
            teamId = args.getInt("teamId");
            journey = args.getParcelable("JourneyObj");
            expectationsLable = args.getString("expectationsLabel");
            canBindExpectation = args.getBoolean(ConstantsUtil.getInstance().KEY_CAN_ASSIGN_EXPECTATION);
        }
        View view = inflater.inflate(R.layout.fragment_assigned_journey_expectation, container, false);
        assignedExpectations = (RecyclerView) view.findViewById(R.id.rc_assigned_expectations);
        noExpectations = (LinearLayout) view.findViewById(R.id.add_new_expectation_demo_view);
        noExpectationLable = (CustomTextView) view.findViewById(R.id.no_expectations_label_text_view);
        journeyTitle = (CustomTextView) view.findViewById(R.id.tv_journey_title);
        if (journey != null) {
            journeyTitle.setText(journey.getName());
        }
        assignedExpectations.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fetch starts before the toolbar is configured. isAdded is already true during
        // onCreateView, so the dialog and the request do run.
        getAllExpectationsWebApi();
        AddToolbar();
        return view;
    }

    public void getAllExpectationsWebApi() {

        // The guard also covers requireReload calls that arrive after the fragment has detached.
        if (isAdded()) {

            ((HomeActivity) getActivity()).showDialog();
            APIHelper.enqueueWithRetry(RestClient.getClient().getExpectationsByJourney(getActivity().getIntent()
                            .getExtras().getString("accessToken"),
                    journeyId), 3, new Callback<GetAllTeamExpectation>() {
                @Override
                public void onResponse(Call<GetAllTeamExpectation> call, Response<GetAllTeamExpectation> response) {
                    // After detach, getActivity is null, so the callback returns before touching
                    // the dialog or the views.
                    if (!isAdded()) {
                        return;
                    }
                    ((HomeActivity) getActivity()).hideDialog();
                    // A response that is not successful only hides the dialog and leaves any rows
                    // already shown.
                    if (response.isSuccessful()) {
                        if (response.body().getExpectations().size() != 0) {
                            ArrayList<Expectation> expectationsList = new ArrayList<>();
                            expectationsList.addAll(response.body().getExpectations());
                            // The adapter gets the journey and team ids, the argument bundle and
                            // this fragment as its reload callback, so its actions can trigger
                            // requireReload.
                            AllExpectationsAdapter allExpectationsAdapter = new AllExpectationsAdapter(expectationsList, journeyId, getActivity(), teamId, getActivity(), true, true, getActivity().getSupportFragmentManager(), args, AssignedJourneyExpectationFragment.this);
                            assignedExpectations.setAdapter(allExpectationsAdapter);
                            noExpectations.setVisibility(View.GONE);
                        } else {
                            // The adapter is removed so rows from an earlier load do not stay
                            // visible when a reload comes back empty.
                            assignedExpectations.setAdapter(null);
                            noExpectations.setVisibility(View.VISIBLE);
                            noExpectationLable.setText(getString(R.string.No_) + " " + expectationsLable);
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetAllTeamExpectation> call, Throwable t) {
                    // A failure only hides the dialog and keeps the current list.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();

                    }
                }
            });
        }

    }

    /**
     * The toolbar belongs to HomeActivity and other screens reuse it, so this screen's alpha,
     * icon, title and listeners are all set again here.
     */
    private void AddToolbar() {
        if (canBindExpectation) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }

        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(expectationsLable);
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0F);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_add);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllExpectationsFragment allExpectationsFragment = new AllExpectationsFragment();
                // These keys are written into the shared args bundle itself. They stay in this
                // fragment's arguments and are also what AllExpectationsFragment receives.
                args.putInt("JourneyId", journeyId);
                args.putBoolean("IsFromJourney", true);
                allExpectationsFragment.setArguments(args);
                ((HomeActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, allExpectationsFragment, "AllExpectations")
                        .addToBackStack(null).commit();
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
     * The adapter calls this after it changes the assignments, and the list is fetched again from
     * the server.
     */
    @Override
    public void requireReload() {
        getAllExpectationsWebApi();
    }
}
