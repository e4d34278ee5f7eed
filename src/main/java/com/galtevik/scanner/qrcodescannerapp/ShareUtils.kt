/*
 * Turns screen data into system intents or services. Helpers that take text drop null and blank
 * parts and join the rest with newlines. Intent helpers go through start, which adds a new-task
 * flag for non-activity contexts and turns a missing handler into a toast. A null context or
 * activity makes each helper that takes one return at once, with saveText returning null.
 */
package com.galtevik.scanner.qrcodescannerapp

import android.app.Activity
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Environment
import android.speech.tts.TextToSpeech
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import timber.log.Timber
import java.io.File

/**
 * Share, copy, open, search, mail, SMS, speech, save and camera-zoom helpers the screens call.
 * Each job has one member; the other spellings the screens use point at it.
 */
object ShareUtils {

    /**
     * Holds the latest speech engine so the next speakText can shut it down before starting
     * another.
     */
    private var textToSpeech: TextToSpeech? = null

    /** Shares the non-empty parts, one per line, through the system chooser. */
    @JvmStatic
    fun shareText(context: Context?, vararg text: String?) {
        context ?: return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, join(text))
        start(context, Intent.createChooser(send, context.getString(R.string.share_with)))
    }

    @JvmStatic
    fun copyToClipboard(context: Context?, vararg text: String?) {
        context ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the same joined text that shareText would send, under the clip label "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", join(text)))
        Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    /** Opens a link (or an app's deep link) in whatever app handles it; a bare host gets http://. */
    @JvmStatic
    fun openLink(context: Context?, url: String?) {
        context ?: return
        val link = url?.trim().orEmpty()
        val uri = Uri.parse(if (Uri.parse(link).scheme == null) "http://$link" else link)
        start(context, Intent(Intent.ACTION_VIEW, uri))
    }

    @JvmStatic
    fun searchOnWeb(context: Context?, vararg query: String?) {
        context ?: return
        val search = Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, join(query))
        // This call bypasses start so that, when no app takes the web search intent, it can fall
        // back to a search page opened as a link, with the query URL-encoded.
        try {
            context.startActivity(newTaskIfNeeded(context, search))
        } catch (e: ActivityNotFoundException) {
            openLink(context, "https://www.google.com/search?q=" + Uri.encode(join(query)))
        }
    }

    @JvmStatic
    fun sendEmail(context: Context?, to: String?, subject: String?, body: String?) {
        context ?: return
        // SENDTO with a bare mailto: uri limits handlers to mail apps, and the recipient goes in
        // as a one-element array.
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(to.orEmpty()))
            .putExtra(Intent.EXTRA_SUBJECT, subject.orEmpty())
            .putExtra(Intent.EXTRA_TEXT, body.orEmpty())
        start(context, mail)
    }

    @JvmStatic
    fun sendSms(context: Context?, message: String?, number: String?) {
        context ?: return
        // A null number leaves the recipient empty.
        val sms = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number.orEmpty()))
            .putExtra("sms_body", message.orEmpty())
        start(context, sms)
    }

    @JvmStatic
    fun speakText(context: Context?, text: String?) {
        context ?: return
        textToSpeech?.shutdown()
        // The init listener runs after construction, so it reaches the engine through this
        // variable instead of the constructor's result.
        var engine: TextToSpeech? = null
        engine = TextToSpeech(context.applicationContext) { status ->
            if (status == TextToSpeech.SUCCESS) {
                // QUEUE_FLUSH drops anything this engine still had queued.
                engine?.speak(text.orEmpty(), TextToSpeech.QUEUE_FLUSH, null, "ShareUtils")
            }
        }
        textToSpeech = engine
    }

    /** Writes the text to a new .txt file in the app's documents folder and says where. */
    @JvmStatic
    fun saveText(context: Context?, text: String?): File? {
        context ?: return null
        // Falls back to internal storage when external storage is unavailable.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: context.filesDir
        return try {
            dir.mkdirs()
            // The millisecond timestamp puts each save in a new file.
            val file = File(dir, "QrText_" + System.currentTimeMillis() + ".txt")
            file.writeText(text.orEmpty())
            Toast.makeText(context, context.getString(R.string.text_saved_to, file.path), Toast.LENGTH_SHORT).show()
            file
        } catch (e: Exception) {
            Toast.makeText(context, R.string.text_not_saved, Toast.LENGTH_SHORT).show()
            null
        }
    }

    /** Zoom as a percentage (0-100) of the camera's maximum zoom. */
    @JvmStatic
    fun setZoom(progress: Int, camera: Camera?) {
        camera ?: return
        try {
            val parameters = camera.parameters
            if (!parameters.isZoomSupported) return
            // The math is integer: progress 50 with maxZoom 30 gives 15, and 150 is capped at 100,
            // giving 30.
            parameters.zoom = progress.coerceIn(0, 100) * parameters.maxZoom / 100
            camera.parameters = parameters
        } catch (e: RuntimeException) {
            // Camera parameter errors are logged, not thrown.
            Timber.e(e)
        }
    }

    @JvmStatic
    fun isValidEmail(email: String?): Boolean =
        !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** Run by the create screens on leaving: hides the soft keyboard of the focused field. */
    @JvmStatic
    fun onBack(activity: Activity?) {
        activity ?: return
        // With nothing focused there is no keyboard to hide.
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * For example, the parts "a", null, " " and "b" join as "a" and "b" on two lines.
     */
    private fun join(parts: Array<out String?>): String =
        parts.filterNot { it.isNullOrBlank() }.joinToString("\n")

    /** Starts the intent, or says that no app can handle it. */
    fun start(context: Context, intent: Intent) {
        try {
            context.startActivity(newTaskIfNeeded(context, intent))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.no_app_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK, while an
     * activity context keeps the launch in its own task.
     */
    private fun newTaskIfNeeded(context: Context, intent: Intent): Intent =
        if (context is Activity) intent else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
