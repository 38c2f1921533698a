/*
 * Runs PdfSaver end to end. A laid-out view's bitmap is written as a PDF into the public Documents
 * folder, and a notification is posted whose intent opens that file through a FileProvider content
 * URI. The test then reads the PDF back through that URI, which only works if the provider
 * resolves the URI to the saved file.
 */
package app.imps.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import app.imps.AppTestRunner;
import app.imps.ShadowPdfDocument;

@RunWith(AppTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class PdfSaverTest {

    /** The view goes to Documents/<millis>.pdf, and the notification opens that file through the app's FileProvider. */
    @Test
    public void savedPdfIsOpenedFromTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone's shared storage, which holds the Documents folder.
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The shadowed external storage root is set to the folder holding Documents, so the folder
        // the saver writes into is the one the test lists afterwards.
        ShadowEnvironment.setExternalStorageDirectory(documents.getParentFile().toPath());
        TextView view = new TextView(app);
        view.setText("Receipt");
        // A view that is never measured has zero size; exact 300 by 120 specs fix the bitmap's
        // size, which becomes the page's MediaBox checked below.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 120);
        PdfSaver saver = new PdfSaver(app);
        saver.saveAsPdf(view, saver.getViewBitmap(view));

        File[] saved = documents.listFiles();
        // Expects exactly one file, so the folder must start empty.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".pdf"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The saver's notification is expected under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        // The PendingIntent's stored intent, which the notification would fire when tapped.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("app.imps.unity.provider", open.getData().getAuthority());
        assertEquals("application/pdf", open.getType());
        try (InputStream in = app.getContentResolver().openInputStream(open.getData())) {
            String pdf = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            assertTrue(pdf.startsWith("%PDF"));
            assertTrue("one page the size of the bitmap", pdf.contains("/MediaBox [0 0 300 120]"));
        }
    }
}
