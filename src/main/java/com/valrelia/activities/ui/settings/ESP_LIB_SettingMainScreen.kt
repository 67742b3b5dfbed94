/*
 * Settings screen: sets the toolbar title and back button and places the settings fragment in
 * request_fragment.
 */
package com.valrelia.activities.ui.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R

/** The drawer's settings entry: hosts the ESP_LIB_Settings fragment under a toolbar. */
class ESP_LIB_SettingMainScreen : ESP_LIB_BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_ui_fragment_screen)
        findViewById<AppCompatTextView>(R.id.headingtext).text = getString(R.string.esp_lib_text_settings)
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }
        // The fragment is added only on the first creation. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.request_fragment, ESP_LIB_Settings()).commit()
        }
    }
}
