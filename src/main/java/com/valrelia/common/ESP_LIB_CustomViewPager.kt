/*
 * A ViewPager whose swiping can be turned off with setPagingEnabled. While it is off, both touch
 * handlers return false, so drags neither move pages nor get taken from child views.
 */
package com.valrelia.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class ESP_LIB_CustomViewPager : ViewPager {
    private var enabledSwipe = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (enabledSwipe) {
            super.onTouchEvent(event)
        } else false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (enabledSwipe) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    fun setPagingEnabled(enabled: Boolean) {
        enabledSwipe = enabled
    }
}
