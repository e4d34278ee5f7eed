/*
 * Wraps a header view and its two required children so callers can reach them as fields; bind
 * looks both up once and throws if either is absent.
 */
package widgets;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

/**
 * Views of the included screen header: the actions area and the close button.
 */
public final class IncludeBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout actionsLayout;
    public final ImageView closeButton;

    private IncludeBinding(ConstraintLayout root, ConstraintLayout actionsLayout, ImageView closeButton) {
        this.root = root;
        this.actionsLayout = actionsLayout;
        this.closeButton = closeButton;
    }

    /**
     * Searches the subtree under view for each ID; the passed view itself becomes root, so it must
     * be a ConstraintLayout or the cast throws.
     */
    public static IncludeBinding bind(View view) {
        // id is reassigned before each lookup, so the exception message names whichever child was
        // missing: the actions layout if the first lookup fails, otherwise the close button.
        int id = R.id.headerActionsLayout;
        ConstraintLayout actionsLayout = view.findViewById(id);
        if (actionsLayout != null) {
            id = R.id.headerCloseButton;
            ImageView closeButton = view.findViewById(id);
            if (closeButton != null) {
                return new IncludeBinding((ConstraintLayout) view, actionsLayout, closeButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
