/*
 * Drop-down picker built on a FrameLayout that holds one text view. The adapter, the selection
 * index and the listener are its state; the text view always shows the item at the selection, or
 * nothing at -1. Only a pick in the popup notifies the listener. setSelection and setAdapter
 * change the shown text silently.
 */
package com.valrelia.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.ListPopupWindow

/**
 * A drop-down picker: shows the chosen entry and opens the adapter's entries in a popup on a
 * tap. Nothing is chosen (selection -1) until set or picked.
 */
class ESP_LIB_MaterialSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * onItemSelected fires after each pick in the popup. onNothingSelected fires when the popup
     * closes while nothing is chosen.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(spinner: ESP_LIB_MaterialSpinner, view: View?, position: Int, id: Long)
        fun onNothingSelected(spinner: ESP_LIB_MaterialSpinner)
    }

    private val selectedText: TextView = AppCompatTextView(context)
    private var adapter: ListAdapter? = null
    private var selection = -1
    private var listener: OnItemSelectedListener? = null

    init {
        addView(selectedText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Taps do nothing while the view is disabled.
        setOnClickListener { if (isEnabled) showPopup() }
    }

    fun setAdapter(adapter: ListAdapter) {
        this.adapter = adapter
        // A selection still in range survives an adapter swap. For example, selection 5 with a new
        // 3-item adapter resets to -1.
        if (selection >= adapter.count) selection = -1
        showSelection()
    }

    fun setSelection(position: Int) {
        val count = adapter?.count ?: 0
        // An out-of-range position clears the selection. Before any adapter is set the count is 0,
        // so setSelection(3) gives -1; set the adapter first.
        selection = if (position in 0 until count) position else -1
        showSelection()
    }

    fun getSelection(): Int = selection

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    private fun showSelection() {
        // An empty string, not null, is shown when nothing is chosen.
        selectedText.text = if (selection >= 0) adapter?.getItem(selection)?.toString() else ""
    }

    private fun showPopup() {
        // Without an adapter, a tap does nothing.
        val currentAdapter = adapter ?: return
        // A new popup is built on each tap, always from the current adapter.
        val popup = ListPopupWindow(context)
        popup.anchorView = this
        popup.setAdapter(currentAdapter)
        popup.isModal = true
        // The selection is stored before dismiss, so the dismiss listener sees it set and doesn't
        // report nothing selected.
        popup.setOnItemClickListener { _: AdapterView<*>, view: View?, position: Int, id: Long ->
            selection = position
            showSelection()
            popup.dismiss()
            listener?.onItemSelected(this, view, position, id)
        }
        // Closing the popup without a pick reports nothing selected only when there was no earlier
        // choice either.
        popup.setOnDismissListener {
            if (selection < 0) listener?.onNothingSelected(this)
        }
        popup.show()
    }
}
