// Stand-in for the kotlin-android-extensions synthetic properties of layout esp_lib_activity_forgot_password (the plugin does not
// work with this Kotlin); used by ESP_LIB_ForgotPassword. One property per view that file uses, typed as it needs.
package kotlinx.android.synthetic.main.esp_lib_activity_forgot_password

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import com.valrelia.R

val Activity.btrecover get() = findViewById<View>(R.id.btrecover)
val Activity.etxtemail get() = findViewById<TextView>(R.id.etxtemail)
val Activity.emailLabel get() = findViewById<TextInputLayout>(R.id.emailLabel)
val Activity.gradientcurvetoolbar get() = findViewById<Toolbar>(R.id.gradientcurvetoolbar)
val Activity.headingtext get() = findViewById<TextView>(R.id.headingtext)
val Activity.ibToolbarBack get() = findViewById<View>(R.id.ibToolbarBack)
val Activity.loadingView get() = findViewById<View>(R.id.loadingView)
