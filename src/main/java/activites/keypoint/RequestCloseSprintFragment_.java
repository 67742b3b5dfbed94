/*
 * Shows a close-sprint summary through data binding. onCreateView first prepares the host toolbar
 * with a close title, a done icon and a close icon. It then reads a team and a CloseSprint from
 * the arguments, inflates the bound layout and hands it the CloseSprint to display.
 */
package activites.keypoint;

import activites.HomeActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;
import com.garnorix.engpro.databinding.FragmentRequestCloseSprintBinding;

import pojo.CloseSprint;
import pojo.Team;

public class RequestCloseSprintFragment_ extends Fragment {

    private Team team;
    private CloseSprint closeSprint ;
    private Bundle argsRecieved;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Called from onCreateView, when the fragment is already added, so the isAdded check
        // inside passes; it touches only the toolbar, so it does not depend on the arguments read
        // below.
        AddToolBar();

        if (getArguments() != null) {
            argsRecieved = getArguments();
            // Read under the keys "team" and "closeSprint"; without arguments both stay null and
            // the layout is bound to a null CloseSprint.
            team = argsRecieved.getParcelable("team");
            closeSprint = argsRecieved.getParcelable("closeSprint");
        }

        FragmentRequestCloseSprintBinding fragmentCloseSprintBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_request_close_sprint, container, false);
        // The layout takes its displayed values from this object through the binding rather than
        // from views set here.
        fragmentCloseSprintBinding.setCloseSprint(closeSprint);
        return fragmentCloseSprintBinding.getRoot();
    }


    /**
     * AddToolBar.
     */
    public void AddToolBar() {

        // The toolbar is the host's, so every change below is skipped unless this fragment is
        // attached to it.
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Close Sprint");
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


}
