package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the language the user chose ("en" or "ar") and applies it to a context.
 */
public class LanguageSetting {

    private static final String PREFS = "language_setting";
    private static final String KEY_LANGUAGE = "language";
    public static final String DEFAULT_LANGUAGE = "en";

    public static String getLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return preferences.getString(KEY_LANGUAGE, DEFAULT_LANGUAGE);
    }

    public static void setLanguage(Context context, String language) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).commit();
    }

    /**
     * Returns a context whose configuration carries the stored language, and makes it the default locale.
     */
    public static Context applyLanguage(Context context) {
        Locale locale = new Locale(getLanguage(context));
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    public static boolean isArabicLanguage() {
        return "ar".equals(Locale.getDefault().getLanguage());
    }
}
