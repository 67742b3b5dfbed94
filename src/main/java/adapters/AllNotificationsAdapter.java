/*
 * Shows a list of notifications in a RecyclerView row and opens the linked item when a row is
 * tapped. onBindViewHolder fills each row from a Notification: background by read state, text,
 * date, author, an icon for the action type and an icon for the item type. It also attaches a
 * click listener that picks a get…DetailsWebApi method by notification type. Each such method
 * shows HomeActivity's progress dialog and requests the item with the access token from the
 * activity's intent extras. On success it packs the result into a Bundle and replaces the current
 * fragment with a details fragment; every path then hides the dialog. All of them rely on the
 * shared context field, which onCreateViewHolder (or the project click) must set to a HomeActivity
 * before any fetch runs.
 */
package adapters;

import activites.CheckPointsDetailsContainerFragment;
import activites.HomeActivity;
import activites.IndicatorDetailsContainerFragment;
import activites.KeyPointsDetailsContainerFragment;
import activites.MeasureDetailsContainerFragment;
import activites.ObjectiveDetailContainerFragment;
import activites.OrganizationFragment;
import activites.TacticsDetailContainerFragment;
import activites.beneficiary.BeneficiaryDetailsFirstScreenFragment;
import activites.expectation.ExpectationDetailsContainerFragment;
import activites.projects.TeamDetailsFirstScreenFragment;
import activites.userStories.KeyResultsDetailsContainerFragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Beneficiary;
import pojo.CheckPoint;
import pojo.Expectation;
import pojo.GOOB;
import pojo.Indicator;
import pojo.KeyPoint;
import pojo.KeyResult;
import pojo.Measure;
import pojo.Notification;
import pojo.Tactic;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * RecyclerView adapter with a single row layout and a single view holder type. It also holds the
 * network calls that start when a row is clicked, so it depends on the hosting HomeActivity for
 * dialogs, navigation and the access token.
 */
public class AllNotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    View view;
    /**
     * Host activity used for resources, dialogs and fragment navigation. It is assigned in
     * onCreateViewHolder through scanForActivity, and again in the project click handler. Every
     * fetch method casts it to HomeActivity, so it must hold a HomeActivity, not null, before a
     * row is clicked.
     */
    public Context context = null;
    /**
     * Backing list for the rows. The constructor replaces this empty list with the caller's list
     * reference, so clear() and addAll() change that same list object.
     */
    private ArrayList<Notification> notifications = new ArrayList<Notification>();
    /**
     * Highest adapter position bound so far. It starts at -1 so that the first bind, at position
     * 0, already counts as a new, higher position.
     */
    int lastPosition = -1;
    /**
     * Drawer that holds this list. Each click handler closes its END-side panel before navigating,
     * and the project case also reads its context.
     */
    DrawerLayout drawerLayout;
    /**
     * Holds the most recent request of each kind. Each get…DetailsWebApi method overwrites its own
     * field with a new Call on every click, so a field only refers to the latest request of that
     * type.
     */
    Call<Team> getTeamDetails;
    Call<Beneficiary> getBeneficiaryDetailsCall;
    Call<Expectation> getExpectationDetails;
    Call<Tactic> getTacticDetails;
    Call<GOOB> getObjectiveDetails;
    Call<CheckPoint> getCheckPointDetailsCall;
    Call<KeyPoint> getKeyPointDetailsCall;
    Call<Indicator> getIndicatorDetailsCall;
    Call<Measure> getMeasureDetailsCall;
    Call<KeyResult> getKeyResultDetailsCall;

    /**
     * Keeps the given list reference rather than copying it. Later changes made through clear() or
     * addAll() therefore also show up in the caller's list.
     */
    public AllNotificationsAdapter(DrawerLayout drawerLayout, ArrayList<Notification> notifications) {
        this.notifications = notifications;
        this.drawerLayout = drawerLayout;
    }

    /**
     * Empties the backing list and asks the RecyclerView to rebind every row. With no data,
     * getItemCount returns 0 and no rows are drawn.
     */
    public void clear() {
        notifications.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends every entry of the given list after the current ones, keeping their order.
     * notifyDataSetChanged then redraws the whole list rather than only the new range.
     */
    public void addAll(ArrayList<Notification> notifications) {
        this.notifications.addAll(notifications);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so that onBindViewHolder does not look them up again on every
     * bind.
     */
    public class NotificationRowViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout notificationContainerBackground;
        ImageView notificationTypeImageView;
        CustomTextView notificationTextView;
        CustomTextView notificationActionByTextView;
        CustomTextView notificationDateTextView;

        /**
         * Looks up the container, the type icon and three text views in the inflated row. It
         * applies the same light sans-serif typeface to all three text views once, at creation
         * time.
         */
        NotificationRowViewHolder(View itemView) {
            super(itemView);
            notificationContainerBackground = (RelativeLayout) itemView.findViewById(R.id.notification_container_relative_layout);
            notificationTypeImageView = (ImageView) itemView.findViewById(R.id.notification_type_image_view);
            notificationTextView = (CustomTextView) itemView.findViewById(R.id.notification_text_view);
            // Style 0 is Typeface.NORMAL, so the family name from ConstantsUtil is used as it is,
            // with no bold or italic added.
            notificationTextView.setTypeface(
                    Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, 0));
            notificationActionByTextView = (CustomTextView) itemView.findViewById(R.id.notification_action_by_text_view);
            notificationActionByTextView.setTypeface(
                    Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, 0));
            notificationDateTextView = (CustomTextView) itemView.findViewById(R.id.notification_date_text_view);
            notificationDateTextView.setTypeface(
                    Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, 0));
        }
    }


    /**
     * Only delegates to the superclass. It adds no behaviour of its own when the adapter is
     * attached.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Builds one row view per holder. Every holder shares the same layout, because viewType is not
     * examined.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unwraps the parent's context to find the hosting HomeActivity. The result is stored in
        // the shared field that binding and every fetch method rely on.
        context = scanForActivity(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so that its layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_notifications_single_row, parent, false);
        return new NotificationRowViewHolder(view);

    }

    /**
     * Walks down the ContextWrapper chain until it meets a HomeActivity. For example, a theme
     * wrapper around a HomeActivity resolves after one recursive step, because getBaseContext()
     * returns the activity.
     */
    private HomeActivity scanForActivity(Context cont) {
        // Stops at the end of the chain. It returns null when no HomeActivity was found.
        if (cont == null)
            return null;
        else if (cont instanceof HomeActivity)
            return (HomeActivity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        // Reached for a context that is neither a HomeActivity nor a ContextWrapper, so the walk
        // cannot continue.
        return null;
    }


    /**
     * Fills one row and wires its click target. The row's appearance depends on the notification's
     * read flag, action type and notification type; what a click does depends on the notification
     * type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Casts to the single holder type that onCreateViewHolder creates.
        final NotificationRowViewHolder viewHolder = (NotificationRowViewHolder) holder;
        if (viewHolder != null) {
            // Raises lastPosition only when scrolling reaches a position not bound before. For
            // example, binding 0, 1, 2 and then 1 again leaves it at 2.
            if (position > lastPosition) {
                lastPosition = position;
            }
            final Notification currentNotification = getItem(position);
            // Read notifications get a white background and unread ones the CF5F5F5 colour. Both
            // branches set a colour, so a recycled row never keeps its previous background.
            if (currentNotification.isRead()) {
                viewHolder.notificationContainerBackground.setBackgroundColor(context.getResources().getColor(com.valrelia.R.color.white));
            } else {
                viewHolder.notificationContainerBackground.setBackgroundColor(context.getResources().getColor(R.color.CF5F5F5));
            }

            // The text passes through removeWhiteSpaces before it is shown. When the text is null,
            // setText is not called for this row.
            if (currentNotification.getText() != null) {
                viewHolder.notificationTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentNotification.getText()));

            }
            // Formats the creation date with the shared pattern from
            // FormatsUtil.getTextViewFormatDateSec. When the notification has no date, the date
            // view is not set.
            if (currentNotification.getCreationDateInDateFormat() != null) {
                viewHolder.notificationDateTextView.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(currentNotification.getCreationDateInDateFormat()));
            }

            // Shows "first last", joined by a single space, only when both name parts are present.
            // getUser() itself is dereferenced here without a check.
            if (currentNotification.getUser().getUserFirstName() != null && currentNotification.getUser().getUserLastName() != null) {
                viewHolder.notificationActionByTextView.setText(currentNotification.getUser().getUserFirstName() + " " + currentNotification.getUser().getUserLastName());

            }

            // Chooses the icon drawn before the author name. Action types 0 to 3 map to create,
            // edit, delete and move; any other value uses the undo icon.
            switch (currentNotification.getNotificationActionType()) {
                case 0:
                    // On API 17 (JELLY_BEAN_MR1) and above, the relative setter places the icon at
                    // the start edge, which flips in right-to-left layouts. Older versions only
                    // have the left-edge setter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        viewHolder.notificationActionByTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_noti_create), null, null, null);
                    } else {
                        viewHolder.notificationActionByTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_noti_create), null, null, null);
                    }
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        viewHolder.notificationActionByTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_noti_edit), null, null, null);
                    } else {
                        viewHolder.notificationActionByTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_noti_edit), null, null, null);
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        viewHolder.notificationActionByTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_noti_delete), null, null, null);
                    } else {
                        viewHolder.notificationActionByTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_noti_delete), null, null, null);
                    }
                    break;
                case 3:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        viewHolder.notificationActionByTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_noti_move), null, null, null);
                    } else {
                        viewHolder.notificationActionByTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_noti_move), null, null, null);

                    }
                    break;
                // Covers every action type outside 0 to 3, including negative values, so the row
                // always gets an action icon.
                default:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        viewHolder.notificationActionByTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_noti_undo), null, null, null);
                    } else {
                        viewHolder.notificationActionByTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_noti_undo), null, null, null);

                    }

                    break;
            }


            // Picks the item icon and the click behaviour by notification type, using the
            // numbering given in the case comments. Cases 0 to 7 start a detail fetch straight
            // away. Cases 8 to 11 first check NetworkReceiver and show HomeActivity's network
            // dialog when offline.
            switch (currentNotification.getNotificationType()) {
                // Expectation
                case 0:
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.icon_noti_expectation);
                    // The listener captures currentNotification, so the action type and object id
                    // are read at click time from the notification bound to this row.
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Action type 2 is the one drawn with the delete icon. A click on such
                            // a row only shows the item-deleted message and makes no request.
                            if (currentNotification.getNotificationActionType() != 2) {
                                // Closes the drawer before the request, so that the details
                                // fragment that replaces the current one is visible when it
                                // arrives.
                                drawerLayout.closeDrawer(Gravity.END);
                                // Raises HomeActivity's static isNotificationCall flag before the
                                // fetch. The flag is shared across the whole app, not limited to
                                // this adapter.
                                HomeActivity.isNotificationCall = true;
                                getExpectationDetailsWebApi(currentNotification.getObjectId());
                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }
                    });
                    break;
                // Objective
                case 1:
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.icon_noti_objective);
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentNotification.getNotificationActionType() != 2) {
                                drawerLayout.closeDrawer(Gravity.END);
                                HomeActivity.isNotificationCall = true;
                                getObjectiveDetailsWebApi(currentNotification.getObjectId());
                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }
                    });
                    break;
                // Tactic
                case 2:
                    // On a successful response, getTacticDetailsWebApi opens
                    // TacticsDetailContainerFragment with the tactic as its only list entry.
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.icon_noti_tactic);
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentNotification.getNotificationActionType() != 2) {
                                drawerLayout.closeDrawer(Gravity.END);
                                HomeActivity.isNotificationCall = true;
                                getTacticDetailsWebApi(currentNotification.getObjectId());
                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }
                    });
                    break;
                // CheckPoint
                case 3:
                    // The checkpoint fetch adds indicator and checkpoint labels to the bundle, in
                    // addition to the tactic labels.
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.icon_noti_checkpoint);
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentNotification.getNotificationActionType() != 2) {
                                drawerLayout.closeDrawer(Gravity.END);
                                HomeActivity.isNotificationCall = true;
                                getCheckPointDetailsWebApi(currentNotification.getObjectId());
                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }
                    });
                    break;
                // KeyPoint
                case 4:
                    // The key point fetch is the only one that wraps its label lookup in a try
                    // block. It also adds owner id and owner name keys to the bundle.
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.icon_noti_keypoint);
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentNotification.getNotificationActionType() != 2) {
                                drawerLayout.closeDrawer(Gravity.END);
                                HomeActivity.isNotificationCall = true;
                                getKeyPointDetailsWebApi(currentNotification.getObjectId());
                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }
                    });
                    break;
                // KeyResult
                case 5:
                    // The key result fetch puts no beneficiary or team id in the bundle. Instead
                    // it passes the result's GOOB under "Objective".
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.icon_noti_keyresult);
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentNotification.getNotificationActionType() != 2) {
                                drawerLayout.closeDrawer(Gravity.END);
                                HomeActivity.isNotificationCall = true;
                                getKeyResultDetailsWebApi(currentNotification.getObjectId());
                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }

                    });
                    break;
                // Measure
                case 6:
                    // The measure fetch takes the beneficiary or team id from the measure's nested
                    // key point, not from the measure itself.
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.icon_noti_measure);
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentNotification.getNotificationActionType() != 2) {
                                drawerLayout.closeDrawer(Gravity.END);
                                HomeActivity.isNotificationCall = true;
                                getMeasureDetailsWebApi(currentNotification.getObjectId());
                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }
                    });
                    break;
                // Indicator
                case 7:
                    // The indicator fetch takes the beneficiary or team id from the indicator's
                    // nested checkpoint and passes that checkpoint along as well.
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.icon_noti_indicator);
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentNotification.getNotificationActionType() != 2) {
                                drawerLayout.closeDrawer(Gravity.END);
                                HomeActivity.isNotificationCall = true;
                                getIndicatorDetailsWebApi(currentNotification.getObjectId());
                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }

                    });
                    break;
                // Organization
                case 8:
                    // The organization case makes no detail request. It does not set
                    // isNotificationCall and does not use the notification's object id.
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.icon_noti_organization);
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentNotification.getNotificationActionType() != 2) {
                                drawerLayout.closeDrawer(Gravity.END);
                                // Checks connectivity before navigating. When offline, the drawer
                                // is already closed and only the network dialog appears.
                                if (!NetworkReceiver.getInstance().isOnline()) {
                                    ((HomeActivity) context).NetworkUnavailableDialog();
                                } else {
                                    // Replaces the current fragment with a fresh
                                    // OrganizationFragment and a null bundle, so the new fragment
                                    // receives no arguments.
                                    OrganizationFragment organizationFragment = new OrganizationFragment();
                                    ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(organizationFragment, null);
                                }

                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }

                    });
                    break;
                // Beneficiary
                case 9:
                    // Beneficiary notifications reuse the team icon. Only the click target differs
                    // from the team case.
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.icon_noti_team);
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentNotification.getNotificationActionType() != 2) {
                                drawerLayout.closeDrawer(Gravity.END);
                                if (!NetworkReceiver.getInstance().isOnline()) {
                                    ((HomeActivity) context).NetworkUnavailableDialog();
                                } else {
                                    HomeActivity.isNotificationCall = true;
                                    // Passes the notification itself as well as its id. The
                                    // success handler reads the beneficiary id for the bundle back
                                    // from that notification.
                                    getBeneficiaryDetailsWebApi(currentNotification.getObjectId(), currentNotification);
                                }

                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }

                    });
                    break;
                // Team
                case 10:
                    // The team and project cases both call getAllTeamDetailsWebApi with the
                    // notification's object id. They differ only in their icon and in the extra
                    // steps the project case takes.
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.icon_noti_team);
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentNotification.getNotificationActionType() != 2) {
                                drawerLayout.closeDrawer(Gravity.END);
                                if (!NetworkReceiver.getInstance().isOnline()) {
                                    ((HomeActivity) context).NetworkUnavailableDialog();
                                } else {
                                    HomeActivity.isNotificationCall = true;
                                    getAllTeamDetailsWebApi(currentNotification.getObjectId(), currentNotification);
                                }

                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }

                    });
                    break;
                //Project
                case 11:
                    viewHolder.notificationTypeImageView.setBackgroundResource(R.drawable.ic_noti_project_assign);
                    viewHolder.notificationContainerBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentNotification.getNotificationActionType() != 2) {
                                drawerLayout.closeDrawer(Gravity.END);
                                // Replaces the shared context with the drawer's context before the
                                // casts below. Those casts, and the later fetch callbacks, then
                                // require the drawer's context to be the HomeActivity itself.
                                context = drawerLayout.getContext();
                                if (!NetworkReceiver.getInstance().isOnline()) {
                                    ((HomeActivity) context).NetworkUnavailableDialog();
                                } else {
                                    // showDialog is called here, and getAllTeamDetailsWebApi calls
                                    // it again as its first step. Its callbacks call hideDialog
                                    // once.
                                    HomeActivity.isNotificationCall = true;
                                    ((HomeActivity) context).showDialog();
                                    getAllTeamDetailsWebApi(currentNotification.getObjectId(), currentNotification);
                                }

                            } else {
                                ActionNotAuthorizedDialog();
                            }

                        }

                    });
                    break;
            }

        }

    }

    /**
     * Plain index lookup into the backing list. The position must lie between 0 and getItemCount()
     * - 1.
     */
    private Notification getItem(int position) {
        return notifications.get(position);
    }

    /**
     * Row count equals the backing list's size, so the counts stay in step after clear() and
     * addAll().
     */
    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Slides a view up 200 pixels while fading it in. It cancels any running animation first, so a
     * rebound view does not keep an old animation.
     */
    private void animate(View view, int position) {
        view.animate().cancel();
        view.setTranslationY(200);
        view.setAlpha(0);
        // Rows 0 to 7 are staggered by 150 ms each. For example, position 3 waits 450 ms and
        // position 7 waits 1050 ms. From position 8 on, every row waits a flat 200 ms and animates
        // for 200 ms.
        if (position < 8) {
            view.animate().alpha(1).translationY(0).setDuration(150).setStartDelay(position * 150);
        } else {
            view.animate().alpha(1).translationY(0).setDuration(200).setStartDelay(200);
        }
    }

    //Handle Team Item Details
    public void getAllTeamDetailsWebApi(final int teamId, final Notification notification) {
        ((HomeActivity) context).showDialog();
        // The token comes from the activity's launching intent under "accessToken". getExtras() is
        // dereferenced directly, so the intent must carry extras.
        getTeamDetails = RestClient.getClient().getTeamDetails(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"), teamId);
        // Passes the call to APIHelper.enqueueWithRetry with the argument 3. The callback below
        // then receives the single outcome.
        APIHelper.enqueueWithRetry(getTeamDetails, 3, new Callback<Team>() {
            @Override
            public void onResponse(Call<Team> call, Response<Team> response) {
                // On success the fragment opens only when a body is present. With a 2xx response
                // and no body, the dialog is hidden and nothing else happens.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        // Both "IdTeam" and "teamId" get the notification's object id. The click
                        // handlers pass that same id in as teamId, so the bundle and the request
                        // agree.
                        bundle.putInt("IdTeam", notification.getObjectId());
                        // Sets the app-wide IS_COSTING_ENABLED value from this team's response
                        // before the team screen opens. Later reads anywhere in the app see this
                        // team's setting.
                        ConstantsUtil.getInstance().IS_COSTING_ENABLED = response.body().isCostingOptionIsMandatory();
                        bundle.putInt("teamId", notification.getObjectId());
                        bundle.putString("teamName", null);
                        // TeamDetailsFirstScreenFragment serves both team and project
                        // notifications, because cases 10 and 11 both route through this method.
                        TeamDetailsFirstScreenFragment nextFrag = new TeamDetailsFirstScreenFragment();
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(nextFrag, bundle);
                    }
                    ((HomeActivity) context).hideDialog();
                } else {
                    // Any non-2xx response is reported with the item-deleted message, whatever the
                    // status code.
                    ActionNotAuthorizedDialog();
                    ((HomeActivity) context).hideDialog();
                }
            }

            // A transport failure only hides the progress dialog, without showing any message.
            @Override
            public void onFailure(Call<Team> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }


    //Handle Beneficiary Item Details
    public void getBeneficiaryDetailsWebApi(final int beneficiaryId, final Notification notification) {
        ((HomeActivity) context).showDialog();
        // Same request pattern as the team fetch: the token from the intent extras plus the id
        // from the notification.
        getBeneficiaryDetailsCall = RestClient.getClient().getBeneficiaryDetails(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"), beneficiaryId);
        APIHelper.enqueueWithRetry(getBeneficiaryDetailsCall, 3, new Callback<Beneficiary>() {
            @Override
            public void onResponse(Call<Beneficiary> call, Response<Beneficiary> response) {
                // The body is never read. A 2xx status alone opens the beneficiary screen, using
                // the id taken from the notification.
                if (response.isSuccessful()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("beneficiaryId", notification.getObjectId());
                    BeneficiaryDetailsFirstScreenFragment nextFrag = new BeneficiaryDetailsFirstScreenFragment();
                    ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(nextFrag, bundle);
                    ((HomeActivity) context).hideDialog();
                } else {
                    // A non-2xx reply shows the item-deleted message before the dialog is hidden.
                    ActionNotAuthorizedDialog();
                    ((HomeActivity) context).hideDialog();
                }
            }

            // On failure the dialog is hidden with no message, matching the other fetch methods.
            @Override
            public void onFailure(Call<Beneficiary> call, Throwable t) {
                ((HomeActivity) context).hideDialog();

            }
        });

    }


    //Handle Expectation Item Details
    public void getExpectationDetailsWebApi(final int expectationtId) {
        ((HomeActivity) context).showDialog();
        // Requests the expectation by the id taken from the notification.
        getExpectationDetails = RestClient.getClient().getExpectationDetails(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"), expectationtId);
        APIHelper.enqueueWithRetry(getExpectationDetails, 3, new Callback<Expectation>() {
            @Override
            public void onResponse(Call<Expectation> call, Response<Expectation> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        // Passes the full expectation as a parcelable. It is also passed as the
                        // only entry of "expectationsList" further down.
                        bundle.putParcelable("Expectation", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        // Fills in the owner's full name as "first last" on the response object
                        // before the fragment reads it. A missing user is left untouched.
                        if (response.body().getUser() != null) {
                            response.body().getUser().setUserFullName(String.format("%s %s", response.body().getUser().getUserFirstName(), response.body().getUser().getUserLastName()));
                        }
                        // The beneficiary id is an int here, where 0 means "not a beneficiary
                        // item". For example, an id of 0 puts the team id into the bundle instead.
                        if (response.body().getExpectationBeneficiaryBeneficiaryId() != 0) {
                            bundle.putInt("beneficiaryId", response.body().getExpectationBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getExpectationTeamTeamId());
                        }
                        // getLayoutDirection exists only from API 17. Older devices skip the
                        // direction check and always use the constants without the Ar suffix.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // The direction comes from the application context's configuration,
                            // not from the activity's. A right-to-left layout selects the
                            // Ar-suffixed constants.
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                // Each label is resolved by passing the response's label group id
                                // and a ConstantsUtil constant to
                                // HomeActivity.updateStringResources. The returned string is
                                // stored under the key shown.
                                bundle.putString("expectationLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr));
                                bundle.putString("journeyLable", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().JourneyAr));
                                bundle.putString("journeysLable", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().JourneysAr));
                            } else {
                                bundle.putString("journeyLable", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Journey));
                                bundle.putString("journeysLable", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Journeys));
                                bundle.putString("expectationLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectation));

                            }
                        } else {
                            bundle.putString("journeyLable", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Journey));
                            bundle.putString("journeysLable", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Journeys));
                            bundle.putString("expectationLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectation));

                        }
                        // Wraps the single expectation in a one-item list under
                        // "expectationsList", which is the list key this fetch gives the details
                        // fragment.
                        ArrayList<Expectation> expectations = new ArrayList<>();
                        expectations.add(response.body());
                        bundle.putParcelableArrayList("expectationsList", expectations);
                        bundle.putString("ItemType", "Expectation");
                        ExpectationDetailsContainerFragment nextFrag = new ExpectationDetailsContainerFragment();
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(nextFrag, bundle);

                    }
                    ((HomeActivity) context).hideDialog();
                } else {
                    // A non-2xx reply shows the item-deleted message.
                    ActionNotAuthorizedDialog();
                    ((HomeActivity) context).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Expectation> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });

    }

    //Handle Objective Item Details
    public void getObjectiveDetailsWebApi(final int objectiveId) {
        ((HomeActivity) context).showDialog();
        // Objectives are requested through getGOOBDetails and parsed as GOOB objects.
        getObjectiveDetails = RestClient.getClient().getGOOBDetails(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"), objectiveId);
        APIHelper.enqueueWithRetry(getObjectiveDetails, 3, new Callback<GOOB>() {
            @Override
            public void onResponse(Call<GOOB> call, Response<GOOB> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("GOOB", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());

                        if (response.body().getUser() != null) {
                            response.body().getUser().setUserFullName(String.format("%s %s", response.body().getUser().getUserFirstName(), response.body().getUser().getUserLastName()));
                        }
                        // Here the beneficiary id is compared with null rather than 0. A null id
                        // falls back to the team id; any non-null value, including 0, is put into
                        // the bundle as the beneficiary id.
                        if (response.body().getGOOBBeneficiaryBeneficiaryId() != null) {
                            bundle.putInt("beneficiaryId", response.body().getGOOBBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getGOOBTeamTeamId());
                        }
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                // The same null test chooses between the beneficiary-objective and
                                // team-objective labels. It is applied in both layout directions
                                // and on old API levels, so labels and ids always follow the same
                                // branch.
                                if (response.body().getGOOBBeneficiaryBeneficiaryId() != null) {
                                    bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr));
                                    bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr));
                                } else {
                                    bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectiveAr));
                                    bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectivesAr));
                                }
                            } else {
                                if (response.body().getGOOBBeneficiaryBeneficiaryId() != null) {
                                    bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective));
                                    bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                                } else {
                                    bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective));
                                    bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives));
                                }
                            }
                        } else {
                            if (response.body().getGOOBBeneficiaryBeneficiaryId() != null) {
                                bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective));
                                bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                            } else {
                                bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective));
                                bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives));
                            }
                        }
                        // Passes the objective as a one-item list under "objectivesList" with
                        // ItemType "Objective".
                        ArrayList<GOOB> objectives = new ArrayList<>();
                        objectives.add(response.body());
                        bundle.putParcelableArrayList("objectivesList", objectives);
                        bundle.putString("ItemType", "Objective");
                        ObjectiveDetailContainerFragment nextFrag = new ObjectiveDetailContainerFragment();
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(nextFrag, bundle);
                    }
                    ((HomeActivity) context).hideDialog();
                } else {
                    ActionNotAuthorizedDialog();
                    ((HomeActivity) context).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<GOOB> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }

    // Tactic Item Details
    public void getTacticDetailsWebApi(final int tacticId) {
        ((HomeActivity) context).showDialog();
        // Requests the tactic by the notification's object id, using the same token lookup as the
        // other fetches.
        getTacticDetails = RestClient.getClient().getTacticDetails(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"), tacticId);
        APIHelper.enqueueWithRetry(getTacticDetails, 3, new Callback<Tactic>() {
            @Override
            public void onResponse(Call<Tactic> call, Response<Tactic> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Tactic", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        if (response.body().getUser() != null) {
                            response.body().getUser().setUserFullName(String.format("%s %s", response.body().getUser().getUserFirstName(),
                                    response.body().getUser().getUserLastName()));

                        }
                        // The beneficiary id is compared with null, as in the objective fetch. A
                        // null id falls back to the team id.
                        if (response.body().getTacticBeneficiaryBeneficiaryId() != null) {
                            bundle.putInt("beneficiaryId", response.body().getTacticBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getTacticTeamTeamId());
                        }
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                // Besides its own two labels, the tactic screen also receives the
                                // singular indicator label.
                                bundle.putString("tacticLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticAr));
                                bundle.putString("tacticsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr));
                                bundle.putString("indicatorLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr));

                            } else {
                                bundle.putString("tacticLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic));
                                bundle.putString("tacticsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics));
                                bundle.putString("indicatorLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator));

                            }
                        } else {
                            bundle.putString("tacticLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic));
                            bundle.putString("tacticsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics));
                            bundle.putString("indicatorLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator));

                        }
                        ArrayList<Tactic> tactics = new ArrayList<>();
                        tactics.add(response.body());
                        bundle.putParcelableArrayList("tacticsList", tactics);
                        bundle.putString("ItemType", "Tactic");
                        // Passes the string "TacticContainer" as the third argument to
                        // ReplaceFragmentWithBundleOnBackStack.
                        TacticsDetailContainerFragment nextFrag = new TacticsDetailContainerFragment();
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(nextFrag, bundle, "TacticContainer");

                    }
                    ((HomeActivity) context).hideDialog();
                } else {
                    ActionNotAuthorizedDialog();
                    ((HomeActivity) context).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Tactic> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }

    // CheckPoint Item Details
    public void getCheckPointDetailsWebApi(final int checkpointId) {
        ((HomeActivity) context).showDialog();
        // Requests the checkpoint by the notification's object id.
        getCheckPointDetailsCall = RestClient.getClient().getCheckPointDetails(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"), checkpointId);
        APIHelper.enqueueWithRetry(getCheckPointDetailsCall, 3, new Callback<CheckPoint>() {
            @Override
            public void onResponse(Call<CheckPoint> call, Response<CheckPoint> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("CheckPoint", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        // The checkpoint's beneficiary id is an int checked against 0. For
                        // example, 0 sends the team id instead.
                        if (response.body().getBeneficiaryBeneficiaryId() != 0) {
                            bundle.putInt("beneficiaryId", response.body().getBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getTeamTeamId());
                        }
                        // The one-item list and ItemType are put into the bundle before the
                        // labels. Key order does not matter in a Bundle.
                        ArrayList<CheckPoint> checkPoints = new ArrayList<>();
                        checkPoints.add(response.body());
                        bundle.putParcelableArrayList("checkPointsList", checkPoints);
                        bundle.putString("ItemType", "CheckPoint");
                        // Six labels are resolved here: singular and plural tactic, indicator and
                        // checkpoint. The Ar-suffixed set is used only on API 17+ with a
                        // right-to-left layout.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                bundle.putString("tacticLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticAr));
                                bundle.putString("tacticsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr));
                                bundle.putString("indicatorLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr));
                                bundle.putString("indicatorsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr));
                                bundle.putString("checkPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPointAr));
                                bundle.putString("checkPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPointsAr));
                            } else {
                                bundle.putString("tacticLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic));
                                bundle.putString("tacticsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics));
                                bundle.putString("indicatorLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator));
                                bundle.putString("indicatorsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicators));
                                bundle.putString("checkPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint));
                                bundle.putString("checkPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints));

                            }
                        } else {
                            bundle.putString("tacticLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic));
                            bundle.putString("tacticsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics));
                            bundle.putString("indicatorLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator));
                            bundle.putString("indicatorsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicators));
                            bundle.putString("checkPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint));
                            bundle.putString("checkPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints));

                        }
                        // Puts false under the key named by ConstantsUtil.ISSTACKER. The key point
                        // fetch does the same.
                        bundle.putBoolean(ConstantsUtil.getInstance().ISSTACKER, false);
                        // Passes the string "CheckPointFragment" as the third argument when
                        // replacing the fragment.
                        CheckPointsDetailsContainerFragment nextFrag = new CheckPointsDetailsContainerFragment();
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(nextFrag, bundle, "CheckPointFragment");

                    }
                    ((HomeActivity) context).hideDialog();
                } else {
                    ActionNotAuthorizedDialog();
                    ((HomeActivity) context).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<CheckPoint> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }

    // KeyPoint Item Details
    public void getKeyPointDetailsWebApi(final int keyPointId) {
        ((HomeActivity) context).showDialog();
        // Requests the key point by the notification's object id.
        getKeyPointDetailsCall = RestClient.getClient().getKeyPointDetails(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"), keyPointId);
        APIHelper.enqueueWithRetry(getKeyPointDetailsCall, 3, new Callback<KeyPoint>() {
            @Override
            public void onResponse(Call<KeyPoint> call, Response<KeyPoint> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("KeyPoint", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        // A non-zero beneficiary id sends the beneficiary id, owner id and owner
                        // name. Otherwise the same three values go under team keys. The name keys
                        // are added only when the user object is present.
                        if (response.body().getBeneficiaryBeneficiaryId() != 0) {
                            bundle.putInt("beneficiaryId", response.body().getBeneficiaryBeneficiaryId());
                            bundle.putInt("beneficiaryOwnerId", response.body().getOwnerId());
                            if (response.body().getUser() != null) {
                                bundle.putString("beneficiaryOwnerName", response.body().getUser().getUserFirstName() + " " + response.body().getUser().getUserLastName());
                            }
                        } else {
                            bundle.putInt("teamId", response.body().getTeamTeamId());
                            bundle.putInt("teamOwnerId", response.body().getOwnerId());
                            if (response.body().getUser() != null) {
                                bundle.putString("teamOwnerName", response.body().getUser().getUserFirstName() + " " + response.body().getUser().getUserLastName());
                            }

                        }


                        // Label lookup failures are ignored; the details screen opens without them
                        try {

                            // The objective labels follow the beneficiary/team split. Measure, key
                            // result and key point labels are added in both cases.
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                    if (response.body().getBeneficiaryBeneficiaryId() != 0) {
                                        bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr));
                                        bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr));

                                    } else {
                                        bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TeamObjectiveAr));
                                        bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TeamObjectivesAr));
                                    }
                                    bundle.putString("measureLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasureAr));
                                    bundle.putString("measuresLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasuresAr));
                                    bundle.putString("keyResultLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultAr));
                                    bundle.putString("keyResultsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultsAr));
                                    bundle.putString("keyPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointAr));
                                    bundle.putString("keyPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointsAr));

                                } else {
                                    if (response.body().getBeneficiaryBeneficiaryId() != 0) {
                                        bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective));
                                        bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives));

                                    } else {
                                        bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TeamObjective));
                                        bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TeamObjectives));
                                    }
                                    bundle.putString("measureLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measure));
                                    bundle.putString("measuresLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures));
                                    bundle.putString("keyResultLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult));
                                    bundle.putString("keyResultsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults));
                                    bundle.putString("keyPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint));
                                    bundle.putString("keyPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints));

                                }
                            } else {
                                if (response.body().getBeneficiaryBeneficiaryId() != 0) {
                                    bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective));
                                    bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives));

                                } else {
                                    bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TeamObjective));
                                    bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TeamObjectives));
                                }

                                bundle.putString("measureLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measure));
                                bundle.putString("measuresLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures));
                                bundle.putString("keyResultLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult));
                                bundle.putString("keyResultsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults));
                                bundle.putString("keyPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint));
                                bundle.putString("keyPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints));

                            }
                        } catch (Exception ex) {

                        }

                        // The key point becomes the single entry of "keyPointsList" under ItemType
                        // "KeyPoint". This runs after the try block, so the screen still opens
                        // even if label lookup threw.
                        ArrayList<KeyPoint> keyPoints = new ArrayList<>();
                        keyPoints.add(response.body());
                        // Puts false under the ISSTACKER key, matching the checkpoint fetch.
                        bundle.putBoolean(ConstantsUtil.getInstance().ISSTACKER, false);
                        bundle.putParcelableArrayList("keyPointsList", keyPoints);
                        bundle.putString("ItemType", "KeyPoint");
                        KeyPointsDetailsContainerFragment nextFrag = new KeyPointsDetailsContainerFragment();
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(nextFrag, bundle, "KeyPointContainer");
                    }
                    ((HomeActivity) context).hideDialog();
                } else {
                    ActionNotAuthorizedDialog();
                    ((HomeActivity) context).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<KeyPoint> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }

    // Measure Item Details
    public void getMeasureDetailsWebApi(final int measureId) {
        ((HomeActivity) context).showDialog();
        // Requests the measure by the notification's object id.
        getMeasureDetailsCall = RestClient.getClient().getMeasureDetails(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"), measureId);
        APIHelper.enqueueWithRetry(getMeasureDetailsCall, 3, new Callback<Measure>() {
            @Override
            public void onResponse(Call<Measure> call, Response<Measure> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Measure", response.body());
                        // Also passes the measure's nested key point under "KeyPoint". The code
                        // reads that key point without a null check, both here and in the id
                        // choice below.
                        bundle.putParcelable("KeyPoint", response.body().getKeyPoint());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        // The beneficiary or team id is taken from the nested key point, with 0
                        // meaning "no beneficiary".
                        if (response.body().getKeyPoint().getBeneficiaryBeneficiaryId() != 0) {
                            bundle.putInt("beneficiaryId", response.body().getKeyPoint().getBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getKeyPoint().getTeamTeamId());
                        }
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                                // The objective labels always use the BeneficiaryObjective
                                // constants here, whichever id was chosen above.
                                bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr));
                                bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr));
                                bundle.putString("measureLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasureAr));
                                bundle.putString("measuresLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasuresAr));
                                bundle.putString("keyResultLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultAr));
                                bundle.putString("keyResultsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultsAr));
                                bundle.putString("keyPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointAr));
                                bundle.putString("keyPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointsAr));

                            } else {
                                bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective));
                                bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                                bundle.putString("measureLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measure));
                                bundle.putString("measuresLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures));
                                bundle.putString("keyResultLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult));
                                bundle.putString("keyResultsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults));
                                bundle.putString("keyPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint));
                                bundle.putString("keyPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints));

                            }
                        } else {
                            bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective));
                            bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                            bundle.putString("measureLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measure));
                            bundle.putString("measuresLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures));
                            bundle.putString("keyResultLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult));
                            bundle.putString("keyResultsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults));
                            bundle.putString("keyPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint));
                            bundle.putString("keyPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints));

                        }
                        ArrayList<Measure> measures = new ArrayList<>();
                        measures.add(response.body());
                        bundle.putParcelableArrayList("measuresList", measures);
                        bundle.putString("ItemType", "Measure");
                        // Passes the string "MeasuresContainer" as the third argument when
                        // replacing the fragment.
                        MeasureDetailsContainerFragment nextFrag = new MeasureDetailsContainerFragment();
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(nextFrag, bundle, "MeasuresContainer");
                    }
                    ((HomeActivity) context).hideDialog();
                } else {
                    ActionNotAuthorizedDialog();
                    ((HomeActivity) context).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Measure> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }

    // Indicator Item Details
    public void getIndicatorDetailsWebApi(final int indicatorId) {
        ((HomeActivity) context).showDialog();
        // Requests the indicator by the notification's object id.
        getIndicatorDetailsCall = RestClient.getClient().getIndicatorDetails(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"), indicatorId);
        APIHelper.enqueueWithRetry(getIndicatorDetailsCall, 3, new Callback<Indicator>() {
            @Override
            public void onResponse(Call<Indicator> call, Response<Indicator> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        // Sets isUpdateTaskForUsMeasures when either linked id is positive. For
                        // example, key result id 0 and measure id 5 sets it, while both at 0 leave
                        // the key absent.
                        if (response.body().getKeyResultId() > 0 || response.body().getMeasureId() > 0) {
                            bundle.putBoolean("isUpdateTaskForUsMeasures", true);
                        }
                        bundle.putParcelable("Indicator", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        // Reads the indicator's nested checkpoint. The code uses it without a null
                        // check for the id and the beneficiary/team choice.
                        CheckPoint checkPoint = response.body().getCheckPoint();
                        // Copies the indicator's checkpoint id onto the nested checkpoint object
                        // before it is put into the bundle under "CheckPoint".
                        checkPoint.setId(response.body().getCheckPointCheckPointId());
                        // The beneficiary or team id comes from the nested checkpoint, with 0
                        // meaning "no beneficiary".
                        if (response.body().getCheckPoint().getBeneficiaryBeneficiaryId() != 0) {
                            bundle.putInt("beneficiaryId", response.body().getCheckPoint().getBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getCheckPoint().getTeamTeamId());
                        }
                        bundle.putParcelable("CheckPoint", checkPoint);
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                // Seven labels are resolved, including a function label that only
                                // this fetch sends.
                                bundle.putString("functionLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().FunctionAr));
                                bundle.putString("tacticLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TacticAr));
                                bundle.putString("tacticsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TacticsAr));
                                bundle.putString("indicatorLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().IndicatorAr));
                                bundle.putString("indicatorsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().IndicatorsAr));
                                bundle.putString("checkPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPointAr));
                                bundle.putString("checkPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPointsAr));
                            } else {
                                bundle.putString("functionLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Function));
                                bundle.putString("tacticLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactic));
                                bundle.putString("tacticsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactics));
                                bundle.putString("indicatorLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicator));
                                bundle.putString("indicatorsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicators));
                                bundle.putString("checkPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoint));
                                bundle.putString("checkPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoints));

                            }
                        } else {
                            bundle.putString("functionLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Function));
                            bundle.putString("tacticLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactic));
                            bundle.putString("tacticsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactics));
                            bundle.putString("indicatorLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicator));
                            bundle.putString("indicatorsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicators));
                            bundle.putString("checkPointLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoint));
                            bundle.putString("checkPointsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoints));

                        }
                        ArrayList<Indicator> indicators = new ArrayList<>();
                        indicators.add(response.body());
                        bundle.putParcelableArrayList("indicatorsList", indicators);
                        bundle.putString("ItemType", "Indicator");
                        // Passes the string "IndecatorsContainer" as the third argument when
                        // replacing the fragment.
                        IndicatorDetailsContainerFragment nextFrag = new IndicatorDetailsContainerFragment();
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(nextFrag, bundle, "IndecatorsContainer");
                    }
                    ((HomeActivity) context).hideDialog();
                } else {
                    ActionNotAuthorizedDialog();
                    ((HomeActivity) context).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Indicator> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }

    // KeyResult Item Details
    public void getKeyResultDetailsWebApi(final int keyResultId) {
        ((HomeActivity) context).showDialog();
        // Requests the key result by the notification's object id.
        getKeyResultDetailsCall = RestClient.getClient().getKeyResultDetails(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"), keyResultId);
        APIHelper.enqueueWithRetry(getKeyResultDetailsCall, 3, new Callback<KeyResult>() {
            @Override
            public void onResponse(Call<KeyResult> call, Response<KeyResult> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("KeyResult", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        // The key result bundle has no beneficiary or team id. It carries only
                        // objective, measure and key result labels.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                                // As in the measure fetch, the objective labels always use the
                                // BeneficiaryObjective constants.
                                bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr));
                                bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr));
                                bundle.putString("measureLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().MeasureAr));
                                bundle.putString("measuresLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().MeasuresAr));
                                bundle.putString("keyResultLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResultAr));
                                bundle.putString("keyResultsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr));

                            } else {
                                bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective));
                                bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                                bundle.putString("measureLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measure));
                                bundle.putString("measuresLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measures));
                                bundle.putString("keyResultLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResult));
                                bundle.putString("keyResultsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResults));

                            }
                        } else {
                            bundle.putString("objectiveLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective));
                            bundle.putString("objectivesLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                            bundle.putString("measureLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measure));
                            bundle.putString("measuresLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measures));
                            bundle.putString("keyResultLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResult));
                            bundle.putString("keyResultsLabel", ((HomeActivity) context).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResults));
                        }
                        ArrayList<KeyResult> keyResultsList = new ArrayList<>();
                        keyResultsList.add(response.body());
                        // Passes the key result's GOOB under "Objective", next to the one-item
                        // "keyResultsList".
                        bundle.putParcelable("Objective", response.body().getGOOB());
                        bundle.putParcelableArrayList("keyResultsList", keyResultsList);
                        bundle.putString("ItemType", "KeyResult");
                        // Passes the string "KeyresultContainer" as the third argument when
                        // replacing the fragment.
                        KeyResultsDetailsContainerFragment nextFrag = new KeyResultsDetailsContainerFragment();
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(nextFrag, bundle, "KeyresultContainer");
                    }
                    ((HomeActivity) context).hideDialog();
                } else {
                    ActionNotAuthorizedDialog();
                    ((HomeActivity) context).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<KeyResult> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }


    /**
     * Used both for rows with action type 2 and for any non-2xx detail response. In both cases the
     * user sees the same message.
     */
    public void ActionNotAuthorizedDialog() {

        // Shows the item_deleted string with a single "Ok" button and no title. context must
        // already be set, because its resources are read here.
        AlertDialogUtil.getInstance().showMessage(context, null, context.getResources().getString(R.string.item_deleted), "Ok", null, null, null);
    }
}
