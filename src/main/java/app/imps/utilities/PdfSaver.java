/*
 * Draws a view and a bitmap onto one PDF page sized to the bitmap. The file is written to the
 * public Documents folder, named by the current time in milliseconds. After writing, a toast shows
 * the path and a notification opens the file through FileProvider. getViewBitmap returns the
 * view's drawing-cache bitmap, which a caller can pass as scrollBitmap. pdfFile holds the file
 * from the last call. Exceptions are printed and swallowed, so the caller gets no failure signal.
 */
package app.imps.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import app.imps.unity.R;

import java.io.File;
import java.io.FileOutputStream;

public class PdfSaver {
    private static String TAG = "o";
    private Context context;
    private File pdfFile;

    public PdfSaver(Context context) {
        this.context = context;
    }

    public Bitmap getViewBitmap(View v) {
        // Drawing cache stays enabled afterwards, and the returned bitmap is the view's own cache
        // bitmap.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        return bitmap;
    }

    public void saveAsPdf(View v, final Bitmap scrollBitmap) {
        File mFolder = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS);

        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        try {
            // If a file with this millisecond name already exists, the method returns silently and
            // writes nothing.
            pdfFile = new File(mFolder + "/", System.currentTimeMillis() + ".pdf");
            if (pdfFile.exists()) {
                return;
            }

            int totalHeight = scrollBitmap.getHeight();

            PdfDocument document = new PdfDocument();
            // The page is exactly the bitmap's width and height, as page number 1.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(scrollBitmap.getWidth(), totalHeight, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();

            // The view is drawn first, and the bitmap is then drawn at the origin at its own size
            // over it, covering the view wherever it is opaque.
            v.draw(canvas);
            Rect src = new Rect(0, 0, scrollBitmap.getWidth(), scrollBitmap.getHeight());
            canvas.drawBitmap(scrollBitmap, null, src, null);

            document.finishPage(page);

            try {
                pdfFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(pdfFile);
                // The document is written and closed before the stream is closed, so the stream
                // holds the complete PDF.
                document.writeTo(fos);
                document.close();
                fos.close();

                Log.e(TAG, "Pdf Saved at:" + pdfFile.getAbsolutePath());
                Toast.makeText(context, "Pdf Saved at:" + pdfFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();

                int NOTIFICATION_ID = 0;
                int importance = 0;
                NotificationChannel notificationChannel = null;
                String NOTIFICATION_CHANNEL_ID = "channel01";
                NotificationManager notificationManager = null;
                // A channel is needed from API 26. Since API 26 is also at least API 23,
                // notificationManager has been set whenever createNotificationChannel runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    importance = NotificationManager.IMPORTANCE_HIGH;
                    String NOTIFICATION_CHANNEL_NAME = "name";
                    notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
                    notificationChannel.setDescription("description");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    notificationManager = context.getSystemService(NotificationManager.class);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If the file falls outside the provider's configured paths, getUriForFile throws
                // and the inner catch skips the notification, after the toast was already shown.
                Uri uri = FileProvider.getUriForFile(context, "app.imps.unity.provider", pdfFile);
                i.setDataAndType(uri, "application/pdf");
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                PendingIntent pendingIntent = null;
                // FLAG_IMMUTABLE exists only from API 23, hence the split.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(context, 0, i,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, 0, i,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.bank_logo)
                        .setContentTitle("TransactionDetails.pdf")
                        .setContentText("Download completed")
                        .setDefaults(-1)
                        .setPriority(1)
                        .setContentIntent(pendingIntent)
                        .build();
                // The fixed ID 0 makes each new save replace the previous notification.
                NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
