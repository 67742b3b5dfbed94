/*
 * Signs the user in with the password grant and, on success, stores the token, role, user and
 * names in the shared preferences manager before replacing the task with HomeActivity. onCreate
 * wires the buttons: forgot password, the Idenedi screen (which receives this activity's launch
 * extras) and the service domain dialog, whose positive click rewrites RestClient.baseUrl. login
 * checks the form, calls the token endpoint and hands a successful body to processLogin. A failed
 * request shows the server's error_description when it can be read.
 */
package activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.garnorix.engpro.R;

import org.json.JSONObject;

import pojo.Login;
import rest.RestClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomToast;
import utils.ConstantsUtil;
import utils.GarnoRixSharedPreferencesManager;

/**
 * The launcher: signs in with e-mail and password (password grant), then opens HomeActivity.
 * From here the user reaches the password reset, the sign-in with Idenedi and the service domain.
 */
public class LoginActivity extends AppCompatActivity implements ChangeServiceDomainDialogFragment.DialogOnOptionsSelect {

    /**
     * Replaced in each onCreate; being static, it is shared by every instance and stays set after
     * this screen is gone.
     */
    public static GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    /**
     * Read once when the class is initialised, so it keeps the base URL RestClient held before any
     * domain change; an empty domain entry restores it.
     */
    private static final String DEFAULT_BASE_URL = RestClient.baseUrl;

    private EditText emailEditText;
    private EditText passwordEditText;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(this);

        emailEditText = findViewById(R.id.et_email);
        passwordEditText = findViewById(R.id.et_password);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(v -> login());
        findViewById(R.id.tv_forgot_password).setOnClickListener(
                v -> startActivity(new Intent(this, ForgotPasswordActivity.class).putExtra("accessToken", (String) null)));
        findViewById(R.id.btn_login_idenedi).setOnClickListener(v -> {
            Intent intent = new Intent(this, AuthinicateWithIdendeActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        });
        findViewById(R.id.tv_change_domain).setOnClickListener(v ->
                ChangeServiceDomainDialogFragment.newInstance(getString(R.string.service_domain), this, RestClient.baseUrl)
                        .show(getSupportFragmentManager(), "ChangeServiceDomain"));
    }

    private void login() {
        // Only the e-mail is trimmed; the password is sent exactly as typed, so leading or
        // trailing spaces count.
        final String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            CustomToast.showToast(this, getString(R.string.not_a_valid_email));
            return;
        }
        if (password.isEmpty()) {
            CustomToast.showToast(this, getString(R.string.not_a_valid_password));
            return;
        }
        // Disabled until either callback runs, so repeated taps cannot start a second request
        // while one is in flight.
        loginButton.setEnabled(false);
        RestClient.getClient().getUserDetails("password", email, password,
                getString(R.string.client_id), getString(R.string.client_secret),
                garnoRixSharedPreferencesManager.getDeviceToken(), "1").enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                loginButton.setEnabled(true);
                if (response.isSuccessful() && response.body() != null) {
                    // The trimmed e-mail is stored as the user name only after a successful reply
                    // with a body.
                    garnoRixSharedPreferencesManager.setUserName(email);
                    processLogin(response.body());
                } else {
                    String message = getString(R.string.error_incorrect_password);
                    try {
                        // If the error body is missing, is not JSON or lacks error_description,
                        // the caught exception leaves the incorrect-password text in place.
                        message = new JSONObject(response.errorBody().string()).getString("error_description");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CustomToast.showToast(LoginActivity.this, message);
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                loginButton.setEnabled(true);
                CustomToast.showToast(LoginActivity.this, getString(R.string.error_incorrect_password));
            }
        });
    }

    private void processLogin(Login login) {
        // The stored and forwarded value is already in header form, "Bearer " followed by the
        // token.
        String accessToken = "Bearer " + login.getAccessToken();
        // Role 4 is recorded as an external user; any other role clears the flag.
        garnoRixSharedPreferencesManager.setIsExternalUser(login.getUserRole() == 4);
        garnoRixSharedPreferencesManager.setAccessToken(accessToken);
        garnoRixSharedPreferencesManager.setlUserRole(login.getUserRole());
        garnoRixSharedPreferencesManager.setUser(login);
        garnoRixSharedPreferencesManager.setFirstName(login.getFirstName());
        garnoRixSharedPreferencesManager.setLastName(login.getLastName());

        Intent intent = new Intent(this, HomeActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // Put after the copied extras, so it replaces any accessToken the launch intent carried.
        intent.putExtra("accessToken", accessToken);
        // Clearing the task makes HomeActivity the root, so Back does not return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // For example, a count of 2 sets the flag to true and adds the organization list; a count
        // of 1 sets it to false and adds no list.
        boolean multiple = login.getOrganizationCoint() > 1;
        intent.putExtra(ConstantsUtil.getInstance().KEY_IS_MULTIPLE_ORGANIZATION, multiple);
        if (multiple) {
            intent.putParcelableArrayListExtra(ConstantsUtil.getInstance().KEY_MULTIPLE_ORGANIZATIONS, login.getOrganization());
        }
        startActivity(intent);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        String domain = ((EditText) dialog.getDialog().findViewById(R.id.et_domain)).getText().toString().trim();
        if (domain.isEmpty()) {
            domain = DEFAULT_BASE_URL;
        } else if (!domain.endsWith("/")) {
            domain = domain + "/";
        }
        RestClient.baseUrl = domain;
        // the interface is built once with the base URL: build it again with the new one
        RestClient.garnoRixWebApiInterface = null;
        dialog.dismiss();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Only closes the dialog; the base URL stays as it was.
        dialog.dismiss();
    }
}
