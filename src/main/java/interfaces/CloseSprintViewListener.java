/*
 * Callbacks split between clicks on the send-to and cc views and results passed back: submit
 * success, a loaded CloseSprint, a list of ExternalUser, and one ExternalUser for
 * onUsersHaveOnSignatury.
 */
package interfaces;

import android.view.View;

import java.util.ArrayList;

import pojo.CloseSprint;
import pojo.ExternalUser;

/**
 * Close-sprint callbacks; onCancelOrResendSuccess gets whether the cancel or resend succeeded.
 */
public interface CloseSprintViewListener {

    void onSendToClick(View view);

    void onCcClick(View view);

    void onCancelOrResendSuccess(boolean isSuccess);

    void onSubmitSuccess();

    void onSubmittedSprintInfoLoaded(CloseSprint closeSprint);

    void onLoadUsers(ArrayList< ExternalUser> users);

    void onUsersHaveOnSignatury(ExternalUser externalUser);

}
