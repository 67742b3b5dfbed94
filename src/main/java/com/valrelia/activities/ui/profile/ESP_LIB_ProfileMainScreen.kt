/*
 * Hosts the profile fragment below a toolbar with its own heading and back button. Any RESULT_OK
 * result is passed on as image data over EventBus, whatever its request code. Going back restarts
 * the navigation drawer screen in a fresh task instead of returning to the previous screen.
 */
package com.valrelia.activities.ui.profile

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.activities.ESP_LIB_NavigationDrawerActivity
import com.valrelia.eventbustriggers.EventTriggers
import org.greenrobot.eventbus.EventBus

class ESP_LIB_ProfileMainScreen : ESP_LIB_BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_generic_activity)
        changeStatusBarColor(true)
        val toolbar = findViewById<Toolbar>(R.id.gradientcurvetoolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        val headingText = findViewById<AppCompatTextView>(R.id.headingtext)
        headingText.text = getString(R.string.esp_lib_text_profile)
        val back = findViewById<ImageButton>(R.id.ibToolbarBack)
        back.setOnClickListener {
            onBackPressed()
        }
        val fragment: Fragment = ESP_LIB_ProfileFragment()
        val manager = supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(
            R.id.request_fragment_org,
            fragment
        )
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so committing again would add a second copy.
        if (savedInstanceState == null) transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            EventBus.getDefault().post(EventTriggers.ImageData(data))
        }
    }

    override fun onBackPressed() {
        val intent = Intent(bContext, ESP_LIB_NavigationDrawerActivity::class.java)
        // makeRestartActivityTask clears the current task, so this activity is not kept behind the
        // drawer screen.
        startActivity(Intent.makeRestartActivityTask(intent.component))
    }
}
