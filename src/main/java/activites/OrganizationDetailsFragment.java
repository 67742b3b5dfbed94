/*
 * Shows a read-only detail screen for one organization inside HomeActivity and lets the user open
 * the edit screen or go back. onCreateView reads the organization, the organization label and the
 * president label from the fragment arguments and binds them to the summary, name, roll-up, label
 * group and owner views. It then calls getOrganizationDetailsWebApi, which fetches details with
 * the access token from the activity intent and rebinds the same views on success. AddToolBar sets
 * up the shared toolbar, whose overflow button opens a popup that checks the organization's
 * allowed actions before openEditOrganizationView replaces this fragment. Many calls into
 * HomeActivity are guarded by isAdded so that listeners and network callbacks arriving after
 * detach do nothing.
 */
package activites;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.AllowedAction;
import pojo.GetOrganizationalDetailsModel;
import pojo.LabelGroupViewModel;
import pojo.Organization;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * Implements the expand listener so the summary text can be rewritten on each toggle, and the
 * refresh listener, although the swipe gesture is disabled in onCreateView.
 */
public class OrganizationDetailsFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener
        , SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView nestedScrollView;
    ExpandableTextView expandableTextView;
    LinearLayout linearLayoutRollUp;
    CustomTextView organizationNameTextView;
    LinearLayout linearLayoutCreatedBy;
    CustomTextView ownerValueTextView;
    CustomTextView rollUpValueTextView;
    LinearLayout linearLayoutOwner;
    /**
     * Organization parsed from the arguments; the edit popup, the edit screen and
     * onExpandStateChanged read this instance, while the network callback binds a local
     * organization from the response and leaves this field as it was.
     */
    Organization organization;
    CustomTextView labelGroupTextView;
    /**
     * Display label for organizations, used in the toolbar title and passed on to the edit screen.
     */
    String organizationLabel;
    View view;
    Bundle argsReceived;
    /**
     * Read from the arguments only to be passed on to EditOrganizationFragment.
     */
    String PresidentLabel;

    /**
     * Becomes true in the popup once an allowed action with id 2 is found, and nothing in this
     * class sets it back to false.
     */
    private Boolean canEditOrganization = false;


    /**
     * Label groups taken from HomeActivity in setupLabelGroup to turn the organization's label
     * group id into a display name.
     */
    ArrayList<LabelGroupViewModel> labelGroupViewModels;


    public OrganizationDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment without arguments; callers must call setArguments with an
     * "organization" parcelable, the organization label and "PresidentLabel" before it is shown,
     * because onCreateView reads them without checks.
     */
    public static OrganizationDetailsFragment newInstance() {
        return new OrganizationDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_organization_details, container, false);

        // getArguments is dereferenced directly, so arguments must be set before the view is
        // created.
        argsReceived = getArguments();
        organization = argsReceived.getParcelable("organization");
        organizationLabel = argsReceived.getString(ConstantsUtil.getInstance().KEY_ORGANIZATION_LABEL);
        PresidentLabel = argsReceived.getString("PresidentLabel");


        expandableTextView = (ExpandableTextView) view.findViewById(R.id.expand_text_view_expectation);

        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view_expectation_detail);

        // Any scroll of the detail content closes the soft keyboard, but only while attached,
        // since closeKeyBoard needs the activity.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            }
        });
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                // Returning false leaves the touch unconsumed, so the scroll view still receives
                // it and scrolls.
                return false;
            }
        });

        linearLayoutRollUp = (LinearLayout) view.findViewById(R.id.linear_layout_roll_up_organization);
        // Tapping the roll-up, created-by or owner rows, the header name or the owner value all
        // call OnCollapseExpand(true) on the summary view.
        linearLayoutRollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        linearLayoutCreatedBy = (LinearLayout) view.findViewById(R.id.linear_layout_created_by_organization);
        linearLayoutCreatedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        linearLayoutOwner = (LinearLayout) view.findViewById(R.id.linear_layout_owner_organization);
        linearLayoutOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_expectation);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorNavigationDrawerHeader,
                R.color.colorPrimary,
                R.color.colorPrimaryDark
        );

        // With the layout disabled, the swipe gesture cannot start a refresh, so onRefresh is not
        // reached through it.
        swipeRefreshLayout.setEnabled(false);

        // Hides the activity's loading dialog; getOrganizationDetailsWebApi shows it again at the
        // end of this method.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }


        // organization summary work

        if (StringCustomFunctions.getInstance().removeWhiteSpaces(organization.getOrganizationSummary()) != null) {
            if (StringCustomFunctions.getInstance().removeWhiteSpaces(organization.getOrganizationSummary()).equals(""))
                view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
            else
                view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
        } else
            view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);

        // The summary is trimmed by removeWhiteSpaces before display; onExpandStateChanged puts
        // back the same trimmed text when the view expands.
        expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(organization.getOrganizationSummary()));
        // Registering this fragment makes onExpandStateChanged run on each expand or collapse of
        // the summary.
        expandableTextView.setOnExpandStateChangeListener(this);


        // organization work

        organizationNameTextView = (CustomTextView) view.findViewById(R.id.header_title);
        organizationNameTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(organization.getOrganizationName()));
        organizationNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        rollUpValueTextView = (CustomTextView) view.findViewById(R.id.organization_roll_up_value);

        if (getResources() != null) {
            // Roll-up type 1 shows the child-lists string; any other value, such as 0 or 2, shows
            // the selected-list string.
            if (organization.getRollupType() == 1)
                rollUpValueTextView.setText(getResources().getString(R.string.child_lists));
            else
                rollUpValueTextView.setText(getResources().getString(R.string.selected_list));
        }

        organizationNameTextView = (CustomTextView) view.findViewById(R.id.header_title);
        organizationNameTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(organization.getOrganizationName()));
        organizationNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        labelGroupTextView = (CustomTextView) view.findViewById(R.id.organization_label_group_value);

        ownerValueTextView = (CustomTextView) view.findViewById(R.id.organization_owner_value);
        // The owner row shows the president's full name, so the organization in the arguments must
        // have a non-null president here.
        ownerValueTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(String.format("%s"
                , organization.getPresident().getFullName())));
        ownerValueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });


        // Label group lookup and toolbar setup both call into HomeActivity, so they run only while
        // attached; the fetch below does its own isAdded check.
        if (isAdded()) {
            setupLabelGroup();
            AddToolBar();
        }
        getOrganizationDetailsWebApi();


        return view;
    }


    /**
     * Requests organization details and, on success, rebinds the summary, name, roll-up and owner
     * views; on failure it only hides the dialog and reapplies the toolbar. The call goes through
     * APIHelper.enqueueWithRetry with a count of 3, and it returns at once when detached.
     */
    public void getOrganizationDetailsWebApi() {

        if (!isAdded())
            return;

        ((HomeActivity) getActivity()).showDialog();

        // The token comes from the hosting activity's launch intent, so that intent must carry an
        // "accessToken" extra.
        Bundle extras = getActivity().getIntent().getExtras();
        Call<GetOrganizationalDetailsModel> call = RestClient.getClient().getOrganizationalDetails(extras.getString("accessToken"));


        Callback<GetOrganizationalDetailsModel> callback = new Callback<GetOrganizationalDetailsModel>() {
            @Override
            public void onResponse(Call<GetOrganizationalDetailsModel> call, Response<GetOrganizationalDetailsModel> response) {

                // The dialog is hidden before the status is checked, so an unsuccessful HTTP
                // response still dismisses it.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();

                if (response.isSuccessful()) {

                    // response.body() is used directly, so a successful response must carry a body
                    // with an organization.
                    Organization organization = response.body().getOrganization();


                    if (StringCustomFunctions.getInstance().removeWhiteSpaces(organization.getOrganizationSummary()) != null) {
                        if (StringCustomFunctions.getInstance().removeWhiteSpaces(organization.getOrganizationSummary()).equals(""))
                            view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
                        else
                            view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
                    } else
                        view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);

                    expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(organization.getOrganizationSummary()));


                    // organization work

                    organizationNameTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(organization.getOrganizationName()));


                    // Fragment.getResources needs an attached context and throws otherwise, so the
                    // roll-up text is updated only while attached.
                    if (isAdded()) {
                        if (organization.getRollupType() == 1)
                            rollUpValueTextView.setText(getResources().getString(R.string.child_lists));
                        else
                            rollUpValueTextView.setText(getResources().getString(R.string.selected_list));
                    }

                    organizationNameTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(organization.getOrganizationName()));

                    // Only the owner text is guarded against a missing president; the label group
                    // text keeps the value set by setupLabelGroup.
                    if (organization.getPresident() != null) {
                        ownerValueTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(String.format("%s"
                                , organization.getPresident().getFullName())));
                    }

                }
            }

            @Override
            public void onFailure(Call<GetOrganizationalDetailsModel> call, Throwable t) {

                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();

                // The failure path reapplies the toolbar, which returns early if the fragment has
                // already detached.
                AddToolBar();

            }
        };

        APIHelper.enqueueWithRetry(call, 3, callback);
    }

    @Override
    public void onRefresh() {
    }


    /**
     * Rewrites the summary text on each toggle: expanded restores the full trimmed summary of the
     * organization field, collapsed builds a two-part preview from the current text layout.
     */
    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {


        System.out.println("" + getActivity().getResources().getConfiguration().locale);

        if (isExpanded) {

            textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(organization.getOrganizationSummary()));

        } else {

            // from_index is where the first line ends and last_index where the last line ends;
            // getLayout is dereferenced, so the text view must already be laid out.
            int from_index = textView.getLayout().getLineEnd(0);
            int last_index = textView.getLayout().getLineEnd(textView.getLineCount() - 1);
            // Cutting four characters makes room for the "..." appended below; a first line of
            // four characters or fewer is kept whole.
            if (from_index > 4)
                from_index = from_index - 4;
            textView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%s...\n%s", textView.getText().subSequence(0, from_index), textView.getText().subSequence(textView.getLayout().getLineStart(1), last_index)));

        }
    }


    /**
     * Shows the name of the label group whose id equals the organization's label group id, falling
     * back to the group with id 1 when none matches. Both loops scan the whole list, so with
     * duplicate ids the last match wins, and with no match and no group 1 the text keeps its
     * layout value.
     */
    private void setupLabelGroup() {
        boolean found = false;
        labelGroupViewModels = ((HomeActivity) getActivity()).getLabelViewModels();
        for (int i = 0; i < labelGroupViewModels.size(); i++) {
            if (organization.getLabelGroupId() == labelGroupViewModels.get(i).getId()) {
                labelGroupTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(labelGroupViewModels.get(i).getName()));
                found = true;
            }

        }
        if (!found) {
            for (int i = 0; i < labelGroupViewModels.size(); i++) {
                if (labelGroupViewModels.get(i).getId() == 1)
                    labelGroupTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(labelGroupViewModels.get(i).getName()));

            }
        }
    }


    /**
     * Configures HomeActivity's shared toolbar for this screen: start drawer unlocked, end drawer
     * locked closed, a centered title made of the organization label and the detail string, an
     * overflow button that opens the edit popup, hierarchy button and right image hidden, and a
     * back icon that calls onBackButtonPressed. It returns at once when detached.
     */
    public void AddToolBar() {
        if (!isAdded())
            return;

        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", organizationLabel, getString(R.string.detail)));

        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setOnClickListener(listener);

        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * AddToolBar installs this listener on the activity's overflow button, so taps there open
     * showPopup for this fragment.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPopup(v);
        }
    };


    /**
     * Builds the organization context menu anchored at the tapped view, applies the activity's
     * menu font to each item, then shows it; it does nothing when detached.
     */
    public void showPopup(View v) {

        if (!isAdded())
            return;

        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.TOP);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.organization_details_context_menu, popup.getMenu());
        MenuItem item;
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            item = menu.getItem(i);

            if (isAdded())
                ((HomeActivity) getActivity()).applyFontToMenuItem(item);
        }
        popup.show();

        // Item clicks are delivered later on the UI thread, so attaching the listener after show
        // still catches them.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // The edit item opens the edit screen only when an allowed action has id 2;
                    // otherwise the activity shows its not-authorized dialog. Both paths return
                    // true to mark the click handled.
                    case R.id.edit_beneficiary:

                        // action id 2 grants editing of the organization
                        List<AllowedAction> allowedActions = organization.getAllowedActions();
                        // getAllowedActions must return a non-null list; an empty list leaves the
                        // flag as it was.
                        for (AllowedAction action : allowedActions) {
                            if (action.getActionID() == 2) {
                                canEditOrganization = true;
                            }
                        }


                        if (canEditOrganization)
                            openEditOrganizationView();

                        else {
                            if (!isAdded())
                                return true;
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }


                        return true;
                    default:
                        // Other items are not handled here, so returning false leaves them to
                        // other handlers.
                        return false;
                }
            }
        });

    }

    /**
     * Replaces this fragment in the activity's container with EditOrganizationFragment, passing
     * the same organization, label and president label, and adds the transaction to the back stack
     * so back returns here.
     */
    private void openEditOrganizationView() {

        if (!isAdded())
            return;

        Bundle organizationBundles = new Bundle();
        organizationBundles.putParcelable("organization", organization);
        organizationBundles.putString(ConstantsUtil.getInstance().KEY_ORGANIZATION_LABEL, organizationLabel);
        organizationBundles.putString("PresidentLabel", PresidentLabel);
        FragmentManager fm = ((HomeActivity) getActivity()).getSupportFragmentManager();
        Fragment editOrganizationFragment = EditOrganizationFragment.newInstance();
        // Resets the static RollUpTypeListFragment.rollupModels to null before the edit screen is
        // shown.
        RollUpTypeListFragment.rollupModels = null;
        editOrganizationFragment.setArguments(organizationBundles);

        fm.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, editOrganizationFragment, "EditOrganization")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Back is blocked while offline: the activity's network dialog is shown and nothing is popped;
     * when online the top back-stack entry is popped.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }

        // Pop only if the back stack has any entries
        if (isAdded() && ((HomeActivity) getActivity()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
            // The keyboard is closed after popping so it does not stay open over the screen that
            // returns.
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        }
    }
}
