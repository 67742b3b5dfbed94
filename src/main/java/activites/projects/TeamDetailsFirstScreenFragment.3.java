package activites.projects;

import activites.AddObjectiveFragment;
import activites.AllObjectivesFragment;
import activites.AssignExternalUserFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.OrganizationItemSelectionFragment;
import activites.RollUpTypeListFragment;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import animations.FloatingActionsMenuLinear;
import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import pojo.AllowedAction;
import pojo.Team;
import uicomponents.CustomTextView;
import utils.ConstantsUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Team summary screen. It shows counts per section, opens the add-function and add-objective
 * flows, and runs the move, edit and delete actions allowed for the team.
 */
public class TeamDetailsFirstScreenFragment extends Fragment implements View.OnClickListener, DeleteDialogFragment.DialogOnOptionsSelect {

    LinearLayout functionTypeLinearLayout, objectivesLinearLayout, expectationsLinearLayout, tacticsLinearLayout;
    RelativeLayout keyPointsRelativeLayout, checkPointsRelativeLayout, teamsRelativeLayout, personaRelativeLayout;

    Team team;

    private CustomTextView headertitle;

    CustomTextView teamScore, teamsCountTextView, expectationsCountTextView, objectivesCountTextView, tacticsCountTextView, keyPointsCountTextView, checkPointsCountTextView;
    CustomTextView teamCountry;
    CustomTextView expectationsCountLabelTextView, objectivesCountLabelTextView, tacticsCountLabelTextView, teamsCountLabelTextView, keyPointsCountLabelTextView, checkPointsCountLabelTextView;

    AlertDialog.Builder addFunctionOptionsDialog, addObjectiveOptionsDialog;
    CharSequence[] addFunctionOptions;
    CharSequence[] addObjectivesOptions;
    Activity parentActivity;
    FloatingActionsMenuLinear fab_linear;
    int teamParentId;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    CustomTextView expectationBadgeCountTextView;
    private long mLastClickTime = 0;
    private String functionLabel;
    private String functionOwnerLabel;
    private int labelGroupId;
    private String teamObjectiveLabel, teamObjectivesLable, keyResultsLabel, keyResultLabel;
    private Boolean canEditTeam, canDeleteTeam;
    View.OnClickListener listener;
    View.OnClickListener listenerFunctionHierarchy;

    /**
     * Binds the count and label views, sets the header, wires section clicks and builds the add
     * dialogs. It reads team, parentActivity, the preferences manager and the label fields, so
     * those must be set before it runs.
     */
    public void AddContentPart(View myView) {

        teamCountry = (CustomTextView) myView.findViewById(R.id.country_text_view);
        teamScore = (CustomTextView) myView.findViewById(R.id.score_text_view);
        expectationBadgeCountTextView = (CustomTextView) myView.findViewById(R.id.expectations_badge_count_text_view);
        expectationBadgeCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
        expectationsCountTextView = (CustomTextView) myView.findViewById(R.id.expectations_count_text_view);
        objectivesCountTextView = (CustomTextView) myView.findViewById(R.id.objectives_count_text_view);
        tacticsCountTextView = (CustomTextView) myView.findViewById(R.id.tactics_count_text_view);
        teamsCountTextView = (CustomTextView) myView.findViewById(R.id.teams_count_text_view);
        teamsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
        keyPointsCountTextView = (CustomTextView) myView.findViewById(R.id.key_points_count_text_view);
        keyPointsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
        checkPointsCountTextView = (CustomTextView) myView.findViewById(R.id.check_points_count_text_view);
        checkPointsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
        expectationsCountLabelTextView = (CustomTextView) myView.findViewById(R.id.expectations_count_label_text_view);
        objectivesCountLabelTextView = (CustomTextView) myView.findViewById(R.id.objectives_count_label_text_view);
        tacticsCountLabelTextView = (CustomTextView) myView.findViewById(R.id.tactics_count_label_text_view);
        teamsCountLabelTextView = (CustomTextView) myView.findViewById(R.id.functions_count_label_text_view);
        keyPointsCountLabelTextView = (CustomTextView) myView.findViewById(R.id.key_points_count_label_text_view);
        checkPointsCountLabelTextView = (CustomTextView) myView.findViewById(R.id.check_points_count_label_text_view);
        expectationsCountLabelTextView.setText((ConstantsUtil.getInstance().Expectations));
        // The spaces are part of the label text, so trimming them changes how wide the label is
        // drawn.
        objectivesCountLabelTextView.setText(" " + ConstantsUtil.getInstance().TeamObjectives + " ");
        tacticsCountLabelTextView.setText("    " + ConstantsUtil.getInstance().Tactics + "    ");
        teamsCountLabelTextView.setText((ConstantsUtil.getInstance().Functions));
        keyPointsCountLabelTextView.setText((ConstantsUtil.getInstance().Sprints));
        checkPointsCountLabelTextView.setText((ConstantsUtil.getInstance().CheckPoints));

        functionTypeLinearLayout = (LinearLayout) myView.findViewById(R.id.linear_layout_function_type);

        // The header is set only when the device is online and the action bar exists. Offline, a
        // snackbar is shown on the drawer layout and the header keeps its previous text.
        if (parentActivity != null) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (team != null) {
                    if (((HomeActivity) parentActivity).getSupportActionBar() != null) {
                        // The action bar title is cleared so only the header text view shows the
                        // team name.
                        headertitle.setText(team.getTeamName());
                        ((HomeActivity) parentActivity).getSupportActionBar().setTitle(null);
                    }
                } else {
                    if (((HomeActivity) parentActivity).getSupportActionBar() != null) {
                        headertitle.setText(" - ");
                        ((HomeActivity) parentActivity).getSupportActionBar().setTitle(null);

                    }
                }
            } else
                Snackbar.make(parentActivity.findViewById(R.id.drawer_layout), getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT).show();
        }

        teamsRelativeLayout = (RelativeLayout) myView.findViewById(R.id.teams_relative_layout);
        expectationsLinearLayout = (LinearLayout) myView.findViewById(R.id.expectations_linear_layout);
        objectivesLinearLayout = (LinearLayout) myView.findViewById(R.id.objectives_linear_layout);
        keyPointsRelativeLayout = (RelativeLayout) myView.findViewById(R.id.key_points_relative_layout);
        checkPointsRelativeLayout = (RelativeLayout) myView.findViewById(R.id.check_point_relative_layout);
        personaRelativeLayout = (RelativeLayout) myView.findViewById(R.id.persona_relative_layout);
        tacticsLinearLayout = (LinearLayout) myView.findViewById(R.id.tactics_linear_layout);

        teamsRelativeLayout.setOnClickListener(this);
        expectationsLinearLayout.setOnClickListener(this);
        objectivesLinearLayout.setOnClickListener(this);
        keyPointsRelativeLayout.setOnClickListener(this);
        checkPointsRelativeLayout.setOnClickListener(this);
        tacticsLinearLayout.setOnClickListener(this);
        personaRelativeLayout.setOnClickListener(this);

        // role 4 does not see the teams section
        if (garnoRixSharedPreferencesManager.getUser().getUserRole() == 4) {
            teamsRelativeLayout.setVisibility(View.GONE);
        }

        // Both option dialogs use getString and the activity, so they are built only while the
        // fragment is attached.
        if (isAdded()) {
            setupAddTeam();
            /*create an add item dialog*/
            addObjectivesOptions = new CharSequence[]{getString(R.string.create_new_function), getString(R.string.inherit_objective)};
            addObjectiveOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            addObjectiveOptionsDialog.setItems(addObjectivesOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int item) {
                    // Index 1 is the "inherit objective" entry of addObjectivesOptions. Any other
                    // index opens the create screen.
                    if (item != 1) {
                        if (fab_linear != null)
                            fab_linear.toggle();
                        HomeActivity.isObjectiveAddedFromFAB = true;

                        /*delay fragment transaction*/
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("teamId", team.getTeamId());
                                bundle.putString("teamName", team.getTeamName());
                                // OwnerName and teamOwnerName both carry the team lead's name
                                // under two keys.
                                bundle.putString("OwnerName", team.getTeamLeadName());
                                bundle.putString("teamOwnerName", team.getTeamLeadName());
                                bundle.putInt("teamOwnerId", team.getTeamLeaderUserId());
                                bundle.putString("objectiveLabel", teamObjectiveLabel);
                                bundle.putString("objectivesLabel", teamObjectivesLable);

                                // The fragment may have been detached during the 500 ms delay, so
                                // attachment is checked again before navigating.
                                if (isAdded()) {
                                    Fragment fragment = new AddObjectiveFragment();
                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(fragment, bundle, "AddObjective");
                                }

                            }
                        };
                        // Same 500 ms wait as the add-function path, so the floating menu finishes
                        // toggling first.
                        handler.postDelayed(r, 500);

                    } else {
                        Bundle b = new Bundle();
                        b.putBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE, true);
                        b.putInt("teamId", team.getTeamId());
                        b.putString("teamName", team.getTeamName());
                        b.putString("teamOwnerName", team.getTeamLeadName());
                        b.putInt("teamOwnerId", team.getTeamLeaderUserId());
                        // -1 is passed as the "User" value when inheriting from the team screen.
                        b.putInt("User", -1);
                        b.putString("objectiveLabel", teamObjectiveLabel);
                        b.putString("objectivesLabel", teamObjectivesLable);
                        b.putString("keyResultLabel", keyResultLabel);
                        b.putString("keyResultsLabel", keyResultsLabel);
                        Fragment fragment = new AllObjectivesFragment();
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(fragment, b);
                    }
                }
            });
        }

        ImageButton beneficiaryOrTeamDetailImageButton = (ImageButton) myView.findViewById(R.id.ib_beneficiary_or_team_detail);
        // The button is tinted with the primary colour for an enabled team and grey otherwise. The
        // click still opens the edit view in both cases.
        if (team.isTeamEnabled()) {
            beneficiaryOrTeamDetailImageButton.setColorFilter(ContextCompat.getColor(getActivity(), com.valrelia.R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            beneficiaryOrTeamDetailImageButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black40), android.graphics.PorterDuff.Mode.SRC_IN);

        }
        beneficiaryOrTeamDetailImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAdded())
                    openEditTeamView();
            }
        });

    }

    /**
     * Shows the project menu anchored to the end edge of v. Only view details and share are acted
     * on.
     */
    private void showProjectOptionsPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END);
        popup.getMenuInflater().inflate(R.menu.project_menu, popup.getMenu());

        Menu menu = popup.getMenu();
        MenuItem menuItem = null;

        for (int i = 0; i < menu.size(); i++) {
            menuItem = menu.getItem(i);
            ((HomeActivity) getActivity()).applyFontToMenuItem(menuItem);
        }

        popup.show();
        // The listener is attached after show(). Items can only be clicked later, so the order
        // does not lose clicks.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_view_details:
                        openEditTeamView();
                        break;
                    case R.id.action_share_project:
                        Fragment frag = new AssignExternalUserFragment();
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(frag, null);
                        break;
                    default:
                        break;
                }
                // Returns false even for handled items.
                return false;
            }
        });
    }

    //function for inserting functions
    private void setupAddTeam() {
        // getLayoutDirection needs API 17. Older devices always get the left-to-right wording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // In right-to-left layouts the label sits between two translated halves instead of
                // being appended at the end.
                addFunctionOptions = new CharSequence[]{getString(R.string.create_new_function_1) + " " + functionLabel + " " + getString(R.string.create_new_function_2), getString(R.string.link_to_existing_function_1) + " " + functionLabel + " " + getString(R.string.link_to_existing_function_2)};
            } else {
                addFunctionOptions = new CharSequence[]{getString(R.string.create_new_function) + " " + functionLabel, getString(R.string.link_to_existing_function) + " " + functionLabel};

            }
        } else {
            addFunctionOptions = new CharSequence[]{getString(R.string.create_new_function) + " " + functionLabel, getString(R.string.link_to_existing_function) + " " + functionLabel};
        }

        addFunctionOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        addFunctionOptionsDialog.setTitle(getString(R.string.add_function) + " " + functionLabel);
        addFunctionOptionsDialog.setItems(addFunctionOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // A second tap that comes less than 1000 ms after the last accepted one is
                // dropped, so one choice cannot push two screens. For example, with a tap accepted
                // at 5000 ms, a tap at 5800 is ignored, while a tap at 6000 goes through, because
                // 6000 - 5000 = 1000 is not below the limit.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    // Not enough time has passed, ignore the click.
                    return;
                }
                // Update the timestamp
                mLastClickTime = SystemClock.elapsedRealtime();
                // Index 1 is the second entry of addFunctionOptions, the "link to existing" text,
                // in every branch of the array setup. Reordering those arrays changes which action
                // runs.
                if (item == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ItemType", "isSearchForLinkFunction");
                    // Linking searches under teamParentId, not the shown team's own id.
                    bundle.putInt("teamId", teamParentId);
                    Fragment fragment = new OrganizationItemSelectionFragment();
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(fragment, bundle);
                } else  {
                    // Set before the delayed transaction, so the flag is already in place when
                    // AddTeamFragment is created.
                    HomeActivity.isTeamAddedFromFAB = true;

                    if (fab_linear != null) {
                        fab_linear.toggle();
                    }
                    // The transaction waits 500 ms after the floating menu is toggled, so the new
                    // screen is not pushed while the menu is still moving.
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("teamId", team.getTeamId());
                            bundle.putString("teamName", team.getTeamName());
                            bundle.putString("functionOwnerLabel", functionOwnerLabel);
                            bundle.putString("functionLabel", functionLabel);
                            bundle.putInt("id", labelGroupId);
                            // Cleared before the add screen is built, so a list left in this
                            // static field by an earlier screen is not carried into it.
                            RollUpTypeListFragment.rollupModels = null;
                            Fragment fragment = AddTeamFragment.newInstance();
                            fragment.setArguments(bundle);
                            FragmentManager fragmentManager = ((HomeActivity) parentActivity).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // Custom animations must be set before replace() to apply to this
                            // transaction. The pop pair plays when back navigation returns here.
                            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                            fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, fragment, "AddTeam");
                            // With a null back-stack name, pressing back pops the add screen and
                            // shows this fragment again.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    };
                    handler.postDelayed(r, 500);

                }
            }
        });
    }

    /**
     * Resets the toolbar for this screen. The start drawer stays usable, while the end drawer is
     * locked closed.
     */
    public void AddToolBarPart() {
        if (parentActivity != null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle("");
            ((HomeActivity) getActivity()).getToolbar().setSubtitle("");
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(functionLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setOnClickListener(listenerFunctionHierarchy);

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar back arrow goes through onBackButtonPressed instead of the
                    // system back handling.
                    onBackButtonPressed();
                }
            });
        }

    }

    /**
     * Shows the team context menu with the app font applied to each item. Move, edit and delete
     * each check the team's allowed actions before acting.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(parentActivity, v, Gravity.TOP);

        popup.getMenuInflater().inflate(R.menu.team_details_context_menu, popup.getMenu());

        Menu menu = popup.getMenu();
        MenuItem menuItem = null;

        for (int i = 0; i < menu.size(); i++) {
            menuItem = menu.getItem(i);
            if (isAdded()) {
                ((HomeActivity) getActivity()).applyFontToMenuItem(menuItem);
            }
        }

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.move_team:
                        /*move team*/
                        // action id 2 allows editing
                        for (AllowedAction allowedAction : team.getAllowedActions()) {
                            if (allowedAction.getActionID() == 2) {
                                canEditTeam = true;
                            }
                        }

                        // A missing edit right shows the not-authorized dialog, but only while
                        // attached.
                        if (canEditTeam)
                            moveTeam();
                        else if (isAdded())
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        // Returning true marks the menu click as handled.
                        return true;
                    case R.id.edit_team:
                        for (AllowedAction allowedAction : team.getAllowedActions()) {
                            if (allowedAction.getActionID() == 2) {
                                canEditTeam = true;
                            }
                        }

                        if (canEditTeam)
                            openEditTeamView();
                        else if (isAdded())
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        return true;
                    case R.id.delete_team:
                        // action id 3 allows deleting
                        for (AllowedAction allowedAction : team.getAllowedActions()) {
                            if (allowedAction.getActionID() == 3) {
                                canDeleteTeam = true;
                            }
                        }

                        if (canDeleteTeam)
                            DeleteTeam();
                        else if (isAdded())
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        return true;
                    default:
                        // Unknown menu items are reported as not handled.
                        return false;
                }

            }
        });
    }

}
