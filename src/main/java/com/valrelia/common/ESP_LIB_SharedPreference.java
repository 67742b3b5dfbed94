/*
 * Keeps the library's settings and the signed-in session as key/value pairs in one
 * SharedPreferences file, with Gson turning the user, the labels and the currency list into JSON
 * strings. Each save writes one key through an asynchronous apply. Each getter returns a fixed
 * default when its key is absent: null for most strings, "en" for the language, an empty string
 * for the scope id and false for the two flags. clearPref is the sign-out path: it wipes the file
 * except the base URL, the client id, the login URI and the language, writes that at once, then
 * restarts the login screen.
 */
package com.valrelia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrelia.R;
import com.valrelia.activities.ESP_LIB_LoginActivity;
import com.valrelia.models.form.ESP_LIB_CurrencyDAO;
import com.valrelia.models.token.ESP_LIB_UserDAO;

import java.util.ArrayList;
import java.util.List;

import utilities.model.ESP_LIB_Labels;

/**
 * The library's settings and session: base URL, tokens, signed-in user, organisation, labels,
 * currencies and language, kept in one private SharedPreferences file.
 */
public class ESP_LIB_SharedPreference {

    /**
     * These strings are the key names inside the PREF_NAME file; renaming one leaves any value
     * already stored under the old name unread.
     */
    public static final String PREF_NAME = "esp_lib_preferences";
    public static final String KEY_BASE_URL = "base_url";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_REQUEST_ON_TEXT = "request_on_text";
    public static final String KEY_IDENEDI_CLIENT_ID = "idenedi_client_id";
    public static final String KEY_IDENEDI_LOGIN_URI = "idenedi_login_uri";
    public static final String KEY_IDENEDI_CODE = "idenedi_code";
    public static final String KEY_LOGGED_IN = "logged_in";
    public static final String KEY_CURRENCIES = "currencies";
    public static final String KEY_LABELS = "labels";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_USER = "user";
    public static final String KEY_USER_EMAIL = "user_email";
    public static final String KEY_USER_PASSWORD = "user_password";
    public static final String KEY_SCOPE_ID = "scope_id";
    public static final String KEY_ORGANIZATION_NAME = "organization_name";
    public static final String KEY_PROFILE_PIC = "profile_pic";
    public static final String KEY_SELECTED_USER_ROLE = "selected_user_role";
    public static final String KEY_SHOW_ORGANIZATION_MENU = "show_organization_menu";
    public static final String KEY_USER_NAME = "user_name";

    /**
     * Every instance opens the file by the same PREF_NAME, so all of them see the same values.
     */
    private final SharedPreferences preferences;
    /**
     * Turns the user, labels and currencies into JSON on save and back into objects on read.
     */
    private final Gson gson = new Gson();

    public ESP_LIB_SharedPreference(Context context) {
        // Opens the file through the application context when there is one, else through the given
        // context; the name and MODE_PRIVATE are the same either way.
        preferences = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Shared writer for string keys. apply() updates memory at once and writes to disk in the
     * background, so a read right after sees the new value. Putting null removes the key, so the
     * matching getter falls back to its default.
     */
    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveAccessToken(String accessToken) {
        put(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * Null until saveAccessToken runs, and again after clearPref.
     */
    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    public void saveRefreshToken(String refreshToken) {
        put(KEY_REFRESH_TOKEN, refreshToken);
    }

    public String getRefreshToken() {
        return preferences.getString(KEY_REFRESH_TOKEN, null);
    }

    public void saveBaseUrl(String baseUrl) {
        put(KEY_BASE_URL, baseUrl);
    }

    public String getBaseUrl() {
        return preferences.getString(KEY_BASE_URL, null);
    }

    public void setRequestOnText(String text) {
        put(KEY_REQUEST_ON_TEXT, text);
    }

    /**
     * The heading set by the host through setrequestOnTabText, else the library's own wording.
     */
    public String getRequestOnText(Context context) {
        // The default is looked up in the context's resources on every call, so it follows their
        // current language until a value is stored.
        return preferences.getString(KEY_REQUEST_ON_TEXT, context.getString(R.string.esp_lib_text_submissionrequest));
    }

    public void saveidenediClientId(String clientId) {
        put(KEY_IDENEDI_CLIENT_ID, clientId);
    }

    public String getidenediClientId() {
        return preferences.getString(KEY_IDENEDI_CLIENT_ID, null);
    }

    public void saveidenediLoginUri(String loginUri) {
        put(KEY_IDENEDI_LOGIN_URI, loginUri);
    }

    public String getidenediLoginUri() {
        return preferences.getString(KEY_IDENEDI_LOGIN_URI, null);
    }

    public void saveIdenediCode(String code) {
        put(KEY_IDENEDI_CODE, code);
    }

    public String getIdenediCode() {
        return preferences.getString(KEY_IDENEDI_CODE, null);
    }

    public void saveLoggedIn(boolean loggedIn) {
        // Booleans bypass put, but they use the same apply-based write.
        preferences.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    /**
     * Defaults to false, and clearPref drops the key, so this reads false after sign-out.
     */
    public boolean isLoggedIn() {
        return preferences.getBoolean(KEY_LOGGED_IN, false);
    }

    public void saveCurrencies(List<?> currencies) {
        // Any list is accepted, but getCurrencies_2 reads it back as ESP_LIB_CurrencyDAO, so only
        // elements whose field names match survive the round trip. A null list is stored as the
        // JSON text "null".
        put(KEY_CURRENCIES, gson.toJson(currencies));
    }

    /**
     * The saved currencies, re-read as ESP_LIB_CurrencyDAO (the list saved may hold Gson maps);
     * never null.
     */
    public List<ESP_LIB_CurrencyDAO> getCurrencies_2() {
        // Worked cases: with no key, json is null and the list is null, so an empty list is
        // returned; a stored "null" makes fromJson return null, which also ends as an empty list.
        String json = preferences.getString(KEY_CURRENCIES, null);
        List<ESP_LIB_CurrencyDAO> list = json == null ? null
                : gson.fromJson(json, new TypeToken<ArrayList<ESP_LIB_CurrencyDAO>>() {}.getType());
        return list != null ? list : new ArrayList<ESP_LIB_CurrencyDAO>();
    }

    public void savelabels(ESP_LIB_Labels labels) {
        // A null argument removes the key, so getlabels then returns null.
        put(KEY_LABELS, labels == null ? null : gson.toJson(labels));
    }

    public ESP_LIB_Labels getlabels() {
        String json = preferences.getString(KEY_LABELS, null);
        return json == null ? null : gson.fromJson(json, ESP_LIB_Labels.class);
    }

    public void savelanguage(String language) {
        put(KEY_LANGUAGE, language);
    }

    public String getLanguage() {
        // "en" is returned only while no language has been stored.
        return preferences.getString(KEY_LANGUAGE, "en");
    }

    public void saveUser(ESP_LIB_UserDAO user) {
        // A null user removes the key, so getUser then returns null.
        put(KEY_USER, user == null ? null : gson.toJson(user));
    }

    public ESP_LIB_UserDAO getUser() {
        String json = preferences.getString(KEY_USER, null);
        return json == null ? null : gson.fromJson(json, ESP_LIB_UserDAO.class);
    }

    public void saveUserEmail(String email) {
        // ESP_LIB_SelectOrganizationWindow writes this and the password from the token when a
        // persona is picked.
        put(KEY_USER_EMAIL, email);
    }

    public String getUserEmail() {
        return preferences.getString(KEY_USER_EMAIL, null);
    }

    public void saveUserPassword(String password) {
        put(KEY_USER_PASSWORD, password);
    }

    public String getUserPassword() {
        return preferences.getString(KEY_USER_PASSWORD, null);
    }

    public void saveScopeId(String scopeId) {
        put(KEY_SCOPE_ID, scopeId);
    }

    public String getScopeId() {
        // Unlike the other string getters, this one defaults to "", so callers get an empty
        // string, not null, before an organisation is chosen.
        return preferences.getString(KEY_SCOPE_ID, "");
    }

    public void saveOrganizationName(String organizationName) {
        put(KEY_ORGANIZATION_NAME, organizationName);
    }

    public String getOrganizationName() {
        return preferences.getString(KEY_ORGANIZATION_NAME, null);
    }

    public void saveProfilePic(String profilePic) {
        put(KEY_PROFILE_PIC, profilePic);
    }

    public String getProfilePic() {
        return preferences.getString(KEY_PROFILE_PIC, null);
    }

    public void saveSelectedUserRole(String role) {
        put(KEY_SELECTED_USER_ROLE, role);
    }

    public String getSelectedUserRole() {
        return preferences.getString(KEY_SELECTED_USER_ROLE, null);
    }

    public void saveShowOrganizationMenu(boolean show) {
        preferences.edit().putBoolean(KEY_SHOW_ORGANIZATION_MENU, show).apply();
    }

    public Boolean isShowOrganizationMenu() {
        // The return type is boxed, but getBoolean with a false default never yields null here.
        return preferences.getBoolean(KEY_SHOW_ORGANIZATION_MENU, false);
    }

    public void saveUserName(String userName) {
        put(KEY_USER_NAME, userName);
    }

    public String getUserName() {
        return preferences.getString(KEY_USER_NAME, null);
    }

    /**
     * Signs out: drops the session and the cached lists but keeps the server settings (base URL,
     * Idenedi settings, language), then opens the login screen as a new task.
     */
    public void clearPref(Activity activity) {
        // The kept values are read before clear(). On commit, an editor's clear() is carried out
        // before its puts, whatever order they were called in, so these values survive the wipe.
        String baseUrl = getBaseUrl();
        String clientId = getidenediClientId();
        String loginUri = getidenediLoginUri();
        // The language is read raw with a null default, not through getLanguage. An unset language
        // is therefore put back as null, which removes the key, instead of being written as "en".
        String language = preferences.getString(KEY_LANGUAGE, null);
        // commit() writes synchronously, so the wiped state is on disk before the login screen
        // starts. A null among the kept values removes that key.
        preferences.edit().clear()
                .putString(KEY_BASE_URL, baseUrl)
                .putString(KEY_IDENEDI_CLIENT_ID, clientId)
                .putString(KEY_IDENEDI_LOGIN_URI, loginUri)
                .putString(KEY_LANGUAGE, language)
                .commit();
        // makeRestartActivityTask sets FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, so
        // login starts a fresh task and the screens under it are dropped; finish() also ends the
        // calling activity.
        activity.startActivity(Intent.makeRestartActivityTask(
                new Intent(activity, ESP_LIB_LoginActivity.class).getComponent()));
        activity.finish();
    }
}
