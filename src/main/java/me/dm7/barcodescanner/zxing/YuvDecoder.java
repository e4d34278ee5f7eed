/*
 * Turns a raw camera preview frame into an Android Bitmap by compressing the chosen region to JPEG
 * at quality 90, decoding it with an optional sample size, and rotating the result by the stored
 * angle. The full-frame and sampled paths both end in decodeRegion, which receives the crop
 * rectangle field as it stands.
 */
package me.dm7.barcodescanner.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class YuvDecoder {
    private Rect cropRect;
    private YuvFrame frame;
    private int format;
    private int rotation;

    public YuvDecoder(byte[] data, int width, int height, int format, int rotation) {
        this.frame = new YuvFrame(data, width, height);
        this.rotation = rotation;
        this.format = format;
        // Only one byte per pixel is checked, so a 640x480 frame needs at least 307200 bytes.
        if (width * height > data.length) {
            throw new IllegalArgumentException("Image data does not match the resolution. " + width + "x" + height + " > " + data.length);
        }
    }

    public Bitmap decodeFullBitmap() {
        return this.decodeSampledBitmap(1);
    }

    public Bitmap decodeRegion(Rect rect, int inSampleSize) {
        // A null rectangle means the whole frame.
        if (rect == null) {
            rect = new Rect(0, 0, this.frame.getWidth(), this.frame.getHeight());
        } else if (this.isRotated()) {
            // the crop rectangle is given in rotated coordinates, so swap its axes
            rect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
        }
        YuvImage yuvImage = new YuvImage(this.frame.getData(), this.format, this.frame.getWidth(), this.frame.getHeight(), null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(rect, 90, byteArrayOutputStream);
        byte[] jpegData = byteArrayOutputStream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 yields half the width and height, and 1 keeps full size.
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        if (this.rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(this.rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    public Bitmap decodeSampledBitmap(int inSampleSize) {
        return this.decodeRegion(this.cropRect, inSampleSize);
    }

    public boolean isRotated() {
        // Angles of 90 and 270 give true, 0 and 180 give false, and negative multiples behave the
        // same way.
        return this.rotation % 180 != 0;
    }
}
