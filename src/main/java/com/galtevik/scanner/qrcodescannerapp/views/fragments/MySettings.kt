/*
 * Shows a settings screen whose rows come from a preference resource; onPreferenceTreeClick routes
 * each row key to a helper. The helpers open the language picker, start outside activities through
 * intents, or show a dialog that confirms clearing the history. The language row's summary is read
 * from the default shared preferences when the fragment is created, and again each time the
 * language activity returns through launcher. The shared QrCodeViewModel is resolved lazily, so it
 * is looked up only when a deletion is confirmed. Each intent helper swallows its exceptions, so a
 * launch that fails leaves the screen unchanged.
 */
package com.galtevik.scanner.qrcodescannerapp.views.fragments

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.galtevik.scanner.qrcodescannerapp.R
import logging.AppLogger
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.HomeActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.LanguageSelectionActivity
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

/**
 * Settings screen built from preference XML; clicks are routed by preference key in onPreferenceTreeClick.
 */
class MySettings : PreferenceFragmentCompat() {

    /**
     * Assigned in onCreate. showLanguageName fetches its own default preferences instead of
     * reading this field.
     */
    var preferences: SharedPreferences? = null

    /**
     * The view model is resolved on its first read, which happens only in the confirm button's
     * listener. NONE means that first read takes no lock.
     */
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<QrCodeViewModel>() }

    // Back from the language screen, the summary shows the language chosen there.
    val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { showLanguageName() }

    /**
     * Builds a plain-text send intent with a subject and the store listing address. The chooser
     * makes the system list the matching apps each time instead of reusing a default.
     */
    private fun shareApp() {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "QR Scanner")
            sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=com.qrscanner.qrcodescanner.barcodereader.barcodescanner"
            )
            startActivity(Intent.createChooser(sharingIntent, "Share using"))
        } catch (_: Exception) {
        }
    }

    /**
     * Tries a browsable view intent first. If that throws, for example because no activity can
     * handle it, the same address is sent as a web search query. If the search also fails, nothing
     * happens.
     */
    private fun openPrivacyPolicy() {
        try {
            val i = Intent()
            i.action = Intent.ACTION_VIEW
            i.addCategory(Intent.CATEGORY_BROWSABLE)
            i.data =
                Uri.parse("https://publisher.example/2021/08/qr-code-scanner-privacy-policy.html")
            startActivity(i)
        } catch (_: Exception) {
            try {
                val i = Intent(Intent.ACTION_WEB_SEARCH)
                i.putExtra(
                    SearchManager.QUERY,
                    "https://publisher.example/2021/08/qr-code-scanner-privacy-policy.html"
                )
                startActivity(i)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * super.onCreate runs onCreatePreferences, so the preference screen already exists when
     * showLanguageName looks up the language row.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        showLanguageName()
        preferences = PreferenceManager.getDefaultSharedPreferences(context)!!
        preferences?.registerOnSharedPreferenceChangeListener(null)
    }

    private fun showLanguageName() {
        val languageSelectionPref: Preference? =
            preferenceScreen?.findPreference("key_languages_options")
        // The value is read fresh on every call, so a name saved since the last call appears in
        // the summary. A missing key yields the non-null default, so the !! does not throw for an
        // absent entry.
        val languageValue = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("selectedLanguageName", "")!!
        // Show the chosen language name, English when none was saved
        languageSelectionPref?.summary =
            when {
                languageValue.isEmpty() -> "English"
                else -> languageValue
            }
    }

    /**
     * Starts the view intent through the given context rather than the fragment. Any failure is
     * ignored.
     */
    private fun openSubscriptions(context: Context) {
        try {
            val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=")
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (_: Exception) {
        }
    }

    /**
     * Opens the store listing in a browsable view. Unlike openPrivacyPolicy, a failure here has no
     * fallback.
     */
    private fun openRateUs() {
        try {
            val i = Intent()
            i.action = Intent.ACTION_VIEW
            i.addCategory(Intent.CATEGORY_BROWSABLE)
            i.data =
                Uri.parse("https://play.google.com/store/apps/details?id=com.qrscanner.qrcodescanner.barcodereader.barcodescanner")
            startActivity(i)
        } catch (_: Exception) {
        }
    }

    /**
     * Returning true marks the click as handled. Unknown keys, and any exception thrown while
     * handling a known key, return false so the default preference handling goes ahead.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        try {
            when (preference.key) {
                "key_languages_options" -> {
                    // The extra is the String "true", not a Boolean, so the receiving activity
                    // must read it as a String.
                    val isFromHomeSettings = "true"
                    val intent = Intent(context, LanguageSelectionActivity::class.java)
                    intent.putExtra("isFromHome", isFromHomeSettings)
                    // Launching through launcher rather than startActivity is what makes the
                    // summary refresh when the language screen closes.
                    launcher.launch(intent)
                    return true
                }

                "key_restore_purchases" -> {
                    AppLogger.logDebug("RestroreClicked")
                    // If the host activity is not a HomeActivity, the cast throws. The outer catch
                    // then returns false and nothing opens.
                    openSubscriptions(activity as HomeActivity)
                    return true
                }

                "key_privacy_policy" -> {
                    openPrivacyPolicy()
                    return true
                }

                "key_rate_us" -> {
                    openRateUs()
                    return true
                }

                "key_share" -> {
                    shareApp()
                    return true
                }

                "key_delete_history" -> {
                    try {
                        showDeleteDialog()
                    } catch (e: Exception) {
                        AppLogger.logDebug("dialogexception" + e.message)
                    }
                    return true
                }
            }
            return false
        } catch (_: Exception) {
            return false
        }
    }

    /**
     * Rebuilt on every showDeleteDialog call. The button listeners read dialog only after create
     * has assigned it, so the lateinit field is set by the time they run.
     */
    lateinit var mBuilder: AlertDialog.Builder
    lateinit var dialog: AlertDialog

    lateinit var btnConfirm: TextView
    lateinit var btnCancel: TextView

    fun showDeleteDialog() {
        try {
            mBuilder = AlertDialog.Builder(requireActivity())
            //inflate view
            val dialogView = layoutInflater.inflate(R.layout.item_custom_dialog, null)

            btnConfirm = dialogView.findViewById(R.id.btn_confirm)
            btnCancel = dialogView.findViewById(R.id.btn_cancel)
            dialogView.findViewById<TextView>(R.id.tv_nav_title).text =
                getString(R.string.delete_history_msg)

            // Cancel only closes the dialog; confirm empties the history first.
            btnCancel.setOnClickListener { dialog.dismiss() }

            btnConfirm.setOnClickListener {
                viewModelLazy.value.deleteAllHistory()
                dialog.dismiss()
            }
            mBuilder.setView(dialogView)
            // Must come before show; otherwise a button click would reach an uninitialised dialog
            // field.
            dialog = mBuilder.create()

            dialog.setOnCancelListener { AppLogger.logDebug("deleteDialogCancelled") }

            // Returns true for back on both key down and key up, which keeps the dialog's own back
            // handling from running. Back therefore closes the dialog through dismiss on key up,
            // and the cancel listener above does not fire for it.
            dialog.setOnKeyListener { d, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) d.dismiss()
                keyCode == KeyEvent.KEYCODE_BACK
            }
            // Replaces the window background with a transparent drawable inset by 25 pixels on
            // every side, so only the inflated layout's own background shows.
            val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 25)
            dialog.window!!.setBackgroundDrawable(inset)
            dialog.show()
        } catch (e: Exception) {

        }
    }

    /**
     * Loads the preference XML and installs it as this fragment's screen.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
    }

}
