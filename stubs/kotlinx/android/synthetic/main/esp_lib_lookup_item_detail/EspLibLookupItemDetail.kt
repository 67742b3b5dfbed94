// Stand-in for the kotlin-android-extensions synthetic properties of layout esp_lib_lookup_item_detail (the plugin does not
// work with this Kotlin); used by ESP_LIB_LookupItemDetail. One property per view that file uses, typed as it needs.
package kotlinx.android.synthetic.main.esp_lib_lookup_item_detail

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.valrelia.R

val Activity.gradienttoolbar get() = findViewById<Toolbar>(R.id.gradienttoolbar)
val Activity.ibToolbarBack get() = findViewById<View>(R.id.ibToolbarBack)
val Activity.toolbarheading get() = findViewById<TextView>(R.id.toolbarheading)
val Activity.loadingView get() = findViewById<View>(R.id.loadingView)
val Activity.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
