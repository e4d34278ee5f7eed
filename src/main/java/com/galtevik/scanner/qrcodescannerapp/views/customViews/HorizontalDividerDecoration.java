/*
 * Draws a horizontal divider drawable beneath every visible child of a RecyclerView, spanning the
 * list's width inside its left and right padding.
 */
package com.galtevik.scanner.qrcodescannerapp.views.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

public class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public HorizontalDividerDecoration(Context context) {
        // Loaded once and reused for every row; only its bounds change from one draw to the next.
        divider = context.getResources().getDrawable(R.drawable.recycler_horizontal_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just past the child's bottom margin; e.g. a child bottom of 120
            // with margin 8 and a 2px-high drawable gives bounds top 128, bottom 130.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
