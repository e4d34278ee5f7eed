package com.galtevik.scanner.qrcodescannerapp.views.fragments

import F2.G_2
import J5.LanguageResultCallback
import Y5.DialogCancelListener
import Y5.DialogKeyListener
import M7.AppLogger
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import com.galtevik.scanner.qrcodescannerapp.R
import com.galtevik.scanner.qrcodescannerapp.views.activities.HomeActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.LanguageSelectionActivity
import d6.FragmentProvider
import d6.ListenerFactory
import e3.n_2
import e6.DialogButtonListener
import f.a_2
import h.d_2
import h.g_2
import j3.A0_2
import k0.o_2
import s0.p_2
import s0.t_2

/**
 * Settings screen built from preference XML; clicks are routed by preference key in f0.
 */
class MySettings : p_2() {

    var preferences: SharedPreferences? = null

    val lazyDependency = n_2.a(q6.d_2.NONE, ListenerFactory(this, FragmentProvider(2, this), 2))

    val launcher: o_2<Intent> = U(LanguageResultCallback(10, this), a_2(1)) as o_2<Intent>

    init {
        n_2.a(q6.d_2.NONE, ListenerFactory(this, FragmentProvider(3, this), 3))
    }

    private fun shareApp() {
        try {
            val sharingIntent = Intent("android.intent.action.SEND")
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra("android.intent.extra.SUBJECT", "QR Scanner")
            sharingIntent.putExtra(
                "android.intent.extra.TEXT",
                "https://play.google.com/store/apps/details?id=com.qrscanner.qrcodescanner.barcodereader.barcodescanner"
            )
            d0(Intent.createChooser(sharingIntent, "Share using"))
        } catch (_: Exception) {
        }
    }

    /**
     * If the view intent throws, the link is sent as a web-search query instead; a failure there
     * is swallowed too.
     */
    private fun openPrivacyPolicy() {
        try {
            val i = Intent()
            i.action = "android.intent.action.VIEW"
            i.addCategory("android.intent.category.BROWSABLE")
            i.data =
                Uri.parse("https://publisher.example/2021/08/qr-code-scanner-terms-conditions.html")
            d0(i)
        } catch (_: Exception) {
            try {
                val i = Intent("android.intent.action.WEB_SEARCH")
                i.putExtra(
                    "query",
                    "https://publisher.example/2021/08/qr-code-scanner-privacy-policy.html"
                )
                d0(i)
            } catch (_: Exception) {
            }
        }
    }

    override fun F(bundle: Bundle?) {
        super.F(bundle)
        val prefs = o0
        val languageSelectionPref: Preference? =
            (prefs?.g as PreferenceScreen?)?.y("key_languages_options")
        // Defaults to an empty string, so a name never saved shows as English below.
        val languageValue = PreferenceManager.getDefaultSharedPreferences(p())
            .getString("selectedLanguageName", "")!!
        // Show the chosen language name, English when none was saved
        languageSelectionPref?.u(
            when {
                languageValue.isEmpty() -> "English"
                else -> languageValue
            }
        )
        val context = p()
        // Needs an attached context; a null context throws here.
        preferences = context?.getSharedPreferences(A0_2.a(context), 0)!!
        preferences?.registerOnSharedPreferenceChangeListener(null)
    }

    private fun openSubscriptions(context: Context) {
        try {
            val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=")
            context.startActivity(Intent("android.intent.action.VIEW", uri))
        } catch (_: Exception) {
        }
    }

    private fun openRateUs() {
        try {
            val i = Intent()
            i.action = "android.intent.action.VIEW"
            i.addCategory("android.intent.category.BROWSABLE")
            i.data =
                Uri.parse("https://play.google.com/store/apps/details?id=com.qrscanner.qrcodescanner.barcodereader.barcodescanner")
            d0(i)
        } catch (_: Exception) {
        }
    }

    /**
     * Returns true only for the keys handled below; unknown keys and any exception return false.
     */
    override fun f0(preference: Preference): Boolean {
        try {
            when (preference.B) {
                "key_languages_options" -> {
                    // The flag travels as the string "true", not a boolean, so the receiver has to
                    // read it as a string.
                    val isFromHomeSettings = "true"
                    val intent = Intent(p(), LanguageSelectionActivity::class.java)
                    intent.putExtra("isFromHome", isFromHomeSettings)
                    launcher.a(intent)
                    return true
                }

                "key_restore_purchases" -> {
                    AppLogger.log("RestroreClicked")
                    val activity = n()
                    // The host must be a HomeActivity; any other host throws, and the outer catch
                    // returns false.
                    val homeActivity = activity as HomeActivity
                    openSubscriptions(homeActivity)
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
                    // A dialog failure is only logged, so the click still counts as handled.
                    try {
                        showDeleteDialog()
                    } catch (e: Exception) {
                        AppLogger.log("dialogexception" + e.message)
                    }
                    return true
                }
            }
            return false
        } catch (_: Exception) {
            return false
        }
    }

    lateinit var mBuilder: G_2
    lateinit var dialog: g_2

    lateinit var btnConfirm: TextView
    lateinit var btnCancel: TextView

    fun showDeleteDialog() {
        try {
            mBuilder = G_2(V())
            //inflate view
            val dialogView = (b0 ?: T()).inflate(R.layout.item_custom_dialog, null)

            btnConfirm = dialogView.findViewById(R.id.tv_nav_title)
            btnCancel = dialogView.findViewById(R.id.btn_cancel)
            dialogView.findViewById<TextView>(R.id.tv_nav_title).text =
                t(R.string.delete_history_msg)

            // The second argument is what tells the cancel listener (0) apart from the confirm
            // listener (1).
            btnCancel.setOnClickListener(DialogButtonListener(this, 0))

            btnConfirm.setOnClickListener(DialogButtonListener(this, 1))
            (mBuilder.s as d_2).p = dialogView
            dialog = mBuilder.c()

            dialog.setOnCancelListener(DialogCancelListener(1, this))

            dialog.setOnKeyListener(DialogKeyListener(2, this))
            // A transparent background inset by 25 px on every side keeps the dialog 25 px clear
            // of each window edge.
            val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 25)
            dialog.window!!.setBackgroundDrawable(inset)
            dialog.show()
        } catch (e: Exception) {

        }
    }

    /**
     * Loads the preference XML and installs it as this fragment's screen; calling it before o0
     * exists throws.
     */
    override fun e0() {
        val manager: A0_2 =
            o0 ?: throw RuntimeException("This should be called after super.onCreate.")
        val context1: Context = W()
        val g1 = this.o0.g as PreferenceScreen?
        manager.c = true
        // Inflate the preference XML and install it as this fragment's screen
        val inflater = t_2(context1, manager)
        val xml = context1.resources.getXml(R.xml.preferences)
        val group = try {
            inflater.c(xml, g1)
        } finally {
            // The XML parser is closed even when inflation throws.
            xml.close()
        }
        val preferenceScreen = group as PreferenceScreen
        preferenceScreen.j(manager)
        val editor = manager.f as SharedPreferences.Editor?
        editor?.apply()
        manager.c = false
        val preferenceScreen2 = o0.g as PreferenceScreen?
        if (preferenceScreen !== preferenceScreen2) {
            preferenceScreen2?.m()
            o0.g = preferenceScreen
            q0 = true
            if (r0) {
                val h: Handler = t0
                // Message 1 is queued only when none is pending, so repeated calls collapse into a
                // single post.
                if (!h.hasMessages(1)) {
                    h.obtainMessage(1).sendToTarget()
                }
            }
        }
    }

}
