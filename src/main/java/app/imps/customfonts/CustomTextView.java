/*
 * Extends AppCompatTextView without changes; only the two-argument constructor that layout
 * inflation uses exists.
 */
package app.imps.customfonts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
