/*
 * Collects a title and description for a new definition of done and posts it for the key result id
 * found in the fragment arguments. onCreateView reads "KeyResultId", inflates the form, attaches a
 * title watcher and then takes over the HomeActivity toolbar. The toolbar's right image serves as
 * the done button, and its alpha is the enabled flag: 1 when the title has text, 0.8 otherwise.
 * Tapping it at full alpha shows the progress dialog and runs createDefinition. That enqueues a
 * REST call whose callback hides the dialog and pops back to the previous screen on a 200
 * response.
 */
package activites.definitionOfDone;

import activites.HomeActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import pojo.DefinitionOfDone;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

public class AddDefinitionOfDoneFragment extends Fragment {

    private CustomEditText acceptanceTitle;
    private CustomEditText acceptanceDescription;
    private Bundle recivedBundle;
    private int keyResultId;
    private boolean isTitleAdded = false;


    public AddDefinitionOfDoneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            recivedBundle = getArguments();
            // Without arguments keyResultId stays at its default 0, and Bundle.getInt also returns
            // 0 when the key is absent, so the request would carry 0.
            keyResultId = recivedBundle.getInt("KeyResultId");
        }
        View view = inflater.inflate(R.layout.fragment_add_definition_of_done, container, false);

        acceptanceTitle = view.findViewById(R.id.edit_title);
        acceptanceDescription = view.findViewById(R.id.edit_description);
        acceptanceTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Full alpha marks the done button as enabled
                if (charSequence.length() > 0) {
                    isTitleAdded = true;
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(.8f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Runs after the watcher is attached and resets the done image to 0.8 alpha, so the form
        // starts in the disabled state until the title is typed into.
        AddToolBar();
        return view;
    }

    /**
     * Repurposes the activity's shared toolbar only while the fragment is attached: the right
     * image becomes a done button, the overflow and hierarchy buttons are hidden, a centered title
     * replaces the toolbar title, and the close icon pops this fragment.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.add_function) + " " + getString(R.string.definition_of_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(.8f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The exact comparison with 1 works because this fragment only ever sets the
                    // alpha to 1f or .8f, and the title watcher is what switches between them.
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1) {
                        ((HomeActivity) getActivity()).showDialog();
                        // Field text is read when the button is tapped; only the title gates the
                        // button, so an empty description is sent as an empty string.
                        createDefinition();
                    } else {
                        ((HomeActivity) getActivity()).FillAllDataDialog();
                    }

                }
            });
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });

        }

    }


    private void createDefinition() {
        // The access token comes from the hosting activity's launch intent extras under
        // "accessToken", not from the fragment arguments.
        Call<DefinitionOfDone> mDefinitionObjectCall = RestClient.getClient().CreateDefinitionOfDone(getActivity().getIntent().getExtras().getString("accessToken"), acceptanceTitle.getText().toString(), acceptanceDescription.getText().toString(), keyResultId);
        mDefinitionObjectCall.enqueue(new Callback<DefinitionOfDone>() {
            @Override
            public void onResponse(Call<DefinitionOfDone> call, Response<DefinitionOfDone> response) {
                // The response may arrive after the user has left; once detached, getActivity() no
                // longer gives a usable HomeActivity, so nothing is touched.
                if (!isAdded()) {
                    return;
                }
                // Any response hides the progress dialog; only a 200 response closes the form.
                ((HomeActivity) getActivity()).hideDialog();
                // Any other status leaves the form open with its text intact and shows no message.
                if (response.code() == 200) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<DefinitionOfDone> call, Throwable t) {
                // On a network failure only the dialog is hidden, and the form stays open so the
                // user can retry.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

}
