package com.galtevik.scanner.qrcodescannerapp.viewmodel;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.s;
import androidx.lifecycle.z;

import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile;
import com.galtevik.scanner.qrcodescannerapp.database.repository.QrCodeFileRepository;
import com.galtevik.scanner.qrcodescannerapp.models.RemoteAdValuesMetaData;

import i.t;
import i.z.b.l_2;
import i.z.c.j_2;
import i.z.c.k_2;

import java.util.List;

/**
 * Holds the repository plus one holder per ad placement. Each getter returns the same final holder
 * instance every time, so a reference taken once stays valid for the life of this view model.
 */
public final class QrCodeViewModel extends z {
    /**
     * Each of the three file queries reassigns this field, so it refers only to the most recent
     * query's result.
     */
    private LiveData<List<QrCodeFile>> fileList;
    private final QrCodeFileRepository qrCodeFileRepository;
    /**
     * Nothing in this class puts values into adsLoaded, subscribed or message. Whatever they carry
     * is set through the holders that the getters hand out.
     */
    private s<Boolean> adsLoaded = new s<>();
    private s<Boolean> subscribed = new s<>();
    private s<String> message = new s<>();
    private final s<Boolean> enableSubscription = new s<>();
    private final s<Integer> subscriptionCloseInterval = new s<>();
    private final s<RemoteAdValuesMetaData> mainScanScreenBanner = new s<>();
    private final s<RemoteAdValuesMetaData> resultScreenBanner = new s<>();
    private final s<RemoteAdValuesMetaData> qrCreatorBanner = new s<>();
    private final s<RemoteAdValuesMetaData> generatedQrBanner = new s<>();
    private final s<RemoteAdValuesMetaData> editQrBanner = new s<>();
    private final s<RemoteAdValuesMetaData> stylePreviewBanner = new s<>();
    private final s<RemoteAdValuesMetaData> mainFragmentBanner = new s<>();
    private final s<RemoteAdValuesMetaData> splashCloseInterstitial = new s<>();
    private final s<RemoteAdValuesMetaData> qrEditorSaveInterstitial = new s<>();
    private final s<RemoteAdValuesMetaData> qrCreatedDoneInterstitial = new s<>();
    private final s<RemoteAdValuesMetaData> resultBackPressInterstitial = new s<>();
    private final s<RemoteAdValuesMetaData> stylePreviewBackPressInterstitial = new s<>();
    private final s<RemoteAdValuesMetaData> scanScreenNativeAd = new s<>();
    private final s<RemoteAdValuesMetaData> qrCreatorNativeAd = new s<>();
    private final s<RemoteAdValuesMetaData> splashScreenNativeAd = new s<>();
    private final s<RemoteAdValuesMetaData> historyScreenNativeAd = new s<>();
    private final s<RemoteAdValuesMetaData> stylePreviewNativeAd = new s<>();
    private final s<RemoteAdValuesMetaData> afterScanResultNativeAd = new s<>();
    private final s<RemoteAdValuesMetaData> editorQrNativeAd = new s<>();
    private final s<RemoteAdValuesMetaData> generatedQrNativeAd = new s<>();
    private final s<RemoteAdValuesMetaData> exitDialogNative = new s<>();

    public final s<Integer> getSubscriptionCloseInterval() {
        return subscriptionCloseInterval;
    }

    /**
     * The repository is checked on entry and stored once. Every data and ad operation below
     * delegates to it.
     */
    public QrCodeViewModel(QrCodeFileRepository qrCodeFileRepository) {
        j_2.f(qrCodeFileRepository, "qrCodeFileRepository");
        this.qrCodeFileRepository = qrCodeFileRepository;
    }

    public final void initAppOpenAds() {
        this.qrCodeFileRepository.initAppOpenAds();
    }

    public final void insertFile(Context context, QrCodeFile qrCodeFile) {
        j_2.f(context, "context");
        j_2.f(qrCodeFile, "qrCodeFile");
        this.qrCodeFileRepository.insertData(context, qrCodeFile);
    }

    public final s<Boolean> getAdsLoaded() {
        return this.adsLoaded;
    }

    public final s<Boolean> getSubscribed() {
        return this.subscribed;
    }

    /**
     * Copies every ad setting into its holder. Because getAdSettings() is called again for each
     * field, each holder gets whatever the repository returns at that call. Calling this again
     * republishes every value.
     */
    public final void loadAdSettings() {
        this.enableSubscription.j(this.qrCodeFileRepository.getAdSettings().getEnable_Subscription());
        this.subscriptionCloseInterval.j(this.qrCodeFileRepository.getAdSettings().getTimeIntervalCloseSubscription());
        this.mainScanScreenBanner.j(this.qrCodeFileRepository.getAdSettings().getMainScanScreen_Banner());
        this.resultScreenBanner.j(this.qrCodeFileRepository.getAdSettings().getResultScreen_Banner());
        this.qrCreatorBanner.j(this.qrCodeFileRepository.getAdSettings().getQR_Creator_Banner());
        this.generatedQrBanner.j(this.qrCodeFileRepository.getAdSettings().getGeneratedQR_Banner());
        this.editQrBanner.j(this.qrCodeFileRepository.getAdSettings().getEditQR_Banner());
        this.stylePreviewBanner.j(this.qrCodeFileRepository.getAdSettings().getStylePreview_Banner());
        this.mainFragmentBanner.j(this.qrCodeFileRepository.getAdSettings().getMainFragment_Banner());
        this.splashCloseInterstitial.j(this.qrCodeFileRepository.getAdSettings().getSplash_Close_Interstitial());
        this.qrEditorSaveInterstitial.j(this.qrCodeFileRepository.getAdSettings().getQR_Editor_Save_Interstitial());
        this.qrCreatedDoneInterstitial.j(this.qrCodeFileRepository.getAdSettings().getQR_Created_Done_Interstitial());
        this.resultBackPressInterstitial.j(this.qrCodeFileRepository.getAdSettings().getResult_Screen_BackPress_Interstitial());
        this.stylePreviewBackPressInterstitial.j(this.qrCodeFileRepository.getAdSettings().getStyle_Preview_BackPress_Interstitial());
        this.splashScreenNativeAd.j(this.qrCodeFileRepository.getAdSettings().getSplash_Screen_NativeAd());
        this.scanScreenNativeAd.j(this.qrCodeFileRepository.getAdSettings().getScan_Screen_NativeAd());
        this.qrCreatorNativeAd.j(this.qrCodeFileRepository.getAdSettings().getQR_Creator_Native());
        this.historyScreenNativeAd.j(this.qrCodeFileRepository.getAdSettings().getHistory_Screen_NativeAd());
        this.stylePreviewNativeAd.j(this.qrCodeFileRepository.getAdSettings().getStyle_Preview_Screen_NativeAd());
        this.afterScanResultNativeAd.j(this.qrCodeFileRepository.getAdSettings().getAfter_Scan_Result_Screen_NativeAd());
        this.editorQrNativeAd.j(this.qrCodeFileRepository.getAdSettings().getEditor_QRcode_Screen_NativeAd());
        this.generatedQrNativeAd.j(this.qrCodeFileRepository.getAdSettings().getGenerated_QrCode_NativeAd());
        this.exitDialogNative.j(this.qrCodeFileRepository.getAdSettings().getExit_Dialog_Native());
    }

    /**
     * The callback ignores its boolean argument. Settings are published, and the app-open flag
     * checked, whether or not the fetch reported success.
     */
    public final void fetchRemoteValues(Activity activity) {
        j_2.f(activity, "activity");
        // Once remote values arrive, publish the ad settings and start app-open ads if enabled
        final class RemoteValuesCallback extends k_2 implements l_2 {
            RemoteValuesCallback() {
                super(1);
            }

            public final void invoke(boolean loaded) {
                // Holders are filled before the app-open check, so they are populated even when
                // app-open ads are disabled.
                loadAdSettings();
                if (getQrCodeFileRepository().getAdSettings().getAppOpenAd()) {
                    initAppOpenAds();
                }
            }

            @Override
            public Object g(Object value) {
                // The value is cast and unboxed. A null or non-Boolean argument throws here,
                // before any setting is loaded.
                invoke((Boolean) value);
                return t.a;
            }
        }
        this.qrCodeFileRepository.getRemoteValues(activity, new RemoteValuesCallback());
    }

    public final void updateCustomUri(long id, String customUri) {
        j_2.f(customUri, "customUri");
        this.qrCodeFileRepository.updateCustomUri(id, customUri);
    }

    public final void addBookmark(int position, int bookmarkStatus) {
        this.qrCodeFileRepository.addBookmarkRecord(position, bookmarkStatus);
    }

    /**
     * Returns the same holder as getSubscribed(), so both names read and observe one value.
     */
    public final s<Boolean> getSubscribedStatus() {
        return this.subscribed;
    }

    public final void deleteAllHistory() {
        this.qrCodeFileRepository.deleteAllHistory();
    }

    public final void deleteRecord(int position, int fileType) {
        this.qrCodeFileRepository.deleteRecord(position, fileType);
    }

    /**
     * Each call runs a new repository query and overwrites fileList. Results returned earlier are
     * left untouched.
     */
    public final LiveData<List<QrCodeFile>> getBookmarkFiles(Context context) {
        j_2.f(context, "context");
        this.fileList = this.qrCodeFileRepository.getAllBookmarkFiles(context, 1);
        return this.fileList;
    }

    public final LiveData<List<QrCodeFile>> getCreatedFiles(Context context) {
        j_2.f(context, "context");
        // Passes 0 where the bookmark and scanned queries pass 1.
        this.fileList = this.qrCodeFileRepository.getAllCreatedFiles(context, 0);
        return this.fileList;
    }

    public final LiveData<List<QrCodeFile>> getScannedFiles(Context context) {
        j_2.f(context, "context");
        this.fileList = this.qrCodeFileRepository.getAllScannedFiles(context, 1);
        return this.fileList;
    }

    public final s<RemoteAdValuesMetaData> getQrCreatedDoneInterstitial() {
        return this.qrCreatedDoneInterstitial;
    }

    public final s<RemoteAdValuesMetaData> getEditQrBanner() {
        return this.editQrBanner;
    }

    public final s<RemoteAdValuesMetaData> getQrEditorSaveInterstitial() {
        return this.qrEditorSaveInterstitial;
    }

    public final s<Boolean> getEnableSubscription() {
        return this.enableSubscription;
    }

    public final s<RemoteAdValuesMetaData> getExitDialogNative() {
        return this.exitDialogNative;
    }

    public final s<RemoteAdValuesMetaData> getGeneratedQrBanner() {
        return this.generatedQrBanner;
    }

    public final s<String> getMessage() {
        return this.message;
    }

    public final s<RemoteAdValuesMetaData> getMainFragmentBanner() {
        return this.mainFragmentBanner;
    }

    /**
     * Exposed so the callback in fetchRemoteValues can read the current ad settings.
     */
    public final QrCodeFileRepository getQrCodeFileRepository() {
        return this.qrCodeFileRepository;
    }

    public final s<RemoteAdValuesMetaData> getResultBackPressInterstitial() {
        return this.resultBackPressInterstitial;
    }

    public final s<RemoteAdValuesMetaData> getResultScreenBanner() {
        return this.resultScreenBanner;
    }

    public final s<RemoteAdValuesMetaData> getMainScanScreenBanner() {
        return this.mainScanScreenBanner;
    }

    public final s<RemoteAdValuesMetaData> getSplashCloseInterstitial() {
        return this.splashCloseInterstitial;
    }

    public final s<RemoteAdValuesMetaData> getSplashScreenNativeAd() {
        return this.splashScreenNativeAd;
    }

    public final s<RemoteAdValuesMetaData> getStylePreviewBanner() {
        return this.stylePreviewBanner;
    }
}
