/*
 * Lifecycle observer whose d callback throws on every event, so it never returns normally.
 */
package androidx.viewpager2.adapter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.g;

class FragmentStateAdapter$2 implements g {
    @Override
    public void d(LifecycleOwner source, Lifecycle.Event event) {
        throw null;
    }
}
