/*
 * Clips the image to a circle centred in the view before drawing it.
 */
package com.valrelia.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view drawn inside a circle (profile and organisation pictures).
 */
class ESP_LIB_RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        clipPath.reset()
        // The radius is half the smaller side. For example, 200x100 gives radius 50 at (100, 50),
        // so the wider sides are cut off.
        val radius = Math.min(width, height) / 2f
        clipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        // save and restore keep the clip from affecting anything drawn on the canvas afterwards.
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
