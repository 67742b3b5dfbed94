/*
 * Lists the journeys of one persona and offers a way to add new ones. The arguments carry the
 * persona id, a parcelable Persona and the display labels. The persona's allowed actions decide
 * whether the toolbar add button is visible. After the header and the shared HomeActivity toolbar
 * are set up, the journeys are fetched through RestClient and bound to a RecyclerView through
 * AllJounreysAdapter. An empty-state panel is shown when the list is empty, missing, or the
 * request fails. The fragment also listens for expand and collapse of the persona title and
 * rewrites its text for each state.
 */
package activites.journey;

import activites.HomeActivity;

import adapters.AllJounreysAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.Journey;
import pojo.Persona;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableTextView;

import utils.ResourcesUtil;
import utils.StringCustomFunctions;

public class AllJourneysFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener {
    private RecyclerView journeysRecycle;
    private Bundle recivedBundle;
    /**
     * personaId is the key used by the journey fetch. It is 0 when no arguments are given.
     */
    private int personaId;
    private Persona persona;
    private ImageView personaAvatar;
    private ExpandableTextView personaTitle;
    private CustomTextView personaTitleTextView;
    private CustomTextView personaLableTextView;
    private CustomTextView noJourneyLableTextView;
    private String personaLable;
    private String journeyLable;
    private String journeysLable;
    private LinearLayout noJourneysLayout;
    private int keyresultId;
    private int expectationId;
    private boolean canAddJourney;

    public AllJourneysFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (getArguments() != null) {
            recivedBundle = getArguments();
            personaId = recivedBundle.getInt("PersonaId");
            // When arguments are present they must hold a PersonaObj, because its allowed-actions
            // list is read at once below.
            persona = recivedBundle.getParcelable("PersonaObj");
            personaLable = recivedBundle.getString("personaLable");
            journeyLable = recivedBundle.getString("journeyLable");
            journeysLable = recivedBundle.getString("journeysLable");
            checkAllowedActions(persona.getAllowedActions());
        }
        View view = inflater.inflate(R.layout.fragment_all_journeys, container, false);
        journeysRecycle = (RecyclerView) view.findViewById(R.id.rc_journeys);
        personaAvatar = (ImageView) view.findViewById(R.id.image_view);
        personaLableTextView = (CustomTextView) view.findViewById(R.id.tv_persona_lable);
        personaTitleTextView = (CustomTextView) view.findViewById(R.id.tv_persona_title);
        personaTitle = (ExpandableTextView) view.findViewById(R.id.expand_text_view_person_title);
        noJourneyLableTextView = (CustomTextView) view.findViewById(R.id.no_journey_label_text_view);
        noJourneysLayout = (LinearLayout) view.findViewById(R.id.linear_layout_no_journey);
        // A vertical LinearLayoutManager is attached before any adapter is set, so the list can
        // render when the response arrives.
        journeysRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The header is filled only when a persona was supplied. Otherwise the layout keeps its
        // default content.
        if (persona != null) {
            personaTitle.setText(persona.getTitle());
            personaTitle.setOnExpandStateChangeListener(this);
            personaLableTextView.setText(personaLable);
            // The avatar is stored on the persona as a resource name, and ResourcesUtil turns it
            // into a drawable id.
            personaAvatar.setImageResource(ResourcesUtil.getImageIdByName(persona.getAvatar()));
        }
        // The toolbar is configured before the request starts. Its add button depends on
        // canAddJourney, which was already set while the arguments were read.
        AddToolbar();
        getJourneys(personaId);
        return view;
    }

    /**
     * One match is enough and the flag is never cleared. An empty list leaves it false, so the add
     * button stays hidden.
     */
    public void checkAllowedActions(ArrayList<AllowedAction> allowedActionsList) {
        for (AllowedAction allowedAction : allowedActionsList) {
            // action id 4 grants adding a journey
            if (allowedAction.getActionID() == 4) {
                this.canAddJourney = true;
            }
        }
    }

    private void AddToolbar() {
        if (canAddJourney) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(journeysLable);
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0F);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_add);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add form gets this fragment's own argument bundle, from which it reads
                // PersonaId, journeyLable and personaLable.
                AddJournyFragment addJournyFragment = new AddJournyFragment();
                addJournyFragment.setArguments(recivedBundle);
                ((HomeActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, addJournyFragment, "AddJourney")
                        .addToBackStack(null).commit();
            }
        });
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon returns by popping the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * The progress dialog is shown before the request. Each callback hides it only while the
     * fragment is still attached.
     */
    private void getJourneys(int personaId) {
        ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().getPersonaJourneys(getActivity().getIntent().getExtras().getString("accessToken"), personaId)
                .enqueue(new Callback<ArrayList<Journey>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Journey>> call, Response<ArrayList<Journey>> response) {
                        // Callbacks can arrive after the user leaves. The isAdded check keeps
                        // getActivity and the views from being used once the fragment is detached.
                        if (isAdded()) {
                            // The adapter receives the body even when it is null, together with
                            // the arguments and the fragment manager, so its rows can open further
                            // screens.
                            AllJounreysAdapter allJounreysAdapter = new AllJounreysAdapter(response.body(), getArguments(),
                                    getActivity().getSupportFragmentManager(),
                                    getActivity());
                            journeysRecycle.setAdapter(allJounreysAdapter);
                            ((HomeActivity) getActivity()).hideDialog();
                            // A null body and an empty list both show the same "No <journeys
                            // label>" panel.
                            if (response.body() == null || response.body().size() == 0) {
                                noJourneysLayout.setVisibility(View.VISIBLE);
                                noJourneyLableTextView.setText(getString(R.string.No_) + " " + journeysLable);
                            } else {
                                noJourneysLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Journey>> call, Throwable t) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                            // A failed request shows the same empty panel as an empty result, so
                            // the user sees no separate error.
                            noJourneysLayout.setVisibility(View.VISIBLE);
                            noJourneyLableTextView.setText(getString(R.string.No_) + " " + journeysLable);
                        }
                    }
                });
    }

    /**
     * This follows getJourneys but queries by key result id. It reads the size of the body without
     * a null test, and its failure callback takes no action.
     */
    private void getJourneysByKeyResult(int keyresultId) {
        ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().getJourneysByKeyResult(getActivity().getIntent().getExtras().getString("accessToken"), keyresultId)
                .enqueue(new Callback<ArrayList<Journey>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Journey>> call, Response<ArrayList<Journey>> response) {
                        if (isAdded()) {
                            AllJounreysAdapter allJounreysAdapter = new AllJounreysAdapter(response.body(), getArguments(),
                                    getActivity().getSupportFragmentManager(),
                                    getActivity());
                            journeysRecycle.setAdapter(allJounreysAdapter);
                            ((HomeActivity) getActivity()).hideDialog();
                            if (response.body().size() == 0) {
                                noJourneysLayout.setVisibility(View.VISIBLE);
                                noJourneyLableTextView.setText(getString(R.string.No_) + " " + journeysLable);
                            } else {
                                noJourneysLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Journey>> call, Throwable t) {

                    }
                });
    }

    /**
     * Expanded shows the persona title, or the none string, with whitespace removed by
     * StringCustomFunctions. Collapsed rebuilds the visible text from the current layout.
     */
    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
        if (isExpanded == true) {
            if (persona != null) {
                textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(persona.getTitle()));
            } else {
                textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces((getString(R.string.none))));

            }
        } else {
            int descEndPos = 0;
            if (textView.getLayout().getLineEnd(0) > 4)
                descEndPos = textView.getLayout().getLineEnd(0) - 4;
            else {
                descEndPos = textView.getLayout().getLineEnd(0);
            }
            CharSequence firstLine = textView.getText()
                    .subSequence(0,
                            descEndPos);
            CharSequence secondLine = textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1));
            // The text is formatted with the locale of the current resource configuration.
            textView.setText(String.format(getActivity().getResources().getConfiguration().locale,
                    "%s...\n%s",
                    firstLine, secondLine));

        }

    }
}
