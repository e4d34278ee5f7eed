package actions;

import androidx.lifecycle.Observer;

import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile;
import com.galtevik.scanner.qrcodescannerapp.views.activities.BatchModeResultsActivity;

import java.util.List;

import layouts.ActivityBatchModeResultsBinding;

/**
 * Puts each new list of scanned files from the database into the screen's results list, whose rows
 * report their actions back to the screen.
 */
public final class ScannedFilesObserver implements Observer<List<QrCodeFile>> {
    private final ActivityBatchModeResultsBinding binding;
    private final int selector;
    private final BatchModeResultsActivity activity;

    public ScannedFilesObserver(ActivityBatchModeResultsBinding binding, int selector, BatchModeResultsActivity activity) {
        this.binding = binding;
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public void onChanged(List<QrCodeFile> files) {
        this.activity.batchAdapter.setItems(files, this.activity);
    }
}
