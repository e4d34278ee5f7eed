// Stand-in for ML Kit's InputImage (com.google.mlkit.vision.common): a bitmap or an NV21 camera
// frame handed to the barcode scanner stand-in.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = 17;

    private final Bitmap bitmap;
    private final byte[] bytes;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, byte[] bytes, int width, int height, int rotationDegrees) {
        this.bitmap = bitmap;
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees);
    }

    /** Only NV21 frames are taken, as the camera delivers them. */
    public static InputImage fromByteArray(byte[] bytes, int width, int height, int rotationDegrees, int format) {
        // YV12 frames are refused here too, whereas ML Kit's fromByteArray takes both NV21 and
        // YV12 frames.
        if (format != IMAGE_FORMAT_NV21) {
            throw new IllegalArgumentException("Only NV21 frames are supported");
        }
        return new InputImage(null, bytes, width, height, rotationDegrees);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public byte[] getByteArray() {
        return bytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
