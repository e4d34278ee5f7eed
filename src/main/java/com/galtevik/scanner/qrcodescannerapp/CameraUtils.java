/*
 * Camera helpers reached through the single instance. They choose preview and picture size pairs
 * for the android.hardware.Camera API, turn an NV21 frame buffer into a rotated Bitmap, and report
 * whether the device is in portrait. The methods share no state and can be called in any order.
 */
package com.galtevik.scanner.qrcodescannerapp;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.CameraSizePair;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CameraUtils {

    public static final CameraUtils instance;

    /**
     * Returns one pair for each preview size that has a picture size within 0.01 of its aspect
     * ratio, taking the first such picture size in the camera's list. Example: 1920x1080 gives
     * 1.7778, which pairs with 4032x2268 (1.7778) but not with 4000x3000 (1.3333). If no preview
     * size finds a match, every preview size is returned with a null picture size, so an empty
     * result comes only from an empty preview list.
     */
    public final List<CameraSizePair> getSupportedSizePairs(@NonNull Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        Iterator<Camera.Size> previewIterator = previewSizes.iterator();

        List<CameraSizePair> pairs = new ArrayList<>();
        // Pair each preview size with the first picture size of the same aspect ratio
        while (previewIterator.hasNext()) {
            Camera.Size previewSize = previewIterator.next();
            float previewAspectRatio = previewSize.width / (float) previewSize.height;
            Iterator<Camera.Size> pictureIterator = pictureSizes.iterator();

            while (pictureIterator.hasNext()) {
                Camera.Size pictureSize = pictureIterator.next();
                float pictureAspectRatio = pictureSize.width / (float) pictureSize.height;
                if (Math.abs(previewAspectRatio - pictureAspectRatio) < 0.01F) {
                    pairs.add(new CameraSizePair(previewSize, pictureSize));
                    // Stopping at the first match keeps each preview size to at most one pair.
                    break;
                }
            }
        }

        if (pairs.isEmpty()) {
            Log.w("Utils", "No preview sizes have a corresponding same-aspect-ratio picture size.");
            Iterator<Camera.Size> fallbackIterator = previewSizes.iterator();

            while (fallbackIterator.hasNext()) {
                Camera.Size previewSize = fallbackIterator.next();
                pairs.add(new CameraSizePair(previewSize, null));
            }
        }

        return pairs;
    }

    /**
     * Copies the buffer up to its limit, reads it as NV21 of the given size, and passes it through
     * a JPEG at quality 80 so BitmapFactory can decode it. It then rotates the result by rotation
     * degrees. Any exception is logged and turned into a null return, so callers must check for
     * null.
     */
    public final Bitmap convertYuvToBitmap(ByteBuffer data, int width, int height, int rotation) {

        try {
            // Rewinding makes the copy start at index 0, whatever position earlier reads left
            // behind.
            data.rewind();
            int sz = data.limit();
            byte[] buffer = new byte[sz];
            data.get(buffer, 0, sz);
            YuvImage yuv = new YuvImage(buffer, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(0, 0, width, height), 80, stream);
            Bitmap bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (Exception e) {
            Log.e("Utils", "Error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Only ORIENTATION_PORTRAIT counts; landscape and undefined both return false.
     */
    public final boolean isPortrait(@NonNull Context context) {
        Resources resources = context.getResources();
        int orientation = resources.getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private CameraUtils() {
    }

    static {
        instance = new CameraUtils();
    }
}
