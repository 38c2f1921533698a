/*
 * Downloads one file over plain HTTP or HTTPS into the Download folder at the top of external
 * storage and reports the outcome as a JSON string. The HTTPS path applies the SSL context from
 * HttpHelper when there is one. After saving, it posts a notification whose tap opens the saved
 * file as a PDF through a FileProvider URI; the HTTP path saves the file without notifying.
 * Success yields action statementFileDownload, response_code 1 and a message, while an exception
 * anywhere leaves the result as {}.
 */
package app.imps.network2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import app.imps.unity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class FileDownloader {

    /**
     * Creates the notification channel only on Android 8 and later, where posting to a channel
     * requires it to exist first.
     */
    private static void showDownloadNotification(Context context, String fileName, File file) {
        final String CHANNEL_ID = "channel01";
        // A fixed id of 0 means each new download notification replaces the previous one instead
        // of stacking.
        int notificationId = 0;
        NotificationChannel mChannel = null;
        CharSequence name = "name";
        String Description = "description";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(Description);
        }

        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        NotificationManager mNotificationManager = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            mNotificationManager = context.getSystemService(NotificationManager.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotificationManager.createNotificationChannel(mChannel);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority string must match a FileProvider declared by the app, and the file must
        // lie under a path that provider exposes, or getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(context, "app.imps.unity.provider", file);
        intent.setDataAndType(fileUri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


        PendingIntent pIntent = null;
        // FLAG_IMMUTABLE exists from API 23, so older releases get the mutable form. Request code
        // 0 with FLAG_UPDATE_CURRENT makes each download update the same pending intent so it
        // points at the latest file.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            pIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else
            pIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);



        // setDefaults(-1) is DEFAULT_ALL, which turns on the default sound, vibration and lights.
        // High priority applies to releases before Android 8, where there is no channel
        // importance.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.bank_logo)
                .setContentTitle(fileName)
                .setContentText("Download completed")
                .setDefaults(-1)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pIntent);


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        notificationManager.notify(notificationId, mBuilder.build());


    }

    public static String downloadFile(String fileUrl, Context context) {

        JSONObject jsonResult = new JSONObject();

        try {

            Log.i("fileUrl", "" + fileUrl);
            URL url = new URL(fileUrl);
            if (fileUrl.contains("https")) {
                HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
                c.setRequestMethod("GET");

                // Create ssl connect
                SSLContext sslContext = HttpHelper.createSslContext(context);
                // Without a custom SSL context, the connection keeps the platform's default socket
                // factory.
                if (sslContext != null) c.setSSLSocketFactory(sslContext.getSocketFactory());
                c.connect();

                // InputStream
                InputStream inputStream = c.getInputStream();

                String fName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length());


                String rootDir = Environment.getExternalStorageDirectory().toString();

                File directory = new File(rootDir, "Download");

                if (!directory.exists()) {
                    // mkdir creates only the final folder, not any missing parent folders.
                    directory.mkdir();
                }
                File outputFile = new File(directory, fName);


                try {
                    // createNewFile returns false for a file that already exists, and the stream
                    // opened next truncates it, so a repeated download overwrites the earlier
                    // copy.
                    outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                FileOutputStream fout = new FileOutputStream(outputFile);

                c.getContentLength();

                // Copies in chunks of up to 1 MiB until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024 * 1024];

                int numRead;

                while ((numRead = inputStream.read(buffer)) > 0) {
                    fout.write(buffer, 0, numRead);
                }

                fout.close();
                //Image is now downloaded and saved into the file

                showDownloadNotification(context, fName, outputFile);

                jsonResult.put("action", "statementFileDownload");

                jsonResult.put("response_code", 1);
                jsonResult.put("response_message", "Image downloaded");


            } else {


                // Plain HTTP goes through the same save steps but posts no notification.
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");


                c.connect();

                // InputStream
                InputStream inputStream = c.getInputStream();

                String rootDir = Environment.getExternalStorageDirectory().toString();

                File directory = new File(rootDir, "Download");

                if (!directory.exists()) {
                    directory.mkdir();
                }
                String fName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length());
                File outputFile = new File(directory, fName);


                try {
                    outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                FileOutputStream fout = new FileOutputStream(outputFile);

                c.getContentLength();

                byte[] buffer = new byte[1024 * 1024];

                int numRead;

                while ((numRead = inputStream.read(buffer)) > 0) {
                    fout.write(buffer, 0, numRead);
                }

                fout.close();
                //Image is now downloaded and saved into the file

                jsonResult.put("action", "statementFileDownload");

                jsonResult.put("response_code", 1);
                jsonResult.put("response_message", "Image downloaded");


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return jsonResult.toString();
    }
}
