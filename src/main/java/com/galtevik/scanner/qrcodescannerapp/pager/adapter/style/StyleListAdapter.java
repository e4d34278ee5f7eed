/*
 * Shows a list of image URI strings, loading each through Glide into its row's image view. Tapping
 * a row opens StylePreviewActivity with that URI under the IMAGE_URI extra. replaceStyleUris
 * copies in a new list but does not notify, so callers call notifyDataSetChanged afterwards, as
 * CategoryAdapter does.
 */
package com.galtevik.scanner.qrcodescannerapp.pager.adapter.style;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtevik.scanner.qrcodescannerapp.views.activities.StylePreviewActivity;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.ArrayList;

import timber.log.Timber;

public final class StyleListAdapter extends RecyclerView.Adapter<StyleListAdapter.StyleViewHolder> {
    /**
     * Owned by this adapter and refilled in place by replaceStyleUris.
     */
    private ArrayList<String> styleUris = new ArrayList<>();

    public final class StyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView imageView;

        public StyleViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.MyAdapterCustomView);
        }

        public final AppCompatImageView getImageView() {
            return this.imageView;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), StylePreviewActivity.class);
            // getAdapterPosition reads the row's position at click time, not the position it was
            // bound at, so the URI matches the current list.
            intent.putExtra("IMAGE_URI", StyleListAdapter.this.styleUris.get(getAdapterPosition()));
            view.getContext().startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return this.styleUris.size();
    }

    @Override
    public void onBindViewHolder(StyleViewHolder styleViewHolder, int position) {
        // Using the application context ties the Glide request to the application lifecycle, not
        // to an activity's.
        Glide.with(styleViewHolder.itemView.getContext().getApplicationContext()).load(this.styleUris.get(position)).into(styleViewHolder.getImageView());
        // The holder is its own listener, so a tap runs its onClick.
        styleViewHolder.itemView.setOnClickListener(styleViewHolder);
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.testing_adapter, viewGroup, false);
        return new StyleViewHolder(view);
    }

    public final void replaceStyleUris(ArrayList<String> uris) {
        this.styleUris.clear();
        this.styleUris.addAll(uris);
        // Logs the incoming list before the empty entry is removed.
        Timber.d("mStyleUriListSizeBefore " + uris);
        // remove(Object) drops only the first empty string, so ["a", "", "b", ""] becomes ["a",
        // "b", ""].
        this.styleUris.remove("");
    }
}
