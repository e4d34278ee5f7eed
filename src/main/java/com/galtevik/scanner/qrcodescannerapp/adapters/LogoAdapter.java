/*
 * Shows logo image resources as tiles and reports the chosen one to the OnPositionListener given
 * to the constructor. A tap passes the row's resource and position to the listener, makes that row
 * the selected one and redraws the list, so only that row has the red border. setItems copies the
 * values without notifying the RecyclerView, so the caller refreshes it after filling the list.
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
import com.galtevik.scanner.qrcodescannerapp.callback.OnPositionListener;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.ArrayList;

public final class LogoAdapter extends RecyclerView.Adapter<LogoAdapter.LogoViewHolder> {
    private Context context;
    private OnPositionListener listener;
    private ArrayList<Integer> items;
    /**
     * -1 matches no row, so every tile starts with the white border until a tap or a call to
     * setSelectedPosition.
     */
    private int selectedPosition;

    public LogoAdapter(OnPositionListener onLogoSelectionListener) {
        super();
        listener = onLogoSelectionListener;
        items = new ArrayList<>();
        selectedPosition = -1;
    }

    @Override
    public void onBindViewHolder(LogoViewHolder logoViewHolder, int position) {
        Context itemContext = logoViewHolder.itemView.getContext();
        // centerInside fits the logo inside the view without cropping and without enlarging it,
        // unlike the cropped background tiles.
        Glide.with(itemContext.getApplicationContext()).load(items.get(position)).centerInside()
                .into(logoViewHolder.getLogoView());
        // Only the first logo gets 15 px of padding on each side; setPadding takes pixels. Other
        // rows reset it, so a recycled first row does not keep it.
        if (position == 0) {
            logoViewHolder.getLogoView().setPadding(15, 15, 15, 15);
        } else {
            logoViewHolder.getLogoView().setPadding(0, 0, 0, 0);
        }
        // The selected row gets the red border drawable and every other row the white one, so a
        // recycled row never keeps a stale highlight.
        if (selectedPosition == position) {
            logoViewHolder.getBackgroundView().setBackground(
                    logoViewHolder.itemView.getContext().getDrawable(R.drawable.rounded_shape_with_red_border_logo));
        } else {
            logoViewHolder.getBackgroundView().setBackground(
                    logoViewHolder.itemView.getContext().getDrawable(R.drawable.rounded_shape_with_white_border_logo));
        }
        logoViewHolder.itemView.setOnClickListener(logoViewHolder);
    }

    @Override
    public LogoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_item_choose_logo, viewGroup, false);
        return new LogoViewHolder(view, context);
    }

    public final void setItems(ArrayList<Integer> mList) {
        // Copies the values into the adapter's own list, so later changes to mList do not reach
        // it.
        items.clear();
        items.addAll(mList);
    }

    /**
     * Only records the index. The caller must redraw for the border to move, as onClick does with
     * notifyDataSetChanged.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class LogoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView logoView;
        private FrameLayout backgroundView;

        public LogoViewHolder(View itemView, Context context) {
            super(itemView);
            logoView = itemView.findViewById(R.id.imageViewColor);
            backgroundView = itemView.findViewById(R.id.mBackgroundView);
        }

        public final FrameLayout getBackgroundView() {
            return backgroundView;
        }

        public final ImageView getLogoView() {
            return logoView;
        }

        @Override
        public void onClick(View view) {
            // The listener gets the tapped value before the selection changes. The full redraw
            // then removes the red border from the previous pick.
            listener.onPositionChanged(items.get(getAdapterPosition()), getAdapterPosition());
            setSelectedPosition(getAdapterPosition());
            notifyDataSetChanged();
        }
    }
}
