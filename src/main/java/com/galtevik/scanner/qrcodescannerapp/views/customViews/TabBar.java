/*
 * Drives a four-tab bottom bar in the hosting activity's layout: the constructor looks up each
 * tab's container, icon and label views, fills the labels from the given NavItem list, and
 * registers itself as the click listener for every container. A click first restyles all tabs as
 * unselected and then marks the clicked one as selected, after which the listener is told the
 * tab's index from 0 to 3. The tab views must already exist in the activity's content view when
 * the bar is built.
 */
package com.galtevik.scanner.qrcodescannerapp.views.customViews;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.ArrayList;
import java.util.List;

public class TabBar implements View.OnClickListener {

    /**
     * Tab containers in index order 0 to 3; public so callers can reach them directly.
     */
    public ConstraintLayout saveTab, colorTab, logoTab, backgroundTab;
    private AppCompatImageView saveIcon, colorIcon, logoIcon, backgroundIcon;
    private AppCompatTextView saveLabel, colorLabel, logoLabel, backgroundLabel;
    private AppCompatActivity activity;
    private Context context;
    private List<NavItem> items = new ArrayList<>();
    private TabSelectionListener listener;

    /**
     * The context must be an AppCompatActivity or the cast throws ClassCastException, and the
     * activity's layout must already be set so the lookups find views; items needs at least four
     * entries because indices 0 to 3 are read.
     */
    public TabBar(Context context, List<NavItem> items, TabSelectionListener listener) {
        this.context = context;
        this.activity = (AppCompatActivity) context;
        this.listener = listener;
        this.items = items;

        saveTab = activity.findViewById(R.id.constraintLayout2);
        colorTab = activity.findViewById(R.id.constraintLayout);
        logoTab = activity.findViewById(R.id.constraintLayout3);
        backgroundTab = activity.findViewById(R.id.constraintLayout4);

        saveIcon = activity.findViewById(R.id.imageViewBar1);
        colorIcon = activity.findViewById(R.id.imageViewBar2);
        logoIcon = activity.findViewById(R.id.imageViewBar3);
        backgroundIcon = activity.findViewById(R.id.imageViewBar4);

        // Only the first tab's icon comes from the items list; the others keep whatever image the
        // layout declares until a tab is highlighted.
        saveIcon.setImageDrawable(this.items.get(0).getIcon());

        saveLabel = activity.findViewById(R.id.textViewBar1);
        colorLabel = activity.findViewById(R.id.textViewBar2);
        logoLabel = activity.findViewById(R.id.textViewBar3);
        backgroundLabel = activity.findViewById(R.id.textViewBar4);

        saveLabel.setText(this.items.get(0).getLabel());
        colorLabel.setText(this.items.get(1).getLabel());
        logoLabel.setText(this.items.get(2).getLabel());
        backgroundLabel.setText(this.items.get(3).getLabel());

        // One listener serves all four containers; onClick tells them apart by view id.
        saveTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        logoTab.setOnClickListener(this);
        backgroundTab.setOnClickListener(this);

    }

    /**
     * Resets every tab to the unselected look before applying the selected look to the view whose
     * id matches, so exactly one tab looks selected after a recognised click; an unrecognised id
     * leaves all four unselected.
     */
    private void highlightTab(View v) {

        saveTab.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_background_unselected_nav));
        colorTab.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_background_unselected_nav));
        logoTab.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_background_unselected_nav));
        backgroundTab.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_background_unselected_nav));

        saveIcon.setImageResource(R.drawable.ic_menu_default_unpressed);
        colorIcon.setImageResource(R.drawable.ic_menu_color_unpressed);
        logoIcon.setImageResource(R.drawable.ic_menu_logo_unpressed);
        backgroundIcon.setImageResource(R.drawable.ic_menu_background_unpressed);

        saveLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        colorLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        logoLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        backgroundLabel.setTextColor(ContextCompat.getColor(context, R.color.white));

        // All labels are shown again here because the selected tab's label is hidden below;
        // without this reset a previously selected tab would stay without its label.
        saveLabel.setVisibility(View.VISIBLE);
        colorLabel.setVisibility(View.VISIBLE);
        logoLabel.setVisibility(View.VISIBLE);
        backgroundLabel.setVisibility(View.VISIBLE);

        if (v.getId() == R.id.constraintLayout2) {
            saveLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
            saveTab.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_background_selected_nav));
            saveIcon.setImageResource(R.drawable.ic_menu_save_pressed);
            // The selected tab shows only its pressed icon, with its label removed from layout.
            saveLabel.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.constraintLayout) {
            colorLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
            colorTab.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_background_selected_nav));
            colorIcon.setImageResource(R.drawable.ic_menu_color_pressed);
            colorLabel.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.constraintLayout3) {
            logoLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
            logoTab.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_background_selected_nav));
            logoIcon.setImageResource(R.drawable.ic_menu_logo_pressed);
            logoLabel.setVisibility(View.GONE);

        }
        else if (v.getId() == R.id.constraintLayout4) {
            backgroundLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
            backgroundTab.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_background_selected_nav));
            backgroundIcon.setImageResource(R.drawable.ic_menu_background_pressed);
            backgroundIcon.setVisibility(View.VISIBLE);
            backgroundLabel.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Visual state is updated before the listener runs, so the new selection is already
        // applied when the listener is called.
        highlightTab(view);
        if (view.getId() == R.id.constraintLayout2) {
            // save
            listener.onTabSelected(0);
        }
        else if (view.getId() == R.id.constraintLayout) {
            // Color
            listener.onTabSelected(1);
        }
        else if (view.getId() == R.id.constraintLayout3) {
            // Logo
            listener.onTabSelected(2);
        }
        else if (view.getId() == R.id.constraintLayout4) {
            // Background
            listener.onTabSelected(3);
        }
    }

    /**
     * Callback receiving the selected tab's index: 0 for the first container through 3 for the
     * fourth, matching the order the labels were filled from items.
     */
    public interface TabSelectionListener {
        void onTabSelected(int index);
    }
}
