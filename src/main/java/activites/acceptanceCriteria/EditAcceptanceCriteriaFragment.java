/*
 * Shows the edit-acceptance-criteria layout with no data, listeners or toolbar changes;
 * onCreateView only inflates it without attaching it to the container and returns it.
 */
package activites.acceptanceCriteria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

public class EditAcceptanceCriteriaFragment extends Fragment {

    public EditAcceptanceCriteriaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_edit_acceptance_criteria, container, false);

        return rootView;
    }

}
