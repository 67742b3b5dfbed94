/*
 * Lets the user pick a satisfaction rate from a list. onActivityCreated builds
 * SelectCustomerSatisfactionAdapter with the rate currently stored in the arguments, so that rate
 * starts checked, and then sets up the toolbar. The toolbar back button writes the adapter's
 * checked rate into the arguments under the same key and pops the back stack.
 */
package activites.keypoint;

import activites.HomeActivity;

import adapters.keypoint.SelectCustomerSatisfactionAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import utils.ConstantsUtil;

/**
 * The type Select log satisfaction fragment.
 */
public class SelectLogSatisfactionFragment extends Fragment {
  @BindView(R.id.rc_satisfaction_list)
  RecyclerView recyclerView;

  /**
   * Held as a field so the toolbar back listener can read the checked rate after setup.
   */
  private SelectCustomerSatisfactionAdapter customerSatisfactionAdapter;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // Null when no rate has been chosen before, and the adapter then starts with none checked.
    SelectCustomerSatisfactionAdapter.CustomerSatisfaction checkedSatisfaction=getArguments().getParcelable(ConstantsUtil.
        getInstance().KEY_SELECTED_SATISFACTION);

    customerSatisfactionAdapter = new SelectCustomerSatisfactionAdapter(checkedSatisfaction);
    recyclerView.setAdapter(customerSatisfactionAdapter);

    addToolBar();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.fragment_select_log_satisfaction, container, false);
    ButterKnife.bind(this, view);
    return view;

  }

  /**
   * Only the toolbar back button saves the choice; leaving by the system back button bypasses this
   * listener and leaves the arguments unchanged.
   */
  private void addToolBar() {

    if (isAdded()) {

      ((HomeActivity) getActivity()).getToolbar().setTitle(null);
      ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
      ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
      ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
      ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
      ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Log Satisfaction Rate");
      ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
      ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
      ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Hand the chosen rate back through the shared arguments bundle before going back
          if (isAdded()&&customerSatisfactionAdapter!=null) {

            // Written under KEY_SELECTED_SATISFACTION, the key ApproveRejectSprintFragment reads
            // when its view is rebuilt after the pop.
            getArguments().putParcelable(ConstantsUtil.getInstance().KEY_SELECTED_SATISFACTION,customerSatisfactionAdapter.getCheckedSatisfaction());
            getActivity().getSupportFragmentManager().popBackStack();
          }

        }
      });
    }

  }
}
