/*
 * Inflates the fragment_about_three layout and returns it as the fragment's view, with no further
 * setup.
 */
package app.imps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.imps.unity.R;

public class AboutThreeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_about_three, container, false);


        return rootView;
    }
}
