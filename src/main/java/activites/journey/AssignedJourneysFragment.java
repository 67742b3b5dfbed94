/*
 * Lists the journeys assigned to either a key result or an expectation, with pull-to-refresh and a
 * placeholder when none exist. onCreateView reads the arguments and uses the "ItemType" argument
 * to choose the key-result or expectation endpoint. It then scans that entity's allowed actions
 * for the assign permission before AddToolbar reads it. Both fetch methods follow the same path:
 * show a progress dialog unless the swipe spinner is already running, request the journeys with
 * the access token from the activity intent, then build a fresh AllJounreysAdapter and toggle the
 * empty placeholder. The adapter gets this fragment as its ReloadData listener, and requireReload
 * only re-checks the placeholder against the adapter's current item count.
 */
package activites.journey;

import activites.HomeActivity;

import adapters.AllJounreysAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import interfaces.ReloadData;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.Expectation;
import pojo.Journey;
import pojo.KeyResult;
import pojo.Persona;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;

    /**
     * entityType, the ids and the label strings are all set from the arguments in onCreateView,
     * and the refresh listener and network callbacks read them later.
     */
    public class AssignedJourneysFragment extends Fragment implements ReloadData {

        private RecyclerView journeysRecycle;

        private AllJounreysAdapter allJounreysAdapter;

        private SwipeRefreshLayout swipeRefreshLayout;
        /**
         * The fragment's arguments. They also carry the assign-permission flag written by
         * checkAllowedActions and are passed on to SelectJourneyForAssignFragment.
         */
        private Bundle recivedBundle;

        private KeyResult keyResult;
        private Expectation expectation;
        private Persona persona;

        /**
         * Exactly "Key Result" selects the key-result path; any other value, including null,
         * selects the expectation path.
         */
        private String entityType;
        private CustomTextView parentNameLable;
        private CustomTextView noJourneyLableTextView;
        private String personaLable;
        private String journeysLable;
        private String journeyLable;


        private int keyresultId;
        private int expectationId;

        /**
         * Set true once a matching allowed action is found and never reset; it stays false when
         * there are no arguments.
         */
        private boolean canAssignJourney;

        private boolean requireReload=false;

        private LinearLayout noJourneysLayout;





        /**
         * The host must be a HomeActivity, because the toolbar, dialog and toast calls cast
         * getActivity to it.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Inflate the layout for this fragment

            View view= inflater.inflate(R.layout.fragment_assigned_journeys, container, false);


            journeysRecycle=(RecyclerView)view.findViewById(R.id.rc_journeys);
            parentNameLable=(CustomTextView)view.findViewById(R.id.tv_persona_lable);
            noJourneyLableTextView =(CustomTextView)view.findViewById(R.id.no_journey_label_text_view);
            noJourneysLayout=(LinearLayout) view.findViewById(R.id.linear_layout_no_journey) ;
            swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout_journeys);

            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);

            journeysRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));

            if (getArguments() != null) {
                recivedBundle = getArguments();
                persona = recivedBundle.getParcelable("PersonaObj");
                entityType = recivedBundle.getString("ItemType");
                parentNameLable.setText(recivedBundle.getString("headerTitle"));
                personaLable = recivedBundle.getString("personaLable");
                journeyLable = recivedBundle.getString("journeyLable");
                journeysLable =recivedBundle.getString("journeysLable");

              // Both parcelables are read whatever the type, but only the one matching entityType
              // is used. That one is expected to be non-null, because its allowed actions are cast
              // and iterated directly.
              keyResult=recivedBundle.getParcelable("KeyResult");
              expectation=recivedBundle.getParcelable("Expectation");


                if ("Key Result".equals(entityType)) {
                    keyresultId = recivedBundle.getInt("EntityId");
                    getJourneysByKeyResult(keyresultId);
                    // checkAllowedActions must finish before AddToolbar runs, since AddToolbar
                    // reads canAssignJourney to show or hide the add button.
                    checkAllowedActions((ArrayList<AllowedAction>) keyResult.getAllowedActions());

                }
                else {
                    expectationId = recivedBundle.getInt("EntityId");
                    getJourneysByExpectation(expectationId);
                    checkAllowedActions((ArrayList<AllowedAction>) expectation.getAllowedActions());
                }
            }

            // A pull re-reads the entity id from the bundle and repeats the same fetch. The fetch
            // methods then see isRefreshing as true and skip the progress dialog.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    if ("Key Result".equals(entityType)) {
                        keyresultId = recivedBundle.getInt("EntityId");
                        getJourneysByKeyResult(keyresultId);
                    }
                    else {
                        expectationId = recivedBundle.getInt("EntityId");
                        getJourneysByExpectation(expectationId);
                    }
                }
            });

            AddToolbar();

            return view;
        }

        /**
         * Any entry with that id sets the flag; a repeated entry just sets it again, and an empty
         * list leaves it false.
         */
        private void checkAllowedActions(ArrayList<AllowedAction> allowedActions){

            for( AllowedAction allowedAction:allowedActions)
            {
                // action 13 grants assigning journeys
                if(allowedAction.getActionID()== 13)
                {
                    canAssignJourney=true;
                    // Writing the flag into recivedBundle lets the screen opened from the add
                    // button read the same permission.
                    recivedBundle.putBoolean(ConstantsUtil.getInstance().KEY_CAN_ASSIGN_JOURNEY,canAssignJourney);
                }
            }
        }

        /**
         * Sets up the shared toolbar with the plural journeys label and a back arrow that pops the
         * back stack. The add click checks canAssignJourney again: when it is false, the
         * activity's not-authorized dialog appears instead of the navigation.
         */
        private void AddToolbar(){

            if(canAssignJourney)
            {
                ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            }
            else{
                ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            }
            ((HomeActivity)getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity)getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

            ((HomeActivity)getActivity()).getToolbar().setTitle(journeysLable);
            ((HomeActivity)getActivity()).setSupportActionBar(((HomeActivity)getActivity()).toolbar);
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 1.0);
            ((HomeActivity)getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_add);
            ((HomeActivity)getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(canAssignJourney) {
                        SelectJourneyForAssignFragment selectJourneyForAssignFragment = new SelectJourneyForAssignFragment();
                        selectJourneyForAssignFragment.setArguments(recivedBundle);
                        FragmentManager fragmentManager = ((HomeActivity) getActivity()).getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                .replace(R.id.frameLayoutFragmentContainer, selectJourneyForAssignFragment, "AddJourney").addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                    else{
                        ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();
                    }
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
         * Key-result variant of the fetch; its callback passes the key result id to the adapter
         * through setKeyResultId.
         */
        private void getJourneysByKeyResult(int keyResultId){

            // When the user pulled to refresh, the swipe spinner already shows progress, so the
            // modal dialog is skipped.
            if(!swipeRefreshLayout.isRefreshing()){
                ((HomeActivity)getActivity()).showDialog();
            }

            // The token is read from the hosting activity's intent extras under "accessToken", the
            // same key the other fetch uses.
            Bundle bundle =  getActivity().getIntent().getExtras();
            String token =bundle.getString("accessToken");

            Call<ArrayList<Journey>> call = RestClient.getClient().getJourneysByKeyResult(token,keyResultId);
            call.enqueue(new Callback<ArrayList<Journey>>() {
                @Override
                public void onResponse(Call<ArrayList<Journey>> call, Response<ArrayList<Journey>> response) {

                    // All view and activity work is skipped once the fragment is detached; the
                    // dialog is then not hidden.
                    if(isAdded()) {
                        swipeRefreshLayout.setRefreshing(false);
                        // A new adapter is built from the body on every response, so the rows from
                        // a previous load are replaced rather than merged.
                        allJounreysAdapter = new AllJounreysAdapter(response.body(), getArguments(), getActivity().getSupportFragmentManager(), getActivity(), getActivity());
                        journeysRecycle.setAdapter(allJounreysAdapter);
                        allJounreysAdapter.setKeyResultId(keyResultId);
                        allJounreysAdapter.setIsKeyResultOrExpectation(true);
                        allJounreysAdapter.setReloadListener(AssignedJourneysFragment.this);
                        ((HomeActivity) getActivity()).hideDialog();
                        if (isAdded()) {

                            // A null body, as Retrofit returns for a non-successful response, is
                            // treated like an empty list and shows the placeholder.
                            if (response.body() != null) {

                                if (response.body().size() == 0) {
                                    noJourneysLayout.setVisibility(View.VISIBLE);
                                    // The placeholder text is the string resource, a space, then
                                    // the plural journeys label.
                                    noJourneyLableTextView.setText(getString(R.string.No_) + " " + journeysLable);

                                } else {
                                    noJourneysLayout.setVisibility(View.GONE);

                                }
                            } else {
                                noJourneysLayout.setVisibility(View.VISIBLE);
                                noJourneyLableTextView.setText(getString(R.string.No_) + " " + journeysLable);

                            }
                        }
                    }
                }

                // Failure clears both progress indicators and shows a toast naming the plural
                // label. The existing adapter and placeholder stay as they were.
                @Override
                public void onFailure(Call<ArrayList<Journey>> call, Throwable t) {
                    if(isAdded()) {
                        swipeRefreshLayout.setRefreshing(false);
                        ((HomeActivity) getActivity()).hideDialog();
                        Toast.makeText(getActivity(), "Unable to load " + journeysLable, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Mirrors getJourneysByKeyResult but calls the expectation endpoint and gives the adapter
         * the expectation id; both paths set isKeyResultOrExpectation to true.
         */
        private void getJourneysByExpectation(int expectationId){

            if(!swipeRefreshLayout.isRefreshing()){
                ((HomeActivity)getActivity()).showDialog();
            }
            Bundle bundle =  getActivity().getIntent().getExtras();
            String token =bundle.getString("accessToken");
            Call<ArrayList<Journey>> call = RestClient.getClient().getJourneysByExpectation(token,expectationId);
            call.enqueue(new Callback<ArrayList<Journey>>() {
                @Override
                public void onResponse(Call<ArrayList<Journey>> call, Response<ArrayList<Journey>> response) {
                    if(isAdded()) {
                        swipeRefreshLayout.setRefreshing(false);
                        allJounreysAdapter = new AllJounreysAdapter(response.body(), getArguments(), getActivity().getSupportFragmentManager(), getActivity(), getActivity());
                        journeysRecycle.setAdapter(allJounreysAdapter);
                        allJounreysAdapter.setExpectationId(expectationId);
                        allJounreysAdapter.setIsKeyResultOrExpectation(true);
                        allJounreysAdapter.setReloadListener(AssignedJourneysFragment.this);
                        ((HomeActivity) getActivity()).hideDialog();
                        if (isAdded()) {

                            if (response.body() != null) {

                                if (response.body().size() == 0) {
                                    noJourneysLayout.setVisibility(View.VISIBLE);
                                    noJourneyLableTextView.setText(getString(R.string.No_) + " " + journeysLable);
                                } else {
                                    noJourneysLayout.setVisibility(View.GONE);

                                }
                            } else {
                                noJourneysLayout.setVisibility(View.VISIBLE);
                                noJourneyLableTextView.setText(getString(R.string.No_) + " " + journeysLable);

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Journey>> call, Throwable t) {
                    if(isAdded()) {
                        swipeRefreshLayout.setRefreshing(false);
                        ((HomeActivity) getActivity()).hideDialog();
                        Toast.makeText(getActivity(), "Unable to load " + journeysLable, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * No request is made here; the placeholder is only synced with the adapter's current item
         * count. If that count has dropped to 0, for example, the empty message shows again with
         * the plural label.
         */
        @Override
        public void requireReload() {

            // Before the first response arrives there is no adapter, so nothing changes.
            if(allJounreysAdapter!=null) {
                if (allJounreysAdapter.getItemCount() == 0) {
                    noJourneysLayout.setVisibility(View.VISIBLE);
                    noJourneyLableTextView.setText(getString(R.string.No_) + " " + journeysLable);

                } else {
                    noJourneysLayout.setVisibility(View.GONE);

                }
            }
        }

    }
