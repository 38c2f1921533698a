/*
 * Loads an image file into a bitmap scaled to fit 960x1280 and rotated by its EXIF orientation. It
 * also creates and deletes image files and builds a small JSON payload. loadBitmap first sets
 * inJustDecodeBounds, so the first decode in decodeSampledBitmap reads only the size.
 * decodeSampledBitmap then picks a target size and asks calculateInSampleSize for a sample factor.
 * It decodes again with that factor, draws the result scaled into a canvas of the target size, and
 * rotates it.
 */
package app.imps.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Log;

import app.imps.model.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtils {

    /**
     * Starts from the smaller of the rounded height and width ratios. It then raises the factor
     * until the sampled pixel count is at most twice the requested area. Example: 4000x3000
     * requested at 960x720 gives both ratios round(4.17) = 4. Then 12,000,000 / 16 = 750,000,
     * which is not above 1,382,400, so 4 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int rqstWdth, int rqstHgth) {

        int height = options.outHeight;
        int width = options.outWidth;

        int wdthFactor = 1;
        int hgtFactor = 1;
        int inSampleSize = 1;

        if (height > rqstHgth || width > rqstWdth) {

            hgtFactor = Math.round((float) height / (float) rqstHgth);
            wdthFactor = Math.round((float) width / (float) rqstWdth);

            if (hgtFactor < wdthFactor) {
                inSampleSize = hgtFactor;
            } else {
                inSampleSize = wdthFactor;
            }
        }
        // The product is computed in int, then widened to float.
        float rqrdWidthHeightProd = rqstWdth * rqstHgth * 2;
        float currWidthHeightProd = (float) (width * height) / (inSampleSize * inSampleSize);
        while (currWidthHeightProd > rqrdWidthHeightProd) {
            inSampleSize++;
            currWidthHeightProd = (float) (width * height) / (inSampleSize * inSampleSize);
        }
        return inSampleSize;
    }

    public static void createDirectory(String folderName) {
        File directory = new File(folderName);

        if (!directory.exists())
            directory.mkdir();
    }

    public static Bitmap decodeSampledBitmap(String pathName, BitmapFactory.Options options) {

        Bitmap bm = BitmapFactory.decodeFile(pathName, options);

        int hgt = options.outHeight;
        int wdth = options.outWidth;

        // A ratio of 0.75 is a 3:4 portrait shape; the branches below fit the longer constrained
        // side to 1280 high or 960 wide. Example: 2000x4000 has ratio 0.5, so the target becomes
        // 640x1280.
        float ratio = (float) wdth / hgt;

        if (hgt > 1280.0f || wdth > 960.0f) {
            if (ratio < 0.75f) {
                wdth = (int) ((1280.0f / (float) hgt) * wdth);
                hgt = 1280;
            } else if (ratio > 0.75f) {
                hgt = (int) ((960.0f / (float) wdth) * hgt);
                wdth = 960;
            } else {
                wdth = 960;
                hgt = 1280;
            }
        }

        // At this point options.outWidth and outHeight still hold the full-size bounds from the
        // bounds-only decode.
        options.inSampleSize = calculateInSampleSize(options, wdth, hgt);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        try {

            bm = BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError exception) {

            exception.printStackTrace();
        }

        // Create bitmap scaled
        Bitmap scaledBitmap;
        try {
            scaledBitmap = Bitmap.createBitmap(wdth, hgt, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            scaledBitmap = null;
        }
        // After the sampled decode, outWidth and outHeight describe the sampled bitmap. These
        // ratios therefore stretch it to the target size about the centre, where drawBitmap places
        // it.
        float ratioX = wdth / (float) options.outWidth;
        float ratioY = hgt / (float) options.outHeight;
        float middleX = wdth / 2.0f;
        float middleY = hgt / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bm, middleX - bm.getWidth() / 2, middleY - bm.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try {
            ExifInterface exif = new ExifInterface(pathName);
            // EXIF values 6, 3 and 8 map to 90, 180 and 270 degree rotations. Any other value
            // leaves the matrix as identity. If reading the EXIF data throws IOException, the
            // scaled bitmap is returned unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return scaledBitmap;
    }

    public static void deleteImage(Context context, final String filename) {
        // Deletes only <external files dir>/<UserSession.IMAGE_FOLDER>/<filename>.jpg, and only if
        // that file exists.
        File file = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.IMAGE_FOLDER);
        String str = filename + ".jpg";
        file = new File(file, str);
        if (file.exists()) {
            Log.i("file delete", "file deleted");
            file.delete();
        }
    }

    public static Bitmap loadBitmap(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first decode in decodeSampledBitmap only reads the full-size bounds, and
            // decodeSampledBitmap then computes inSampleSize itself.
            options.inSampleSize = 1;
            return decodeSampledBitmap(path, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * mkdir creates only the last directory level. The returned File is not created on disk here.
     */
    public static File createImageFile(String path, String imgName) {
        File directory = new File(path);
        if (!(directory.exists())) {
            directory.mkdir();
        }

        SecureRandom random = new SecureRandom();
        int randImgNum = random.nextInt(100000);

        String imageName = imgName + ".jpg";
        File imageFile = new File(directory, imageName);

        // Deleting an existing file of the same name means the caller always writes a fresh file.
        if (imageFile.exists()) {
            imageFile.delete();
        }

        return new File(directory, imageName);
    }

    /**
     * If writing fails, the exception is printed, and the File is still returned even though it
     * may be missing or partly written.
     */
    public static File saveImage(byte[] data, Bitmap bmp, String path, String imgName) {
        File file = createImageFile(path, imgName);
        try {
            FileOutputStream imgOutStrm = new FileOutputStream(file);
            imgOutStrm.write(data);
            imgOutStrm.flush();
            imgOutStrm.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return file;
    }

    /**
     * Builds a JSON object with the keys url, imagename and message, returned as a string.
     */
    public static String buildUploadJson(String url, String imgName, String message) {
        JSONObject json = new JSONObject();

        try {
            json.put("url", url);
            json.put("imagename", imgName);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

}
