/*
 * Cells are built lazily: the items added to the list from getSpaceItems become equal-width
 * TextViews when the view is attached or on the first selectItem, with the centre button inserted
 * before item size/2. Clicks update currentSelectedItem, recolour every cell through
 * updateSelection and then report to the listeners. The item count of the last build is kept, so
 * the row is rebuilt only when the size of the list differs from it.
 */
package com.galtevik.scanner.qrcodescannerapp.views.customViews.spacenavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import navitems.NavigationItem;

/**
 * Bottom navigation with a centre button between its items: the first half of the items sits left
 * of the centre button, the rest right of it. Index -1 stands for the centre button.
 */
public class SpaceNavigationView extends LinearLayout {

    /** Click callbacks: the centre button, an item, or the item that is already selected. */
    public interface SpaceOnClickListener {
        void onCentreButtonClick();

        void onItemClick(int itemIndex, String itemName);

        void onItemReselected(int itemIndex, String itemName);
    }

    /** Long-click callbacks: the centre button or an item. */
    public interface SpaceOnLongClickListener {
        void onCentreButtonLongClick();

        void onItemLongClick(int itemIndex, String itemName);
    }

    /**
     * Text colours for the selected cell and for all others.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#3366CC");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    /**
     * Callers fill this list before the view is attached or selectItem runs.
     */
    private final List<NavigationItem> spaceItems = new ArrayList<>();
    /**
     * Holds only the item cells, in item order, so index i here is item i; the centre button is
     * kept apart.
     */
    private final List<TextView> itemViews = new ArrayList<>();
    private TextView centreButton;
    private boolean centreButtonSelectable;
    private boolean centreButtonIconColorFilterEnabled = true;
    private SpaceOnClickListener spaceOnClickListener;
    private SpaceOnLongClickListener spaceOnLongClickListener;
    /**
     * Starts at -1, so the centre button is shown as selected when the row is first built.
     */
    private int currentSelectedItem = -1;
    /**
     * -1 never equals a list size, so the first buildIfNeeded always builds, even for an empty
     * list.
     */
    private int builtItemCount = -1;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Returns the live list, so anything added to it changes what the next build shows.
     */
    public List<NavigationItem> getSpaceItems() {
        return spaceItems;
    }

    /**
     * Read only when the centre button is clicked; changing it leaves the current selection as it
     * is.
     */
    public void setCentreButtonSelectable(boolean selectable) {
        centreButtonSelectable = selectable;
    }

    public boolean isCentreButtonSelectable() {
        return centreButtonSelectable;
    }

    public void setCentreButtonIconColorFilterEnabled(boolean enabled) {
        centreButtonIconColorFilterEnabled = enabled;
        // Recolours at once, so the change shows without waiting for a click.
        updateSelection();
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        spaceOnClickListener = listener;
    }

    public void setSpaceOnLongClickListener(SpaceOnLongClickListener listener) {
        spaceOnLongClickListener = listener;
    }

    /** Marks the item at index (-1 = the centre button) as selected without calling the listener. */
    public void selectItem(int index) {
        // Accepts -1 through size - 1; with 4 items, -1 to 3 pass and 4 throws.
        if (index < -1 || index >= spaceItems.size()) {
            throw new ArrayIndexOutOfBoundsException("Your item index can't be " + index);
        }
        currentSelectedItem = index;
        // Builds first, so selecting before attach still has cells to mark.
        buildIfNeeded();
        updateSelection();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        buildIfNeeded();
    }

    private void buildIfNeeded() {
        if (builtItemCount == spaceItems.size()) {
            return;
        }
        builtItemCount = spaceItems.size();
        removeAllViews();
        itemViews.clear();
        // With 4 items half is 2, giving item0, item1, centre, item2, item3; with 3 items half is
        // 1, giving item0, centre, item1, item2.
        int half = spaceItems.size() / 2;
        for (int i = 0; i < spaceItems.size(); i++) {
            if (i == half) {
                addCentreButton();
            }
            addItem(i);
        }
        // With no items the loop never reaches half, so the centre button is added on its own.
        if (spaceItems.isEmpty()) {
            addCentreButton();
        }
        updateSelection();
    }

    private void addCentreButton() {
        centreButton = newCell();
        centreButton.setText(com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.string.home_scan);
        centreButton.setOnClickListener(v -> {
            // When it is not selectable, a click still reaches the listener but the selection
            // stays where it was.
            if (centreButtonSelectable) {
                currentSelectedItem = -1;
                updateSelection();
            }
            if (spaceOnClickListener != null) {
                spaceOnClickListener.onCentreButtonClick();
            }
        });
        centreButton.setOnLongClickListener(v -> {
            if (spaceOnLongClickListener != null) {
                spaceOnLongClickListener.onCentreButtonLongClick();
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        addView(centreButton);
    }

    private void addItem(int index) {
        NavigationItem item = spaceItems.get(index);
        TextView view = newCell();
        view.setText(item.getItemName());
        // The icon goes in the top drawable slot, above the label.
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.getItemIcon(), 0, 0);
        view.setOnClickListener(v -> {
            // Compared before the update, so a second tap on the same item reports
            // onItemReselected instead of onItemClick.
            boolean reselected = currentSelectedItem == index;
            currentSelectedItem = index;
            // The selection is redrawn before the listener runs.
            updateSelection();
            if (spaceOnClickListener != null) {
                if (reselected) {
                    spaceOnClickListener.onItemReselected(index, item.getItemName());
                } else {
                    spaceOnClickListener.onItemClick(index, item.getItemName());
                }
            }
        });
        view.setOnLongClickListener(v -> {
            if (spaceOnLongClickListener != null) {
                spaceOnLongClickListener.onItemLongClick(index, item.getItemName());
            }
            return true;
        });
        itemViews.add(view);
        addView(view);
    }

    private TextView newCell() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the row equally among all cells, the centre button
        // included.
        view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return view;
    }

    private void updateSelection() {
        for (int i = 0; i < itemViews.size(); i++) {
            // Only item cells are compared here; the centre button, whose index is -1, is handled
            // below.
            itemViews.get(i).setSelected(i == currentSelectedItem);
            itemViews.get(i).setTextColor(i == currentSelectedItem ? SELECTED_COLOR : NORMAL_COLOR);
        }
        if (centreButton != null) {
            boolean selected = currentSelectedItem == -1;
            centreButton.setSelected(selected);
            // With the colour filter off, the centre button keeps the normal colour even when
            // selected.
            centreButton.setTextColor(selected && centreButtonIconColorFilterEnabled ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
