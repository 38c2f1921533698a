/*
 * Shows a full-screen, non-embedded progress dialog. While the view exists, a profile image spins
 * around its Y axis in an endless loop of 3-second turns, and a Lottie preloader animation loops
 * over it. Destroying the view cancels the spin.
 */
package app.imps.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.imps.unity.R;

import com.airbnb.lottie.LottieAnimationView;

public class ProgressDialogFragment extends DialogFragment {
    public static String TAG = "ProgressDialog";
    ImageView profileImage;
    LottieAnimationView animationView;

    public ProgressDialogFragment() {
        // Empty constructor required for DialogFragment
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Applies the full-screen dialog style before the dialog is created, since the style must
        // be set ahead of onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_progress, container, false);
        profileImage = view.findViewById(R.id.img_profile);
        // Passes itself to withEndAction, so each finished 360-degree turn starts another and the
        // spin never ends on its own.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                profileImage.animate().rotationYBy(360.0f).withEndAction(this).setDuration(3000).setInterpolator(new LinearInterpolator()).start();
            }
        };
        profileImage.animate().rotationYBy(360.0f).withEndAction(runnable).setDuration(3000).setInterpolator(new LinearInterpolator()).start();

        animationView = view.findViewById(R.id.animation_view2);
        // The JSON animation loads its bitmaps from the images/ asset folder, so both must stay in
        // step.
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("images/preloader.json");
        animationView.loop(true);
        animationView.playAnimation();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the self-restarting spin so it does not keep running after the view is gone.
        profileImage.animate().cancel();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            Dialog dialog = getDialog();
            // getDialog is null when the fragment is shown embedded rather than as a dialog, in
            // which case no layout is forced.
            if(dialog != null)
                dialog.getWindow().setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


}
