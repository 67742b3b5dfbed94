/*
 * Lets the user edit a journey's title and description. onCreateView reads the persona id and
 * journey from the arguments, fills both fields and sets up the host HomeActivity toolbar through
 * AddToolBar. The done icon's alpha doubles as its enabled flag: 1 while the title has text and
 * 0.8 otherwise, and the click handler checks that value before calling updateJourney. On a 200
 * reply the new journey is written into the arguments of the fragment tagged JourneyDetails, and
 * the back stack is popped. The host must be HomeActivity, and its intent extras supply the access
 * token.
 */
package activites.journey;

import activites.HomeActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.Journey;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

public class EditJourneyFragment extends Fragment {

    private Bundle recivedBundle;
    /**
     * Argument keys read in onCreateView; updateJourney writes the same JourneyObj key as a
     * literal.
     */
    private static String PERSONA_ID = "PersonaId";
    private int personaId;
    private static String JOURNEY_OBJECT = "JourneyObj";
    private Journey journey;
    private CustomEditText journeyTitle, journeyDesc;
    private boolean isTitleAdded = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            recivedBundle = getArguments();
            personaId = recivedBundle.getInt(PERSONA_ID);
            journey = recivedBundle.getParcelable(JOURNEY_OBJECT);
        }
        View view = inflater.inflate(R.layout.fragment_edit_journey, container, false);
        journeyTitle = view.findViewById(R.id.edit_journy_title);
        journeyDesc = view.findViewById(R.id.edit_journy_description);
        journeyTitle.setText(journey.getName());
        journeyDesc.setText(journey.getDescription());
        // AddToolBar always dims the done icon to 0.8, so the check below must run after it to
        // enable saving a journey that already has a name.
        AddToolBar();
        if (journey.getName().length() > 0){
            ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1f);
        }else{
            ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
        }
        journeyTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The done icon is enabled while the title has any text, even a single space, and
                // dimmed when it is emptied; the description never affects it.
                if (charSequence.length() > 0) {
                    isTitleAdded = true;
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                } else {

                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Edit Journey");
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The alpha is exactly 1 only after the title was non-empty, set either here
                    // by the watcher or by onCreateView; any other value shows the fill-in prompt
                    // instead of saving.
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1) {
                        ((HomeActivity) getActivity()).showDialog();
                        // The progress dialog opens before the request, and each response path
                        // hides it again.
                        updateJourney();
                    } else {
                        ((HomeActivity) getActivity()).FillAllDataDialog();
                    }

                }
            });
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards the pop when the fragment is no longer attached to an activity.
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    private void updateJourney() {
        // Sends the current text of both fields with the loaded journey's persona and journey ids,
        // using the token stored under accessToken in the activity's intent extras.
        RestClient.getClient().UpdateJourney(getActivity().getIntent().getExtras().getString("accessToken"), journeyTitle.getText().toString(), journeyDesc.getText().toString(), journey.getPersonaID(), journey.getJourneyID()).enqueue(new Callback<Journey>() {
            @Override
            public void onResponse(Call<Journey> call, Response<Journey> response) {
                // Only status 200 counts as success; any other code hides the dialog and keeps
                // this screen open for another try.
                if (response.code() == 200) {
                    ((HomeActivity) getActivity()).hideDialog();
                    journey = response.body();
                    JourneyDetailsFragment fragment = (JourneyDetailsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("JourneyDetails");
                    if (fragment!=null) {
                        // The details fragment's argument bundle is changed in place, so it sees
                        // the edited journey when it is shown again, keeping the allowed actions
                        // it already held.
                        Bundle bundle = fragment.getArguments();
                        Journey journey = bundle.getParcelable("JourneyObj");
                        ArrayList<AllowedAction> actions = journey.getAllowedActions();
                        journey = response.body();
                        journey.setAllowedActions(actions);
                        bundle.putParcelable("JourneyObj", journey);
                    }
                    // Pops this editor off the stack to return to the previous screen.
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    ((HomeActivity) getActivity()).hideDialog();
                }

            }

            @Override
            public void onFailure(Call<Journey> call, Throwable t) {
                // getActivity returns null once the fragment is detached, so the dialog is hidden
                // only while it is still attached.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }
}
