/*
 * Lifecycle observer that, on ON_DESTROY, cancels runnable b on handler a and unregisters itself;
 * other events are ignored.
 */
package androidx.viewpager2.adapter;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.g;

class FragmentStateAdapter$5 implements g {
    // Handler and pending callback that are cancelled once the owner is destroyed
    Handler a;
    Runnable b;

    @Override
    public void d(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            a.removeCallbacks(b);
            // Removing itself means no further events arrive after destruction.
            source.getLifecycle().c(this);
        }
    }
}
