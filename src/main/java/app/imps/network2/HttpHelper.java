/*
 * Static HTTP helpers on HttpURLConnection: form-encoded GET and POST, JSON POST, profile picture
 * download to app storage, and multipart upload of one file. Every method branches on whether the
 * URL string contains "https". The https branch also installs the SSLContext from
 * createSslContext, which trusts the certificate packaged as a raw resource, and keeps the
 * platform default when that returns null. GET, POST and upload take the Authorization header from
 * UserSession and the device headers from DeviceInfo. httpGet, httpPost and uploadFile catch their
 * failures and return null or an empty string, while postJson and downloadProfilePic let
 * exceptions reach the caller.
 */
package app.imps.network2;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.imps.model.DeviceInfo;
import app.imps.model.UserSession;
import app.imps.unity.R;
import app.imps.utilities.ImageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * Sends every entry of p as a URL-encoded query string, e.g. {a: "x y", b: 2} gives
     * "?a=x+y&b=2". An empty map still leaves a trailing "?". The result is the body with "\n"
     * after each line on 200, "" on any other status, and null on an IOException.
     */
    public static String httpGet(Context context, String urls, Map<String, Object> p, DeviceInfo deviceInfo) {
        String headerParam = "";
        try {
            // A missing token becomes an empty Authorization header rather than a null one.
            if (UserSession.getAuthToken() == null) {
                headerParam = "";
            } else {
                headerParam = UserSession.getAuthToken();
            }

            StringBuilder result1 = new StringBuilder();
            // Values pass through String.valueOf, so a null value is sent as the text "null".
            for (Map.Entry<String, Object> param : p.entrySet()) {
                if (result1.length() != 0) {
                    result1.append('&');
                }
                result1.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                result1.append('=');
                result1.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            // The test is a substring match on the whole URL string, not a parse of its scheme.
            if (urls.contains("https")) {
                URL urlcon = new URL(urls + "?" + result1.toString());
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlcon.openConnection();
                httpsUrlConnection.setRequestMethod("GET");
                httpsUrlConnection.setRequestProperty("Authorization", headerParam);
                httpsUrlConnection.setRequestProperty("X-channel", deviceInfo.getChannel());
                httpsUrlConnection.setRequestProperty("X-dev", deviceInfo.getDeviceId());
                httpsUrlConnection.setRequestProperty("X-Mobile-Version", deviceInfo.getAppVersion());
                httpsUrlConnection.setRequestProperty("X-Mobile-Platform", deviceInfo.getAppOs());
                // If the pinned context cannot be built, the connection keeps its default socket
                // factory.
                SSLContext sslContext = createSslContext(context);
                if (sslContext != null)
                    httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());

                JSONObject jObj1 = new JSONObject();
                httpsUrlConnection.connect();
                int responseCode = httpsUrlConnection.getResponseCode();
                StringBuilder result = new StringBuilder();
                // Only a 200 body is read; for other codes only the status message is printed and
                // "" is returned.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(
                                    httpsUrlConnection.getInputStream(), "utf-8"));

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                    reader.close();
                    System.out.println("" + result.toString());

                } else {
                    System.out.println(httpsUrlConnection.getResponseMessage());
                }
                httpsUrlConnection.disconnect();
                return result.toString();
            } else {
                // Same request as the https branch, without installing an SSL socket factory.
                URL urlcon = new URL(urls + "?" + result1.toString());
                HttpURLConnection httpsUrlConnection = (HttpURLConnection) urlcon.openConnection();
                httpsUrlConnection.setRequestMethod("GET");
                httpsUrlConnection.setRequestProperty("Authorization", headerParam);
                httpsUrlConnection.setRequestProperty("X-channel", deviceInfo.getChannel());
                httpsUrlConnection.setRequestProperty("X-dev", deviceInfo.getDeviceId());
                httpsUrlConnection.setRequestProperty("X-Mobile-Version", deviceInfo.getAppVersion());
                httpsUrlConnection.setRequestProperty("X-Mobile-Platform", deviceInfo.getAppOs());

                JSONObject jObj1 = new JSONObject();
                httpsUrlConnection.connect();
                int responseCode = httpsUrlConnection.getResponseCode();
                StringBuilder result = new StringBuilder();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(
                                    httpsUrlConnection.getInputStream(), "utf-8"));

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                    reader.close();
                    System.out.println("" + result.toString());

                } else {
                    System.out.println(httpsUrlConnection.getResponseMessage());
                }
                httpsUrlConnection.disconnect();
                return result.toString();
            }
        } catch (SocketTimeoutException eSocketTimeOutException) {
            eSocketTimeOutException.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses one X.509 certificate from R.raw.mobile_banking_ssl, stores it under alias "ca" in an
     * empty KeyStore of the default type, builds trust managers from that store, and initializes a
     * TLS context with no key managers and default randomness. Any failure in these steps returns
     * null, which every caller treats as keeping the default socket factory.
     */
    public static SSLContext createSslContext(Context context) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            SSLContext context1 = SSLContext.getInstance("TLS");
            InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(R.raw.mobile_banking_ssl));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            // Creating a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null input creates an empty store; a KeyStore must be loaded before
            // entries can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Creating a TrustManager that trusts the CAs in our KeyStore.
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The trust managers accept only chains that lead to the single certificate in
            // keyStore.
            tmf.init(keyStore);

            // Creating an SSLContext that uses our TrustManager
            context1.init(null, tmf.getTrustManagers(), null);
            return context1;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends p as an application/x-www-form-urlencoded body, encoded the same way as the httpGet
     * query. Response lines are joined with no separator. The method never returns null: on any
     * caught failure it returns what has been read so far, usually "".
     */
    public static String httpPost(Context context, String actionUrl, Map<String, Object> p, DeviceInfo deviceInfo) {
        StringBuilder result = new StringBuilder();
        try {

            String headerParam = "";
            StringBuilder stringBuilder = new StringBuilder();
            if (UserSession.getAuthToken() == null) {
                headerParam = "";
            } else {
                headerParam = UserSession.getAuthToken();
            }
            for (Map.Entry<String, Object> param : p.entrySet()) {
                if (stringBuilder.length() != 0) {
                    stringBuilder.append('&');
                }
                stringBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                stringBuilder.append('=');
                stringBuilder.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            // Only the length of these UTF-8 bytes is used, as the Content-Length header.
            byte[] postData = stringBuilder.toString().getBytes("UTF-8");
            URL url = new URL(actionUrl);
            if (actionUrl.contains("https")) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
                httpsUrlConnection.setRequestMethod("POST");
                httpsUrlConnection.setRequestProperty("Authorization", headerParam);
                httpsUrlConnection.setRequestProperty("X-channel", deviceInfo.getChannel());
                httpsUrlConnection.setRequestProperty("X-dev", deviceInfo.getDeviceId());
                httpsUrlConnection.setRequestProperty("X-Mobile-Version", deviceInfo.getAppVersion());
                httpsUrlConnection.setRequestProperty("X-Mobile-Platform", deviceInfo.getAppOs());
                httpsUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpsUrlConnection.setRequestProperty("Content-Length", String.valueOf(postData.length));
                SSLContext sslContext = createSslContext(context);
                if (sslContext != null)
                    httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());

                // setDoOutput must come before getOutputStream, or the connection will not accept
                // a request body.
                httpsUrlConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpsUrlConnection.getOutputStream());
                wr.writeBytes(stringBuilder.toString());
                wr.flush();
                wr.close();
                Log.v("IMPS", "POST Call URL = " + actionUrl);
                int responseCode = httpsUrlConnection.getResponseCode();

                // The input stream is read whatever the status; for an error status it throws, the
                // generic catch absorbs it, and the caller gets an empty string.
                BufferedReader rd = new BufferedReader(new InputStreamReader(httpsUrlConnection.getInputStream()));
                String line;
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                rd.close();

            } else {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Authorization", headerParam);
                urlConnection.setRequestProperty("X-channel", deviceInfo.getChannel());
                urlConnection.setRequestProperty("X-dev", deviceInfo.getDeviceId());
                urlConnection.setRequestProperty("X-Mobile-Version", deviceInfo.getAppVersion());
                urlConnection.setRequestProperty("X-Mobile-Platform", deviceInfo.getAppOs());
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Content-Length", String.valueOf(postData.length));
                urlConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(stringBuilder.toString());
                wr.flush();
                wr.close();
                int responseCode = urlConnection.getResponseCode();

                BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                rd.close();
            }

        } catch (ConnectTimeoutException eHttepConnectionException) {
            eHttepConnectionException.printStackTrace();
            Toast.makeText(context, "Request TimeOut....!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Posts p as a JSON object with the caller's own Authorization value and no device headers.
     * Unlike the other helpers it lets every exception reach the caller. It returns the body on
     * 200, the error body on 400, and "" for any other status.
     */
    public static String postJson(Context context, String url, String headerParam, Map<String, Object> p) throws Exception {
        if (url.contains("https")) {
            //set headers and method
            URL serviceUrl = new URL(url);
            HttpsURLConnection con = (HttpsURLConnection) serviceUrl.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Authorization", headerParam);

            SSLContext sslContext = createSslContext(context);
            if (sslContext != null)
                con.setSSLSocketFactory(sslContext.getSocketFactory());

            JSONObject requestJSON = new JSONObject();
            // Each entry is removed as it is copied, so the caller's map is empty afterwards and
            // must support removal through its iterator.
            Iterator<Map.Entry<String, Object>> iterator = p.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> param = iterator.next();
                requestJSON.put(param.getKey(), param.getValue());
                iterator.remove();
            }

            // The request is opened before the JSON is written, so all headers and the socket
            // factory must be set above this point.
            con.connect();

            //json to post
            OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream());
            writer.write(requestJSON.toString());
            writer.flush();
            writer.close();

            int responseCode = con.getResponseCode();
            BufferedReader reader;
            StringBuilder serverResponse = new StringBuilder();
            // Each line keeps a trailing "\n", the same as in httpGet.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    serverResponse = serverResponse.append(line + "\n");
                }
                reader.close();
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                // the body of an error response is only available from the error stream
                InputStream errorStream = con.getErrorStream();
                if (errorStream != null) {
                    reader = new BufferedReader(new InputStreamReader(errorStream, "utf-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        serverResponse = serverResponse.append(line + "\n");
                    }
                    reader.close();
                }
            }
            con.disconnect();
            return serverResponse.toString();
        } else {
            //set headers and method
            URL serviceUrl = new URL(url);
            // Same request as the https branch, without installing an SSL socket factory.
            HttpURLConnection con = (HttpURLConnection) serviceUrl.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Authorization", headerParam);

            JSONObject requestJSON = new JSONObject();
            Iterator<Map.Entry<String, Object>> iterator = p.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> param = iterator.next();
                requestJSON.put(param.getKey(), param.getValue());
                iterator.remove();
            }

            con.connect();

            //json to post
            OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream());
            writer.write(requestJSON.toString());
            writer.flush();
            writer.close();

            int responseCode = con.getResponseCode();
            BufferedReader reader;
            StringBuilder serverResponse = new StringBuilder();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    serverResponse = serverResponse.append(line + "\n");
                }
                reader.close();
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                // the body of an error response is only available from the error stream
                InputStream errorStream = con.getErrorStream();
                if (errorStream != null) {
                    reader = new BufferedReader(new InputStreamReader(errorStream, "utf-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        serverResponse = serverResponse.append(line + "\n");
                    }
                    reader.close();
                }
            }
            con.disconnect();
            return serverResponse.toString();

        }
    }

    /**
     * Fetches UserSession.getProfilePicUrl() and, on status 200, writes the body to profilePic.jpg
     * in the user's folder under the app's external files directory, replacing any earlier file.
     * The result is a JSON string with action "profilepic_download" and response_code 1 on success
     * or 0 for any other status. I/O and JSON errors propagate.
     */
    public static String downloadProfilePic(Context context, String json, Map<String, Object> params) throws IOException, JSONException, Exception {
        JSONObject jsonObject = new JSONObject();
        if (UserSession.getProfilePicUrl().contains("https")) {

            URL url = new URL(UserSession.getProfilePicUrl());
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
            SSLContext sslContext = createSslContext(context);
            if (sslContext != null)
                httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            // getResponseCode connects and sends the GET implicitly, so no explicit connect or
            // method is needed.
            if (httpsUrlConnection.getResponseCode() == 200) {
                InputStream inputStream = httpsUrlConnection.getInputStream();
                String filename1 = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.getUserFolderName();
                // The folder is created before the file is opened, because FileOutputStream fails
                // when the parent directory does not exist.
                ImageUtils.createDirectory(filename1);
                String filename = filename1 + File.separator + "profilePic.jpg";
                FileOutputStream fileOutputStream = null;
                fileOutputStream = new FileOutputStream(filename);

                // The image is copied in 1024 * 4 = 4096-byte chunks, so it is never held in
                // memory all at once.
                int bufferSize = 1024 * 4;
                byte[] buffer = new byte[bufferSize];
                int n = -1;
                while ((n = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, n);
                }
                fileOutputStream.close();
                inputStream.close();
                httpsUrlConnection.disconnect();
                jsonObject.put("action", "profilepic_download");
                jsonObject.put("response_code", 1);
                jsonObject.put("response_message", "Image downloaded");

                return jsonObject.toString();
            } else {
                httpsUrlConnection.disconnect();

                jsonObject.put("action", "profilepic_download");
                jsonObject.put("response_code", 0);
                jsonObject.put("response_message", "Image not downloaded");
                return jsonObject.toString();
            }
        } else {
            URL url = new URL(UserSession.getProfilePicUrl());
            // Same download as the https branch, without installing an SSL socket factory.
            HttpURLConnection httpsUrlConnection = (HttpURLConnection) url.openConnection();
            if (httpsUrlConnection.getResponseCode() == 200) {
                InputStream inputStream = httpsUrlConnection.getInputStream();
                String filename1 = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.getUserFolderName();

                ImageUtils.createDirectory(filename1);
                String filename = filename1 + File.separator + "profilePic.jpg";
                FileOutputStream fileOutputStream = null;

                fileOutputStream = new FileOutputStream(filename);

                int bufferSize = 1024 * 4;
                byte[] buffer = new byte[bufferSize];
                int n = -1;
                while ((n = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, n);
                }
                fileOutputStream.close();
                inputStream.close();
                httpsUrlConnection.disconnect();
                jsonObject.put("action", "profilepic_download");
                jsonObject.put("response_code", 1);
                jsonObject.put("response_message", "Image downloaded");

                return jsonObject.toString();
            } else {
                httpsUrlConnection.disconnect();

                jsonObject.put("action", "profilepic_download");
                jsonObject.put("response_code", 0);
                jsonObject.put("response_message", "Image not downloaded");
                return jsonObject.toString();
            }
        }
    }

    /**
     * jsonData must be a JSON object with "url", the upload endpoint, and "imagename", a local
     * file path. params go into the query string the same way as in httpGet. The file is sent as
     * one multipart part named "document". The result is the server's JSON on 200, "{}" on any
     * other status, and null on an I/O or JSON failure.
     */
    public static String uploadFile(Context context, String jsonData, Map<String, Object> params, DeviceInfo deviceInfo) {

        String imageName = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jObj1 = new JSONObject();
            String url_upload = "";
            try {
                // If parsing fails, url_upload stays "", so new URL below throws
                // MalformedURLException; that is an IOException, and the method returns null.
                JSONObject requestJson = new JSONObject(jsonData.toString());
                url_upload = requestJson.getString("url");
                imageName = requestJson.getString("imagename");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            File sourceFile = new File(imageName);
            // Only the last path segment is sent as the part's filename, e.g. "/sdcard/a/b.jpg"
            // gives "b.jpg".
            String fileName = sourceFile.getName();

            StringBuilder result1 = new StringBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (result1.length() != 0) {
                    result1.append('&');
                }
                result1.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                result1.append('=');
                result1.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            // The body written below is "--*****\r\n", the Content-Disposition line, a blank line,
            // the file bytes, then "\r\n--*****--\r\n", which matches the boundary declared in
            // Content-Type.
            String twoHyphens = "--";
            String boundary = "*****";
            String crlf = "\r\n";

            if (url_upload.contains("https")) {

                URL urlcon = new URL(url_upload + "?" + result1.toString());

                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlcon.openConnection();
                httpsUrlConnection.setUseCaches(false);
                httpsUrlConnection.setDoOutput(true);

                httpsUrlConnection.setRequestMethod("POST");
                // Unlike httpGet and httpPost, the token is used as is, with no empty-string
                // substitution when it is null.
                httpsUrlConnection.setRequestProperty("Authorization", UserSession.getAuthToken());
                httpsUrlConnection.setRequestProperty("X-channel", deviceInfo.getChannel());
                httpsUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                httpsUrlConnection.setRequestProperty("Cache-Control", "no-cache");
                httpsUrlConnection.setRequestProperty(
                        "Content-Type", "multipart/form-data;boundary=" + boundary);


                SSLContext sslContext = createSslContext(context);
                if (sslContext != null)
                    httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());

                DataOutputStream request = new DataOutputStream(
                        httpsUrlConnection.getOutputStream());

                request.writeBytes(twoHyphens + boundary + crlf);
                request.writeBytes("Content-Disposition: form-data; name=\"document\";filename=\""
                        + fileName + "\"" + crlf);
                request.writeBytes(crlf);

                byte[] buffer;
                // The buffer is sized to the whole file, so the file is held in memory at once,
                // and the long length is narrowed to int.
                buffer = new byte[(int) sourceFile.length()];
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                // read file into the buffer
                InputStream fileInputStream = new FileInputStream(sourceFile);

                int nRead;

                while ((nRead = fileInputStream.read(buffer)) > 0) {
                    byteBuffer.write(buffer, 0, nRead);
                }
                fileInputStream.close();

                request.write(buffer);
                // send multipart form data necessary after file data
                request.writeBytes(crlf);
                request.writeBytes(twoHyphens + boundary + twoHyphens
                        + crlf);

                // Reading the status below completes the request; the stream is flushed but not
                // closed first.
                request.flush();

                int responseCode = httpsUrlConnection.getResponseCode();
                BufferedReader reader;
                StringBuilder serverResponse = new StringBuilder();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(httpsUrlConnection.getInputStream(), "utf-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        serverResponse = serverResponse.append(line + "\n");
                    }
                    reader.close();
                    // A 200 body that is not valid JSON raises JSONException, and the method
                    // returns null.
                    jObj1 = new JSONObject(serverResponse.toString());
                }
            } else {
                URL urlcon = new URL(url_upload + "?" + result1.toString());

                // Same multipart upload as the https branch, without installing an SSL socket
                // factory.
                HttpURLConnection httpUrlConnection = (HttpURLConnection) urlcon.openConnection();
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setDoOutput(true);

                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setRequestProperty("Authorization", UserSession.getAuthToken());
                httpUrlConnection.setRequestProperty("X-channel", deviceInfo.getChannel());
                httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                httpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
                httpUrlConnection.setRequestProperty(
                        "Content-Type", "multipart/form-data;boundary=" + boundary);

                DataOutputStream request = new DataOutputStream(
                        httpUrlConnection.getOutputStream());

                request.writeBytes(twoHyphens + boundary + crlf);
                request.writeBytes("Content-Disposition: form-data; name=\"document\";filename=\""
                        + fileName + "\"" + crlf);
                request.writeBytes(crlf);

                byte[] buffer;
                buffer = new byte[(int) sourceFile.length()];
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                // read file into the buffer
                InputStream fileInputStream = new FileInputStream(sourceFile);

                int nRead;

                while ((nRead = fileInputStream.read(buffer)) > 0) {
                    byteBuffer.write(buffer, 0, nRead);
                }
                fileInputStream.close();

                request.write(buffer);
                // send multipart form data necessary after file data
                request.writeBytes(crlf);
                request.writeBytes(twoHyphens + boundary + twoHyphens
                        + crlf);

                request.flush();

                int responseCode = httpUrlConnection.getResponseCode();
                BufferedReader reader;
                StringBuilder serverResponse = new StringBuilder();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream(), "utf-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        serverResponse = serverResponse.append(line + "\n");
                    }
                    reader.close();
                    jObj1 = new JSONObject(serverResponse.toString());
                }
            }
            // jObj1 starts empty, so any status other than 200 yields "{}" rather than null.
            return jObj1.toString();
        } catch (SocketTimeoutException eSocketTimeOutException) {
            eSocketTimeOutException.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
