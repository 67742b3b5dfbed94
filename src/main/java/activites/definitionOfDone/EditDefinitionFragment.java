/*
 * Lets the user edit the title and description of a definition of done passed in through the
 * fragment arguments, then saves the change to the server. onCreateView reads the arguments, fills
 * the two fields and sets up the host HomeActivity toolbar. The right toolbar image's alpha
 * doubles as the record of whether a title exists: the text watcher writes it and the click
 * handler reads it back to choose between saving and prompting. updateDefinition sends the
 * request, and on success puts the returned object into the "DefinitionDetails" fragment's
 * arguments before popping back.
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

public class EditDefinitionFragment extends Fragment {

    private CustomEditText definitionTitle, definitionDescription;
    private int keyResultId;
    private DefinitionOfDone definitionOfDone;
    private boolean isTitleAdded = false;
    /**
     * Kept so the response handler can read the original "DefinitionObj" again after the request
     * returns.
     */
    private Bundle recivedBundle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            recivedBundle = getArguments();
            keyResultId = recivedBundle.getInt("KeyResultId");
            definitionOfDone = recivedBundle.getParcelable("DefinitionObj");
        }
        View rootView = inflater.inflate(R.layout.fragment_edit_definition, container, false);
        definitionTitle = rootView.findViewById(R.id.edit_title);
        definitionDescription = rootView.findViewById(R.id.edit_description);
        // Must run before the alpha check below, because AddToolBar resets the right image to 0.8f
        // and would otherwise undo the initial state.
        AddToolBar();

        definitionTitle.setText(definitionOfDone.getName());
        definitionDescription.setText(definitionOfDone.getDescription());
        // Example: a name of "Ship" has length 4, so alpha becomes 1.0f and saving is enabled; an
        // empty name leaves it at 0.8f.
        if (definitionOfDone.getName().length() > 0) {

            ((HomeActivity) getActivity()).getToolbarRightImageView()
                    .setAlpha(1.0f);
        } else ((HomeActivity) getActivity()).getToolbarRightImageView()
                .setAlpha(0.8f);
        definitionTitle.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the alpha in step with the title length, so clearing the title drops it
                // back to 0.8f and a later click shows FillAllDataDialog instead of saving.
                if (charSequence.length() > 0) {
                    isTitleAdded = true;
                    ((HomeActivity) getActivity()).getToolbarRightImageView()
                            .setAlpha(1.0f);
                } else ((HomeActivity) getActivity()).getToolbarRightImageView()
                        .setAlpha(0.8f);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return rootView;
    }


    /**
     * Configures the shared HomeActivity toolbar for editing; it does nothing unless the fragment
     * is attached, and the host activity must be a HomeActivity for the casts to hold.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.Edit) + " " + getString(R.string.definition_of_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView()
                    .setAlpha(0.8f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                // The exact float comparison works because this fragment only ever sets the alpha
                // to the literals 1.0f or 0.8f.
                @Override
                public void onClick(View view) {
                    // full alpha means a title has been entered
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
                        ((HomeActivity) getActivity()).showDialog();
                        // The progress dialog shown just above is hidden by the response or failure
                        // handler.
                        updateDefinition();
                    } else {
                        ((HomeActivity) getActivity()).FillAllDataDialog();
                    }
                }
            });
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon leaves without saving; the isAdded check avoids calling
                    // getActivity on a detached fragment.
                    if (isAdded())
                        getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }

    private void updateDefinition() {
        // The token comes from the activity's launch intent extras; the ids come from the original
        // object, not from the keyResultId field, while the text comes from the fields as
        // currently edited.
        Call<DefinitionOfDone> defineCall = RestClient.getClient().UpdateDefinitionOfDone(getActivity().getIntent().getExtras().getString("accessToken"),
                definitionTitle.getText().toString(), definitionDescription.getText().toString(), definitionOfDone.getKeyResultID(), definitionOfDone.getDefinitionOfDoneID());
        defineCall.enqueue(new Callback<DefinitionOfDone>() {
            @Override
            public void onResponse(Call<DefinitionOfDone> call, Response<DefinitionOfDone> response) {
             // Stops before any getActivity call if the fragment was detached while the request
             // was in flight.
             if (!isAdded()) return;
             // Only status 200 counts as success; any other code hides the dialog and keeps the
             // user on this screen.
             if (response.code()==200){
                 ((HomeActivity) getActivity()).hideDialog();
                 DefinitionOfDoneDetailsFragment definitionOfDoneDetailsFragment = (DefinitionOfDoneDetailsFragment) getActivity().getSupportFragmentManager()
                         .findFragmentByTag("DefinitionDetails");
                 if (definitionOfDoneDetailsFragment != null) {
                     Bundle changedDefinitionBundle = definitionOfDoneDetailsFragment.getArguments();
                     // Copies the allowed actions of the originally passed object onto the
                     // returned one before it replaces it.
                     response.body().setAllowedActions(((DefinitionOfDone) recivedBundle.getParcelable("DefinitionObj")).getAllowedActions());
                     // Writes into the details fragment's own arguments bundle, so that fragment's
                     // arguments hold the updated object once this one is popped.
                     changedDefinitionBundle.putParcelable("DefinitionObj", response.body());

                 }
                 getActivity().getSupportFragmentManager().popBackStack();
             } else ((HomeActivity) getActivity()).hideDialog();
            }

            @Override
            public void onFailure(Call<DefinitionOfDone> call, Throwable t) {
                // A network failure only hides the dialog, leaving the edits in place for another
                // try.
                if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
            }
        });


    }

}
