/*
 * Reads and writes a fixed set of user and app settings in one Android SharedPreferences file,
 * reached through the Activity given to the constructor. Every method reopens that file by
 * SharedPreferencesSettings.NAME and MODE, so separate instances see and change the same stored
 * values. Most setters put one key through an Editor and commit it synchronously, and the matching
 * getter reads it back with a fallback. Some fallbacks come from SharedPreferencesSettings and
 * others are literals. The logged-in user is stored as Gson JSON under a single key. The clearing
 * methods remove single keys or, in clearPref, everything in the file.
 */
package utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import pojo.Login;

public class GarnoRixSharedPreferencesManager {

    /**
     * Every method opens the preferences through this Activity, so it must not be null or each
     * call throws NullPointerException.
     */
    private Activity mMain;

    /**
     * Only MODE_PRIVATE is referenced, through SharedPreferencesSettings.MODE. Its value 0 equals
     * Android's own private mode, so the file is readable only by this app.
     */
    public static class SharedPrefencesModes {

        public static final int MODE_PRIVATE = 0;
        public static final int MODE_WORLD_WRITEABLE = 1;
        public static final int MODE_WORLD_READABLE = 2;
    }

    public static class SharedPreferencesSettings {

        /**
         * MODE and NAME are passed to every getSharedPreferences call in this class. Changing NAME
         * would point all methods at a different, empty file, and earlier values would no longer
         * be read.
         */
        public static final int MODE = SharedPrefencesModes.MODE_PRIVATE;
        public static final String NAME = "GarnoRix";

        public static final boolean DEFAULT_VALUE_BOOLEAN = true;
        public static final boolean DEFAULT_VALUE_LANGUGAGE_MODIFIED = false;
        public static final float DEFAULT_VALUE_FLOAT = -1;
        public static final int DEFAULT_VALUE_INT = 0;
        /**
         * Because this is null, each string getter that uses it returns null for a key never
         * written, or removed by clearPref or by passing null to a setter, so callers must handle
         * null.
         */
        public static final String DEFAULT_VALUE_STRING = null;
        public static final long DEFAULT_VALUE_LONG = 0;
        public static final int CUSTOM_VALUE_INT = -1;
    }

    /**
     * Each constant is the storage key for one setting and must differ from the others, or two
     * settings would overwrite each other. Renaming a key leaves values saved under the old key
     * unread.
     */
    public static class SharedPreferencesNames {

        public static final String PREF_IS_FIRST_RUN = "firstRun";
        public static final String PREF_IS_LANGUGAGE_MODIFIFED = "languageModified";
        public static final String MIXPANEL_DISTINCT_ID_NAME = "Mixpanel Example $distinctid";
        public static final String LOGIN_NAME = "username";
        public static final String FIRST_NAME = "firstname";
        public static final String LAST_NAME = "lastname";
        public static final String COMPANY = "company";
        public static final String COMPANY_PHONE = "companyphone";
        public static final String CURRENTLY_SELECTED_LANGUAGE = "language";
        public static final String ACCESS_TOKEN = "AccessToken";
        public static final String USER = "UserInfo";
        public static final String USER_ROLE = "userRole";
        public static final String DEVICE_TOKEN = "devicetoken";
        public static final String PASSWORD = "password";
        public static final String IS_EXTERNAL = "isExternal";
        public static final String IS_ORGANIZATION_SELECTED = "isOrganizationSelected";

    }

    /**
     * Nothing is opened here; the preferences file is fetched on each getter or setter call.
     */
    public GarnoRixSharedPreferencesManager(Activity activity) {
        this.mMain = activity;
    }

    /**
     * Get whether this is the first run; <code>true</code> when not set yet.
     */
    public Boolean getPrefIsFirstRun() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME, SharedPreferencesSettings.MODE);
        // Since the fallback is true, a fresh install, or a file wiped by clearPref, reads as a
        // first run again.
        return settings.getBoolean(SharedPreferencesNames.PREF_IS_FIRST_RUN, SharedPreferencesSettings.DEFAULT_VALUE_BOOLEAN);
    }

    /**
     * Set whether this is the first run.
     */
    public void setPrefIsFirstRun(Boolean prefIsFirstRun) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME, SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        // The Boolean parameter is unboxed for putBoolean, so passing null throws
        // NullPointerException before anything is written.
        editor.putBoolean(SharedPreferencesNames.PREF_IS_FIRST_RUN, prefIsFirstRun);
        // commit writes to storage synchronously on the calling thread. Its boolean success result
        // is not checked here.
        editor.commit();
    }

    /**
     * Get whether the language has been changed; <code>false</code> when not set yet.
     */
    public Boolean getPrefIsLanguageModified() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        // The literal false has the same value as DEFAULT_VALUE_LANGUGAGE_MODIFIED, but changing
        // that constant alone would not change what this returns.
        return settings.getBoolean(SharedPreferencesNames.PREF_IS_LANGUGAGE_MODIFIFED,
                false);
    }

    /**
     * Set whether the language has been changed.
     */
    public void setPrefIsLanguageModified(Boolean prefIsLanguageModified) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        // As in setPrefIsFirstRun, a null argument fails on unboxing.
        editor.putBoolean(SharedPreferencesNames.PREF_IS_LANGUGAGE_MODIFIFED, prefIsLanguageModified);
        editor.commit();
    }

    /**
     * Get the id generated by Mixpanel.
     */
    public String getMixPanelId() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        // Returns null until setMixPanelId has stored a value.
        return settings.getString(SharedPreferencesNames.MIXPANEL_DISTINCT_ID_NAME,
                SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    /**
     * Set the id generated by Mixpanel.
     */
    public void setMixPanelId(String uuid) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        // With Android's Editor, putting a null string removes the key, so setMixPanelId(null)
        // makes getMixPanelId fall back to null. The other string setters behave the same way.
        editor.putString(SharedPreferencesNames.MIXPANEL_DISTINCT_ID_NAME, uuid);
        editor.commit();
    }

    /**
     * Get the name of the logged in user
     */
    public String getUserName() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        // Reads the key "username", which is separate from the first and last name keys and from
        // the JSON user stored by setUser.
        return settings.getString(SharedPreferencesNames.LOGIN_NAME,
                SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    /**
     * Set the name of the logged in user
     */
    public void setUserName(String userName) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SharedPreferencesNames.LOGIN_NAME, userName);
        editor.commit();
    }

    /**
     * Get the company of the logged in user
     */
    public String getCompany() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getString(SharedPreferencesNames.COMPANY,
                SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    /**
     * Get the company phone number of the logged in user
     */
    public String getCompanyPhone() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getString(SharedPreferencesNames.COMPANY_PHONE,
                SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    /**
     * Set the company phone number of the logged in user
     */
    public void setCompanyPhone(String companyphone) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        // The company phone is kept under its own key, so setCompany and setCompanyPhone never
        // overwrite each other.
        editor.putString(SharedPreferencesNames.COMPANY_PHONE, companyphone);
        editor.commit();
    }

    /**
     * Set the company of the logged in user
     */
    public void setCompany(String company) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SharedPreferencesNames.COMPANY, company);
        editor.commit();
    }

    /**
     * Get the first name of the logged in user
     */
    public String getFirstName() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getString(SharedPreferencesNames.FIRST_NAME,
                SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    /**
     * Set the first name of the logged in user
     */
    public void setFirstName(String firstName) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SharedPreferencesNames.FIRST_NAME, firstName);
        editor.commit();
    }

    /**
     * Get the device token
     */
    public String getDeviceToken() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getString(SharedPreferencesNames.DEVICE_TOKEN,
                SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    /**
     * Set the device token
     */
    public void setDeviceToken(String devicetoken) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SharedPreferencesNames.DEVICE_TOKEN, devicetoken);
        editor.commit();
    }

    /**
     * Get the last name of the logged in user
     */
    public String getLastName() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getString(SharedPreferencesNames.LAST_NAME,
                SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    /**
     * clear access token
     */
    public void clearAccessTokenPref() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        // After the commit below, getAccessToken returns null until setAccessToken is called
        // again.
        SharedPreferences.Editor editor = settings.edit();
        // Removes only the token. User details, role and flags stay stored.
        editor.remove(SharedPreferencesNames.ACCESS_TOKEN).commit();
    }

    /**
     * clear all stored preferences
     */
    public void clearPref() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        // clear removes every key in this file, not only the login data. Afterwards
        // getPrefIsFirstRun reads true, getUserRole reads -11 and getUser returns an empty Login.
        editor.clear();
        editor.commit();
    }

    /**
     * Set the access token
     */
    public void setAccessToken(String token) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        // The token is stored as a plain string under "AccessToken" and read back unchanged by
        // getAccessToken.
        editor.putString(SharedPreferencesNames.ACCESS_TOKEN, token);
        editor.commit();
    }

    /**
     * Get the access token
     */
    public String getAccessToken() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getString(SharedPreferencesNames.ACCESS_TOKEN,
                SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    /**
     * Set the last name of the logged in user
     */
    public void setLastName(String lastName) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SharedPreferencesNames.LAST_NAME, lastName);
        editor.commit();
    }

    /**
     * set the role of the logged in user
     */
    public void setlUserRole(int lUserRole) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        // The role is stored as an int. getUserRole reads it with getInt, so the two must keep the
        // same type, or Android's getInt throws ClassCastException.
        editor.putInt(SharedPreferencesNames.USER_ROLE, lUserRole);
        editor.commit();
    }

    /**
     * Get the role of the logged in user
     */
    public int getUserRole() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        // The fallback -11 is a literal that differs from DEFAULT_VALUE_INT (0) and
        // CUSTOM_VALUE_INT (-1), so an unset role never reads as either of those.
        return settings.getInt(SharedPreferencesNames.USER_ROLE, -11);
    }

    /**
     * Set the logged in user
     */
    public void setUser(Login login) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        // Gson writes the Login's fields as a JSON object. For a null login it produces the string
        // "null", which getUser later parses back to null.
        String json = gson.toJson(login);
        editor.putString(SharedPreferencesNames.USER, json);
        editor.commit();
    }

    /**
     * Get the logged in user
     */
    public Login getUser() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        Gson gson = new Gson();
        String json = settings.getString(SharedPreferencesNames.USER,
                "{}");
        return gson.fromJson(json, Login.class);
    }

    /**
     * Set whether the user is an external user
     */
    public void setIsExternalUser(boolean isExternal) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SharedPreferencesNames.IS_EXTERNAL, isExternal);
        editor.commit();
    }

    /**
     * Get whether the user is an external user
     */
    public boolean IsExternalUser() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        // Returns false both when false was stored and when the flag was never set or was removed
        // by removeExternalRole.
        return settings.getBoolean(SharedPreferencesNames.IS_EXTERNAL, false);
    }

    /**
     * Set that the user has organiztion selected before
     */
    public void setIsMultipleOrganization(boolean isOrganizationSelected) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        // Writes the same key that isOrganizationSelected reads and clearOrganizationSelect
        // removes, despite the different method name.
        editor.putBoolean(SharedPreferencesNames.IS_ORGANIZATION_SELECTED, isOrganizationSelected);
        editor.commit();
    }

    /**
     * Get if user has multiple organization selected before
     */
    public boolean isOrganizationSelected() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getBoolean(SharedPreferencesNames.IS_ORGANIZATION_SELECTED, false);
    }

    /**
     * clear the organization select for user
     */
    public void clearOrganizationSelect() {
        SharedPreferences settings =
                mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                        SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        // Once the key is removed, isOrganizationSelected falls back to false, the same result as
        // storing false.
        editor.remove(SharedPreferencesNames.IS_ORGANIZATION_SELECTED).commit();
    }

    /**
     * Remove the external user flag
     */
    public void removeExternalRole() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        // Once the key is removed, IsExternalUser falls back to false.
        editor.remove(SharedPreferencesNames.IS_EXTERNAL).commit();
    }

    /**
     * get the currently selected language
     */
    public String getCurrentLanguage() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        // Returns null until a language has been set, and again after clearPref.
        return settings.getString(SharedPreferencesNames.CURRENTLY_SELECTED_LANGUAGE,
                SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    /**
     * set the currently selected language
     */
    public void setCurrentLanguage(String language) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SharedPreferencesNames.CURRENTLY_SELECTED_LANGUAGE, language);
        editor.commit();
    }

    /**
     * get the stored password; setPassword keeps none, so this gives the default (null)
     */
    public String getPassword() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getString(SharedPreferencesNames.PASSWORD,
                SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    /**
     * The device keeps no password: the given one is not stored, and any password stored before is
     * removed.
     */
    public void setPassword(String password) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(SharedPreferencesNames.PASSWORD);
        editor.commit();
    }

}
