/*
 * Loads, scales, rotates and saves images for the app. A picture comes from a file path, or from a
 * content URI that loadPictureFromURI turns into a path, either through a media store lookup or by
 * copying it into the cache directory. Each of these routes ends in loadPictureFromPath, which
 * decodes at a power-of-two reduced size and then applies the EXIF rotation. saveTempImage and
 * saveTempFile both write the same temp_image.jpg in the cache directory, so each call overwrites
 * the file left by the previous one. Other helpers create timestamped photo files in a public
 * Pictures folder and draw text onto drawable resources.
 */
package com.zenretia.app.base.helpers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.util.Log;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ImageHelper {

    /**
     * Single shared file name in the cache directory; saveTempImage and saveTempFile overwrite
     * each other's output.
     */
    public static final String TEMP_IMAGE_JPG = "temp_image.jpg";
    /**
     * Content URIs with this prefix are copied through a file descriptor rather than looked up in
     * the media store.
     */
    public static final String CONTENT_GOOGLE_APPS = "content://com.google.android.apps";
    /**
     * Document-provider prefix; these URIs are turned into a file path through their document id
     * in getLocalImagePathFromUri.
     */
    public static final String CONTENT_RECENT = "content://com.android.providers.media.documents/document/";
    public static final String CONTENT = "content";
    private static final String TAG = ImageHelper.class.getSimpleName();
    private static final String ZENRETIA_FOLDER_NAME = "ZenreTia";

    /**
     * Returns the ZenreTia folder under the public Pictures directory, creating it if absent; the
     * result of mkdirs is not checked, and an existing folder is left as it is.
     */
    public static File getPhotosFolder() {

        File photosDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ZENRETIA_FOLDER_NAME);
        photosDirectory.mkdirs();

        return photosDirectory;
    }

    public static File createLogImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "zenretia_" + timeStamp;


        // createTempFile adds generated characters after the prefix, so two photos taken in the
        // same second still get distinct names: zenretia_yyyyMMdd_HHmmss, then those characters,
        // then .jpg.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getPhotosFolder()      /* directory */
        );

        return image;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a sample
     * size, so a large photo is never decoded at full size. The result may be smaller than the
     * target in one dimension and is then rotated to match its EXIF orientation.
     */
    public static Bitmap loadPictureFromPath(String imagePath, int targetWidth, int targetHeight) throws IOException {

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        bmOptions.inScaled = true;

        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoWidth = bmOptions.outWidth;
        int photoHeight = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = 1;
        // Doubles while halving once more would still reach the target in either dimension.
        // Example: a 4000x3000 photo with a 500x500 target goes 1, 2, 4, 8 and stops, since
        // 4000/8/2 = 250 and 3000/8/2 = 187 are both below 500, decoding to 500x375.
        while (photoWidth / scaleFactor / 2 >= targetWidth || photoHeight / scaleFactor / 2 >= targetHeight) {
            scaleFactor *= 2;
        }

        // Decode the image file into a Bitmap sized to fill the view
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        // The loop only produces powers of two, which is what the decoder uses for inSampleSize.
        bmpOptions.inSampleSize = scaleFactor;
        bmpOptions.inScaled = true;

        // Orientation is read from the file itself; a missing tag defaults to normal, which maps
        // to no rotation.
        ExifInterface exif = new ExifInterface(imagePath);
        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        int rotate = (int) exifOrientationToDegrees(exifOrientation);

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmpOptions);

        if (rotate != 0) {

            // Getting width & height of the given image.
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // Setting pre rotate
            Matrix mtx = new Matrix();
            mtx.preRotate(rotate);

            // Rotating Bitmap
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        }


        return bitmap;
    }

    /**
     * Maps only the three pure rotation values; mirrored and any other orientations give 0, so
     * those bitmaps are left unrotated.
     */
    private static float exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public static BitmapDrawable writeOnDrawable(Context context, int drawableId, String text) {
        // decodeResource gives an immutable bitmap, so it is copied as a mutable ARGB_8888 bitmap
        // before a Canvas can draw on it.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // Size is 14 scaled by screen density, e.g. 14 × 2.0 = 28 pixels on a density-2 screen.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);

        Canvas canvas = new Canvas(bm);

        // With Align.CENTER the text is centred horizontally on x; y is the baseline, so the
        // glyphs sit just above the vertical centre.
        canvas.drawText(text, bm.getWidth() / 2, bm.getHeight() / 2, paint);

        return new BitmapDrawable(context.getResources(), bm);
    }

    public static void removeImageUrlFromCache(String url) {
        UrlImageViewHelper.loadUrlDrawable(ZenreTiaApplication.getApp(), url, 0L);
    }

    /**
     * Writes the bitmap as JPEG at quality 90 and returns the file's path, or null after any
     * exception; the stream is closed in finally even when compress throws.
     */
    public static String saveTempImage(Context context, Bitmap scaledBitmap) {

        try {
            String root = context.getCacheDir().getAbsolutePath();

            File file = new File(root, TEMP_IMAGE_JPG);

            FileOutputStream fOut = new FileOutputStream(file);

            try {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            } finally {
                fOut.close();
            }

            return file.getPath();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies every byte readable from the descriptor into temp_image.jpg and returns its path, or
     * null on failure. The descriptor is not closed here; getBitmapFromUri, the caller shown,
     * closes it.
     */
    public static String saveTempFile(Context context, ParcelFileDescriptor parcelFileDescriptor) {

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            String root = context.getCacheDir().getAbsolutePath();
            Log.d(TAG, "saving tmp image to: " + root);
            File file = new File(root, TEMP_IMAGE_JPG);
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at the end, and only length bytes are written because the last read
            // may fill part of the buffer: a 2500-byte file is written as 1024, 1024 and 452.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }

            Log.d(TAG, "image was written");

            os.flush();
            // Closing here lets a failing flush or close reach the catch and return null; the
            // finally block closes both streams again quietly.
            os.close();

            Log.d(TAG, "file was close");

            return file.getPath();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    /**
     * Used in finally blocks so that an error while closing is only printed and does not replace
     * the method's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The path wins when both path and URI are set; a null photo, or one with neither, is logged
     * and gives null.
     */
    public static Bitmap loadPictureFromPhotoModel(PhotoModel photo, Context context, int width, int height) throws IOException {

        if (photo == null) {
            Log.e(TAG, "invalid use, photo is null");
        } else {

            if (photo.getPath() != null) {
                return loadPictureFromPath(photo.getPath(), width, height);
            } else if (photo.getUri() != null) {
                return loadPictureFromURI(photo.getUri(), context, width, height);
            }
        }
        Log.e(TAG, "Image can not be loaded");
        return null;
    }

    /**
     * Handles three URI kinds in order: document-provider URIs through a media store id lookup,
     * Google apps content through a temporary copy, and other content URIs through their DATA
     * column. Any other scheme, such as file, falls through and returns null.
     */
    public static Bitmap loadPictureFromURI(Uri uri, Context context, int width, int height) throws IOException {
        Bitmap image = null;
        if (uri == null) {
            Log.e(TAG, " url is null!");
        } else {


            String uriS = uri.toString();
            Log.d(TAG, "Image uriS: " + uriS);

            // Both prefixes are themselves content URIs, so they are tested before the generic
            // content branch would catch them.
            if (StringUtils.isNotEmpty(uriS) && uriS.startsWith(CONTENT_RECENT)) {
                String path = getLocalImagePathFromUri(context, uri);
                Log.d(TAG, "Local image path: " + path);
                if (path != null) {
                    image = loadPictureFromPath(path, width, height);
                }
            } else if (StringUtils.isNotEmpty(uriS) && uriS.startsWith(CONTENT_GOOGLE_APPS)) {
                image = getBitmapFromUri(uri, context, width, height);
                Log.d(TAG, "Stored in tmp file locally");
            } else if (CONTENT.equals(uri.getScheme())) {
                // Asks only for the DATA column; an empty cursor or a null cursor leaves path null
                // and nothing is loaded.
                Cursor cursor = context.getContentResolver().query(uri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
                String path = null;
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                Log.d(TAG, "Image path: " + path);
                if (path != null) {
                    image = loadPictureFromPath(path, width, height);
                }
            }


            Log.e(TAG, "Image image: " + (image == null ? " not loaded" : " image loaded"));

        }
        return image;
    }

    /**
     * Runs two queries: the first column of the document URI's first row is taken as the document
     * id, and the part after its last colon is looked up as a media store _ID to read the DATA
     * path. Example: "image:42" gives "42". A null cursor or a missing row ends in a caught
     * exception and a null path.
     */
    private static String getLocalImagePathFromUri(Context context, Uri uri) {
        String path = null;
        Log.d(TAG, "Image uri: " + uri);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            String document_id = cursor.getString(0);
            // lastIndexOf gives -1 when there is no colon, so the +1 keeps the whole string.
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
            cursor.close();

            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        } catch (NullPointerException ex) {
            Log.e(TAG, "Image not found for uri: " + uri);
        } catch (RuntimeException ex) {
            Log.e(TAG, "Image not found for uri: " + uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e(TAG, "Image path: " + path);
        return path;
    }

    /**
     * openFileDescriptor may throw IOException, which reaches the caller; once opened, the
     * descriptor is closed after the copy whether it succeeds or not.
     */
    private static Bitmap getBitmapFromUri(Uri uri, Context context, int width, int height) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                context.getContentResolver().openFileDescriptor(uri, "r");

        String localPath;
        try {
            localPath = ImageHelper.saveTempFile(context, parcelFileDescriptor);
        } finally {
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        }

        return ImageHelper.loadPictureFromPath(localPath, width, height);
    }
}
