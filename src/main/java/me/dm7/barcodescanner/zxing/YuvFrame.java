/*
 * Plain holder for a frame's byte array and its width and height, keeping the array reference it
 * was given.
 */
package me.dm7.barcodescanner.zxing;

public class YuvFrame {
    private byte[] data;
    private int height;
    private int width;

    public YuvFrame(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }
}
