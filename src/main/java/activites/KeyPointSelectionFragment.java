/*
 * Shows a searchable list of key points for one measure, fetched from the server once when the
 * view is created. onCreateView reads labels and ids from the fragment arguments, wires the search
 * field, overlay and list, then calls AddToolBar followed by searchUser. A successful non-empty
 * response builds a KeyPointSelectionAdapter, and later typing is passed to that adapter's filter
 * rather than to a new request. The host is stored on attach and must be a HomeActivity, since the
 * toolbar, action bar, drawer and back navigation are all reached through casts to it.
 */
package activites;

import adapters.KeyPointSelectionAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.KeyPointForChangeParentModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class KeyPointSelectionFragment extends Fragment {

    /**
     * Host activity, set in onAttach and reset to null in onDetach; it is the context for the
     * layout manager, the keyboard calls and the adapter.
     */
    Activity parentActivity;
    KeyPointSelectionAdapter adapter;
    Bundle arguments;
    public  RecyclerView searchRecyclerView;
    public RelativeLayout noSearchLayout;
    public LinearLayout overlayLayout;
    /**
     * The request currently in flight, if any; searchUser cancels it before issuing a new one.
     */
    Call<ArrayList<KeyPointForChangeParentModel>> getForChangeParent = null;
    private CustomEditText searchUser;
    //The ProgressBar reference View
    private ProgressBar progressBar;
    /**
     * Body of the last successful non-empty response; the same list is handed to the adapter.
     */
    ArrayList<KeyPointForChangeParentModel> keyPointForChangeParentModels;
    Handler handler;
    /**
     * Nothing in this class reassigns it, so the initial search always passes an empty key to the
     * adapter.
     */
    private String searchQuery = "";
    private Toolbar toolbar;
    String keyPointLabel;
    /**
     * Both are read from the arguments; a missing or zero argument leaves them at 0, and measureId
     * is sent as it stands with the request.
     */
    int measureId,keyPointIdReceived;
    String measureLabel;

    public static KeyPointSelectionFragment newInstance() {
        return new KeyPointSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = getArguments();

        // getArguments() must be non-null here, or this first read throws; the labels feed the
        // search hint, the toolbar title and the adapter.
        keyPointLabel = arguments.getString("keyPointLabel");
        measureLabel = arguments.getString("measureLabel");
        // Bundle.getInt returns 0 for an absent key, so the zero check only skips the assignment;
        // the field is 0 in that case anyway.
        if (arguments.getInt(ConstantsUtil.getInstance().KEY_MEASURE_ID) != 0)
            measureId = arguments.getInt(ConstantsUtil.getInstance().KEY_MEASURE_ID);
       if (arguments.getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID) != 0)
           keyPointIdReceived = arguments.getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID);
        handler = new Handler();
        View rootView = inflater.inflate(R.layout.fragment_measure_selection, container, false);
        noSearchLayout = rootView.findViewById(R.id.no_search_layout);
        searchRecyclerView = rootView.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = rootView.findViewById(R.id.progressbar);
        overlayLayout = rootView.findViewById(R.id.overlay_linear_layout);
        // Tapping the overlay dismisses it and the soft keyboard together.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(linearLayoutManager);
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positive dy means the list moved toward its later items, so the keyboard closes
                // as soon as the user scrolls down; upward scrolls leave it open.
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });

        searchUser = rootView.findViewById(R.id.search_view);
        searchUser.setHint(getString(R.string.Search) + " "+ keyPointLabel);
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action after closing the keyboard; other
                // actions return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    searchUser.clearFocus();
                    return true;
                }
                return false;
            }

        });

        searchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // adapter stays null until a successful non-empty response arrives, so text typed
                // before that throws here and is ignored by the empty catch.
                try {

                    adapter.filter(s.toString());
                } catch (Exception ex) {

                }
            }
        });
        // AddToolBar focuses the field and may show the overlay; searchUser then hides that
        // overlay again and shows the progress bar while the request runs.
        AddToolBar();
        searchUser(searchQuery);
        return rootView;
    }

    private void searchResults(String searchWord) {
        adapter.filter(searchWord);
    }


    /**
     * Cancels any request still in flight before starting a new one, and clears
     * RestClient.garnoRixWebApiInterface before getClient() is called again. value is passed
     * to the adapter as its key and is not sent with the request. The host intent's extras must be
     * non-null and carry "accessToken".
     */
    private void searchUser(final String value) {
        if (getForChangeParent != null) {
            getForChangeParent.cancel();
            getForChangeParent = null;
            RestClient.garnoRixWebApiInterface = null;
        }
        // measureId is 0 when the arguments carried none, and the call is sent with that value.
        getForChangeParent = RestClient.getClient().GetForChangeParentMeasure
                (parentActivity.getIntent().getExtras().getString("accessToken"), measureId);

        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }

        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // APIHelper.enqueueWithRetry is given the call, a count of 3 and the callback below, which
        // receives the outcome.
        APIHelper.enqueueWithRetry(getForChangeParent, 3, new Callback<ArrayList<KeyPointForChangeParentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<KeyPointForChangeParentModel>> call, Response<ArrayList<KeyPointForChangeParentModel>> response) {
                if (response.isSuccessful()) {
                    // getActivity() is null once the fragment is detached, so analytics are
                    // tracked only while attached; the view updates below run either way.
                    if(isAdded()) {
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("Search User", null);
                    }
                    progressBar.setVisibility(View.GONE);
                    // A non-empty list hides the empty state and overlay and shows the list; for
                    // example a body of 5 items builds a new adapter over those 5 with value as
                    // its key.
                    if (response.body().size() > 0) {
                        if (noSearchLayout.getVisibility() == View.VISIBLE) {
                            noSearchLayout.setVisibility(View.GONE);
                        }

                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(false);
                        }

                        if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                            searchRecyclerView.setVisibility(View.VISIBLE);
                        }

                        keyPointForChangeParentModels = (response.body());
                        initializeAdapter(keyPointForChangeParentModels, value);

                    } else {
                        // Empty body: the list loses its adapter and the empty-state layout
                        // appears, but only when that layout was GONE; an INVISIBLE one is left
                        // unchanged.
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(true);
                        }
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            searchRecyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-2xx response only removes the progress bar, leaving the list or empty
                    // state as they were.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<KeyPointForChangeParentModel>> call, Throwable t) {
                // Any failure clears the list and shows the empty-state layout, the same screen as
                // an empty result.
                progressBar.setVisibility(View.GONE);
                searchRecyclerView.setAdapter(null);
                noSearchLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a fresh adapter on each call, passing the labels, ids, host and this fragment, then
     * gives it the original argument bundle through setArgsRecived.
     */
    private void initializeAdapter(ArrayList<KeyPointForChangeParentModel> keyPointForChangeParentModels, String key) {
        searchRecyclerView.setVisibility(View.VISIBLE);
        adapter = new KeyPointSelectionAdapter(keyPointLabel,measureLabel,  keyPointForChangeParentModels, key, parentActivity, measureId,this,keyPointIdReceived);
        adapter.setArgsRecived(arguments);
        searchRecyclerView.setAdapter(adapter);
    }

    public void AddToolBar() {
        if (parentActivity!= null) {
            // The toolbar is looked up in the host activity's own layout, not in this fragment's
            // view.
            toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);
            // hide the keyboard
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            if (parentActivity != null) {
                getActionBar().setTitle(parentActivity.getString(R.string.select_)+ keyPointLabel);
            }
        }

        toolbar.setNavigationIcon (((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

        searchUser.requestFocus();
        // Show the overlay and keyboard once the search field has focus
        if (searchUser.hasFocus()) {
            // With focus gained, the empty state and the list are both hidden so only the overlay
            // shows beneath the field.
            if (noSearchLayout.getVisibility() == View.VISIBLE) {
                noSearchLayout.setVisibility(View.GONE);
            }
            if (searchRecyclerView.getVisibility() == View.VISIBLE) {
                searchRecyclerView.setVisibility(View.GONE);
            }
            overlayLayout.setVisibility(View.VISIBLE);
            overlayLayout.setClickable(true);
            KeyboardUtil.getInstance().openKeyBoard(parentActivity);
        }

        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        // The back arrow goes through onBackButtonPressed, so it does nothing but warn while
        // offline; the right drawer has just been locked closed for this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Offline, only the network dialog is shown and the screen stays. Online, the title is cleared
     * and the top back stack entry is popped when there is one; with an empty back stack the title
     * is still cleared but nothing is popped.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else {
            getActionBar().setTitle(null);

            if(((HomeActivity)parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0){
                ((HomeActivity)parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        }

    }


    /**
     * Requires parentActivity to be a non-null HomeActivity, so it works only between onAttach and
     * onDetach.
     */
    private ActionBar getActionBar(){
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * Runs before onCreateView, so parentActivity is available when the layout manager, title and
     * request are set up.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }
}
