/*
 * Decodes an image file into a bitmap shrunk by a power-of-two sample size, then turns it upright
 * from its EXIF orientation tag. decodeSampledBitmap reads the image bounds, gets a factor from
 * calculateInSampleSize (optionally also capped by the GPU texture limit from GlCapabilities),
 * decodes with retries when memory runs out, and passes the result to rotateBitmap with the angle
 * from getRotationDegrees. All methods are static and keep no state.
 */
package com.galtevik.scanner.qrcodescannerapp.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class BitmapLoader {

    /**
     * Doubles the factor while halving still leaves both sides above the request, so the decoded
     * size stays at or above it. For example, a 4000x3000 image requested at 1000x750 first gives
     * 2000>1000 and 1500>750, so the factor becomes 2; the next check, 750>750, fails, so the
     * result is 2 and the decode is 2000x1500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean zoomToFit) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            while ((height / 2) / inSampleSize > reqHeight && (width / 2) / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
            if (zoomToFit) {
                // Keep the decoded bitmap within the GPU's maximum texture size
                int maxSize = GlCapabilities.getMaxTextureSize();
                while (height / inSampleSize > maxSize || width / inSampleSize > maxSize) {
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(path, reqWidth, reqHeight, false);
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight, boolean zoomToFit) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels. If the file
        // cannot be decoded, they are -1, the factor stays 1 and the later decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, zoomToFit);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        boolean doNotReTry = false;
        // Retry with a doubled sample size until decoding fits in memory
        while (!doNotReTry) {
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
                doNotReTry = true;
            } catch (OutOfMemoryError error) {
                Log.w("BitmapLoadUtils", "BitmapLoadUtils decode OutOfMemoryError");
                // Each failure doubles the factor, halving each side again. The loop ends only
                // once decodeFile returns, even if it returns null.
                options.inSampleSize *= 2;
            }
        }
        // If EXIF cannot be read, the decoded image comes back unrotated. A missing orientation
        // tag defaults to ORIENTATION_NORMAL, which maps to 0 degrees.
        ExifInterface exifInterface = readExifInterface(path);
        if (exifInterface == null) {
            return bitmap;
        }
        return rotateBitmap(bitmap, getRotationDegrees(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)));
    }

    /**
     * Only ORIENTATION_ROTATE_90, _180 and _270 rotate the image. Every other value gives 0.
     */
    private static int getRotationDegrees(int orientation) {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        return orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
    }

    private static ExifInterface readExifInterface(String fileName) {
        try {
            return new ExifInterface(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return its own source, and recycling it then would free the bitmap
            // being returned.
            if (bitmap == rotated) {
                return bitmap;
            }
            // The input is recycled here, so callers must use only the returned bitmap. On
            // OutOfMemoryError the unrotated input comes back intact.
            bitmap.recycle();
            return rotated;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }
}
