/*
 * Shows background image resources as tappable tiles and reports the chosen one to the
 * OnSizeListener given to the constructor. setItems fills the list. onBindViewHolder loads each
 * resource with Glide, cropped to fill the tile, and paints a red border on the row at
 * selectedPosition and a white border on the others. A tap passes the row's resource and position
 * to the listener, makes that row the selected one and redraws every row. setItems does not notify
 * the RecyclerView, so the caller refreshes it after filling the list.
 */
package com.galtevik.scanner.qrcodescannerapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtevik.scanner.qrcodescannerapp.callback.OnSizeListener;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.ArrayList;

public final class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    private Context context;
    private OnSizeListener listener;
    private ArrayList<Integer> items;
    /**
     * Index of the highlighted row. The -1 set by the constructor matches no position, so every
     * tile starts with a white border.
     */
    private int selectedPosition;

    public BackgroundAdapter(OnSizeListener onBackgroundSelected) {
        super();
        listener = onBackgroundSelected;
        items = new ArrayList<>();
        selectedPosition = -1;
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        Context iconContext = holder.getIconView().getContext();
        Glide.with(iconContext.getApplicationContext()).load(items.get(position)).centerCrop()
                .into(holder.getIconView());
        if (selectedPosition == position) {
            holder.getBackgroundView().setBackground(
                    holder.itemView.getContext().getDrawable(R.drawable.rounded_shape_with_red_border_background));
        } else {
            holder.getBackgroundView().setBackground(
                    holder.itemView.getContext().getDrawable(R.drawable.rounded_shape_with_white_border_background));
        }
        // The holder handles its own tap and reads its adapter position when tapped, not the
        // position bound here.
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_item_choose_background, viewGroup, false);
        return new BackgroundViewHolder(view, context);
    }

    public final void setItems(ArrayList<Integer> mList) {
        // Copies the values into the adapter's own list, so later changes to mList do not reach
        // it; an empty mList leaves zero rows.
        items.clear();
        items.addAll(mList);
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private FrameLayout backgroundView;

        public BackgroundViewHolder(View itemView, Context context) {
            super(itemView);
            iconView = itemView.findViewById(R.id.mIcon);
            backgroundView = itemView.findViewById(R.id.backgroundItemParentView);
        }

        public final FrameLayout getBackgroundView() {
            return backgroundView;
        }

        public final ImageView getIconView() {
            return iconView;
        }

        @Override
        public void onClick(View view) {
            // The listener is told first. Then the selection moves and the whole list is redrawn,
            // so the previously highlighted row goes back to a white border; for example, tapping
            // row 3 after row 1 repaints both rows.
            listener.onSizeChanged(items.get(getAdapterPosition()), getAdapterPosition());
            setSelectedPosition(getAdapterPosition());
            notifyDataSetChanged();
        }
    }
}
