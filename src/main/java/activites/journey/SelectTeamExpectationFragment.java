/*
 * Shows the team expectation selection layout with no logic of its own; onCreateView only inflates
 * it, without attaching it to the container.
 */
package activites.journey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

public class SelectTeamExpectationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_team_expectation, container, false);
    }
}
