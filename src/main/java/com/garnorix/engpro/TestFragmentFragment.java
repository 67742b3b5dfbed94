/*
 * Shows the fragment_test layout and nothing else, holding no state and no callbacks.
 */
package com.garnorix.engpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A placeholder fragment containing a simple view.
 */
public class TestFragmentFragment extends Fragment {

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public TestFragmentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test, container, false);
    }


}
