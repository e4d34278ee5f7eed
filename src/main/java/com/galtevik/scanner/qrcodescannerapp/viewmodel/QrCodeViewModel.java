/*
 * Holds UI-facing state for the QR scanner: a repository for stored QR codes and ad configuration,
 * plus observable values for each ad placement, the subscription settings and the history lists.
 * fetchRemoteValues asks the repository for remote values. Its callback runs loadAdSettings, which
 * copies each setting from the repository into the matching LiveData, and then starts app-open ads
 * when the repository's flag allows. File operations such as insert, update, bookmark and delete
 * go straight to the repository, while the list getters return whatever LiveData the repository
 * builds for the query.
 */
package com.galtevik.scanner.qrcodescannerapp.viewmodel;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile;
import com.galtevik.scanner.qrcodescannerapp.database.repository.QrCodeFileRepository;
import com.galtevik.scanner.qrcodescannerapp.models.RemoteAdValuesMetaData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class QrCodeViewModel extends ViewModel {
    /**
     * Holds only the most recently requested list; each of the three list getters overwrites it.
     */
    private LiveData<List<QrCodeFile>> fileList;
    private final QrCodeFileRepository qrCodeFileRepository;
    /**
     * This class never sets a value here or in message. The getters hand out the mutable objects
     * so other code can.
     */
    private MutableLiveData<Boolean> adsLoaded = new MutableLiveData<>();
    private MutableLiveData<Boolean> subscribed = new MutableLiveData<>();
    private MutableLiveData<String> message = new MutableLiveData<>();
    /**
     * Set only by loadAdSettings, as is every placement field below. Each holds null until that
     * method runs.
     */
    private final MutableLiveData<Boolean> enableSubscription = new MutableLiveData<>();
    private final MutableLiveData<Integer> subscriptionCloseInterval = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> mainScanScreenBanner = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> resultScreenBanner = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> qrCreatorBanner = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> generatedQrBanner = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> editQrBanner = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> stylePreviewBanner = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> mainFragmentBanner = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> splashCloseInterstitial = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> qrEditorSaveInterstitial = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> qrCreatedDoneInterstitial = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> resultBackPressInterstitial = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> stylePreviewBackPressInterstitial = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> scanScreenNativeAd = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> qrCreatorNativeAd = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> splashScreenNativeAd = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> historyScreenNativeAd = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> stylePreviewNativeAd = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> afterScanResultNativeAd = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> editorQrNativeAd = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> generatedQrNativeAd = new MutableLiveData<>();
    private final MutableLiveData<RemoteAdValuesMetaData> exitDialogNative = new MutableLiveData<>();

    /**
     * Holds the repository's subscription close interval once loadAdSettings has run, and null
     * before that.
     */
    public final MutableLiveData<Integer> getSubscriptionCloseInterval() {
        return subscriptionCloseInterval;
    }

    /**
     * The repository is required. A null argument throws before the field is set, so the field is
     * never null.
     */
    public QrCodeViewModel(QrCodeFileRepository qrCodeFileRepository) {
        Intrinsics.checkNotNullParameter(qrCodeFileRepository, "qrCodeFileRepository");
        this.qrCodeFileRepository = qrCodeFileRepository;
    }

    /**
     * Also run by the remote-values callback when the repository's app-open flag is set.
     */
    public final void initAppOpenAds() {
        this.qrCodeFileRepository.initAppOpenAds();
    }

    /**
     * Both arguments are checked for null before the repository sees them.
     */
    public final void insertFile(Context context, QrCodeFile qrCodeFile) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(qrCodeFile, "qrCodeFile");
        this.qrCodeFileRepository.insertData(context, qrCodeFile);
    }

    public final MutableLiveData<Boolean> getAdsLoaded() {
        return this.adsLoaded;
    }

    public final MutableLiveData<Boolean> getSubscribed() {
        return this.subscribed;
    }

    /**
     * LiveData.setValue must run on the main thread, so this method and the callback that calls it
     * must too. Observers are notified as each value is set, so one watching an early placement
     * may run before later ones are filled.
     */
    public final void loadAdSettings() {
        // Each line fetches the ad settings from the repository afresh and copies one field, in
        // this order.
        this.enableSubscription.setValue(this.qrCodeFileRepository.getAdSettings().getEnable_Subscription());
        this.subscriptionCloseInterval.setValue(this.qrCodeFileRepository.getAdSettings().getTimeIntervalCloseSubscription());
        this.mainScanScreenBanner.setValue(this.qrCodeFileRepository.getAdSettings().getMainScanScreen_Banner());
        this.resultScreenBanner.setValue(this.qrCodeFileRepository.getAdSettings().getResultScreen_Banner());
        this.qrCreatorBanner.setValue(this.qrCodeFileRepository.getAdSettings().getQR_Creator_Banner());
        this.generatedQrBanner.setValue(this.qrCodeFileRepository.getAdSettings().getGeneratedQR_Banner());
        this.editQrBanner.setValue(this.qrCodeFileRepository.getAdSettings().getEditQR_Banner());
        this.stylePreviewBanner.setValue(this.qrCodeFileRepository.getAdSettings().getStylePreview_Banner());
        this.mainFragmentBanner.setValue(this.qrCodeFileRepository.getAdSettings().getMainFragment_Banner());
        this.splashCloseInterstitial.setValue(this.qrCodeFileRepository.getAdSettings().getSplash_Close_Interstitial());
        this.qrEditorSaveInterstitial.setValue(this.qrCodeFileRepository.getAdSettings().getQR_Editor_Save_Interstitial());
        this.qrCreatedDoneInterstitial.setValue(this.qrCodeFileRepository.getAdSettings().getQR_Created_Done_Interstitial());
        this.resultBackPressInterstitial.setValue(this.qrCodeFileRepository.getAdSettings().getResult_Screen_BackPress_Interstitial());
        this.stylePreviewBackPressInterstitial.setValue(this.qrCodeFileRepository.getAdSettings().getStyle_Preview_BackPress_Interstitial());
        this.splashScreenNativeAd.setValue(this.qrCodeFileRepository.getAdSettings().getSplash_Screen_NativeAd());
        this.scanScreenNativeAd.setValue(this.qrCodeFileRepository.getAdSettings().getScan_Screen_NativeAd());
        this.qrCreatorNativeAd.setValue(this.qrCodeFileRepository.getAdSettings().getQR_Creator_Native());
        this.historyScreenNativeAd.setValue(this.qrCodeFileRepository.getAdSettings().getHistory_Screen_NativeAd());
        this.stylePreviewNativeAd.setValue(this.qrCodeFileRepository.getAdSettings().getStyle_Preview_Screen_NativeAd());
        this.afterScanResultNativeAd.setValue(this.qrCodeFileRepository.getAdSettings().getAfter_Scan_Result_Screen_NativeAd());
        this.editorQrNativeAd.setValue(this.qrCodeFileRepository.getAdSettings().getEditor_QRcode_Screen_NativeAd());
        this.generatedQrNativeAd.setValue(this.qrCodeFileRepository.getAdSettings().getGenerated_QrCode_NativeAd());
        this.exitDialogNative.setValue(this.qrCodeFileRepository.getAdSettings().getExit_Dialog_Native());
    }

    /**
     * The activity is checked for null and passed to the repository along with a callback. Nothing
     * is published until the repository invokes that callback.
     */
    public final void fetchRemoteValues(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Once remote values arrive, publish the ad settings and start app-open ads if enabled
        final class RemoteValuesCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
            RemoteValuesCallback() {
                // Arity 1 tells the Kotlin Lambda base class that the function takes one argument.
                super(1);
            }

            /**
             * The loaded flag is not read: settings are published and the app-open flag is checked
             * whatever its value.
             */
            public final void invoke(boolean loaded) {
                loadAdSettings();
                // Read after loadAdSettings, from the repository rather than from the LiveData
                // just set.
                if (getQrCodeFileRepository().getAdSettings().getAppOpenAd()) {
                    initAppOpenAds();
                }
            }

            @Override
            public Unit invoke(Boolean value) {
                // The value is unboxed. A null argument throws here, before any setting is loaded.
                invoke((boolean) value);
                return Unit.INSTANCE;
            }
        }
        this.qrCodeFileRepository.getRemoteValues(activity, new RemoteValuesCallback());
    }

    /**
     * A null custom URI throws here. The id is a long, while the other record methods take an int.
     */
    public final void updateCustomUri(long id, String customUri) {
        Intrinsics.checkNotNullParameter(customUri, "customUri");
        this.qrCodeFileRepository.updateCustomUri(id, customUri);
    }

    public final void addBookmark(int id, int bookmarkStatus) {
        this.qrCodeFileRepository.addBookmarkRecord(id, bookmarkStatus);
    }

    /**
     * Returns the same object as getSubscribed, so a value set through either is seen by observers
     * of both.
     */
    public final MutableLiveData<Boolean> getSubscribedStatus() {
        return this.subscribed;
    }

    public final void deleteAllHistory() {
        this.qrCodeFileRepository.deleteAllHistory();
    }

    /**
     * The id and the file type are both passed through unchanged.
     */
    public final void deleteRecord(int id, int fileType) {
        this.qrCodeFileRepository.deleteRecord(id, fileType);
    }

    /**
     * Asks the repository with flag 1, stores the result in fileList and returns it.
     */
    public final LiveData<List<QrCodeFile>> getBookmarkFiles(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.fileList = this.qrCodeFileRepository.getAllBookmarkFiles(context, 1);
        return this.fileList;
    }

    /**
     * Same pattern as the bookmark query, but with flag 0.
     */
    public final LiveData<List<QrCodeFile>> getCreatedFiles(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.fileList = this.qrCodeFileRepository.getAllCreatedFiles(context, 0);
        return this.fileList;
    }

    /**
     * Same pattern, with flag 1, the same value the bookmark query passes.
     */
    public final LiveData<List<QrCodeFile>> getScannedFiles(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.fileList = this.qrCodeFileRepository.getAllScannedFiles(context, 1);
        return this.fileList;
    }

    /**
     * Holds null until loadAdSettings copies the repository's created-done interstitial setting.
     */
    public final MutableLiveData<RemoteAdValuesMetaData> getQrCreatedDoneInterstitial() {
        return this.qrCreatedDoneInterstitial;
    }

    public final MutableLiveData<RemoteAdValuesMetaData> getEditQrBanner() {
        return this.editQrBanner;
    }

    public final MutableLiveData<RemoteAdValuesMetaData> getQrEditorSaveInterstitial() {
        return this.qrEditorSaveInterstitial;
    }

    /**
     * Holds the repository's subscription switch once loadAdSettings runs, and null before that.
     */
    public final MutableLiveData<Boolean> getEnableSubscription() {
        return this.enableSubscription;
    }

    public final MutableLiveData<RemoteAdValuesMetaData> getExitDialogNative() {
        return this.exitDialogNative;
    }

    public final MutableLiveData<RemoteAdValuesMetaData> getGeneratedQrBanner() {
        return this.generatedQrBanner;
    }

    /**
     * Nothing in this class writes a message; the returned object is the only way one is posted.
     */
    public final MutableLiveData<String> getMessage() {
        return this.message;
    }

    public final MutableLiveData<RemoteAdValuesMetaData> getMainFragmentBanner() {
        return this.mainFragmentBanner;
    }

    /**
     * Exposed so the remote-values callback, and any other caller, can read the ad settings
     * directly.
     */
    public final QrCodeFileRepository getQrCodeFileRepository() {
        return this.qrCodeFileRepository;
    }

    public final MutableLiveData<RemoteAdValuesMetaData> getResultBackPressInterstitial() {
        return this.resultBackPressInterstitial;
    }

    public final MutableLiveData<RemoteAdValuesMetaData> getResultScreenBanner() {
        return this.resultScreenBanner;
    }

    public final MutableLiveData<RemoteAdValuesMetaData> getMainScanScreenBanner() {
        return this.mainScanScreenBanner;
    }

    /**
     * Like every placement getter, this returns the live object, so a setValue by a caller
     * replaces the value loadAdSettings stored.
     */
    public final MutableLiveData<RemoteAdValuesMetaData> getSplashCloseInterstitial() {
        return this.splashCloseInterstitial;
    }

    public final MutableLiveData<RemoteAdValuesMetaData> getSplashScreenNativeAd() {
        return this.splashScreenNativeAd;
    }

    /**
     * Filled from the repository's style preview banner setting by loadAdSettings.
     */
    public final MutableLiveData<RemoteAdValuesMetaData> getStylePreviewBanner() {
        return this.stylePreviewBanner;
    }
}
