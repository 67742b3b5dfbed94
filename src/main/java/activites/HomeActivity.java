/*
 * Runs the main signed-in screen as a drawer activity that swaps fragments in and out of one
 * container. It sends item choices from picker fragments back to the form fragments that asked for
 * them, and it loads server label groups that rename domain terms. onCreate sets up analytics, the
 * session-expired receiver, the views and the label request. The label response then decides
 * between the organization picker and the chart or my-space landing screen. Back presses and
 * picker results are routed by the type or tag of the fragment in the container, so those tags
 * must match the ones used when the fragments were added.
 */
package activites;

import activites.beneficiary.AddBeneficiaryFragment;
import activites.beneficiary.AllBeneficiariesFragment;
import activites.beneficiary.BeneficiaryDetailsFirstScreenFragment;
import activites.beneficiary.BeneficiaryDetailsSecondScreenFragment;
import activites.beneficiary.EditBeneficiaryFragment;
import activites.checkPoints.AddCheckPointFragment;
import activites.expectation.AddExpectationFragment;
import activites.expectation.AllExpectationsFragment;
import activites.expectation.EditExpectationFragment;
import activites.expectation.ExpectationDetailsContainerFragment;
import activites.projectextras.AddEditProjectChangeSetFragment;
import activites.projectextras.AddEditProjectIssueFragment;
import activites.projectextras.AddEditProjectRiskFragment;
import activites.projectextras.DetailChangeSetFragment;
import activites.projectextras.DetailProjectIssueFragment;
import activites.projectextras.DetailProjectRiskFragment;
import activites.projectextras.ProjectAllInOneChangeRequestFragment;
import activites.projectextras.ProjectAllInOneIssuesFragment;
import activites.projectextras.ProjectAllInOneRiskFragment;
import activites.projects.AddTeamFragment;
import activites.projects.TeamDetailsFirstScreenFragment;
import activites.stackholders.AddStackHolderFragment;
import activites.stackholders.EditStackeholderFragment;
import activites.tasks.AddTaskForAllFragment;
import activites.userStories.AddUsMeasureTaskFragment;
import activites.userStories.AllUserStoriesFragment;
import activites.userStories.KeyResultsDetailsContainerFragment;
import activites.userStories.SelectUsMeasureIndicatorFragment;
import activites.userStories.SelectUtilizationFragment;

import adapters.AllKeyPointsAdapter;
import adapters.AllNotificationsAdapter;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.garnorix.engpro.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

import pojo.AppVersion;
import pojo.CheckPoint;
import pojo.CompletionDocumentDAO;
import pojo.CompletionDocumentTasksDAO;
import pojo.CustomTypefaceSpan;
import pojo.JobsDAO;
import pojo.KeyPoint;
import pojo.LabelGroupViewModel;
import pojo.Login;
import pojo.LoginOrganizationModel;
import pojo.Notification;
import pojo.NotificationModel;
import pojo.ProjectTypesDAO;
import pojo.ReOpenSprint;
import pojo.ResourcePoolDAO;
import pojo.RollupModel;
import pojo.Tactic;
import pojo.User;
import pojo.UserInfo;
import pojo.UserStoriesDAO;
import pojo.projectextras.GeneralListDAO;
import pojo.projectextras.ProjectChangeSetDAO;
import pojo.projectextras.ProjectIssuesDAO;
import pojo.projectextras.ProjectRiskDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import services.ESPSettingsService;

import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.CustomToolBar;
import uicomponents.EndlessRecyclerViewScrollListener;
import uicomponents.RingProgressDialog;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.LocalizationActivity;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;
import utils.ToolBarHelper;

/**
 * Implements the selection listeners of many picker fragments. Each callback looks up its target
 * fragment, either by tag or as the container's current fragment, and writes the chosen item into
 * it. A callback that finds no matching fragment is dropped, or throws where the lookup is
 * dereferenced without a null check.
 */
public class HomeActivity extends LocalizationActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        UserSelectionFragment.onUIUpdateListener,
        JobSelectionFragment.onUIUpdateListener,
        ReourcePoolSelectionFragment.onUIUpdateListener,
        RollUpTypeListFragment.onUIUpdateListener,
        AllKeyPointsAdapter.ReOpenCallback,
        VoiceNoteFragment.onVoiceListener,
        ProjectTypeSelectionFragment.onUIUpdateListener,
        SelectUtilizationFragment.onUIUpdateListener, SelectUsMeasureIndicatorFragment.onUIUpdateListener,
        USSelectionFragment.onUIUpdateListener,
        AllCompletedDocumentsFragment.onUIUpdateListener,
        CompletedDocumentsDetailFragment.onUIUpdateListener,
        DetailProjectRiskFragment.mResultCallback,
        DetailProjectIssueFragment.mResultCallback,
        DetailChangeSetFragment.mResultCallback,
        activites.projectextras.GeneralSelectionFragment.mResultCallback {
    /**
     * The left view holds the navigation menu and the user header. The right view holds the paged
     * notifications list, whose views initializeUI finds inside it.
     */
    public NavigationView navigationViewLeft, navigationViewRight;
    public DrawerLayout drawer;
    public static boolean is_RIC_UPADATED = false;
    public static boolean isFromOrgChart = false;
    /**
     * Makes repeated UnAuthrized broadcasts show only one session-expired dialog; it is cleared
     * when the user confirms that dialog.
     */
    boolean isAlertVisible = false;
    boolean isRequireUpdateReload = false;
    public static boolean isUtiliztions = true;

    public static int notificationsCount = -1;
    /**
     * Key point id read from the launch extras, with 0 when the extra is missing.
     * addOrganizationChartFragment reads the same extra into a local, so the two always agree, and
     * it passes this field to getKeyPointDetailsWebApi.
     */
    int keypointId;

    public static boolean isFromMySpace = false;

    /**
     * Stays null until a getAppVersionWebApi response stores the version string reported by the
     * server.
     */
    String serverAppVersion;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    public static boolean isTasksMySpace = false;
    public static boolean isBeneficiaryDeleted = false;
    public static boolean isAllTasks;
    public static boolean isCheckPointAddedFromFAB;
    public static boolean isFromCreateShortCutlink;
    public static boolean isFromSearchOrganization;
    public static boolean isKeyPointAddedFromFAB;
    public static boolean isNavigationBeneficiary;
    public static boolean isObjectiveAddedFromFAB;
    public static boolean isTacticAddedFromFAB;
    public static boolean isTacticsUpdated;
    public static boolean isTeamAddedFromFAB;
    public static boolean isTeamEdited;
    // functions
    private ImageButton functionOverflowImageButton, functionHierarchyImageButton;

    View slideMenu;
    // Update variable helper
    public ArrayList<LabelGroupViewModel> labelViewModels;
    /**
     * Scratch map rebuilt for each label group while the label tables are filled. Each group gets
     * a new instance that is stored in labelViewModelsIdsHashMap, so afterwards this field refers
     * to the map built last.
     */
    HashMap<String, String> labelViewModelsHashMap;
    public static boolean isOrgChartUpdated = true;
    private SwipeRefreshLayout swipeRefreshNotificationLayout;
    ImageView toolbarRightImageView;
    private ImageView currentUserImage;
    CustomTextView toolbarCenterTextView;
    private LinearLayout swipeRefreshLayout;
    private LinearLayout noNotificationsView;
    /**
     * progressBar covers the first notifications page while the drawer loads; pbLoadMore is the
     * footer spinner shown while a later page is fetched.
     */
    private ProgressBar progressBar, pbLoadMore;
    private RecyclerView recyclerView;
    private AllNotificationsAdapter allNotificationsAdapter;
    /**
     * Kept so initializeAdapter can detach the previous listener before it attaches a new one.
     * Without this, every opening of the drawer would add another listener, and each listener
     * would request pages on its own.
     */
    private EndlessRecyclerViewScrollListener notificationsScrollListener;
    /**
     * The one layout manager shared by the notifications list and its endless-scroll listener,
     * which reads scroll positions from it.
     */
    LinearLayoutManager llm;
    /**
     * List that backs the notifications adapter. The first page replaces it, and later pages are
     * appended to the same instance.
     */
    private ArrayList<Notification> notifications;
    /**
     * Blocking spinner dialog shown by showDialog and dismissed by hideDialog. initializeUI makes
     * it non-cancelable.
     */
    private RingProgressDialog ringProgressDialog;
    // Organizations Helper
    private String organizationLabel;
    /**
     * Organizations offered to a user who belongs to several of them, read from the launch extras
     * once the labels load.
     */
    private ArrayList<LoginOrganizationModel> loginOrganizationModels;
    /**
     * Read from the launch extras in onCreate before updateVariableLabels runs, because that
     * request's callback uses it to choose between the organization picker and the landing screen.
     */
    private boolean isMultipleOrganizations = false;
    /**
     * Reset at the start of each updateStringResources call and set once the requested label group
     * has been seen.
     */
    private boolean isLabelGroupFind = false;

    MixpanelAPI mixPanelAPI;
    CustomTextView signOutTextView, currentUserNameTextView, currentUserEmailTextView;
    LinearLayout signOutLinearLayout, currentUserNameEmailLinearLayout;
    ActionBarDrawerToggle toggle;
    public Toolbar toolbar;
    ImageView signOutImageView;
    /**
     * Cached left drawer menu. initializeUI assigns it before setUpUserRoleMenu runs, because that
     * method, IsESPIntegrated and later role changes change the visibility of its items.
     */
    Menu leftMenuNav;
    String title;

    /**
     * Maps each label group id to a table of label key to label text. updateStringResources
     * removes entries from it as it scans, so every lookup rebuilds it from labelViewModels first.
     * callWebService can also store a copy of group 1 under an id the server did not return.
     */
    final HashMap<Integer, HashMap<String, String>> labelViewModelsIdsHashMap = new HashMap<>();

    public static boolean isBackFromMultiple = false;

    public static boolean isNavigationFunction = false;

    public static boolean isDocumentUpdated = false;

    /**
     * Label texts resolved for the label group of a deep-linked key point, then passed by name
     * into the bundle for the measures screen.
     */
    String measureLabel, measuresLabel, keyResultLabel, keyResultsLabel, objectiveLabel
            , objectivesLabel, keyPointLabel, keyPointsLabel;

    public static boolean isNotificationCall = false;
    // Organizations helpers
    public String organizationTitle;

    public static boolean isObjectiveSearchOpened = false;
    public static boolean isTacticSearchOpened = false;
    public static boolean isExpectationSearchOpened = false;
    public static boolean isExpectationAddedFromFAB = false;
    public static boolean isBeneficiaryAddedFromFAB = false;
    public static boolean isNavigateFromLogin = false;

    public String getOrganizationTitle() {
        return organizationTitle;
    }

    public void setOrganizationTitle(String organizationTitle) {
        this.organizationTitle = organizationTitle;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public Integer organizationId;

    public NavigationView getNavigationViewLeft() {
        return navigationViewLeft;
    }

    /**
     * Returns a new list holding the same elements, so callers can add or remove items without
     * changing the field. The label objects themselves are shared. Before the labels response
     * arrives, labelViewModels is null and addAll throws a NullPointerException.
     */
    public ArrayList<LabelGroupViewModel> getLabelViewModels() {
        ArrayList<LabelGroupViewModel> cloneList = new ArrayList<>();
        cloneList.addAll(labelViewModels);
        return cloneList;
    }

    /**
     * Static so isInForeground works without an instance. It is set true only in onCreate, when no
     * attachment permission prompt is pending, and set false only in onPause.
     */
    public static boolean mIsInForegroundMode;
    /**
     * Listens for the app-internal UnAuthrized action. onCreate registers it and onDestroy
     * unregisters it. It turns an expired session into a login prompt.
     */
    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The intent filter registers only this action, so in practice the check matches every
            // delivered broadcast.
            if (action.equals("UnAuthrized")) {
                // A second broadcast that arrives while the dialog is up is ignored, which avoids
                // stacked dialogs.
                if (!isAlertVisible) {
                    isAlertVisible = true;
                    AlertDialogUtil.getInstance().showMessage(HomeActivity.this, "Session expired!", "Your session has expired. please login again", "Yes, please", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is reset and the stored token is cleared before
                            // LoginActivity starts. finish then drops this screen, so Back cannot
                            // return to a session with no token.
                            isAlertVisible = false;
                            garnoRixSharedPreferencesManager.clearAccessTokenPref();
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, null, null);
                }
            }
        }

    };

    /**
     * Sets up the screen in a fixed order: the version check, the preferences manager, the
     * receiver, the launch extras, analytics, the content view, the views, the label request and
     * the profile request. After that it adds the back-stack listener and, unless a permission
     * prompt just returned, clears the launcher badge and may open the landing fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before the content view is set. Its callback may show an update dialog whenever
        // the response arrives.
        getAppVersionWebApi();

        // Created before anything below reads preferences. getTrackingDistinctId and the analytics
        // profile fields depend on it.
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(this);

        if (activityReceiver != null) {
            IntentFilter intentFilter = new IntentFilter("UnAuthrized");

            // RECEIVER_NOT_EXPORTED keeps other apps from delivering the UnAuthrized action to
            // this receiver. Only this app's own broadcasts reach it.
            ContextCompat.registerReceiver(this, activityReceiver, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // getExtras must not be null here, so the activity has to be launched with extras or
        // onCreate throws. A missing key yields 0, which later code treats as no deep-linked key
        // point.
        keypointId = getIntent().getExtras().getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID);
        String localToken;

        // The analytics token is chosen by the REST base URL prefix. A qa prefix gets its own
        // token, and every other base URL gets the same token.
        if (RestClient.baseUrl.startsWith("http://qa")) {
            localToken = "YOUR_QA_MIXPANEL_TOKEN";
        } else if (RestClient.baseUrl.startsWith("http://online")) {
            localToken = "YOUR_MIXPANEL_TOKEN";
        } else {
            localToken = "YOUR_MIXPANEL_TOKEN";
        }
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(this);

        // Every launch uses the same stored id, so events from this install stay tied to one
        // analytics profile.
        final String myDistinctId = getTrackingDistinctId();
        mixPanelAPI = MixpanelAPI.getInstance(this, localToken);
        // Event tracking and the people profile are both identified with the same id, and then the
        // profile gets the stored email, the full name and the name parts.
        mixPanelAPI.identify(myDistinctId);
        mixPanelAPI.getPeople().identify(myDistinctId);
        mixPanelAPI.getPeople().set("Email", garnoRixSharedPreferencesManager.getUserName());
        mixPanelAPI.getPeople().set("Username", String.format("%s %s", garnoRixSharedPreferencesManager.getFirstName(), garnoRixSharedPreferencesManager.getLastName()));
        mixPanelAPI.getPeople().set("first name", garnoRixSharedPreferencesManager.getFirstName());
        mixPanelAPI.getPeople().set("last name", garnoRixSharedPreferencesManager.getLastName());


        overridePendingTransition(R.anim.enter, R.anim.exit);
        // The layout must be set before initializeUI, because every findViewById there depends on
        // it.
        setContentView(R.layout.activity_dashboard);
        // Must be read before updateVariableLabels is called, because that request's callback
        // branches on it.
        isMultipleOrganizations = getIntent().getExtras().getBoolean(
                ConstantsUtil.getInstance().KEY_IS_MULTIPLE_ORGANIZATION, false);
        // The views first, then the label groups, which decide the first fragment, then the
        // profile that fills the drawer header. The two requests run concurrently.
        initializeUI();
        updateVariableLabels();
        getUserProfileWebApi();
        // After each back-stack change that leaves at least one entry, checks the drawer item
        // matching the fragment now in the container. MySpaceMeasuresFragment shares the dashboard
        // item with DashBoardFunctionsFragment. Any other fragment leaves the check mark as it
        // was.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                            if (fragmentById instanceof OrganizationChartFragment) {
                                setLeftMenuNavSelectedItem(R.id.nav_company);
                            } else if (fragmentById instanceof MySpaceFragment) {
                                setLeftMenuNavSelectedItem(R.id.nav_myspace);
                            } else if (fragmentById instanceof DashBoardFunctionsFragment) {
                                setLeftMenuNavSelectedItem(R.id.nav_dashboard);
                            } else if (fragmentById instanceof MySpaceMeasuresFragment) {
                                setLeftMenuNavSelectedItem(R.id.nav_dashboard);
                            }

                        }
                    }
                });

        // AllAttachmentsFragment sets this static flag while a permission prompt is pending. When
        // it is set, this whole block is skipped once and the flag is cleared at the end of
        // onCreate.
        if (!AllAttachmentsFragment.isPermissionShowed) {
            mIsInForegroundMode = true;
            ShortcutBadger.applyCount(this, 0);
            // Repeats the version check only when an earlier response has already stored a server
            // version.
            if (serverAppVersion != null) {
                getAppVersionWebApi();
            }
            isOrgChartUpdated = true;

            // isNavigateFromLogin is static and is cleared here, so only the first creation after
            // a login can take this path, and only when no organization has been selected yet.
            if (isNavigateFromLogin || isRequireUpdateReload) {
                if (!garnoRixSharedPreferencesManager.isOrganizationSelected()) {
                    isNavigateFromLogin = false;

                    int keyPointID = getIntent().getExtras().getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID);

                    // A nonzero id means a deep-linked key point. That case is left to the label
                    // callback, which opens the landing screen and then the key point.
                    if (keyPointID == 0) {
                        addOrganizationChartFragment();
                    }
                }

            }
        }
        // Cleared on every pass, so the next creation runs the block above again.
        AllAttachmentsFragment.isPermissionShowed = false;
    }

    /**
     * findItem returns null for an id that is not in the left menu, so callers must pass ids from
     * that menu.
     */
    private void setLeftMenuNavSelectedItem(int itemId) {
        navigationViewLeft.getMenu().findItem(itemId).setChecked(true);
    }


    public MixpanelAPI getMixPanelAPI() {
        return mixPanelAPI;
    }

    public ImageButton getFunctionOverflowImageButton() {
        return functionOverflowImageButton;
    }

    public ImageButton getFunctionHierarchyImageButton() {
        return functionHierarchyImageButton;
    }

    /**
     * Replaces the button's background with the given drawable resource.
     * setFunctionOverflowImageButton does the same for the overflow button.
     */
    public void setFunctionHierarchyImageButton(int drawableId) {
        this.functionHierarchyImageButton.setBackgroundResource(drawableId);
    }

    public void setFunctionOverflowImageButton(int drawableId) {
        this.functionOverflowImageButton.setBackgroundResource(drawableId);
    }

    public View getSlideMenu() {
        return slideMenu;
    }

    /**
     * Gives the first TextView child of the toolbar the Arabic font asset in right-to-left layouts
     * and the Latin font asset otherwise. Below API 17 the layout direction cannot be read, so the
     * Latin font is always used. Each call loads the typeface from assets again.
     */
    public void applyFontForToolbarTitle(Context context) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NotoKufiArabic-Regular.ttf"));
                    } else {
                        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextLTPro-Regular.otf"));
                    }
                } else {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextLTPro-Regular.otf"));
                }
                // Only the first TextView child is styled, on the assumption that it is the title
                // view.
                break;
            }
        }
    }

    /**
     * Picks the same font as the toolbar, using the layout direction, and wraps the item's title
     * in a span that applies that typeface.
     */
    public void applyFontToMenuItem(MenuItem mi) {
        Typeface font = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                font = Typeface.createFromAsset(getAssets(), "fonts/NotoKufiArabic-Regular.ttf");
            } else {
                font = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
            }
        } else {
            font = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
        }

        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length; for example, for "Projects" it
        // covers characters 0 to 8. INCLUSIVE_INCLUSIVE also extends it over text inserted at
        // either end.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Binds the toolbar, the drawer, both navigation views and the notification views. It styles
     * the toolbar title, the menu and the sign-out row, builds the spinner dialog and then sets up
     * the role-based menu and the drawer toggle. The views must exist, so setContentView must
     * already have run.
     */
    private void initializeUI() {
        toolbar = (Toolbar) findViewById(com.valrelia.R.id.toolbar);
        // A non-empty title is set first so the toolbar creates its title view, which the
        // reflective read below then finds. The title is cleared again further down.
        toolbar.setTitle("Hello World");

        try {
            // Reads the private title view through reflection to set its font. getDeclaredField
            // looks only in the exact runtime class, so a Toolbar subclass or a missing field
            // throws NoSuchFieldException. That exception is caught and printed, and the title
            // keeps its default font.
            final Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            final TextView titleTextView = (TextView) titleField.get(toolbar);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NotoKufiArabic-Regular.ttf"));
                } else {
                    titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Regular.otf"));
                }
            } else {
                titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Regular.otf"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbarRightImageView = (ImageView) findViewById(R.id.toolbarRightImageView);
        toolbarCenterTextView = (CustomTextView) findViewById(R.id.toolbarCenterTextView);
        functionOverflowImageButton = (ImageButton) findViewById(R.id.function_overflow_image_button);
        functionHierarchyImageButton = (ImageButton) findViewById(R.id.function_hierarchy_image_button);
        toolbarCenterTextView.setVisibility(View.GONE);
        // Clears the placeholder title before setSupportActionBar, so nothing shows until a screen
        // sets its own title.
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        signOutLinearLayout = (LinearLayout) findViewById(R.id.sign_out_linear_layout);
        signOutImageView = (ImageView) findViewById(R.id.sign_out_image_view);
        // The sign-out icon is tinted black with SRC_ATOP, so its shape keeps its alpha but takes
        // a solid color. onClick applies the same tint again.
        Drawable signOutDrawable = getResources().getDrawable(
                R.drawable.ic_menu_signout);
        if (signOutDrawable != null) {
            signOutDrawable.setColorFilter(Color.BLACK,
                    PorterDuff.Mode.SRC_ATOP);
        }
        signOutImageView.setImageDrawable(signOutDrawable);
        signOutTextView = (CustomTextView) findViewById(R.id.sign_out_text_view);
        signOutTextView.setTypeface(Typeface.create(
                ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        slideMenu = findViewById(R.id.slide_menu);

        navigationViewLeft = (NavigationView) findViewById(R.id.nav_view_left);

        // Every item in the left menu must have an icon: getIcon returns null otherwise, and the
        // tint call throws.
        Menu m = navigationViewLeft.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            // Tints each menu icon with the primary color and applies the direction-dependent font
            // to its title.
            mi.getIcon().setColorFilter(ContextCompat.getColor(getApplicationContext(), com.valrelia.R.color.colorPrimary),
                    PorterDuff.Mode.SRC_ATOP);
            applyFontToMenuItem(mi);
        }

        // Inflates the user header. getUserProfileWebApi later reads header index 0 from this view
        // to fill in the name, email and picture.
        View hView = navigationViewLeft
                .inflateHeaderView(R.layout.nav_header_navigation_drawer);
        navigationViewRight = (NavigationView) findViewById(R.id.nav_view_right);

        // In right-to-left layouts the slide menu is rotated 180 degrees so it faces the mirrored
        // edge.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                slideMenu.setRotation(180);
            }
        }

        // These views are looked up inside the right navigation view, which holds the
        // notifications panel.
        recyclerView = (RecyclerView) navigationViewRight.findViewById(R.id.recycler_view_notifications);

        pbLoadMore = (ProgressBar) navigationViewRight.findViewById(R.id.progressbarLoadMore);
        progressBar = (ProgressBar) navigationViewRight.findViewById(R.id.progressbar);
        swipeRefreshLayout = (LinearLayout) navigationViewRight.findViewById(R.id.swipe_refresh_layout_notifications);
        noNotificationsView = (LinearLayout) navigationViewRight.findViewById(R.id.no_notifications_view);

        CustomTextView noNotificationsMessageTextView = (CustomTextView) navigationViewRight.findViewById(R.id.no_notfications_label_text_view);
        // The empty-state text joins two string resources with no separator between them.
        noNotificationsMessageTextView.setText(String.format("%s%s", getString(R.string.No_), getString(R.string.notifications)));

        llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        // Turning off nested scrolling lets the list scroll on its own inside the drawer.
        recyclerView.setNestedScrollingEnabled(false);
        showDialog();

        // Tapping the header picture opens the profile through onClick.
        currentUserImage = (ImageView) hView.findViewById(R.id.current_user_image_view);
        if (currentUserImage != null) {
            currentUserImage.setOnClickListener(this);

        }

        signOutImageView.setOnClickListener(this);
        signOutTextView.setOnClickListener(this);
        signOutLinearLayout.setOnClickListener(this);

        // progresdialog
        ringProgressDialog = new RingProgressDialog(this);
        final ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyle);

        pb.getIndeterminateDrawable().setColorFilter(Color.parseColor("#d9853b"), android.graphics.PorterDuff.Mode.MULTIPLY);
        // A plain ProgressBar becomes the dialog content, and the dialog cannot be dismissed with
        // Back. Exceptions here are ignored, and the dialog is used as it is.
        try {
            ringProgressDialog.setContentView(new ProgressBar(this));
            ringProgressDialog.setCancelable(false);
        } catch (Exception e) {
        }

        // The listener and the cached menu must be set before setUpUserRoleMenu, which changes
        // items through leftMenuNav.
        navigationViewLeft.setNavigationItemSelectedListener(this);
        leftMenuNav = navigationViewLeft.getMenu();

        // Role setup runs before the toggle is built, so the drawer opens with the right items
        // already hidden.
        setUpUserRoleMenu();
        SetUpToolbarToggle();
    }

    /**
     * External users lose the projects and dashboard items. All other users see both, with
     * projects checked. Both branches set the projects title. The ESP item is hidden in every
     * case, and only IsESPIntegrated can show it again. loginByOrganization calls this again after
     * a role change.
     */
    public void setUpUserRoleMenu() {

        if (garnoRixSharedPreferencesManager.IsExternalUser()) {
            MenuItem namesItem = leftMenuNav.findItem((R.id.nav_company));
            namesItem.setVisible(false);
            namesItem.setTitle("Projects");

            leftMenuNav.findItem(R.id.nav_dashboard).setVisible(false);
        } else {
            MenuItem namesItem = leftMenuNav.findItem((R.id.nav_company));
            namesItem.setVisible(true);
            namesItem.setTitle("Projects");
            setLeftMenuNavSelectedItem(R.id.nav_company);
            leftMenuNav.findItem(R.id.nav_dashboard).setVisible(true);
        }
        // ESP visibility is decided asynchronously by IsESPIntegrated, so it starts hidden.
        leftMenuNav.findItem(R.id.nav_esp).setVisible(false);

    }

    /**
     * Null-safe, so calls made before the dialog exists do nothing. hideDialog is guarded the same
     * way.
     */
    public void showDialog() {
        if (ringProgressDialog != null)
            ringProgressDialog.show();
    }

    public void hideDialog() {
        if (ringProgressDialog != null)
            ringProgressDialog.dismiss();
    }

    public DrawerLayout getDrawer() {
        return drawer;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Only replaces the stored reference. It does not call setSupportActionBar, so the action bar
     * keeps using the toolbar it had.
     */
    public void setToolbar(CustomToolBar toolbar) {
        this.toolbar = toolbar;
    }

    public ImageView getToolbarRightImageView() {
        return toolbarRightImageView;
    }

    public CustomTextView getToolbarCenterTextView() {
        return toolbarCenterTextView;
    }

    // Organization helpers
    public void addOrganizationChartFragment() {
        // External users always land on my-space, and a deep-linked key point id also triggers
        // fetching that key point. Other users get the organization chart, unless the container
        // already shows it, in which case nothing changes. The chart receives the launch extras
        // only when a key point id is present.
        if (garnoRixSharedPreferencesManager.IsExternalUser()) {

            int keyPointId = getIntent().getExtras().getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, 0);
            if (keyPointId != 0) {
                ReplaceFragmentWithBundleOnBackStack(new MySpaceFragment(), null);
                getKeyPointDetailsWebApi(keypointId);

            } else {
                ReplaceFragmentWithBundleOnBackStack(new MySpaceFragment(), null);
            }
            return;
        }

        // Leaving the organization picker for the chart ends the picker state.
        isBackFromMultiple = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
        // A null container and a container holding another fragment lead to the same transaction.
        // Only an existing chart skips it.
        if (fragment != null) {
            if (!(fragment instanceof OrganizationChartFragment)) {
                int keyPointId = getIntent().getExtras().getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, 0);
                if (keyPointId != 0) {
                    ReplaceFragmentWithBundleOnBackStackWithoutAnimation(new OrganizationChartFragment(), this.getIntent().getExtras());
                    getKeyPointDetailsWebApi(keypointId);
                } else {
                    ReplaceFragmentWithBundleOnBackStackWithoutAnimation(new OrganizationChartFragment(), null);
                }
            }
        } else {
            int keyPointId = getIntent().getExtras().getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, 0);
            if (keyPointId != 0) {
                ReplaceFragmentWithBundleOnBackStackWithoutAnimation(new OrganizationChartFragment(), this.getIntent().getExtras());
                getKeyPointDetailsWebApi(keypointId);
            } else {
                ReplaceFragmentWithBundleOnBackStackWithoutAnimation(new OrganizationChartFragment(), null);
            }
        }
    }

    /**
     * Fetches one key point and colors the toolbar by whether its team is enabled. It then
     * resolves eight labels for the key point's label group, using the Arabic keys in
     * right-to-left layouts, and opens the measures container with a bundle built from those
     * results. A failed or empty response changes nothing.
     */
    public void getKeyPointDetailsWebApi(int id) {
        Call<KeyPoint> call;
        call = RestClient.getClient().getKeyPointDetails(
                this.getIntent().getExtras().getString("accessToken"), id);
        // The second argument, 3, is the retry count passed to APIHelper. Only the final response
        // or failure reaches these callbacks.
        APIHelper.enqueueWithRetry(call, 3, new Callback<KeyPoint>() {
            public void onResponse(Call<KeyPoint> call, Response<KeyPoint> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // ToolBarHelper receives true for team-enabled key points and false
                        // otherwise, and colors the toolbar to match.
                        if (!response.body().isTeamEnabled()) {
                            ToolBarHelper.setUpToolbarColor(HomeActivity.this, false);
                        } else {
                            ToolBarHelper.setUpToolbarColor(HomeActivity.this, true);
                        }
                    }

                    if (response.body().getUser() != null) {
                        response.body().setUser(response.body().getUser());
                    }
                }

                // Each updateStringResources call rebuilds and scans the label tables on its own.
                // An exception here leaves the labels already assigned in place and continues with
                // the bundle.
                try {
                    // The layout direction decides whether the Arabic or the default label keys
                    // are looked up. Below API 17 the default keys are always used.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            measureLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasureAr);
                            measuresLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasuresAr);
                            keyResultLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultAr);
                            keyResultsLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultsAr);
                            objectiveLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr);
                            objectivesLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr);
                            keyPointLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointAr);
                            keyPointsLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointsAr);
                        } else {
                            measureLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measure);
                            measuresLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures);
                            keyResultLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult);
                            keyResultsLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults);
                            objectiveLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective);
                            objectivesLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                            keyPointLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint);
                            keyPointsLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints);
                        }
                    } else {
                        measureLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measure);
                        measuresLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures);
                        keyResultLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult);
                        keyResultsLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults);
                        objectiveLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective);
                        objectivesLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                        keyPointLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint);
                        keyPointsLabel = updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints);
                    }
                } catch (Exception e) {

                }

                // Bundle keeps the last value written for each key. ItemType therefore reaches the
                // fragment as AllMeasuresList, and KeyPoint holds the same response body both
                // times.
                Bundle bundle = new Bundle();
                bundle.putParcelable("KeyPoint", response.body());
                bundle.putString("headerTitle", response.body().getParentName());
                bundle.putInt("keyPointPosition", 0);
                ArrayList<KeyPoint> keyPointList = new ArrayList<>();
                keyPointList.add(response.body());
                bundle.putParcelableArrayList("keyPointsList", keyPointList);
                bundle.putString("ItemType", "KeyPoint");
                bundle.putInt("teamId", response.body().getTeamTeamId());
                bundle.putString("keyPointLabel", keyPointLabel);
                bundle.putString("keyPointsLabel", keyPointsLabel);

                bundle.putString("measureLabel", measureLabel);
                bundle.putString("measuresLabel", measuresLabel);
                bundle.putBoolean(ConstantsUtil.getInstance().ISSTACKER, true);

                bundle.putString("objectiveLabel", objectiveLabel);
                bundle.putString("objectivesLabel", objectivesLabel);

                bundle.putString("keyResultLabel", keyResultLabel);
                bundle.putString("keyResultsLabel", keyResultsLabel);
                bundle.putString("ItemType", "AllMeasuresList");
                bundle.putParcelable("KeyPoint", response.body());
                bundle.putInt("User", -1);

                // The tag lets later code find this screen with findFragmentByTag.
                ReplaceFragmentWithBundleOnBackStack(
                        new AllMeasuresContainerFragment(), bundle, "AllMeasuresFragment");

            }

            // Failures are silent, and no screen opens for the deep link.
            @Override
            public void onFailure(Call<KeyPoint> call, Throwable t) {

            }
        });

    }


    /**
     * Shows the organization picker with the given bundle and adds it to the back stack without
     * animation.
     */
    private void addMultipleOrganizationFragment(Bundle bundle) {
        ReplaceFragmentWithBundleOnBackStackWithoutAnimation(new MultipleOrganizationsFragment(), bundle);
    }

    /**
     * Works only when online; offline it returns with no message. Logs in to one organization,
     * stores the token and role, rebuilds the menu and opens the landing screen. An unsuccessful
     * response shows an invalid-organization toast. A network failure only hides the spinner.
     */
    public void loginByOrganization(int orgId) {
        if (NetworkReceiver.getInstance().isOnline()) {
            showDialog();
            Call<Login> call;
            // Uses the current token from the launch intent to request the organization-scoped
            // login.
            call = RestClient.getClient().getUserDetailsByOrganization(this.getIntent().getExtras().getString("accessToken"), orgId);
            APIHelper.enqueueWithRetry(call, 3, new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.isSuccessful()) {
                        hideDialog();
                        // Updating the launch intent's extra matters because later requests in
                        // this class read accessToken from those extras. The same value is also
                        // stored in preferences.
                        getIntent().putExtra("accessToken", "Bearer " + response.body().getAccessToken());
                        // A role of 4 marks the user as external, which setUpUserRoleMenu and
                        // addOrganizationChartFragment then read from preferences.
                        garnoRixSharedPreferencesManager.setIsExternalUser(response.body().getUserRole() == 4);
                        garnoRixSharedPreferencesManager.setAccessToken("Bearer " + response.body().getAccessToken());
                        garnoRixSharedPreferencesManager.setIsMultipleOrganization(false);
                        garnoRixSharedPreferencesManager.setlUserRole(response.body().getUserRole());
                        garnoRixSharedPreferencesManager.setUser(response.body());

                        // The menu is rebuilt before the landing screen is chosen, so both use the
                        // new role.
                        setUpUserRoleMenu();
                        addOrganizationChartFragment();
                    } else {
                        CustomToast.showToast(getBaseContext(), getString(R.string.invalid_organization));
                        hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    hideDialog();
                }
            });
        }
    }

    /**
     * Checks online first and asks whether the organization is ESP-integrated. The answer goes
     * into the static ConstantsUtil.IsESP. The menu item appears only when the answer is true and
     * the stored role is 0.
     */
    public void IsESPIntegrated(int OrganizationId) {
        if (NetworkReceiver.getInstance().isOnline()) {
            Call<Boolean> call;
            call = RestClient.getClient().IsESPIntegrated(this.getIntent().getExtras().getString("accessToken"), OrganizationId);
            APIHelper.enqueueWithRetry(call, 3, new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    if (response.isSuccessful()) {
                        // The boolean body is unboxed in the condition below, so a successful
                        // response must carry a value.
                        ConstantsUtil.IsESP = response.body();
                        // ESP stays hidden for every other role, even when the organization is
                        // integrated.
                        if (response.body() == true && garnoRixSharedPreferencesManager.getUserRole() == 0)
                            leftMenuNav.findItem(R.id.nav_esp).setVisible(true);
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    hideDialog();
                }
            });
        }
    }

    /**
     * Titles the action bar, closes the left drawer and replaces the container with the profile
     * screen on the back stack.
     */
    private void addUserProfileFragment() {
        Fragment fragment = new UserProfileFragment();
        GetActionBar().setTitle("Profile");
        drawer.closeDrawer(GravityCompat.START);
        AddFragmentWithBundle(fragment, null);
    }

    private ActionBar GetActionBar() {
        return getSupportActionBar();
    }

    /**
     * Handles Back in a fixed order. An open left drawer is closed first. Next, the root screens
     * my-space and dashboard ignore Back, and the chart sends the task to the background. Most
     * other known fragment types get their own back handler and stop there. Anything left falls
     * through to the back-stack handling at the end.
     */
    @Override
    public void onBackPressed() {
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);

        // Only the start drawer is checked here. An open notifications drawer does not stop Back
        // from reaching the fragment.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        // My-space is a root screen, so Back does nothing here.
        if (fragmentById instanceof MySpaceFragment) {
            return;
        }

        // The fragment decides what Back means for its own steps, and the activity does nothing
        // more.
        if (fragmentById instanceof OrganizationItemSelectionFragment) {
            ((OrganizationItemSelectionFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof BeneficiaryDetailsSecondScreenFragment) {
            ((BeneficiaryDetailsSecondScreenFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof FilterByProjectManagersFragment) {
            ((FilterByProjectManagersFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof OrganizationFragment) {
            ((OrganizationFragment) fragmentById).onBackButtonPressed();
            return;
        }

        // The dashboard is a root screen and ignores Back.
        if (fragmentById instanceof DashBoardFunctionsFragment) {
            return;
        }

        if (fragmentById instanceof AllUserStoriesFragment) {
            ((AllUserStoriesFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof DashboardObjectivesFragment) {
            ((DashboardObjectivesFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof DashboardKeyResultsFragment) {
            ((DashboardKeyResultsFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof SettingsFragment) {
            ((SettingsFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AllBeneficiariesFragment) {
            ((AllBeneficiariesFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof KeyPointRecurrenceFragment) {
            ((KeyPointRecurrenceFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof BeneficiaryDetailsFirstScreenFragment) {
            ((BeneficiaryDetailsFirstScreenFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof AddBeneficiaryFragment) {
            ((AddBeneficiaryFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof EditBeneficiaryFragment) {
            ((EditBeneficiaryFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof KeyPointsDetailsFragment) {
            ((KeyPointsDetailsFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof AllExpectationsFragment) {
            ((AllExpectationsFragment) fragmentById).onBackButtonPressed();
            return;
        }



        if (fragmentById instanceof AllCheckPointsFragment) {
            ((AllCheckPointsFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof AllIndicatorsFragment) {
            ((AllIndicatorsFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AllKeyPointsFragment) {
            ((AllKeyPointsFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AllKeyResultsFragment) {
            ((AllKeyResultsFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AllMeasuresFragment) {
            ((AllMeasuresFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AllObjectivesFragment) {
            ((AllObjectivesFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AllTacticsFragment) {
            ((AllTacticsFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof AllTeamsFragment) {
            ((AllTeamsFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof TeamDetailsFirstScreenFragment) {
            ((TeamDetailsFirstScreenFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof EditMeasureFragment) {
            ((EditMeasureFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof AddMeasureFragment) {
            ((AddMeasureFragment) fragmentById).onBackButtonPressed();
            return;
        }

        // No return here: the back stack handling at the end also runs
        if (fragmentById instanceof EditIndicatorFragment) {
            ((EditIndicatorFragment) fragmentById).onBackButtonPressed();
        }

        if (fragmentById instanceof EditTeamFragment) {
            ((EditTeamFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof AddTeamFragment) {
            ((AddTeamFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AddIndicatorFragment) {
            ((AddIndicatorFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof AddIndicator) {
            ((AddIndicator) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof AddKeyPointFragment) {
            ((AddKeyPointFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof AddKeyResultFragment) {
            ((AddKeyResultFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AddExpectationFragment) {
            ((AddExpectationFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof AddTacticFragment) {
            ((AddTacticFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AddCheckPointFragment) {
            ((AddCheckPointFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AddObjectiveFragment) {
            ((AddObjectiveFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof CheckPointsDetailsContainerFragment) {
            ((CheckPointsDetailsContainerFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof ExpectationDetailsContainerFragment) {
            ((ExpectationDetailsContainerFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof IndicatorDetailsContainerFragment) {
            ((IndicatorDetailsContainerFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof KeyPointsDetailsContainerFragment) {
            ((KeyPointsDetailsContainerFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof KeyResultsDetailsContainerFragment) {
            ((KeyResultsDetailsContainerFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof MeasureDetailsContainerFragment) {
            ((MeasureDetailsContainerFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof ObjectiveDetailContainerFragment) {
            ((ObjectiveDetailContainerFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof TacticsDetailContainerFragment) {
            ((TacticsDetailContainerFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof UserDetailedInformationFragment) {
            ((UserDetailedInformationFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AllTagsFragment) {
            ((AllTagsFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof UserProfileFragment) {
            ((UserProfileFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof KeyPointRecurrenceTimeFragment) {
            ((KeyPointRecurrenceTimeFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof AllRelationsFragment) {
            ((AllRelationsFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof GoobSelectionFragment) {
            ((GoobSelectionFragment) fragmentById).onBackButtonPressed();
            return;
        }

        if (fragmentById instanceof AllFunctionParentsFragment) {
            ((AllFunctionParentsFragment) fragmentById).onBackButtonPressed();
            return;
        }


        if (fragmentById instanceof MultipleOrganizationsFragment) {
            ((MultipleOrganizationsFragment) fragmentById).onBackButtonPressed();
            return;
        }

        // moveTaskToBack(true) moves the whole task to the background without finishing the
        // activity, so the chart is still there when the app returns.
        if (fragmentById instanceof OrganizationChartFragment) {
            moveTaskToBack(true);
            return;
        }

        if (fragmentById instanceof OrganizationDetailsFragment) {
            ((OrganizationDetailsFragment) fragmentById).onBackButtonPressed();
            return;
        }


        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With no entries or more than one, the default handling applies: a pop, or finishing when
        // the stack is empty. For example, 3 entries become 2. With exactly one entry it is popped
        // by hand, and the toolbar is reset to its root look.
        if (getSupportFragmentManager().getBackStackEntryCount() != 1) {
            // pop the current from backstack and show previous
            toolbarRightImageView.setAlpha(1f);
            super.onBackPressed();
        } else {
            // After the last entry is popped, the back arrow and right image are cleared, the
            // stored title is restored and the toggle is rebuilt so the drawer icon returns.
            getSupportFragmentManager().popBackStack();
            toolbar.setNavigationIcon(null);

            getToolbarRightImageView().setImageDrawable(null);
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(title);

            SetUpToolbarToggle();
        }
    }

    /**
     * Returning true shows the item as the selected item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        selectDrawerItem(item);
        return true;

    }

    /**
     * Builds a fragment only when the container is not already showing that type. ESP starts a
     * separate activity, and profile goes through addProfile. A new fragment replaces the
     * container without a back-stack entry, or an offline dialog appears instead. In every case
     * the item is checked, the title set and the drawer closed.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
        if (fragment != null)
            Log.e("Menu Fragment ****", fragment.toString());
        Fragment contentFragment = null;
        Class fragmentClass;
        // Ids not handled below leave contentFragment null, so no transaction runs.
        switch (menuItem.getItemId()) {
            case R.id.nav_company:

                // A chart already on screen is not rebuilt. Leaving my-space through this item
                // clears isFromMySpace.
                if (!(fragment instanceof OrganizationChartFragment)) {
                    isFromMySpace = false;
                    try {
                        // newInstance needs a public no-argument constructor. On failure the
                        // message is printed, contentFragment stays null and nothing is replaced.
                        contentFragment = (Fragment) OrganizationChartFragment.class.newInstance();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
                break;
            case R.id.nav_dashboard:
                if (!(fragment instanceof DashBoardFunctionsFragment)) {
                    try {
                        contentFragment = (Fragment) DashBoardFunctionsFragment.class.newInstance();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
                break;

            // Starts the ESP screen with a null teamclass extra. The current fragment stays as it
            // is.
            case R.id.nav_esp:
                Intent i = new Intent(this, ESPActivityDrawer.class);
                Bundle b = new Bundle();
                b.putSerializable("teamclass",null);
                i.putExtras(b);
                startActivity(i);
                break;
            // Only finishes this activity; no token or preference is cleared here.
            case R.id.sign_out_image_view:
                finish();
                break;

            case R.id.nav_myspace:
                if (!(fragment instanceof MySpaceFragment)) {
                    isFromMySpace = true;
                    try {
                        fragmentClass = MySpaceFragment.class;
                        contentFragment = (Fragment) fragmentClass.newInstance();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
                break;
            // Profile is opened through addProfile, which does its own online check and adds a
            // back-stack entry.
            case R.id.nav_profile:
                if (!(fragment instanceof UserProfileFragment)) {
                    addProfile();
                }
                break;
            default:
                contentFragment = null;
                break;
        }

        // With no network, an existing screen stays in place and a connection dialog appears
        // instead.
        if (contentFragment != null) {
            if (!NetworkReceiver.getInstance().isOnline()) {
                NetworkUnavailableDialog();
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // No addToBackStack, so Back does not return to the screen that was replaced.
                fragmentManager.beginTransaction().replace(R.id.frameLayoutFragmentContainer, contentFragment)
                        .commit();
            }
        }


        // Runs even when nothing was replaced, so the checked item can differ from the screen
        // shown.
        menuItem.setChecked(true);
        setTitle(menuItem.getTitle());
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Header taps open the profile. Taps on sign-out re-tint the icon and finish the activity
     * without clearing the session.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.current_user_image_view:
            case R.id.current_user_name_email_linear_layout:
            case R.id.current_user_name_text_view:
            case R.id.current_user_email_text_view:
                addProfile();
                break;
            case R.id.sign_out_linear_layout:
            case R.id.sign_out_text_view:
            case R.id.sign_out_image_view:
                Drawable signOutDrawable = getResources().getDrawable(
                        R.drawable.ic_menu_signout);
                if (signOutDrawable != null) {
                    signOutDrawable.setColorFilter(Color.BLACK,
                            PorterDuff.Mode.SRC_ATOP);
                }
                signOutImageView.setImageDrawable(signOutDrawable);
                finish();
                break;
        }
    }

    /**
     * Checks connectivity first, so the profile screen never opens offline.
     */
    private void addProfile() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            NetworkUnavailableDialog();
        } else {
            addUserProfileFragment();
        }
    }

    /**
     * Sends the chosen job to an open add-task form and an open edit-indicator form. Both are
     * updated when both are present.
     */
    @Override
    public void onUIUpdate(JobsDAO job) {
        AddTaskForAllFragment addTaskFragment = (AddTaskForAllFragment) getSupportFragmentManager().findFragmentByTag("AddTask");

        if (addTaskFragment != null)
            addTaskFragment.SetJob(job, false);

        EditIndicatorFragment editIndicatorFragment = (EditIndicatorFragment) getSupportFragmentManager().findFragmentByTag("EditIndicator");

        if (editIndicatorFragment != null) {
            editIndicatorFragment.SetJob(job, false);
        }


    }

    /**
     * Sends the chosen resource pool to an open shared-tactic form and an open edit-tactic form,
     * each only when present.
     */
    @Override
    public void onUIUpdate(ResourcePoolDAO resourcePool) {
        AddSharedTacticFragment sharedTacticFragment = (AddSharedTacticFragment) getSupportFragmentManager().findFragmentByTag("AddSharedTactic");

        if (sharedTacticFragment != null) {
            sharedTacticFragment.UpdateResoucePool(resourcePool);
        }
        EditTacticFragment editTacticFragment = (EditTacticFragment) getSupportFragmentManager().findFragmentByTag("EditTactic");

        if (editTacticFragment != null) {
            editTacticFragment.UpdateResoucePool(resourcePool);
        }
    }

    /**
     * The caller's key picks which form gets the chosen user as owner, or another user field. Many
     * cases cast and dereference without a null check, so the form must be registered under that
     * tag when the picker reports. title is used only by the measure and indicator cases.
     */
    @Override
    public void onUIUpdate(UserInfo user, String whichAdapterClicked, String title) {
        // A switch on a null string throws NullPointerException, so callers must always pass a
        // key. Unknown keys do nothing.
        switch (whichAdapterClicked) {
            // Add Beneficiary
            case "AddBeneficiary":
                AddBeneficiaryFragment addBeneficiaryFragment = (AddBeneficiaryFragment) getSupportFragmentManager().findFragmentByTag("AddBeneficiary");
                addBeneficiaryFragment.beneficiaryVPID = user.getUserId();
                addBeneficiaryFragment.selectVicePresidentTextView.setText(user.getUserName());
                break;
            case "AddTeam":
                AddTeamFragment addTeamFragment = (AddTeamFragment) getSupportFragmentManager().findFragmentByTag("AddTeam");
                addTeamFragment.teamTLID = user.getUserId();
                addTeamFragment.selectVicePresidentTextView.setText(user.getUserName());
                break;
            // The case key and the fragment tag differ here, so the add-stakeholder form must be
            // added under the tag AddStack. The edit case likewise uses EditStackeholder.
            case "AddStackHolder":
                AddStackHolderFragment addStackHolderFragment = (AddStackHolderFragment) getSupportFragmentManager()
                        .findFragmentByTag("AddStack");
                addStackHolderFragment.projectTLID = user.getUserId();
                // The owner-selected flag is a static on the fragment class, not on this instance.
                AddStackHolderFragment.isOwnerSelected = true;
                addStackHolderFragment.projectOwnerText = user.getUserName();
                addStackHolderFragment.projectOwner.setText(user.getUserName());
                // Validation runs again now that an owner is set.
                addStackHolderFragment.isValidData();
                break;

            // Writes the chosen owner's id and name into the edit-stakeholder form's fields and
            // view. Unlike the add case above, it stores no owner text and does not validate
            // again.
            case "EditStackeHolder":
                EditStackeholderFragment  editStackeholderFragment= (EditStackeholderFragment) getSupportFragmentManager()
                        .findFragmentByTag("EditStackeholder");
                editStackeholderFragment.projectTLID = user.getUserId();
                EditStackeholderFragment.isOwnerSelected = true;
                editStackeholderFragment.projectOwner.setText(user.getUserName());
                break;


            case "EditBeneficiary":
                EditBeneficiaryFragment editBeneficiaryFragment = (EditBeneficiaryFragment) getSupportFragmentManager().findFragmentByTag("EditBeneficiary");
                editBeneficiaryFragment.beneficiaryVPID = user.getUserId();
                editBeneficiaryFragment.beneficiaryVicePresident.setText(user.getUserName());
                break;

            case "EditOrganization":
                EditOrganizationFragment editOrganizationFragment = (EditOrganizationFragment) getSupportFragmentManager().findFragmentByTag("EditOrganization");
                editOrganizationFragment.organizationPID = user.getUserId();
                editOrganizationFragment.organizationPresident.setText(user.getUserName());
                break;

            case "EditTeam":
                EditTeamFragment editTeamFragment = (EditTeamFragment) getSupportFragmentManager().findFragmentByTag("EditTeam");
                editTeamFragment.teamTLID = user.getUserId();
                editTeamFragment.teamTeamLead.setText(user.getUserName());
                break;

            case "AddExpectation":
                AddExpectationFragment fragment = (AddExpectationFragment) getSupportFragmentManager().findFragmentByTag("AddExpectation");
                fragment.ownerid = user.getUserId();
                fragment.OwnerName.setText(user.getUserName());
                fragment.ownerName = user.getUserName();

                break;

            case "EditExpectation":
                EditExpectationFragment editExpectationFragment = (EditExpectationFragment) getSupportFragmentManager().findFragmentByTag("EditExpectation");
                editExpectationFragment.ownerTextView.setText(user.getUserName());
                editExpectationFragment.ownerid = user.getUserId();
                editExpectationFragment.ownerName = user.getUserName();
                break;

            case "AddObjective":
                AddObjectiveFragment addObjectiveFragment = (AddObjectiveFragment) getSupportFragmentManager().findFragmentByTag("AddObjective");
                addObjectiveFragment.ownerid = user.getUserId();
                addObjectiveFragment.OwnerName.setText(user.getUserName());
                addObjectiveFragment.ownerName = user.getUserName();
                break;
            case "EditObjective":
                EditObjectiveFragment editObjectiveFragment = (EditObjectiveFragment) getSupportFragmentManager().findFragmentByTag("EditObjective");
                editObjectiveFragment.ownerTextView.setText(user.getUserName());
                editObjectiveFragment.ownerid = user.getUserId();
                editObjectiveFragment.ownerName = user.getUserName();
                break;
            case "AddTacticVia":
                AddIndicatorViaAddTacticFragment addIndicatorViaAddTacticFragment = (AddIndicatorViaAddTacticFragment) getSupportFragmentManager().findFragmentByTag("AddTacticVia");
                addIndicatorViaAddTacticFragment.ownerid = user.getUserId();
                addIndicatorViaAddTacticFragment.OwnerName.setText(user.getUserName());
                addIndicatorViaAddTacticFragment.ownerName = user.getUserName();
                break;

            // The same key serves both tactic forms. Each one found gets the owner, and missing
            // ones are skipped.
            case "AddTactic":
                AddTacticFragment addTacticFragment = (AddTacticFragment) getSupportFragmentManager().findFragmentByTag("AddTactic");
                if (addTacticFragment != null) {
                    addTacticFragment.ownerid = user.getUserId();
                    addTacticFragment.OwnerName.setText(user.getUserName());
                    addTacticFragment.ownerName = user.getUserName();
                }
                AddSharedTacticFragment addSharedTacticFragment = (AddSharedTacticFragment) getSupportFragmentManager().findFragmentByTag("AddSharedTactic");
                if (addSharedTacticFragment != null) {
                    addSharedTacticFragment.ownerid = user.getUserId();
                    addSharedTacticFragment.OwnerName.setText(user.getUserName());
                    addSharedTacticFragment.ownerName = user.getUserName();
                }
                break;

            // This key sets the owner on both the risk form and the issue form when they are
            // present.
            case "AddEditProjectRisk":
                AddEditProjectRiskFragment addEditProjectRiskFragment = (AddEditProjectRiskFragment)
                        getSupportFragmentManager().findFragmentByTag("AddEditProjectRisk");
                if (addEditProjectRiskFragment != null) {
                    addEditProjectRiskFragment.ownerid = user.getUserId();
                    addEditProjectRiskFragment.OwnerName.setText(user.getUserName());
                    addEditProjectRiskFragment.ownerName = user.getUserName();

                }


                // The issue form shares this key with the risk form, so an open issue form also
                // gets the chosen owner.
                AddEditProjectIssueFragment addEditProjectIssueFragment = (AddEditProjectIssueFragment)
                        getSupportFragmentManager().findFragmentByTag("AddEditProjectIssue");

                if (addEditProjectIssueFragment != null) {
                    addEditProjectIssueFragment.ownerid = user.getUserId();
                    addEditProjectIssueFragment.OwnerName.setText(user.getUserName());
                    addEditProjectIssueFragment.ownerName = user.getUserName();

                }

                break;

            // Fills the person who raised the issue, not its owner, on the issue form.
            case "AddEditProjectRaise":
                AddEditProjectIssueFragment raisedIssueFragment = (AddEditProjectIssueFragment)
                        getSupportFragmentManager().findFragmentByTag("AddEditProjectIssue");

                if (raisedIssueFragment != null) {
                    raisedIssueFragment.raisedid = user.getUserId();
                    raisedIssueFragment.RisedName.setText(user.getUserName());
                    raisedIssueFragment.raisedName = user.getUserName();

                }
                break;

            case "AddEditProjectChange":
                AddEditProjectChangeSetFragment addEditProjectChangeSetFragment = (AddEditProjectChangeSetFragment)
                        getSupportFragmentManager().findFragmentByTag("AddEditProjectChange");
                if (addEditProjectChangeSetFragment != null) {
                    addEditProjectChangeSetFragment.ownerid = user.getUserId();
                    addEditProjectChangeSetFragment.OwnerName.setText(user.getUserName());
                    addEditProjectChangeSetFragment.ownerName = user.getUserName();

                }
                break;

            case "EditTactic":
                EditTacticFragment editTacticFragment = (EditTacticFragment) getSupportFragmentManager().findFragmentByTag("EditTactic");
                editTacticFragment.ownerTextView.setText(user.getUserName());
                editTacticFragment.ownerid = user.getUserId();
                editTacticFragment.ownerName = user.getUserName();
                break;

            case "AddKeyPoint":
                AddKeyPointFragment addKeyPointFragment = (AddKeyPointFragment) getSupportFragmentManager().findFragmentByTag("AddKeyPoint");
                addKeyPointFragment.ownerid = user.getUserId();
                addKeyPointFragment.OwnerName.setText(user.getUserName());
                addKeyPointFragment.ownerName = user.getUserName();
                break;
            case "EditKeyPoint":
                EditKeyPointFragment editKeyPointFragment = (EditKeyPointFragment) getSupportFragmentManager().findFragmentByTag("EditKeyPoint");
                editKeyPointFragment.ownerTextView.setText(user.getUserName());
                editKeyPointFragment.ownerid = user.getUserId();
                editKeyPointFragment.ownerName = user.getUserName();
                break;
            case "AddCheckPoint":
                AddCheckPointFragment addCheckPointFragment = (AddCheckPointFragment) getSupportFragmentManager().findFragmentByTag("AddCheckPoint");
                addCheckPointFragment.ownerid = user.getUserId();
                addCheckPointFragment.OwnerName.setText(user.getUserName());
                addCheckPointFragment.ownerName = user.getUserName();
                break;
            case "EditCheckPoint":
                EditCheckPointFragment editCheckPointFragment = (EditCheckPointFragment) getSupportFragmentManager().findFragmentByTag("EditCheckPoint");
                editCheckPointFragment.ownerTextView.setText(user.getUserName());
                editCheckPointFragment.ownerid = user.getUserId();
                editCheckPointFragment.ownerName = user.getUserName();
                break;
            case "CreateMeasures":

                CreateMeasuresFragment createMeasuresFragment = (CreateMeasuresFragment) getSupportFragmentManager().findFragmentByTag("CreateMeasures");
                createMeasuresFragment.ownerid = user.getUserId();
                createMeasuresFragment.OwnerName.setText(user.getUserName());
                createMeasuresFragment.ownerName = user.getUserName();
                break;

            case "AddMeasure":
                AddMeasureFragment addMeasureFragment = (AddMeasureFragment) getSupportFragmentManager().findFragmentByTag("AddMeasure");
                addMeasureFragment.ownerid = user.getUserId();
                addMeasureFragment.OwnerName.setText(user.getUserName());
                addMeasureFragment.ownerName = user.getUserName();


                // The optional title also replaces the key result title shown on the measure form.
                if (title != null)
                    addMeasureFragment.measureKeyResultTitle.setText(title);

                break;
            case "EditMeasure":
                EditMeasureFragment editMeasureFragment = (EditMeasureFragment) getSupportFragmentManager().findFragmentByTag("EditMeasure");
                editMeasureFragment.ownerTextView.setText(user.getUserName());
                editMeasureFragment.ownerid = user.getUserId();
                editMeasureFragment.ownerName = user.getUserName();
                break;
            case "AddIndicator":
                AddIndicator addIndicatorFragment = (AddIndicator) getSupportFragmentManager().findFragmentByTag("AddIndicator");
                addIndicatorFragment.ownerid = user.getUserId();
                addIndicatorFragment.OwnerName.setText(user.getUserName());
                addIndicatorFragment.ownerName = user.getUserName();

                if (title != null)
                    addIndicatorFragment.indicatorTacticTitle.setText(title);
                break;
            // The edit-indicator fields are written directly with no null check, and SetOwner is
            // then also called on the same fragment.
            case "EditIndicator":
                EditIndicatorFragment editIndicatorFragment1 = (EditIndicatorFragment) getSupportFragmentManager().findFragmentByTag("EditIndicator");
                editIndicatorFragment1.ownerTextView.setText(user.getUserName());
                editIndicatorFragment1.ownerid = user.getUserId();
                editIndicatorFragment1.ownerName = user.getUserName();
                // The same tag is looked up again and null-checked before SetOwner runs.
                EditIndicatorFragment editIndicatorFragment = (EditIndicatorFragment) getSupportFragmentManager().findFragmentByTag("EditIndicator");
                if (editIndicatorFragment != null) {
                    editIndicatorFragment.SetOwner(user);
                }

                break;


            case "AddKeyResult":
                AddKeyResultFragment addKeyResultFragment = (AddKeyResultFragment) getSupportFragmentManager().findFragmentByTag("AddKeyResult");
                addKeyResultFragment.ownerid = user.getUserId();
                addKeyResultFragment.OwnerName.setText(user.getUserName());
                addKeyResultFragment.ownerName = user.getUserName();
                break;
            case "EditKeyResult":
                EditKeyResultFragment editKeyResultFragment = (EditKeyResultFragment) getSupportFragmentManager().findFragmentByTag("EditKeyResult");
                editKeyResultFragment.ownerTextView.setText(user.getUserName());
                editKeyResultFragment.ownerid = user.getUserId();
                editKeyResultFragment.ownerName = user.getUserName();
                break;
            // The add-task form is updated only through SetOwner, and only when it is present.
            case "AddTask":
                AddTaskForAllFragment addTaskForAllFragment = (AddTaskForAllFragment) getSupportFragmentManager().findFragmentByTag("AddTask");

                if (addTaskForAllFragment != null) {
                    addTaskForAllFragment.SetOwner(user);
                }
                break;

        }
    }


    /**
     * Despite its name, it replaces the container rather than adding to it, with a back-stack
     * entry named with a single space. Unlike the helpers below, it catches no exceptions.
     */
    public void AddFragmentWithBundle(Fragment fragment, Bundle bundle) {
        Log.e("Fragment 4 ********", fragment.toString());
        if (bundle != null)
            Log.e("Bundle 4 ********", bundle.keySet().toString());
        // setArguments(null) is allowed and leaves the fragment with no arguments.
        fragment.setArguments(bundle);

        // The transaction has no custom animations, unlike the animated helpers below.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(" ").commit();
    }


    public void ReplaceFragmentWithBundleOnBackStack(Fragment fragment,
                                                     Bundle bundle) {
        // Replaces the container with enter and exit animations and a back-stack entry. Any
        // exception, such as committing after the state is saved, is swallowed, and the screen
        // then stays as it was.
        try {
            Log.e("Fragment 5 ********", fragment.toString());
            if (bundle != null)
                Log.e("Bundle 5 ********", bundle.keySet().toString());
            fragment.setArguments(bundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Adds on top of the current fragment instead of replacing it, so the previous view stays
     * underneath until this entry is popped.
     */
    public void AddFragmentWithBundleOnBackStack(Fragment fragment,
                                                 Bundle bundle) {
        try {
            Log.e("Fragment 6 ********", fragment.toString());
            if (bundle != null)
                Log.e("Bundle 6 ********", bundle.keySet().toString());
            fragment.setArguments(bundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .add(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Same as ReplaceFragmentWithBundleOnBackStackWithTag: an animated replace registered under
     * the tag, so findFragmentByTag can find it later.
     */
    public void ReplaceFragmentWithBundleOnBackStack(Fragment fragment, Bundle bundle, String tag) {
        try {
            Log.e("Fragment 7 ********", fragment.toString());
            if (bundle != null)
                Log.e("Bundle 7 ********", bundle.keySet().toString());
            fragment.setArguments(bundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, fragment, tag).addToBackStack(null).commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces the container with animations but records nothing on the back stack, so Back cannot
     * return to the screen that was replaced.
     */
    public void ReplaceFragmentWithBundleWithoutBackStack(Fragment fragment, Bundle bundle) {
        try {
            Log.e("Fragment 8 ********", fragment.toString());
            if (bundle != null)
                Log.e("Bundle 8 ********", bundle.keySet().toString());
            fragment.setArguments(bundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, fragment).commit();
        } catch (Exception ex) {
        }
    }


    /**
     * Animated replace under the given tag, added to the back stack. Picker callbacks in this
     * class find forms through such tags.
     */
    public void ReplaceFragmentWithBundleOnBackStackWithTag(
            Fragment fragment, Bundle bundle, String tag) {
        try {
            Log.e("Fragment 3 ********", fragment.toString());
            if (bundle != null)
                Log.e("Bundle 3 ********", bundle.keySet().toString());
            fragment.setArguments(bundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, fragment, tag).addToBackStack(null).commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces the container without animation and adds an unnamed back-stack entry. It is used
     * for the landing screens and the organization picker.
     */
    public void ReplaceFragmentWithBundleOnBackStackWithoutAnimation(
            Fragment fragment, Bundle bundle) {
        try {
            Log.e("Fragment 2 ********", fragment.toString());
            if (bundle != null)
                Log.e("Bundle 2 ********", bundle.keySet().toString());
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Like the unanimated replace above, but the back-stack entry gets the given name. The
     * fragment itself is not tagged.
     */
    public void ReplaceFragmentWithBundleOnBackStackWithoutAnimation(Fragment fragment, Bundle bundle, String name) {
        try {
            Log.e("Fragment1 ********", fragment.toString());
            if (bundle != null)
                Log.e("Bundle 1 ********", bundle.keySet().toString());
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(name).commit();
        } catch (Exception ex) {
        }


    }

    /**
     * Each of these dialog helpers shows a single-button message through AlertDialogUtil, with
     * title and text taken from string resources.
     */
    public void NetworkUnavailableDialog() {
        AlertDialogUtil.getInstance().showMessage(this,
                getString(R.string.connection_error),
                getString(R.string.network_unavailable),
                getString(R.string.ok), null, null, null);
    }

    public void UpdateDateDialog() {
        AlertDialogUtil.getInstance().showMessage(this,
                null,
                getString(R.string.change_the_due_date),
                getString(R.string.ok), null, null, null);
    }


    public void FillAllDataDialog() {
        AlertDialogUtil.getInstance().showMessage(this,
                null,
                getString(R.string.please_fill),
                getString(R.string.ok), null, null, null);
    }

    public void ActionNotAuthorizedDialog() {
        AlertDialogUtil.getInstance().showMessage(this,
                null,
                getString(R.string.action_cant_be_performed),
                getString(R.string.ok), null, null, null);
    }

    public void ActionUnAuthorizedDialog() {
        AlertDialogUtil.getInstance().showMessage(this,
                null,
                getString(R.string.unauthorized_action),
                getString(R.string.ok), null, null, null);
    }

    /**
     * The title, message and button text are fixed English strings, not resources.
     */
    public void ActionCannotSelect() {
        AlertDialogUtil.getInstance().showMessage(this,
                "Invalid Selection",
                "Circular dependency detected",
                "Ok", null, null, null);
    }


    /**
     * Rebuilds the drawer toggle for the root look: it removes any back arrow, unlocks the start
     * drawer and attaches a new toggle. Each drawer opening closes the keyboard and refreshes the
     * profile. Opening the notifications drawer also reloads the list from page 1.
     */
    public void SetUpToolbarToggle() {
        if (toolbar.getNavigationIcon() != null)
            toolbar.setNavigationIcon(null);

        // The start drawer may have been locked by another screen; it is unlocked here so swiping
        // opens it again.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                GravityCompat.START);
        setSupportActionBar(toolbar);
        // The toggle ties the toolbar's navigation button to the drawer and draws the drawer icon.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                com.valrelia.R.string.navigation_drawer_open,
                com.valrelia.R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                KeyboardUtil.getInstance().closeKeyBoard(HomeActivity.this);
                // The profile request runs on every drawer opening, so the header always shows
                // fresh details.
                getUserProfileWebApi();
                // Only the right drawer loads notifications; opening the left drawer skips this.
                if (drawerView == navigationViewRight) {
                    // Dropping the adapter makes the next response create a fresh list from page 1
                    // instead of adding to the old one.
                    allNotificationsAdapter = null;

                    progressBar.setVisibility(View.VISIBLE);
                    getNotificationsWebApi(1);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The notifications drawer does not animate the toggle icon
                if (drawerView != null && drawerView == navigationViewRight)
                    super.onDrawerSlide(drawerView, 0);
                else
                    super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerClosed(View view) {
            }
        };
        // setDrawerListener replaces the listener it set before, so rebuilding the toggle does not
        // stack drawer listeners.
        drawer.setDrawerListener(toggle);
        // Syncs the icon with the drawer's current open state.
        toggle.syncState();
    }

    /**
     * Loads every label group, then chooses the first screen. With several organizations it shows
     * the picker, or logs in straight to the deep-linked organization. Otherwise it opens the
     * landing screen. Any failure hides the spinner and shows the connection dialog.
     */
    private void updateVariableLabels() {
        showDialog();
        Call<ArrayList<LabelGroupViewModel>> call;
        call = RestClient.getClient().getLabels(
                this.getIntent().getExtras().getString("accessToken"));

        APIHelper.enqueueWithRetry(call, 3, new Callback<ArrayList<LabelGroupViewModel>>() {
            @Override
            public void onResponse(Call<ArrayList<LabelGroupViewModel>> call,
                                   Response<ArrayList<LabelGroupViewModel>> response) {
                // labelViewModels stays null until this point, and label lookups made earlier find
                // no groups.
                if (response.isSuccessful()) {
                    labelViewModels = response.body();
                    // The organization list comes from the launch extras, not from this response.
                    if (isMultipleOrganizations) {
                        Bundle bundle;
                        loginOrganizationModels = getIntent().getExtras().getParcelableArrayList(
                                ConstantsUtil.getInstance().KEY_MULTIPLE_ORGANIZATIONS);
                        organizationLabel = getString(R.string.organization_name);

                        bundle = new Bundle();
                        bundle.putString(ConstantsUtil.getInstance().KEY_ORGANIZATION_LABEL, organizationLabel);
                        bundle.putParcelableArrayList(ConstantsUtil.getInstance().KEY_MULTIPLE_ORGANIZATIONS, loginOrganizationModels);

                        // With a deep-linked key point, the picker is skipped and the organization
                        // in the organizationId extra is used directly.
                        int keyPointId = getIntent().getExtras().getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, 0);
                        if (keyPointId != 0) {
                            loginByOrganization(getIntent().getExtras().getInt("organizationId"));
                        } else {
                            addMultipleOrganizationFragment(bundle);
                            // Set after the picker is shown. addOrganizationChartFragment clears
                            // it once an organization has been chosen.
                            isBackFromMultiple = true;
                        }
                    } else {
                        addOrganizationChartFragment();
                    }
                } else {
                    // The same dialog appears for a server error response as for a network
                    // failure.
                    hideDialog();
                    NetworkUnavailableDialog();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LabelGroupViewModel>>
                                          call, Throwable t) {
                hideDialog();
                NetworkUnavailableDialog();
            }
        });
    }


    /**
     * Runs the label request synchronously on the calling thread and rebuilds the group tables
     * from the result. It then returns the requested label, falling back to group 1 when idHeader
     * is unknown. Unlike updateStringResources, it builds no persona, stakeholder, journey or
     * plain objective keys.
     */
    private String callWebService(int idHeader, String title) {
        Call<ArrayList<LabelGroupViewModel>> call;
        call = RestClient.getClient().getLabels(
                this.getIntent().getExtras().getString("accessToken"));
        String label = null;

        try {
            // If the request throws, the assignment is skipped and the previous list is used. A
            // null body makes the loop below throw to the caller.
            labelViewModels = call.execute().body();
            hideDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One fresh table per group, keyed by the ConstantsUtil key strings and stored under the
        // group id. An id that appears twice keeps its last table.
        for (LabelGroupViewModel view : labelViewModels) {
            labelViewModelsHashMap = new HashMap<>();
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .labelGroupId, view.getId().toString());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getAppName(), view.getAppName());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getAppNameAr(), view.getAppNameAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getOrganization(), view.getOrganization());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getOrganizationAr(), view.getOrganizationAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getKeyPoint(), view.getKeyPoint());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getKeyPointAr(), view.getKeyPointAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getCheckPoint(), view.getCheckPoint());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getCheckPointAr(), view.getCheckPointAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getKeyPoints(), view.getKeyPoints());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getKeyPointsAr(), view.getKeyPointsAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getCheckPoints(), view.getCheckPoints());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getCheckPointsAr(), view.getCheckPointsAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getKeyResult(), view.getKeyResult());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getKeyResults(),
                            view.getKeyResults());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getKeyResultAr(),
                            view.getKeyResultAr());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getKeyResultsAr(),
                            view.getKeyResultsAr());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getMeasure(),
                            view.getMeasure());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getMeasureAr(),
                            view.getMeasureAr());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getMeasures(),
                            view.getMeasures());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getMeasuresAr(),
                            view.getMeasuresAr());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getBeneficiaryObjective(),
                            view.getBeneficiaryObjective());

            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getBeneficiaryObjectiveAr(),
                            view.getBeneficiaryObjectiveAr());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getTeamObjective(),
                            view.getTeamObjective());

            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getTeamObjectiveAr(),
                            view.getTeamObjectiveAr());

            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getBeneficiaryObjectives(),
                            view.getBeneficiaryObjectives());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getBeneficiaryObjectivesAr(),
                            view.getBeneficiaryObjectivesAr());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getTeamObjectives(),
                            view.getTeamObjectives());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getTeamObjectivesAr(),
                            view.getTeamObjectivesAr());

            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTactic(),
                    view.getTactic());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTacticAr(),
                    view.getTacticAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTactics(),
                    view.getTactics());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTacticsAr(),
                    view.getTacticsAr());
            labelViewModelsHashMap
                    .put(ConstantsUtil.getInstance().getFunction(), view.getTeam());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getFunctionAr(),
                    view.getTeamAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getFunctions(),
                    view.getTeams());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getFunctionsAr(),
                    view.getTeamsAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getFunctionOwner(), view.getFunctionOwner());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getFunctionOwnerAr(), view.getFunctionOwnerAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getVP(),
                    view.getVp());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getVPAr(),
                    view.getVpAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getCoreValues(),
                    view.getCoreValues());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getCoreValuesAr(), view.getCoreValuesAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getPresident(), view.getPresident());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getPresidentAr(),
                    view.getPresidentAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getIndicator(),
                    view.getIndicator());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getIndicatorAr(),
                    view.getIndicatorAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance().getIndicators(),
                    view.getIndicators());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getIndicatorsAr(), view.getIndicatorsAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getBeneficiary(), view.getBeneficiary());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getBeneficiaryAr(), view.getBeneficiaryAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getBeneficiaries(), view.getBeneficiaries());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getBeneficiariesAr(), view.getBeneficiariesAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getExpectation(), view.getExpectation());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getExpectations(), view.getExpectations());

            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getExpectationAr(), view.getExpectationAr());
            labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                    .getExpectationsAr(), view.getExpectationsAr());

            //Hash Map for labels against HashMap of Ids
            labelViewModelsIdsHashMap.put(view.getId(), labelViewModelsHashMap);
        }

        // isFind becomes true as soon as the group exists, even when title is not among its keys.
        // In that case label stays null and there is no fallback to group 1.
        boolean isFind = false;
        for (Map.Entry<Integer, HashMap<String, String>> entry : labelViewModelsIdsHashMap.entrySet()) {
            // The Integer key is unboxed, so this compares numbers and not references.
            if (entry.getKey() == idHeader) {
                for (Map.Entry<String, String> subEntry : entry.getValue().entrySet()) {
                    // == matches only when title is the same String object as the stored key, such
                    // as the same ConstantsUtil constant. Equal text held in a different object
                    // never matches.
                    if ((title == subEntry.getKey())) {
                        label = subEntry.getValue();
                    }

                }
                isFind = true;
            }

        }

        if (!isFind) {
            // Fall back to the default label group (id 1) and register it for the requested id
            for (Map.Entry<Integer, HashMap<String, String>> entry : labelViewModelsIdsHashMap.entrySet()) {
                // Only group 1 is read in the fallback, and the same identity match applies to
                // title.
                if (entry.getKey() == 1) {
                    for (Map.Entry<String, String> subEntry : entry.getValue().entrySet()) {
                        if ((title == subEntry.getKey())) {
                            label = subEntry.getValue();
                        }

                    }
                }

            }

            // When no group 1 exists, label stays null and nothing is registered. Otherwise,
            // example: idHeader 7 is unknown to the server. The returned label comes from group 1,
            // and key 7 now maps to a copy of group 1's labels with labelGroupId rewritten to "7".
            // The containsKey check keeps any entry already stored for idHeader.
            for (LabelGroupViewModel view : labelViewModels) {
                if (view.getId() == 1) {
                    labelViewModelsHashMap = new HashMap<>();
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .labelGroupId, Integer.toString(idHeader));
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getAppName(), view.getAppName());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getAppNameAr(), view.getAppNameAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getOrganization(), view.getOrganization());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getOrganizationAr(), view.getOrganizationAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getKeyPoint(), view.getKeyPoint());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getKeyPointAr(), view.getKeyPointAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getCheckPoint(), view.getCheckPoint());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getCheckPointAr(), view.getCheckPointAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getKeyPoints(), view.getKeyPoints());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getKeyPointsAr(), view.getKeyPointsAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getCheckPoints(), view.getCheckPoints());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getCheckPointsAr(), view.getCheckPointsAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getKeyResult(), view.getKeyResult());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getKeyResults(),
                                    view.getKeyResults());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getKeyResultAr(),
                                    view.getKeyResultAr());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getKeyResultsAr(),
                                    view.getKeyResultsAr());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getMeasure(),
                                    view.getMeasure());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getMeasureAr(),
                                    view.getMeasureAr());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getMeasures(),
                                    view.getMeasures());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getMeasuresAr(),
                                    view.getMeasuresAr());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getBeneficiaryObjective(),
                                    view.getBeneficiaryObjective());

                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getBeneficiaryObjectiveAr(),
                                    view.getBeneficiaryObjectiveAr());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getTeamObjective(),
                                    view.getTeamObjective());

                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getTeamObjectiveAr(),
                                    view.getTeamObjectiveAr());

                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getBeneficiaryObjectives(),
                                    view.getBeneficiaryObjectives());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getBeneficiaryObjectivesAr(),
                                    view.getBeneficiaryObjectivesAr());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getTeamObjectives(),
                                    view.getTeamObjectives());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getTeamObjectivesAr(),
                                    view.getTeamObjectivesAr());

                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTactic(),
                            view.getTactic());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTacticAr(),
                            view.getTacticAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTactics(),
                            view.getTactics());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTacticsAr(),
                            view.getTacticsAr());
                    labelViewModelsHashMap
                            .put(ConstantsUtil.getInstance().getFunction(), view.getTeam());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getFunctionAr(),
                            view.getTeamAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getFunctions(),
                            view.getTeams());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getFunctionsAr(),
                            view.getTeamsAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getFunctionOwner(), view.getFunctionOwner());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getFunctionOwnerAr(), view.getFunctionOwnerAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getVP(),
                            view.getVp());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getVPAr(),
                            view.getVpAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getCoreValues(),
                            view.getCoreValues());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getCoreValuesAr(), view.getCoreValuesAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getPresident(), view.getPresident());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getPresidentAr(),
                            view.getPresidentAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getIndicator(),
                            view.getIndicator());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getIndicatorAr(),
                            view.getIndicatorAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance().getIndicators(),
                            view.getIndicators());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getIndicatorsAr(), view.getIndicatorsAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getBeneficiary(), view.getBeneficiary());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getBeneficiaryAr(), view.getBeneficiaryAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getBeneficiaries(), view.getBeneficiaries());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getBeneficiariesAr(), view.getBeneficiariesAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getExpectation(), view.getExpectation());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getExpectations(), view.getExpectations());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getExpectationAr(), view.getExpectationAr());
                    labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                            .getExpectationsAr(), view.getExpectationsAr());

                    if (!labelViewModelsIdsHashMap.containsKey(idHeader)) {
                        labelViewModelsIdsHashMap.put(idHeader, labelViewModelsHashMap);
                    }
                }
            }
        }

        // Null when no group matched, when the key was not found, or when the request failed
        // before any group was built.
        return label;
    }

    /**
     * Looks up the label stored under the given key for the given label group,
     * reloading the labels from the server when the group is not known.
     *
     * @param idHeader label group id.
     * @param title    label key.
     */
    public String updateStringResources(int idHeader, String title) {
        // Rebuilds the group tables, then finds idHeader and returns the entry whose key is the
        // same String object as title. The scan removes entries as it passes them. An unknown
        // group triggers a synchronous reload through callWebService. Exceptions are swallowed and
        // give null.
        String label = null;
        // Cleared per call, so a group found by an earlier lookup does not stop the reload.
        isLabelGroupFind = false;

        try {
            // Before the labels have loaded, labelViewModels is null. The loop then throws, and
            // the catch returns null.
            for (LabelGroupViewModel view : labelViewModels) {
                labelViewModelsHashMap = new HashMap<>();
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .labelGroupId, view.getId().toString());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getAppName(), view.getAppName());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getAppNameAr(), view.getAppNameAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getOrganization(), view.getOrganization());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getOrganizationAr(), view.getOrganizationAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getKeyPoint(), view.getKeyPoint());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getKeyPointAr(), view.getKeyPointAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getCheckPoint(), view.getCheckPoint());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getCheckPointAr(), view.getCheckPointAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getKeyPoints(), view.getKeyPoints());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getKeyPointsAr(), view.getKeyPointsAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getCheckPoints(), view.getCheckPoints());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getCheckPointsAr(), view.getCheckPointsAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getKeyResult(), view.getKeyResult());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getKeyResults(),
                                view.getKeyResults());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getKeyResultAr(),
                                view.getKeyResultAr());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getKeyResultsAr(),
                                view.getKeyResultsAr());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getMeasure(),
                                view.getMeasure());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getMeasureAr(),
                                view.getMeasureAr());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getMeasures(),
                                view.getMeasures());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getMeasuresAr(),
                                view.getMeasuresAr());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getBeneficiaryObjective(),
                                view.getBeneficiaryObjective());

                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getBeneficiaryObjectiveAr(),
                                view.getBeneficiaryObjectiveAr());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getTeamObjective(),
                                view.getTeamObjective());

                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getTeamObjectiveAr(),
                                view.getTeamObjectiveAr());

                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getBeneficiaryObjectives(),
                                view.getBeneficiaryObjectives());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getBeneficiaryObjectivesAr(),
                                view.getBeneficiaryObjectivesAr());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getTeamObjectives(),
                                view.getTeamObjectives());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getTeamObjectivesAr(),
                                view.getTeamObjectivesAr());

                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTactic(),
                        view.getTactic());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTacticAr(),
                        view.getTacticAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTactics(),
                        view.getTactics());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getTacticsAr(),
                        view.getTacticsAr());
                labelViewModelsHashMap
                        .put(ConstantsUtil.getInstance().getFunction(), view.getTeam());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getFunctionAr(),
                        view.getTeamAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getFunctions(),
                        view.getTeams());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getFunctionsAr(),
                        view.getTeamsAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getFunctionOwner(), view.getFunctionOwner());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getFunctionOwnerAr(), view.getFunctionOwnerAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getVP(),
                        view.getVp());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getVPAr(),
                        view.getVpAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getCoreValues(),
                        view.getCoreValues());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getCoreValuesAr(), view.getCoreValuesAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getPresident(), view.getPresident());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getPresidentAr(),
                        view.getPresidentAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getIndicator(),
                        view.getIndicator());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getIndicatorAr(),
                        view.getIndicatorAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance().getIndicators(),
                        view.getIndicators());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getIndicatorsAr(), view.getIndicatorsAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getBeneficiary(), view.getBeneficiary());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getBeneficiaryAr(), view.getBeneficiaryAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getBeneficiaries(), view.getBeneficiaries());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getBeneficiariesAr(), view.getBeneficiariesAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getExpectation(), view.getExpectation());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getExpectations(), view.getExpectations());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getExpectationAr(), view.getExpectationAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getExpectationsAr(), view.getExpectationsAr());
                // These tables also hold persona, stakeholder, journey and plain objective keys,
                // which callWebService's tables lack.
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getPersonaAr(), view.getPersonaAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getPersonasAr(), view.getPersonasAr());

                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getStakeholderAr(), view.getStakeholderAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getStakeholdersAr(), view.getStakeholdersAr());

                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getJourneyAr(), view.getJourneyAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getJourneysAr(), view.getJourneysAr());

                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getPersona(), view.getPersona());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getPersonas(), view.getPersonas());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getStakeholder(), view.getStakeholder());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getStakeholders(), view.getStakeholders());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getStakeholder(), view.getStakeholder());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getJourney(), view.getJourney());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getJourneys(), view.getJourneys());

                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getObjective(), view.getObjective());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getObjectiveAr(), view.getObjectiveAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getObjectivesAr(), view.getObjectivesAr());
                labelViewModelsHashMap.put(ConstantsUtil.getInstance()
                        .getObjectives(), view.getObjectives());


                //Hash Map for labels against HashMap of Ids
                labelViewModelsIdsHashMap.put(view.getId(), labelViewModelsHashMap);
            }

            // A raw iterator lets the loops below remove entries while scanning.
            Iterator itr = labelViewModelsIdsHashMap.entrySet().iterator();

            while (itr.hasNext()) {

                Map.Entry<Integer, HashMap<String, String>> entry = (Map.Entry<Integer, HashMap<String, String>>) itr.next();
                // Unboxes the key, so a group matches by numeric value.
                if (entry.getKey() == idHeader) {
                    isLabelGroupFind = true;
                    Iterator itrInner = entry.getValue().entrySet().iterator();
                    while (itrInner.hasNext()) {
                        Map.Entry<String, String> innerEntry = (Map.Entry<String, String>) itrInner.next();

                        // Returns at the first identity match. Entries already passed in this
                        // group have been removed by then.
                        if ((title == innerEntry.getKey())) {
                            label = innerEntry.getValue();
                            return innerEntry.getValue();
                        }
                        // Every key that does not match is removed as the scan passes it. For
                        // example, a match found after three other keys leaves those three
                        // removed. The rebuild at the top of the next call restores them.
                        itrInner.remove();
                    }
                }
                // Groups are removed as they are passed, and so is the matched group when its key
                // is missing, so the map is empty after a full scan.
                itr.remove();
            }

            // Only a group missing from the server data reaches callWebService. A known group with
            // a missing key returns null.
            if (!isLabelGroupFind) {
                isLabelGroupFind = true;
                label = callWebService(idHeader, title);
            }
        } catch (Exception ex) {
        }

        // Null when the key was missing from a known group or when an exception was swallowed.
        return label;
    }

    /**
     * Loads the profile on creation and on every drawer opening and fills the left drawer header.
     * When the user has an organization id above zero, it also checks ESP integration and starts
     * ESPSettingsService with the current token, on every call.
     */
    public void getUserProfileWebApi() {
        Call<User> call;
        call = RestClient.getClient().getProfile(
                getIntent().getExtras().getString("accessToken"));
        APIHelper.enqueueWithRetry(call, 3, new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_left);
                    View headerLayout = navigationView.getHeaderView(0);
                    initializeLeftNavUI(response.body(), headerLayout);

                    // An id of zero or less skips both the ESP check and the service.
                    if (response.body() != null && response.body().getUserOrganization_OrganizationId() > 0) {
                        IsESPIntegrated(response.body().getUserOrganization_OrganizationId());
                        // The service receives the token in its own extras bundle.
                        Intent ispService = new Intent(HomeActivity.this, ESPSettingsService.class);
                        Bundle b = new Bundle();
                        b.putString("accessToken", getIntent().getExtras().getString("accessToken"));
                        ispService.putExtras(b);
                        startService(ispService);
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
            }
        });
    }

    /**
     * Binds the header views and click targets, clears the old picture and, when online, loads the
     * new picture and fills in the name and email. Offline, the picture stays cleared and the text
     * keeps its previous values.
     */
    private void initializeLeftNavUI(final User user, View headerLayout) {
        currentUserImage = (ImageView) headerLayout.findViewById(R.id.current_user_image_view);
        currentUserNameTextView = (CustomTextView) headerLayout.findViewById(R.id.current_user_name_text_view);
        currentUserNameTextView.setTypeface(Typeface.create(
                ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.BOLD));
        currentUserNameEmailLinearLayout = (LinearLayout) headerLayout.findViewById(R.id.current_user_name_email_linear_layout);
        currentUserEmailTextView = (CustomTextView) headerLayout.findViewById(R.id.current_user_email_text_view);
        currentUserEmailTextView.setTypeface(Typeface.create(
                ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));
        currentUserEmailTextView.setOnClickListener(this);
        currentUserNameTextView.setOnClickListener(this);
        currentUserNameEmailLinearLayout.setOnClickListener(this);
        // The old picture is cleared before any load, so a failed load never leaves a stale image.
        if (currentUserImage.getDrawable() != null) {
            currentUserImage.setImageDrawable(null);
        }

        // Offline, the header text and picture are left as they are.
        if (NetworkReceiver.getInstance().isOnline()) {
            if (user != null) {
                // The picture URL must not be null, since isEmpty is called on it directly. An
                // empty URL goes straight to the initials avatar.
                if (!user.getUserProfilePictureUrl().isEmpty()) {
                    // Picasso's OFFLINE network policy serves the picture from cache only, at the
                    // 45sdp size. A cache miss ends in onError, which tries the network.
                    Picasso.with(this).load(user
                            .getUserProfilePictureUrl())
                            .transform(new CircleTransform()).networkPolicy(NetworkPolicy.OFFLINE)
                            .resize(
                                    currentUserImage
                                            .getContext()
                                            .getResources()
                                            .getDimensionPixelSize(
                                                    com.intuit.sdp.R.dimen._45sdp),
                                    currentUserImage
                                            .getContext()
                                            .getResources()
                                            .getDimensionPixelSize(
                                                    com.intuit.sdp.R.dimen._45sdp))
                            .into(currentUserImage, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {
                                    // The second attempt uses the normal network policy. If it
                                    // also fails, the initials avatar is shown.
                                    Picasso.with(HomeActivity.this).load(user
                                            .getUserProfilePictureUrl())
                                            .transform(new CircleTransform())
                                            .resize(
                                                    currentUserImage
                                                            .getContext()
                                                            .getResources()
                                                            .getDimensionPixelSize(
                                                                    com.intuit.sdp.R.dimen._45sdp),
                                                    currentUserImage
                                                            .getContext()
                                                            .getResources()
                                                            .getDimensionPixelSize(
                                                                    com.intuit.sdp.R.dimen._45sdp))
                                            .into(currentUserImage, new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {

                                                    // Both loads failed, so the avatar drawable and the
                                                    // colored background take their place.
                                                    showAvatarBackground(user);
                                                }
                                            });
                                }
                            });
                } else {
                    showAvatarBackground(user);
                }
                // Both name parts must be present. Otherwise a placeholder string resource is
                // shown.
                if (user.getUserFirstName() != null
                        && user.getUserLastName() != null) {
                    currentUserNameTextView.setText(String.format("%s %s", user.getUserFirstName(), user.getUserLastName()));
                } else {
                    currentUserNameTextView.setText(R.string.user_name);
                }
                if (user.getUserEmailAddress() != null) {
                    currentUserEmailTextView.setText(user.getUserEmailAddress());
                } else {
                    currentUserEmailTextView.setText(R.string.not_available);
                }

            }
        }
    }

    /**
     * Shows the generic avatar over a background colored from the user's initials. It does nothing
     * unless both name parts are present.
     */
    private void showAvatarBackground(User user) {
        if (user.getUserLastName() != null
                && user.getUserFirstName() != null) {
            currentUserImage.setImageDrawable(getResources()
                    .getDrawable(R.drawable.ic_avatar));
            // The cast needs the image view's background to be a GradientDrawable, such as a shape
            // drawable. Any other background throws ClassCastException.
            GradientDrawable bgShape = (GradientDrawable) currentUserImage
                    .getBackground();
            bgShape.setColor(CustomColorGenerator.MATERIAL
                    .getColor(StringCustomFunctions.getInstance()
                            .getInitials(
                                    user
                                            .getUserFirstName()
                                            + " "
                                            + user
                                            .getUserLastName())));
        }
    }

    /**
     * setTheme affects only views inflated after the call.
     */
    public void setThemeForActivity(int theme) {
        setTheme(theme);
    }


    /**
     * Requests one page of 10 notifications and records a View Notifications event on each
     * response. The first page creates the adapter and later pages are appended to it. An empty
     * first page or an error shows the empty view. An empty later page changes nothing.
     */
    private void getNotificationsWebApi(int pageIndex) {
        Call<ArrayList<Notification>> call;
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.setPageIndex(pageIndex);
        // The page size here is 10.
        notificationModel.setPageSize(10);
        call = RestClient.getClient().getNotifications(
                this.getIntent().getExtras().getString("accessToken"), notificationModel);
        APIHelper.enqueueWithRetry(call, 3, new Callback<ArrayList<Notification>>() {
            @Override
            public void onResponse(Call<ArrayList<Notification>> call, Response<ArrayList<Notification>> response) {
                // The event is recorded for every response, including errors and later pages.
                getMixPanelAPI().track("View Notifications", null);
                pbLoadMore.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    // Example: page 1 returns 10 items and builds the adapter, and page 2 returns
                    // 4, giving 14 rows. An empty page 3 then leaves the 14 rows as they are.
                    if (response.body().size() != 0) {
                        noNotificationsView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);

                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                        // The chart's unread badge is hidden once notifications have been shown.
                        if (fragment instanceof OrganizationChartFragment) {
                            ((OrganizationChartFragment) fragment).notificationsCountTextView.setVisibility(View.GONE);
                        }

                        // A null adapter marks the first page, either after the drawer reset it or
                        // on the first load.
                        if (allNotificationsAdapter == null) {
                            notifications = response.body();
                            initializeAdapter();
                        } else {
                            // Later pages are added to the same list the adapter holds, and the
                            // adapter is then notified.
                            notifications.addAll(response.body());
                            allNotificationsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty response after earlier pages leaves the list as it was.
                        if (allNotificationsAdapter == null) {
                            noNotificationsView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A server error hides the list and shows the empty view, even when earlier
                    // pages were shown.
                    noNotificationsView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Notification>> call, Throwable t) {
                noNotificationsView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the list, builds the adapter over the notifications field and attaches a fresh
     * endless-scroll listener that asks for later pages.
     */
    private void initializeAdapter() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // The adapter receives the drawer as well as the notifications list.
        allNotificationsAdapter = new AllNotificationsAdapter(drawer, notifications);
        recyclerView.setAdapter(allNotificationsAdapter);

        // The page numbers passed to onLoadMore come from EndlessRecyclerViewScrollListener, which
        // is bound to llm and continues after page 1, the page the drawer has loaded.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(llm, 1) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                pbLoadMore.setVisibility(View.VISIBLE);
                getNotificationsWebApi(page);
            }

            @Override
            public int getFooterViewType(int defaultNoFooterViewType) {
                return defaultNoFooterViewType;
            }
        };
        // Removing the old listener keeps only one pager active after the drawer reloads.
        if (notificationsScrollListener != null) {
            recyclerView.removeOnScrollListener(notificationsScrollListener);
        }
        notificationsScrollListener = scrollListener;
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void updateAdapter(ArrayList<Notification> notificationsList) {
        allNotificationsAdapter.clear();
        allNotificationsAdapter.addAll(notificationsList);
    }

    /**
     * In right-to-left layouts, returns the bitmap resource rotated 180 degrees as a new drawable;
     * otherwise returns the resource unchanged. The resource must be a bitmap, because the cast to
     * BitmapDrawable runs first on every path.
     */
    public Drawable getDrawableCustom(int id) {

        // A vector or shape resource throws ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // Rotating bitmap
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                // Filtering smooths the rotated copy. The original bitmap is left unchanged.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return new BitmapDrawable(getResources(), bitmap);
            } else {
                return getResources().getDrawable(id);
            }
        } else {
            return getResources().getDrawable(id);
        }
    }

    /**
     * Makes a new analytics id from 32 random bytes. Base64 without padding or line breaks turns
     * 32 bytes into 43 characters: ten 3-byte groups give 40, and the last 2 bytes give 3.
     */
    private String generateDistinctId() {
        Random rand = new Random();
        byte[] bytes = new byte[32];
        rand.nextBytes(bytes);
        // NO_WRAP keeps the id on one line, and NO_PADDING drops the trailing equals sign.
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private String getTrackingDistinctId() {
        // Reuse the stored Mixpanel id, creating one on first use
        String distinctId = garnoRixSharedPreferencesManager.getMixPanelId();
        if (distinctId == null) {
            distinctId = generateDistinctId();
            garnoRixSharedPreferencesManager.setMixPanelId(distinctId);
        }
        return distinctId;
    }

    /**
     * Clears the foreground flag that isInForeground reports.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsInForegroundMode = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The receiver field is never null, so the registration made in onCreate is always undone
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityReceiver != null) {
            unregisterReceiver(activityReceiver);
        }
    }

    /**
     * Fetches the server's version with no access token and without the retry helper. Any
     * difference from the installed versionName, older or newer, shows the update dialog. For
     * example, server 2.1 against installed 2.2 still prompts.
     */
    private void getAppVersionWebApi() {
        Call<AppVersion> call;
        call = RestClient.getClient().getApplicationVersion();
        // Plain enqueue, so a failure is dropped without a retry.
        call.enqueue(new Callback<AppVersion>() {
            @Override
            public void onResponse(Call<AppVersion> call, Response<AppVersion> response) {

                if (response.isSuccessful()) {

                    serverAppVersion = response.body().getVersion();
                    // deviceVersion holds the server's version, the same value as
                    // serverAppVersion.
                    String deviceVersion = response.body().getVersion();
                    // If getAppVersionName returns an empty string, any non-null server version
                    // differs from it and triggers the prompt.
                    if (deviceVersion != null && !deviceVersion.equals(getAppVersionName())) {
                        showUpdateApplication();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppVersion> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the installed versionName along with the current token. The response is not acted on.
     */
    private void setAppVersionWebApi() {
        Call<AppVersion> call;
        call = RestClient.getClient().setApplicationVersion(
                this.getIntent().getExtras().getString("accessToken"), getAppVersionName());
        call.enqueue(new Callback<AppVersion>() {
            @Override
            public void onResponse(Call<AppVersion> call, Response<AppVersion> response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<AppVersion> call, Throwable t) {
            }
        });
    }

    /**
     * Offers an update. The button opens the store's market scheme and falls back to the web store
     * page when no app handles that scheme.
     */
    private void showUpdateApplication() {
        AlertDialogUtil.getInstance().showMessageGoogleStore(this, "Important",
                getString(R.string.new_app_version),
                getString(R.string.update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // ActivityNotFoundException means no installed app handles the market
                            // scheme, so the browser page is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garnorix.engpro")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garnorix.engpro")));
                        }
                    }
                }, null, null);

    }

    /**
     * Returns the installed versionName, or an empty string when the package lookup fails.
     */
    private String getAppVersionName() {
        String versionCode = "";
        try {
            PackageInfo pinfo = this.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pinfo.versionName;

            Log.v("Version", " " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Despite the variable's name, this is versionName, not versionCode.
        return versionCode;
    }

    /**
     * Static, so code without an instance can ask whether this screen is in the foreground.
     */
    public static boolean isInForeground() {
        return mIsInForegroundMode;
    }

    /**
     * Sends the sprint only when the container shows the key points list; otherwise the request is
     * dropped.
     */
    @Override
    public void reOpenSprint(ReOpenSprint sprint) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
        if (fragment instanceof AllKeyPointsFragment) {
            ((AllKeyPointsFragment) fragment).doAction(sprint);
        }
    }

    /**
     * A null file is ignored. The recording goes to the attachment form registered under the tag
     * AddForm.
     */
    @Override
    public void OnVoiceRecording(File recordingFile) {
        if (recordingFile != null) {
            AddAttachementFormFragment attachementFormFragment = (AddAttachementFormFragment) getSupportFragmentManager().findFragmentByTag("AddForm");
            if (attachementFormFragment != null)
                attachementFormFragment.VoiceRecorded(recordingFile);
        }
    }

    /**
     * Sends the chosen project type to an open add-team form.
     */
    @Override
    public void onUIUpdate(ProjectTypesDAO projectTypesDAO) {
        AddTeamFragment addTeamFragment = (AddTeamFragment) getSupportFragmentManager().findFragmentByTag("AddTeam");
        if (addTeamFragment != null) {
            addTeamFragment.mResultSecltion(projectTypesDAO);

        }

    }

    @Override
    public void onUIUpdate(CompletionDocumentDAO resourcePool) {

    }

    @Override
    public void onUIUpdate(CompletionDocumentTasksDAO resourcePool) {

    }

    /**
     * Sends the chosen user story to each of the three forms that is open.
     */
    @Override
    public void onUIUpdate(UserStoriesDAO userStories) {
        AddTaskForAllFragment addTaskFragment = (AddTaskForAllFragment) getSupportFragmentManager().findFragmentByTag("AddTask");

        if (addTaskFragment != null)
            addTaskFragment.SetUS(userStories, false);

        EditIndicatorFragment editIndicatorFragment = (EditIndicatorFragment) getSupportFragmentManager().findFragmentByTag("EditIndicator");

        if (editIndicatorFragment != null)
            editIndicatorFragment.SetUS(userStories);

        AddUsMeasureTaskFragment addUsMeasureTaskFragment = (AddUsMeasureTaskFragment)
                getSupportFragmentManager().findFragmentByTag("AddKeyResultUsMeasure");
        if (addUsMeasureTaskFragment != null)
            addUsMeasureTaskFragment.SetUS(userStories);
    }

    /**
     * The chosen checkpoint reaches the forms as a utilization through SetUtilization.
     */
    @Override
    public void onUIUpdate(CheckPoint selectedChecKPoint) {
        AddTaskForAllFragment addTaskFragment = (AddTaskForAllFragment) getSupportFragmentManager().findFragmentByTag("AddTask");

        if (addTaskFragment != null)
            addTaskFragment.SetUtilization(selectedChecKPoint, false);

        EditIndicatorFragment editIndicatorFragment = (EditIndicatorFragment) getSupportFragmentManager().findFragmentByTag("EditIndicator");

        if (editIndicatorFragment != null) {
            editIndicatorFragment.SetUtilization(selectedChecKPoint);
        }

    }

    @Override
    public void onUIUpdate(RollupModel rollupModel, String whichAdapterClicked, String UpdatedResourceType) {

    }

    /**
     * The chosen tactic reaches the forms through SetResoruce.
     */
    @Override
    public void onUIUpdate(Tactic tactic) {
        AddTaskForAllFragment addTaskFragment = (AddTaskForAllFragment) getSupportFragmentManager().findFragmentByTag("AddTask");

        if (addTaskFragment != null)
            addTaskFragment.SetResoruce(tactic, false);

        EditIndicatorFragment editIndicatorFragment = (EditIndicatorFragment) getSupportFragmentManager().findFragmentByTag("EditIndicator");

        if (editIndicatorFragment != null) {
            editIndicatorFragment.SetResoruce(tactic);
        }
    }

    /**
     * The change-set detail result goes to the change request list registered under AllChangeSet,
     * if it is open.
     */
    @Override
    public void mResultSecltion(ProjectChangeSetDAO changeSetDAO, String action) {
        ProjectAllInOneChangeRequestFragment changeRequestFragment = (ProjectAllInOneChangeRequestFragment)
                getSupportFragmentManager().findFragmentByTag("AllChangeSet");
        if (changeRequestFragment != null) {
            changeRequestFragment.ActionRequired(changeSetDAO, action);
        }

    }

    @Override
    public void mResultSecltion(ProjectIssuesDAO projectIssuesDAO, String actione) {
        ProjectAllInOneIssuesFragment issuesFragment = (ProjectAllInOneIssuesFragment)
                getSupportFragmentManager().findFragmentByTag("AllIssues");
        if (issuesFragment != null) {
            issuesFragment.ActionRequired(projectIssuesDAO, actione);
        }

    }

    @Override
    public void mResultSecltion(ProjectRiskDAO projectRiskDAO, String action) {
        ProjectAllInOneRiskFragment riskFragment = (ProjectAllInOneRiskFragment)
                getSupportFragmentManager().findFragmentByTag("AllRisks");
        if (riskFragment != null) {
            riskFragment.ActionRequired(projectRiskDAO, action);
        }

    }

    /**
     * Sends a multi-selection according to action. category_filter goes to every open list
     * fragment. select_risk_add_risk goes to the risk form. select_risk_add_issue goes to both the
     * issue form and the change-set form. Any other action reaches no fragment.
     */
    @Override
    public void mResultMultipleSecltion(List<GeneralListDAO> generalListDAO, String action) {
        // Null and empty actions become an empty string, so the equals calls below cannot throw.
        if (action == null || action.length() == 0) {
            action = "";
        }
        ProjectAllInOneChangeRequestFragment changeRequestFragment = (ProjectAllInOneChangeRequestFragment)
                getSupportFragmentManager().findFragmentByTag("AllChangeSet");
        if (changeRequestFragment != null) {
            if (action.equals("category_filter"))
                changeRequestFragment.LoadCategorFilter(generalListDAO);
        }
        ProjectAllInOneIssuesFragment issuesFragment = (ProjectAllInOneIssuesFragment)
                getSupportFragmentManager().findFragmentByTag("AllIssues");
        if (issuesFragment != null) {
            if (action.equals("category_filter"))
                issuesFragment.LoadCategorFilter(generalListDAO);
        }

        ProjectAllInOneRiskFragment riskFragment = (ProjectAllInOneRiskFragment)
                getSupportFragmentManager().findFragmentByTag("AllRisks");
        if (riskFragment != null) {
            if (action.equals("category_filter"))
                riskFragment.LoadCategorFilter(generalListDAO);

        }

        AddEditProjectRiskFragment addEditProjectRiskFragment = (AddEditProjectRiskFragment)
                getSupportFragmentManager().findFragmentByTag("AddEditProjectRisk");

        // The risk form reacts only to its own action string.
        if (addEditProjectRiskFragment != null && action.equals("select_risk_add_risk"))
            addEditProjectRiskFragment.LoadCategorSelection(generalListDAO);


        AddEditProjectIssueFragment addEditProjectIssueFragment = (AddEditProjectIssueFragment)
                getSupportFragmentManager().findFragmentByTag("AddEditProjectIssue");

        if (addEditProjectIssueFragment != null && action.equals("select_risk_add_issue"))
            addEditProjectIssueFragment.LoadCategorSelection(generalListDAO);


        AddEditProjectChangeSetFragment addEditProjectChangeSetFragment = (AddEditProjectChangeSetFragment)
                getSupportFragmentManager().findFragmentByTag("AddEditProjectChange");

        // The change-set form listens for the issue action string, so that one action updates both
        // forms when both are open.
        if (addEditProjectChangeSetFragment != null && action.equals("select_risk_add_issue"))
            addEditProjectChangeSetFragment.LoadCategorSelection(generalListDAO);

    }

    @Override
    public void mResultSecltion(GeneralListDAO generalListDAO, String action) {

    }
}
