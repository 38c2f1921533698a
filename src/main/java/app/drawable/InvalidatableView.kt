/*
 * Lets animation code redraw a view without depending on its class.
 */
package app.drawable

/** A view that AnimatedDrawableHelper redraws on each animation frame. */
interface InvalidatableView {
    fun invalidate()
}
