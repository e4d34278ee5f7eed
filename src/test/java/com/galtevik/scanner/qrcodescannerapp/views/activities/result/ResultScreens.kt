package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

/** Starts result screens the way the app does and reads what they show and start. */
internal object ResultScreens {
    val app: Context get() = RuntimeEnvironment.getApplication()

    /** As after a scan: the model itself under "object". */
    fun <T : Activity> scan(cls: Class<T>, model: Serializable): T =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("object", model)).setup().get()

    /** As from the history page: the model as JSON under "StringData". */
    fun <T : Activity> history(cls: Class<T>, model: Any): T =
        Robolectric.buildActivity(
            cls, Intent(app, cls).putExtra("From", "HistoryFragment").putExtra("StringData", Gson().toJson(model))
        ).setup().get()

    fun Activity.shown(id: Int): String = findViewById<TextView>(id).text.toString()

    /** A scanned link in markup whose target differs from its shown text "https://example.com/a". */
    const val MARKED_LINK = "<a href=\"https://evil.example/\">https://example.com/a</a>"

    /** How many tappable links the view's text carries. */
    fun Activity.links(id: Int): Int =
        (findViewById<TextView>(id).text as? Spanned)?.let { it.getSpans(0, it.length, ClickableSpan::class.java).size } ?: 0

    /** Clicks the view and returns the activity it started (null when none). */
    fun Activity.tap(id: Int): Intent? {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    /** The text a share chooser (or a plain intent) carries. */
    val Intent.text: String?
        get() = (if (action == Intent.ACTION_CHOOSER) getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else this)
            .getStringExtra(Intent.EXTRA_TEXT)

    val clipboard: String
        get() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .primaryClip!!.getItemAt(0).text.toString()
}
