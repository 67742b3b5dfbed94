/*
 * Turns a picked Uri into a local file path. File Uris, and Uris with no scheme, return their own
 * path. Other Uris are copied into the cache directory under their display name, or under their
 * last path segment or "attachment" when no name is found. Any read or write failure returns null.
 */
package com.valrelia.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file path for a picked Uri: file Uris give their path; content Uris are copied into the
 * app's cache (under their display name) so they can be read and uploaded as a File.
 */
public class ESP_LIB_RealPathUtil {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String name = displayName(context, uri);
        if (name == null) {
            // Falls back to the last segment of the Uri, then to "attachment".
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "attachment";
        }
        // Keeping only the last name segment means the copy lands directly in the cache directory,
        // even if the name holds slashes.
        name = new File(name).getName();
        // An empty name, "." or ".." would point at a directory instead of a file, so these become
        // "attachment".
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            name = "attachment";
        }
        // A second pick with the same name overwrites the earlier copy.
        File target = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return target.getAbsolutePath();
    }

    private static String displayName(Context context, Uri uri) {
        // Queries only the display name column; a missing row or a query error gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
