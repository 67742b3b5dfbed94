/*
 * Lets the user pick a journey and assign it to a key result or to an expectation, chosen by the
 * arguments bundle. On creation it requests the team's personas to fill a filter spinner, and it
 * requests the entity's journeys with no persona filter. Each spinner pick asks for the journeys
 * again, filtered by that persona, or unfiltered when its id is 0. Every journey reply replaces
 * the list's adapter and shows or hides the "no journeys" message. Tapping a row sends an
 * assignment request, and a successful reply with a body pops the back stack. The non-zero one of
 * keyResultId and expectationId decides which endpoints run.
 */
package activites.journey;

import activites.HomeActivity;

import adapters.FilterByPersonaAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.Journey;
import pojo.Persona;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;

import utils.KeyboardUtil;

/**
 * Screen logic is in network callbacks, and each one checks isAdded() before touching views or
 * casting the activity to HomeActivity.
 */
public class SelectJourneyForAssignFragment extends Fragment {
    RecyclerView recyclerView;
    private Bundle recivedBundle;
    /**
     * keyResultId and expectationId stay 0 unless the bundle's ItemType matches, and 0 means "not
     * this kind of entity" everywhere below.
     */
    private int projectId, keyResultId,expectationId;
    Spinner filterByObjectiveSpinner;
    /**
     * Persona id of the last spinner pick; 0 stands for the unfiltered "All" row.
     */
    int personaId;
    /**
     * Label from the bundle, used in the toolbar title and in the empty-list message.
     */
    String journyText;
    AllJourneyAdapter adapter;
    LinearLayout noJourenyLayout;
    CustomTextView noJournyTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_journey_for_assign, container, false);
        noJourenyLayout = view.findViewById(R.id.no_journeys_view);
        noJournyTextView = view.findViewById(R.id.no_journey_label_text_view);
        recivedBundle = getArguments();
        if (recivedBundle != null) {
            projectId = recivedBundle.getInt("teamId");
            journyText = recivedBundle.getString("journeyLable");
            // ItemType can equal only one of the two strings, so at most one of the ids becomes
            // non-zero.
            if ("Key Result".equals(recivedBundle.getString("ItemType"))) {
                keyResultId = recivedBundle.getInt("EntityId");
            }
            if ("Expectation".equals(recivedBundle.getString("ItemType"))) {
                expectationId = recivedBundle.getInt("EntityId");
            }
            // The persona and journey requests run at the same time, and both replies set the
            // message's visibility, so whichever arrives last decides it.
            getPersonaForTeam();
            if (keyResultId != 0) {
                // First load is unfiltered; the spinner's first onItemSelected sends the same
                // request again once personas arrive.
                getJourneysByPersonIdByKeyResult(null, keyResultId);
            }
            if (expectationId != 0) {
                getJourneysByPersonIdFormExpectation(null, expectationId);
            }
        }
        recyclerView = view.findViewById(R.id.recycler_view_journeys);
        if (isAdded()) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
        filterByObjectiveSpinner = view.findViewById(R.id.filter_by_personas);
        // The drop-down takes 96% of the screen width, e.g. 1080 px gives 1036.8, rounded to 1037.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isAdded()) {
            float windowLayoutParamsWidth = getActivity().getResources().getDisplayMetrics().widthPixels * 0.96f;
            filterByObjectiveSpinner.setDropDownWidth(Math.round(windowLayoutParamsWidth));
        }
        // Runs after the bundle is read because the title uses journyText.
        AddToolBar();
        return (view);
    }

    /**
     * Inserting "All" at index 0 shifts every persona down one spinner position.
     */
    private void setupFilterByObjectiveSpinner(List<Persona> result) {
        final FilterByPersonaAdapter filterByObjectiveAdapter = new FilterByPersonaAdapter("Personas", getActivity(), R.layout.filter_journey_by_persona_row_drop_down_view,
                R.layout.filter_journey_by_persona_selected_view, result);
        if (result != null) {
            Persona all = new Persona();
            all.setTitle(getString(R.string.all) + " " + recivedBundle.getString("personasLable"));
            result.add(0, all);
        }
        filterByObjectiveSpinner.setAdapter(new CustomSpinner(filterByObjectiveAdapter, R.layout.filter_journey_by_persona_selected_view, getActivity()));
        // Returning false lets the spinner still handle the touch after the keyboard closes.
        filterByObjectiveSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });
        filterByObjectiveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (filterByObjectiveSpinner.getSelectedItem() != null) {
                    // A persona id of 0 is sent as null, so the "All" row asks for every journey.
                    personaId = ((Persona) filterByObjectiveSpinner.getSelectedItem()).getPersonaID();
                    if (keyResultId != 0) {
                        if (personaId != 0) {
                            getJourneysByPersonIdByKeyResult(personaId, keyResultId);
                        } else {
                            getJourneysByPersonIdByKeyResult(null, keyResultId);
                        }
                    }
                    if (expectationId != 0) {
                        if (personaId != 0) {
                            getJourneysByPersonIdFormExpectation(personaId, expectationId);
                        } else {
                            getJourneysByPersonIdFormExpectation(null, expectationId);
                        }
                    }
                }
                // Persona rows are one position lower in the adapter than in the spinner, e.g.
                // spinner position 3 marks adapter row 2; positions 0 and 1 both mark row 0.
                if (position != 0) {
                    filterByObjectiveAdapter.setSelection(position - 1);
                } else {
                    filterByObjectiveAdapter.setSelection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the persona filter. An empty persona list shows the "no journeys" message, as an empty
     * journey list does. The spinner's first selection then asks for the journeys again, and
     * their reply decides the message.
     */
    private void getPersonaForTeam() {
        // Every request takes the access token from the hosting activity's intent extras.
        RestClient.getClient().getProjectPersonas(getActivity().getIntent().getExtras().getString("accessToken"), projectId).enqueue(new Callback<ArrayList<Persona>>() {
            @Override
            public void onResponse(Call<ArrayList<Persona>> call, Response<ArrayList<Persona>> response) {
                // A reply after the fragment is detached is dropped so views and the activity are
                // not touched.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    setupFilterByObjectiveSpinner(response.body());
                    // The spinner setup has inserted its "All" row into this list.
                    if(response.body().size() == 1){
                        noJourenyLayout.setVisibility(View.VISIBLE);
                        noJournyTextView.setText(String.format("%s %s", getString(R.string.No_), journyText));
                    }else{
                        noJourenyLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Persona>> call, Throwable t) {
                // No dialog is shown for this request, so the hide only matters if another request
                // showed one.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Passing null for personaId asks for every journey of the key result. The dialog shown here
     * is hidden when the call completes.
     */
    private void getJourneysByPersonIdByKeyResult(Integer personaId, int keyResultId) {
        ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().getJourneysByPersonIdByKeyResult(getActivity().getIntent().getExtras().getString("accessToken"), personaId, keyResultId).enqueue(new Callback<ArrayList<Journey>>() {
            @Override
            public void onResponse(Call<ArrayList<Journey>> call, Response<ArrayList<Journey>> response) {
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();
                // A null body leaves the previous list and message in place.
                if (response.body() != null) {
                    // Each reply gets a new adapter that replaces the whole list rather than
                    // updating the old one.
                    recyclerView.setAdapter(new AllJourneyAdapter(response.body(), getActivity()));
                    if(response.body().size() == 0){
                        noJourenyLayout.setVisibility(View.VISIBLE);
                        noJournyTextView.setText(String.format("%s %s", getString(R.string.No_), journyText));
                    }else{
                        noJourenyLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(Call<ArrayList<Journey>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Same flow as the key-result request but for an expectation; a null personaId asks for all
     * its journeys.
     */
    private void getJourneysByPersonIdFormExpectation(Integer personaId, int expectationId) {
        ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().getJourneysByPersonIdFormExpectation(getActivity().getIntent().getExtras().getString("accessToken"), personaId, expectationId).enqueue(new Callback<ArrayList<Journey>>() {
            @Override
            public void onResponse(Call<ArrayList<Journey>> call, Response<ArrayList<Journey>> response) {
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();
                if (response.body() != null) {
                    recyclerView.setAdapter(new AllJourneyAdapter(response.body(), getActivity()));
                    if(response.body().size() == 0){
                        noJourenyLayout.setVisibility(View.VISIBLE);
                        noJournyTextView.setText(String.format("%s %s", getString(R.string.No_), journyText));
                    }else{
                        noJourenyLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(Call<ArrayList<Journey>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * A non-static inner class, so row clicks can read the fragment's keyResultId and
     * expectationId and call generalAssign.
     */
    public class AllJourneyAdapter extends RecyclerView.Adapter<AllJourneyAdapter.KeyResultViewHolder> {

        public Context context = null;
        public ArrayList<Journey> journeys = new ArrayList<>();
        String objectiveName,headerTitle;

        public AllJourneyAdapter(ArrayList<Journey> journeys, Context context) {
            this.journeys = journeys;
            this.context = context;
        }

        public AllJourneyAdapter(ArrayList<Journey> journeys,String objectiveName,Context context) {
            this.journeys = journeys;
            this.context = context;
            this.objectiveName = objectiveName;
        }

        /**
         * Empties the list in place, which is the same list the server reply supplied, then
         * redraws.
         */
        public void clearAll() {
            if (journeys != null) {
                journeys.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @NonNull
        @Override
        public KeyResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_journy_for_assign, parent, false);
            return new KeyResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull KeyResultViewHolder holder, final int position) {
            if (holder != null) {
                Journey journey = getItem(position);
                holder.journeyName.setText(journey.getName());
                holder.personaName.setText(journey.getPersonaTitle());
            }
        }

        @NonNull
        private Journey getItem(int position) {
            return journeys.get(position);
        }

        @Override
        public int getItemCount() {
            // Reports 0 for a null list so the RecyclerView shows no rows.
            if (journeys != null) {
                return (journeys.size());
            } else {
                return 0;
            }
        }

        /**
         * The whole row view is the click target, not only the card.
         */
        public class KeyResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView cardView;
            CustomTextView personaName,journeyName;

            KeyResultViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.card_view);
                personaName = itemView.findViewById(R.id.persona_name);
                journeyName = itemView.findViewById(R.id.journey_name);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getLayoutPosition indexes straight into journeys, as rows map one to one to list
                // entries.
                Journey journey = journeys.get(getLayoutPosition());
                // Only one id is non-zero, so each tap sends one assignment request, with entity
                // type 5 for a key result and 0 for an expectation.
                if (keyResultId != 0) {
                    generalAssign(journey.getJourneyID(), 11, keyResultId, 5);
                }
                if (expectationId != 0) {
                    generalAssign(journey.getJourneyID(), 11, expectationId, 0);
                }
            }
        }
    }

    /**
     * Shows the blocking dialog and posts the assignment; the dialog is hidden on success, on an
     * error reply and on failure.
     */
    private void generalAssign(int journeyId, int assignmentType, int entityId, int entityType) {
        ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().generalAssignment(getActivity().getIntent().getExtras().getString("accessToken"), journeyId, assignmentType, entityId, entityType,1).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A successful reply without a body keeps the user on this screen.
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
    /**
     * Sets the shared toolbar for this screen: start drawer unlocked, end drawer locked shut, side
     * buttons hidden, title "Select" plus the journey label, and a back arrow. The center text
     * view is shown and then hidden, so it ends hidden.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.select)+ " " +journyText);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener stays on the activity's toolbar, so it checks the fragment is
                    // still added before popping.
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        }
    }
}
