/*
 * A form that creates an acceptance criterion under the key result whose id arrives as
 * "KeyResultId". onCreateView reads that id, binds the title, description and actual-behaviour
 * fields, fills the criticality spinner with Low, Medium and High (High preselected) and
 * configures the toolbar. The done icon's alpha doubles as its enabled state: the title watcher
 * raises it to 1 once text is typed, and a tap submits only at alpha 1, otherwise asking the user
 * to fill in all data. createAcceptace sends the fields and the spinner position to the create
 * endpoint and closes the form on HTTP 200.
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

public class AddAcceptanceCriteriaFragment extends Fragment {
    private CustomEditText acceptanceTitle, edit_actual, acceptanceDescription;
    private boolean isTitleAdded =false;
    /**
     * Stays 0 when no arguments are passed, because nothing else assigns it.
     */
    private int keyResultId;
    private Bundle recivedBundle;
    /**
     * The spinner's position is sent as the criticality: 0 for Low, 1 for Medium, 2 for High,
     * following the order in setupRiskStatusUnit.
     */
    Spinner risk_status_spinner;
    List<Definition> risk_status_list=null;
    KeyResultDefinitionAdapter keyStatusAdapter = null;

    @Override    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            recivedBundle = getArguments();
            keyResultId = recivedBundle.getInt("KeyResultId");
        }
        View rootView = inflater.inflate(R.layout.fragment_add_acceptance_criteria, container, false);
        acceptanceTitle =rootView.findViewById(R.id.edit_title);
        acceptanceDescription =rootView.findViewById(R.id.edit_description);
        edit_actual =rootView.findViewById(R.id.edit_actual);
        risk_status_spinner =rootView.findViewById(R.id.critical);
        setupRiskStatusUnit();


        acceptanceTitle.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Clearing the title lowers the alpha to 0.8 again, which blocks submission even
                // though isTitleAdded stays true.
                if (charSequence.length() > 0) {

                    isTitleAdded = true;
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }

            }
        });

        AddToolBar();
        return rootView;
    }

    public void AddToolBar() {
        if (isAdded()) {

            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Add " +getString(R.string.acceptance_criteria));

            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);

            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override                public void onClick(View view) {

                    // The exact float comparison works because the alpha is only ever set to 1.0f
                    // or 0.8f. AddToolBar starts it at 0.8f, so an untouched form cannot submit.
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1f) {
                        ((HomeActivity) getActivity()).showDialog();
                        // The progress dialog shown here is hidden by both createAcceptace
                        // callbacks while the fragment is attached.
                        createAcceptace();
                    } else {
                        ((HomeActivity) getActivity()).FillAllDataDialog();
                    }

                }
            });

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override                public void onClick(View v) {
                    if (isAdded())
                        getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }


    private void createAcceptace() {
        // The arguments are the token, title, description, key result id, a literal 0, the spinner
        // position and the actual-behaviour text, in that order. Empty fields are sent as empty
        // strings.
        Call<AcceptanceCriteria> call = RestClient.getClient().CreateAcceptance(getActivity().getIntent().getExtras().getString("accessToken"), acceptanceTitle.getText().toString(),
                acceptanceDescription.getText().toString(), keyResultId, 0, risk_status_spinner.getSelectedItemPosition(), edit_actual.getText().toString());
        call.enqueue(new Callback<AcceptanceCriteria>() {
            @Override
            public void onResponse(Call<AcceptanceCriteria> call, Response<AcceptanceCriteria> response) {
                // A detached fragment has no activity whose dialog or back stack it could touch.
                if (!isAdded())
                    return;
                int statusCode = response.code();
                // Only HTTP 200 closes the form. Other codes and failures hide the progress
                // dialog and show an error.
                switch (statusCode) {
                    case 200:{
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                        break;}
                    default:{
                        ((HomeActivity) getActivity()).hideDialog();
                        Toast.makeText(getActivity(), "Unable to create acceptance criteria", Toast.LENGTH_SHORT).show();
                        break;}
                }
            }

            @Override                public void onFailure(Call<AcceptanceCriteria> call, Throwable t) {
                if (!isAdded())
                    return;
                ((HomeActivity) getActivity()).hideDialog();
                Toast.makeText(getActivity(), "Unable to create acceptance criteria", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void setupRiskStatusUnit() {
        risk_status_list = new ArrayList<>();
        risk_status_list.add(new Definition("Low"));
        risk_status_list.add(new Definition("Medium"));
        risk_status_list.add(new Definition("High"));
        // When the fragment is attached, any previous adapter is dropped and a new one is built
        // from the three definitions. It is wrapped in a CustomSpinner with the default row layout
        // before being set on the spinner.
        if (isAdded()) {
            if (keyStatusAdapter != null)
                keyStatusAdapter = null;
            keyStatusAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, risk_status_list);
            keyStatusAdapter.setIsUnit(false);
            risk_status_spinner.setAdapter(new CustomSpinner(keyStatusAdapter, R.layout.spinner_default_row_unit, getActivity()));
            // Index 2 preselects "High", so the form sends 2 unless the user picks another level.
            risk_status_spinner.setSelection(2);
        }

    }

}
