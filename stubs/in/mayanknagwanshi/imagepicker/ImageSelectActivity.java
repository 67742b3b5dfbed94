// Stand-in for in.mayanknagwanshi.imagepicker.ImageSelectActivity (an image picker library, not served here):
// picks a picture from the gallery or the camera and returns it as a file path in the extra "result_file_path".
package in.mayanknagwanshi.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageSelectActivity extends Activity {

    public static final String FLAG_COMPRESS = "flag_compress";
    public static final String FLAG_CAMERA = "flag_camera";
    public static final String FLAG_GALLERY = "flag_gallery";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private static final int PICK_GALLERY = 1;
    private static final int PICK_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        // When both flags are set, this opens the gallery straight away, while the library lets
        // the user choose between camera and gallery.
        if (getIntent().getBooleanExtra(FLAG_GALLERY, true)) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pick, PICK_GALLERY);
        } else if (getIntent().getBooleanExtra(FLAG_CAMERA, false)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_CAMERA);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK && data != null) {
            try {
                File out = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
                boolean compress = getIntent().getBooleanExtra(FLAG_COMPRESS, false);
                if (requestCode == PICK_CAMERA) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    try (OutputStream os = new FileOutputStream(out)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, compress ? 80 : 100, os);
                    }
                    path = out.getAbsolutePath();
                } else if (data.getData() != null) {
                    Uri uri = data.getData();
                    try (InputStream in = getContentResolver().openInputStream(uri);
                         OutputStream os = new FileOutputStream(out)) {
                        if (compress) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                        } else {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                        }
                    }
                    path = out.getAbsolutePath();
                }
            } catch (Exception e) {
                path = null;
            }
        }
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
