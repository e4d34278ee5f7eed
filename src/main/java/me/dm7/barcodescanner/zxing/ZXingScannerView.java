/*
 * Scans camera preview frames for barcodes with a ZXing MultiFormatReader and delivers the first
 * hit, with a bitmap of the frame, to a registered handler on the main thread. Each frame is
 * optionally rotated, cropped to the framing rectangle, binarized and decoded, then retried once
 * inverted. Frames arrive through a one-shot preview callback: a frame with no result re-registers
 * it, while a success stops requesting frames and calls onResultHandled after the handler runs.
 * The reader's hints come from the chosen formats and are rebuilt whenever those change.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import barcode.scanner.camera.core.CameraScannerView;
import barcode.scanner.camera.core.ScreenUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZXingScannerView extends CameraScannerView {
    /**
     * Seventeen formats, used as the hint list whenever no explicit list has been set.
     */
    public static final List<BarcodeFormat> ALL_FORMATS = new ArrayList<BarcodeFormat>();
    private MultiFormatReader reader;
    private ResultHandler resultHandler;
    private YuvDecoder decoder;
    private Bitmap bitmap;
    private int cameraRotation = -1;
    private List<BarcodeFormat> formats;
    /**
     * Set on the main thread while building the bitmap passed to the handler in the rotated
     * branch.
     */
    Bitmap rotatedBitmap;
    Bitmap scaledBitmap;

    static {
        ALL_FORMATS.add(BarcodeFormat.AZTEC);
        ALL_FORMATS.add(BarcodeFormat.CODABAR);
        ALL_FORMATS.add(BarcodeFormat.CODE_39);
        ALL_FORMATS.add(BarcodeFormat.CODE_93);
        ALL_FORMATS.add(BarcodeFormat.CODE_128);
        ALL_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        ALL_FORMATS.add(BarcodeFormat.EAN_8);
        ALL_FORMATS.add(BarcodeFormat.EAN_13);
        ALL_FORMATS.add(BarcodeFormat.ITF);
        ALL_FORMATS.add(BarcodeFormat.MAXICODE);
        ALL_FORMATS.add(BarcodeFormat.PDF_417);
        ALL_FORMATS.add(BarcodeFormat.QR_CODE);
        ALL_FORMATS.add(BarcodeFormat.RSS_14);
        ALL_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
        ALL_FORMATS.add(BarcodeFormat.UPC_A);
        ALL_FORMATS.add(BarcodeFormat.UPC_E);
        ALL_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    public ZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initReader();
    }

    /**
     * Runs from the constructor and after every setFormats call, since the reader only sees the
     * hints given here. Each call replaces the old reader with a new one.
     */
    private void initReader() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, this.getFormats());
        this.reader = new MultiFormatReader();
        this.reader.setHints(hints);
    }

    public int getCameraRotation() {
        return this.cameraRotation;
    }

    public Collection<BarcodeFormat> getFormats() {
        List<BarcodeFormat> list = this.formats;
        if (list == null) {
            return ALL_FORMATS;
        }
        return list;
    }

    public int getPreviewFormat() {
        return super.getPreviewFormat();
    }

    public int getPreviewHeight() {
        return super.getPreviewHeight();
    }

    public int getPreviewWidth() {
        return super.getPreviewWidth();
    }

    /**
     * Returns null when no framing rectangle is available or when the crop cannot be built from
     * the frame, for example a rectangle reaching past its edges. Callers then skip decoding for
     * that frame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = this.getFramingRectInPreview(width, height);
        if (rect == null) {
            return null;
        }
        try {
            return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
        }
        catch (Exception exception) {
            return null;
        }
    }
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Without a handler the frame is dropped and no further one-shot callback is requested
        // here.
        if (this.resultHandler == null) {
            return;
        }
        try {
            int width = this.getPreviewWidth();
            int height = this.getPreviewHeight();
            // The decoder gets the frame before any rotation, with angle 0, and is kept in a field
            // so the main-thread code can build the bitmap later.
            decoder = new YuvDecoder(data, this.getPreviewWidth(), this.getPreviewHeight(), this.getPreviewFormat(), 0);
            // Only when the reported orientation equals 1 are the dimensions and data rotated.
            // Otherwise the preview is decoded as delivered.
            if (ScreenUtils.getScreenOrientation(this.getContext()) == 1) {
                int rotationCount = this.getRotationCount();
                // a quarter or three-quarter turn swaps the frame dimensions
                if (rotationCount == 1 || rotationCount == 3) {
                    int swap = height;
                    height = width;
                    width = swap;
                }
                // The dimensions were swapped first so they describe the data returned here when
                // the rotation count is 1 or 3, e.g. a 640x480 preview is decoded as 480x640.
                data = this.getRotatedData(data, camera);
            }
            Result rawResult = null;
            LuminanceSource source = this.buildLuminanceSource(data, width, height);
            if (source != null) {
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    // Reader, null-pointer and index errors all count as no result rather than
                    // aborting the frame.
                    rawResult = this.reader.decodeWithState(binaryBitmap);
                }
                catch (ReaderException | NullPointerException | ArrayIndexOutOfBoundsException ignored) {}
                finally {
                    // Resetting after each attempt, success or failure, clears the state
                    // decodeWithState keeps between calls so the next attempt starts fresh.
                    this.reader.reset();
                }
                // retry once with the inverted luminance source
                if (rawResult == null) {
                    LuminanceSource retrySource = source.invert();
                    binaryBitmap = new BinaryBitmap(new HybridBinarizer(retrySource));
                    try {
                        rawResult = this.reader.decodeWithState(binaryBitmap);
                    }
                    catch (ReaderException | NullPointerException | ArrayIndexOutOfBoundsException ignored) {}
                    finally {
                        this.reader.reset();
                    }
                }
            }
            if (rawResult != null) {
                final Result finalResult = rawResult;
                new Handler(Looper.getMainLooper()).post(new Runnable(){

                    @Override
                    public void run() {
                        try {
                            // The handler field is read again on the main thread, since it can
                            // change between decoding and this post running.
                            ResultHandler handler = ZXingScannerView.this.resultHandler;
                            if (handler != null) {
                                Bitmap bitmap;
                                if (ScreenUtils.getScreenOrientation(ZXingScannerView.this.getContext()) == 1) {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(90.0f);
                                    // The full frame is scaled to 512x512, which ignores its
                                    // aspect ratio, then turned 90 degrees with filtering.
                                    ZXingScannerView.this.scaledBitmap = Bitmap.createScaledBitmap(ZXingScannerView.this.decoder.decodeFullBitmap(), 512, 512, true);
                                    ZXingScannerView.this.rotatedBitmap = Bitmap.createBitmap(ZXingScannerView.this.scaledBitmap, 0, 0, ZXingScannerView.this.scaledBitmap.getWidth(), ZXingScannerView.this.scaledBitmap.getHeight(), matrix, true);
                                    bitmap = ZXingScannerView.this.rotatedBitmap;
                                } else {
                                    ZXingScannerView.this.bitmap = ZXingScannerView.this.decoder.decodeFullBitmap();
                                    bitmap = ZXingScannerView.this.bitmap;
                                }
                                handler.handleResult(finalResult, bitmap);
                            }
                            // onResultHandled runs whether or not a handler is set, and the catch
                            // below calls it too, so it still runs when building the bitmap or the
                            // handler throws.
                            ZXingScannerView.this.onResultHandled();
                        }
                        catch (Exception exception) {
                            Log.e("ZXingScannerView", exception.toString(), exception);
                            ZXingScannerView.this.onResultHandled();
                        }
                    }
                });
                // Returning here skips re-registering the preview callback, so no frames are
                // scanned until something outside this method requests them again.
                return;
            }
        }
        catch (RuntimeException runtimeException) {
            // Logged only: the next one-shot frame is still requested below.
            Log.e("ZXingScannerView", runtimeException.toString(), runtimeException);
        }
        try {
            // Frames are one-shot, so each undecoded or failed frame must request the next one.
            // Failures to register are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                camera.setOneShotPreviewCallback(this);
            }
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Replacing the list rebuilds the reader. Passing null restores ALL_FORMATS.
     */
    public void setFormats(List<BarcodeFormat> list) {
        this.formats = list;
        this.initReader();
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Receives the decoded result and a bitmap of the frame, and is called on the main thread.
     */
    public static interface ResultHandler {
        public void handleResult(Result rawResult, Bitmap bitmap);
    }

}
