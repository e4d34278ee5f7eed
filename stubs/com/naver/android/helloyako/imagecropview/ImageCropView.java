// Stand-in for the imagecropview library's ImageCropView: an ImageView that shows an image file
// (decoded by the app's BitmapLoader) centred inside a fixed square crop.
package com.naver.android.helloyako.imagecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtevik.scanner.qrcodescannerapp.bitmap.BitmapLoader;

public class ImageCropView extends ImageView {
    private static final int MAX_SIZE = 2048;
    private int aspectX = 1;
    private int aspectY = 1;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Decodes the file at path (sampled down to at most 2048 px a side, EXIF-rotated) and shows it. */
    public void setImageFilePath(String path) {
        Bitmap bitmap = BitmapLoader.decodeFile(path, MAX_SIZE, MAX_SIZE);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    /** The crop's width:height; the view measures itself to that ratio within its given width. */
    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        requestLayout();
    }

    /** Whether the image may be dragged under the crop; this view keeps the image centred either way. */
    public void setScrollEnabled(boolean enabled) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = width * aspectY / aspectX;
        if (height > getMeasuredHeight() && getMeasuredHeight() > 0) {
            height = getMeasuredHeight();
            width = height * aspectX / aspectY;
        }
        setMeasuredDimension(width, height);
    }
}
