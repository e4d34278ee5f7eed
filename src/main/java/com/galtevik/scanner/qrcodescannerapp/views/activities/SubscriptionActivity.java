/*
 * Runs the subscription offer screen and decides where the user goes once it is closed. onCreate
 * looks up every required view, throws for the first missing one, applies the saved language, logs
 * a shown event, may start preloading an onboarding native ad, then goes fullscreen, launches two
 * lifecycle coroutines, wires the listeners and triggers the continue action once. Closing, by
 * back or by the flow in closeSubscription, logs an event and either just finishes or routes to
 * onboarding or home, possibly behind an interstitial ad. openNextScreen is the fallback router
 * and picks language selection, onboarding or home.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities;

import actions.ActionClickListener;
import actions.AdCallback;
import actions.BindingCoroutine;
import actions.LazyInitializer;
import actions.PlanCheckListener;
import actions.PrefsSupplier;
import actions.StartupCoroutine;
import actions.SubscriptionClickListener;
import actions.ViewModelProducer;
import actions.ViewModelSupplier;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.activity.result.ActivityResultLauncher;
import androidx.viewbinding.ViewBindings;

import com.galtevik.scanner.qrcodescannerapp.NetworkUtils;
import com.galtevik.scanner.qrcodescannerapp.PreferencesManager;
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager;
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import utils.AdsConsentChecker;
import utils.OnboardingStatus;

import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import listeners.SpaceClickListener;

import logging.AppLogger;

import navigation.NavigationCallback;

import screens.ActivitySubscriptionBinding;

import tasks.OnClickListenerWithArgs;

import viewmodels.AdSettingsViewModel;

public final class SubscriptionActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Read from the launch intent in onCreate; when true, closing only finishes, returning to
     * whatever started this screen.
     */
    public boolean fromMainScreen;

    /**
     * Null until every required view in onCreate is found.
     */
    public ActivitySubscriptionBinding binding;

    public ActivityResultLauncher<Intent> launcherFirst;

    public ActivityResultLauncher<Intent> launcherSecond;

    /**
     * Built with LazyThreadSafetyMode.NONE, so it must only be read on the main thread;
     * getRecordManager creates the view model on first call.
     */
    public final Lazy recordManagerLazy;

    /**
     * Unlike recordManagerLazy, this Lazy is SYNCHRONIZED and may be read from any thread; it is
     * first read in onCreate to store the show time.
     */
    public final Lazy prefsLazy;

    public final ViewModelLazy subscriptionViewModelLazy;

    public SubscriptionActivity() {
        ViewModelSupplier supplier = new ViewModelSupplier(this, 6);
        // Uses index 6 for both the supplier and the initializer, while the batch results screen
        // passes 0.
        this.recordManagerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new LazyInitializer(this, supplier, 6));
        this.prefsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PrefsSupplier(this));
        // Passed as the third ViewModelLazy argument, the factory producer; the one built inline
        // below with index 1 is the store producer.
        ViewModelProducer factoryProducer = new ViewModelProducer(this, 0);
        // The arguments are the view model class, then producers for its store and factory.
        // Nothing is created until getValue.
        this.subscriptionViewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SubscriptionViewModel.class), new ViewModelProducer(this, 1), factoryProducer);
    }

    public final AdSettingsViewModel getRecordManager() {
        // The Lazy is declared raw, so the value is cast here; every repository access in this
        // class goes through this getter.
        return (AdSettingsViewModel) this.recordManagerLazy.getValue();
    }

    public final SubscriptionViewModel getSubscriptionViewModel() {
        // The first call obtains the view model from the store and factory given to ViewModelLazy;
        // later calls return the same instance.
        return (SubscriptionViewModel) this.subscriptionViewModelLazy.getValue();
    }

    @Override
    public final void onBackPressed() {
        // super is not called, so the default back behaviour does not finish the activity;
        // closeSubscription decides what happens.
        this.closeSubscription();
    }

    public final void closeSubscription() {
        // Logged before any branch, so every close counts once, whether or not the user is from
        // the main screen.
        this.getRecordManager().repository.fireFirebaseEvent("Subs_Close");
        if (this.fromMainScreen) {
            this.finish();
        } else {
            // The intent is held in a Ref so that NavigationCallback can be given the holder along
            // with the activity.
            Ref.ObjectRef nextActivity = new Ref.ObjectRef();
            // A user who has not finished onboarding is sent there first; otherwise the target is
            // home.
            if (!OnboardingStatus.isCompleted(this)) {
                nextActivity.element = new Intent(this, OnBoardingActivity.class);
            } else {
                nextActivity.element = new Intent(this, HomeActivity.class);
            }

            ((Intent) nextActivity.element).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (!NetworkUtils.isNetworkAvailable(this)) {
                // Without a network the prepared intent is not used; openNextScreen picks its own
                // target.
                this.openNextScreen();
            } else if (!AdsConsentChecker.isSubscribed(this) && this.getRecordManager().repository.getSplashInt() != null) {
                // Chosen only when the user is not subscribed and the repository already holds a
                // splash interstitial; the callback is given this activity and the intent holder.
                AdmobAdsManager.getInstance().showInterstitialAd(this, this.getRecordManager().repository.getSplashInt(), new NavigationCallback(this, nextActivity));
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                AdsConsentChecker.requestConsent(this, new AdCallback(this));
            } else {
                // The direct route, used when no ad is shown: start the chosen screen and remove
                // this one.
                this.startActivity((Intent) nextActivity.element);
                this.finish();
            }
        }

    }

    public final void openNextScreen() {
        try {
            Intent nextActivity;
            // Order of choice: a loaded language native ad sends the user to language selection,
            // then unfinished onboarding, then home.
            if (this.getRecordManager().repository.getLanguagesNativeAd() != null) {
                // This intent is started without any task flags, unlike the other two targets.
                nextActivity = new Intent(this, LanguageSelectionActivity.class);
            } else if (!OnboardingStatus.isCompleted(this)) {
                Intent onBoardingIntent = new Intent(this, OnBoardingActivity.class);
                // addFlags keeps any existing flags, and the early return skips the shared start
                // and finish below.
                onBoardingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(onBoardingIntent);
                this.finish();
                return;
            } else {
                nextActivity = new Intent(this, HomeActivity.class);
                // Here setFlags replaces the flags, so CLEAR_TASK is the only one set.
                nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            this.startActivity(nextActivity);
            this.finish();
        } catch (Exception ignored) {
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; the root is cast to ConstraintLayout and passed to
        // setContentView once all lookups succeed.
        View rootView = this.getLayoutInflater().inflate(R.layout.activity_subscription, null, false);
        // Updated before each lookup so it always holds the id just searched; if a lookup returns
        // null the chain falls through and that id is named in the exception.
        int missingId = R.id.sub_btn_close_rounded;
        TextView btnCloseRounded = (TextView) ViewBindings.findChildViewById(rootView, missingId);

        if (btnCloseRounded != null) {
            missingId = R.id.sub_btn_restore;
            TextView btnRestore = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (btnRestore != null) {
                missingId = R.id.sub_btn_privacy;
                TextView btnPrivacy = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                if (btnPrivacy != null) {
                    missingId = R.id.sub_img_feature_one;
                    // Some views, such as the feature images, labels and guideline, are only
                    // checked for presence and are not kept in the binding.
                    if ((ImageView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                        missingId = R.id.sub_img_feature_two;
                        if ((ImageView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                            missingId = R.id.sub_img_feature_three;
                            if ((ImageView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                missingId = R.id.sub_img_feature_four;
                                if ((ImageView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                    missingId = R.id.sub_cns_monthly;
                                    ConstraintLayout cnsMonthly = (ConstraintLayout) ViewBindings.findChildViewById(rootView, missingId);
                                    if (cnsMonthly != null) {
                                        missingId = R.id.sub_cns_continue;
                                        ConstraintLayout cnsContinue = (ConstraintLayout) ViewBindings.findChildViewById(rootView, missingId);
                                        if (cnsContinue != null) {
                                            missingId = R.id.sub_cns_features;
                                            if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                missingId = R.id.sub_cns_plans;
                                                if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                    missingId = R.id.sub_guideline;
                                                    if ((Guideline) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                        missingId = R.id.sub_img_header;
                                                        if ((ImageView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                            missingId = R.id.sub_cns_skip;
                                                            ConstraintLayout cnsSkip = (ConstraintLayout) ViewBindings.findChildViewById(rootView, missingId);
                                                            if (cnsSkip != null) {
                                                                missingId = R.id.sub_cns_first;
                                                                ConstraintLayout cnsFirst = (ConstraintLayout) ViewBindings.findChildViewById(rootView, missingId);
                                                                if (cnsFirst != null) {
                                                                    missingId = R.id.sub_ll_features;
                                                                    if ((LinearLayout) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                                        missingId = R.id.sub_pb_loading;
                                                                        ProgressBar pbLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, missingId);
                                                                        if (pbLoading != null) {
                                                                            missingId = R.id.sub_pb_plan;
                                                                            ProgressBar pbPlan = (ProgressBar) ViewBindings.findChildViewById(rootView, missingId);
                                                                            if (pbPlan != null) {
                                                                                missingId = R.id.sub_rb_expand;
                                                                                RadioButton rbExpand = (RadioButton) ViewBindings.findChildViewById(rootView, missingId);
                                                                                if (rbExpand != null) {
                                                                                    missingId = R.id.sub_rb_monthly;
                                                                                    RadioButton rbMonthly = (RadioButton) ViewBindings.findChildViewById(rootView, missingId);
                                                                                    if (rbMonthly != null) {
                                                                                        missingId = R.id.sub_tv_skip;
                                                                                        if ((TextView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                                                            missingId = R.id.sub_tv_continue;
                                                                                            if ((TextView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                                                                missingId = R.id.sub_tv_monthly_label;
                                                                                                if ((TextView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                                                                    missingId = R.id.sub_tv_trial_detail;
                                                                                                    TextView tvTrialDetail = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                                                                                    if (tvTrialDetail != null) {
                                                                                                        missingId = R.id.sub_tv_yearly_label;
                                                                                                        if ((TextView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                                                                            missingId = R.id.sub_tv_feature_one;
                                                                                                            if ((TextView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                                                                                missingId = R.id.sub_tv_feature_two;
                                                                                                                if ((TextView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                                                                                    missingId = R.id.sub_tv_feature_three;
                                                                                                                    if ((TextView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                                                                                        missingId = R.id.sub_tv_feature_four;
                                                                                                                        if ((TextView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                                                                                            missingId = R.id.sub_ll_footer;
                                                                                                                            if ((LinearLayout) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                                                                                                missingId = R.id.sub_tv_cancel_anytime;
                                                                                                                                if ((TextView) ViewBindings.findChildViewById(rootView, missingId) != null) {
                                                                                                                                    missingId = R.id.sub_txt_price_three;
                                                                                                                                    TextView txtPriceThree = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                                                                                                                    if (txtPriceThree != null) {
                                                                                                                                        missingId = R.id.sub_txt_price_one;
                                                                                                                                        TextView txtPriceOne = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                                                                                                                        if (txtPriceOne != null) {
                                                                                                                                            missingId = R.id.sub_txt_price_two;
                                                                                                                                            TextView txtPriceTwo = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                                                                                                                            if (txtPriceTwo != null) {
                                                                                                                                                missingId = R.id.sub_txt_title;
                                                                                                                                                TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                                                                                                                                if (txtTitle != null) {
                                                                                                                                                    // Reached only when every lookup in the chain
                                                                                                                                                    // returned a view.
                                                                                                                                                    ConstraintLayout root = (ConstraintLayout) rootView;
                                                                                                                                                    // Only the views kept in locals above are stored in
                                                                                                                                                    // the binding; they are read later through its
                                                                                                                                                    // fields.
                                                                                                                                                    this.binding = new ActivitySubscriptionBinding(root, btnCloseRounded, btnRestore, btnPrivacy, cnsMonthly, cnsContinue, cnsSkip, cnsFirst, pbLoading, pbPlan, rbExpand, rbMonthly, tvTrialDetail, txtPriceThree, txtPriceOne, txtPriceTwo, txtTitle);
                                                                                                                                                    // An empty default means no saved language.
                                                                                                                                                    String language = PreferencesManager.getInstance(this).sharedPreferences.getString("selectedLanguage", "");
                                                                                                                                                    AppLogger.logDebug("setAppLocale ".concat(language));

                                                                                                                                                    // With no language saved yet the device language stays.
                                                                                                                                                    if (!language.isEmpty()) try {
                                                                                                                                                        Resources res = this.getResources();
                                                                                                                                                        DisplayMetrics dm = res.getDisplayMetrics();
                                                                                                                                                        Configuration conf = res.getConfiguration();
                                                                                                                                                        String languageCode = language.toLowerCase();
                                                                                                                                                        // The saved code is lowercased and used as the
                                                                                                                                                        // language of a new Locale, with no country part.
                                                                                                                                                        conf.setLocale(new Locale(languageCode));
                                                                                                                                                        // The views were inflated before this point and
                                                                                                                                                        // already hold their text, so the new locale affects
                                                                                                                                                        // only resources read later, such as getString
                                                                                                                                                        // below.
                                                                                                                                                        res.updateConfiguration(conf, dm);
                                                                                                                                                    } catch (Exception e) {
                                                                                                                                                        // A failed locale change is only logged, and the
                                                                                                                                                        // screen continues in the current language.
                                                                                                                                                        AppLogger.logDebug("ExLanguageSet " + e);
                                                                                                                                                    }

                                                                                                                                                    // A missing extra gives false, so closing then takes
                                                                                                                                                    // the routing path instead of a plain finish.
                                                                                                                                                    this.fromMainScreen = this.getIntent().getBooleanExtra("isFromMainScreen", false);
                                                                                                                                                    // Logged once for each onCreate, including a
                                                                                                                                                    // recreate.
                                                                                                                                                    this.getRecordManager().repository.fireFirebaseEvent("Subs_Shown");
                                                                                                                                                    // The preload starts only if no onboarding native ad
                                                                                                                                                    // is held or loading, the user is not subscribed,
                                                                                                                                                    // and the ad settings say to show it.
                                                                                                                                                    if (this.getRecordManager().repository.getNativeAdOnBoarding() == null
                                                                                                                                                            && !this.getRecordManager().repository.getNativeAdOnBoardingLoading()
                                                                                                                                                            && !AdsConsentChecker.isSubscribed(this)
                                                                                                                                                            && this.getRecordManager().repository.getAdSettings().getOnBoarding_Native().getToShow()) {
                                                                                                                                                        // The loading flag is set before the request so that
                                                                                                                                                        // a second onCreate while loading does not start
                                                                                                                                                        // another load.
                                                                                                                                                        this.getRecordManager().repository.setNativeAdOnBoardingLoading(true);
                                                                                                                                                        AdmobAdsManager manager = AdmobAdsManager.getInstance();
                                                                                                                                                        String nativeAdId = this.getString(R.string.native_onboarding);
                                                                                                                                                        // The ad is only loaded here, not inflated into a
                                                                                                                                                        // view; AdCallback receives this activity.
                                                                                                                                                        manager.loadNativeAdOnlyWithOutInflate(this, nativeAdId, new AdCallback(this));
                                                                                                                                                    }

                                                                                                                                                    // The flags are combined into one mask: a fullscreen
                                                                                                                                                    // layout with status and navigation bars hidden, and
                                                                                                                                                    // sticky immersive mode so they hide again after a
                                                                                                                                                    // swipe.
                                                                                                                                                    this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                                                                                                                                                    ActivitySubscriptionBinding contentBinding = this.binding;
                                                                                                                                                    // The binding was just assigned, so the null branch
                                                                                                                                                    // of this check does not occur here.
                                                                                                                                                    this.setContentView(contentBinding != null ? contentBinding.root : null);
                                                                                                                                                    ActivitySubscriptionBinding subscriptionBinding = this.binding;
                                                                                                                                                    if (subscriptionBinding != null) {
                                                                                                                                                        // lifecycleScope cancels both coroutines when the
                                                                                                                                                        // activity is destroyed.
                                                                                                                                                        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
                                                                                                                                                        MainCoroutineDispatcher launchContext = Dispatchers.getMain();
                                                                                                                                                        // Launched on Dispatchers.Main with
                                                                                                                                                        // CoroutineStart.DEFAULT, so the body is posted to
                                                                                                                                                        // the main looper and starts after onCreate returns,
                                                                                                                                                        // after the listeners and the click below.
                                                                                                                                                        BuildersKt.launch(scope, launchContext, CoroutineStart.DEFAULT, new StartupCoroutine(this, null));
                                                                                                                                                        // Receives the binding so it can update the views;
                                                                                                                                                        // it is also cancelled with the lifecycle.
                                                                                                                                                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), launchContext, CoroutineStart.DEFAULT, new BindingCoroutine(this, subscriptionBinding, null));
                                                                                                                                                        ActivitySubscriptionBinding clickBinding = this.binding;
                                                                                                                                                        if (clickBinding != null) {
                                                                                                                                                            // This listener uses the two-argument constructor,
                                                                                                                                                            // unlike the monthly and continue listeners below.
                                                                                                                                                            SubscriptionClickListener click = new SubscriptionClickListener(this, clickBinding);
                                                                                                                                                            clickBinding.dismissLayout.setOnClickListener(click);
                                                                                                                                                        }

                                                                                                                                                        PreferencesManager preferencesHelper = (PreferencesManager) this.prefsLazy.getValue();
                                                                                                                                                        long currentTimeMillis = System.currentTimeMillis();
                                                                                                                                                        // Records when the screen was shown as epoch
                                                                                                                                                        // milliseconds; apply writes in the background and
                                                                                                                                                        // returns at once.
                                                                                                                                                        preferencesHelper.sharedPreferences.edit().putLong("spsTime", currentTimeMillis).apply();
                                                                                                                                                        // The close and privacy listeners are built with
                                                                                                                                                        // only an index and no reference to this activity.
                                                                                                                                                        SpaceClickListener closeListener = new SpaceClickListener(4);
                                                                                                                                                        subscriptionBinding.closeButton.setOnClickListener(closeListener);
                                                                                                                                                        SpaceClickListener privacyListener = new SpaceClickListener(5);
                                                                                                                                                        subscriptionBinding.privacyButton.setOnClickListener(privacyListener);
                                                                                                                                                        // Restore and skip share one listener class; index 0
                                                                                                                                                        // is restore and 1 is skip.
                                                                                                                                                        ActionClickListener restoreListener = new ActionClickListener(this, 0);
                                                                                                                                                        subscriptionBinding.restoreButton.setOnClickListener(restoreListener);
                                                                                                                                                        (new Handler(Looper.getMainLooper())).postDelayed(new OnClickListenerWithArgs(this, subscriptionBinding), 2000L);
                                                                                                                                                        ActionClickListener skipListener = new ActionClickListener(this, 1);
                                                                                                                                                        subscriptionBinding.skipLayout.setOnClickListener(skipListener);
                                                                                                                                                        // Both radio buttons share PlanCheckListener, told
                                                                                                                                                        // apart by index 0 or 1; each gets the binding and
                                                                                                                                                        // this activity.
                                                                                                                                                        PlanCheckListener monthlyCheck = new PlanCheckListener(subscriptionBinding, this, 0);
                                                                                                                                                        subscriptionBinding.monthlyRadio.setOnCheckedChangeListener(monthlyCheck);
                                                                                                                                                        PlanCheckListener yearlyCheck = new PlanCheckListener(subscriptionBinding, this, 1);
                                                                                                                                                        subscriptionBinding.yearlyRadio.setOnCheckedChangeListener(yearlyCheck);
                                                                                                                                                        // Monthly and continue share
                                                                                                                                                        // SubscriptionClickListener, with index 0 for the
                                                                                                                                                        // monthly layout and 1 for the continue layout.
                                                                                                                                                        SubscriptionClickListener monthlyClick = new SubscriptionClickListener(subscriptionBinding, this, 0);
                                                                                                                                                        subscriptionBinding.monthlyLayout.setOnClickListener(monthlyClick);
                                                                                                                                                        SubscriptionClickListener continueClick = new SubscriptionClickListener(subscriptionBinding, this, 1);
                                                                                                                                                        View continueView = subscriptionBinding.continueLayout;
                                                                                                                                                        continueView.setOnClickListener(continueClick);
                                                                                                                                                        // performClick calls the listener just set, at once
                                                                                                                                                        // and on this thread, so the continue action runs
                                                                                                                                                        // once at startup as if the user had tapped it.
                                                                                                                                                        continueView.performClick();
                                                                                                                                                    }

                                                                                                                                                    // Skips the missing-view exception below on the
                                                                                                                                                    // success path.
                                                                                                                                                    return;
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when any lookup returned null; getResourceName turns the last searched id into
        // its full name for the message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
