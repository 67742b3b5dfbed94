/*
 * Edits one existing acceptance criterion in a form built from the add layout. The "AcceptanceObj"
 * argument fills the title, description, actual behaviour and criticality spinner. The toolbar's
 * done button uses its alpha as the validity flag: 1 when the title is non-empty, 0.8 otherwise.
 * The click handler checks that alpha to either send the update or show the fill-all-data dialog.
 * After a 200 reply the returned object is written into the arguments of the fragment tagged
 * "AcceptanceDetails", then the back stack is popped.
 */
package activites.acceptanceCriteria;

import activites.HomeActivity;

import adapters.KeyResultDefinitionAdapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.AcceptanceCriteria;
import pojo.Definition;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSpinner;

public class EditAcceptanceFragment extends Fragment {
    private Bundle recivedBundle;
    private int keyResultId;
    private AcceptanceCriteria acceptanceCriteria;
    private CustomEditText acceptanceTitle, acceptanceDescription, edit_actual;
    private boolean isTitleAdded = false;
    Spinner risk_status_spinner;
    /**
     * The three fixed entries' positions (0 Low, 1 Medium, 2 High) are the criticality values read
     * from and sent to the server.
     */
    List<Definition> risk_status_list = null;
    KeyResultDefinitionAdapter keyStatusAdapter = null;

    public EditAcceptanceFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (getArguments() != null) {
            recivedBundle = getArguments();
            keyResultId = recivedBundle.getInt("KeyResultId");
            // This object must be present: the lines below dereference it with no null check.
            acceptanceCriteria = recivedBundle.getParcelable("AcceptanceObj");
        }
        View rootView = inflater.inflate(R.layout.fragment_add_acceptance_criteria, container, false);
        acceptanceTitle = rootView.findViewById(R.id.edit_title);
        acceptanceDescription = rootView.findViewById(R.id.edit_description);
        edit_actual = rootView.findViewById(R.id.edit_actual);
        risk_status_spinner = rootView.findViewById(R.id.critical);
        // acceptanceCriteria is already set at this point, so the spinner can select its stored
        // criticality.
        setupRiskStatusUnit();
        // AddToolBar dims the done button to 0.8; the alpha check just below must come after it so
        // a loaded non-empty name turns it back to 1.
        AddToolBar();
        acceptanceTitle.setText(acceptanceCriteria.getName());
        acceptanceDescription.setText(acceptanceCriteria.getDescription());
        edit_actual.setText(acceptanceCriteria.getActualBehaviour());
        // For example, a loaded name "Login" makes the button active at once, while an empty name
        // leaves 0.8, so tapping done shows FillAllDataDialog.
        if (acceptanceCriteria.getName().length() > 0)
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        else
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);

        acceptanceTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int end, int before) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int before, int start, int end) {
                // Keeps the done button's alpha in step with the title. isTitleAdded records that
                // the title was non-empty at some point and is not cleared when the title is
                // emptied again.
                if (charSequence.length() > 0) {
                    isTitleAdded = true;
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                } else
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return rootView;
    }


    public void AddToolBar() {
        // The toolbar lives in the host activity, so nothing is changed unless the fragment is
        // attached.
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.Edit) + " " + getString(R.string.acceptance_criteria));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Alpha is only ever set to exactly 1f or 0.8 here, so the exact float
                    // comparison tells the two states apart.
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1) {
                        ((HomeActivity) getActivity()).showDialog();
                        updateAcceptance();
                    } else
                        ((HomeActivity) getActivity()).FillAllDataDialog();
                }
            });
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close discards edits by popping the back stack; nothing is sent.
                    if (isAdded())
                        getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }

    /**
     * Sends the edited texts with the ids of the loaded object; criticality is the spinner
     * position, for example 1 for Medium. The caller has already shown the progress dialog.
     */
    private void updateAcceptance() {
        Call<AcceptanceCriteria> updateCall = RestClient.getClient().UpdateAcceptance(getActivity().getIntent().getExtras().getString("accessToken"),
                acceptanceTitle.getText().toString(), acceptanceDescription.getText().toString(), acceptanceCriteria.getKeyResultID(),
                acceptanceCriteria.getAcceptanceCriteriaID(), risk_status_spinner.getSelectedItemPosition(), 0, edit_actual.getText().toString());

        updateCall.enqueue(new Callback<AcceptanceCriteria>() {
            @Override
            public void onResponse(Call<AcceptanceCriteria> call, Response<AcceptanceCriteria> response) {
                // Only a 200 response closes the screen. Any other code hides the dialog and shows
                // an error, and the form stays open with its entered values.
                if (response.code() == 200) {
                    ((HomeActivity) getActivity()).hideDialog();
                    // The details fragment is found by its tag; if it is absent, only the pop
                    // below happens.
                    AcceptanceDetailsFragment acceptanceDetailsFragment = (AcceptanceDetailsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("AcceptanceDetails");
                    if (acceptanceDetailsFragment != null) {
                        Bundle bundle = acceptanceDetailsFragment.getArguments();
                        // The allowed actions from the argument's "AcceptanceObj" and the status
                        // of the loaded object are copied onto the response object before it
                        // replaces the details fragment's argument.
                        response.body().setAllowedActions(((AcceptanceCriteria) recivedBundle.getParcelable("AcceptanceObj")).getAllowedActions());
                        response.body().setStatus(acceptanceCriteria.getStatus());
                        // The details fragment's own argument bundle is changed in place, so any
                        // later read of its "AcceptanceObj" gets the updated criterion.
                        bundle.putParcelable("AcceptanceObj", response.body());


                    }
                    // The pop happens after any 200 reply, whether or not the details fragment was
                    // found.
                    getActivity().getSupportFragmentManager().popBackStack();
                } else if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    Toast.makeText(getActivity(), "Unable to update acceptance criteria", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Call<AcceptanceCriteria> call, Throwable t) {
                // A network failure only hides the dialog; the form stays open with its values and
                // no message is shown.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });


    }


    private void setupRiskStatusUnit() {
        // The list is rebuilt on each call, so the spinner always has exactly these three entries
        // in this order.
        risk_status_list = new ArrayList();

        risk_status_list.add(new Definition("Low"));
        risk_status_list.add(new Definition("Medium"));
        risk_status_list.add(new Definition("High"));

        // If the fragment is not attached, the spinner gets no adapter and no selection.
        if (isAdded()) {
            if (keyStatusAdapter != null)
                keyStatusAdapter = null;

            keyStatusAdapter = new KeyResultDefinitionAdapter(getActivity(),
                    R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, risk_status_list);
            keyStatusAdapter.setIsUnit(false);

            risk_status_spinner.setAdapter(new CustomSpinner(keyStatusAdapter, R.layout.spinner_default_row_unit, getActivity()));
            // The default is position 2 (High); when a criterion was loaded, its criticality
            // replaces it, so criticality 0 selects Low.
            risk_status_spinner.setSelection(2);
            if (acceptanceCriteria != null) {
                risk_status_spinner.setSelection(acceptanceCriteria.getCriticality());
            }

        }
    }
}
