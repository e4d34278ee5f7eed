/*
 * Shows one row per QrCodeFile with its text, an icon loaded through Glide and a horizontal child
 * list of style image URIs drawn by a StyleListAdapter. setData supplies the context, the items
 * and one URI list per row, and it must run before the RecyclerView asks for items. Row position i
 * pairs with styleUriLists entry i. Each row bind creates a fresh child adapter and stores it in
 * the shared styleAdapter field.
 */
package com.galtevik.scanner.qrcodescannerapp.pager.adapter.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes;
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.ArrayList;
import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Null until setData runs, and while null onBindViewHolder skips both image loads.
     */
    private Context context;
    private List<QrCodeFile> items;
    /**
     * Replaced on every bindChildStyles call, so it holds the adapter of whichever row was bound
     * last, and setData's notification reaches only that one.
     */
    private StyleListAdapter styleAdapter = new StyleListAdapter();
    /**
     * setData copies only the outer list's entries, so the inner lists are still shared with the
     * caller.
     */
    private ArrayList<ArrayList<String>> styleUriLists = new ArrayList<>();

    public final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private RecyclerView childList;
        private TextView textView;

        public CategoryViewHolder(View view, Context context) {
            super(view);
            this.iconView = view.findViewById(R.id.CategoryItemIcon);
            this.textView = view.findViewById(R.id.itemTextData);
            this.childList = view.findViewById(R.id.mChildStyleList);
        }

        public final void bindChildStyles(Context context, ArrayList<String> styleUris) {
            // A new adapter per bind gives each row its own URI list. One adapter shared across
            // rows would make every row show the styles of the last row bound.
            CategoryAdapter.this.styleAdapter = new StyleListAdapter();
            CategoryAdapter.this.styleAdapter.replaceStyleUris(styleUris);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            linearLayoutManager.setStackFromEnd(false);
            this.childList.setLayoutManager(linearLayoutManager);
            this.childList.setAdapter(CategoryAdapter.this.styleAdapter);
            CategoryAdapter.this.styleAdapter.notifyDataSetChanged();
        }

        public final TextView getTextView() {
            return this.textView;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public int getItemCount() {
        // items is null until setData runs, so calling this earlier throws NullPointerException.
        return this.items.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_parent_item_style, viewGroup, false);
        return new CategoryViewHolder(view, this.context);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
        QrCodeFile qrCodeFile = this.items.get(position);
        categoryViewHolder.getTextView().setText(qrCodeFile.getGeneric_stringg());
        Context context = this.context;
        if (context != null) {
            Glide.with(context).load(qrCodeFile.getUri()).centerCrop().placeholder(R.drawable.icon_qrimage_dummy).into(categoryViewHolder.getIconView());
        }
        // Both loads target the same ImageView, and Glide clears the earlier request on a target
        // when a new one starts, so the type icon is what ends up shown.
        if (context != null) {
            // Icon for the item's type, second argument left to its default
            Glide.with(context).load(BarcodeTypes.helper.getIconResource(context, "", String.valueOf(qrCodeFile.getCategoryId()))).centerCrop().placeholder(R.drawable.ic_icon_text).into(categoryViewHolder.getIconView());
        }
        // When there are fewer URI lists than items, the extra rows skip binding, so a recycled
        // holder keeps the child adapter from its earlier row.
        if (this.styleUriLists.size() > position) {
            categoryViewHolder.bindChildStyles(categoryViewHolder.itemView.getContext(), this.styleUriLists.get(position));
        }
        categoryViewHolder.itemView.setOnClickListener(categoryViewHolder);
    }

    public final void setData(Context context, List<QrCodeFile> files, ArrayList<ArrayList<String>> styleUriLists) {
        this.context = context;
        // Stores the caller's list itself, so later changes to it affect this adapter without any
        // notification.
        this.items = files;
        this.styleUriLists.clear();
        this.styleUriLists.addAll(styleUriLists);
        // Notifies only the current child adapter. This outer adapter is not notified here.
        this.styleAdapter.notifyDataSetChanged();
    }
}
