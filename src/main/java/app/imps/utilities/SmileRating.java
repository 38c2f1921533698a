/*
 * An AppCompat rating bar with no behaviour of its own; both constructors only forward.
 */
package app.imps.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * The rating bar of the complaint/feedback form (layout id smile_rating). The form reads no value
 * from it.
 */
public class SmileRating extends AppCompatRatingBar {

    public SmileRating(Context context) {
        super(context);
    }

    /**
     * The attribute-set form is the one layout inflation calls.
     */
    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
