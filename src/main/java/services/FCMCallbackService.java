/*
 * Reacts to Firebase data messages that carry a "count" value; messages without it are ignored.
 * When HomeActivity is not in the foreground, the count goes to the launcher badge through
 * ShortcutBadger and into HomeActivity.notificationsCount. When it is in the foreground, the count
 * is stored and a task posted to the main thread 50 ms later shows or hides the count view of
 * OrganizationChartFragment.
 */
package services;

import activites.HomeActivity;
import activites.OrganizationChartFragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

public class FCMCallbackService extends FirebaseMessagingService {

    private static final String TAG = "FCMCallbackService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (!HomeActivity.mIsInForegroundMode) {

            if (remoteMessage.getData().get("count") != null) {
                // The value must be a decimal integer string, since Integer.valueOf throws on
                // anything else.
                int count = Integer.valueOf(remoteMessage.getData().get("count").toString());
                // Zero clears the badge and the stored count.
                if (count == 0) {
                    ShortcutBadger.applyCount(this, 0);
                    HomeActivity.notificationsCount = 0;
                } else {
                    ShortcutBadger.applyCount(this, count);
                    HomeActivity.notificationsCount = count;
                }
            }

        } else {

            if (remoteMessage.getData().get("count") != null) {
                int count = Integer.valueOf(remoteMessage.getData().get("count").toString());
                // Zero is stored too, so the view below hides once all are read.
                HomeActivity.notificationsCount = count;
                // Firebase delivers messages off the main thread, so the view change is posted to
                // the main looper.
                try {

                    (new Handler(Looper.getMainLooper())).postDelayed(
                            new Runnable() {
                                public void run() {
                                    // Both -1 and 0 hide the count view; any other value is shown
                                    // as decimal text.
                                    if (HomeActivity.notificationsCount == -1 || HomeActivity.notificationsCount == 0) {
                                        OrganizationChartFragment.notificationsCountTextView.setVisibility(View.GONE);
                                    } else {
                                        OrganizationChartFragment.notificationsCountTextView.setVisibility(View.VISIBLE);
                                        OrganizationChartFragment.notificationsCountTextView.setText(HomeActivity.notificationsCount + "");
                                    }

                                }
                            },
                            50);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Only delegates, so every message still reaches onMessageReceived.
        super.handleIntent(intent);
    }

}
