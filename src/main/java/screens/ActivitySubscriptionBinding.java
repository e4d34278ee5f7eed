/*
 * Holds the paywall's views as fields that are set once in the constructor. Several parameter
 * names differ from the field that stores them, so the constructor is also the mapping from layout
 * ids to the names the screen uses.
 */
package screens;

import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of the paywall layout (activity_subscription) that SubscriptionActivity keeps. The names the
 * screen reads: the close, restore and privacy texts, the monthly and yearly plan rows with their
 * radios, the skip row and the purchase button (dismissLayout).
 */
public final class ActivitySubscriptionBinding {
    public final ConstraintLayout root;
    public final TextView closeButton;
    public final TextView restoreButton;
    public final TextView privacyButton;
    public final ConstraintLayout monthlyLayout;
    public final ConstraintLayout continueLayout;
    public final ConstraintLayout skipLayout;
    public final ConstraintLayout dismissLayout;
    public final ProgressBar pbLoading;
    public final ProgressBar pbPlan;
    public final RadioButton yearlyRadio;
    public final RadioButton monthlyRadio;
    public final TextView tvTrialDetail;
    public final TextView txtPriceThree;
    public final TextView txtPriceOne;
    public final TextView txtPriceTwo;
    public final TextView txtTitle;

    /**
     * Seventeen parameters, many of the same type, so two swapped TextViews or layouts would still
     * compile and leave fields holding the wrong views.
     */
    public ActivitySubscriptionBinding(ConstraintLayout root, TextView btnCloseRounded, TextView btnRestore,
            TextView btnPrivacy, ConstraintLayout cnsMonthly, ConstraintLayout cnsContinue, ConstraintLayout cnsSkip,
            ConstraintLayout cnsFirst, ProgressBar pbLoading, ProgressBar pbPlan, RadioButton rbExpand,
            RadioButton rbMonthly, TextView tvTrialDetail, TextView txtPriceThree, TextView txtPriceOne,
            TextView txtPriceTwo, TextView txtTitle) {
        this.root = root;
        // btnCloseRounded is stored as closeButton.
        this.closeButton = btnCloseRounded;
        this.restoreButton = btnRestore;
        this.privacyButton = btnPrivacy;
        this.monthlyLayout = cnsMonthly;
        this.continueLayout = cnsContinue;
        this.skipLayout = cnsSkip;
        // cnsFirst is stored as dismissLayout.
        this.dismissLayout = cnsFirst;
        this.pbLoading = pbLoading;
        this.pbPlan = pbPlan;
        // rbExpand is stored as yearlyRadio, the counterpart of monthlyRadio.
        this.yearlyRadio = rbExpand;
        this.monthlyRadio = rbMonthly;
        this.tvTrialDetail = tvTrialDetail;
        this.txtPriceThree = txtPriceThree;
        this.txtPriceOne = txtPriceOne;
        this.txtPriceTwo = txtPriceTwo;
        this.txtTitle = txtTitle;
    }
}
