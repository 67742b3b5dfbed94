/*
 * Runs an OAuth authorization-code sign-in inside a WebView and turns the result into a logged-in
 * session. onCreate loads the authorize page, and the WebView client checks every page start for a
 * redirect carrying "code=". When it finds one, it cuts the code out of the URL and passes it to
 * loginWithIdenedi, which sends it with the stored device token to the REST backend. A successful
 * reply goes to processLogin, which saves the token and user details in the preferences manager
 * and in static fields, and then to doAfterLogin, which opens HomeActivity in a fresh task.
 * Failures end in showError, which stops the pulse animation and shows a button that closes the
 * activity.
 */
package activites;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.IdenediAuthMessage;
import pojo.Login;
import pojo.LoginOrganizationModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.PulseDrawable;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

public class AuthinicateWithIdendeActivity extends AppCompatActivity  {


    /**
     * Static, so it outlives any single instance of this activity; onCreate replaces it each time
     * the activity is created.
     */
    public static GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    private WebView webView;
    PulseDrawable pulseDrawable;
    View pulseView;
    private Button backToLogin;
    private CustomTextView errorMessage;
    private LinearLayout loginSplashLayout;
    /**
     * Holds "Bearer " plus the token from the login reply. processLogin sets it, and doAfterLogin
     * and getAllForSignIn read it, so both see null until a login succeeds.
     */
    private String accessToken;

    /**
     * Static copy of accessToken that can be read without a reference to this activity.
     */
    public static String authorizationToken;
    /**
     * Organization count from the login reply; a value above 1 makes doAfterLogin mark the home
     * screen intent as having multiple organizations.
     */
    public int organizationCouunt;
    private CustomTextView authLableView;
    String errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must run before setContentView, or the platform throws because
        // content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_idenidi_authinicate);
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(this);


        pulseView = findViewById(R.id.view_pulsView);
        // Pulse animation behind the waiting screen; showError stops it.
        pulseDrawable = new PulseDrawable(ContextCompat.getColor(getApplicationContext(),
                com.valrelia.R.color.colorPrimary));
        pulseView.setBackground(pulseDrawable);


        webView = findViewById(R.id.webview);
        backToLogin = findViewById(R.id.bt_back_to_login);
        errorMessage = findViewById(R.id.tv_response_error);
        authLableView = findViewById(R.id.tv_auth_message);
        loginSplashLayout = findViewById(R.id.login_with_idenedi_layout);


        WebSettings secondSettings = webView.getSettings();
        // Every page this WebView loads is sent with this fixed mobile browser user-agent.
        // JavaScript and DOM storage are enabled so the sign-in pages can run scripts and use web
        // storage.
        secondSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        secondSettings.setJavaScriptEnabled(true);
        secondSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A URL containing "code=" is treated as the provider's redirect back to the app.
                // A URL containing "access_denied" means the user refused, and the activity
                // closes.
                if (url.contains("code=")) {
                    Intent intentResult = new Intent();
                    intentResult.putExtra("url", url);
                    int startOfAuthonication = url.lastIndexOf("/");
                    url.substring(0, startOfAuthonication);
                    // The authorization code sits between the first '=' and the last '&' of the redirect URL
                    int startOfCode = url.indexOf("=");
                    int endOfCode = url.lastIndexOf("&");
                    if (endOfCode < startOfCode) {
                        endOfCode = url.length();
                    }
                    // For a redirect ending in "?code=abc&state=xyz", startOfCode is the '=' after
                    // "code" and endOfCode is the '&', giving "abc". Without an '&' after the
                    // first '=', the code runs to the end of the URL.
                    final String AuthCode = url.substring(startOfCode + 1, endOfCode);
                    // Replaces the web page with the waiting layout while the code is exchanged.
                    webView.setVisibility(View.GONE);
                    loginSplashLayout.setVisibility(View.VISIBLE);
                    // This redirect URI matches the one in the authorize URL below; under OAuth
                    // the server checks that the two are the same when it exchanges the code.
                    loginWithIdenedi(AuthCode, "https://app-dev.example/blank.html");


                } else if (url.contains("access_denied")) {
                    finish();
                }


            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError er) {
                super.onReceivedSslError(view, handler, er);
                // Only logs the error. The superclass call keeps the default WebView behavior,
                // which cancels the load.
                Log.v("Message", er.toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }


        });

        // response_type=code asks for an authorization code. The client id and redirect URI must
        // match what the authorization server has registered.
        String url = "https://authapi.idenedi.com/oauth/authorize/?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=https://app-dev.example/blank.html";
        webView.loadUrl(url);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * Reads deep-link IDs from the intent that started this activity, not from the parameter, and
     * copies them into the given intent. Only an http URI is used: path segment 2 is the
     * organization ID and segment 5 the key point ID, so the path needs at least six segments. A
     * shorter path or a non-numeric segment throws and is caught. Both puts come after both
     * parses, so a failure adds neither value.
     */
    public void processApproveTimeline(Intent intent) {
        Intent getIntent = getIntent();
        if ((getIntent != null) && (getIntent.getData() != null)) {
            if (getIntent.getData().getScheme().equals("http")) {
                List<String> segments = getIntent.getData().getPathSegments();
                if (segments.size() > 0) {
                    try {
                        int organizationId = Integer.parseInt(segments.get(2));
                        int keyPointId = Integer.parseInt(segments.get(5));
                        intent.putExtra(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, keyPointId);
                        intent.putExtra("organizationId", organizationId);
                        Log.v("KeyPointId", "" + keyPointId);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Sends the authorization code, redirect URI, stored device token and the literal "1"
     * asynchronously. With Retrofit on Android the callbacks arrive on the main thread, so they
     * can update views directly.
     */
    private void loginWithIdenedi(String authCode, String IdCallbackUri) {
        Call<Login> call = RestClient.getClient().authinicateByIdenedi(authCode, IdCallbackUri, garnoRixSharedPreferencesManager.getDeviceToken(), "1");
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.isSuccessful()) {
                    processLogin(response);

                } else {

                    // The error body is parsed as JSON for its message field. If parsing fails,
                    // the raw body text is shown. If reading the body itself fails, whatever
                    // errorText already held is shown.
                    try {
                        errorText = response.errorBody().string();
                        final Gson gson = new Gson();
                        IdenediAuthMessage data = gson.fromJson(errorText, IdenediAuthMessage.class);
                        showError(data.getMessage());

                    } catch (Exception e) {

                        showError(errorText);

                    }

                }

            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                // Network and conversion failures show the exception's message.
                showError(t.getMessage());

            }
        });
    }

    /**
     * Turns the waiting screen into an error screen. The back button just finishes this activity,
     * returning to whatever screen launched it.
     */
    private void showError(String errorText) {
        pulseDrawable.stopAnimation();
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(errorText);
        backToLogin.setVisibility(View.VISIBLE);
        authLableView.setText("Engagement Pro");
        backToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Stores the session. The "Bearer "-prefixed token goes into the fields and the preferences,
     * and role 4 marks an external user. First and last names are saved, or set to null when
     * missing, so no name from an earlier login remains. The role and the full user object are
     * stored only when a first name is present.
     */
    private void processLogin(Response<Login> response) {
        accessToken = "Bearer " + response.body().getAccessToken();
        organizationCouunt = response.body().getOrganizationCoint();
        authorizationToken = accessToken;
        if (response.body() != null) {
            garnoRixSharedPreferencesManager.setIsExternalUser(response.body().getUserRole() == 4);
            garnoRixSharedPreferencesManager.setAccessToken("Bearer " + response.body().getAccessToken());
        }
        if (response.body().getFirstName() != null) {
            garnoRixSharedPreferencesManager.setlUserRole(response.body().getUserRole());

            garnoRixSharedPreferencesManager.setUser(response.body());
            garnoRixSharedPreferencesManager.setFirstName(response.body().getFirstName());

        } else {

            garnoRixSharedPreferencesManager.setFirstName(null);
        }
        if (response.body().getLastName() != null) {
            garnoRixSharedPreferencesManager.setLastName(response.body().getLastName());

        } else {
            garnoRixSharedPreferencesManager.setLastName(null);
        }
        doAfterLogin(response.body(), organizationCouunt);
    }

    /**
     * NEW_TASK together with CLEAR_TASK makes HomeActivity the root of a new task and removes this
     * activity and everything beneath it, so Back cannot return to sign-in. Extras from the
     * launching intent are copied over unchanged.
     */
    private void doAfterLogin(Login body, int organizationCount) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("accessToken", accessToken);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }

        // With more than one organization, the list from the login reply is passed along with the
        // flag; otherwise the flag is false and no list is attached.
        if (organizationCount > 1) {
            intent.putExtra(ConstantsUtil.getInstance().KEY_IS_MULTIPLE_ORGANIZATION, true);
            intent.putParcelableArrayListExtra(ConstantsUtil.getInstance().KEY_MULTIPLE_ORGANIZATIONS, body.getOrganization());
            startActivity(intent);
        } else {
            intent.putExtra(ConstantsUtil.getInstance().KEY_IS_MULTIPLE_ORGANIZATION, false);
            startActivity(intent);
        }

    }

    /**
     * Fetches the organizations available to the current token through APIHelper with a retry
     * count of 3, then starts the given intent with that list attached. Nothing happens when
     * offline, and failures or unsuccessful replies are dropped without any message.
     */
    public void getAllForSignIn(final Intent intent) {
        if (NetworkReceiver.getInstance().isOnline()) {
            Call<ArrayList<LoginOrganizationModel>> call = RestClient.getClient().getAllForSignIn(accessToken);
            APIHelper.enqueueWithRetry(call, 3, new Callback<ArrayList<LoginOrganizationModel>>() {
                @Override
                public void onResponse(Call<ArrayList<LoginOrganizationModel>> call, Response<ArrayList<LoginOrganizationModel>> response) {
                    if (response.isSuccessful()) {
                        intent.putParcelableArrayListExtra(ConstantsUtil.getInstance().KEY_MULTIPLE_ORGANIZATIONS, response.body());
                        startActivity(intent);
                    }

                }

                @Override
                public void onFailure(Call<ArrayList<LoginOrganizationModel>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Shows and logs any URL containing "code", and always returns true, which tells the WebView
     * not to load that URL itself.
     */
    class WebViewClientImpl extends WebViewClient {

        private Activity activity = null;

        public WebViewClientImpl(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("code")) {
                Toast.makeText(getApplicationContext(), url, Toast.LENGTH_SHORT).show();
                Log.v("res", url);
            }
            return true;
        }

    }
}
