/*
 * Shows a single roll-up option for a measure in a RecyclerView and passes the calling measure
 * fragment to RollUpMeasureSelectionAdapter. Each of the three one-argument constructors records
 * which host opened the screen: the edit, add or create measure fragment. initializeAdapter hands
 * whichever is set to the adapter. Unlike the beneficiary/team roll-up screen, the view is
 * inflated again on every onCreateView. The toolbar setup and back handling are the same as on
 * that screen, except that the keyboard is opened after the toolbar is set.
 */
package activites;

import adapters.RollUpMeasureSelectionAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import uicomponents.ThinDividerItemDecoration;

import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class RollUpMeasureSelectionFragment extends Fragment {
    Bundle arguments;
    Activity parentActivity;
    public RecyclerView searchRecyclerView;
    Handler handler;
    RollUpMeasureSelectionAdapter adapter;
    /**
     * Only the reference matching the constructor used is set. The no-arg constructor and
     * newInstance leave all three null.
     */
    EditMeasureFragment editMeasureFragmentReference;
    CreateMeasuresFragment createMeasuresFragment;
    AddMeasureFragment addMeasureFragment;
    private Toolbar toolbar;

    public RollUpMeasureSelectionFragment(EditMeasureFragment instance) {
        editMeasureFragmentReference=instance;
    }

    public RollUpMeasureSelectionFragment(CreateMeasuresFragment instance) {
        createMeasuresFragment=instance;
    }

    public RollUpMeasureSelectionFragment(AddMeasureFragment instance) {
        addMeasureFragment=instance;
    }

    public RollUpMeasureSelectionFragment() {

    }

    public static RollUpMeasureSelectionFragment newInstance() {
        return new RollUpMeasureSelectionFragment();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = getArguments();

        handler = new Handler();
        // Inflated again on each call, so the RecyclerView, its decoration and the adapter are
        // rebuilt whenever the view is recreated.
        View view = inflater.inflate(R.layout.fragment_user_selection, container, false);
        // This reuses the user-selection layout with its overlay headline hidden.
        view.findViewById(R.id.linearLayout_overlay_headline).setVisibility(View.GONE);
        //initialize the search view
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);

        LinearLayoutManager rLayoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(rLayoutManager);
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any downward scroll (dy > 0) hides the soft keyboard.
                if (dy > 0)
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });
        initializeAdapter();
        AddToolBar();
        return view;
    }

    private void initializeAdapter() {
        // The list always holds exactly one entry, the user-input label.
        ArrayList<String> rollUpArrayList = new ArrayList<>();
        rollUpArrayList.add(getString(R.string.roll_up_user_input));
        searchRecyclerView.setVisibility(View.VISIBLE);
        if(getContext() != null)
            searchRecyclerView.addItemDecoration(new ThinDividerItemDecoration(getContext(),false));
        // The host is chosen in the order edit, add, create. When none is set, the final branch
        // passes a null createMeasuresFragment to the adapter.
        if(editMeasureFragmentReference!=null) {
            adapter = new RollUpMeasureSelectionAdapter(rollUpArrayList, parentActivity,editMeasureFragmentReference);
            searchRecyclerView.setAdapter(adapter);
        }else if(addMeasureFragment!=null){
            adapter = new RollUpMeasureSelectionAdapter(rollUpArrayList, parentActivity,addMeasureFragment);
            searchRecyclerView.setAdapter(adapter);
        } else{
            adapter = new RollUpMeasureSelectionAdapter(rollUpArrayList, parentActivity,createMeasuresFragment);
            searchRecyclerView.setAdapter(adapter);
        }
    }

    public void AddToolBar() {
        if (parentActivity != null) {
            toolbar = parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            if (parentActivity != null)
                getActionBar().setTitle(getString(R.string.roll_up_measure_label));
            toolbar.setNavigationIcon(((HomeActivity) (getActivity())).getDrawableCustom(R.drawable.ic_back));
            // The keyboard is closed and then opened within this block, so it stays open once the
            // toolbar is set. This step runs only while an activity is attached.
            KeyboardUtil.getInstance().openKeyBoard(parentActivity);

        }
        ((HomeActivity) (getActivity())).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) (getActivity())).getToolbarRightImageView().setImageDrawable(null);
        ((HomeActivity) (getActivity())).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }
    /**
     * When offline, this shows the network dialog only while the fragment is added. When online,
     * it clears the title, then pops one back-stack entry and closes the keyboard if an entry
     * exists.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) (getActivity())).NetworkUnavailableDialog();
        } else {
            getActionBar().setTitle(null);
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        }
    }

    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. The toolbar, action bar and back-stack code above all read this
        // field, so each depends on onAttach having run first.
        parentActivity = null;
    }
}
