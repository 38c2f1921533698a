/*
 * Shows the app's version name, read from the package manager, and a build number in the
 * fragment_about_one layout.
 */
package app.imps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.imps.unity.R;

public class AboutVersionFragment extends Fragment {

    String versionName="";
    int buildNumber;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about_one, container, false);

        TextView textViewAppVersion = rootView.findViewById(R.id.textAppVersion);
        TextView textViewBuildNumber = rootView.findViewById(R.id.text_build_number);

        try
        {
            // If the package lookup throws, versionName keeps its initial value and buildNumber
            // stays at the int default 0, so the second label reads "Build. 0". Otherwise
            // buildNumber is set to 11 and the label reads "Build. 11".
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName;
            buildNumber = 11;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        textViewAppVersion.setText("Version. "+versionName);
        textViewBuildNumber.setText("Build. "+buildNumber);

        return rootView;
    }
}
