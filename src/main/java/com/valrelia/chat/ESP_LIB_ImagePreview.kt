/*
 * Shows one image full screen. The activity hides the title and status bars, inflates a layout
 * that holds a PhotoView, and asks Glide to decode whatever the "path" extra points to into a
 * Bitmap, which is put into that view once it is ready.
 */
package com.valrelia.chat

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.github.chrisbanes.photoview.PhotoView

class ESP_LIB_ImagePreview : ESP_LIB_BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and fullscreen flag are set before setContentView, because requesting
        // a window feature after content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_activity_preview_image)

        Glide.with(this)
                .asBitmap()
                .load(intent.getStringExtra("path"))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                    ) {
                        findViewById<PhotoView>(R.id.ivimagepreview).setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
    }
}
