/*
 * Draws an ExTextView to a bitmap with native graphics and counts the red pixel columns an
 * UnderlineDecoration paints. This checks that show strikes every line of the text across its full
 * width and that hide removes the strike. setUp builds one rule with SetPasswordPage's settings;
 * each test then changes the text, layout or mode and compares the struck columns with the
 * layout's measured line widths.
 */
package lib.mozidev.me.extextview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import app.imps.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The password-rule list strikes a rule through when it is met and clears it when it is not. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnderlineDecorationTest {
    private ExTextView rule;
    private UnderlineDecoration strike;

    @Before
    public void setUp() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        rule = new ExTextView(screen, null);
        rule.setText("8 to 16 characters");
        rule.setTextColor(Color.BLACK);
        // the settings SetPasswordPage gives each rule's animator
        strike = new UnderlineDecoration(rule).setUseLayout(true).setColor(Color.RED).setStrokeWidth(3f).setMode(0).setLineRatio(0.7f).setDuration(700L);
        screen.setContentView(rule);
        // Idling lets the activity lay the view out, so getWidth and getHeight are non-zero before
        // a bitmap is made from them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many pixel columns of the view hold strike colour between rows top and bottom. */
    private int struckColumns(int top, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(rule.getWidth(), rule.getHeight(), Bitmap.Config.ARGB_8888);
        rule.draw(new Canvas(bitmap));
        int columns = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = top; y < bottom; y++) {
                int pixel = bitmap.getPixel(x, y);
                // Strike red is told apart from the black text by high red, low green and
                // near-full alpha; anti-aliased edge pixels below these thresholds are not
                // counted.
                if (Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.alpha(pixel) > 200) {
                    columns++;
                    // One matching pixel is enough, and breaking keeps a column from being counted
                    // twice.
                    break;
                }
            }
        }
        return columns;
    }

    private float textWidth(int line) {
        // The width of the text on that line, from its left edge to its right, which a full strike
        // should match.
        return rule.getLayout().getLineRight(line) - rule.getLayout().getLineLeft(line);
    }

    private int struckColumns() {
        return struckColumns(0, rule.getHeight());
    }

    @Test
    public void showStrikesTheWholeTextThroughAndHideClearsIt() {
        assertEquals(0, struckColumns());
        strike.show();
        shadowOf(Looper.getMainLooper()).idle();
        // A tolerance of 1 column allows for rounding of the line's fractional width.
        assertEquals(textWidth(0), struckColumns(), 1);
        strike.hide();
        // There is no idle after hide, so hide must clear the strike at once.
        assertEquals(0, struckColumns());
    }

    @Test
    public void aWrappedRuleIsStruckLineByLineInBothModes() {
        rule.setText("at least one digit and one capital");
        // An exact width of 80 px forces the text onto several lines, and the unspecified height
        // lets every line fit.
        rule.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rule.layout(0, 0, 80, rule.getMeasuredHeight());
        assertTrue(rule.getLineCount() > 1);
        for (int mode = 0; mode <= 1; mode++) {
            strike.setMode(mode).show();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < rule.getLineCount(); i++) {
                // Each line's band, from its top to its bottom, is checked on its own, so the
                // strike must cover each line's own width rather than one span.
                assertEquals("mode " + mode + " line " + i, textWidth(i), struckColumns(rule.getLayout().getLineTop(i), rule.getLayout().getLineBottom(i)), 1);
            }
            // Cleared before the next mode so the earlier strike cannot carry over.
            strike.hide();
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownModeIsRefused() {
        // Only modes 0 and 1 exist, so 2 throws.
        strike.setMode(2);
    }
}
