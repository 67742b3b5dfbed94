package com.valrelia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrelia.SingleController.CompRoot;
import com.valrelia.common.CommonMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the library's screens: the screen's own context, the Retrofit composition root, the
 * status bar colour and the runtime permissions the attachment fields need.
 */
public abstract class ESP_LIB_BaseActivity extends AppCompatActivity {

    protected Context bContext = this;
    protected CompRoot compRoot = new CompRoot();

    public Context getBContext() {
        return bContext;
    }

    public CompRoot getCompRoot() {
        return compRoot;
    }

    /**
     * Colours the status bar with the theme's dark primary colour, or makes it transparent.
     * Safe before and after super.onCreate: it only sets window attributes.
     */
    public void changeStatusBarColor(boolean themeColored) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(themeColored ? new CommonMethods().getthemeColor(this) : Color.TRANSPARENT);
    }

    /**
     * Asks for the camera and storage permissions that are not granted yet.
     */
    public void askForPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        String[] wanted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty() && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), 100);
        }
    }
}
