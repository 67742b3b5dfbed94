/*
 * Shows the current app language in a list wrapped by a drag manager, and switches the app
 * language when the adapter reports a reorder. onCreateView sets up a drag manager that starts
 * only on long press, configures the toolbar, and builds the list from the saved preference.
 * reOrderLanguage writes the chosen language to preferences, marks HomeActivity.isOrgChartUpdated,
 * drops the static KeyPointRecurrenceFragment.view and asks the host to apply the language. The
 * host must be a HomeActivity, since the toolbar and the language switch are reached through
 * casts.
 */
package activites;

import adapters.AllLanguagesAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Language;

import uicomponents.ThinDividerItemDecoration;

import utils.GarnoRixSharedPreferencesManager;

public class LanguageFragment extends Fragment implements AllLanguagesAdapter.ReOrderLanguageCallback {
    private RecyclerView recyclerView;
    AllLanguagesAdapter adapter;
    RecyclerViewDragDropManager dragMgr;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_languages, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view_languages);
        dragMgr = new RecyclerViewDragDropManager();
        // Drags start only from a long press, not from a move gesture; cancelDrag clears any drag
        // state before the list is attached.
        dragMgr.setInitiateOnMove(false);
        dragMgr.setInitiateOnLongPress(true);
        dragMgr.cancelDrag();
        // Setup runs only while attached, since it needs the host activity; otherwise the bare
        // view is returned with no adapter.
        if (isAdded()) {
            AddToolbar();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            // Created before initializeAdapter, which reads the current language from it.
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
            initializeAdapter();
        }
        return rootView;
    }

    private void initializeAdapter() {
        if (isAdded()) {
            ArrayList<Language> languagesArrayList = new ArrayList<>();
            // The list holds one entry: Arabic with id 2 when a saved language exists and is not
            // "english", English with id 1 when it is "english" or nothing is saved.
            if (garnoRixSharedPreferencesManager.getCurrentLanguage() != null) {
                if (!garnoRixSharedPreferencesManager.getCurrentLanguage().equals("english")) {
                    languagesArrayList.add(new Language(2, getString(R.string.arabic)));
                } else {
                    languagesArrayList.add(new Language(1, getString(R.string.english)));
                }
            } else {
                languagesArrayList.add(new Language(1, getString(R.string.english)));
            }
            adapter = new AllLanguagesAdapter(languagesArrayList, getActivity(), this);
            recyclerView.addItemDecoration(new ThinDividerItemDecoration(getActivity(), false));
            // The RecyclerView shows the drag manager's wrapper around the adapter, and the
            // manager is then attached to that same RecyclerView.
            recyclerView.setAdapter(dragMgr.createWrappedAdapter(adapter));
            dragMgr.attachRecyclerView(recyclerView);
        }

    }

    /**
     * Sets the toolbar title and back arrow on the HomeActivity host; the arrow pops the back
     * stack, leaving this screen.
     */
    private void AddToolbar() {
        ((HomeActivity) getActivity()).hideDialog();
        ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.language_label));
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void reOrderLanguage(int oldOrderIndex, int lastOrderIndex, int newOrderIndex) {
        // English is chosen when old is 1 and new is 2, or old is 2 and last is 1; any other
        // combination picks Arabic. For example old 1, last 2, new 2 gives English, while old 1,
        // last 1, new 1 gives Arabic.
        if ((oldOrderIndex == 1 && newOrderIndex == 2) || (oldOrderIndex == 2 && lastOrderIndex == 1)) {
            // Both branches set the same flags and clear the cached
            // KeyPointRecurrenceFragment.view; only the stored language name and the code passed
            // to setLanguage differ.
            HomeActivity.isOrgChartUpdated = true;
            System.out.println("English on top");
            if(KeyPointRecurrenceFragment.view != null ) {
                KeyPointRecurrenceFragment.view = null;
            }
            garnoRixSharedPreferencesManager.setPrefIsLanguageModified(true);
            garnoRixSharedPreferencesManager.setCurrentLanguage("english");
            ((HomeActivity) getActivity()).setLanguage("en");
        } else {
            HomeActivity.isOrgChartUpdated = true;
            if(KeyPointRecurrenceFragment.view != null ) {
                KeyPointRecurrenceFragment.view = null;
            }
            System.out.println("Arabic on top");
            garnoRixSharedPreferencesManager.setPrefIsLanguageModified(true);
            garnoRixSharedPreferencesManager.setCurrentLanguage("arabic");
            ((HomeActivity) getActivity()).setLanguage("ar");

        }
    }
}
