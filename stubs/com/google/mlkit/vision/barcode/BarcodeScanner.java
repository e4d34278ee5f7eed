// Stand-in for ML Kit's BarcodeScanner (com.google.mlkit.vision.barcode): decodes each image with
// ZXing (see ZxingBarcodes) on one background thread; the Task reports on the main thread.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BarcodeScanner {
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "barcode-decoder");
        thread.setDaemon(true);
        return thread;
    });

    BarcodeScanner() {
    }

    public Task<List<Barcode>> process(InputImage image) {
        return Tasks.call(DECODER, () -> ZxingBarcodes.decode(image));
    }

    public void close() {
    }
}
