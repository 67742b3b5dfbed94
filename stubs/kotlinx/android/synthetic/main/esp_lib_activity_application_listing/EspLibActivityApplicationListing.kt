// Stand-in for the kotlin-android-extensions synthetic properties of layout esp_lib_activity_application_listing (the plugin does not
// work with this Kotlin); used by ESP_LIB_AddApplicationListing. One property per view that file uses, typed as it needs.
package kotlinx.android.synthetic.main.esp_lib_activity_application_listing

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valrelia.R

val Activity.ivfilter get() = findViewById<View>(R.id.ivfilter)
val Activity.etxtsearch get() = findViewById<TextView>(R.id.etxtsearch)
val Activity.swipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
val Activity.listcount get() = findViewById<TextView>(R.id.listcount)
val Activity.ibClear get() = findViewById<View>(R.id.ibClear)
val Activity.gradienttoolbar get() = findViewById<Toolbar>(R.id.gradienttoolbar)
val Activity.toolbarheading get() = findViewById<TextView>(R.id.toolbarheading)
val Activity.ibToolbarBack get() = findViewById<View>(R.id.ibToolbarBack)
val Activity.filter_horizontal_list get() = findViewById<RecyclerView>(R.id.filter_horizontal_list)
val Activity.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
val Activity.loadingView get() = findViewById<View>(R.id.loadingView)
