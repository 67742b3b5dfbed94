// Stand-in for the kotlin-android-extensions synthetic properties of layout esp_lib_activity_add_application_list_filter (the plugin does not
// work with this Kotlin); used by ESP_LIB_Add_Application_List_Filter. One property per view that file uses, typed as it needs.
package kotlinx.android.synthetic.main.esp_lib_activity_add_application_list_filter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.valrelia.R

val Activity.btapplyfilter get() = findViewById<View>(R.id.btapplyfilter)
val Activity.btcancel get() = findViewById<View>(R.id.btcancel)
val Activity.gradientcurvetoolbar get() = findViewById<Toolbar>(R.id.gradientcurvetoolbar)
val Activity.headingtext get() = findViewById<TextView>(R.id.headingtext)
val Activity.ibToolbarBack get() = findViewById<View>(R.id.ibToolbarBack)
val Activity.category_list get() = findViewById<RecyclerView>(R.id.category_list)
val Activity.loadingView get() = findViewById<View>(R.id.loadingView)
val Activity.rlacceptapprove get() = findViewById<View>(R.id.rlacceptapprove)
val Activity.llmainlayout get() = findViewById<View>(R.id.llmainlayout)
