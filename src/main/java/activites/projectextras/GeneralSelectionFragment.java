/*
 * Shows the GeneralListDAO items carried by a GeneralDAO from the arguments and sends the user's
 * choice back to the host activity. onCreateView reads the DAO and a "whattodo" tag, sets up the
 * HomeActivity toolbar and builds a GeneralInfoAdapter over the DAO's list. In single-selection
 * mode the adapter calls back into mResultSecltion. In multiple-selection mode the toolbar's done
 * icon collects the adapter's selected items. Either way the result goes to the activity through
 * mResultCallback with whattodo attached, and the fragment then pops itself off the back stack.
 */
package activites.projectextras;

import activites.HomeActivity;

import adapters.project.extras.GeneralInfoAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.projectextras.GeneralDAO;
import pojo.projectextras.GeneralListDAO;

import utils.KeyboardUtil;

public class GeneralSelectionFragment extends Fragment implements GeneralInfoAdapter.mResultCallback{
    /**
     * Set in onAttach only when the activity implements mResultCallback; while it is null no
     * result is delivered, and neither selection path closes the fragment.
     */
    mResultCallback mListner;
    Activity parentActivity;
    Bundle argsReceived;
    LinearLayout no_info;
    RecyclerView general_list;
    GeneralInfoAdapter adapter;

    GeneralDAO mEdit;
    List<GeneralListDAO> list = new ArrayList<>();
    List<Integer> selected_ids = new ArrayList<>();

    /**
     * Tag from the arguments that goes back unchanged with every result; it stays "" when no
     * arguments are given.
     */
    String whattodo="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_selections, container, false);
        argsReceived = getArguments();
        // Casts the host to HomeActivity; the isAdded check skips the call when the fragment has
        // no activity.
        if(isAdded()) ((HomeActivity) getActivity()).hideDialog();

        if (argsReceived != null) {
            mEdit = (GeneralDAO) argsReceived.getSerializable("proj_general");
            whattodo = argsReceived.getString("whattodo");
            // With no DAO there is nothing to show, so the fragment pops itself and returns the
            // bare view without wiring the list or the toolbar.
            if (mEdit == null) {
                onBackButtonPressed();
                return view;
            }
        }

        no_info = view.findViewById(R.id.no_info);
        general_list = (RecyclerView) view.findViewById(R.id.general_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
        general_list.setLayoutManager(linearLayoutManager);
        AddToolBar();
        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

        // For a null or empty list GeneralAdapter is not called, so the list and no_info views
        // keep the visibility set in the layout.
        if (mEdit.getList() != null && mEdit.getList().size() > 0) {
            list = mEdit.getList();
            GeneralAdapter();
        }
        return view;
    }

    public void AddToolBar(){
        if(isAdded()) {
            // The done icon appears only for multiple selection; single selection ends when the
            // adapter reports a tapped item.
            if(mEdit.isMutipleSelection()) ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            else ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(mEdit.getPageTitle());
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("");
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no adapter was built or the activity is not a listener, tapping done does
                    // nothing and the fragment stays open.
                    if(adapter!=null) {
                        List<GeneralListDAO> mDao = adapter.GetAllSelected();
                        if (mListner != null) {
                            mListner.mResultMultipleSecltion(mDao, whattodo);
                            onBackButtonPressed();
                        }
                    }
                }
            });
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Does nothing once the fragment is no longer added; otherwise it pops the top back-stack
     * entry and then hides the keyboard.
     */
    public void onBackButtonPressed() {
        if(isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
        try {
            // An activity that does not implement mResultCallback raises a ClassCastException,
            // which is swallowed, so mListner stays null.
            mListner = (mResultCallback) activity;
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops holding the activity after detach; later uses of
        // parentActivity see null.
        parentActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(isAdded()) ((HomeActivity) getActivity()).hideDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new adapter on every call. An empty list shows no_info instead. Otherwise the
     * adapter gets the list, this fragment as its item callback, and the DAO's multiple-selection
     * and selectable flags.
     */
    public void GeneralAdapter() {
        if (list.size() == 0) {
            general_list.setVisibility(View.GONE);
            no_info.setVisibility(View.VISIBLE);
        } else {
            if (adapter != null) adapter = null;
            general_list.setVisibility(View.VISIBLE);
            no_info.setVisibility(View.GONE);
            adapter = new GeneralInfoAdapter(list, "", parentActivity, this,mEdit.isMutipleSelection(),mEdit.isSelectable());
            general_list.setAdapter(adapter);
        }

    }

    /**
     * Implemented by the host activity: one method receives a single tapped item, the other
     * receives the list gathered by the done icon.
     */
    public interface mResultCallback {
        public void mResultSecltion(GeneralListDAO generalListDAO, String whattodo);
        public void mResultMultipleSecltion(List<GeneralListDAO> generalListDAO, String whattodo);
    }

    @Override
    public void mResultSecltion(GeneralListDAO mDAO, String whattodo) {
        if (mListner != null) {
            // Passes the fragment's own whattodo from the arguments, not the value the adapter
            // supplied.
            mListner.mResultSecltion(mDAO, this.whattodo);
            onBackButtonPressed();
        }
    }
}
