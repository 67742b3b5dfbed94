/*
 * Settings page with one row that opens the signature screen. On creation it hides the drawer
 * screen's floating button and sets that screen's heading through its static references.
 */
package com.valrelia.activities.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.valrelia.R
import com.valrelia.activities.ESP_LIB_NavigationDrawerActivity
import com.valrelia.activities.ui.settings.signature.ESP_LIB_My_Signature

class ESP_LIB_Settings : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.esp_lib_fragment_settings, container, false)
        root.findViewById<RelativeLayout>(R.id.rlclick).setOnClickListener {
            launchScreen(requireContext())
        }
        // These static references may be null, and the safe calls then leave the button and
        // heading untouched.
        val fabbt = ESP_LIB_NavigationDrawerActivity.fabbt
        fabbt?.visibility = View.GONE
        val headingText = ESP_LIB_NavigationDrawerActivity.headingText
        headingText?.text = getString(R.string.esp_lib_text_settings)
        return root
    }

    private fun launchScreen(context: Context) {
        // The activity is started from this fragment, so the signature screen opens on top of the
        // host activity.
        val intent = Intent(context, ESP_LIB_My_Signature::class.java)
        startActivity(intent)
    }
}
