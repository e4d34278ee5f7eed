/*
 * Builds the code-creation menu as a flat list of ItemModel entries split by two header rows,
 * where each entry opens its own creation screen. getItemCount adds the two headers to the entry
 * count. getItemViewType marks positions 0 and 13 as headers (type 1) and every other position as
 * an entry (type 0), and onCreateViewHolder inflates one layout per type. Binding and tapping both
 * shift an adapter position back past the headers above it to find the entry index. So the list
 * given to setItems must be in the order the tap switch expects: twelve entries under the first
 * header, then the rest under the second.
 */
package com.galtevik.scanner.qrcodescannerapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galtevik.scanner.qrcodescannerapp.models.ItemModel;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.CalenderActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.CellPhoneActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.ClipboardActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.ContactActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.DiscordActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.EmailActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.FacebookActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.GeoLocationActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.InstagramActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.MyCardActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.PaypalActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.ProductActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.SmsActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.SpotifyActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.TextActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.TicTokActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.TwitterActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.ViberActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.WebActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.WhatsappActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.WifiActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.YoutubeActivity;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.ArrayList;

public final class CreateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Never assigned, so it keeps Java's default of 0, which differs from categoryViewType's 1 and
     * keeps the two row kinds apart.
     */
    private int itemViewType;
    private ArrayList<ItemModel> items = new ArrayList<>();
    /**
     * View type returned for header positions; onCreateViewHolder treats any type other than
     * itemViewType as a header.
     */
    private int categoryViewType = 1;

    // Positions 0 and 13 hold the "tools" and "social media" headers
    public final boolean isCategoryPosition(int position) {
        return position == 0 || position == 13;
    }

    public final void setItems(ArrayList<ItemModel> mList) {
        // Keeps the entries in the order given, and that order fixes which screen each row opens.
        // The RecyclerView is not notified here.
        items.clear();
        items.addAll(mList);
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the headers at positions 0 and 13; for example, 22 entries give
        // 24 rows.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isCategoryPosition(position) ? categoryViewType : itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only entry positions get item holders from onCreateViewHolder, so every other holder is
        // a header.
        if (holder instanceof CreateItemViewHolder) {
            CreateItemViewHolder createItemViewHolder = (CreateItemViewHolder) holder;
            // Skip the headers that come before this position
            int pos = position > 12 ? position - 2 : position > 0 ? position - 1 : 0;
            // Example: position 5 reads entry 4 and position 14 reads entry 12. Position 0 would
            // map to 0, but it is a header and never reaches this branch.
            ItemModel item = items.get(pos);
            createItemViewHolder.getNameView().setText(item.getItemName());
            Context nameContext = createItemViewHolder.getNameView().getContext();
            // The entry's itemId is loaded as the icon, cropped to fill the view. Using the
            // application context ties the request to the app rather than to the row's screen.
            Glide.with(nameContext.getApplicationContext()).load(item.getItemId()).centerCrop()
                    .into(createItemViewHolder.getIconView());
            // The holder's own onClick works out the target screen from the adapter position at
            // the time of the tap.
            createItemViewHolder.itemView.setOnClickListener(createItemViewHolder);
        } else {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            RequestManager requestManager;
            int iconRes;
            // Any header position other than 0, which with this layout means 13, gets the social
            // media title and icon.
            if (position == 0) {
                categoryViewHolder.getNameView().setText(holder.itemView.getContext().getString(R.string.txt_tools));
                Context nameContext = categoryViewHolder.getNameView().getContext();
                requestManager = Glide.with(nameContext.getApplicationContext());
                iconRes = R.drawable.ic_tools;
            } else {
                categoryViewHolder.getNameView()
                        .setText(holder.itemView.getContext().getString(R.string.txt_social_media));
                Context nameContext = categoryViewHolder.getNameView().getContext();
                requestManager = Glide.with(nameContext.getApplicationContext());
                iconRes = R.drawable.ic_social_media;
            }
            // Both headers share this one load call; only the request manager and the icon
            // resource differ between the branches.
            requestManager.load(iconRes).centerCrop().into(categoryViewHolder.getIconView());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 inflates the entry layout; any other type, meaning the headers at 0 and 13, falls
        // through to the header layout.
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapater_create_list_item, viewGroup, false);
            return new CreateItemViewHolder(view, context);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_holder, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.cateIcon);
            nameView = itemView.findViewById(R.id.cateName);
        }

        public final ImageView getIconView() {
            return iconView;
        }

        public final TextView getNameView() {
            return nameView;
        }
    }

    public final class CreateItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;

        public CreateItemViewHolder(View itemView, Context context) {
            super(itemView);
            iconView = itemView.findViewById(R.id.mIcon);
            nameView = itemView.findViewById(R.id.mName);
        }

        public final ImageView getIconView() {
            return iconView;
        }

        public final TextView getNameView() {
            return nameView;
        }

        @Override
        public void onClick(View view) {
            // pos removes the first header for any position above 0. The switch below removes both
            // headers for positions above 12.
            int pos = getAdapterPosition() > 0 ? getAdapterPosition() - 1 : 0;
            Intent intent;
            // Example: position 1 gives 0 and opens ClipboardActivity, position 12 gives 11
            // (ProductActivity), position 14 gives 12 (FacebookActivity) and position 23 gives 21
            // (DiscordActivity).
            switch (getAdapterPosition() > 12 ? getAdapterPosition() - 2 : pos) {
                case 0:
                    intent = new Intent(view.getContext(), ClipboardActivity.class);
                    break;
                case 1:
                    intent = new Intent(view.getContext(), WebActivity.class);
                    break;
                case 2:
                    intent = new Intent(view.getContext(), WifiActivity.class);
                    break;
                case 3:
                    intent = new Intent(view.getContext(), TextActivity.class);
                    break;
                case 4:
                    intent = new Intent(view.getContext(), ContactActivity.class);
                    break;
                case 5:
                    intent = new Intent(view.getContext(), CellPhoneActivity.class);
                    break;
                case 6:
                    intent = new Intent(view.getContext(), EmailActivity.class);
                    break;
                case 7:
                    intent = new Intent(view.getContext(), SmsActivity.class);
                    break;
                case 8:
                    intent = new Intent(view.getContext(), MyCardActivity.class);
                    break;
                case 9:
                    intent = new Intent(view.getContext(), GeoLocationActivity.class);
                    break;
                case 10:
                    intent = new Intent(view.getContext(), CalenderActivity.class);
                    break;
                case 11:
                    intent = new Intent(view.getContext(), ProductActivity.class);
                    break;
                case 12:
                    intent = new Intent(view.getContext(), FacebookActivity.class);
                    break;
                case 13:
                    intent = new Intent(view.getContext(), YoutubeActivity.class);
                    break;
                case 14:
                    intent = new Intent(view.getContext(), WhatsappActivity.class);
                    break;
                case 15:
                    intent = new Intent(view.getContext(), PaypalActivity.class);
                    break;
                case 16:
                    intent = new Intent(view.getContext(), TwitterActivity.class);
                    break;
                case 17:
                    intent = new Intent(view.getContext(), InstagramActivity.class);
                    break;
                case 18:
                    intent = new Intent(view.getContext(), SpotifyActivity.class);
                    break;
                case 19:
                    intent = new Intent(view.getContext(), TicTokActivity.class);
                    break;
                case 20:
                    intent = new Intent(view.getContext(), ViberActivity.class);
                    break;
                case 21:
                    intent = new Intent(view.getContext(), DiscordActivity.class);
                    break;
                // An index above 21, from a row past the last mapped entry, starts nothing.
                default:
                    return;
            }
            // The Intent carries no extras, so each creation screen is chosen by its class alone.
            view.getContext().startActivity(intent);
        }
    }
}
