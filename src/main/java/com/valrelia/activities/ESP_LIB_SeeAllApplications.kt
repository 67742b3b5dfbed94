/*
 * Shows a screen that holds the application-list tab fragment under a toolbar whose heading comes
 * from shared preferences. While a text field has focus, a tap outside it drops the focus and
 * hides the keyboard. Leaving the screen clears the filter on the application instance and both
 * filter flags, then posts a refresh event.
 */
package com.valrelia.activities

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.ESP_LIB_ESPApplication
import com.valrelia.R
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.filters.ESP_LIB_FilterScreenActivity
import com.valrelia.fragments.ESP_LIB_ApplicationSeeAllActivityTabs

import kotlinx.android.synthetic.main.esp_lib_see_all_applications.*

import org.greenrobot.eventbus.EventBus

class ESP_LIB_SeeAllApplications : ESP_LIB_BaseActivity() {

    /**
     * Created in initailize from bContext and used to read the toolbar heading.
     */
    var pref: ESP_LIB_SharedPreference? = null
    internal var TAG: String = this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_see_all_applications)
        initailize()

        // After recreation the fragment manager restores the fragment added earlier. Adding it
        // again would stack a second copy in request_fragment.
        if (savedInstanceState != null) return
        val applicationListFragment = ESP_LIB_ApplicationSeeAllActivityTabs.newInstance()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.request_fragment, applicationListFragment as Fragment)
        fragmentTransaction.commit()
    }

    private fun initailize() {
        pref = ESP_LIB_SharedPreference(bContext!!)
        setSupportActionBar(gradienttoolbar)
        ibToolbarBack.setOnClickListener { onBackPressed() }
        toolbarheading.text = pref?.getRequestOnText(bContext!!)
    }

    // Hide the keyboard when touching outside the focused text field
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)
                // rawX and rawY are screen coordinates, which match the global rectangle. For a
                // field at (0,100)-(1080,250), a tap at y=400 hides the keyboard, while a tap at
                // y=200 leaves it open.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the touched view still gets its tap after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // The shared filter state is reset before the event is posted, so subscribers see the
        // cleared state. The event carries null, -1 and the "filterRefresh" key.
        ESP_LIB_ESPApplication.instance?.filter = null
        ESP_LIB_FilterScreenActivity.isOpenFilterApplied = false
        ESP_LIB_FilterScreenActivity.isCloseFilterApplied = false
        EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "filterRefresh"))
        super.onBackPressed()
    }
}
