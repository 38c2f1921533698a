/*
 * Shadows SnackbarManager.show so that every snackbar's callback is kept by a strong reference,
 * then runs the real show unchanged.
 */
package com.google.android.material.snackbar;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test-only: SnackbarManager holds a snackbar waiting behind the one showing only through a weak
 * reference, so a garbage collection before its turn drops it and the screen never shows it. Here
 * every snackbar shown is also held in HELD, which AppTestRunner empties before each test.
 */
@Implements(value = SnackbarManager.class, isInAndroidSdk = false)
public class ShadowSnackbarManager {
    static final List<SnackbarManager.Callback> HELD = new ArrayList<>();

    @RealObject
    private SnackbarManager realManager;

    @Implementation
    protected void show(int duration, SnackbarManager.Callback callback) {
        // Stored before delegating, so the callback stays reachable even while the real show keeps
        // it queued.
        HELD.add(callback);
        // The reflector calls the real method directly instead of going through this shadow again,
        // which would recurse without end.
        reflector(ManagerReflector.class, realManager).show(duration, callback);
    }

    @ForType(SnackbarManager.class)
    interface ManagerReflector {
        @Direct
        void show(int duration, SnackbarManager.Callback callback);
    }
}
