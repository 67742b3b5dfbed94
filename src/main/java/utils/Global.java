package utils;

import android.app.Application;
import android.content.Context;

/**
 * The application: gives code outside activities the application context.
 */
public class Global extends Application {

    private static Global instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }
}
