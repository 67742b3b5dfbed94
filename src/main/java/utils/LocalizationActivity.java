package utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import interfaces.OnLocaleChangedListener;

/**
 * Base of the screens that follow the language chosen in the app: it applies the stored language
 * to the activity and recreates the activity when the language changes.
 */
public class LocalizationActivity extends AppCompatActivity implements OnLocaleChangedListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageSetting.applyLanguage(newBase));
    }

    public void setLanguage(String language) {
        if (language.equals(LanguageSetting.getLanguage(this))) {
            return;
        }
        onBeforeLocaleChanged();
        LanguageSetting.setLanguage(this, language);
        onAfterLocaleChanged();
    }


    @Override
    public void onBeforeLocaleChanged() {
    }

    @Override
    public void onAfterLocaleChanged() {
        recreate();
    }
}
