/*
 * Copies each list handed to setItems into its own backing list and redraws every row. Binding a
 * row fills its two labels and wires its three buttons to the actions object from the latest
 * setItems call. The buttons pass the row's database index, and delete also passes the uri and
 * scanned type.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.ArrayList;
import java.util.List;

import callbacks.BatchItemActions;

/**
 * Rows of the batch results screen: saved type label and text of each scanned code, with bookmark,
 * favourite and delete buttons that go to the screen's BatchItemActions.
 */
public final class BatchResultsAdapter extends RecyclerView.Adapter<BatchResultsAdapter.ResultViewHolder> {
    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not reach the rows
     * until the next setItems.
     */
    private final List<QrCodeFile> items = new ArrayList<>();
    private BatchItemActions actions;

    public static final class ResultViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView textView;
        final View bookmarkButton;
        final View favoriteButton;
        final View deleteButton;

        /**
         * Views are looked up once per row view and reused on each rebind.
         */
        ResultViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.batchItemName);
            this.textView = itemView.findViewById(R.id.batchItemText);
            this.bookmarkButton = itemView.findViewById(R.id.batchItemBookmark);
            this.favoriteButton = itemView.findViewById(R.id.batchItemFavorite);
            this.deleteButton = itemView.findViewById(R.id.batchItemDelete);
        }
    }

    public final void setItems(List<QrCodeFile> files, BatchItemActions actions) {
        this.actions = actions;
        this.items.clear();
        // A null list empties the rows.
        if (files != null) {
            this.items.addAll(files);
        }
        notifyDataSetChanged();
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.batch_result_item, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        QrCodeFile item = this.items.get(position);
        holder.nameView.setText(item.getContentType());
        holder.textView.setText(item.getGeneric_stringg());
        // Each lambda captures this row's item, so the listeners set on rebind replace those of
        // the row's previous item.
        holder.bookmarkButton.setOnClickListener(v -> this.actions.addBookmark(item.getIndex()));
        holder.favoriteButton.setOnClickListener(v -> this.actions.markFavorite(item.getIndex()));
        // Delete passes uri, isScannedd and index in that order, matching deleteItem's path, type
        // and id.
        holder.deleteButton.setOnClickListener(v -> this.actions.deleteItem(item.getUri(), item.getIsScannedd(), item.getIndex()));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
