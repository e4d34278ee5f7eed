package handlers;

import android.app.Activity;
import android.view.View;

/**
 * Click listener for a close or back button: the screen handles it as a back press.
 */
public final class BackClickListener implements View.OnClickListener {
    private final int selector;
    private final Activity activity;

    public BackClickListener(int selector, Activity activity) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
