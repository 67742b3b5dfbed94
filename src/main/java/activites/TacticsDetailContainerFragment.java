/*
 * Shows a swipeable pager of tactic detail pages and lets the user edit or delete the tactic on
 * the current page. It reads everything from its arguments bundle: the starting tactic, the
 * "tacticsList" the pages come from, labels, a team or beneficiary context, and the isReadOnly and
 * isFromNotificiation flags. The current tactic's allowed actions set two permission flags. These
 * flags decide whether the host HomeActivity shows its toolbar overflow icon and which popup menu
 * items appear. On view creation it sets up the toolbar, shows a progress dialog and fetches the
 * tactic's details. Delete confirms, sends an action request and pops the back stack on success.
 * The host activity must be a HomeActivity, because it is cast to one throughout.
 */
package activites;

import adapters.DetailViewPagerAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.DoActionTacticModel;
import pojo.Tactic;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.NetworkReceiver;

public class TacticsDetailContainerFragment extends Fragment {
    Activity parentActivity;
    Tactic tactic;
    /**
     * Edit and delete permissions for the tactic on the current page, set by checkAllowedActions
     * and read by the toolbar setup and the popup menu.
     */
    private Boolean canDeleteTactic = false;
    private Boolean canEditTactic = false;
    int beneficiaryId;
    String beneficiaryName;
    int teamId;
    String teamName;
    /**
     * Stays -1 until a position comes from the arguments or a page change, so until then
     * updateParcebleArrayItem never updates the current tactic.
     */
    private int currentItemPosition = -1;
    String headerTitle;
    String tacticLabel, tacticsLabel, indicatorLabel;
    Bundle argsReceived;
    Snackbar snackbar;
    /**
     * Holds the most recent details request made by getTacticDetailsWebApi.
     */
    private Call<Tactic> getTacticDetailsCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are required here, since every following read dereferences this bundle.
        argsReceived = getArguments();
        tactic = argsReceived.getParcelable("Tactic");
        // Permissions are computed before the toolbar is set up, so AddToolBarPart already sees
        // the right icon visibility.
        checkAllowedActions(tactic);

        // In read-only mode headerTitle stays null and the header text view is left untouched
        // below.
        if (!argsReceived.getBoolean("isReadOnly"))
            headerTitle = argsReceived.getString("headerTitle");
        tacticLabel = argsReceived.getString("tacticLabel");
        tacticsLabel = argsReceived.getString("tacticsLabel");
        indicatorLabel = argsReceived.getString("indicatorLabel");

        // A beneficiary context wins: teamId is read only when beneficiaryId is 0, which is also
        // what getInt returns for a missing key.
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
        } else if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
        }

        View view = inflater.inflate(R.layout.fragment_details_container, container,
                false);
        final ViewPager detailsViewPager = view.findViewById(R.id.detail_view_pager);

        if (!argsReceived.getBoolean("isReadOnly")) {
            if (headerTitle != null) {
                ((CustomTextView) view.findViewById(R.id.header_title)).setText(headerTitle.toUpperCase());
            } else {
                ((CustomTextView) view.findViewById(R.id.header_title)).setText(null);
            }
        }

        if (isAdded()) {
            // The page gap comes from the sdp dimension _7sdp, with a light grey drawable filling
            // the margin.
            detailsViewPager.setPageMargin(detailsViewPager.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp));
            detailsViewPager.setPageMarginDrawable(R.color.LightGrey);
        }
        FragmentStatePagerAdapter pagerAdapter = buildAdapter();
        detailsViewPager.setAdapter(pagerAdapter);

        if (!argsReceived.getBoolean("isReadOnly")) {
            // A missing "TacticPosition" key reads as 0, not -1, so the pager opens on page 0 and
            // currentItemPosition becomes 0 rather than staying -1.
            if (argsReceived.getInt("TacticPosition") != -1) {
                currentItemPosition = argsReceived.getInt("TacticPosition");
                detailsViewPager.setCurrentItem(argsReceived.getInt("TacticPosition"));
            } else {
                detailsViewPager.setCurrentItem(0);
            }
        } else {
            // Read-only mode opens on page 0 but leaves currentItemPosition at -1.
            detailsViewPager.setCurrentItem(0);
        }

        detailsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                canEditTactic = canDeleteTactic = false;

                currentItemPosition = position;
                // The page index is used directly as an index into "tacticsList", so that list
                // must match the adapter's pages. For example, swiping to page 2 makes element 2
                // the current tactic and recomputes its permissions and toolbar icon.
                tactic = (Tactic) argsReceived.getParcelableArrayList("tacticsList").get(position);
                checkAllowedActions(tactic);
            }

        });
        // Any dialog left from the previous screen is hidden before a new one is shown for the
        // details request.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // parentActivity is null only between onDetach and the next onAttach, so a detached
        // fragment skips the toolbar and the network call.
        if (parentActivity != null) {
            AddToolBarPart();
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }
            // Details are fetched for the tactic taken from the arguments, not for a page the user
            // may swipe to later.
            getTacticDetailsWebApi(tactic.getTacticId());
        }
        return view;

    }


    /**
     * Replaces the list element so the pager's source data holds the updated tactic. Only when it
     * is the page being shown does it also replace the current tactic and its permissions.
     */
    public void updateParcebleArrayItem(Tactic user, int position) {
        argsReceived.getParcelableArrayList("tacticsList").set(position, user);
        if (position == currentItemPosition) {
            tactic = user;
            checkAllowedActions(user);
        }
    }


    /**
     * Action ID 2 grants edit and ID 3 grants delete; other IDs are ignored and repeated IDs
     * change nothing. The allowed-actions list must be non-null for the loop.
     */
    public void checkAllowedActions(Tactic tactic) {
        canDeleteTactic = canEditTactic = false;
        for (AllowedAction action : tactic.getAllowedActions()) {
            if (action.getActionID() == 2)
                canEditTactic = true;
            if (action.getActionID() == 3)
                canDeleteTactic = true;
        }
        // The toolbar's right icon is the only entry point to the popup menu, so it is hidden when
        // neither action is allowed.
        if (!canEditTactic && !canDeleteTactic) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        }
    }

    public void getTacticDetailsWebApi(int tacticID) {
        // The access token is read from the host activity's launch intent extras, which must be
        // present.
        getTacticDetailsCall = RestClient.getClient().getTacticDetails(getActivity().getIntent().getExtras().getString("accessToken"),
                tacticID);

        APIHelper.enqueueWithRetry(getTacticDetailsCall, 3, new Callback<Tactic>() {
            @Override
            public void onResponse(Call<Tactic> call, Response<Tactic> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // The response only replaces the tactic object; the permission flags are
                        // not recomputed here, so the toolbar and menu keep the flags taken from
                        // the argument tactic.
                        if (response.body().getAllowedActions() != null) {
                            tactic = response.body();
                        }
                        tactic.setAllowedActions(response.body().getAllowedActions());
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                } else {
                    // An unsuccessful response hides the progress dialog without changing the
                    // tactic.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<Tactic> call, Throwable t) {

                // On transport failure the dialog is hidden and the screen keeps its argument
                // data.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    private FragmentStatePagerAdapter buildAdapter() {
        // The adapter gets the whole arguments bundle and the child fragment manager, so the
        // detail pages live as nested fragments of this one.
        return (new DetailViewPagerAdapter(argsReceived, getChildFragmentManager()));
    }

    // Configures the toolbar title, navigation icon and overflow action for this screen
    public void AddToolBarPart() {
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(tacticLabel);
        // Visibility follows the permission flags. In editable mode it is applied again below,
        // together with the overflow drawable and the click listener that opens the popup.
        if (canDeleteTactic || canEditTactic) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }
        // Read-only mode always hides the right icon, so no edit or delete is reachable there.
        if (!argsReceived.getBoolean("isReadOnly")) {

            if (canDeleteTactic || canEditTactic) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            } else {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            }
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1F);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        } else {
            ((HomeActivity) getActivity()).getToolbar().setTitle(tacticLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }
        if (argsReceived.getBoolean("isFromNotificiation")) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(tacticLabel);
        }
        // Read-only screens get a close icon and others a back icon; both go through
        // onBackButtonPressed.
        if (argsReceived.getBoolean("isReadOnly")) {
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_close));
        } else {
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        }
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    public void onBackButtonPressed() {
        // While offline, navigation is blocked and a network dialog is shown instead of leaving
        // the screen.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // The right icon's drawable is cleared after popping, so the previous screen does
                // not keep this screen's overflow icon.
                getActivity().getSupportFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The stored activity is the popup's context, the delete dialog's context and the token
        // source for delete requests.
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Attached to the toolbar's right icon in editable mode.
            showPopup(v);

        }
    };

    public void showPopup(View v) {
        // Gravity.END aligns the popup to the end edge of the toolbar icon.
        PopupMenu popup = new PopupMenu(parentActivity, v, Gravity.END);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.tactics_details_context_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        final int size = menu.size();
        // Each inflated item gets the app font from the host activity before visibility is
        // adjusted.
        for (int i = 0; i < size; i++) {
            final MenuItem menuItem = menu.getItem(i);
            if (isAdded()) {
                ((HomeActivity) getActivity()).applyFontToMenuItem(menuItem);
            }
        }
        // Items are hidden rather than disabled, so only permitted actions show in the menu.
        if (canEditTactic) {
            menu.findItem(R.id.edit_tactic_menu).setVisible(true);
        } else {
            menu.findItem(R.id.edit_tactic_menu).setVisible(false);
        }
        if (canDeleteTactic) {
            menu.findItem(R.id.delete_tactic_menu).setVisible(true);
        } else {
            menu.findItem(R.id.delete_tactic_menu).setVisible(false);
        }
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The flags are checked again at click time, because a page change between opening
                // and clicking can change them. Handled items return true to consume the click.
                switch (item.getItemId()) {
                    case R.id.edit_tactic_menu:
                        if (canEditTactic) {
                            EditTactic();
                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                            }
                        }
                        return true;
                    case R.id.delete_tactic_menu:
                        if (canDeleteTactic) {
                            DeleteTactic();
                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }

        });

    }

    public void EditTactic() {
        Bundle args = new Bundle();
        // The static TacticsDetailsFragment.isCascaded flag is copied into the tactic before it is
        // handed to EditTacticFragment under the back-stack tag "EditTactic".
        if (TacticsDetailsFragment.isCascaded)
            tactic.setCascaded(true);
        args.putParcelable("Tactic", tactic);
        args.putString("headerTitle", headerTitle);
        args.putString("tacticLabel", tacticLabel);
        if (isAdded()) {
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new EditTacticFragment(), args, "EditTactic");
        }
    }

    public void DeleteTactic() {
        // Connectivity is checked before the confirmation dialog, so an offline user never reaches
        // the delete request.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            // The dialog title joins the localized "delete " text with the tactic label; only the
            // positive button has a listener.
            AlertDialogUtil.getInstance().showMessage(parentActivity,
                    getString(R.string.delete_space) + tacticLabel, null, getString(R.string.delete), deleteTacticListener, getString(R.string.CANCEL), null);
        }
    }

    DialogInterface.OnClickListener deleteTacticListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Both branches show the dialog and send action 3, the delete action ID. They differ
            // only in the updateListOnUI value, false when the screen came from a notification.
            if (!argsReceived.getBoolean("isFromNotificiation")) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                deleteTacticWebApi(3, true);
            } else {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                deleteTacticWebApi(3, false);
            }
        }
    };

    public void deleteTacticWebApi(final int actionID, final boolean updateListOnUI) {

        // The request carries only the tactic ID and the action; the tactic body is set to null.
        DoActionTacticModel actionObj = new DoActionTacticModel();
        actionObj.setTacticId(tactic.getTacticId());
        actionObj.setTacticAction(actionID);
        actionObj.setTactic(null);
        // No request is sent while detached, and in that case the progress dialog shown by the
        // caller stays up.
        if (parentActivity != null) {

            APIHelper.enqueueWithRetry(RestClient.getClient().editTactic(parentActivity.getIntent().getExtras().getString("accessToken"), actionObj), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // Sets the shared static flag AllTeamsFragment.isTeamModified after a
                        // successful delete.
                        AllTeamsFragment.isTeamModified = true;
                        // A Snackbar needs an anchor view, so the message is skipped when nothing
                        // in the activity has focus.
                        if (isAdded() && getActivity().getCurrentFocus() != null) {
                            Snackbar
                                    .make(getActivity().getCurrentFocus(), tacticLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT)
                                    .show();
                        }

                        // Pops this screen off the back stack, returning to whatever pushed the
                        // details view.
                        if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        // Hides the dialog and records a "Delete Tactic" event through the host's
                        // analytics API.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Tactic", null);
                        }
                    } else {
                        // A failed delete only hides the dialog and leaves the screen as it was.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });
        }
    }

    public void updateTacticList() {
        // Pops two back-stack entries before pushing the tactic list; popBackStack is
        // asynchronous, so both pops are queued and run later.
        for (int i = 0; i < 2; i++) {
            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
        }
        Bundle args = new Bundle();
        args.putParcelable("Tactic", tactic);
        // Team context is checked first here, the reverse of onCreateView's order. When both IDs
        // are 0, only the tactic and position are passed.
        if (teamId != 0) {
            args.putInt("teamId", teamId);
            args.putString("teamName", teamName);
            // Owner ID and name come from the current tactic's user, which must be non-null.
            args.putInt("teamOwnerId", tactic.getUser().getUserID());
            args.putString("teamOwnerName", tactic.getUser().getUserFullName());
            args.putString("tacticLabel", tacticLabel);
            args.putString("tacticsLabel", tacticsLabel);
            args.putString("indicatorLabel", indicatorLabel);
        } else if (beneficiaryId != 0) {
            args.putInt("beneficiaryId", beneficiaryId);
            args.putString("beneficiaryName", beneficiaryName);
            args.putInt("beneficiaryOwnerId", tactic.getUser().getUserID());
            args.putString("beneficiaryOwnerName", tactic.getUser().getUserFullName());
            args.putString("tacticLabel", tacticLabel);
            args.putString("tacticsLabel", tacticsLabel);
            args.putString("indicatorLabel", indicatorLabel);
        }
        // The current page position is passed under the key "User"; it is -1 when no position was
        // ever set.
        args.putInt("User", currentItemPosition);
        if (isAdded()) {
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTacticsFragment(), args);
        }
    }

}
