package com.galtevik.scanner.qrcodescannerapp.database.repository;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galtevik.scanner.qrcodescannerapp.database.MyAppDataBase;
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile;
import com.galtevik.scanner.qrcodescannerapp.database.daos.QrCodeFileDao;
import com.galtevik.scanner.qrcodescannerapp.models.RemoteAdValues;
import com.galtevik.scanner.qrcodescannerapp.models.RemoteConfigProvider;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import timber.log.Timber;

/**
 * The history rows (Room; writes run in call order on the database's transaction executor, off the main thread) and
 * the app-wide ad state: the settings read from Remote Config and the ads loaded ahead for later
 * screens.
 */
public final class QrCodeFileRepository {
    public static final String REMOTE_KEY = "QrScannerApp_Release_06_April_2021";

    private final Context context;
    /** Remote Config's values once getRemoteValues has run, else the defaults. */
    private RemoteAdValues adSettings = new RemoteAdValues();
    private boolean appOpenAdsEnabled;
    private Object splashInt;
    private boolean splashAppOpenAdDisplayed;
    private boolean nativeAdOnBoardingLoading;
    private NativeAd nativeAdOnBoarding;
    private NativeAd languagesNativeAd;
    private final MutableLiveData<Boolean> shouldRemoveAds = new MutableLiveData<>();

    public QrCodeFileRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    private MyAppDataBase database(Context context) {
        return MyAppDataBase.Companion.getDatabase(context);
    }

    /** Runs a write off the main thread, as Room requires, one after another in call order. */
    private void write(Context context, DaoWork work) {
        MyAppDataBase db = database(context);
        db.getTransactionExecutor().execute(() -> work.run(db.qrCodeFileDao()));
    }

    private interface DaoWork {
        void run(QrCodeFileDao dao);
    }

    public final void insertData(Context context, QrCodeFile qrCodeFile) {
        write(context, dao -> dao.insert(qrCodeFile));
    }

    public final LiveData<List<QrCodeFile>> getAllScannedFiles(Context context, int isScanned) {
        return database(context).qrCodeFileDao().loadAllQrFiles(isScanned);
    }

    public final LiveData<List<QrCodeFile>> getAllCreatedFiles(Context context, int isScanned) {
        return database(context).qrCodeFileDao().loadAllQrFiles(isScanned);
    }

    public final LiveData<List<QrCodeFile>> getAllBookmarkFiles(Context context, int bookmark) {
        return database(context).qrCodeFileDao().loadAllBookmarkQrFiles(bookmark);
    }

    /** id is the row's dateTimee, the key BarcodeTypes.dateAdded holds. */
    public final void updateCustomUri(long id, String customUri) {
        write(context, dao -> dao.updateRecord(id, customUri));
    }

    /** Sets the row's bookmark flag and stamps its modified date with now. */
    public final void addBookmarkRecord(int id, int bookmarkStatus) {
        write(context, dao -> QrCodeFileDao.DefaultImpls.addToBookmark$default(dao, id, bookmarkStatus, 0L, 4, null));
    }

    public final void deleteRecord(int id, int fileType) {
        write(context, dao -> dao.delete(id, fileType));
    }

    public final void deleteAllHistory() {
        write(context, QrCodeFileDao::deleteAllHistory);
    }

    /**
     * Reads the ad settings from Remote Config (the defaults RemoteConfigProvider sets when
     * nothing was fetched) and reports on the main thread whether they were read.
     */
    public final void getRemoteValues(Activity activity, Function1<? super Boolean, Unit> callback) {
        String json = RemoteConfigProvider.INSTANCE.getRemoteConfig().getString(REMOTE_KEY);
        boolean loaded;
        try {
            RemoteAdValues values = new Gson().fromJson(json, RemoteAdValues.class);
            adSettings = values != null ? values : new RemoteAdValues();
            loaded = true;
        } catch (RuntimeException e) {
            Timber.e("Remote config: %s", e.getMessage());
            loaded = false;
        }
        boolean result = loaded;
        activity.runOnUiThread(() -> callback.invoke(result));
    }

    public final RemoteAdValues getAdSettings() {
        return adSettings;
    }

    public final void initAppOpenAds() {
        appOpenAdsEnabled = adSettings.getAppOpenAd();
    }

    public final boolean getAppOpenAdsEnabled() {
        return appOpenAdsEnabled;
    }

    /** No analytics SDK is in the build: events go to the log. */
    public final void fireFirebaseEvent(String event) {
        Timber.d("Event: %s", event);
    }

    public final Object getSplashInt() {
        return splashInt;
    }

    public final void setSplashInt(Object splashInt) {
        this.splashInt = splashInt;
    }

    public final boolean getSplashAppOpenAdDisplayed() {
        return splashAppOpenAdDisplayed;
    }

    public final void setSplashAppOpenAdDisplayed(boolean displayed) {
        this.splashAppOpenAdDisplayed = displayed;
    }

    public final boolean getNativeAdOnBoardingLoading() {
        return nativeAdOnBoardingLoading;
    }

    public final void setNativeAdOnBoardingLoading(boolean loading) {
        this.nativeAdOnBoardingLoading = loading;
    }

    /** The onboarding native ad loaded ahead (paywall, language screen) for the onboarding screen. */
    public final NativeAd getNativeAdOnBoarding() {
        return nativeAdOnBoarding;
    }

    public final void setNativeAdOnBoarding(NativeAd nativeAd) {
        this.nativeAdOnBoarding = nativeAd;
    }

    /** The language screen's native ad loaded ahead; the paywall opens that screen when one is held. */
    public final NativeAd getLanguagesNativeAd() {
        return languagesNativeAd;
    }

    public final void setLanguagesNativeAd(NativeAd nativeAd) {
        this.languagesNativeAd = nativeAd;
    }

    public final MutableLiveData<Boolean> getShouldRemoveAds() {
        return shouldRemoveAds;
    }
}
