/*
 * Robolectric tests of the settings tab reached through HomeActivity. Each test opens the home
 * screen, taps the settings navigation item and takes the MySettings fragment from the home
 * fragment's children. Preference clicks are checked through the activities they start, the
 * delete-history dialog and the files QrCodeViewModel stores. The scanner test feeds fake frames
 * through ScanFrames into ScanFragment, so the sound, vibration, history and auto-search switches
 * are seen acting on real scans. The main looper is idled after each navigation, because fragment
 * transactions and posted work run there.
 */
package com.galtevik.scanner.qrcodescannerapp.views.fragments

import android.Manifest
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.os.Vibrator
import android.view.SurfaceView
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.galtevik.scanner.qrcodescannerapp.await
import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.CameraSource
import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.CameraSourcePreview
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile
import com.galtevik.scanner.qrcodescannerapp.scanner.fragment.ScanFragment
import com.galtevik.scanner.qrcodescannerapp.scanner.fragment.ScanFrames
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.HomeActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.HomeFragment
import com.galtevik.scanner.qrcodescannerapp.views.activities.LanguageSelectionActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.WebResultActivity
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
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** MySettings as the home screen's settings tab shows it. */
@RunWith(RobolectricTestRunner::class)
class MySettingsTest {

    /**
     * Runs every task already queued on the paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openSettings(): Pair<HomeActivity, MySettings> {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        // The first HomeFragment in the activity's fragment manager; the settings fragment is
        // later found among its children.
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        home.requireView().findViewById<View>(R.id.navSettings).performClick()
        idle()
        return activity to home.childFragmentManager.fragments.filterIsInstance<MySettings>().first()
    }

    /**
     * The !! fails the test if no preference has that key.
     */
    private fun MySettings.click(key: String) = findPreference<Preference>(key)!!.performClick()

    @Test
    fun settingsEntriesOpenTheirScreens() {
        // The stored language name should surface as the language entry's summary.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("selectedLanguageName", "Deutsch").commit()
        val (activity, settings) = openSettings()
        assertEquals("Deutsch", settings.findPreference<Preference>("key_languages_options")!!.summary)
        // Each call pops the next started activity, so every click below is checked against the
        // intent it produced.
        val started = { shadowOf(activity).nextStartedActivity }

        settings.click("key_languages_options")
        val language = started()
        assertEquals(LanguageSelectionActivity::class.java.name, language.component!!.className)
        // The flag is passed as the string "true", not a boolean extra.
        assertEquals("true", language.getStringExtra("isFromHome"))

        settings.click("key_restore_purchases")
        // Restore purchases opens the store's subscriptions page with an empty sku parameter.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=", started().dataString)
        settings.click("key_privacy_policy")
        assertEquals("https://publisher.example/2021/08/qr-code-scanner-privacy-policy.html", started().dataString)
        settings.click("key_rate_us")
        // Only the prefix is checked, so the package id after it is not pinned.
        assertTrue(started().dataString!!.startsWith("https://play.google.com/store/apps/details?id="))
        settings.click("key_share")
        val share = started()
        // Share wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun deleteHistoryAsksFirstAndEmptiesHistoryOnConfirm() {
        val (activity, settings) = openSettings()
        val vm: QrCodeViewModel = activity.getViewModel()
        vm.insertFile(activity, QrCodeFile(3, "file:///a.png", "", "{}", "a", "Text", 1, 1000L))
        // The predicate given to await states what the list must hold before the test goes on:
        // here one stored file.
        vm.getScannedFiles(activity).await { it.size == 1 }

        settings.click("key_delete_history")
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Cancel must close the dialog and leave the stored file in place.
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(!dialog.isShowing)
        assertEquals(1, vm.getScannedFiles(activity).await { true }.size)

        settings.click("key_delete_history")
        dialog = ShadowDialog.getLatestDialog()
        // Confirm must empty the history and close the dialog.
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        vm.getScannedFiles(activity).await { it.isEmpty() }
        assertTrue(!dialog.isShowing)
    }

    /** Scans the text through HomeActivity's Scan tab and returns the result screen it starts. */
    private fun HomeFragment.scan(text: String): Intent {
        // The floating button switches the home screen to the scan tab, which hosts ScanFragment.
        requireView().findViewById<View>(R.id.extended_fab).performClick()
        val scanner = childFragmentManager.fragments.filterIsInstance<ScanFragment>().first()
        val surface = scanner.requireView().findViewById<CameraSourcePreview>(R.id.camera_source_preview).getChildAt(0) as SurfaceView
        // The fake surface holder never reports creation on its own, so each callback is fired by
        // hand. toList iterates a copy, so callbacks that change the list do not disturb the loop.
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder) }
        // Advances the looper one second so the camera start-up work posted after surface creation
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // cameraSource is private, so it is read by reflection to reach the open camera.
        val camera = (ScanFragment::class.java.getDeclaredField("cameraSource").apply { isAccessible = true }
            .get(scanner) as CameraSource).camera!!
        // Frames encoding the text are fed until the scan has started some activity.
        ScanFrames.feed(camera, ScanFrames.frame(camera, text)) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun scannerSwitchesDecideWhatTheNextScanDoes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ScanFrames.addCameras()
        // the beep is a ringtone's media player: any sound may play, and each player made is kept
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val (activity, settings) = openSettings()
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        val switch = { key: Int -> settings.findPreference<SwitchPreferenceCompat>(activity.getString(key))!! }
        val keys = listOf(R.string.key_sound, R.string.key_vibration, R.string.key_save_history,
            R.string.key_auto_copy_clipboard, R.string.key_auto_web_search)
        // Defaults: sound, vibration and save-history on; auto-copy and auto web search off.
        assertEquals(listOf(true, true, true, false, false), keys.map { switch(it).isChecked })

        // Each click toggles one switch: sound, vibration and save-history go off, and auto web
        // search goes on.
        listOf(R.string.key_sound, R.string.key_vibration, R.string.key_save_history, R.string.key_auto_web_search)
            .forEach { settings.click(activity.getString(it)) }
        assertEquals(WebResultActivity::class.java.name, home.scan("https://example.com/one").component!!.className)
        // With sound off, no media player is created, so the list of created players stays empty.
        assertEquals(emptyList<MediaPlayer>(), players)
        // With vibration off, the vibrator shadow records no vibration time.
        assertEquals(0L, shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)

        // Back to the settings tab to switch save-history on again; auto web search stays on.
        home.requireView().findViewById<View>(R.id.navSettings).performClick()
        idle()
        settings.click(activity.getString(R.string.key_save_history))
        val web = home.scan("https://example.com/two")
        val vm: QrCodeViewModel = activity.getViewModel()
        // Only the second scan is stored, because history was off during the first.
        assertEquals(listOf("https://example.com/two"), vm.getScannedFiles(activity).await { it.isNotEmpty() }.map { it.generic_stringg })

        // Starting the returned intent as given runs WebResultActivity as after a fresh scan. With
        // auto web search on, it must start a search for the URL at once.
        val search = shadowOf(Robolectric.buildActivity(WebResultActivity::class.java, web).setup().get()).nextStartedActivity
        assertEquals(Intent.ACTION_WEB_SEARCH, search.action)
        assertEquals("https://example.com/two", search.getStringExtra(SearchManager.QUERY))
    }
}
