/*
 * Checks that each social create form turns its typed fields into the expected code payload. Every
 * case calls create() with the form's activity, its generate button, a per-form number and a block
 * that types into the form's inputs and may click a mode or country control first. payload() then
 * compares the returned Created's payload with the expected string. The last test runs every form
 * with nothing typed and expects each one's own warning toast and no created code.
 */
package com.galtevik.scanner.qrcodescannerapp.create

import android.app.Activity
import android.content.Context
import android.view.View
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.*
import com.google.zxing.client.result.ParsedResultType
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The social create forms: each, filled in, makes a code that decodes back to its link
 * and a created history row of its category (see create() in CreateTestSupport).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocialFormsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Asserts only the payload text; the one case that also checks the parsed type compares a pair
     * instead.
     */
    private fun payload(made: Created, expected: String) {
        assertEquals(expected, made.payload)
    }

    @Test
    fun facebookYoutubeAndDiscordForms() {
        // The number after the button id is handed to create() with the form; the three YouTube
        // cases below all pass 7.
        payload(create(FacebookActivity::class.java, R.id.btnGenerate, 6) { type(R.id.txtInputFacebookId, "ann.lee") },
            "fb://profile/ann.lee")
        payload(create(DiscordActivity::class.java, R.id.btnGenerate, 21) { type(R.id.txtInputDiscord, "abc123") },
            "https://discord.com/invite/abc123")
        // Clicking the video frame selects the video mode, so the typed id is appended to a watch
        // link rather than a channel link.
        val video = create(YoutubeActivity::class.java, R.id.btnGenerate, 7) {
            findViewById<View>(R.id.frameLayoutYoutubeVideoId).performClick()
            type(R.id.txtInputYoutubeText, "dQw4w9WgXcQ")
        }
        // Payload and type are compared as one pair, so a failure shows both together.
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ" to ParsedResultType.URI, video.payload to video.type)
        payload(create(YoutubeActivity::class.java, R.id.btnGenerate, 7) {
            findViewById<View>(R.id.frameLayout3YoutubeChannel).performClick()
            type(R.id.txtInputYoutubeText, "UC123")
        }, "https://www.youtube.com/channel/UC123")
        // With no mode clicked and a full link typed, the expected payload is the link unchanged.
        payload(create(YoutubeActivity::class.java, R.id.btnGenerate, 7) {
            type(R.id.txtInputYoutubeText, "https://www.youtube.com/watch?v=abc")
        }, "https://www.youtube.com/watch?v=abc")
    }

    @Test
    fun whatsappAndViberJoinThePickedCountryCodeAndTheNumber() {
        // No country is picked here, and the expected number starts with 1 as the picker's default
        // code: "5550100" becomes "15550100".
        payload(create(WhatsappActivity::class.java, R.id.btnGenerate, 8) { type(R.id.txtInputWhatsappNumber, "5550100") },
            "whatsapp://send?phone=15550100")
        // Picking DE puts code 49 in front of the typed number: "301234567" becomes "49301234567".
        payload(create(ViberActivity::class.java, R.id.btnGenerate, 17) {
            findViewById<com.hbb20.CountryCodePicker>(R.id.ccp).setCountryForNameCode("DE")
            type(R.id.etViberNumber, "301234567")
        }, "viber://add?number=49301234567")
    }

    @Test
    fun paypalTwitterInstagramAndTiktokTakeAUserNameOrALink() {
        // The user-name button switches the form so the typed name is appended to a paypal.me
        // link.
        payload(create(PaypalActivity::class.java, R.id.btnGenerate, 12) {
            findViewById<View>(R.id.btnPaypalUserName).performClick()
            type(R.id.txtInputPaypalLink, "annlee")
        }, "https://www.paypal.me/annlee")
        payload(create(TwitterActivity::class.java, R.id.btnGenerate, 16) { type(R.id.etTwitter, "annlee") },
            "twitter://user?screen_name=annlee")
        payload(create(TwitterActivity::class.java, R.id.btnGenerate, 16) { type(R.id.etTwitter, "https://twitter.com/annlee") },
            "https://twitter.com/annlee")
        payload(create(InstagramActivity::class.java, R.id.btnGenerate, 14) { type(R.id.edtInputValue, "annlee") },
            "instagram://user?username=annlee")
        // TikTok's generate control is clGenerate, not btnGenerate like the other forms.
        payload(create(TicTokActivity::class.java, R.id.clGenerate, 19) { type(R.id.edtTicTok, "annlee") },
            "https://www.tiktok.com/@annlee")
    }

    @Test
    fun spotifyFormMakesASearchLink() {
        // Song and artist are joined by a comma after "spotify:search:", and the space in the
        // artist is kept as is.
        payload(create(SpotifyActivity::class.java, R.id.btnGenerate, 18) {
            type(R.id.txtInputSongName, "Yesterday"); type(R.id.txtInputArtist, "The Beatles")
        }, "spotify:search:Yesterday,The Beatles")
    }

    @Test
    fun anEmptyFieldShowsItsToastAndCreatesNothing() {
        // Each triple is a form, the view clicked to generate, and the string resource its
        // empty-field toast is expected to show.
        val forms = listOf<Triple<Class<out Activity>, Int, Int>>(
            Triple(FacebookActivity::class.java, R.id.btnGenerate, R.string.txt_please_enter_value),
            Triple(YoutubeActivity::class.java, R.id.btnGenerate, R.string.txt_please_fill_all_feilds),
            Triple(WhatsappActivity::class.java, R.id.btnGenerate, R.string.txt_please_fill_all_feilds),
            Triple(PaypalActivity::class.java, R.id.btnGenerate, R.string.txt_please_enter_value),
            Triple(TwitterActivity::class.java, R.id.btnGenerate, R.string.txt_please_fill_all_feilds),
            Triple(InstagramActivity::class.java, R.id.btnGenerate, R.string.txt_please_enter_value),
            Triple(SpotifyActivity::class.java, R.id.btnGenerate, R.string.txt_please_fill_all_feilds),
            Triple(TicTokActivity::class.java, R.id.clGenerate, R.string.txt_please_enter_value),
            Triple(ViberActivity::class.java, R.id.btnGenerate, R.string.txt_please_fill_all_feilds),
            Triple(DiscordActivity::class.java, R.id.btnGenerate, R.string.txt_please_enter_value),
        )
        // The list of form, button and toast triples is passed to assertEmptyFormsCreateNothing in
        // one call.
        assertEmptyFormsCreateNothing(forms)
    }
}
