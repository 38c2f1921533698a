/*
 * Callback that paints extra content onto a canvas handed to it.
 */
package lib.mozidev.me.extextview;

import android.graphics.Canvas;

public interface Decoration {
    void draw(Canvas canvas);
}
