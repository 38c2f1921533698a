package app.drawable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import kotlin.jvm.internal.Ref

/**
 * Helper functions to deal with varying animation functions across API levels
 */
object AnimatedDrawableHelper {

    /** Check if an animated drawable needs to use the compat drawable */
    private fun Drawable.needsFallback() =
        // Fallback if
        // - SDK <= 24
        (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)
                // vector is not animated vector and SDK >= 21
                || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && !(this is AnimatedVectorDrawable))
                // vector is not animated vector compat and SDK < 21
                || ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) && !(this is AnimatedVectorDrawableCompat))

    /** Start animation */
    private fun Drawable.startAnimation() {
        // The SDK is checked first so that AnimatedVectorDrawable is only referenced on API 21 and
        // up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this is AnimatedVectorDrawable) {
            this.start()
        } else if (this is AnimatedVectorDrawableCompat) {
            this.start()
        }
    }

    /**
     * Creates an animator that fades in the animation
     *
     * @param view The view to animate
     * @param icon The icon containing the animation
     * @param listener Additional update listener
     *
     * @return The animator
     */
    fun createAnimator(view: InvalidatableView, icon: Drawable, listener: ValueAnimator.AnimatorUpdateListener): ValueAnimator = if (icon.needsFallback()) {
        // No animation
        ValueAnimator.ofInt(0, 255).apply {
            addUpdateListener(listener)
            // This is added after the caller's listener, so on each frame the caller sees the
            // value before the alpha is applied.
            addUpdateListener(AlphaUpdateListener(icon, view))
        }
    } else {
        // Animated
        val started = Ref.BooleanRef()
        // The flag belongs to this animator alone. Replaying the same animator will not restart
        // the drawable, because the flag stays true.
        started.element = false
        // A single value gives a constant animator. It is used only for its update callbacks, so
        // the drawable is started on the first frame and runs on its own clock.
        ValueAnimator.ofInt(0).apply {
            addUpdateListener(listener)
            addUpdateListener(StartOnceListener(started, icon, view))
        }
    }

    /** Stop an animated drawable */
    fun stop(icon: Drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && icon is AnimatedVectorDrawable) {
            icon.stop()
        } else if (icon is AnimatedVectorDrawableCompat) {
            icon.stop()
        }
    }

    /** Tint the icon while supporting drawable compatibility */
    fun tint(icon: Drawable, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setTint(color)
        } else {
            if (icon is AnimatedVectorDrawableCompat) {
                icon.setTint(color);
            } else {
                DrawableCompat.setTint(icon, color)
            }
        }
    }

    /**
     * Loads the correct drawable depending on API level
     *
     * @return new drawable
     */
    fun loadDrawable(context: Context, @DrawableRes value: Int): Drawable {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.resources.getDrawable(value, context.theme)
        } else {
            // create returns null for a resource that is not an animated vector. The plain
            // drawable is loaded instead, and !! throws if that also fails.
            AnimatedVectorDrawableCompat.create(context, value) ?: ContextCompat.getDrawable(context, value)!!
        }
    }

    /**
     * Update listener that sets the alpha of [drawable]
     */
    private class AlphaUpdateListener(private val drawable: Drawable, private val view: InvalidatableView) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The cast holds because both animators are built with ofInt. In the fallback the
            // alpha goes from 0 to 255, giving a fade in.
            drawable.alpha = animation.animatedValue as Int
            view.invalidate()
        }
    }

    /**
     * Update listener that starts the icon animation on the first update
     */
    private class StartOnceListener(private val started: Ref.BooleanRef, private val drawable: Drawable, private val view: InvalidatableView) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            if (!started.element) {
                drawable.startAnimation()
                view.invalidate()
                started.element = true
            }
        }
    }

}
