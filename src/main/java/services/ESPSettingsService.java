/*
 * Fetches the default ESP settings with the access token passed in the start intent, and keeps
 * them in the ConstantsUtil singleton as one EspDefinationDAO. The response carries three JSON
 * strings, and each is parsed by Gson on its own, so a bad one leaves only its own part null. The
 * object built from them holds one Definitions entry per parsed extra-field item, each with a
 * single "teamid" searchable field, plus one "teamid" searchable value of 0. If the parsed
 * settings carry a non-empty URL link, a second request to that host fills the stored object's
 * client id and login URI.
 */
package services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pojo.Definitions;
import pojo.EspDefinationDAO;
import pojo.EspIdendiSettings;
import pojo.EspResponseDAO;
import pojo.EspSetttingDAO;
import pojo.EspextraInfo1DAO;
import pojo.EspextraInfo2DAO;
import pojo.SearchableFields;
import pojo.SearchableValues;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.NetworkReceiver;

public class ESPSettingsService extends IntentService {

    /**
     * Kept across intents: when an intent has no extras the previous token is reused, and when the
     * key is absent getString yields null.
     */
    String accessToken = "";

    public ESPSettingsService() {
        super("PartnerListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                accessToken = extras.getString("accessToken");
            }

        }

        // Runs even without an intent or extras, with whatever token is held at that point.
        LoadEspSettigs();
    }


    public void LoadEspSettigs() {
        // Offline means no request and nothing stored; callers get no signal either way.
        if (NetworkReceiver.getInstance().isOnline()) {

            APIHelper.enqueueWithRetry(RestClient.getClient().GetDefaultEspOption(accessToken), 3, new Callback<EspResponseDAO>() {
                @Override
                public void onResponse(Call<EspResponseDAO> call, Response<EspResponseDAO> response) {
                    // Any unsuccessful or bodiless reply leaves the previously stored definition
                    // in place.
                    if (!response.isSuccessful() || response == null || response.body() == null || response.body() == null) {
                        return;
                    }

                    EspSetttingDAO defaultSettings = null;
                    EspextraInfo1DAO defaultExtraFields1 = null;
                    List<EspextraInfo2DAO> defaultExtraFields2 = null;

                    // Each parse has its own try so one malformed string cannot prevent the other
                    // two from being read; Gson returns null for a null input string.
                    try {
                        Gson gson = new Gson();
                        defaultSettings = gson.fromJson(response.body().getValueTitle(), EspSetttingDAO.class);
                    } catch (Exception ex) {
                    }

                    try {
                        Gson gson = new Gson();
                        defaultExtraFields1 = gson.fromJson(response.body().getExtraFields1(), EspextraInfo1DAO.class);
                    } catch (Exception ex) {
                    }

                    try {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // EspextraInfo2DAO items rather than generic maps.
                        Type type = new TypeToken<List<EspextraInfo2DAO>>() {
                        }.getType();
                        Gson gson = new Gson();
                        defaultExtraFields2 = gson.fromJson(response.body().getExtraFields2(), type);
                    } catch (Exception ex) {
                    }


                    try {

                        EspDefinationDAO espDefinationDAO = new EspDefinationDAO();
                        espDefinationDAO.setSettingId(response.body().getSettingId());
                        espDefinationDAO.setSettings(defaultSettings);
                        espDefinationDAO.setInfo1DAO(defaultExtraFields1);
                        espDefinationDAO.setInfo2DAO(defaultExtraFields2);


                        List<Definitions> listDefinations = new ArrayList<>();
                        // Definitions are built only when the list is non-empty with a non-null
                        // first item; two items yield two Definitions, each with one "teamid"
                        // field whose path is that item's field key.
                        if (defaultExtraFields2 != null && defaultExtraFields2.size() > 0 && defaultExtraFields2.get(0) != null) {
                            if (defaultExtraFields2.get(0) != null && defaultExtraFields2.size() > 0) {
                                for (EspextraInfo2DAO espextraInfo2DAO : defaultExtraFields2) {
                                    Definitions definitions = new Definitions();
                                    List<SearchableFields> listSearchableFields = new ArrayList<>();

                                    definitions.setId(espextraInfo2DAO.getDefinitionID());

                                    SearchableFields searchableFields = new SearchableFields();
                                    searchableFields.setKey("teamid");
                                    searchableFields.setFieldPath(espextraInfo2DAO.getFieldKey());
                                    listSearchableFields.add(searchableFields);

                                    definitions.setSearchableFields(listSearchableFields);
                                    listDefinations.add(definitions);
                                }
                            }
                        }

                        // Exactly one searchable value, "teamid" = 0, is added however many
                        // definitions there are.
                        List<SearchableValues> listSearchableValues = new ArrayList<>();
                        SearchableValues searchableValues = new SearchableValues();
                        searchableValues.setKey("teamid");
                        searchableValues.setValue(0);
                        listSearchableValues.add(searchableValues);


                        espDefinationDAO.setDefinitions(listDefinations);
                        espDefinationDAO.setSearchableValues(listSearchableValues);


                        //save default setting
                        ConstantsUtil.getInstance().setEspDefinationDAO(espDefinationDAO);

                        // call IdendiSettigs for save Client ID
                        if (ConstantsUtil.getInstance().getEspDefinationDAO() != null && ConstantsUtil.getInstance().getEspDefinationDAO().getSettings() != null &&
                                ConstantsUtil.getInstance().getEspDefinationDAO().getSettings().getUrlLink() != null && ConstantsUtil.getInstance().getEspDefinationDAO().getSettings().getUrlLink().length() > 0) {
                            // The "/webapi/" suffix is appended unless "webapi" already appears
                            // anywhere in the link, so "abc" becomes "abc/webapi/" while
                            // "abc/webapi" is kept unchanged.
                            String baseURL = ConstantsUtil.getInstance().getEspDefinationDAO().getSettings().getUrlLink();
                            if (!baseURL.contains("webapi"))
                                baseURL = baseURL + "/webapi/";

                            // Reached only after the new definition is stored, so the second reply
                            // has an object to write into.
                            IdendiSettigs(baseURL);
                        }

                    } catch (Exception ex) {
                        // An exception here is logged; if it happens before the store, the old
                        // definition stays.
                        Log.e("TAG", ex.getMessage().toString());
                    }
                }

                @Override
                public void onFailure(Call<EspResponseDAO> call, Throwable t) {
                    Log.e("TAG", t.getMessage().toString());
                }
            });
        }
    }


    /**
     * Builds a client for the given base URL and requests identity settings without a token; the
     * reply updates the definition stored at the moment it arrives.
     */
    public void IdendiSettigs(String baseURL) {
        if (NetworkReceiver.getInstance().isOnline()) {

            APIHelper.enqueueWithRetry(RestClient.getClientByURL(baseURL).ESPIdendisettings(), 3, new Callback<EspIdendiSettings>() {
                @Override
                public void onResponse(Call<EspIdendiSettings> call, Response<EspIdendiSettings> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }

                    // save default idendy client id
                    if (ConstantsUtil.getInstance().getEspDefinationDAO() != null) {
                        ConstantsUtil.getInstance().getEspDefinationDAO().setSaveidenediClientId(response.body().getIdenediClientId());
                        ConstantsUtil.getInstance().getEspDefinationDAO().setSaveidenediLoginUri(response.body().getIdenediLoginUri());
                    }

                }

                @Override
                public void onFailure(Call<EspIdendiSettings> call, Throwable t) {
                    Log.e("TAG", t.getMessage().toString());
                }
            });
        }

    }


}
