/*
 * Loads a picture in the background, shrinks it and hands it upright to a listener. When the
 * intent carries a content URI, doInBackground first copies that content over the file at
 * filePath. It then reads the EXIF orientation from that file, decodes a downsampled bitmap and
 * rotates it when needed. onPostExecute gives the result to the callback on the main thread unless
 * the task was cancelled. A null result means the task was cancelled, the copy failed or an I/O
 * error occurred.
 */
package utils;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageProcessingTask extends AsyncTask<Void, Void, Bitmap> {

    public interface OnBitmapCreatedListener {
        void onBitmapCreated(Bitmap bitmap);
    }

    private OnBitmapCreatedListener callback;
    private ContentResolver cr;

    private Class<? extends Fragment> activityClass;
    private Intent data;
    private String filePath;
    /**
     * Set by copyStream when writing the local copy throws, so doInBackground stops instead of
     * decoding a partial file.
     */
    private boolean copyFailed;

    private static final int IMAGE_SIZE = 600;

    public ImageProcessingTask(String filePath, Intent data, ContentResolver cr,  OnBitmapCreatedListener callback) {

        this.filePath = filePath;
        this.data = data;
        this.cr = cr;
        this.callback = callback;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        InputStream in = null;
        Bitmap image;
        try {
            // Without an intent or a URI, the file already at filePath is decoded directly.
            if (data != null) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    in = cr.openInputStream(data.getData());
                    copyStream(in);
                }
            }
            // This check also covers a copy stopped part way by cancellation, which leaves a
            // partial file behind.
            if (isCancelled() || copyFailed)
                return null;
            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            image = resize(filePath);
            Bitmap rotatedBitmap = rotate(image, orientation);
            // rotate returns null when no turn is needed; otherwise the unrotated bitmap is
            // recycled to free its pixels.
            if (rotatedBitmap != null) {
                image.recycle();
                image = rotatedBitmap;
            }
            return image;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeClosables(in);
        }
        return null;
    }

    @Override
    protected void onCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
        // Clearing the listener means no result is delivered once the task is cancelled.
        callback = null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (isCancelled())
            return;
        if (callback != null)
            callback.onBitmapCreated(bitmap);
    }

    /**
     * Writes the stream to filePath with append off, replacing any earlier content; the loop
     * checks isCancelled between 1024-byte chunks, so cancelling stops the copy early.
     */
    private void copyStream(InputStream input) {
        // Overwrite file if it exists
        File output = new File(filePath);
        OutputStream out = null;
        try {
            out = new FileOutputStream(output, false);
            byte[] buffer = new byte[1024];
            int count;
            while (!isCancelled() && (count = input.read(buffer)) != -1)
                out.write(buffer, 0, count);
        } catch (IOException e) {
            e.printStackTrace();
            copyFailed = true;
        } finally {
            closeClosables(out);
        }
    }

    /**
     * Closes each non-null argument and ignores IOExceptions from close, so it can run in finally
     * blocks without masking the first error.
     */
    public static void closeClosables(Closeable... closeables) {
        if (closeables == null)
            return;
        for (Closeable closable : closeables) {
            if (closable == null)
                continue;
            try {
                closable.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Reads only the image bounds, then doubles the factor while both halved sides divided by it
     * stay at least IMAGE_SIZE. For 4000x3000 the halves are 2000x1500: factor 1 passes, 2 gives
     * 1000x750 and passes, and 4 gives 500x375 and stops. So 4 is returned and the decode is
     * 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, String filePath) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > IMAGE_SIZE || width > IMAGE_SIZE) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= IMAGE_SIZE
                    && (halfWidth / inSampleSize) >= IMAGE_SIZE) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private Bitmap resize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(options, filePath);
        // calculateInSampleSize left bounds-only mode on; it must be turned off or decodeFile
        // returns no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Only the three pure rotations are handled; flipped, undefined or normal orientation yields
     * null, so the caller keeps the original.
     */
    private Bitmap rotate(Bitmap bitmap, int orientation) {
        Bitmap newImage;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                newImage = rotateImage(bitmap, 90f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                newImage = rotateImage(bitmap, 180f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                newImage = rotateImage(bitmap, 270f);
                break;
            default:
                newImage = null;
                break;
        }
        return newImage;
    }

    /**
     * Builds a rotated, filtered copy; for 90 or 270 degrees the width and height swap.
     */
    private Bitmap rotateImage(Bitmap bitmap, float rotationAngleDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngleDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }
}
