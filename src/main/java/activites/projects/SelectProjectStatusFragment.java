/*
 * Shows a list of project statuses to choose from and hands the choice back through the fragment's
 * own argument Bundle. The adapter is built from those arguments once the activity is created.
 * When the toolbar's back button is pressed, the checked item, or null, is stored under the
 * selected-status key in that same Bundle before the back stack is popped.
 */
package activites.projects;

import activites.HomeActivity;

import adapters.project.AllProjectStatusAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import utils.ConstantsUtil;

public class SelectProjectStatusFragment extends Fragment {

    private AllProjectStatusAdapter allProjectStatusAdapter;
    @BindView(R.id.rc_project_status)
    RecyclerView projectStatusRecycle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_project_status, container, false);
        // Binding fills projectStatusRecycle, which onActivityCreated relies on.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        projectStatusRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        allProjectStatusAdapter = new AllProjectStatusAdapter(getArguments());
        projectStatusRecycle.setAdapter(allProjectStatusAdapter);
        addToolBar();
    }


    private void addToolBar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Project Status");
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);


        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded()) {
                    // When no item is checked, an explicit null is written under the key,
                    // replacing any earlier choice.
                    if (allProjectStatusAdapter.getCheckedItem() != null) {
                        if (getArguments() != null)
                            getArguments().putParcelable(ConstantsUtil.getInstance().KEY_SELECTED_STATUS, allProjectStatusAdapter.getCheckedItem());
                    } else
                        getArguments().putParcelable(ConstantsUtil.getInstance().KEY_SELECTED_STATUS, null);
                }
                // The back stack is popped whether or not a status was checked.
                if (isAdded())
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
