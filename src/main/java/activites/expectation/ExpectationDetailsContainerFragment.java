/*
 * Shows a swipeable pager of expectation details inside HomeActivity and lets the user edit or
 * delete the expectation on screen, depending on which actions the server allows for it.
 * onCreateView reads the argument bundle, builds the pager from those same arguments and picks the
 * start page. Each time the page changes, it reloads the current expectation from
 * "expectationsList" and recomputes the edit/delete flags that decide whether the toolbar's
 * overflow icon shows. The icon opens a popup whose items lead either to an edit fragment or to a
 * confirmation dialog and then a delete request. parentActivity is set in onAttach and cleared in
 * onDetach, and many steps run only while it is non-null or the fragment is added.
 */
package activites.expectation;

import activites.AllTeamsFragment;
import activites.HomeActivity;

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
import pojo.DoActionExpectationModel;
import pojo.Expectation;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.NetworkReceiver;

/**
 * This Fragment contains container for Detail view pager for Details Of a Expectation
 */
public class ExpectationDetailsContainerFragment extends Fragment {

    Activity parentActivity;     //the reference of parent activity
    Bundle argsReceived;         //Contains arguments received from parent
    /**
     * Set to true only by checkAllowedActions and reset to false in onPageSelected before
     * recomputing; together they gate the toolbar icon's visibility, the popup items and the click
     * handling.
     */
    private boolean canEditExpectation  = false;
    private boolean canDeleteExpectation = false;
    /**
     * -1 means no position was given; it then follows the pager's selected page and is passed
     * under the key "User" in updateExpectationList.
     */
    private int currentItemPosition = -1;
    Expectation expectation;
    String headerTitle, expectationLabel, expectationsLabel, teamName, beneficiaryName, organizationName;     //for Header textView's title
    /**
     * onCreateView fills at most one of these ids; the others stay 0, and later code picks its
     * branch by which one is non-zero.
     */
    int beneficiaryID, teamId, organizationId;
    Snackbar snackbar;

    public ExpectationDetailsContainerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_details_container, container, false);

        //Arguments
        argsReceived = getArguments();
        // getArguments returns null when no bundle was set, and this call would then throw, so the
        // fragment must always be created with arguments.
        headerTitle = argsReceived.getString("headerTitle");
        expectation = argsReceived.getParcelable("Expectation");
        // Runs before the toolbar is set up so AddToolBarPart sees the flags of the first
        // expectation; the expectation and its allowed-actions list must be non-null or the loop
        // throws.
        checkAllowedActions(expectation);

        // Only overwrites the label when the key is present.
        String receivedBundleExpectationLabel = argsReceived.getString("expectationLabel");
        if (receivedBundleExpectationLabel != null)
            expectationLabel = receivedBundleExpectationLabel;
        expectationsLabel = argsReceived.getString("expectationsLabel");


        //Reference of ViewPager and headerTextView
        ViewPager pager = v.findViewById(R.id.detail_view_pager);
        CustomTextView headerTextView = (CustomTextView) v.findViewById(R.id.header_title);


        // A missing title is shown as empty text instead of throwing on toUpperCase.
        if (headerTitle != null) {
            headerTextView.setText(headerTitle.toUpperCase());
        } else {
            headerTitle = "";
            headerTextView.setText(headerTitle);

        }

        // The page gap comes from an sdp dimension resource and is drawn in the LightGrey colour;
        // reading resources is skipped when the fragment is not added.
        if (isAdded()) {
            int pageMargin = pager.getContext().getResources()
                    .getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp);
            pager.setPageMargin(pageMargin);
            pager.setPageMarginDrawable(R.color.LightGrey);
        }


        //Building Adapter
        pager.setAdapter(buildAdapter());

        //Notification Intent
        if (!argsReceived.getBoolean("isFromNotificiation")) {
            // Outside the notification path, the stored position is used unless it is -1. For
            // example, ExpectationPosition 4 opens page 4 and sets currentItemPosition to 4. A
            // missing key reads as 0 through Bundle.getInt, so it opens page 0.
            if (argsReceived.getInt("ExpectationPosition") != -1) {
                //Setting Current Item position in pager
                pager.setCurrentItem(argsReceived.getInt("ExpectationPosition"));
                currentItemPosition = argsReceived.getInt("ExpectationPosition");
            }
        } else
            pager.setCurrentItem(0);


        // The listener is set after setCurrentItem, so the initial jump does not trigger
        // onPageSelected; the initial flags come from the "Expectation" argument instead.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both flags are cleared first because checkAllowedActions only ever raises them;
                // without this, rights from a previously viewed page would carry over to this one.
                canEditExpectation = false;
                canDeleteExpectation = false;
                currentItemPosition = position;
                // The list must be in the arguments and hold at least position + 1 items, in the
                // same order as the adapter's pages.
                expectation = argsReceived.<Expectation>getParcelableArrayList("expectationsList").get(position);
                checkAllowedActions(expectation);
                // The overflow icon is shown only when at least one of edit or delete is allowed
                // for this page.
                if (canDeleteExpectation || canEditExpectation) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);

                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        headerTitle = argsReceived.getString("headerTitle");

        //Expectation Receiving
        if (argsReceived.getParcelable("Expectation") != null) {
            expectation = argsReceived.getParcelable("Expectation");
        }

        //Beneficiary, Team or Organization Id Receiving
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryID = argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
        } else if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
        } else if (argsReceived.getInt("organizationId") != 0) {
            organizationId = argsReceived.getInt("organizationId");
            organizationName = argsReceived.getString("organizationName");
        }


        if (isAdded()) {
            ((HomeActivity)getActivity()).hideDialog();
        }
        if (parentActivity != null) {
            // EditExpectationFragment raises this static flag. It is consumed here once: the
            // snackbar appears only if some view has focus, and the flag is cleared either way so
            // the message does not repeat on a later return.
            if (EditExpectationFragment.isExpectationEdited && isAdded()) {
                if (getActivity().getCurrentFocus() != null) {
                    snackbar = Snackbar.make(getActivity().getCurrentFocus(), expectationLabel + getString(R.string._edited), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                EditExpectationFragment.isExpectationEdited = false;
            }



            //Adding Parts of Toolbar
            AddToolBarPart();
        }
        return v;
    }


    /**
     * Only raises flags and never lowers them. Per the inline comments, action id 2 is edit and id
     * 3 is delete; other ids are ignored, and duplicates do no harm.
     */
    private void checkAllowedActions(Expectation expectation) {
        for (AllowedAction action : expectation.getAllowedActions()) {
            // action 2 = edit
            if (action.getActionID() == 2) {
                canEditExpectation = true;
            }
            // action 3 = delete
            if (action.getActionID() == 3) {
                canDeleteExpectation = true;
            }
        }

    }

    private FragmentStatePagerAdapter buildAdapter() {

        // The child fragment manager is used because the page fragments live inside this fragment,
        // not directly in the activity.
        return (new DetailViewPagerAdapter(argsReceived, getChildFragmentManager()));
    }

    //Toolbar Part
    public void AddToolBarPart() {

        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(expectationLabel + " " + getString(R.string.detail));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp));

        //PopUp Click Listener
        if (canDeleteExpectation || canEditExpectation) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);

        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon goes through the same online check as a back press instead
                // of popping directly.
                onBackButtonPressed();
            }
        });
    }

    public void onBackButtonPressed() {

        // While offline, nothing is popped and only the host's network dialog is shown. While
        // online and attached, one back stack entry is popped if there is one, and the toolbar's
        // right image is cleared so the previous screen does not inherit the dots icon.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (parentActivity != null) {
                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                }
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        }
    }

    /**
     * onAttach Listener
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the fragment manager calls, the popup context and the dialog context; null
        // checks on it stand for "still attached".
        parentActivity = activity;
    }

    //On Detach Listener
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later calls to onBackButtonPressed, DeleteExpectation or
        // updateExpectationList skip their work after detach.
        parentActivity = null;
    }

    //OnClickListener for PopUp menu
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showPopup(view);
        }
    };

    public void showPopup(View v) {

        // Anchored to the tapped toolbar icon and aligned to its end edge; parentActivity is the
        // context, so the fragment must still be attached here.
        final PopupMenu popup = new PopupMenu(parentActivity, v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.expectation_details_context_menu, popup.getMenu());
        Menu menu = popup.getMenu();

        // apply custom font faceto all the items in popup menu
        for (int i = 0, size = menu.size(); i < size; i++) {

            final MenuItem menuItem = menu.getItem(i);
            if (isAdded()) {
                ((HomeActivity) getActivity()).applyFontToMenuItem(menuItem);
            }
        }


        // The menu shows only the items the current flags allow, so the user sees just the
        // permitted actions.
        if (canEditExpectation) {
            menu.findItem(R.id.edit_expectation_menu).setVisible(true);
        } else {
            menu.findItem(R.id.edit_expectation_menu).setVisible(false);
        }
        if (canDeleteExpectation) {
            menu.findItem(R.id.delete_expectation_menu).setVisible(true);
        } else {
            menu.findItem(R.id.delete_expectation_menu).setVisible(false);
        }
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.edit_expectation_menu:
                        // The flags are checked again when an item is clicked; if the action is
                        // not allowed, the host's not-authorized dialog is shown instead.
                        if (canEditExpectation) {
                            EditExpectation();
                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                            }
                        }
                        // Returning true marks the click as handled; unknown items return false so
                        // the popup leaves them to default handling.
                        return true;

                    case R.id.delete_expectation_menu:
                        if (canDeleteExpectation) {
                            DeleteExpectation();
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


    //Edit Expectation
    public void EditExpectation() {
        // Passes the expectation of the current page, along with the title, label and teamId;
        // beneficiary and organization ids are not forwarded.
        Bundle bundle = new Bundle();
        bundle.putParcelable("Expectation", expectation);
        bundle.putString("headerTitle", headerTitle);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putInt("teamId", teamId);

        if (isAdded()) {
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new EditExpectationFragment(), bundle, "EditExpectation");
        }
    }

    //Delete Expectation
    public void DeleteExpectation() {
        // The connectivity check happens before the confirmation dialog, so an offline user never
        // sees the prompt.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {

            if (parentActivity != null) {
                // The dialog title is the delete text followed by the label. The positive button
                // runs deleteExpectationListener, and the cancel button has no listener, so it
                // only closes the dialog.
                AlertDialogUtil.getInstance().showMessage(parentActivity, getString(R.string.delete_space) + expectationLabel,
                        null, getString(R.string.delete), deleteExpectationListener, getString(R.string.CANCEL), null);
            }
        }
    }


    /**
     * On Delete Expectation Listener
     */
    DialogInterface.OnClickListener deleteExpectationListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The host's dialog is shown before the request, and each branch of the callback hides
            // it again when the fragment is still added.
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }
            // action 3 = delete
            deleteExpectationWebApi(3);
        }
    };


    //Delete Expectation Api
    public void deleteExpectationWebApi(int expectationAction) {
        // The delete is sent as an action on the edit endpoint: it carries only the expectation id
        // of the current page and the action code, with a null expectation body.
        DoActionExpectationModel deleteExpectationModel = new DoActionExpectationModel();
        deleteExpectationModel.setExpectationId(expectation.getExpectationId());
        deleteExpectationModel.setExpectationAction(expectationAction);
        deleteExpectationModel.setExpectation(null);

        if (isAdded()) {
            // The access token is read from the host activity's launching intent extras. The call
            // is queued through APIHelper.enqueueWithRetry with a count of 3, and nothing is sent
            // when the fragment is not added.
            APIHelper.enqueueWithRetry
                    (RestClient.getClient().editExpectation(getActivity().getIntent().getExtras().getString("accessToken"), deleteExpectationModel), 3,
                            new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                    if (response.isSuccessful()) {
                                        // These static flags mark the team and expectation lists
                                        // as changed for AllTeamsFragment and
                                        // AllExpectationsFragment.
                                        AllTeamsFragment.isTeamModified = true;
                                        AllExpectationsFragment.isExpectationsModified = true;
                                        if (isAdded() && getActivity().getCurrentFocus() != null) {
                                            Snackbar
                                                    .make(getActivity().getCurrentFocus(), expectationLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT)
                                                    .show();
                                        }
                                        // On success, this details screen is popped off the back
                                        // stack.
                                        if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        }
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).hideDialog();
                                            ((HomeActivity)getActivity()).getMixPanelAPI().track("Delete Expectation",null);
                                        }

                                    } else {
                                        // A non-successful response only hides the dialog; no
                                        // message is shown.
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).hideDialog();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // On a network failure, only the dialog is hidden.
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).hideDialog();
                                    }
                                }
                            });
        }
    }

    /**
     * Replaces the stack with a fresh AllExpectationsFragment. It pops two entries, then pushes
     * the list screen with owner keys taken from the expectation's user, for whichever of team,
     * beneficiary or organization was set. The expectation and its user must be non-null.
     */
    public void updateExpectationList() {

        if (parentActivity != null) {
            // Two pops are queued, one after the other, before the new list fragment is added on
            // top.
            for (int i = 0; i < 2; i++) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
            }

            Bundle arguments = new Bundle();
            arguments.putParcelable("Expectation", expectation);

            if (teamId != 0) {
                arguments.putInt("teamId", teamId);
                arguments.putString("teamName", teamName);
                arguments.putInt("teamOwnerId", expectation.getUser().getUserID());
                arguments.putString("teamOwnerName", expectation.getUser().getUserFullName());
            } else if (beneficiaryID != 0) {
                arguments.putInt("beneficiaryId", beneficiaryID);
                arguments.putString("beneficiaryName", beneficiaryName);
                arguments.putInt("beneficiaryOwnerId", expectation.getUser().getUserID());
                arguments.putString("beneficiaryOwnerName", expectation.getUser().getUserFullName());
            } else if (organizationId != 0) {
                arguments.putInt("organizationId", organizationId);
                arguments.putString("organizationName", organizationName);
                arguments.putInt("organizationOwnerId", expectation.getUser().getUserID());
                arguments.putString("organizationOwnerName", expectation.getUser().getUserFullName());
            }
            // Forwards the current page index under the key "User", or -1 if no position was ever
            // set.
            arguments.putInt("User", currentItemPosition);
            arguments.putString("expectationLabel", expectationLabel);
            arguments.putString("expectationsLabel", expectationsLabel);

            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllExpectationsFragment(), arguments, "AllExpectation");
            }
        }
    }
}
