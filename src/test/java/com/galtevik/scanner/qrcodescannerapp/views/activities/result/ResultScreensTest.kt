/*
 * Robolectric tests for the contact, web, social-link, SpotifyResultActivity, text, SMS, email,
 * card, calendar and product result screens, started through ResultScreens as after a scan or from
 * history. Each test reads what a screen shows, presses its controls and inspects the result. That
 * result may be the intent started, the clipboard, the latest toast or dialog, or the
 * text-to-speech shadow. The @Before hook pins the scan date, so date and time lines compare
 * against one fixed value. Multi-line summaries are expected with System.lineSeparator() after
 * every line, the last one included.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.app.Activity
import android.app.SearchManager
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.provider.ContactsContract.Intents.Insert
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.preference.PreferenceManager
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Calender
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo.Contact
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Email
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Sms
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Spotify
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.app
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.clipboard
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.history
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.scan
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.shown
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.tap
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.text
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ResultScreensTest {
    /**
     * Fixed epoch milliseconds used as the scan time and also as the calendar model's start and
     * end in the first test.
     */
    private val date = 1_700_000_000_000L
    /**
     * The expected summaries put this separator after every line, so they match the JVM the tests
     * run on.
     */
    private val nl = System.lineSeparator()

    @Before
    fun scannedAt() = BarcodeTypes.helper.setDateModified(date)

    /**
     * Fails with a NullPointerException rather than an assertion message when the press started
     * nothing.
     */
    private fun assertView(intent: Intent?, uri: String) {
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals(uri, intent.dataString)
    }

    /**
     * A search is checked as ACTION_WEB_SEARCH carrying the query in the SearchManager.QUERY
     * extra.
     */
    private fun assertSearch(intent: Intent?, query: String) {
        assertEquals(Intent.ACTION_WEB_SEARCH, intent!!.action)
        assertEquals(query, intent.getStringExtra(SearchManager.QUERY))
    }

    /**
     * Copy starts no activity, so the check reads the clipboard's first item after the tap.
     */
    private fun Activity.assertCopies(id: Int, copied: String) {
        tap(id)
        assertEquals(copied, clipboard)
    }

    @Test
    fun everyScreenShowsTheScanDateOffersRemoveAdsAndReturnsOkOnBack() {
        // Pairs of a freshly scanned screen and its back control id; the ids differ per layout.
        // The calendar model reuses the fixed date for both start and end.
        val screens = listOf(
            scan(ContactResultActivity::class.java, Contact("A", "1", "a@b.c")) to R.id.backButton,
            scan(WebResultActivity::class.java, PlainText("https://example.com")) to R.id.back,
            scan(InstagramResultActivity::class.java, PlainText("https://instagram.com/a")) to R.id.imgBack,
            scan(SpotifyResultActivity::class.java, Spotify("S", "B")) to R.id.back,
            scan(TextResultActivity::class.java, PlainText("t")) to R.id.btnBack,
            scan(SmsResultActivity::class.java, Sms("1", "m")) to R.id.btnBack,
            scan(FacebookResultActivity::class.java, PlainText("https://facebook.com/a")) to R.id.btnBack,
            scan(EmailResultActivity::class.java, Email("a@b.c", "s", "b", "")) to R.id.btnBack,
            scan(MyCardResultActivity::class.java, Contact("A", "1", "a@b.c")) to R.id.imgBack,
            scan(CalenderResultActivity::class.java, Calender("E", 0, date, date, "UTC", 0, "", "")) to R.id.imgBack,
            scan(ProductResultActivity::class.java, PlainText("123")) to R.id.imgBack,
        )
        for ((screen, back) in screens) {
            // The class name is passed as the message of every assertion, so a failure names the
            // screen that broke.
            val name = screen.javaClass.simpleName
            assertEquals(name, SimpleDateFormat("MM/dd/yyyy").format(Date(date)), screen.shown(R.id.txtDateCreated))
            // hh gives a 12-hour clock and a gives the AM/PM marker, both in the JVM's default
            // locale and time zone.
            assertEquals(name, SimpleDateFormat("hh:mm:ss a").format(Date(date)), screen.shown(R.id.txtTimeOfCreation))
            // The premium button must open a dialog. It is dismissed before back is pressed, and
            // the next screen's press produces a new latest dialog.
            screen.findViewById<View>(R.id.btnPremium).performClick()
            assertTrue(name, ShadowDialog.getLatestDialog().isShowing)
            ShadowDialog.getLatestDialog().dismiss()
            screen.findViewById<View>(back).performClick()
            assertTrue(name, screen.isFinishing)
            assertEquals(name, Activity.RESULT_OK, shadowOf(screen).resultCode)
        }
    }

    @Test
    fun contactShowsTheCardAndDialsMailsSharesAndAddsIt() {
        val contact = Contact("Ann Lee", "+15551234", "ann@example.com")
        // The history path is checked for name and phone. The scan path below covers the rest, so
        // both delivery paths are exercised on one contact.
        history(ContactResultActivity::class.java, contact).run {
            assertEquals("Ann Lee", shown(R.id.txtName))
            assertEquals("+15551234", shown(R.id.txtTelPhone))
        }
        scan(ContactResultActivity::class.java, contact).run {
            assertEquals("ann@example.com", shown(R.id.txtAddress))
            // Call starts ACTION_DIAL with the number in a tel: URI.
            assertEquals("tel:+15551234", tap(R.id.call)!!.also { assertEquals(Intent.ACTION_DIAL, it.action) }.dataString)
            tap(R.id.shareComplete)!!.let {
                // This send goes to a bare mailto: with the address in the EXTRA_EMAIL array. Its
                // body holds only the name and telephone lines.
                assertEquals("mailto:", it.dataString)
                assertEquals("ann@example.com", it.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
                assertEquals("Name : Ann Lee${nl}Telephone : +15551234$nl", it.text)
            }
            // Plain share adds the Email line to the same summary, each line ending in the
            // separator.
            assertEquals("Name : Ann Lee${nl}Telephone : +15551234${nl}Email : ann@example.com$nl", tap(R.id.share)!!.text)
            tap(R.id.addContact)!!.let {
                // Add-contact uses the contacts Insert action, with name, phone and email in their
                // own extras.
                assertEquals(Insert.ACTION, it.action)
                assertEquals("Ann Lee", it.getStringExtra(Insert.NAME))
                assertEquals("+15551234", it.getStringExtra(Insert.PHONE))
                assertEquals("ann@example.com", it.getStringExtra(Insert.EMAIL))
            }
        }
    }

    @Test
    fun webShowsTheLinkOpensSharesSearchesCopiesAndSearchesAtOnceWhenSetOnlyForAFreshScan() {
        val link = PlainText("https://example.com/page")
        scan(WebResultActivity::class.java, link).run {
            assertEquals("https://example.com/page", shown(R.id.txtWebURl))
            // A fresh scan starts nothing by itself while the auto web search switch is not set.
            assertEquals(null, shadowOf(this).nextStartedActivity)
            assertView(tap(R.id.actionOpen), "https://example.com/page")
            assertEquals("https://example.com/page", tap(R.id.actionShare)!!.text)
            assertSearch(tap(R.id.actionSearch), "https://example.com/page")
            // Copying is triggered by tapping the URL text view itself, not a separate button.
            assertCopies(R.id.txtWebURl, "https://example.com/page")
            assertEquals(app.getString(R.string.txt_copied), ShadowToast.getTextOfLatestToast())
        }
        // commit writes synchronously, so the switch is stored before the next screen starts and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.key_auto_web_search), true).commit()
        // With the switch on, a fresh scan starts a web search for the URL as soon as it is set
        // up.
        assertSearch(shadowOf(scan(WebResultActivity::class.java, link)).nextStartedActivity, "https://example.com/page")
        // Coming from history, nothing is started even though the switch is still on.
        history(WebResultActivity::class.java, link).run {
            assertEquals("https://example.com/page", shown(R.id.txtWebURl))
            assertEquals(null, shadowOf(this).nextStartedActivity)
        }
    }

    @Test
    fun instagramShowsTheLinkAndOpensItInTheAppSharesAndCopies() {
        val link = PlainText("https://instagram.com/someone")
        assertEquals("https://instagram.com/someone", history(InstagramResultActivity::class.java, link).shown(R.id.txtInstagramUrl))
        scan(InstagramResultActivity::class.java, link).run {
            tap(R.id.btnOpenInstagram).let {
                assertView(it, "https://instagram.com/someone")
                // Open-in-app sets EXTRA_REFERRER to an android-app URI naming the app's package.
                assertEquals("android-app://com.instagram.android", it!!.getParcelableExtra<Uri>(Intent.EXTRA_REFERRER).toString())
            }
            assertEquals("https://instagram.com/someone", tap(R.id.btnShare)!!.text)
            assertCopies(R.id.btnCopy, "https://instagram.com/someone")
        }
    }

    @Test
    fun spotifyShowsSongAndArtistActsOnTheSearchUriAndTakesAPlainLink() {
        // The artist is checked through the history path and the song name through the scan path.
        assertEquals("Band", history(SpotifyResultActivity::class.java, Spotify("Song", "Band")).shown(R.id.txtArtistName))
        scan(SpotifyResultActivity::class.java, Spotify("Song", "Band")).run {
            assertEquals("Song", shown(R.id.txtName))
            // Open, search, share and copy all act on one search URI, built from song and artist
            // joined by a comma (here Song,Band).
            assertView(tap(R.id.OpenLink), "spotify:search:Song,Band")
            assertSearch(tap(R.id.SearchLink), "spotify:search:Song,Band")
            assertEquals("spotify:search:Song,Band", tap(R.id.ShareLink)!!.text)
            assertCopies(R.id.CopyLink, "spotify:search:Song,Band")
            // Save reports through a toast. Only the QrText_ prefix in its text is checked; the
            // rest is not pinned here.
            tap(R.id.SaveLink)
            assertTrue(ShadowToast.getTextOfLatestToast().contains("QrText_"))
        }
        // the scanners also send a Spotify link as plain text
        val link = scan(SpotifyResultActivity::class.java, PlainText("https://open.spotify.com/track/1"))
        assertEquals("https://open.spotify.com/track/1", link.shown(R.id.txtName))
    }

    @Test
    fun textShowsTheTextFromScanAndHistoryAndCopiesSharesMailsSearchesSpeaks() {
        assertEquals("hello from history", history(TextResultActivity::class.java, PlainText("hello from history")).shown(R.id.textContainer))
        scan(TextResultActivity::class.java, PlainText("hello world")).run {
            assertEquals("hello world", shown(R.id.textContainer))
            assertCopies(R.id.btnCopy, "hello world")
            assertEquals("hello world", tap(R.id.btnShare)!!.text)
            tap(R.id.btnEmail)!!.let {
                assertEquals(Intent.ACTION_SENDTO, it.action)
                assertEquals("hello world", it.text)
            }
            assertSearch(tap(R.id.btnSearch), "hello world")
            tap(R.id.btnSpeak)
            // The speak press creates a TextToSpeech. Nothing is spoken until its init listener
            // reports SUCCESS, which the test fires by hand through the shadow.
            val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
            speech.onInitListener.onInit(TextToSpeech.SUCCESS)
            assertEquals("hello world", speech.lastSpokenText)
        }
    }

    @Test
    fun smsShowsNumberAndMessageAndSendsOrSharesIt() {
        assertEquals("Meet at 6", history(SmsResultActivity::class.java, Sms("+15559876", "Meet at 6")).shown(R.id.txtMessage))
        scan(SmsResultActivity::class.java, Sms("+15559876", "Meet at 6")).run {
            assertEquals("+15559876", shown(R.id.txtTelPhone))
            // On this screen btnCopy starts ACTION_SENDTO to an smsto: URI, with the message under
            // the sms_body extra.
            tap(R.id.btnCopy)!!.let {
                assertEquals(Intent.ACTION_SENDTO, it.action)
                assertEquals("smsto:+15559876", it.dataString)
                assertEquals("Meet at 6", it.getStringExtra("sms_body"))
            }
            assertEquals("Meet at 6", tap(R.id.btnShare)!!.text)
        }
    }

    @Test
    fun facebookShowsTheLinkAndOpensItInTheAppSharesAndCopies() {
        val link = PlainText("https://www.facebook.com/someone")
        assertEquals("https://www.facebook.com/someone", history(FacebookResultActivity::class.java, link).shown(R.id.txtFacebookUrl))
        scan(FacebookResultActivity::class.java, link).run {
            tap(R.id.btnOpenFacebook).let {
                assertView(it, "https://www.facebook.com/someone")
                assertEquals("android-app://com.facebook.katana", it!!.getParcelableExtra<Uri>(Intent.EXTRA_REFERRER).toString())
            }
            assertEquals("https://www.facebook.com/someone", tap(R.id.btnShare)!!.text)
            assertCopies(R.id.btnCopy, "https://www.facebook.com/someone")
        }
    }

    @Test
    fun emailShowsAddressSubjectBodyAndSendsAddsSharesCopies() {
        // Address, subject and body, with an empty fourth field.
        val email = Email("bob@example.com", "Hi", "See you", "")
        assertEquals("Hi", history(EmailResultActivity::class.java, email).shown(R.id.txtEmailSubject))
        scan(EmailResultActivity::class.java, email).run {
            assertEquals("bob@example.com", shown(R.id.txtEmailAddress))
            assertEquals("See you", shown(R.id.txtMessage))
            // The summary lists email, subject and message, each line ending in the separator;
            // send, share and copy all use it.
            val all = "Email : bob@example.com${nl}Subject : Hi${nl}Message : See you$nl"
            tap(R.id.btnSendEmail)!!.let {
                // Send carries the address in the EXTRA_EMAIL array and the subject separately,
                // with the whole summary as the text.
                assertEquals(Intent.ACTION_SENDTO, it.action)
                assertEquals("bob@example.com", it.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
                assertEquals("Hi", it.getStringExtra(Intent.EXTRA_SUBJECT))
                assertEquals(all, it.text)
            }
            // Add-contact is checked only for the email extra.
            assertEquals("bob@example.com", tap(R.id.btnAddContact)!!.getStringExtra(Insert.EMAIL))
            assertEquals(all, tap(R.id.btnShare)!!.text)
            assertCopies(R.id.btnCopy, all)
        }
    }

    @Test
    fun myCardShowsTheFieldsPresentAndSavesCallsSharesCopiesSearches() {
        // A card with name, phone, email, address, website, org and raw value, and an empty note.
        val card = Contact("Ann", "+1555", "ann@example.com", "1 Main St", "https://ann.example", 0L, "Acme", "", "raw")
        history(MyCardResultActivity::class.java, card).run {
            assertEquals("Acme", shown(R.id.txtOrg))
            // For this card one of the screen's toggled rows is GONE and another VISIBLE, because
            // the screen shows rows by which fields are filled.
            assertEquals(View.GONE, findViewById<View>(R.id.constraintLayout20).visibility)
            assertEquals(View.VISIBLE, findViewById<View>(R.id.constraintLayout17).visibility)
        }
        scan(MyCardResultActivity::class.java, card).run {
            assertEquals("1 Main St", shown(R.id.txtAddress))
            tap(R.id.btnSaveContact)!!.let {
                assertEquals(Insert.ACTION, it.action)
                assertEquals("Ann", it.getStringExtra(Insert.NAME))
                assertEquals("Acme", it.getStringExtra(Insert.COMPANY))
                assertEquals("1 Main St", it.getStringExtra(Insert.POSTAL))
                // The website has no Insert extra of its own, so it goes in the Insert.DATA list
                // of ContentValues and is read from the first entry's data1 column.
                assertEquals("https://ann.example", it.getParcelableArrayListExtra<ContentValues>(Insert.DATA)!![0].getAsString("data1"))
            }
            assertEquals("tel:+1555", tap(R.id.btnCall)!!.dataString)
            // The summary order is name, address, telephone, org, email, note. The empty note
            // still yields a "Note : " line, and the website and raw value are left out.
            val info = "Name : Ann${nl}Address : 1 Main St${nl}Telephone : +1555${nl}Org : Acme${nl}Email : ann@example.com${nl}Note : $nl"
            assertEquals(info, tap(R.id.btnShare)!!.text)
            assertCopies(R.id.btnCopy, info)
            // The search query is the whole multi-line summary, not a single field.
            assertSearch(tap(R.id.btnSearch), info)
        }
    }

    @Test
    fun calendarShowsTheEventWithAfternoonTimesAndAddsSharesCopiesIt() {
        // Calendar months count from 0, so month index 5 is the sixth month. The screen's
        // 05/06/2024 therefore puts the day first, and hour 16 shows as 04:00 PM. set leaves the
        // current milliseconds in place, which is harmless because start is compared only with
        // itself.
        val start = Calendar.getInstance().apply { set(2024, 5, 5, 16, 0, 0) }.timeInMillis
        // One hour later (3,600,000 ms), so the ending line reads 05:00 PM.
        val end = start + 3_600_000
        val event = Calender("Party", 0, start, end, "UTC", 0, "Town hall", "Bring cake")
        assertEquals("Town hall", history(CalenderResultActivity::class.java, event).shown(R.id.txtLocationOfEvent))
        scan(CalenderResultActivity::class.java, event).run {
            assertEquals("Party", shown(R.id.txtTitleEvent))
            assertEquals("Bring cake", shown(R.id.txtEventDescription))
            assertEquals("05/06/2024 04:00 PM", shown(R.id.txtStartDate))
            assertEquals("05/06/2024 05:00 PM", shown(R.id.txtEndingDate))
            tap(R.id.btnAddToCalendar)!!.let {
                assertEquals(Intent.ACTION_INSERT, it.action)
                // Add-to-calendar inserts into the Events content URI, with begin and end as the
                // exact millisecond values.
                assertEquals(CalendarContract.Events.CONTENT_URI, it.data)
                assertEquals("Party", it.getStringExtra(CalendarContract.Events.TITLE))
                assertEquals(start, it.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
                assertEquals(end, it.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
                assertEquals("Town hall", it.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
            }
            // Share and copy text holds the name, description and both dates, but not the
            // location.
            val text = "Name : Party${nl}Event Description : Bring cake${nl}Starting Date : 05/06/2024 04:00 PM$nl" +
                "Ending Date : 05/06/2024 05:00 PM$nl"
            assertEquals(text, tap(R.id.btnShare)!!.text)
            assertCopies(R.id.btnCopy, text)
        }
    }

    @Test
    fun productShowsTheNumberAndCopiesSharesSearchesIt() {
        // The history path must show the number unchanged; the scan path then checks copy, share
        // and search on the same digits.
        assertEquals("9781234567897", history(ProductResultActivity::class.java, PlainText("9781234567897")).shown(R.id.txtProductNumber))
        scan(ProductResultActivity::class.java, PlainText("9781234567897")).run {
            assertCopies(R.id.btnCopy, "9781234567897")
            assertEquals("9781234567897", tap(R.id.btnShare)!!.text)
            assertSearch(tap(R.id.btnSearch), "9781234567897")
        }
    }
}
