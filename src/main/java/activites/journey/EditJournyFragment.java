/*
 * Inflates the fragment_edit_journy layout and returns it; it reads no arguments, keeps no state
 * and adds no listeners.
 */
package activites.journey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

public class EditJournyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_journy, container, false);
    }
}
