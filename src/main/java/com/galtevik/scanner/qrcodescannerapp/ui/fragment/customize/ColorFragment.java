/*
 * Builds the style editor's colour page from resource arrays: one swatch per solid colour and one
 * per gradient, each sending its choice to the listener on a tap. The listener comes from
 * setListener or, if still unset at attach time, from the host context, and it has to be present
 * before a swatch is tapped. Swatches are added to the layout inflated in onCreateView, so every
 * new view gets a fresh set.
 */
package com.galtevik.scanner.qrcodescannerapp.ui.fragment.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtevik.scanner.qrcodescannerapp.callback.OnSelectionListener;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

/**
 * Colour page of the style editor (page 0): a row of solid colours (onItemSelected(colour)) and a
 * row of top-to-bottom gradients (onRangeChanged(start, end)); the first gradient is "none" (-1, -1).
 */
public class ColorFragment extends Fragment {
    private OnSelectionListener listener;

    public void setListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A page the FragmentManager recreated after a restore gets no setter call.
        if (listener == null && context instanceof OnSelectionListener) {
            listener = (OnSelectionListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customize_color, container, false);
        LinearLayout solidList = view.findViewById(R.id.styleSolidColorList);
        LinearLayout gradientList = view.findViewById(R.id.styleGradientList);

        TypedArray solid = getResources().obtainTypedArray(R.array.style_solid_colors);
        for (int i = 0; i < solid.length(); i++) {
            int color = solid.getColor(i, 0);
            // The lambda captures this iteration's colour, so each swatch reports its own value.
            addSwatch(solidList, new ColorDrawable(color), v -> listener.onItemSelected(color));
        }
        solid.recycle();

        TypedArray starts = getResources().obtainTypedArray(R.array.style_gradient_start_colors);
        TypedArray ends = getResources().obtainTypedArray(R.array.style_gradient_end_colors);
        // The start and end arrays are read in parallel by index, so ends needs at least as many
        // entries as starts.
        for (int i = 0; i < starts.length(); i++) {
            // Entry 0 is still drawn with its resource colours but reports -1 for both ends, the
            // editor's signal for no gradient.
            int start = i == 0 ? -1 : starts.getColor(i, 0);
            int end = i == 0 ? -1 : ends.getColor(i, 0);
            Drawable swatch = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{starts.getColor(i, 0), ends.getColor(i, 0)});
            addSwatch(gradientList, swatch, v -> listener.onRangeChanged(start, end));
        }
        starts.recycle();
        ends.recycle();
        return view;
    }

    private void addSwatch(LinearLayout list, Drawable drawable, View.OnClickListener onClick) {
        // 36 dp in pixels, truncated: density 2.0 gives 72 px swatches with 72 / 6 = 12 px margins
        // on each side, and density 3.0 gives 108 px with 18 px margins.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        View swatch = new View(list.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        swatch.setBackground(drawable);
        swatch.setOnClickListener(onClick);
        list.addView(swatch, params);
    }
}
