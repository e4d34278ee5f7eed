/*
 * Robolectric tests for the geo, phone, Wi-Fi, store-product and link result screens, driven
 * through the ResultScreens helpers. Each screen is started either as after a scan (scan, model
 * under "object") or as from history (history, model as JSON), so both ways of delivering a model
 * get exercised. The tests read text views with shown and press controls with tap, which returns
 * the intent the press started, if any. The @Before hook pins the scan date so that every screen's
 * date line can be compared against one formatted value. The private asserters bundle checks that
 * repeat across screens: a view intent, a link screen's copy/share/open trio, and a back press.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract.Intents.Insert
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Geo
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Telephone
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Wifi
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.MARKED_LINK
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.clipboard
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.history
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.links
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.scan
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.shown
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.tap
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens.text
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LinkGeoPhoneWifiResultScreensTest {
    /**
     * Fixed epoch milliseconds used as the scan time. The date test formats this same value to
     * build the text it expects.
     */
    private val date = 1_700_000_000_000L

    /**
     * Runs before every test, so each screen it starts reads this one date from
     * BarcodeTypes.helper.
     */
    @Before
    fun scannedAt() = BarcodeTypes.helper.setDateModified(date)

    /**
     * A press that started nothing gives a null intent, and the !! turns that into a
     * NullPointerException rather than an assertion message.
     */
    private fun assertView(intent: Intent?, uri: String) {
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals(uri, intent.dataString)
    }

    /** Copy, share and open of a link screen; open goes to the link itself. */
    private fun Activity.assertLinkActions(textId: Int, link: String, copy: Int, share: Int, open: Int) {
        // The text view must hold the link exactly as scanned, with nothing trimmed or
        // reformatted.
        assertEquals(link, shown(textId))
        // Copy starts no activity, so the tap's return value is dropped and the check reads the
        // clipboard's first item instead.
        tap(copy)
        assertEquals(link, clipboard)
        // The text extension unwraps a chooser, so share passes whether the screen wraps its send
        // intent or not.
        assertEquals(link, tap(share)!!.text)
        assertView(tap(open), link)
    }

    /**
     * The result code is read through the shadow, because Activity has no public getter for the
     * value set by setResult.
     */
    private fun Activity.assertBackReturnsOk(back: Int) {
        tap(back)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        assertEquals(true, isFinishing)
    }

    @Test
    fun everyScreenShowsTheScanDateAndReturnsOkOnBack() {
        // Each pair holds a screen started as after a scan and the id of that screen's own back
        // control. The ids differ per layout (navBack, backButton, imgBack, backArrow, btnBack),
        // so each one is listed explicitly.
        val screens = listOf(
            scan(GeoResultActivity::class.java, Geo("1", "2")) to R.id.navBack,
            scan(YoutubeResultActivity::class.java, PlainText("https://youtube.com/a")) to R.id.backButton,
            scan(TwitterResultActivity::class.java, PlainText("https://twitter.com/a")) to R.id.imgBack,
            scan(PaypalResultActivity::class.java, PlainText("https://paypal.me/a")) to R.id.backArrow,
            scan(CellPhoneResultActivity::class.java, Telephone("123", "")) to R.id.imgBack,
            scan(TicTokResultActivity::class.java, PlainText("https://www.tiktok.com/@a")) to R.id.btnBack,
            scan(WifiResultActivity::class.java, Wifi("net", "WPA", "pw", "WIFI:S:net;T:WPA;P:pw;;")) to R.id.imgBack,
            scan(WhatsappResultActivity::class.java, PlainText("whatsapp://send?phone=1")) to R.id.imgBack,
            scan(ViberResultActivity::class.java, PlainText("viber://add?number=1")) to R.id.imgBack,
            scan(DiscordResultActivity::class.java, PlainText("https://discord.com/a")) to R.id.imgBack,
            scan(ProductResultActivityAmazon::class.java, PlainText("012345678905")) to R.id.imgBack,
        )
        for ((screen, back) in screens) {
            // The expected text is built at run time from the fixed date with the JVM's default
            // locale and time zone, not hard-coded, so it follows the machine the test runs on.
            assertEquals(SimpleDateFormat("MM/dd/yyyy").format(Date(date)), screen.shown(R.id.txtDateCreated))
            screen.assertBackReturnsOk(back)
        }
    }

    @Test
    fun geoSharesAndCopiesTheMapLinkAndShowsTheMap() {
        val geo = history(GeoResultActivity::class.java, Geo("52.5", "13.4"))
        assertEquals("52.5", geo.shown(R.id.txtLatitude))
        assertEquals("13.4", geo.shown(R.id.txtLongitude))
        // Share and copy are expected to carry a map URL in which latitude and longitude follow
        // loc:, joined by a comma (here 52.5,13.4).
        val link = "http://maps.google.com/maps?q=loc:52.5,13.4"
        assertEquals(link, geo.tap(R.id.btnShare)!!.text)
        geo.tap(R.id.btnCopy)
        assertEquals(link, clipboard)
        // For show-on-map only the geo scheme is checked; the rest of that URI is not pinned.
        assertEquals("geo", geo.tap(R.id.btnShowOnMap)!!.data!!.scheme)
    }

    @Test
    fun linkScreensCopyShareAndOpenTheirLink() {
        // The first screen comes from a scan and the others from history. Each layout names its
        // text view and its copy, share and open controls differently, so the ids are passed in.
        scan(YoutubeResultActivity::class.java, PlainText("https://youtube.com/a"))
            .assertLinkActions(R.id.txtYoutubeUrl, "https://youtube.com/a", R.id.layoutCopy, R.id.layoutShare, R.id.layoutOpen)
        history(TwitterResultActivity::class.java, PlainText("https://twitter.com/a"))
            .assertLinkActions(R.id.txtTwitterUrl, "https://twitter.com/a", R.id.btnCopy, R.id.btnShare, R.id.btnOpen)
        history(PaypalResultActivity::class.java, PlainText("https://paypal.me/a"))
            .assertLinkActions(R.id.txtPaypalUrl, "https://paypal.me/a", R.id.copy, R.id.shareButton, R.id.openInApp)
        history(TicTokResultActivity::class.java, PlainText("https://www.tiktok.com/@a"))
            .assertLinkActions(R.id.txtTicTokUrl, "https://www.tiktok.com/@a", R.id.btnCopy, R.id.btnShare, R.id.btnOpen)
        history(WhatsappResultActivity::class.java, PlainText("whatsapp://send?phone=1"))
            .assertLinkActions(R.id.txtWhatsappText, "whatsapp://send?phone=1", R.id.btnCopy, R.id.btnShare, R.id.btnOpen)
        history(ViberResultActivity::class.java, PlainText("viber://add?number=1"))
            .assertLinkActions(R.id.txtViberText, "viber://add?number=1", R.id.btnCopy, R.id.btnShare, R.id.btnOpen)
        history(DiscordResultActivity::class.java, PlainText("https://discord.com/a"))
            .assertLinkActions(R.id.txtDiscordText, "https://discord.com/a", R.id.btnCopy, R.id.btnShare, R.id.btnOpen)
        // A code with markup shows the markup's text and no link that could hide another target.
        for ((screen, id) in listOf(
            scan(YoutubeResultActivity::class.java, PlainText(MARKED_LINK)) to R.id.txtYoutubeUrl,
            scan(PaypalResultActivity::class.java, PlainText(MARKED_LINK)) to R.id.txtPaypalUrl,
            scan(TwitterResultActivity::class.java, PlainText(MARKED_LINK)) to R.id.txtTwitterUrl,
            scan(TicTokResultActivity::class.java, PlainText(MARKED_LINK)) to R.id.txtTicTokUrl,
            scan(WebResultActivity::class.java, PlainText(MARKED_LINK)) to R.id.txtWebURl,
            scan(InstagramResultActivity::class.java, PlainText(MARKED_LINK)) to R.id.txtInstagramUrl,
            scan(FacebookResultActivity::class.java, PlainText(MARKED_LINK)) to R.id.txtFacebookUrl,
        )) {
            // The view must show the anchor's text, not the href target inside the markup.
            assertEquals("https://example.com/a", screen.shown(id))
            // No ClickableSpan may survive, so the shown text cannot be tapped through to the
            // differing target. links also gives 0 when the text is not Spanned at all.
            assertEquals(0, screen.links(id))
        }
    }

    @Test
    fun phoneCallsAddsContactSharesAndCopies() {
        // The phone model takes the number first and an empty string second; the space inside the
        // number is kept on purpose.
        val phone = history(CellPhoneResultActivity::class.java, Telephone("+49 123", ""))
        assertEquals("+49 123", phone.shown(R.id.txtTelPhone))
        val call = phone.tap(R.id.btnCall)!!
        assertEquals(Intent.ACTION_DIAL, call.action)
        // The number goes into the tel: URI as-is, space included, with no encoding.
        assertEquals("tel:+49 123", call.dataString)
        // Add-contact hands the number to the contacts app through the Insert.PHONE extra.
        assertEquals("+49 123", phone.tap(R.id.btnAddContact)!!.getStringExtra(Insert.PHONE))
        assertEquals("+49 123", phone.tap(R.id.btnShare)!!.text)
        phone.tap(R.id.btnCopy)
        assertEquals("+49 123", clipboard)
    }

    @Test
    fun wifiShowsTheNetworkAndCopiesThePassword() {
        val wifi = history(WifiResultActivity::class.java, Wifi("net", "WPA", "pw", "WIFI:S:net;T:WPA;P:pw;;"))
        assertEquals("net", wifi.shown(R.id.txtNetworkName))
        assertEquals("WPA", wifi.shown(R.id.txtSecurity))
        assertEquals("pw", wifi.shown(R.id.txtPassword))
        wifi.tap(R.id.btnCopy)
        // Copy takes only the password, not the whole network description.
        assertEquals("pw", clipboard)
        // Share sends the raw WIFI: string stored as the model's last field, not text rebuilt from
        // the separate fields.
        assertEquals("WIFI:S:net;T:WPA;P:pw;;", wifi.tap(R.id.btnShare)!!.text)
    }

    @Test
    fun storeProductSearchesItsNumber() {
        val product = history(ProductResultActivityAmazon::class.java, PlainText("012345678905"))
        assertEquals("012345678905", product.shown(R.id.txtProductNumber))
        // Search opens a view intent on the store's search URL, with the product number as its k
        // parameter.
        assertView(product.tap(R.id.btnSearch), "https://www.amazon.com/s?k=012345678905")
    }
}
