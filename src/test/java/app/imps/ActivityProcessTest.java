/*
 * Runs ActivityProcess.decrypt on input it cannot decrypt and expects an empty string;
 * AppTestRunner keeps its native library loaded once per JVM.
 */
package app.imps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ActivityProcessTest {
    /** A hidden string that the key can't open reads as "", never as an exception. */
    @Test
    public void unreadableHiddenStringGivesEmptyText() {
        assertEquals("", ActivityProcess.decrypt("00"));
    }
}
