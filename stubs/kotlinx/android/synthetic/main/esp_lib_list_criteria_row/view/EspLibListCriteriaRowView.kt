// Stand-in for the kotlin-android-extensions synthetic properties of layout esp_lib_list_criteria_row (the plugin does not
// work with this Kotlin); used by ESP_LIB_CriteriaViewHolder. One property per view that file uses, typed as it needs.
package kotlinx.android.synthetic.main.esp_lib_list_criteria_row.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.valrelia.R

val View.etxtsign get() = findViewById<TextView>(R.id.etxtsign)
val View.txtcrierianame get() = findViewById<TextView>(R.id.txtcrierianame)
val View.durationtextvalue get() = findViewById<TextView>(R.id.durationtextvalue)
val View.ownertextvalue get() = findViewById<TextView>(R.id.ownertextvalue)
val View.txtstatus get() = findViewById<TextView>(R.id.txtstatus)
val View.rvFields get() = findViewById<RecyclerView>(R.id.rvFields)
val View.ivexpandcollapserrow get() = findViewById<ImageView>(R.id.ivexpandcollapserrow)
val View.ibReassignCard get() = findViewById<View>(R.id.ibReassignCard)
val View.btreject get() = findViewById<TextView>(R.id.btreject)
val View.btapprove get() = findViewById<TextView>(R.id.btapprove)
val View.rlacceptapprove get() = findViewById<View>(R.id.rlacceptapprove)
val View.pendinglineview get() = findViewById<View>(R.id.pendinglineview)
val View.llcriterialayout get() = findViewById<View>(R.id.llcriterialayout)
val View.rvCriteriaComments get() = findViewById<RecyclerView>(R.id.rvCriteriaComments)
val View.viewdivider get() = findViewById<View>(R.id.viewdivider)
val View.lldetail get() = findViewById<View>(R.id.lldetail)
val View.txtline get() = findViewById<View>(R.id.txtline)
val View.ivainforrow get() = findViewById<View>(R.id.ivainforrow)
val View.etxtsignLabel get() = findViewById<TextInputLayout>(R.id.etxtsignLabel)
val View.add_criteria_comments get() = findViewById<View>(R.id.add_criteria_comments)
val View.rlincludesignatue get() = findViewById<View>(R.id.rlincludesignatue)
val View.llsignature get() = findViewById<View>(R.id.llsignature)
val View.ivsignature get() = findViewById<ImageView>(R.id.ivsignature)
