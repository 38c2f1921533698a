/*
 * Inflates the fragment_slider_two layout as a static page with no listeners or state of its own.
 */
package app.imps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.imps.unity.R;

/**
 * Slider Fragment
 */
public class SliderTwoFragment extends Fragment
{
    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public SliderTwoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_slider_two, container, false);

        return view;
    }
}
