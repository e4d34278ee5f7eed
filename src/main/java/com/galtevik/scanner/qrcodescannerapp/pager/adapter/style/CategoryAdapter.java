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

/**
 * Vertical list of codes, each row holding its own horizontal list of styles. items stays null
 * until setData runs, so getItemCount fails before then.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private Context context;
    private List<QrCodeFile> items;
    private StyleListAdapter styleAdapter = new StyleListAdapter();
    /**
     * Indexed in parallel with items: entry i holds the style URIs for row i.
     */
    private ArrayList<ArrayList<String>> styleUriLists = new ArrayList<>();

    public final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private RecyclerView childList;
        private TextView textView;

        public CategoryViewHolder(View view, Context context) {
            super(view);
            View findViewById = view.findViewById(R.id.CategoryItemIcon);
            this.iconView = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.itemTextData);
            this.textView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.mChildStyleList);
            this.childList = (RecyclerView) findViewById3;
        }

        /**
         * Makes a new adapter for every bind, so the shared field only refers to the adapter of
         * the row bound most recently.
         */
        public final void bindChildStyles(Context context, ArrayList<String> arrayList) {
            CategoryAdapter.this.styleAdapter = new StyleListAdapter();
            CategoryAdapter.this.styleAdapter.replaceStyleUris(arrayList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 0, false);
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
        return this.items.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_parent_item_style, viewGroup, false);
        return new CategoryViewHolder(inflate, this.context);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int i2) {
        QrCodeFile qrCodeFile = this.items.get(i2);
        categoryViewHolder.getTextView().setText(qrCodeFile.getGeneric_stringg());
        Context context2 = this.context;
        if (context2 != null) {
            // The type icon below goes to the same view, so when context is set, that request
            // replaces this image.
            Glide.with(context2).load(qrCodeFile.getUri()).centerCrop().placeholder(R.drawable.icon_qrimage_dummy).into(categoryViewHolder.getIconView());
        }
        Context context3 = this.context;
        if (context3 != null) {
            // Icon for the item's type, second argument left to its default
            BarcodeTypes.BarcodeTypeHelper barcodeTypeHelper = BarcodeTypes.helper;
            Glide.with(context3).load(barcodeTypeHelper.getIconResource(context3, "", String.valueOf(qrCodeFile.getCategoryId()))).centerCrop().placeholder(R.drawable.ic_icon_text).into(categoryViewHolder.getIconView());
        }
        // Rows past the end of styleUriLists get no child adapter bound here.
        if (this.styleUriLists.size() > i2) {
            View view = categoryViewHolder.itemView;
            Context context4 = view.getContext();
            ArrayList<String> obj = this.styleUriLists.get(i2);
            categoryViewHolder.bindChildStyles(context4, obj);
        }
        categoryViewHolder.itemView.setOnClickListener(categoryViewHolder);
    }

    /**
     * Keeps the caller's list of items by reference but copies the outer style list. It does not
     * notify this adapter, only the current child adapter.
     */
    public final void setData(Context context2, List<QrCodeFile> list, ArrayList<ArrayList<String>> arrayList) {
        this.context = context2;
        this.items = list;
        this.styleUriLists.clear();
        this.styleUriLists.addAll(arrayList);
        this.styleAdapter.notifyDataSetChanged();
    }
}
