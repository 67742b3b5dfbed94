/*
 * Shows the typed signatory name once in each bundled font and sends the chosen font and name to
 * the server. fonts and fontNames are parallel arrays, so one list position indexes both. The
 * selected field holds the current pick and is shared by the adapter and the save button. Every
 * edit to the name rebinds all rows so each preview shows the new text. Save rejects an empty
 * name; otherwise it calls executeUpLoadSignatureApiCall with the font's name, the name and the
 * service.
 */
package com.valrelia.activities.ui.settings.signature

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_GoogleFontsLibrary

/**
 * The user's signature: the typed name shown in each of the signature fonts; the chosen one is
 * sent to the server as a font signature (createdBy "font", signatoryName, fontFamily).
 */
class ESP_LIB_My_Signature : ESP_LIB_BaseActivity() {

    /**
     * There are 11 font files, in the same order as fontNames. The adapter's row count comes from
     * this array, so fontNames must hold at least as many entries.
     */
    private val fonts = intArrayOf(
        R.raw.caveat_regular, R.raw.dancingscript, R.raw.gloriagallelujah_regular,
        R.raw.greatvibes_regular, R.raw.indieflower_regular, R.raw.kaushanscript_regular, R.raw.pacifico_regular,
        R.raw.pangolin_regular, R.raw.parisienne_regular, R.raw.rocksalt_regular, R.raw.sacramento_regular
    )
    /**
     * These are the values sent as the font family, one for each entry of fonts at the same
     * position.
     */
    private val fontNames = arrayOf(
        "caveat_regular", "dancingscript", "gloriagallelujah_regular",
        "greatvibes_regular", "indieflower_regular", "kaushanscript_regular", "pacifico_regular",
        "pangolin_regular", "parisienne_regular", "rocksalt_regular", "sacramento_regular"
    )
    /**
     * Starts at 0, so the first font is chosen until the user taps another row.
     */
    private var selected = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_ui_form_screen)
        findViewById<AppCompatTextView>(R.id.headingtext).text = getString(R.string.esp_lib_text_my_signature)
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.txtmessage).text = getString(R.string.esp_lib_text_signatory_name)
        val name = findViewById<AppCompatEditText>(R.id.etxtinput)
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = FontsAdapter(name)
        name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Rebinds every row so all previews show the current text, not just one.
            override fun afterTextChanged(s: Editable?) { list.adapter?.notifyDataSetChanged() }
        })
        val save = findViewById<Button>(R.id.btsubmit)
        save.text = getString(R.string.esp_lib_text_save)
        save.setOnClickListener {
            // Trimmed, so a name of only spaces shows the required error on the field instead of
            // saving.
            val signatory = name.text?.toString()?.trim() ?: ""
            if (signatory.isEmpty()) {
                name.error = getString(R.string.esp_lib_text_signatory_name_required)
            } else {
                // The font sent is looked up by the same index the highlight uses, e.g. selected 2
                // sends gloriagallelujah_regular.
                CommonMethods().executeUpLoadSignatureApiCall(this, null, getString(R.string.esp_lib_text_font),
                    signatory, fontNames[selected], findViewById(R.id.loadingView), compRoot.getService(this))
            }
        }
    }

    private inner class FontsAdapter(val name: AppCompatEditText) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.esp_lib_no_record_list_item_row, parent, false)) {}

        override fun getItemCount(): Int = fonts.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = holder.itemView.findViewById<AppCompatTextView>(R.id.txtname)
            // An empty field shows the font's own name as its preview, e.g. row 0 reads
            // caveat_regular. The untrimmed text is shown otherwise.
            text.text = name.text?.toString()?.ifEmpty { null } ?: fontNames[position]
            // setGoogleFont returns null when the file can't be read, and a null typeface draws
            // the row in the default font.
            text.typeface = ESP_LIB_GoogleFontsLibrary.setGoogleFont(this@ESP_LIB_My_Signature, fonts[position])
            // Only the row at selected is tinted. Every other row is reset to transparent because
            // recycled views may carry the old tint.
            holder.itemView.setBackgroundColor(if (position == selected) Color.parseColor("#BBDEFB") else Color.TRANSPARENT)
            holder.itemView.setOnClickListener {
                // Reads the holder's position at click time instead of the bound position, which
                // may be stale after rebinds.
                selected = holder.adapterPosition
                // Redraws all rows so the old highlight is cleared and the new one shown.
                notifyDataSetChanged()
            }
        }
    }
}
