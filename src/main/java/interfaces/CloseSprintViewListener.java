package interfaces;

import android.view.View;

import java.util.ArrayList;

import pojo.CloseSprint;
import pojo.ExternalUser;

/**
 * Close-sprint callbacks; onCancelOrResendSuccess gets true after cancel and false after resend.
 */
public interface CloseSprintViewListener {

    void onSendToClick(View view);

    void onCcClick(View view);

    void onCancelOrResendSuccess(boolean isCancelClicked);

    void onSubmitSuccess();

    void onSubmittedSprintInfoLoaded(CloseSprint closeSprint);

    void onLoadUsers(ArrayList< ExternalUser> users);

    void onUsersHaveOnSignatury(ExternalUser externalUser);

}
