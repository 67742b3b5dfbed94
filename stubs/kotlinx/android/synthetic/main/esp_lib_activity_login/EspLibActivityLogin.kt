// Stand-in for the kotlin-android-extensions synthetic properties of layout esp_lib_activity_login (the plugin does not
// work with this Kotlin); used by ESP_LIB_LoginActivity. One property per view that file uses, typed as it needs.
package kotlinx.android.synthetic.main.esp_lib_activity_login

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputLayout
import com.valrelia.R

val Activity.url_ok get() = findViewById<View>(R.id.url_ok)
val Activity.url_text get() = findViewById<TextView>(R.id.url_text)
val Activity.url_view get() = findViewById<View>(R.id.url_view)
val Activity.login_view get() = findViewById<View>(R.id.login_view)
val Activity.logo get() = findViewById<View>(R.id.logo)
val Activity.email_input get() = findViewById<TextView>(R.id.email_input)
val Activity.tilFieldLabel get() = findViewById<TextInputLayout>(R.id.tilFieldLabel)
val Activity.login_btn get() = findViewById<View>(R.id.login_btn)
val Activity.idenedi_login_btn get() = findViewById<View>(R.id.idenedi_login_btn)
val Activity.txtor get() = findViewById<View>(R.id.txtor)
val Activity.forgot_password get() = findViewById<View>(R.id.forgot_password)
val Activity.password_input get() = findViewById<TextView>(R.id.password_input)
val Activity.loadingView get() = findViewById<View>(R.id.loadingView)
val Activity.txtenteremailpass get() = findViewById<AppCompatTextView>(R.id.txtenteremailpass)
