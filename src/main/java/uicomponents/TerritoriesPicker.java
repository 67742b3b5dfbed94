/*
 * Loads the territory list once per view creation through RestClient, keeps the full list in
 * memory and shows the subset whose localized names contain the search text. Two parallel lists,
 * shownTerritories and shownNames, are rebuilt together by search(), so a tapped row's position
 * finds its Territory; the adapter reads shownNames directly and is told to refresh after each
 * rebuild. The access token travels in the fragment arguments, and the dialog content is made
 * visible only after a successful response.
 */
package uicomponents;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garnorix.engpro.R;

import interfaces.CountryPickerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pojo.Territory;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;

/**
 * The territory picker: CountryPicker's dialog (same layout and listener) over the organization's
 * territories. It loads them all once with the given access token and filters them by name as the
 * user types. The listener gets the territory's localized name and its id (code and dial code are
 * null).
 */
public class TerritoriesPicker extends DialogFragment {

    private static final String ACCESS_TOKEN = "accessToken";

    private LinearLayout parentView;
    private CustomEditText searchEditText;
    private ListView territoriesListView;
    private ArrayAdapter<String> adapter;
    private CountryPickerListener listener;
    private final List<Territory> allTerritories = new ArrayList<>();
    private final List<Territory> shownTerritories = new ArrayList<>();
    private final List<String> shownNames = new ArrayList<>();
    private Call<List<Territory>> getTerritories;

    /**
     * Keeping the token in the arguments bundle rather than a field lets it survive the system
     * recreating the fragment.
     */
    public static TerritoriesPicker newInstance(String accessToken) {
        TerritoriesPicker picker = new TerritoriesPicker();
        Bundle args = new Bundle();
        args.putString(ACCESS_TOKEN, accessToken);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.country_picker, null);
        parentView = (LinearLayout) view.findViewById(com.valrelia.R.id.parent);
        // getDialog() is null when the fragment is shown as a plain view rather than as a dialog,
        // so the window setup is skipped then.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int width = getResources().getDimensionPixelSize(R.dimen.cp_dialog_width);
            int height = getResources().getDimensionPixelSize(R.dimen.cp_dialog_height);
            getDialog().getWindow().setLayout(width, height);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        searchEditText = (CustomEditText) view.findViewById(R.id.country_code_picker_search);
        territoriesListView = (ListView) view.findViewById(R.id.country_code_picker_listview);
        // ArrayAdapter keeps a reference to shownNames, so search() edits that list in place and
        // then calls notifyDataSetChanged.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, shownNames);
        territoriesListView.setAdapter(adapter);
        territoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes shownTerritories because search() fills it in the same
                    // order as the names shown.
                    Territory territory = shownTerritories.get(position);
                    listener.onSelectCountry(territory.getLocalizedName(), null, null, territory.getTerritoryID());
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                search(editable.toString());
            }
        });
        getAllTerritories();
        return view;
    }

    private void getAllTerritories() {
        HashMap<String, String> sendModel = new HashMap<>();
        // An empty "Name" asks the server for all territories.
        sendModel.put("Name", "");
        // Cancels any call still running from an earlier load so its response can't overwrite the
        // list; a cancelled call ends in onFailure, which does nothing.
        if (getTerritories != null) {
            getTerritories.cancel();
        }
        getTerritories = RestClient.getClient().searchTerritory(getArguments().getString(ACCESS_TOKEN), sendModel);
        APIHelper.enqueueWithRetry(getTerritories, 3, new Callback<List<Territory>>() {
            @Override
            public void onResponse(Call<List<Territory>> call, Response<List<Territory>> response) {
                // isAdded() guards against a response arriving after the fragment has been
                // removed, when its views may no longer be usable.
                if (response.isSuccessful() && response.body() != null && isAdded()) {
                    allTerritories.clear();
                    allTerritories.addAll(response.body());
                    // Re-filters with the text typed while loading, so an early query is applied
                    // to the loaded list.
                    search(searchEditText.getText().toString());
                    parentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<Territory>> call, Throwable t) {
            }
        });
    }

    private void search(String query) {
        shownTerritories.clear();
        shownNames.clear();
        // Case-insensitive substring match in the default locale: "an" matches "France" and
        // "Japan", an empty query matches every named territory, and territories without a name
        // are never shown.
        String q = query.toLowerCase(Locale.getDefault());
        for (Territory territory : allTerritories) {
            String name = territory.getLocalizedName();
            if (name != null && name.toLowerCase(Locale.getDefault()).contains(q)) {
                shownTerritories.add(territory);
                shownNames.add(name);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
