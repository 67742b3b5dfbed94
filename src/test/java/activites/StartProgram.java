/*
 * Runs the app once outside the test suite, printing screen texts and saving screenshots. When
 * both sign-in properties are set and login succeeds, it steps the main looper for about five
 * seconds before rendering the home screen, so its data can arrive. The server is stopped in a
 * finally block, so it stops even after a failed or early-returning sign-in.
 */
package activites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): starts stubs/server, opens the launcher under Robolectric and prints
 * its texts; given -Dstart.user and -Dstart.password it signs in through the login screen and prints
 * the home screen. Screens are saved as PNG files in target/screens.
 * Not part of the test run (see the pom); run with mvn test -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        try {
            System.out.println("stub server at " + app.server.baseUrl());
            LoginActivity login = app.openLogin();
            show("login", login);
            String user = System.getProperty("start.user");
            String password = System.getProperty("start.password");
            if (user != null && password != null) {
                app.typeAndSignIn(login, user, password);
                // The login button is enabled again once the sign-in attempt has finished, whether
                // or not it succeeded.
                AppDriver.waitFor(() -> login.findViewById(com.garnorix.engpro.R.id.btn_login).isEnabled());
                android.content.Intent next = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
                // No started activity means sign-in did not go through, so the latest toast is
                // printed as the reason.
                if (next == null) {
                    System.out.println("not signed in: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                    return;
                }
                HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
                // Steps the main looper in 50 ms slices while sleeping in real time, for about
                // five seconds, so async loads for the home screen finish before it is drawn.
                long end = System.currentTimeMillis() + 5000;
                while (System.currentTimeMillis() < end) {
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                    Thread.sleep(50);
                }
                show("home", home);
            }
        } finally {
            app.stop();
        }
    }

    private static void show(String name, AppCompatActivity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("==== " + name + " (" + activity.getClass().getSimpleName() + ") ====");
        System.out.print(AppDriver.texts(root));
        File dir = new File("target/screens");
        dir.mkdirs();
        int width = 1080, height = 1920;
        // Measures and lays out the window's root at a fixed 1080×1920 first, so drawing gives a
        // full-size picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
