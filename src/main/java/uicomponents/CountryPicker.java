/*
 * Dialog that searches locations on the server and lets the user pick one. When created online, it
 * sizes the dialog, sends one search with the current search text, and shows the results in a
 * list. Typing then filters locally against every result received so far, rebuilding the shown
 * list in place. Tapping a row passes that entry's name, ISO code, phone code and id to the
 * listener, if one is set.
 */
package uicomponents;

import activites.HomeActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garnorix.engpro.R;

import interfaces.CountryPickerListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pojo.CountryModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.NetworkReceiver;

public class CountryPicker extends DialogFragment implements Comparator<CountryModel> {

    private LinearLayout parentView;
    private CustomEditText searchEditText;
    private ListView countryListView;
    private CountryListAdapter adapter;
    private CountryPickerListener listener;
    private ArrayList<CountryModel> selectedCountriesList;
    /**
     * The pending search request; it is cancelled before another one is started.
     */
    Call<List<CountryModel>> getCountries = null;

    /**
     * Collects every successful result batch, so local filtering can restore entries it removed
     * earlier.
     */
    private ArrayList<CountryModel> allCountriesList = new ArrayList<CountryModel>();

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    private void getAllCountries() {
        HashMap<String, String> paramsTable = new HashMap<>();
        // Uses the search box text at call time, which at creation is the layout's initial text.
        paramsTable.put("locationName", searchEditText.getText().toString());

        if (getCountries != null) {
            getCountries.cancel();
        }

        getCountries = RestClient.getClient().searchLocation(paramsTable);
        APIHelper.enqueueWithRetry(getCountries, new Callback<List<CountryModel>>() {
            @Override
            public void onResponse(Call<List<CountryModel>> call, Response<List<CountryModel>> response) {
                // Analytics are tracked only while the fragment is attached to its activity.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getMixPanelAPI().track("Search Location", null);
                }
                // Empty or failed replies change nothing, so the parent stays as the layout left
                // it.
                if (response.isSuccessful() && response.body().size() > 0) {
                    // The reply list becomes the adapter's backing list, so search() can filter it
                    // in place.
                    selectedCountriesList = (ArrayList<CountryModel>) response.body();
                    // Kept apart from the shown list, so clearing that list never loses fetched
                    // entries.
                    allCountriesList.addAll(selectedCountriesList);
                    if (adapter != null) {
                        adapter = null;
                    }

                    adapter = new CountryListAdapter(getActivity(),
                            selectedCountriesList);
                    countryListView.setAdapter(adapter);
                    // Show full list
                    parentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<CountryModel>> call, Throwable t) {

            }
        });
    }

    public static CountryPicker newInstance() {
        return new CountryPicker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.country_picker, null);
        parentView = (LinearLayout) view.findViewById(com.valrelia.R.id.parent);

        // When offline, it shows the network dialog and returns without sizing the dialog,
        // searching or wiring the list.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return view;
        }

        int width = getResources().getDimensionPixelSize(R.dimen.cp_dialog_width);
        int height = getResources().getDimensionPixelSize(R.dimen.cp_dialog_height);
        // The dialog size comes from dimension resources rather than from the layout.
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        searchEditText = (CustomEditText) view.findViewById(R.id.country_code_picker_search);
        getAllCountries();


        countryListView = (ListView) view.findViewById(R.id.country_code_picker_listview);
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes the list the adapter shows, so it stays correct after
                    // filtering.
                    CountryModel country = selectedCountriesList.get(position);
                    listener.onSelectCountry(country.getCountryName(), country.getCountryISO(),
                            country.getCountryPhoneCode().toString(), country.getCountryId());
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
                // Filter
                search(editable.toString());
            }
        });
        return view;
    }

    /**
     * Rebuilds the shown list from every fetched entry using a case-insensitive substring match.
     * For example, the query "an" keeps "France" and "Japan".
     */
    private void search(String query) {
        // Nothing to filter until the first results have arrived
        if (selectedCountriesList == null || adapter == null) {
            return;
        }
        selectedCountriesList.clear();
        for (CountryModel country : allCountriesList) {
            if (country.getCountryName().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())) {
                selectedCountriesList.add(country);
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Orders by country name with String.compareTo, which is case-sensitive.
     */
    @Override
    public int compare(CountryModel lhs, CountryModel rhs) {
        return lhs.getCountryName().compareTo(rhs.getCountryName());
    }

}
