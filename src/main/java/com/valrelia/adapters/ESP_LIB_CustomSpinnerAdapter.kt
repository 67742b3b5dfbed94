package com.valrelia.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes

/**
 * The entries of a picker; the row of the selected entry is shown in bold. The row layout's root
 * is a TextView.
 */
class ESP_LIB_CustomSpinnerAdapter(
    context: Context,
    @LayoutRes resource: Int,
    items: ArrayList<String>
) : ArrayAdapter<String>(context, resource, items) {

    private var selectedIndex = -1

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as? TextView)?.setTypeface(null, if (position == selectedIndex) Typeface.BOLD else Typeface.NORMAL)
        view.isSelected = position == selectedIndex
        return view
    }
}
