/*
 * Shows a checkable list of recurrence entries passed in the arguments under
 * "keyPointRecurrenceList", titled as week, month or year days by the "key_point_recurrence"
 * argument (1, 2 or 3). Each check or uncheck updates the entry, refreshes its row and, 50 ms
 * later, sends the entry, the whole list and the type to the OnSavingKeyPointsListener. The view
 * and arguments fields are static, so the layout is inflated and the arguments read only while
 * view is null; later calls return the same view and only redo the toolbar. Back refuses to leave
 * a weekly list with no day chosen, then pops the back stack when online.
 */
package activites;

import adapters.KeyPointRecurrenceTimeAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.KeyPointRecurrenceTime;

import uicomponents.CustomToast;
import uicomponents.ThinDividerItemDecoration;

import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class KeyPointRecurrenceTimeFragment extends Fragment implements KeyPointRecurrenceTimeAdapter.OnCheckBoxSelect {

    /**
     * For the system, which recreates the fragment through this constructor; the save listener
     * arrives only through the other one.
     */
    public KeyPointRecurrenceTimeFragment() {
    }

    /**
     * The only way the save listener is set; onCheckBoxSelect calls it without a null check.
     */
    public KeyPointRecurrenceTimeFragment(OnSavingKeyPointsListener onSavingKeyPointsListener) {
        this.onSavingKeyPointsListener = onSavingKeyPointsListener;
    }

    // interface for saving key point to parent
    public interface OnSavingKeyPointsListener {
        void onSavingKeyPoints(KeyPointRecurrenceTime keyPointRecurrenceTime, ArrayList<KeyPointRecurrenceTime> keyPointRecurrences, int checkItemType);
    }

    private OnSavingKeyPointsListener onSavingKeyPointsListener;
    View topLineDividerKeyPointRecurrences;
    RecyclerView keyPointRecurrenceRecyclerView;
    Activity parentActivity;
    KeyPointRecurrenceTimeAdapter adapter;
    /**
     * Shared by every instance, so once set, later instances return this same view instead of
     * inflating their own.
     */
    static View view;
    /**
     * Holds the bundle read at first inflation; AddToolbar, onBackButtonPressed and the delayed
     * save callback all read the recurrence type from it.
     */
    static Bundle arguments;
    ArrayList<KeyPointRecurrenceTime> keyPointRecurrences;
    KeyPointRecurrenceTime currentKeyPointRecurrenceTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_key_point_recurrences, container, false);
            arguments = getArguments();
            // The fragment must have arguments, and they must carry this list; it is the same list
            // the adapter shows and the save callback receives.
            keyPointRecurrences = arguments.getParcelableArrayList("keyPointRecurrenceList");
            topLineDividerKeyPointRecurrences = view.findViewById(R.id.top_line_recycler_view_key_point_recurrences);
            keyPointRecurrenceRecyclerView = view.findViewById(R.id.recycler_view_key_point_recurrences);
            LinearLayoutManager linearLayoutManagerRecurrence = new LinearLayoutManager(keyPointRecurrenceRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
            keyPointRecurrenceRecyclerView.setLayoutManager(linearLayoutManagerRecurrence);
            AddToolbar();
            initializeData();
        } else if (isAdded()) {
            AddToolbar();
        }
        return view;
    }

    private void AddToolbar() {
        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        }
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        // Values other than 1, 2 and 3 leave the centre text as it already was.
        if (arguments.getInt("key_point_recurrence") == 1) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.week_days));
        } else if (arguments.getInt("key_point_recurrence") == 2) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.month_days));
        } else if(arguments.getInt("key_point_recurrence")==3){
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.year_days));
        }
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });
    }

    public void onBackButtonPressed() {
        // Only the weekly type is checked: an empty KeyPointRecurrenceFragment.finalText blocks
        // leaving with a toast, and the toast shows only while attached.
        if (arguments.getInt("key_point_recurrence") == 1) {
            if (KeyPointRecurrenceFragment.finalText.isEmpty()) {
                if (isAdded()) {
                    CustomToast.showToast(getContext(), "Please select at least one day of the week");
                }
                return;
            }
        }
        if (parentActivity != null) {
            refreshPreviousScreens();
        }

    }

    private void initializeData() {
        topLineDividerKeyPointRecurrences.setVisibility(View.VISIBLE);
        initializeAdapter(keyPointRecurrences);
    }

    private void initializeAdapter(ArrayList<KeyPointRecurrenceTime> beneficiaryList) {
        // initializeAdapter runs only on first inflation, so this divider is added once.
        keyPointRecurrenceRecyclerView.addItemDecoration(new ThinDividerItemDecoration(keyPointRecurrenceRecyclerView.getContext()));
        adapter = new KeyPointRecurrenceTimeAdapter(beneficiaryList, this);
        keyPointRecurrenceRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override
    public void onDestroyView() {
        // Asks the host to hide its dialog while still attached, before the view goes away.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Pops the back stack only when online and the stack has entries, and then clears the
     * toolbar's right image; offline nothing happens.
     */
    public void refreshPreviousScreens() {
        if (parentActivity != null) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    ((HomeActivity) parentActivity).getToolbarRightImageView().setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public void onCheckBoxSelect(final KeyPointRecurrenceTime keyPointRecurrenceTime, boolean isChecked) {
        if (isChecked) {
            keyPointRecurrenceTime.setIsChecked(true);
            keyPointRecurrenceRecyclerView.getAdapter().notifyItemChanged(keyPointRecurrences.indexOf(keyPointRecurrenceTime));
        } else {
            keyPointRecurrenceTime.setIsChecked(false);
            keyPointRecurrenceRecyclerView.getAdapter().notifyItemChanged(keyPointRecurrences.indexOf(keyPointRecurrenceTime));
        }
        // The save callback is posted 50 ms after the row refresh is requested, and receives the
        // type stored in the static arguments.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSavingKeyPointsListener.onSavingKeyPoints(keyPointRecurrenceTime, keyPointRecurrences, arguments.getInt("key_point_recurrence"));
            }
        }, 50);

    }
}
