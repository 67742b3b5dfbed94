/*
 * Lets the user pick one period for a cost or revenue entry before moving on to the amount screen.
 * When the view is created, the host activity's toolbar is reset and its right-hand "Next" image
 * is hidden. Once the activity exists, the fragment reads its arguments and, only while it holds
 * no adapter, fetches the period list from the server and wraps it in an adapter. The adapter is
 * kept in a field, so coming back to this fragment reattaches it instead of fetching again.
 * Pressing "Next" forwards the chosen period and the received arguments to AddAmountFragment.
 */
package activites.projects;

import activites.HomeActivity;

import adapters.project.AddAmountFragment;
import adapters.project.AllPeriodsAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.CostRevenue;
import pojo.Period;
import pojo.RecognizedCostRevenue;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.CanvasUtils;

public class SelectPeriodsFragment extends Fragment {

    private RecyclerView allPeriodsRecycle;
    private CostRevenue costRevenue;
    private boolean isRevenue;
    private RecognizedCostRevenue recognizedCostRevenue;
    /**
     * Null until the first successful period fetch; whether it is set decides if onActivityCreated
     * fetches again or just reattaches it.
     */
    private AllPeriodsAdapter allPeriodsAdapter;
    /**
     * When true, no ParentId is sent to the amount screen.
     */
    private boolean isEditMode;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments leave costRevenue and recognizedCostRevenue null and both flags false.
        if (getArguments() != null) {
            costRevenue = getArguments().getParcelable("revenueCostObj");
            recognizedCostRevenue = getArguments().getParcelable("recognizedCostRevenue");
            isRevenue = getArguments().getBoolean("isRevenue");
            isEditMode = getArguments().getBoolean("isEditMode");

        }

        // A fragment returning from the back stack keeps its fields but gets a new view, so the
        // held adapter is set on the new RecyclerView and the Next image, hidden again by
        // AddToolbar, is shown once more.
        if(allPeriodsAdapter == null){
            getAllPeriods();
        }
        else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            allPeriodsRecycle.setAdapter(allPeriodsAdapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, so the toolbar is reset each time this screen's view is
        // rebuilt.
        AddToolbar();
        View v = inflater.inflate(R.layout.fragment_select_periods, container, false);
        allPeriodsRecycle = v.findViewById(R.id.rc_periods);
        allPeriodsRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        return v;
    }

    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageBitmap(CanvasUtils.textAsBitmap("Next", 15, Color.WHITE));

        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Select Periods");

        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddAmount();
            }
        });

        ((HomeActivity)getActivity()).getToolbar().setNavigationIcon(((HomeActivity)getActivity()).getDrawableCustom(R.drawable.ic_back) );
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded because the click can arrive after the fragment has been detached from
                // its activity.
                if(isAdded())
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        });




    }


    private void openAddAmount() {
        if(allPeriodsAdapter != null) {
            // Navigation only happens once the adapter reports a selected period id; a null id
            // just shows a toast.
            if (allPeriodsAdapter.getPeriodId() == null)
                Toast.makeText(getActivity(), "Please select period", Toast.LENGTH_SHORT).show();
        else {
            Bundle b = new Bundle();
            if(!isEditMode)
                b.putString("ParentId", costRevenue.getRecordId());

            b.putString("PeriodId", allPeriodsAdapter.getPeriodId());
            // Type code, also passed to the adapter: 1 for revenue, 2 for cost.
            b.putInt("type", isRevenue ? 1 : 2);
            // Both position values are copied unchanged from this fragment's own arguments.
            b.putInt("costREvenuePosition", getArguments().getInt("costREvenuePosition"));
            b.putInt("costREvenueRecPosition", getArguments().getInt("costREvenueRecPosition"));
            b.putParcelable("revenueCostObj", costRevenue);
            b.putBoolean("isEditMode", isEditMode);
            b.putParcelable("recognizedCostRevenue", recognizedCostRevenue);

            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddAmountFragment(), b);

        }
        }

    }


    private void getAllPeriods() {
        if (isAdded())
            ((HomeActivity) getActivity()).showDialog();
        // The access token comes from the extras of the intent that started the host activity.
        String authHeader = getActivity().getIntent().getExtras().getString("accessToken");
        Call<ArrayList<Period>> getPeriods = RestClient.getClient().getCRMPeriods(authHeader);
        getPeriods.enqueue(new Callback<ArrayList<Period>>() {
            @Override
            public void onResponse(Call<ArrayList<Period>> call, Response<ArrayList<Period>> response) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    // An error status or empty body leaves the adapter null, so the next
                    // onActivityCreated tries the fetch again.
                    if (!response.isSuccessful() || response.body() == null) {
                        Toast.makeText(getActivity(), "Unable to load periods", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    allPeriodsAdapter = new AllPeriodsAdapter(response.body(), recognizedCostRevenue, isRevenue ? 1 : 2);
                    // Next is made visible only after the period list has been shown.
                    allPeriodsRecycle.setAdapter(allPeriodsAdapter);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The 300 ms delay gives the RecyclerView time to lay out the new
                            // adapter before scrolling to the adapter's defaulltItemPosition.
                            new Handler().postDelayed(new Runnable() {//add little delay to initialize recycler
                                @Override
                                public void run() {
                                    allPeriodsRecycle.scrollToPosition(allPeriodsAdapter.defaulltItemPosition);
                                }
                            }, 300);
                        }
                    });


                }


            }

            @Override
            public void onFailure(Call<ArrayList<Period>> call, Throwable t) {
                // On network failure the dialog is hidden, but the adapter stays null and no
                // message is shown.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });

    }
}
