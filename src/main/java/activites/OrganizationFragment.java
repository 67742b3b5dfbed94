/*
 * Shows one organization's summary screen. A Retrofit call fetches the organization and its
 * president. The screen then shows a header, the beneficiary, core value and expectation counts, a
 * coloured score bar and the president's avatar, and it wires taps to the beneficiaries,
 * expectations, details and edit screens. onCreateView inflates the layout and, when attached,
 * starts the fetch. The response callback stores the shared organization and president fields,
 * sets the permission flags, runs initializeUI, sets up the host toolbar, resolves labels and
 * builds the floating action menu. The toolbar, overlay and floating menu belong to HomeActivity,
 * so onDestroyView hides and releases them.
 */
package activites;

import activites.beneficiary.AddBeneficiaryFragment;
import activites.beneficiary.AllBeneficiariesFragment;
import activites.expectation.AddExpectationFragment;
import activites.expectation.AllExpectationsFragment;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import animations.FloatingActionButtonLinear;
import animations.FloatingActionsMenuLinear;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.GetOrganizationalDetailsModel;
import pojo.Organization;
import pojo.President;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Response;

import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * Besides being the screen, the fragment is the click listener for the count panels, and onClick
 * dispatches on the tapped view's id. Every cast of getActivity() to HomeActivity assumes this
 * fragment is only hosted by that activity; another host would throw ClassCastException.
 */
public class OrganizationFragment extends Fragment implements View.OnClickListener {

    /**
     * Public, like organizationScore and lineProgress, and assigned only inside initializeUI.
     * Until the details response arrives these view fields are null.
     */
    public ImageView presidentImageView;
    TextView beneficiariesCountTextView;
    TextView expectationsCountTextView;
    TextView coreValuesCountTextView;
    RelativeLayout beneficiariesRelativeLayout;
    LinearLayout expectationsLinearLayout;
    LinearLayout coevalsLinearLayout;
    /**
     * Replaced by the details response in getOrganizationDetailsWebApi and null before then. Click
     * handlers, label lookups and the edit and details screens all read this same instance, and
     * setPresident mutates it before it is handed on.
     */
    Organization organization;
    /**
     * The floating actions menu lives in the activity layout, not in this fragment's view.
     * addFloatingActionMenu looks it up, and onDestroyView hides it and sets it back to null.
     * Every other use checks it for null first.
     */
    FloatingActionsMenuLinear fab_linear;
    /**
     * Created once per onCreateView and reused by addExpectationsView. Repeated taps write into
     * the same Bundle, so later values overwrite earlier keys instead of starting from an empty
     * set.
     */
    Bundle argsToBesSent;
    TextView organizationPositionTextView;
    /**
     * Holds the inflated layout so onCreateView can return it; onDestroyView clears it.
     */
    View view = null;
    /**
     * The dimming overlay belongs to the activity. The floating menu fades it in on expand and
     * hides it on collapse, and onDestroyView sets it to GONE.
     */
    View overlayView;
    /**
     * The same view as view. It is passed into the fetch so the response callback can look up the
     * header, name, score and avatar views inside it.
     */
    View parentView;
    TextView expectationsCountLabelTextView;
    TextView coreValuesCountLabelTextView;
    TextView beneficiariesCountLabelTextView;
    public TextView organizationScore;
    LinearLayout progressBarBackground;
    public TextView lineProgress;
    /**
     * Comes from the same response as organization. The details button checks it for null.
     * initializeUI, however, dereferences it whenever the device reports online, so that method
     * must only run after a successful response.
     */
    President president;
    Snackbar snackbar;
    /**
     * Header title, filled with the organization name or the " - " placeholder.
     */
    private CustomTextView headertitle;
    FloatingActionButtonLinear beneficiaryView;
    FloatingActionButtonLinear coreValuesView;
    NavigationView navigationView;
    FloatingActionButtonLinear expectationView;
    /**
     * The three permission flags below are only ever set to true, from allowed action IDs in
     * checkChildAllowedActions. Nothing in this class sets them back to false, so a permission
     * seen once stays granted for the life of this instance.
     */
    private boolean canAddOrganizationExpectation = false;
    private boolean canAddOrganizationBeneficiary = false;
    private boolean canReadOrganization = false;
    /**
     * Set to true only when the popup's edit item finds action ID 2. It is boxed, unlike the other
     * flags, but it is only read in an if test and starts as false, so unboxing never meets a null
     * here.
     */
    private Boolean canEditOrganization = false;
    /**
     * Rebuilt in addFloatingActionMenu from the three plural labels. It is used only to find the
     * longest one, whose length sets the floating menu's side margin.
     */
    private ArrayList<String> longestStringArrayList = new ArrayList<>();
    /**
     * The label strings below are resolved for the organization's label group once the response
     * arrives, choosing the Ar-suffixed keys in right-to-left layouts. They stay null if
     * resolution throws or the request fails.
     */
    String PresidentLabel;
    String VP;
    String beneficiaryLabel;
    String coreValuesLabel;
    String expectationsLabel;
    String beneficiariesLabel;
    String organizationLabel;
    /**
     * Parsed from the label-group lookup in the response callback and passed to
     * AddBeneficiaryFragment under the key "id". It stays 0 if parsing throws.
     */
    int labelGroupId;

    /**
     * Opens the organization context menu anchored on whichever view was tapped. The edit
     * permission check then happens in showPopup.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showPopup(v);

        }
    };
    /**
     * AddToolBar attaches this to the toolbar's hierarchy button. organization and president go in
     * with putSerializable, while the edit and details screens put organization with
     * putParcelable. Because both compile, Organization implements both interfaces.
     */
    View.OnClickListener listenerFunctionHierarchy = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundleParent = new Bundle();
            bundleParent.putSerializable("organization", organization);
            bundleParent.putSerializable("president", president);
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllFunctionParentsFragment(), bundleParent);
        }
    };

    public OrganizationFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments. The fragment loads everything it shows from the network when its view is
     * created.
     */
    public static OrganizationFragment newInstance() {
        return new OrganizationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view unless the static HomeActivity.isBeneficiaryDeleted flag is set. In that
     * case the flag is cleared and null is returned, so this pass creates no layout and none of
     * the view fields are assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(!HomeActivity.isBeneficiaryDeleted) {
            view = inflater.inflate(R.layout.fragment_organization, container, false);
            // parentView keeps the inflated root so the async response can find views in it after
            // this method has returned.
            parentView = view;
            // getActivity() is only usable while the fragment is added, so the activity-owned
            // views and the fetch are guarded.
            if (isAdded()) {
                overlayView = getActivity().findViewById(R.id.overlay);
                headertitle = (CustomTextView) view.findViewById(R.id.header_title);
                headertitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));
                // Any soft keyboard left open by the previous screen is closed when this screen
                // builds.
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view_left);
                // The fetch starts here, before the count and label text views are looked up
                // further down. initializeUI and the label code read those fields, so the response
                // callback must arrive after this method has returned.
                addOrganizationDetails(parentView);
            }

            ((ImageButton) view.findViewById(R.id.ib_organization_detail)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Does nothing until the response has set president. It then builds the full
                    // name as "<first> <last>" (first A and last B give "A B") and attaches the
                    // president to the organization before handing both on.
                    if (isAdded() && president != null) {
                        Bundle argsToBesSent = new Bundle();
                        president.setFullName(String.format("%s %s", president.getUserFirstName(), president.getUserLastName()));
                        organization.setPresident(president);
                        argsToBesSent.putParcelable("organization", organization);
                        argsToBesSent.putString(ConstantsUtil.getInstance().KEY_ORGANIZATION_LABEL, organizationLabel);
                        argsToBesSent.putString("PresidentLabel", PresidentLabel);
                        FragmentManager fragManager = ((HomeActivity) getActivity()).getSupportFragmentManager();
                        Fragment organizationDetailsFragment = OrganizationDetailsFragment.newInstance();
                        // RollUpTypeListFragment.rollupModels is shared static state. It is
                        // cleared on each path here that opens the details, edit or
                        // add-beneficiary screen.
                        RollUpTypeListFragment.rollupModels = null;
                        organizationDetailsFragment.setArguments(argsToBesSent);
                        // The custom enter, exit and pop animations run on replace and on back.
                        // addToBackStack(null) lets Back return to this screen.
                        fragManager.beginTransaction()
                                .setCustomAnimations(R.anim.enter,
                                        R.anim.exit,
                                        R.anim.pop_enter,
                                        R.anim.pop_exit)
                                .replace(R.id.frameLayoutFragmentContainer, organizationDetailsFragment)
                                .addToBackStack(null)
                                .commit();
                    }
                }
            });
            // These three panels are the tap targets for the count sections and are registered
            // with this fragment below.
            beneficiariesRelativeLayout = (RelativeLayout) view.findViewById(R.id.beneficiaries_relative_layout);
            coevalsLinearLayout = (LinearLayout) view.findViewById(R.id.core_values_linear_layout);
            expectationsLinearLayout = (LinearLayout) view.findViewById(R.id.expectations_linear_layout);
            expectationsCountTextView = (TextView) view.findViewById(R.id.expectations_count_text_view);
            // Each count and label text view gets the light sans-serif family from ConstantsUtil.
            // Count values and labels are filled later, from the response.
            expectationsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            coreValuesCountTextView = (TextView) view.findViewById(R.id.core_values_count_text_view);
            coreValuesCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            beneficiariesCountTextView = (TextView) view.findViewById(R.id.beneficiaries_count_text_view);
            beneficiariesCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            expectationsCountLabelTextView = (TextView) view.findViewById(R.id.expectations_count_label_text_view);
            expectationsCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            coreValuesCountLabelTextView = (TextView) view.findViewById(R.id.core_values_count_label_text_view);
            coreValuesCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            beneficiariesCountLabelTextView = (TextView) view.findViewById(R.id.beneficiaries_count_label_text_view);
            beneficiariesCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            // The three floating buttons are children of the activity's floating menu, so they are
            // found through getActivity(), not through view.
            if (isAdded()) {
                beneficiaryView = (FloatingActionButtonLinear) getActivity().findViewById(R.id.fab_organization_beneficiary);
                coreValuesView = (FloatingActionButtonLinear) getActivity().findViewById(R.id.fab_organization_core_values);
                expectationView = (FloatingActionButtonLinear) getActivity().findViewById(R.id.fab_organization_expectation);
            }
            // All three panels share onClick. Its switch has cases only for the beneficiaries and
            // expectations panels, so a tap on the core values panel falls to default and does
            // nothing.
            beneficiariesRelativeLayout.setOnClickListener(this);
            coevalsLinearLayout.setOnClickListener(this);
            expectationsLinearLayout.setOnClickListener(this);
            argsToBesSent = new Bundle();

        }else {
            // The flag is consumed once: clearing it means the next creation of this fragment
            // builds its layout normally.
            HomeActivity.isBeneficiaryDeleted = false;
            return null;
        }
        return view;
    }

    /**
     * When online, it shows the activity's progress dialog and starts the fetch; the callbacks
     * hide the dialog again. When offline, it shows the network dialog and still sets up the
     * toolbar so the back navigation works.
     */
    private void addOrganizationDetails(View view) {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }
            getOrganizationDetailsWebApi(view);
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            AddToolBar();
        }
    }

    /**
     * Sets up the shared toolbar for this screen. The left drawer is unlocked, the right drawer is
     * locked closed, the centre text and overflow are hidden, and the hierarchy button is shown.
     * The back icon runs onBackButtonPressed. It is called on each way the load can end: offline,
     * success, an unsuccessful response and failure.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START); // left
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END); // right
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setOnClickListener(listenerFunctionHierarchy);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Inflates the organization context menu and applies the activity's menu font to each item
     * before showing it.
     */
    public void showPopup(View v) {
        if (isAdded()) {
            PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.TOP);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.organization_details_context_menu, popup.getMenu());

            Menu mainMenuItem = popup.getMenu();
            for (int i = 0; i < mainMenuItem.size(); i++) {
                MenuItem mi = mainMenuItem.getItem(i);
                if (isAdded()) {
                    ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
                }
            }
            popup.show();
            // Only the edit item is handled, and it returns true to consume the click; any other
            // item returns false.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.edit_beneficiary:

                            // Scans the allowed actions on each tap. Once action ID 2 is found the
                            // flag stays true, so later taps skip straight to the edit screen.
                            for (AllowedAction allowedAction : organization.getAllowedActions()) {
                                // action 2: edit organization
                                if (allowedAction.getActionID() == 2) {
                                    canEditOrganization = true;
                                }
                            }
                            if (canEditOrganization) {
                                openEditOrganizationView();
                            } else {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                }
                            }
                            return true;
                    }

                    return false;
                }
            });
        }
    }
    /**
     * Back works in two steps. If the floating menu is expanded, the first press only collapses
     * it. Otherwise the menu is hidden, the back stack is popped, and the toolbar's navigation
     * icon is cleared before HomeActivity restores its drawer toggle.
     */
    public void onBackButtonPressed() {
        if (fab_linear != null && fab_linear.isExpanded()) {
            fab_linear.collapseFunction();
        } else {
            if (fab_linear != null) {
                if (fab_linear.getVisibility() == View.VISIBLE) {
                    fab_linear.setVisibility(View.GONE);
                }
            }
            if (isAdded()) {
                getActivity().getSupportFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);
                ((HomeActivity) getActivity()).SetUpToolbarToggle();
            }
        }
    }

    /**
     * Builds the floating action menu after the labels are resolved, because its right margin
     * depends on the longest plural label. Core values gets no button, and the other two open the
     * add screens.
     */
    private void addFloatingActionMenu() {
        longestStringArrayList = new ArrayList<>();
        longestStringArrayList.add(expectationsLabel);
        longestStringArrayList.add(coreValuesLabel);
        longestStringArrayList.add(beneficiariesLabel);
        // Returns the longest of the expectations, core values and beneficiaries labels. Only its
        // length is used below.
        String longestString = StringCustomFunctions.getInstance().getLongestString(longestStringArrayList);
        coreValuesView.setVisibility(View.GONE);
        beneficiaryView.setOnClickListener(addNewBeneficiaryListener);
        expectationView.setOnClickListener(addNewExpectationListener);
        fab_linear = (FloatingActionsMenuLinear) getActivity().findViewById(R.id.fab_linear_organization);
        // The right margin is the label length times 5.5 in dp. For a 12-character label that is
        // 66 dp, and at density 2.0 applyDimension gives 132 px after rounding. In a right-to-left
        // layout the value is negated to -66 dp, that is -132 px.
        float factorRatio = 5.5f;
        // Layout direction is read only on API 17 (JELLY_BEAN_MR1) and above; older devices always
        // use the positive margin.
        float right = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -longestString.length() * factorRatio : longestString.length() * factorRatio) :
                longestString.length() * factorRatio;
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab_linear.getLayoutParams();
        // Only the right and bottom margins are set. The bottom margin is a fixed 16 dp, which is
        // 32 px at density 2.0.
        params.setMargins(0, 0, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, getActivity().getResources().getDisplayMetrics())),
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getActivity().getResources().getDisplayMetrics())));
        fab_linear.setLayoutParams(params);
        fab_linear.setVisibility(View.VISIBLE);
        // The menu is reused from the activity and may still be expanded from an earlier screen,
        // so it is collapsed before being shown here.
        if (fab_linear.isExpanded()) {
            // Collapse the Function by Default
            fab_linear.collapseFunction();
        }

        // Expand and collapse both close an open left drawer so the two never overlap. Only the
        // overlay's behaviour differs between them.
        fab_linear.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenuLinear.OnFloatingActionsMenuUpdateListener() {

            @Override
            public void onMenuExpanded() {
                if (isAdded() && ((HomeActivity) getActivity()).drawer.isDrawerOpen(Gravity.START)) {
                    ((HomeActivity) getActivity()).drawer.closeDrawer(Gravity.START);
                }
                if (overlayView != null) {
                    overlayView.setVisibility(View.VISIBLE);
                    // The overlay fades from fully transparent to 0.75 alpha over 300 ms.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(overlayView, "alpha", 0.0f, Float.parseFloat("0.75"));
                    anim.setDuration(300);
                    anim.start();
                    overlayView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // A touch anywhere on the overlay collapses the menu. Returning true
                            // consumes the touch, so views under the overlay do not receive it.
                            fab_linear.collapseFunction();
                            return true;
                        }
                    });

                }
            }

            @Override
            public void onMenuCollapsed() {
                if (isAdded() && ((HomeActivity) getActivity()).drawer.isDrawerOpen(Gravity.START)) {
                    ((HomeActivity) getActivity()).drawer.closeDrawer(Gravity.START);
                }
                if (overlayView != null) {
                    // The overlay is made INVISIBLE rather than GONE and its touch listener is
                    // removed, so an invisible overlay does not trigger another collapse.
                    overlayView.setVisibility(View.INVISIBLE);
                    overlayView.setOnTouchListener(null);
                }

            }
        });

    }

    /**
     * Fills the header from the fields set by the response: counts, president avatar, name and
     * country, score bar and title. The count text views it animates are assigned in onCreateView.
     */
    private void initializeUI(View view) {
        if (isAdded()) {
            TextView nameTextView = (TextView) view.findViewById(R.id.name_text_view);
            organizationPositionTextView = (TextView) view.findViewById(R.id.position_text_view);
            CustomTextView countryTextView = (CustomTextView) view.findViewById(R.id.country_text_view);
            presidentImageView = (ImageView) view.findViewById(R.id.image_view);
            organizationScore = (TextView) view.findViewById(R.id.score_text_view);
            progressBarBackground = (LinearLayout) view.findViewById(R.id.line_progress_background);
            lineProgress = (TextView) view.findViewById(R.id.lineProgress);
            if (organization != null) {

                // A count of -1 leaves its text view untouched. Any other value drops in over 1500
                // ms and is formatted with %d in the configuration locale, so locales with their
                // own digit set show those digits.
                if (organization.getBeneficiaryCount() != -1) {
                    YoYo.with(Techniques.DropOut)
                            .duration(1500)
                            .playOn(beneficiariesCountTextView);
                    beneficiariesCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", organization.getBeneficiaryCount()));
                }

                if (organization.getCoreValuesCount() != -1) {
                    YoYo.with(Techniques.DropOut)
                            .duration(1500)
                            .playOn(coreValuesCountTextView);
                    coreValuesCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", organization.getCoreValuesCount()));
                }
                if (organization.getExpectationCount() != -1) {
                    YoYo.with(Techniques.DropOut)
                            .duration(1500)
                            .playOn(expectationsCountTextView);
                    expectationsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", organization.getExpectationCount()));
                }
            }

            // The avatar, name, country and score sections are only filled when the device reports
            // online. Otherwise a toast is shown and those views keep their layout defaults.
            if (NetworkReceiver.getInstance().isOnline()) {
                // With a picture URL, Picasso first tries its local cache only, through
                // NetworkPolicy.OFFLINE. If that fails it loads normally, and if that also fails
                // it falls back to the coloured initials background. An empty URL goes straight to
                // that fallback.
                if (!president.getUserProfilePictureUrl().isEmpty()) {
                    GradientDrawable shape = (GradientDrawable) presidentImageView.getBackground();
                    // The background is cleared to transparent first, so only the circular picture
                    // shows once it loads.
                    shape.setColor(Color.TRANSPARENT);
                    // Both sides are resized to the _60sdp dimension and cropped by
                    // CircleTransform; the network retry below uses the same size and transform.
                    Picasso.with(presidentImageView.getContext()).load(president.getUserProfilePictureUrl()).networkPolicy(NetworkPolicy.OFFLINE)
                            .resize(presidentImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp), presidentImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp))
                            .transform(new CircleTransform()).into(presidentImageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(presidentImageView.getContext()).load(president.getUserProfilePictureUrl())
                                    .resize(presidentImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp), presidentImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp))
                                    .transform(new CircleTransform()).into(presidentImageView, new Callback() {
                                @Override
                                public void onSuccess() {


                                }

                                @Override
                                public void onError() {
                                    showAvatarBackground(presidentImageView, president);
                                }
                            });
                        }
                    });
                } else {
                    showAvatarBackground(presidentImageView, president);
                }
                // Sets the President constant as the position text. The response callback
                // overwrites it afterwards with the label-group text, unless label resolution
                // throws.
                if (president.getUserFirstName() != null && president.getUserLastName() != null) {
                    organizationPositionTextView.setText(ConstantsUtil.getInstance().President);
                } else {
                    organizationPositionTextView.setText(ConstantsUtil.getInstance().President);
                }

                // Shows "<first> <last>" only when both parts are non-null; otherwise the
                // President constant stands in for the name.
                if (president.getUserFirstName() != null && president.getUserLastName() != null) {
                    nameTextView.setText(String.format(getResources().getConfiguration().locale,
                            "%s %s", president.getUserFirstName(), president.getUserLastName()));
                } else {
                    nameTextView.setText(ConstantsUtil.getInstance().President);
                }
                // Shown only when the country and its name are non-null. The text displayed is
                // getCountryPresidentName, not the country name.
                if (president.getCountry() != null) {
                    if (president.getCountry().getCountryName() != null) {
                        countryTextView.setVisibility(View.VISIBLE);
                        countryTextView.setText(String.format("%s", president.getCountry().getCountryPresidentName()));
                    }
                }
                // A null score paints the bar and its track light grey and shows the bold "New"
                // string. Any score, including 0, is animated instead.
                if (organization.getOrganizationScore() == null) {
                    GradientDrawable lineProgressBarBackgroundShape = (GradientDrawable) progressBarBackground.getBackground();
                    GradientDrawable lineProgressShape = (GradientDrawable) lineProgress.getBackground();
                    lineProgressShape.setColor(getActivity().getResources().getColor(R.color.LightGrey));
                    lineProgressBarBackgroundShape.setColor(getActivity().getResources().getColor(R.color.LightGrey));
                    organizationScore.setTextColor(Color.parseColor("#616161"));
                    organizationScore.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    organizationScore.setText(R.string.New);

                } else {
                    animateCount(this.organization.getOrganizationScore());
                }
            } else {
                if (isAdded()) {
                    CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
                }
            }
            // A null organization name shows " - " in the header so the title is never left empty.
            if (organization.getOrganizationName() != null) {
                headertitle.setText(organization.getOrganizationName());
            } else {
                headertitle.setText(" - ");
            }
        }

    }

    /**
     * Opens the edit screen with the same arguments as the details button. The tag
     * "EditOrganization" lets other code find the fragment with findFragmentByTag.
     */
    private void openEditOrganizationView() {
        if (isAdded()) {
            Bundle argsToBesSent = new Bundle();
            organization.setPresident(president);
            argsToBesSent.putParcelable("organization", organization);
            argsToBesSent.putString(ConstantsUtil.getInstance().KEY_ORGANIZATION_LABEL, organizationLabel);
            argsToBesSent.putString("PresidentLabel", PresidentLabel);
            FragmentManager fragManager = ((HomeActivity) getActivity()).getSupportFragmentManager();
            Fragment editOrganizationFragment = EditOrganizationFragment.newInstance();
            RollUpTypeListFragment.rollupModels = null;
            editOrganizationFragment.setArguments(argsToBesSent);
            fragManager.beginTransaction()
                    .setCustomAnimations(R.anim.enter,
                            R.anim.exit,
                            R.anim.pop_enter,
                            R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, editOrganizationFragment, "EditOrganization")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Colours the round avatar background from the initials of "<first> <last>" using
     * CustomColorGenerator.MATERIAL. If either name part is null, the background is left as it is.
     */
    private void showAvatarBackground(ImageView organizationImageView, President president) {
        if (president.getUserFirstName() != null && president.getUserLastName() != null) {
            GradientDrawable shape = (GradientDrawable) organizationImageView.getBackground();
            int color = CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(president.getUserFirstName() + " " + president.getUserLastName()));
            shape.setColor(color);
        }
    }

    /**
     * The access token is read from the host activity's launch intent extras under "accessToken".
     * The call goes through APIHelper.enqueueWithRetry with the value 3, and the callbacks below
     * run once the helper delivers a result.
     */
    public void getOrganizationDetailsWebApi(final View view) {
        if (isAdded()) {
            Call<GetOrganizationalDetailsModel> getOrganizationalDetailsAPI = RestClient.getClient()
                    .getOrganizationalDetails(getActivity().getIntent().getExtras().getString("accessToken"));
            APIHelper.enqueueWithRetry(getOrganizationalDetailsAPI, 3, new retrofit2.Callback<GetOrganizationalDetailsModel>() {

                @Override
                public void onResponse(Call<GetOrganizationalDetailsModel> call, Response<GetOrganizationalDetailsModel> response) {
                    // Only a successful response replaces organization and president. An
                    // unsuccessful one just hides the dialog and sets up the toolbar, and both
                    // fields keep their earlier values.
                    if (response.isSuccessful()) {
                        organization = response.body().getOrganization();
                        president = response.body().getPresident();
                        // Permissions are derived before any UI is built, so every click handler
                        // wired afterwards sees the final flags.
                        checkChildAllowedActions(organization);
                        if (isAdded()) {
                            initializeUI(view);
                            AddToolBar();
                            try {
                                // labelGroupId comes from a string lookup. A parse failure, or any
                                // exception in the label code below, jumps to the catch, and every
                                // label not yet assigned stays null.
                                labelGroupId = Integer.parseInt(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().labelGroupId));
                                // Below API 17 the layout direction cannot be read, so the plain
                                // keys are used. From API 17 on, a right-to-left layout picks the
                                // Ar-suffixed keys and any other direction picks the plain ones.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                        VP = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().VPAr);
                                        PresidentLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().PresidentAr);
                                        beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryAr);
                                        coreValuesLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().CoreValuesAr);
                                        expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr);
                                        beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiariesAr);
                                        organizationLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().OrganizationAr);
                                        organizationPositionTextView.setText(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().PresidentAr));
                                        // The floating buttons take singular titles (Beneficiary,
                                        // CoreValues, Expectation), while the count labels use the
                                        // plural values resolved just above.
                                        beneficiaryView.setTitle(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryAr));
                                        coreValuesView.setTitle(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().CoreValuesAr));
                                        expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr));
                                        coreValuesCountLabelTextView.setText(coreValuesLabel);
                                        expectationsCountLabelTextView.setText(expectationsLabel);
                                        beneficiariesCountLabelTextView.setText(beneficiariesLabel);
                                    } else {
                                        VP = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().VP);
                                        PresidentLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().President);
                                        beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                        coreValuesLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().CoreValues);
                                        expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                                        beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                                        organizationLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Organization);
                                        organizationPositionTextView.setText(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().President));
                                        beneficiaryView.setTitle(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary));
                                        coreValuesView.setTitle(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().CoreValues));
                                        expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Expectation));
                                        coreValuesCountLabelTextView.setText(coreValuesLabel);
                                        expectationsCountLabelTextView.setText(expectationsLabel);
                                        beneficiariesCountLabelTextView.setText(beneficiariesLabel);
                                    }
                                } else {
                                    VP = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().VP);
                                    PresidentLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().President);
                                    beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                    coreValuesLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().CoreValues);
                                    expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                                    beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                                    organizationLabel = ((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Organization);
                                    organizationPositionTextView.setText(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().President));
                                    beneficiaryView.setTitle(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary));
                                    coreValuesView.setTitle(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().CoreValues));
                                    expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Expectation));
                                    coreValuesCountLabelTextView.setText(coreValuesLabel);
                                    expectationsCountLabelTextView.setText(expectationsLabel);
                                    beneficiariesCountLabelTextView.setText(beneficiariesLabel);
                                }
                            } catch (Exception e) {
                                // Do nothing
                            }
                            // The toolbar title is replaced only if the organization label was
                            // resolved.
                            if (organizationLabel != null) {
                                ((HomeActivity) getActivity()).getToolbar().setTitle(organizationLabel);
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Organization Details", null);
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                            // Runs last because the margin calculation measures the labels
                            // resolved above.
                            addFloatingActionMenu();
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        AddToolBar();
                    }

                }

                @Override
                public void onFailure(Call<GetOrganizationalDetailsModel> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    AddToolBar();
                }
            });

        }
    }

    /**
     * Turns allowed action IDs into the three flags. IDs 8, 3 and 99 each set one flag, any other
     * ID is ignored, and duplicate IDs only set the same flag again.
     */
    private void checkChildAllowedActions(Organization organization) {

        for (AllowedAction allowedAction : organization.getAllowedActions()) {
            switch (allowedAction.getActionID()) {
                case 8: // add expectation
                    canAddOrganizationExpectation = true;
                    break;
                case 3: // add beneficiary
                    canAddOrganizationBeneficiary = true;
                    break;
                case 99: // read organization
                    canReadOrganization = true;
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opening the beneficiaries list needs canReadOrganization. The static
            // isBeneficiaryAddedFromFAB is set to false so the next screen knows it was not opened
            // from the floating menu.
            case R.id.beneficiaries_relative_layout:
                if (canReadOrganization) {
                    HomeActivity.isBeneficiaryAddedFromFAB = false;
                    addBeneficiariesView();
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }
                break;
            // Same read permission check. An expanded floating menu is collapsed first, and
            // isExpectationAddedFromFAB is cleared before opening the list.
            case R.id.expectations_linear_layout:
                if (canReadOrganization) {
                    if (fab_linear != null) {
                        if (fab_linear.isExpanded()) {
                            fab_linear.collapseFunction();
                        }
                    }
                    HomeActivity.isExpectationAddedFromFAB = false;
                    addExpectationsView();
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }

                break;
            default:
                break;

        }
    }

    /**
     * Two animators run for 1500 ms each. lineAnimator sets lineProgress's layout weight from 0 up
     * to the score, with width 0 so the weight decides the width. animator counts the integer from
     * 0 up to the score and recolours the bar and text by band on each frame.
     */
    public void animateCount(final int organizationScoreValue) {
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, organizationScoreValue);
        final ValueAnimator lineAnimator = new ValueAnimator();
        lineAnimator.setFloatValues(0, organizationScoreValue);
        lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A new LinearLayout.LayoutParams is built each frame, keeping the current height
                // and using the rounded animated value as weight. For a score of 64, halfway
                // through the weight is 32.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, lineProgress.getLayoutParams().height, (Float) animation.getAnimatedValue());
                lineProgress.setLayoutParams(params);
                lineProgress.requestLayout();

            }
        });
        lineAnimator.setEvaluator(new TypeEvaluator<Float>() {
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                // The bar's weight moves in whole steps: start plus (end minus start) times
                // fraction, rounded. With end 64 and fraction 0.3 that gives 19.2, rounded to 19.
                return (float) Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        lineAnimator.setDuration(1500);
        lineAnimator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Colour bands by the current count. 0 gives a grey bar with red text; 1 to 50
                // red; 51 to 70 orange; anything else, including values above 70 or below 0,
                // green. A score of 64 therefore passes through red and ends orange, showing "64"
                // plus the percent string.
                if ((Integer) animation.getAnimatedValue() == 0 ) {
                    if (isAdded()) {
                        GradientDrawable shapeBackground = (GradientDrawable) progressBarBackground.getBackground();
                        GradientDrawable shape = (GradientDrawable) lineProgress.getBackground();
                        shape.setColor(getActivity().getResources().getColor(R.color.LightGrey));
                        shapeBackground.setColor(getActivity().getResources().getColor(R.color.LightGrey));
                        organizationScore.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d%s", (Integer) (animation.getAnimatedValue()),getActivity().getResources().getString(R.string.percent)));
                        organizationScore.setTextColor(getActivity().getResources().getColor(R.color.Red));
                    }
                } else if ((Integer) animation.getAnimatedValue() > 0 && (Integer) animation.getAnimatedValue() <= 50) {
                    if (isAdded()) {
                        GradientDrawable shapeBackground = (GradientDrawable) progressBarBackground.getBackground();
                        GradientDrawable shape = (GradientDrawable) lineProgress.getBackground();
                        shape.setColor(getActivity().getResources().getColor(R.color.Red));
                        shapeBackground.setColor(getActivity().getResources().getColor(R.color.RedWithOpacity));
                        organizationScore.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d%s", (Integer) (animation.getAnimatedValue()),getActivity().getResources().getString(R.string.percent)));
                        organizationScore.setTextColor(getActivity().getResources().getColor(R.color.Red));
                    }
                } else if ((Integer) animation.getAnimatedValue() > 50 && (Integer) animation.getAnimatedValue() <= 70) {
                    if (isAdded()) {
                        GradientDrawable shapeBackground = (GradientDrawable) progressBarBackground.getBackground();
                        GradientDrawable Shape = (GradientDrawable) lineProgress.getBackground();
                        Shape.setColor(getActivity().getResources().getColor(R.color.Orange));
                        organizationScore.setTextColor(getActivity().getResources().getColor(R.color.Orange));
                        shapeBackground.setColor(getActivity().getResources().getColor(R.color.OrangeWithOpacity));
                        organizationScore.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d%s", (Integer) (animation.getAnimatedValue()),getActivity().getResources().getString(R.string.percent)));
                    }
                } else {
                    if (isAdded()) {
                        GradientDrawable shapeBackground = (GradientDrawable) progressBarBackground.getBackground();
                        GradientDrawable shape = (GradientDrawable) lineProgress.getBackground();
                        shapeBackground.setColor(getActivity().getResources().getColor(R.color.GreenWithOpacity));
                        shape.setColor(getActivity().getResources().getColor(R.color.Green));
                        organizationScore.setTextColor(getActivity().getResources().getColor(R.color.Green));
                        organizationScore.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d%s", (Integer) (animation.getAnimatedValue()),getActivity().getResources().getString(R.string.percent)));
                    }
                }
            }
        });
        // setObjectValues has no built-in evaluator, so this integer evaluator must be set before
        // start(). It rounds start plus fraction times the span; with end 64 and fraction 0.5 that
        // is 32.
        animator.setEvaluator(new TypeEvaluator<Integer>() {

            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int startInt = startValue;
                int endInt = endValue;
                return Math.round(startInt + fraction * (endInt - startInt));
            }
        });
        animator.setDuration(1500);
        animator.start();

    }

    /**
     * Floating-button handler for adding a beneficiary; it needs action ID 3. It toggles the menu
     * and marks the add as coming from the floating menu. The screen change is then posted 500 ms
     * later.
     */
    View.OnClickListener addNewBeneficiaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (canAddOrganizationBeneficiary) {
                if (fab_linear != null) {
                    fab_linear.toggle();
                }
                HomeActivity.isBeneficiaryAddedFromFAB = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the 500 ms delay, so the
                        // transaction is skipped in that case.
                        if (!isAdded()) {
                            return;
                        }
                        Bundle argsToBesSent = new Bundle();
                        // The add screen receives the VP and beneficiary labels plus the parsed
                        // label group id under "id".
                        argsToBesSent.putString("VPLabel", VP);
                        argsToBesSent.putString("beneficiaryLabel", beneficiaryLabel);
                        argsToBesSent.putInt("id", labelGroupId);
                        RollUpTypeListFragment.rollupModels = null;
                        Fragment addBeneficiaryFragment = AddBeneficiaryFragment.newInstance();
                        addBeneficiaryFragment.setArguments(argsToBesSent);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.enter,
                                        R.anim.exit,
                                        R.anim.pop_enter,
                                        R.anim.pop_exit)
                                .replace(R.id.frameLayoutFragmentContainer, addBeneficiaryFragment, "AddBeneficiary")
                                .addToBackStack(null)
                                .commit();
                    }
                }, 500L);
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };

    /**
     * Floating-button handler for adding an expectation; it needs action ID 8. It follows the same
     * toggle, static flag and 500 ms delay as the beneficiary handler.
     */
    View.OnClickListener addNewExpectationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (canAddOrganizationExpectation) {
                if (fab_linear != null) {
                    fab_linear.toggle();
                }
                HomeActivity.isExpectationAddedFromFAB = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AddExpectationFragment addExpectationFragment = new AddExpectationFragment();
                        Bundle argsToSent = new Bundle();
                        // Organization id and name always go in. Owner name and id are added only
                        // when the president and both name parts are present.
                        argsToSent.putInt("organizationId", organization.getOrganizationId());
                        argsToSent.putString("organizationName", organization.getOrganizationName());
                        if (president != null && president.getUserFirstName() != null && president.getUserLastName() != null) {
                            argsToSent.putString("organizationOwnerName", president.getUserFirstName() + " " + president.getUserLastName());
                            argsToSent.putInt("organizationOwnerId", president.getUserId());
                        }
                        if (isAdded()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                    // Expectation labels here are looked up with
                                    // HomeActivity.getOrganizationId() as the key, not this
                                    // fragment's labelGroupId.
                                    argsToSent.putString("expectationLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().ExpectationAr));
                                    argsToSent.putString("expectationsLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().ExpectationsAr));
                                } else {
                                    argsToSent.putString("expectationLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Expectation));
                                    argsToSent.putString("expectationsLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Expectations));
                                }
                            } else {
                                argsToSent.putString("expectationLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Expectation));
                                argsToSent.putString("expectationsLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Expectations));
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(addExpectationFragment, argsToSent, "AddExpectation");
                        }
                    }
                }, 500L);
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };
    /**
     * When online, it hides the floating menu and opens the beneficiaries list with "User" set to
     * -1. When offline, it hides any progress dialog and shows the network dialog instead.
     */
    private void addBeneficiariesView() {

        if (NetworkReceiver.getInstance().isOnline()) {
            if (fab_linear != null) {
                if (fab_linear.getVisibility() == View.VISIBLE) {
                    fab_linear.setVisibility(View.GONE);
                }
            }
            // A fresh Bundle each time, unlike addExpectationsView, which reuses the argsToBesSent
            // field.
            Bundle argsToBesSent = new Bundle();
            argsToBesSent.putInt("User", -1);
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllBeneficiariesFragment(), argsToBesSent);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }

    }

    /**
     * Opens the expectations list with the organization id and name, "User" -1, singular and
     * plural labels, and the owner when known. Everything goes into the shared argsToBesSent
     * Bundle.
     */
    private void addExpectationsView() {
        if (NetworkReceiver.getInstance().isOnline()) {

            if (fab_linear != null) {
                if (fab_linear.getVisibility() == View.VISIBLE) {
                    fab_linear.setVisibility(View.GONE);
                }
            }
            argsToBesSent.putInt("organizationId", organization.getOrganizationId());
            argsToBesSent.putString("organizationName", organization.getOrganizationName());
            argsToBesSent.putInt("User", -1);
            if (isAdded()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        argsToBesSent.putString("expectationLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().ExpectationAr));
                        argsToBesSent.putString("expectationsLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().ExpectationsAr));
                    } else {
                        argsToBesSent.putString("expectationLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Expectation));
                        argsToBesSent.putString("expectationsLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Expectations));
                    }
                } else {
                    argsToBesSent.putString("expectationLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Expectation));
                    argsToBesSent.putString("expectationsLabel", ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Expectations));
                }

                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Beneficiary", null);
                ((HomeActivity) getActivity()).hideDialog();
            }
            // The owner keys are only written when both name parts exist. Because the Bundle is
            // reused, a value from an earlier tap stays in place otherwise.
            if (president != null) {
                if (president.getUserFirstName() != null && president.getUserLastName() != null) {
                    argsToBesSent.putString("organizationOwnerName", president.getUserFirstName() + " " + president.getUserLastName());
                    argsToBesSent.putInt("organizationOwnerId", president.getUserId());
                }
            }
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllExpectationsFragment(), argsToBesSent);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }

    }

    @Override
    public void onResume() {
        Log.d("Resume Called", "onResume");
        super.onResume();
    }

    /**
     * The floating menu, overlay and progress dialog belong to the activity and would stay on
     * screen after this view is gone. They are hidden, and the references are dropped so the
     * destroyed view is not kept alive.
     */
    @Override
    public void onDestroyView() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (fab_linear != null) {
            fab_linear.setVisibility(View.GONE);
            fab_linear = null;
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // The overlay is set to GONE here, whereas a collapse only makes it INVISIBLE.
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
            overlayView = null;
        }
        if (view != null) {
            view = null;
        }
        super.onDestroyView();
    }
}
