/*
 * Shows saved QrCodeFile records as rows and routes row taps and three-dot menu choices. setup
 * supplies the context, the list, the delete and bookmark listeners and a HistoryType mode.
 * Binding, tapping and the menu all index that one list, and setup keeps the caller's object, so a
 * delete here shrinks the caller's list too. A row tap turns the record's category id into a
 * category name through BarcodeTypes.helper and opens the result screen for that name. The menu
 * items depend on the mode and the record's bookmark flag, and its choices go to the listeners;
 * only delete also removes the row here.
 */
package com.galtevik.scanner.qrcodescannerapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes;
import com.galtevik.scanner.qrcodescannerapp.callback.OnPageListener;
import com.galtevik.scanner.qrcodescannerapp.callback.OnTextListener;
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.CalenderResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.CellPhoneResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ContactResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.DiscordResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.EmailResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.FacebookResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.GeoResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.InstagramResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.MyCardResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.PaypalResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ProductResultActivityAmazon;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.SmsResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.SpotifyResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.TextResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.TicTokResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.TwitterResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ViberResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.WebResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.WhatsappResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.WifiResultActivity;
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.YoutubeResultActivity;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

/**
 * This class contains logic that initializes data and controls on `History`.
 */
public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    /**
     * Declares no methods. showPopupMenu passes a new EmptyListener, and ItemMenuClickListener
     * only stores it.
     */
    public interface DeleteItemCallbacks {
    }

    public static final class EmptyListener implements DeleteItemCallbacks {
        EmptyListener() {
        }
    }

    /**
     * Holds the last menu shown; each three-dot tap replaces it with a new one.
     */
    private PopupMenu popupMenu;
    /**
     * Receives bookmark adds through onPageSelected and removals through onPageRemoved, each with
     * the record's index.
     */
    private OnPageListener bookmarkListener;
    /**
     * Receives deletes through onTextChanged, with the record's index, its scanned flag and its
     * original URI.
     */
    private OnTextListener deleteListener;
    /**
     * Set by setup. When it is null, onBindViewHolder skips both image loads.
     */
    private Context context;
    /**
     * Decides which menu items showPopupMenu offers; only ScanHistory and CreateHistory allow add
     * and delete.
     */
    private HistoryType mode = HistoryType.Default;
    /**
     * The same list object passed to setup. It stays null until setup runs, so getItemCount
     * reports 0 until then.
     */
    private ArrayList<QrCodeFile> items;

    public final class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private ImageView categoryIconView;
        private TextView nameView;
        private TextView dataView;
        private FrameLayout menuView;

        public final ImageView getCategoryIcon() {
            return this.categoryIconView;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getDataView() {
            return this.dataView;
        }

        public final FrameLayout getMenuView() {
            return this.menuView;
        }

        @Override
        public void onClick(View view) {
            BarcodeTypes.BarcodeTypeHelper helper = BarcodeTypes.helper;
            Context context;
            if (view != null) {
                context = view.getContext();
            } else {
                context = null;
            }

            // Thrown before any lookup when no view is passed, since both the category name and
            // the Intent need a context.
            if (context == null) {
                throw new NullPointerException();
            }

            ArrayList<QrCodeFile> list = HistoryAdapter.this.items;
            // The record at the row's current position. A record without a category id stops the
            // tap with a NullPointerException.
            QrCodeFile item = list != null ? list.get(this.getAdapterPosition()) : null;
            Integer type = item != null ? item.getCategoryId() : null;
            if (type == null) {
                throw new NullPointerException();
            }

            // Screens are picked by comparing this localized name with each category string, so
            // the helper must return exactly those strings; the first match wins.
            String result = helper.getCategoryName(context, type);
            Context viewContext = view.getContext();

            // Pick the result screen that matches the item's category.
            Intent intent;
            // Clipboard and plain text both open TextResultActivity, and most branches pass the
            // category id as mActivityName.
            if (Objects.equals(result, viewContext.getString(R.string.txt_clipboard))) {
                intent = new Intent(viewContext, TextResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_website))) {
                intent = new Intent(viewContext, WebResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_wifi))) {
                intent = new Intent(viewContext, WifiResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_text))) {
                intent = new Intent(viewContext, TextResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_contact))) {
                intent = new Intent(viewContext, ContactResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_cellphone))) {
                intent = new Intent(viewContext, CellPhoneResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_facebook))) {
                intent = new Intent(viewContext, FacebookResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_youtube))) {
                intent = new Intent(viewContext, YoutubeResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_whatsapp))) {
                intent = new Intent(viewContext, WhatsappResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_twitter))) {
                intent = new Intent(viewContext, TwitterResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_email))) {
                intent = new Intent(viewContext, EmailResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_sms))) {
                intent = new Intent(viewContext, SmsResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_my_card))) {
                intent = new Intent(viewContext, MyCardResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_pay_pal))) {
                intent = new Intent(viewContext, PaypalResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_tictok))) {
                intent = new Intent(viewContext, TicTokResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_calender))) {
                intent = new Intent(viewContext, CalenderResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_insta))) {
                intent = new Intent(viewContext, InstagramResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_geo))) {
                intent = new Intent(viewContext, GeoResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_product))) {
                intent = new Intent(viewContext, ProductResultActivityAmazon.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_viber))) {
                intent = new Intent(viewContext, ViberResultActivity.class);
                intent.putExtra("mActivityName", "Viber");
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_spotify))) {
                intent = new Intent(viewContext, SpotifyResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else if (Objects.equals(result, viewContext.getString(R.string.txt_discord))) {
                intent = new Intent(viewContext, DiscordResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            } else {
                // A name that matches none of the strings opens the web result screen.
                intent = new Intent(viewContext, WebResultActivity.class);
                intent.putExtra("mActivityName", type.intValue());
            }

            // StringData and object carry the same serialized record, and From names the history
            // list as the sender.
            intent.putExtra("StringData", item.getObjectsInString());
            intent.putExtra("object", item.getObjectsInString());
            intent.putExtra("From", "HistoryFragment");
            // The record's timestamp is required; a null timestamp throws before any screen
            // starts.
            Long date = item.getDateTimee();
            if (date == null) {
                throw new NullPointerException();
            }

            // Stored on the shared helper before startActivity, so the value is already set when
            // the new screen is launched.
            helper.setDateModified(date);
            view.getContext().startActivity(intent);
        }

        public HistoryViewHolder(View itemView, Context context) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.itemIcon);
            this.categoryIconView = itemView.findViewById(R.id.CategoryItemIcon);
            this.nameView = itemView.findViewById(R.id.txtItemName);
            this.dataView = itemView.findViewById(R.id.itemTextData);
            this.menuView = itemView.findViewById(R.id.threeDotMenu);
        }
    }

    public final class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Fixed when the menu opens, as noted in showPopupMenu.
         */
        private int position;
        private OnTextListener onDeleteItem;
        private DeleteItemCallbacks onDeleteItemCallbacks;

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.menuItemAddToBookmark) {
                try {
                    ArrayList<QrCodeFile> list = HistoryAdapter.this.items;
                    QrCodeFile item = list != null ? list.get(this.position) : null;
                    // A missing record or any non-zero bookmark flag shows the already-bookmarked
                    // toast; only a flag of 0 reaches the listener.
                    if (item == null || item.getIsBookmark() != 0) {
                        Context context = HistoryAdapter.this.context;
                        String str;
                        if (context != null) {
                            str = context.getString(R.string.txt_already_addded_to_bookmark);
                        } else {
                            str = null;
                        }

                        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                    } else {
                        OnPageListener listener = HistoryAdapter.this.bookmarkListener;
                        Integer id = item.getIndex();
                        if (id == null) {
                            throw new NullPointerException();
                        }

                        // Only the listener is told. Nothing here changes the record's flag or
                        // redraws the row.
                        listener.onPageSelected(id);
                    }
                } catch (Exception e) {
                    // Bookmarking failures are ignored.
                }

                // Returns false, marking the click as not consumed, as the remove branch does too;
                // only delete returns true.
                return false;
            } else if (itemId == R.id.menuItemDelete) {
                try {
                    ArrayList<QrCodeFile> list = HistoryAdapter.this.items;
                    // All three values must be non-null. A NullPointerException from any check, or
                    // a position out of range, is caught below and logged, and the list is left
                    // unchanged.
                    QrCodeFile item = list != null ? list.get(this.position) : null;
                    Integer id = item != null ? item.getIndex() : null;
                    if (id == null) {
                        throw new NullPointerException();
                    }

                    Integer groupId = item.getIsScannedd();
                    if (groupId == null) {
                        throw new NullPointerException();
                    }

                    String originalUri = item.getUri();
                    if (originalUri == null) {
                        throw new NullPointerException();
                    }

                    // The listener runs before the local removal, so if it throws, the row stays
                    // both in the list and on screen.
                    this.onDeleteItem.onTextChanged(id, groupId, originalUri);
                    // Removes the entry from the list shared with the caller, then animates only
                    // that row out. Example: deleting position 2 of 5 leaves 4 entries and moves
                    // old rows 3 and 4 up by one.
                    list.remove(this.position);
                    HistoryAdapter.this.notifyItemRemoved(this.position);
                } catch (Exception e) {
                    Timber.e("DeleteException : {" + e.getMessage() + "}");
                }

                // Returned even when the delete failed and was only logged.
                return true;
            } else if (itemId == R.id.menuItemRemoveFromBookmark) {
                // Unlike the other two branches, this one has no try block, so a missing record or
                // index throws out of the click handler.
                OnPageListener listener = HistoryAdapter.this.bookmarkListener;
                ArrayList<QrCodeFile> list = HistoryAdapter.this.items;
                QrCodeFile item = list != null ? list.get(this.position) : null;
                Integer id = item != null ? item.getIndex() : null;
                if (id == null) {
                    throw new NullPointerException();
                }

                listener.onPageRemoved(id);
                return false;
            }

            return false;
        }

        public ItemMenuClickListener(Context context, int position, OnTextListener onDeleteItem, DeleteItemCallbacks onDeleteItemCallBacks) {
            this.position = position;
            this.onDeleteItem = onDeleteItem;
            this.onDeleteItemCallbacks = onDeleteItemCallBacks;
        }
    }

    /**
     * Builds a new menu anchored to the tapped view with Gravity.TOP alignment, sets which items
     * are visible from the mode and the record, and shows it.
     */
    private final void showPopupMenu(View view, int position) {
        Context context = view.getContext();
        this.popupMenu = new PopupMenu(context, view, Gravity.TOP);
        MenuInflater inflater = this.popupMenu.getMenuInflater();
        inflater.inflate(R.menu.history_adapter_item_menu, this.popupMenu.getMenu());
        HistoryType mode = this.mode;
        // BookmarkHistory and Default modes offer only remove-from-bookmark; add and delete are
        // hidden.
        if (mode != HistoryType.ScanHistory && mode != HistoryType.CreateHistory) {
            this.popupMenu.getMenu().findItem(R.id.menuItemRemoveFromBookmark).setVisible(true);
            this.popupMenu.getMenu().findItem(R.id.menuItemAddToBookmark).setVisible(false);
            this.popupMenu.getMenu().findItem(R.id.menuItemDelete).setVisible(false);
        } else {
            boolean bookmarked = false;
            ArrayList<QrCodeFile> list = this.items;
            if (list != null) {
                QrCodeFile item = list.get(position);
                // Only a flag of exactly 1 counts as bookmarked here. A flag of 1 shows remove and
                // any other value shows add.
                if (item != null && item.getIsBookmark() == 1) {
                    bookmarked = true;
                }
            }

            if (bookmarked) {
                this.popupMenu.getMenu().findItem(R.id.menuItemRemoveFromBookmark).setVisible(true);
                this.popupMenu.getMenu().findItem(R.id.menuItemAddToBookmark).setVisible(false);
            } else {
                this.popupMenu.getMenu().findItem(R.id.menuItemRemoveFromBookmark).setVisible(false);
                this.popupMenu.getMenu().findItem(R.id.menuItemAddToBookmark).setVisible(true);
            }

            // Delete is offered in both scan and create history, whatever the bookmark state.
            this.popupMenu.getMenu().findItem(R.id.menuItemDelete).setVisible(true);
        }

        // The listener holds the position from the time the menu opened and indexes items with it
        // directly. A new listener is attached each time the menu opens.
        this.popupMenu.setOnMenuItemClickListener(new ItemMenuClickListener(view.getContext(), position, this.deleteListener, new EmptyListener()));
        this.popupMenu.show();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        ArrayList<QrCodeFile> data = this.items;
        QrCodeFile currentItem;
        if (data != null) {
            currentItem = data.get(position);
        } else {
            currentItem = null;
        }

        BarcodeTypes.BarcodeTypeHelper helper = BarcodeTypes.helper;
        Context itemContext = holder.itemView.getContext();
        // A null record or category id throws here, so currentItem is non-null for the rest of the
        // method.
        Integer type = currentItem != null ? currentItem.getCategoryId() : null;
        if (type == null) {
            throw new NullPointerException();
        }

        // The row title is the category name looked up from the id, the same lookup the tap
        // handler uses to pick a screen.
        holder.getNameView().setText(helper.getCategoryName(itemContext, type.intValue()));
        holder.getDataView().setText(currentItem != null ? currentItem.getGeneric_stringg() : null);
        // Logs both URIs at debug level on every bind.
        Timber.d("OrignalUri" + (currentItem != null ? currentItem.getUri() : null));
        Timber.d("customUri" + (currentItem != null ? currentItem.getCustomUri() : null));
        Context context = this.context;
        if (context != null) {
            RequestManager requestManager;
            String uri;
            // When the custom URI is empty, the inner length check is false and the original URI
            // is loaded. Any other custom URI value is loaded in place of the original.
            if ("".equals(currentItem.getCustomUri())) {
                CharSequence customUri;
                Boolean hasCustomUri;
                if (currentItem != null && (customUri = currentItem.getCustomUri()) != null) {
                    hasCustomUri = customUri.length() > 0;
                } else {
                    hasCustomUri = null;
                }

                if (hasCustomUri == null) {
                    throw new NullPointerException();
                }

                if (!hasCustomUri) {
                    requestManager = Glide.with(context);
                    uri = currentItem.getUri();
                } else {
                    requestManager = Glide.with(context);
                    uri = currentItem.getCustomUri();
                }
            } else {
                requestManager = Glide.with(context);
                uri = currentItem.getCustomUri();
            }

            // Loaded with no transformation or placeholder, unlike the category icon below.
            requestManager.load(uri).into(holder.getIconView());
        }

        context = this.context;
        if (context != null) {
            // The category id is passed as a string with an empty second argument, and
            // ic_icon_text shows while the icon loads.
            Glide.with(context)
                    .load(helper.getIconResource(context, "", String.valueOf(currentItem.getCategoryId()))).centerCrop()
                    .placeholder(R.drawable.ic_icon_text).into(holder.getCategoryIcon());
        }

        holder.getMenuView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // The row's current position is read when the menu is tapped, so rows that moved
                // after a delete still act on their own item.
                showPopupMenu(it, holder.getAdapterPosition());
            }
        });
        // The holder is its own tap handler and reads its position when tapped.
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_create_history_item, parent, false);
        return new HistoryViewHolder(view, this.context);
    }

    public final void setup(Context context, List<QrCodeFile> files, OnTextListener onDeleteItem, OnPageListener onItemBookmarked, HistoryType mode) {
        this.context = context;
        // A cast, not a copy. A non-null files that is not an ArrayList throws ClassCastException,
        // a null one yields zero rows, and deletes later remove entries from this same object.
        this.items = (ArrayList<QrCodeFile>) files;
        this.deleteListener = onDeleteItem;
        this.bookmarkListener = onItemBookmarked;
        // The RecyclerView is not notified here; the caller refreshes it after setup.
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        ArrayList<QrCodeFile> list = this.items;
        // Zero rows until setup supplies a non-null list.
        return list != null ? list.size() : 0;
    }
}
