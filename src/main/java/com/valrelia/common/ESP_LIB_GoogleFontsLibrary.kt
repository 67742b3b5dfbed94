package com.valrelia.common

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.RawRes
import java.io.File

object ESP_LIB_GoogleFontsLibrary {

    private val cache = HashMap<Int, Typeface>()

    /**
     * A typeface read from a font file kept in res/raw (copied once to the cache directory, since
     * Typeface reads files); null when it can't be read.
     */
    @JvmStatic
    fun setGoogleFont(context: Context, @RawRes fontRes: Int): Typeface? {
        cache[fontRes]?.let { return it }
        return try {
            val file = File(context.cacheDir, "font_$fontRes")
            if (!file.exists()) {
                context.resources.openRawResource(fontRes).use { input ->
                    file.outputStream().use { input.copyTo(it) }
                }
            }
            Typeface.createFromFile(file).also { cache[fontRes] = it }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
