package activites;

import adapters.ProjectTypeSearchAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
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

import java.util.List;

import pojo.ProjectTypesDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Lists project types fetched from the server and hands the tapped one to the host activity. The
 * host must be a HomeActivity that implements onUIUpdateListener. In the search box, each
 * non-empty edit removes every pending runnable on the handler and reposts the search 500 ms
 * later, so a burst of typing runs one search with the final text.
 */
public class ProjectTypeSelectionFragment extends Fragment implements ProjectTypeSearchAdapter.mResultCallback{

    Activity parentActivity;
    Handler handler;
    Bundle arguments;
    private CustomEditText searchUser;
    ProjectTypeSearchAdapter adapter;
    RecyclerView searchRecyclerView;
    RelativeLayout noSearchLayout;
    /**
     * Holds the one outstanding fetch so it can be cancelled on a refetch or when the box is
     * cleared.
     */
    Call<List<ProjectTypesDAO>> getProjectTypesCall = null;
    onUIUpdateListener listener;
    private LinearLayout overlayLayout;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    /**
     * Always holds the latest text of the search box, including the empty string after clearing.
     */
    private String searchQuery = "";

    public interface onUIUpdateListener {
        void onUIUpdate(ProjectTypesDAO projectType);
    }

    /**
     * No arguments bundle is set here, so getArguments() in onCreateView returns null.
     */
    public static ProjectTypeSelectionFragment newInstance() {
        return new ProjectTypeSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_type_selection, container, false);
        arguments = getArguments();
        // Initializing the Handler
        handler = new Handler();
        //Reference To No Result Layout
        noSearchLayout = view.findViewById(R.id.no_search_layout);
        //Reference To The Search Recycler View
        searchRecyclerView = view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        //Reference To The Progress Bar
        progressBar = view.findViewById(R.id.progressbar);
        //Reference To The Overlay
        overlayLayout = view.findViewById(R.id.overlay_linear_layout);
        //Adding Listener On It
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            //On Click
            @Override
            public void onClick(View view) {
                //Setting Visibility To Gone
                overlayLayout.setVisibility(View.GONE);
                //Disabling
                overlayLayout.setClickable(false);
                //Closing Keyboard
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });
        //Declaring The Layout Manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);
        //Setting The Layout Manager
        searchRecyclerView.setLayoutManager(mLayoutManager);
        //Adding ScrollListener On Search Recycler View
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //OnScrolled
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //Scrolling Direction => Down
                if (dy > 0) {
                    //Closing Keyboard
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });
        //Reference To The Search Box
        searchUser = view.findViewById(R.id.search_view);
        //Adding Listener to tell when search is pressed
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            //OnEditor Action
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //Action
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Closing Keyboard
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    //Clearing Focus
                    searchUser.clearFocus();
                    //Returning
                    return true;
                }
                // Else
                return false;
            }
        });

        //Adding Listener On The Search Box to type Change
        searchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            //Text Changing
            @Override
            public void afterTextChanged(final Editable editable) {
                //When the search box is emptied
                if (TextUtils.isEmpty(editable.toString())) {
                    // Emptying the box cancels any fetch still running. It then hides the list,
                    // progress bar and overlay, shows the no-result layout and detaches the
                    // adapter.
                    if (getProjectTypesCall != null) {
                        //Cancelling get Resource Pool Records
                        getProjectTypesCall.cancel();
                    }
                    //When overlay visible
                    if (overlayLayout.getVisibility() == View.VISIBLE) {
                        //Gone
                        overlayLayout.setVisibility(View.GONE);
                        //Set Click
                        overlayLayout.setClickable(false);
                    }
                    //When Progress Bar is visible
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        //Gone
                        progressBar.setVisibility(View.GONE);
                    }
                    //When Search Recycler View is visible
                    if (searchRecyclerView.getVisibility() == View.VISIBLE) {
                        //Gone
                        searchRecyclerView.setVisibility(View.GONE);
                    }
                    //When No Result Layout is gone
                    if (noSearchLayout.getVisibility() == View.GONE) {
                        //Nullify The Adapter
                        searchRecyclerView.setAdapter(null);
                        //Setting Visibility
                        noSearchLayout.setVisibility(View.VISIBLE);
                    }
                    //Nullifying The Adapter
                    searchRecyclerView.setAdapter(null);
                    //Storing The Search Text
                    searchQuery = editable.toString();
                } else {
                    //Storing The Search Text
                    searchQuery = editable.toString();
                    //Removing The Call Backs
                    handler.removeCallbacksAndMessages(null);
                    //Posting The Delay Handler
                    handler.postDelayed(new Runnable() {
                        //Run method
                        @Override

                        public void run() {
                            //Calling The Local Search
                            LocalSearchRecords(editable.toString());

                        }
                    }, 500);
                }
            }
        });
        //Adding Tool Bar
        AddToolBar();
        // Runs after AddToolBar, which shows the overlay and hides the list. GetRecords then hides
        // the overlay again and shows the progress bar, so the fetch state wins.
        getRecordsFromServer();
        return view;
    }


    //getRecordsFromServer Implement Here

    private void getRecordsFromServer() {
        // When offline no request is made. The dialog is shown only while attached, because
        // getActivity() is null otherwise.
        if ((NetworkReceiver.getInstance().isOnline()) == true) {

            GetRecords();

        } else {
            //When the Activity or Fragment is Attached to the Host
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }


    private void GetRecords() {

        // Cancelling and dropping the previous call first keeps at most one fetch in flight, so a
        // late reply from an older request cannot overwrite the list. The static client interface
        // is cleared at the same time.
        if (getProjectTypesCall != null) {
            getProjectTypesCall.cancel();

            getProjectTypesCall = null;
            RestClient.garnoRixWebApiInterface = null;

        }

        //Initializing The Retrofit object
        getProjectTypesCall = RestClient.getClient().GetListOfEnterpriseProjectTypes(parentActivity.getIntent().getExtras().getString("accessToken"));

        if (overlayLayout.getVisibility() == View.VISIBLE) {
            //Gone
            overlayLayout.setVisibility(View.GONE);
            //Set Click
            overlayLayout.setClickable(false);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {
            //Visible
            progressBar.setVisibility(View.VISIBLE);
        }

        // Every branch below hides the progress bar, so it never stays spinning after a reply or a
        // failure. The 3 is passed to the helper along with the callback.
        APIHelper.enqueueWithRetry(getProjectTypesCall, 3, new Callback<List<ProjectTypesDAO>>() {

            @Override
            public void onResponse(Call<List<ProjectTypesDAO>> call, Response<List<ProjectTypesDAO>> response) {
                if (response.isSuccessful()) {
                    //Success :)
                    //Hiding Progress Bar
                    progressBar.setVisibility(View.GONE);

                    // An empty list shows the no-result layout and clears the adapter instead of
                    // showing an empty list.
                    if (response.body().size() > 0) {
                        if (noSearchLayout.getVisibility() == View.VISIBLE) {
                            noSearchLayout.setVisibility(View.GONE);
                        }
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            //Gone
                            overlayLayout.setVisibility(View.GONE);
                            //Set Click
                            overlayLayout.setClickable(false);
                        }
                        if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                            //Visible
                            searchRecyclerView.setVisibility(View.VISIBLE);
                        }
                        initializeAdapter(response.body());
                    } else {
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            //Gone
                            overlayLayout.setVisibility(View.GONE);
                            //Set Click
                            overlayLayout.setClickable(true);
                        }
                        //When No Result Layout is gone
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            //Nullify The Adapter
                            searchRecyclerView.setAdapter(null);
                            //Setting Visibility
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    //Error :(
                    //Hiding Progress Bar
                    progressBar.setVisibility(View.GONE);
                }
            }

            //OnFailure
            @Override
            public void onFailure(Call<List<ProjectTypesDAO>> call, Throwable t) {
                //Error :(
                //Hiding Progress Bar
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    //Local Search
    private void LocalSearchRecords(String s) {

    }

    private void initializeAdapter(List<ProjectTypesDAO> projectTypesDAO) {
        //Visible
        searchRecyclerView.setVisibility(View.VISIBLE);
        //Adapter
        adapter = new ProjectTypeSearchAdapter(projectTypesDAO, "", parentActivity, this);
        //Setting The Adapter
        searchRecyclerView.setAdapter(adapter);
    }

    /**
     * parentActivity is set in onAttach and cleared in onDetach. It is non-null here while
     * attached, because onCreateView runs after onAttach. Must run after the search box, overlay
     * and list views are bound, since it changes their visibility.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            //Reference To The Tool Bar
            toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);
            //Closing Keyboard
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            //Setting Action Bar Title
            getActionBar().setTitle("Select Project Type");
            //Setting Navigation Icon
            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            //Gaining Focus
            searchUser.requestFocus();
            //When the edit text has focus
            if (searchUser.hasFocus()) {
                //When no search layout is visible
                if (noSearchLayout.getVisibility() == View.VISIBLE) {
                    //Gone
                    noSearchLayout.setVisibility(View.GONE);
                }
                //When search recycler view is visible
                if (searchRecyclerView.getVisibility() == View.VISIBLE) {
                    //Gone
                    searchRecyclerView.setVisibility(View.GONE);
                }
                //Visible
                overlayLayout.setVisibility(View.VISIBLE);
                //Click enabled
                overlayLayout.setClickable(true);
                //Opening Keyboard
                KeyboardUtil.getInstance().openKeyBoard(parentActivity);
            }
            //Hiding Title
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            //Nullifying
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            //Locking The End Drawer Closed
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            //Navigation on click listener
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //on back button pressed
                    onBackButtonPressed();
                }
            });
        }
    }


    /**
     * Offline, the back arrow shows the dialog and stays on this screen. Online, it pops only when
     * the back stack has an entry.
     */
    public void onBackButtonPressed() {
        if ((NetworkReceiver.getInstance().isOnline()) == true) {
            // Checking The Existence Of Previous Fragments
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Popping The Nested Fragments
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                //call the keyboard there to close the keyboard if there is present from parent activity .
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        } else {
            //When the Activity or Fragment is Attached to the Host
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * Casts the host to HomeActivity; any other host throws ClassCastException here.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment does not hold the activity after it leaves.
        parentActivity = null;
    }

    //On attach
    @Override
    public void onAttach(Activity activity) {
        // An activity that does not implement onUIUpdateListener fails here at attach time, not
        // later on the first selection.
        super.onAttach(activity);
        this.parentActivity = activity;
        try {
            listener = (onUIUpdateListener) parentActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Called by the adapter when a row is chosen. The item is forwarded only when it and the
     * listener are both non-null.
     */
    @Override
    public void mResultSecltion(ProjectTypesDAO projectTypesDAO) {
        if (projectTypesDAO != null) {
            if (listener != null) {
                listener.onUIUpdate(projectTypesDAO);
            }
        }
    }
}
