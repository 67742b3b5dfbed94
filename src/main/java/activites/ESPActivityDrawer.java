/*
 * Sets up a library screen that shows request tabs once the user holds an access token. onCreate
 * builds the filter definitions, configures the shared application singleton (base URL, token,
 * library flag and filter JSON), saves labels and login settings, and then opens the login screen,
 * shows the tabs or shows an empty view. A LibraryLoginSuccess event received over EventBus shows
 * the tabs later; the activity stays registered from onStart until onDestroy. The ViewHolder
 * constructor assigns bContext, so it has to run before anything reads that field.
 */
package activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valrelia.activities.ESP_LIB_AddApplicationListing;
import com.valrelia.activities.ESP_LIB_LoginActivity;
import com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_Tabs_Fragment;
import com.valrelia.common.ESP_LIB_SharedPreference;
import com.valrelia.eventbustriggers.EventTriggers;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pojo.Definitions;
import pojo.DummyTeam;
import pojo.ESP_LIB_LibraryDefinitionFiltersDAO;
import pojo.SearchableValues;

import utilities.model.ESP_LIB_Labels;

import utils.ConstantsUtil;
import utils.LocalizationActivity;

public class ESPActivityDrawer extends LocalizationActivity {
    public static String ACTIVITY_NAME = "allactivities.esp.ESPActivityDrawer";
    /**
     * Assigned only in the ViewHolder constructor, so it is null until the holder is built.
     */
    Context bContext;
    ViewHolder holder;
    FragmentManager fm = null;
    ESP_LIB_Tabs_Fragment submit_request;
    MenuItem myActionMenuItem = null;
    /**
     * Read from the "teamclass" extra; whether it is null decides how filters are built and
     * whether an empty view can replace the login flow.
     */
    DummyTeam mTeam = null;
    /**
     * Stays null when no non-empty token is stored, which routes the user to the login screen.
     */
    String accessToken = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esp_drawer);
        // Must come first, because the calls below pass bContext and would otherwise pass null.
        holder = new ViewHolder(this);
        fm = getSupportFragmentManager();
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // If the extras lack this key, getSerializable returns null and mTeam stays null.
            mTeam = (DummyTeam) extra.getSerializable("teamclass");
        }
        // When the shared DAO is null, this DAO keeps no definitions set but is still serialized
        // below.
        ESP_LIB_LibraryDefinitionFiltersDAO lIBEspDefinationDAO = new ESP_LIB_LibraryDefinitionFiltersDAO();
        if (ConstantsUtil.getInstance().getEspDefinationDAO() != null) {
            // With a team, the shared definitions and searchable values are copied; without one,
            // empty lists are set, so the filter JSON carries no filters.
            if (mTeam != null) {
                lIBEspDefinationDAO.setDefinitions(ConstantsUtil.getInstance().getEspDefinationDAO().getDefinitions());
                lIBEspDefinationDAO.setSearchableValues(ConstantsUtil.getInstance().getEspDefinationDAO().getSearchableValues());
            } else {
                ArrayList<Definitions> definitionsArrList = new ArrayList<>();
                ArrayList<SearchableValues> searchableValuesArrList = new ArrayList<>();
                lIBEspDefinationDAO.setDefinitions(definitionsArrList);
                lIBEspDefinationDAO.setSearchableValues(searchableValuesArrList);
            }
        }
        // Only a non-null, non-empty link from the shared settings is used; anything else falls
        // back to the fixed default below.
        if (ConstantsUtil.getInstance().getEspDefinationDAO() != null && ConstantsUtil.getInstance().getEspDefinationDAO().getSettings() != null && ConstantsUtil.getInstance().getEspDefinationDAO().getSettings().getUrlLink() != null && ConstantsUtil.getInstance().getEspDefinationDAO().getSettings().getUrlLink().length() > 0) {
            String linkUrll = ConstantsUtil.getInstance().getEspDefinationDAO().getSettings().getUrlLink();
            // A link that contains "webapi" anywhere is kept unchanged; any other link gets
            // "/webapi/" appended.
            if (!linkUrll.contains("webapi")) {
                linkUrll = linkUrll + "/webapi/";
            }
            com.valrelia.ESP_LIB_ESPApplication.Companion.getInstance().setBaseUrl(linkUrll, bContext);
        } else {
            com.valrelia.ESP_LIB_ESPApplication.Companion.getInstance().setBaseUrl("https://qa-server.example/webapi/", bContext);
        }
        ESP_LIB_SharedPreference userSession = new ESP_LIB_SharedPreference(bContext);
        // An empty stored token counts as missing, so accessToken stays null.
        if (userSession.getAccessToken() != null && userSession.getAccessToken().length() > 0) {
            accessToken = userSession.getAccessToken();
            com.valrelia.ESP_LIB_ESPApplication.Companion.getInstance().setAccessToken(accessToken, bContext);
        }
        com.valrelia.ESP_LIB_ESPApplication.Companion.getInstance().setLibraryComponent(true);
        // Runs after the definitions are chosen, so the JSON reflects the team or no-team case.
        com.valrelia.ESP_LIB_ESPApplication.Companion.getInstance().setfilterDefinitions(lIBEspDefinationDAO.toJson());

        // Labels are saved before the login screen or the tabs can start.
        setLabels();
        if (ConstantsUtil.getInstance().getEspDefinationDAO() != null) {
            // Only non-empty values overwrite what the session already holds.
            if (ConstantsUtil.getInstance().getEspDefinationDAO().getSaveidenediLoginUri() != null && ConstantsUtil.getInstance().getEspDefinationDAO().getSaveidenediLoginUri().length() > 0) {
                userSession.saveidenediLoginUri(ConstantsUtil.getInstance().getEspDefinationDAO().getSaveidenediLoginUri());
            }
            if (ConstantsUtil.getInstance().getEspDefinationDAO().getSaveidenediClientId() != null && ConstantsUtil.getInstance().getEspDefinationDAO().getSaveidenediClientId().length() > 0) {
                userSession.saveidenediClientId(ConstantsUtil.getInstance().getEspDefinationDAO().getSaveidenediClientId());
            }
        }

        // Without a team, the screen goes to login or to the tabs depending on the token. With a
        // team that has at least one definition, the same rule applies. With a team and no
        // definitions, it shows the empty view and never starts login.
        if (mTeam == null) {
            if (accessToken == null) {

                // This activity stays underneath; the tabs appear when the login success event
                // arrives.
                bContext.startActivity(new Intent(bContext, ESP_LIB_LoginActivity.class));

            } else {
                showRequestTabs();
            }
        } else {
            if (ConstantsUtil.getInstance().getEspDefinationDAO() != null && ConstantsUtil.getInstance().getEspDefinationDAO().getDefinitions() != null && ConstantsUtil.getInstance().getEspDefinationDAO().getDefinitions().size() > 0) {
                if (accessToken == null) {

                    bContext.startActivity(new Intent(bContext, ESP_LIB_LoginActivity.class));


                } else {
                    showRequestTabs();
                }
            } else {
                // The empty view replaces the tabs, and the add button stays hidden.
                holder.empty_cat.setVisibility(View.VISIBLE);
                holder.add_new_add_fields.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Delivered on the main thread, and only while the activity is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(EventTriggers.LibraryLoginSuccess event) {// recieving if user login successfully
        showRequestTabs();
    }

    /**
     * Shows the request tabs. A tabs fragment the activity already holds (restored with its
     * state) is kept rather than a second one added.
     */
    private void showRequestTabs() {
        // Reuses a fragment already in the container, for example one restored after recreation,
        // so tabs are not stacked twice.
        submit_request = (ESP_LIB_Tabs_Fragment) fm.findFragmentById(R.id.request_fragment);
        if (submit_request == null) {
            submit_request = new ESP_LIB_Tabs_Fragment();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.request_fragment, submit_request);
            // Allowing state loss keeps the commit from throwing when the event arrives after the
            // state has been saved, such as while the activity is in the background.
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Turns the screen state to the tabs, showing the add button that the constructor hid.
        holder.empty_cat.setVisibility(View.GONE);
        holder.add_new_add_fields.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after each stop, and EventBus throws on a second registration of the
        // same subscriber, so the check prevents that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onStop keeps login events flowing while the activity
        // is hidden behind the login screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Looks up the views, wires the add button and back navigation, and also sets the activity's
     * bContext field.
     */
    private class ViewHolder {
        LinearLayout empty_cat;
        FloatingActionButton add_new_add_fields;
        FrameLayout frameLayout;
        Toolbar toolbar;

        ViewHolder(Context mContext) {
            bContext = mContext;
            empty_cat = findViewById(R.id.empty_cat);
            toolbar = findViewById(com.valrelia.R.id.toolbar);
            add_new_add_fields = findViewById(R.id.add_fields);
            // Hidden until showRequestTabs makes it visible.
            add_new_add_fields.setVisibility(View.GONE);

            add_new_add_fields.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddCat();
                }
            });
            frameLayout = findViewById(R.id.request_fragment);

            // The toolbar must be installed before getSupportActionBar, which otherwise returns
            // null.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle("");
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back navigation in the toolbar closes this activity.
                    finish();
                }
            });

        }
    }

    /**
     * Builds singular and plural labels from string resources, mixing the app's and the library's
     * R classes, and saves them to shared preferences.
     */
    private void setLabels() {
        ESP_LIB_Labels labels = new ESP_LIB_Labels();
        labels.setApplication(bContext.getResources().getString(R.string.esp_lib_text_application));
        labels.setApplications(bContext.getResources().getString(com.valrelia.R.string.esp_lib_text_applications));
        labels.setApplicant(bContext.getResources().getString(R.string.esp_lib_text_applicant));
        labels.setApplicants(bContext.getResources().getString(com.valrelia.R.string.esp_lib_text_applicants));
        labels.setDefinition(bContext.getResources().getString(com.valrelia.R.string.esp_lib_text_definition));
        labels.setDefinitions(bContext.getResources().getString(com.valrelia.R.string.esp_lib_text_definitions));
        labels.setSubmissionRequests(bContext.getResources().getString(com.valrelia.R.string.esp_lib_text_submissionrequest));
        ESP_LIB_SharedPreference sd = new ESP_LIB_SharedPreference(bContext);
        sd.savelabels(labels);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    boolean added = bundle.getBoolean("is_added");

                }
            }
        }
        // The superclass forwards results to fragments, so every result is passed on whatever the
        // request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the add-application screen; any exception from startActivity is swallowed, so a failed
     * launch leaves the screen unchanged.
     */
    private void AddCat() {//button
        try {
            startActivity(new Intent(bContext, ESP_LIB_AddApplicationListing.class));
        } catch (Exception e) {
        }
    }

    private void EspValuesUpdates() {

    }

}
