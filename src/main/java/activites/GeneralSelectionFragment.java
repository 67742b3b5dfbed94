/*
 * Inflates the general selection layout. Once the host activity exists, it turns HomeActivity's
 * toolbar into a plain "Select" screen whose close icon pops the back stack.
 */
package activites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

public class GeneralSelectionFragment extends Fragment {

    private RecyclerView optionsRecycle;

    public static GeneralSelectionFragment newInstance() {
        GeneralSelectionFragment fragment = new GeneralSelectionFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Toolbar setup waits for onActivityCreated because it changes views that belong to the host
     * activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (optionsRecycle != null)
            optionsRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        AddToolBar();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general_selection, container, false);
    }

    /**
     * Hides the right image, overflow and hierarchy buttons, clears the standard title and shows
     * the centred "Select" text instead. Every cast requires the host to be HomeActivity and
     * throws ClassCastException otherwise.
     */
    public void AddToolBar() {
        // isAdded keeps this from running while detached, when getActivity would return null.
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Select");
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon pops one back-stack entry, which returns to whatever screen
                    // added this fragment.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }
}
