/*
 * Shows a form that creates a journey under a persona and posts it to the server. The arguments
 * supply the persona id, the labels and whether the persona picker header is shown. The view is
 * built in the shared HomeActivity toolbar. The done button's alpha also serves as its enabled
 * state: the title watcher sets 1.0 when the title is non-empty and a persona id is set, and 0.8
 * otherwise. Tapping the button at 1.0 shows a progress dialog and posts the journey through
 * RestClient; tapping it at 0.8 opens the fill-all-data dialog instead. On a 200 response the
 * fragment pops itself off the back stack.
 */
package activites.journey;

import activites.HomeActivity;
import activites.personas.AllPersonaFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import pojo.Journey;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;

public class AddJournyFragment extends Fragment {

    private CustomEditText journeyTitle;
    private CustomEditText journeyDesc;
    private boolean isTitleAdded = false;
    private String journeyLable;
    private Bundle recivedBundle;
    public int personaId;
    public CustomTextView headerTitle;
    LinearLayout headerSelectPersonaLayout;
    public String personaName;
    public String personaLabel;
    private boolean isRequestAddFromUserStories;

    public AddJournyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getArguments() != null) {
            recivedBundle = getArguments();
            // personaId is public, so a value set on the instance before the view is created wins
            // over the bundle; the bundle value is used only while the field is still 0.
            if (personaId == 0) {
                personaId = recivedBundle.getInt("PersonaId");
            }
            journeyLable = recivedBundle.getString("journeyLable");
            isRequestAddFromUserStories = recivedBundle.getBoolean("IS_SELECTION_VIEW");
            this.personaLabel = recivedBundle.getString("personaLable");
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_journy, container, false);
        journeyTitle = (CustomEditText) view.findViewById(R.id.edit_journy_title);
        journeyDesc = (CustomEditText) view.findViewById(R.id.edit_journy_description);
        headerTitle = (CustomTextView) view.findViewById(R.id.header_title);
        headerSelectPersonaLayout = (LinearLayout) view.findViewById(R.id.header_view_select_persona);
        // The persona picker header appears only when the arguments set IS_SELECTION_VIEW; a
        // missing key reads as false and hides it.
        if (isRequestAddFromUserStories) {
            headerSelectPersonaLayout.setVisibility(View.VISIBLE);
        } else {
            headerSelectPersonaLayout.setVisibility(View.GONE);
        }
        // A public personaName set on the instance replaces the prompt. Without it, the header
        // shows the select string and then personaLabel, and String.format writes a null label as
        // the text "null".
        if (personaName != null) {
            headerTitle.setText(personaName);
        } else {
            headerTitle.setText(String.format("%s %s", getString(R.string.select), personaLabel));
        }
        // The done button's alpha is set here by the same rule the watcher uses. AddToolBar,
        // called at the end of this method, then resets it to 0.8, so only typing can raise it to
        // 1.0.
        if (journeyTitle.getText().length() > 0 && personaId != 0) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0F);
        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8F);

        }
        // The picker gets the same bundle object this fragment received, so it goes on the back
        // stack with the same keys.
        headerSelectPersonaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllPersonaFragment(), recivedBundle, "AllPersona");
            }
        });
        journeyTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // Both conditions are required. For example, typing "A" while personaId is 0
                // leaves the alpha at 0.8, so the done button opens the fill-all-data dialog.
                if (s.length() > 0 && personaId != 0) {
                    isTitleAdded = true;
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0F);
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8F);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        AddToolBar();
        return view;
    }

    /**
     * The toolbar belongs to HomeActivity and other fragments reuse it, so every property this
     * screen needs is set again here. The isAdded guard avoids a null activity when the fragment
     * is detached.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.add_function) + " " + journeyLable);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8F);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The exact float comparison works because this file only ever assigns the
                    // alpha exactly 1.0F or 0.8F.
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0F) {
                        ((HomeActivity) getActivity()).showDialog();
                        createJourney();
                    } else {
                        ((HomeActivity) getActivity()).FillAllDataDialog();
                    }
                }
            });
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The guard skips popping once the fragment is detached, when getActivity
                    // would be null.
                    if (isAdded()) {

                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    private void createJourney() {
        // The activity is captured before the call is enqueued, so the callbacks can still hide
        // the dialog and show toasts after the fragment detaches.
        final HomeActivity activity = (HomeActivity) getActivity();
        // The access token comes from the "accessToken" extra of the host activity's launch
        // intent. The description is sent even when it is empty.
        RestClient.getClient().CreateJourney(getActivity().getIntent().getExtras().getString("accessToken"),
                journeyTitle.getText().toString(),
                journeyDesc.getText().toString()
                , personaId)
                .enqueue(new Callback<Journey>() {
                    @Override
                    public void onResponse(Call<Journey> call, Response<Journey> response) {
                        // Any response hides the progress dialog; only a 200 response closes the form.
                        activity.hideDialog();
                        if (response.code() == 200) {
                            // Setting -1 keeps the id non-zero, so if this instance builds its
                            // view again, the check above does not reload the id from the
                            // arguments.
                            personaId = -1;
                            if (isAdded()) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else {
                            // A non-200 reply shows the HTTP status message and leaves the form
                            // open, so the user can retry.
                            Toast.makeText(activity, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Journey> call, Throwable t) {
                        activity.hideDialog();
                        Toast.makeText(activity, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
