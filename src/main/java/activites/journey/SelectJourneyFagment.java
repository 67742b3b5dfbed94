/*
 * Shows the key results attached to one journey, lets the user narrow them by objective through a
 * spinner, and assigns a tapped key result before returning to the previous screen. onCreateView
 * reads the Persona, journey id and label from the arguments and starts two asynchronous requests:
 * one for the team's objectives and one for the journey's key results. The objectives response
 * builds the spinner with a leading "All" entry. Picking an entry re-requests key results for that
 * objective and replaces the RecyclerView adapter. Every callback checks isAdded before it touches
 * the HomeActivity host, which supplies the dialog, analytics tracker and toolbar.
 */
package activites.journey;

import activites.HomeActivity;

import adapters.FilterByObjectiveAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.GOOBForAddMeasureViewModel;
import pojo.GetKeyResultsByGOOB;
import pojo.KeyResult;
import pojo.Persona;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.StringCustomFunctions;

public class SelectJourneyFagment extends Fragment {

    /**
     * Gets its adapter only after the objectives request succeeds with a non-empty list; until
     * then it shows nothing.
     */
    Spinner filterByObjectiveSpinner ;
    /**
     * Each successful key-result response gets a fresh adapter here, replacing the previous one
     * rather than updating it.
     */
    RecyclerView recyclerView ;

    TabLayout tabLayoutFilterKeyResult ;

    /**
     * Holds the last non-empty list returned by getUserStoriesByTeam.
     */
    ArrayList<KeyResult> allKeyResult ;

    /**
     * Project id of the Persona passed in the arguments; it selects whose objectives and key
     * results are loaded.
     */
    private int teamId ;
    /**
     * Id of the objective last picked in the spinner; the "All" entry carries 0.
     */
    int GoobId ;
    /**
     * Label from the "keyResultsLabel" argument, used as the toolbar title by AddToolBar.
     */
    String userStories ;

    /**
     * Journey id from the "id" argument; it is sent with every key-result request and with the
     * assignment.
     */
    private int journeyId ;

    private Bundle recivedBundle ;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_journey , container,false);

        // With no arguments nothing is loaded, teamId and journeyId stay 0, and the toolbar title
        // is null.
        recivedBundle = getArguments();
        if(recivedBundle != null){
            // When arguments exist they must carry a Persona under "PersonaObj", because its
            // project id is read straight away.
            Persona persona = recivedBundle.getParcelable("PersonaObj");
            teamId = persona.getProjectID() ;
            journeyId = recivedBundle.getInt("id");
            userStories = recivedBundle.getString("keyResultsLabel");
            // Both requests are only enqueued here, and their callbacks use the spinner and
            // RecyclerView. Those views are looked up later in this same method.
            getGoobsByTeam();
            // The first load passes a null objective, so it asks for the journey's key results
            // across every objective and has no header name.
            getAllKeyResultsByGoobWebApi(null,journeyId,null);
        }

        recyclerView   =  rootView.findViewById(R.id.recycler_view_key_result) ;
        if (isAdded()) {
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
        }

        filterByObjectiveSpinner = rootView.findViewById(R.id.filter_by_objective) ;

        // setDropDownWidth needs API 16. The drop-down is set to 96% of the screen width, for
        // example round(1080 × 0.96) = 1037 pixels on a 1080-pixel-wide display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if(isAdded())
            filterByObjectiveSpinner.setDropDownWidth(Math.round(getActivity().getResources().getDisplayMetrics().widthPixels * (float)(0.96)));
        }



        // Runs after userStories is read from the arguments, so the toolbar gets the journey label
        // as its title.
        AddToolBar() ;

        return rootView ;
    }

    /** Start Filter ByObjective functions **/

    private void setupFilterByObjectiveSpinner(final List<GOOBForAddMeasureViewModel> objectiveObjList) {

        // Wraps the objectives list with "Objectives" as the adapter's label, one layout for
        // drop-down rows and one for the selected view.
        final FilterByObjectiveAdapter filterByObjectiveAdapter  =
                new FilterByObjectiveAdapter(
                        "Objectives",getActivity(),
                        R.layout.filter_key_result_by_objective_row_drop_down_view,R.layout.filter_key_result_by_objective_selected_view,
                        objectiveObjList);

        // The spinner receives the CustomSpinner wrapper, not the objectives adapter directly, so
        // both are built on each successful objectives load.
        CustomSpinner spinnerCustomAdapter =
                new CustomSpinner(  filterByObjectiveAdapter,R.layout.filter_key_result_by_objective_selected_view,
                        getActivity());
        filterByObjectiveSpinner.setAdapter(spinnerCustomAdapter);

        // Closes the soft keyboard when the spinner is touched. Returning false lets the spinner
        // still handle the touch and open its drop-down.
        filterByObjectiveSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(isAdded()){
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity()) ;
                }

                return false;
            }
        });

        // Android usually reports the first entry as selected once an adapter is set. That reports
        // the "All" entry, which reloads every key result with "All" as the header name.
        filterByObjectiveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (filterByObjectiveSpinner.getSelectedItem() != null) {

                    // For the "All" entry this is 0, which getAllKeyResultsByGoobWebApi turns into
                    // a null objective filter.
                    GoobId =   (((GOOBForAddMeasureViewModel)filterByObjectiveSpinner.getSelectedItem()).getId());
                    String GoobName =   (((GOOBForAddMeasureViewModel)filterByObjectiveSpinner.getSelectedItem()).getName());
                    // The objective name becomes the fallback label for rows whose key result
                    // carries no objective name of its own.
                    getAllKeyResultsByGoobWebApi(GoobId,journeyId,GoobName);
                }

                // Maps spinner positions to the adapter's selection index by subtracting one
                // except at the top. Position 2 gives 1, and positions 0 and 1 both give 0.
                if (i!= 0) {
                    filterByObjectiveAdapter.setSelection(i - 1);
                }else {
                    filterByObjectiveAdapter.setSelection(i);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



    }

    /** END Filter ByObjective functions **/


    /** Start All Goobs functions **/

    private void getGoobsByTeam() {

        // The access token comes from the host activity's launch intent extras, which must contain
        // "accessToken".
        RestClient.getClient().getGoobByTeamForMeasure(
                getActivity().getIntent().getExtras().getString("accessToken"),
                teamId).enqueue(new Callback<List<GOOBForAddMeasureViewModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<GOOBForAddMeasureViewModel>> call, @NonNull Response<List<GOOBForAddMeasureViewModel>> response) {
                if(response.isSuccessful()){

                    // An empty objectives list leaves the spinner without an adapter, but the
                    // dialog is still hidden below.
                    if(response.body().size() != 0 && isAdded()){

                        ArrayList<GOOBForAddMeasureViewModel> objectiveObj = new ArrayList<>();
                        // Prepends a synthetic "All" entry with id 0, its label followed by two
                        // spaces, so the spinner's first choice clears the objective filter.
                        objectiveObj.add(new GOOBForAddMeasureViewModel(getString(R.string.all) + "  " ,0));
                        objectiveObj.addAll(response.body());
                        if (isAdded()) {
                            setupFilterByObjectiveSpinner(objectiveObj);
                        }
                    }
                    // Tracks the event and hides the dialog on any successful status, whether or
                    // not the list was empty.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Objectives", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                } else {
                    // A non-success status only hides the dialog; the spinner keeps whatever
                    // adapter it had.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<GOOBForAddMeasureViewModel>> call, @NonNull Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });

    }

    /** END All Goobs functions **/


    /** Start All key Result functions **/


    private void getUserStoriesByTeam() {

        // Loads key results by team and journey and shows them with the two-argument adapter. Rows
        // without an objective name then show no fallback label.
        RestClient.getClient().getKeyResultsByTeam(
                getActivity().getIntent().getExtras().getString("accessToken"),
                teamId,journeyId).enqueue(new Callback<ArrayList<KeyResult>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<KeyResult>> call, @NonNull Response<ArrayList<KeyResult>> response) {
                if(response.isSuccessful()){

                    // An empty list leaves both allKeyResult and the current adapter unchanged.
                    if(response.body().size() != 0){
                        allKeyResult = response.body();
                        AllKeyResultsKeyPointAdapter recyclerViewAdapter = new AllKeyResultsKeyPointAdapter(response.body(),getActivity());
                        recyclerView.setAdapter(recyclerViewAdapter);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Objectives", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<KeyResult>> call, @NonNull Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }

            }
        });


    }

    public void getAllKeyResultsByGoobWebApi(final Integer goobId, final int journeyId, final String goobName) {

         // Sends a null objective when the id is null or 0, so the "All" entry (id 0) and the
         // first load both ask for every objective. An id of 42 is sent as 42.
         Call<GetKeyResultsByGOOB> callObjective =RestClient.getClient().GetKeyResultsByGOOBForJourney(
                 getActivity().getIntent().getExtras().getString("accessToken"),
                 (goobId != null && goobId != 0) ? goobId : null,journeyId);


        APIHelper.enqueueWithRetry(callObjective, 3, new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(@NonNull Call<GetKeyResultsByGOOB> call, @NonNull Response<GetKeyResultsByGOOB> response) {
                // An empty result leaves the previous adapter in place, so the rows shown before
                // the filter change stay visible.
                if(response.isSuccessful() && response.body().getKeyResults().size() != 0){

                    ArrayList<KeyResult> allKeyResultsList = new ArrayList<>() ;
                    allKeyResultsList.addAll(response.body().getKeyResults()) ;

                    // Copies the returned list into a new ArrayList and passes goobName as the
                    // header name for rows that lack their own objective name.
                    AllKeyResultsKeyPointAdapter recyclerViewAdapter = new AllKeyResultsKeyPointAdapter(allKeyResultsList,goobName,getActivity());

                    recyclerView.setAdapter(recyclerViewAdapter);
                    // Only the right toolbar image's drawable changes here; its visibility is
                    // whatever AddToolBar set.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyResults", null);

                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                    }


                }


            }

            @Override
            public void onFailure(@NonNull Call<GetKeyResultsByGOOB> call, @NonNull Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });


    }

    /** END All key Result functions **/


    /** Start Assigment functions **/

    private void generalAssign(int _journeyId , int childObjectType, int childObjectId, int parentObjectType) {
        ((HomeActivity) getActivity()).showDialog();

        // Shows the dialog first, then posts the assignment with the given journey, child type,
        // child id and parent type plus a fixed final argument of 1.
        RestClient.getClient().generalAssignment(
                getActivity().getIntent().getExtras().getString("accessToken"),
                _journeyId ,
                childObjectType,
                childObjectId,
                parentObjectType,
                1).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // If the fragment is detached, the response is dropped without touching the
                // activity or the back stack.
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();
                if(response.isSuccessful()){
                    // A successful response with a body pops this fragment, returning to the
                    // screen that opened it.
                    if(response.body() != null){
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Objectives", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }

            }
        });
    }

    /** END  Assigment functions **/


    /** START  AddToolBar function **/

    public void AddToolBar(){
        // Unlocks the start drawer and keeps the end drawer closed. It hides the overflow,
        // right-image and hierarchy controls, and ends with the centre text hidden. The label goes
        // in the title, and a back icon pops this fragment.
        if (isAdded()) {
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);

            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);

            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

            ((HomeActivity) getActivity()).getToolbar()
                    .setTitle(userStories);

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);

            ((HomeActivity) getActivity()).getToolbar()
                    .setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarRightImageView()
                    .setImageDrawable(null);

            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation only pops while attached, since getActivity is null once the
                    // fragment is detached.
                    if(isAdded()){
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });



        }
    }

    /** END  AddToolBar function **/



    /** START  ALL key Results Adapter **/

    public class AllKeyResultsKeyPointAdapter extends RecyclerView.Adapter<AllKeyResultsKeyPointAdapter.KeyResultViewHolder> {

        /**
         * Host context passed by the fragment; onBindViewHolder does not read it.
         */
        public Context context = null;
        /**
         * Replaced by the constructor argument itself, so the adapter shows whatever list it was
         * given without copying it.
         */
        public ArrayList<KeyResult> getKeyResultsByKeyPoints = new ArrayList<>();
        String headerTitle ;
        /**
         * Fallback text for rows with no objective name. It is null with the two-argument
         * constructor and the selected objective's name with the three-argument one.
         */
        String objectiveName ;

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        public AllKeyResultsKeyPointAdapter(ArrayList<KeyResult> getKeyResultsByKeyPoints, Context context) {
            this.getKeyResultsByKeyPoints = getKeyResultsByKeyPoints;
            this.context = context;
        }

        /**
         * The header title is stored as objectiveName, which is what onBindViewHolder falls back
         * to.
         */
        public AllKeyResultsKeyPointAdapter(ArrayList<KeyResult> getKeyResultsByKeyPoints,String headerTitle, Context context) {
            this.getKeyResultsByKeyPoints = getKeyResultsByKeyPoints;
            this.context = context;
            this.objectiveName = headerTitle ;
        }

        @Override
        public KeyResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.select_key_result_single_row, parent, false);

            return new KeyResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(KeyResultViewHolder viewHolder, int position) {

            // Each text field is set on every bind, with empty text for missing data, so recycled
            // rows never keep a previous item's text.
            if (viewHolder != null) {
                KeyResult keyResultObj = getItem(position);

                if (keyResultObj.getTitle() != null) {

                    viewHolder.keyResultTitle
                            .setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyResultObj.getTitle()));
                } else {
                    viewHolder.keyResultTitle
                            .setText("");
                }


                if (keyResultObj.getValue() != null) {

                    // The value is rebuilt from its plain string form before formatting, so
                    // formatting never sees exponent notation.
                    BigDecimal val = new BigDecimal(keyResultObj.getValue().toPlainString());
                    // Shows the localized result prefix followed by the formatted value in one
                    // string.
                    viewHolder.keyResultResultValue
                            .setText(
                                    String.format("%s%s",
                                            getString(R.string.result_value_),
                                            FormatsUtil.getInstance().getFormatedValue(val))
                                            );
                } else {
                    viewHolder.keyResultResultValue
                            .setText("");
                }


                if (keyResultObj.getGoobName() != null) {

                    viewHolder.keyResultGoobName
                            .setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyResultObj.getGoobName()));
                } else {
                    // With no objective name on the item, the row shows the adapter's
                    // objectiveName, which may itself be null.
                    viewHolder.keyResultGoobName
                            .setText(objectiveName);
                }

            }

        }

        /**
         * Indexes the list directly, so the position must be within 0 to getItemCount() − 1.
         */
        private KeyResult getItem(int position) {
            return getKeyResultsByKeyPoints.get(position);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows rather than failing.
            if (getKeyResultsByKeyPoints != null) {
                return getKeyResultsByKeyPoints.size();
            }
            return 0;
        }

        /**
         * Caches the row's views once per inflated row and handles taps on the whole row.
         */
        public class KeyResultViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
            CardView cardView;
            CustomTextView keyResultTitle ,keyResultGoobName ;
            CustomTextView keyResultResultValue ;

            KeyResultViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.card_view);
                keyResultTitle = itemView.findViewById(R.id.key_result_title);
                keyResultResultValue = itemView.findViewById(R.id.key_result_result_value_count);
                keyResultGoobName = itemView.findViewById(R.id.objective_name);

                // The whole row, not a single child view, receives the click.
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // The layout position indexes the adapter's list to find the tapped key result.
                KeyResult keyResult = getKeyResultsByKeyPoints.get(getLayoutPosition());
                // Assign the clicked key result to the journey
                generalAssign(journeyId ,11,keyResult.getId(),5 );
            }
        }

    }
    /** END  ALL key Results Adapter **/



}
