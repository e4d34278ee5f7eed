/*
 * Shows the scanned items of one batch session and serves as the callback for actions on those
 * items. onCreate inflates the layout, checks that the list and header views exist, hides the
 * header's action row, and observes the repository's scanned-files LiveData through an observer
 * that holds the binding and this activity. Bookmark, favorite and delete requests go to the
 * repository of a lazily created view model. Back returns a fixed result code to the caller.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities;

import actions.LazyInitializer;
import actions.ScannedFilesObserver;
import actions.ViewModelSupplier;

import adapters.BatchResultsAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import callbacks.BatchItemActions;
import callbacks.BatchResultsCallback;

import handlers.BackClickListener;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import layouts.ActivityBatchModeResultsBinding;

import logging.AppLogger;

import viewmodels.AdSettingsViewModel;

import widgets.IncludeBinding;

@SuppressWarnings("deprecation")
public final class BatchModeResultsActivity extends AppCompatActivity implements BatchItemActions, BatchResultsCallback {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Assigned in onCreate only after both required child views are found, so it stays null before
     * that.
     */
    public ActivityBatchModeResultsBinding binding;

    /**
     * Built with LazyThreadSafetyMode.NONE, so it must only be read from the main thread; the view
     * model is created on the first getValue, which is in onCreate or the first item action.
     */
    public final Lazy<AdSettingsViewModel> recordManagerLazy;

    public final BatchResultsAdapter batchAdapter;

    public BatchModeResultsActivity() {
        ViewModelSupplier supplier = new ViewModelSupplier(this, 0);
        // Only the Lazy is created here; the supplier and initializer run on first access, after
        // the activity is attached.
        this.recordManagerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new LazyInitializer(this, supplier, 0));
        this.batchAdapter = new BatchResultsAdapter();
    }

    @Override
    public final void addBookmark(int id) {
        // Any exception from the repository or the toast is dropped, so a failed insert shows no
        // message and gives no other sign.
        try {
            this.recordManagerLazy.getValue().repository.addBookmarkRecord(id, 0);
            Toast.makeText(this, this.getString(R.string.batch_bookmark_added), Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }

    }

    @Override
    public final void markFavorite(int id) {
        try {
            // The same repository call as addBookmark, with 1 instead of 0 as the second argument.
            this.recordManagerLazy.getValue().repository.addBookmarkRecord(id, 1);
            Toast.makeText(this, this.getString(R.string.batch_marked_favorite), Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }

    }

    @Override
    public final void deleteItem(String path, int type, int id) {
        // This call sits outside the try, so a repository failure propagates, and the file is not
        // touched.
        this.recordManagerLazy.getValue().repository.deleteRecord(id, type);

        try {
            Uri uri = Uri.parse(path);
            // Only the path part of the parsed URI is used; String.valueOf turns a null path into
            // the text "null", so File is then built on that text.
            File file = new File(String.valueOf(uri.getPath()));
            // The boolean result is ignored, so the record stays deleted even when the file could
            // not be removed.
            file.delete();
            // Only type 0 closes the screen after a delete; other types leave it open.
            if (type == 0) {
                this.finish();
            }
        } catch (Exception e) {
            AppLogger.logError("DeleteException : {" + e.getMessage() + "}");
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Long timeStamp = null;
        View rootView = this.getLayoutInflater().inflate(R.layout.activity_batch_mode_results, null, false);
        // Holds the id of the most recent lookup, so the exception at the end names the first view
        // that was not found.
        int missingId = R.id.batchRecyclerView;
        RecyclerView rvScanned = ViewBindings.findChildViewById(rootView, missingId);

        if (rvScanned != null) {
            missingId = R.id.header;
            View includeView = ViewBindings.findChildViewById(rootView, missingId);
            if (includeView != null) {
                IncludeBinding includeBinding = IncludeBinding.bind(includeView);
                ConstraintLayout root = (ConstraintLayout) rootView;
                this.binding = new ActivityBatchModeResultsBinding(root, rvScanned, includeBinding, 26);
                this.setContentView(root);
                ActivityBatchModeResultsBinding binding = this.binding;
                if (binding != null) {
                    IncludeBinding header = binding.header;
                    // Only the close button of the shared header is used on this screen.
                    header.actionsLayout.setVisibility(View.GONE);
                    if (this.getIntent().getExtras() != null) {
                        Bundle extras = this.getIntent().getExtras();
                        if (extras != null) {
                            // getLong returns 0 when the key is absent, so the boxed value is
                            // never null once extras exist and the check below cannot fail.
                            timeStamp = extras.getLong("BatchModeTimeStamp");
                        }

                        // the time stamp extra is required once extras are present
                        Intrinsics.checkNotNull(timeStamp);
                    }

                    AdSettingsViewModel viewModel = this.recordManagerLazy.getValue();
                    LiveData scannedFiles = viewModel.repository.getAllScannedFiles(this, 1);
                    // A null LiveData means no observer is registered, and the list gets no data
                    // from this path.
                    if (scannedFiles != null) {
                        scannedFiles.observe(this, new ScannedFilesObserver(binding, 0, this));
                    }

                    BackClickListener clickListener = new BackClickListener(4, this);
                    header.closeButton.setOnClickListener(clickListener);
                    LinearLayoutManager manager = new LinearLayoutManager(this);
                    RecyclerView recyclerView = binding.recyclerView;
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(this.batchAdapter);
                }
                return;
            }
        }

        // Reached only when one of the lookups returned null; getResourceName gives the full
        // resource name for the message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBackPressed() {
        Intent newIntent = new Intent();
        // Sent with RESULT_OK so the caller can recognise a return from this screen; finish runs
        // before the default back handling.
        newIntent.putExtra("result", 220);
        this.setResult(RESULT_OK, newIntent);
        this.finish();
        super.onBackPressed();
    }
}
