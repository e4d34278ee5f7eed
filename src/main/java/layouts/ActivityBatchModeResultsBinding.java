package layouts;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import widgets.IncludeBinding;

/**
 * Views of the batch results screen: its root, the results list and the included header.
 */
public final class ActivityBatchModeResultsBinding {
    public final ConstraintLayout root;
    public final RecyclerView recyclerView;
    public final IncludeBinding header;

    public ActivityBatchModeResultsBinding(ConstraintLayout root, RecyclerView recyclerView, IncludeBinding header, int flags) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.header = header;
    }
}
