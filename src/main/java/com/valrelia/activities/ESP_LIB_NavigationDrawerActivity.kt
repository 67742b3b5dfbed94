/*
 * Runs the app's main drawer screen. onCreate sets up the toolbar, the navigation graph and the
 * drawer. It then fills a shared menu list with three fixed entries and binds it. Server lookup
 * entries are fetched asynchronously and appended to that same list. Each time the drawer opens,
 * its header is refilled from stored preferences. Token requests start from two places: the
 * organization-switch row (password grant) and an EventBus refresh event (refresh-token grant).
 * EventBus delivery is limited to the span between onStart and onStop.
 */
package com.valrelia.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView

import com.android.jmaxime.adapter.RecyclerAdapter
import com.bumptech.glide.Glide
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.activities.ui.profile.ESP_LIB_ProfileMainScreen
import com.valrelia.activities.ui.settings.ESP_LIB_SettingMainScreen
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_DisplayUtils
import com.valrelia.common.ESP_LIB_RoundedImageView
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.fragments.ESP_LIB_SelectOrganizationWindow
import com.valrelia.lookup.ESP_LIB_LoopUpItemDetailList
import com.valrelia.models.lookup.ESP_LIB_LookupInfoListDAO
import com.valrelia.models.token.ESP_LIB_PostTokenDAO
import com.valrelia.models.token.ESP_LIB_TokenDAO
import com.valrelia.viewholders.ESP_LIB_BaseViewHolder
import com.valrelia.viewholders.ESP_LIB_LookupItemsViewHolder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView

import java.io.IOException

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ESP_LIB_NavigationDrawerActivity : ESP_LIB_BaseActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    var apiService: ESP_LIB_APIs? = null
    var alertOrgWindowESPLIB: ESP_LIB_SelectOrganizationWindow? = null
    var pref: ESP_LIB_SharedPreference? = null
    /**
     * Backing list for the drawer menu, shared by setData's adapter and the lookup callback.
     * Indices 0 to 2 are always the fixed entries, so server lookups start at index 3.
     */
    val lookupInfoListDAOArrayList: ArrayList<ESP_LIB_LookupInfoListDAO> = ArrayList()

    /**
     * These companion fields are static. Each initialize overwrites them, so they hold the views
     * of the most recently created instance and can be reached without an instance.
     */
    companion object {
        var headingText: TextView? = null
        var fabbt: FloatingActionButton? = null
    }

    override fun onCreate(pSavedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(pSavedInstanceState)
        setContentView(R.layout.esp_lib_acitivity_navigation_drawer)
        // initialize must come before the lookup call, because that call reads apiService, pref
        // and the stored labels.
        initialize()
        executeLookupListCall()
        // The organization-switch listener is attached only after 2000 ms on the current looper.
        // Taps on that row before then do nothing.
        Handler().postDelayed(OnCreateDelayedTask(this), 2000)
        fabbt?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@ESP_LIB_NavigationDrawerActivity, ESP_LIB_AddApplicationListing::class.java))
            }
        })
        val btnSingOut: AppCompatButton? = findViewById(R.id.btsignout)
        btnSingOut?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Sign-out only clears the stored preferences through a fresh preference object;
                // this activity stays open.
                val pref = ESP_LIB_SharedPreference(this@ESP_LIB_NavigationDrawerActivity)
                pref.clearPref(this@ESP_LIB_NavigationDrawerActivity)
            }
        })


        // The toggle gets a null toolbar and serves here as a drawer listener, so the open
        // callback can refresh the header.
        val toggle = object : ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(R.id.drawer_layout), null,
            R.string.esp_lib_text_open, R.string.esp_lib_text_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)

                // The header is reloaded on every open, so changes to the stored picture, name or
                // organization show up without recreating the screen. Glide shows the default
                // picture when loading fails.
                Glide.with(bContext!!).load(pref?.profilePic).error(R.drawable.esp_lib_drawable_default_profile_picture)
                    .into(findViewById<ESP_LIB_RoundedImageView>(R.id.nav_profile_image))
                findViewById<AppCompatTextView>(R.id.txtUserName).text = pref?.userName
                findViewById<AppCompatTextView>(R.id.txtorganizationName).text = pref?.organizationName
                var versionName = CommonMethods().getVersionName(bContext!!)
                if (versionName.toString().isNotEmpty()) {
                    var txtVersion: AppCompatTextView? = findViewById(R.id.txtversion)
                    txtVersion?.let {
                        it.text = "${getString(R.string.esp_lib_text_version)} " + CommonMethods().getVersionName(bContext!!)
                    }
                }
                findViewById<AppCompatTextView>(R.id.role).text = pref?.getSelectedUserRole()

                // A false flag disables the switch row and hides its icon. A true flag leaves both
                // as they are. A null flag throws from inside the drawer callback.
                val isOrganizationMenuEnabled: Boolean? = pref?.isShowOrganizationMenu
                if (isOrganizationMenuEnabled != null) {
                    if(!isOrganizationMenuEnabled){
                        findViewById<LinearLayout>(R.id.llorgswitch).isEnabled = false
                        findViewById<ImageButton>(R.id.switchUserImg).visibility = View.GONE
                    }
                }else{
                    throw NullPointerException()
                }


            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)

            }
        }
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        // The three ids are top-level destinations, so they show the drawer icon instead of an up
        // arrow.
        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.

        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_applications, R.id.nav_profile, R.id.nav_settings
            ), findViewById<DrawerLayout>(R.id.drawer_layout)
        )
        setupActionBarWithNavController(navController, appBarConfiguration)
        findViewById<NavigationView>(R.id.nav_view).setupWithNavController(navController)


    }

    /**
     * Wires the services, the preferences and the static views, and marks the user as logged in on
     * every creation. Padding is converted from dp: the heading gets 40 dp right and 15 dp bottom,
     * the toolbar 15 dp left and 20 dp top.
     */
    private fun initialize() {
        apiService = compRoot?.getService(this)
        pref = ESP_LIB_SharedPreference(this)
        fabbt = findViewById(R.id.fab)
        headingText = findViewById(R.id.headingtext)
        if (pref != null) {
            pref?.saveLoggedIn(true)
        }
        var toolbar: Toolbar = findViewById(R.id.gradientcurvetoolbar)
        setSupportActionBar(toolbar)
        var ibBack: ImageButton = findViewById(R.id.ibToolbarBack)
        ibBack.visibility = View.GONE
        headingText?.setPadding(0, 0, ESP_LIB_DisplayUtils.dpToPx(this, 40), ESP_LIB_DisplayUtils.dpToPx(this, 15))
        findViewById<Toolbar>(R.id.gradientcurvetoolbar).setPadding(
            ESP_LIB_DisplayUtils.dpToPx(this, 15), ESP_LIB_DisplayUtils.dpToPx(this, 20), 0, 0
        )
        headingText?.let {
            it.text = pref?.getlabels()?.getApplications()
        }
    }
    /**
     * Password-grant token request built from the stored email and password with a fixed client
     * id. The progress bar is shown here and hidden in both callbacks.
     */
    fun executeTokenApiCall() {
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        var postTokenDAO: ESP_LIB_PostTokenDAO = ESP_LIB_PostTokenDAO()
        postTokenDAO.client_id = "ESPMobile"
        postTokenDAO.grant_type = "password"
        postTokenDAO.password = pref?.getUserPassword()
        postTokenDAO.username = pref?.getUserEmail()
        var call: Call<ESP_LIB_TokenDAO>? = apiService?.getToken(
            postTokenDAO.grant_type, postTokenDAO.username, postTokenDAO.password, postTokenDAO.client_id
        )
        call?.enqueue(object : Callback<ESP_LIB_TokenDAO> {
            override fun onResponse(call: Call<ESP_LIB_TokenDAO>, response: Response<ESP_LIB_TokenDAO>) {
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                // With a body, the stored scope id is cleared first. The response then goes to
                // ESP_LIB_TokenCaller, together with the loading view, the fragment manager and
                // the API service.
                if (response.body() != null) {
                    pref?.saveScopeId("")
                    ESP_LIB_TokenCaller().populateTokeData(
                        response, bContext, pref, findViewById(R.id.loadingViewNav), supportFragmentManager,
                        pref?.userPassword, apiService, null
                    )
                } else {
                    // string() may throw IOException, which is caught and printed. When there is
                    // no error body, the safe call plus toString passes the text "null" to
                    // invalidAttempts. Otherwise the message it returns is shown under the login
                    // label.
                    try {
                        var strError = ESP_LIB_TokenCaller().invalidAttempts(
                            response.errorBody()?.string().toString(), bContext, findViewById(R.id.loadingViewNav)
                        )
                        bContext?.let {
                            CommonMethods().showAlertMessage(getString(R.string.esp_lib_text_login_label), strError, it)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ESP_LIB_TokenDAO>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
            }
        })
    }

    /**
     * At a top-level destination, navigateUp with this configuration opens the drawer; elsewhere
     * it pops back. If neither applies, the superclass decides.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * Rebuilds the menu in two stages. The three fixed entries are bound at once, so the drawer is
     * usable before the network answers. Accepted server items are appended later. Example: the
     * server returns 5 items and 2 pass all three flags; the list grows from 3 to 5, and the new
     * items sit at positions 3 and 4.
     */
    private fun executeLookupListCall() {
        findViewById<View>(R.id.loadingViewNav).visibility = View.VISIBLE
        lookupInfoListDAOArrayList.clear()
        var lookupInfoListDAO = ESP_LIB_LookupInfoListDAO()
        // If the labels or their applications text are null, toString stores the literal text
        // "null" as the name.
        lookupInfoListDAO.name = pref?.getlabels()?.getApplications().toString()
        lookupInfoListDAO.icon = R.drawable.esp_lib_drawable_ic_tab_applications
        lookupInfoListDAOArrayList.add(lookupInfoListDAO)
        var profileItem = ESP_LIB_LookupInfoListDAO()
        profileItem.name = getString(R.string.esp_lib_text_profile)
        profileItem.icon = R.drawable.esp_lib_drawable_ic_tab_profile
        lookupInfoListDAOArrayList.add(profileItem)
        var settingsItem = ESP_LIB_LookupInfoListDAO()
        settingsItem.name = getString(R.string.esp_lib_text_settings)
        settingsItem.icon = R.drawable.esp_lib_drawable_ic_settings
        lookupInfoListDAOArrayList.add(settingsItem)

        // Binding must happen after the three fixed entries are added, because setData's click
        // handler maps positions 0, 1 and 2 to them.
        setData(lookupInfoListDAOArrayList)

        var call: Call<List<ESP_LIB_LookupInfoListDAO>>? = apiService?.ESPLIBLookupInfoList()
        call?.enqueue(object : Callback<List<ESP_LIB_LookupInfoListDAO>> {
            override fun onResponse(
                call: Call<List<ESP_LIB_LookupInfoListDAO>>,
                response: Response<List<ESP_LIB_LookupInfoListDAO>>
            ) {
                findViewById<View>(R.id.loadingViewNav).visibility = View.GONE
                // The request must be successful and have a non-null body; anything else shows the
                // generic error. The loading view is hidden on every outcome, failure included.
                if (response.isSuccessful && response.body() != null) {
                    for (data: ESP_LIB_LookupInfoListDAO in response.body()!!) {
                        // An item is kept only when all three flags are true.
                        if (data.isShowToApplicant && data.isVariable && data.isVisible) {
                            lookupInfoListDAOArrayList.add(data)
                        }
                    }
                    // The adapter is told to rebind because items were added to the list after it
                    // was bound.
                    findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
                } else {
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                }
            }

            override fun onFailure(call: Call<List<ESP_LIB_LookupInfoListDAO>>, t: Throwable) {
                findViewById<View>(R.id.loadingViewNav).visibility = View.GONE
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
            }
        })

    }

    /**
     * Binds the list and sends clicks by position. 0 closes the drawer, 1 opens the profile
     * screen, and 2 opens settings. Any higher position opens the lookup detail screen with that
     * item's id and name. Example: a tap at position 4 sends lookupInfoList[4].id as "lookupid".
     */
    fun setData(lookupInfoList: ArrayList<ESP_LIB_LookupInfoListDAO>) {
        val recyclerAdapter: RecyclerAdapter<ESP_LIB_LookupInfoListDAO> =
            RecyclerAdapter(lookupInfoList, ESP_LIB_LookupItemsViewHolder::class, object : ESP_LIB_BaseViewHolder.ItemListener() {
                override fun onClick(view: View, position: Int) {
                    if (position == 0) {
                        findViewById<DrawerLayout>(R.id.drawer_layout).close()
                    } else if (position == 1) {
                        startActivity(Intent(bContext, ESP_LIB_ProfileMainScreen::class.java))
                    } else if (position == 2) {
                        startActivity(Intent(bContext, ESP_LIB_SettingMainScreen::class.java))
                    } else {
                        var intentLookup = Intent(bContext, ESP_LIB_LoopUpItemDetailList::class.java)
                        intentLookup.putExtra("lookupid", lookupInfoList[position].id)
                        intentLookup.putExtra("toolbar_heading", lookupInfoList[position].name)
                        startActivity(intentLookup)
                    }
                }
            })
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = recyclerAdapter
    }

    /*
    * Show the list of organization in Modal Window
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOrganizationWindow(eventclick: EventTriggers.popOrganizationWindow) {
        // A window is created only when the event carries a body. Otherwise the stored reference
        // becomes null and nothing is shown. The window cannot be dismissed by back or an outside
        // tap.
        alertOrgWindowESPLIB = eventclick.body?.let { ESP_LIB_SelectOrganizationWindow.newInstance(it) }
        alertOrgWindowESPLIB?.show(supportFragmentManager, bContext?.getString(R.string.esp_lib_text_alert))
        alertOrgWindowESPLIB?.setCancelable(false)
    }

    /*
    * Refresh data from Refresh Token
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataRefreshEvent(eventclick: EventTriggers.RefreshData) {
        // Any open organization window is dismissed before the refresh starts. The request uses
        // the refresh_token grant with the stored credentials, scope id and refresh token.
        // ESP_LIB_TokenCaller sends it and gets the views it needs.
        alertOrgWindowESPLIB?.dismiss()
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        var postTokenDAO: ESP_LIB_PostTokenDAO = ESP_LIB_PostTokenDAO()
        postTokenDAO.client_id = "ESPMobile"
        postTokenDAO.grant_type = "refresh_token"
        postTokenDAO.password = pref?.getUserPassword()
        postTokenDAO.username = pref?.getUserEmail()
        postTokenDAO.scope = pref?.getScopeId()
        postTokenDAO.refresh_token = pref?.getRefreshToken()
        ESP_LIB_TokenCaller().executeRefreshTokenApiCall(
            postTokenDAO, findViewById(R.id.loadingViewNav), apiService, bContext, pref,
            findViewById<AppCompatTextView>(R.id.txtenteremailpass)
        )
    }


    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, hence the check before
        // registering.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregistering on stop means events posted while the screen is stopped are not delivered
        // here.
        org.greenrobot.eventbus.EventBus
            .getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every RESULT_OK is forwarded as an ImageData event, whatever the requestCode. Other
        // result codes are dropped.
        if (resultCode == Activity.RESULT_OK) {
            org.greenrobot.eventbus.EventBus.getDefault().post(EventTriggers.ImageData(data))

        }
    }

    /**
     * On a press outside the focused text field, focus is cleared and the keyboard hidden. The
     * field's visible rectangle is compared with the raw touch position. The event is always
     * passed on, so the touch still reaches its target.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
