package com.galtevik.scanner.qrcodescannerapp.views.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.galtevik.scanner.qrcodescannerapp.await
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.HomeActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.HomeFragment
import com.galtevik.scanner.qrcodescannerapp.views.activities.LanguageSelectionActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** MySettings as the home screen's settings tab shows it. */
@RunWith(RobolectricTestRunner::class)
class MySettingsTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openSettings(): Pair<HomeActivity, MySettings> {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        home.requireView().findViewById<View>(R.id.navSettings).performClick()
        idle()
        return activity to home.childFragmentManager.fragments.filterIsInstance<MySettings>().first()
    }

    private fun MySettings.click(key: String) = findPreference<Preference>(key)!!.performClick()

    @Test
    fun settingsEntriesOpenTheirScreens() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("selectedLanguageName", "Deutsch").commit()
        val (activity, settings) = openSettings()
        assertEquals("Deutsch", settings.findPreference<Preference>("key_languages_options")!!.summary)
        val started = { shadowOf(activity).nextStartedActivity }

        settings.click("key_languages_options")
        val language = started()
        assertEquals(LanguageSelectionActivity::class.java.name, language.component!!.className)
        assertEquals("true", language.getStringExtra("isFromHome"))

        settings.click("key_restore_purchases")
        assertEquals("https://play.google.com/store/account/subscriptions?sku=", started().dataString)
        settings.click("key_privacy_policy")
        assertEquals("https://publisher.example/2021/08/qr-code-scanner-privacy-policy.html", started().dataString)
        settings.click("key_rate_us")
        assertTrue(started().dataString!!.startsWith("https://play.google.com/store/apps/details?id="))
        settings.click("key_share")
        val share = started()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun deleteHistoryAsksFirstAndEmptiesHistoryOnConfirm() {
        val (activity, settings) = openSettings()
        val vm: QrCodeViewModel = activity.getViewModel()
        vm.insertFile(activity, QrCodeFile(3, "file:///a.png", "", "{}", "a", "Text", 1, 1000L))
        vm.getScannedFiles(activity).await { it.size == 1 }

        settings.click("key_delete_history")
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(!dialog.isShowing)
        assertEquals(1, vm.getScannedFiles(activity).await { true }.size)

        settings.click("key_delete_history")
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        vm.getScannedFiles(activity).await { it.isEmpty() }
        assertTrue(!dialog.isShowing)
    }
}
