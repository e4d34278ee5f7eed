/*
 * Runs LanguageSelectionActivity under Robolectric and checks the whole choice: preselection,
 * saving and where Done or Back leads. open() builds and resumes the activity, optionally with an
 * Intent, and runs pending main-looper work. list() lays out the RecyclerView so view holders
 * exist and rows can be tapped. The tests share the default SharedPreferences keys
 * selectedLanguage and LanguageDisplayed, plus the PreferencesManager flag toShowOnBoarding.
 */
package com.galtevik.scanner.qrcodescannerapp.start

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.galtevik.scanner.qrcodescannerapp.PreferencesManager
import com.galtevik.scanner.qrcodescannerapp.views.activities.HomeActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.LanguageSelectionActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageSelectionTest {

    /**
     * Runs posted main-looper work so the list and its adapter are ready before the test reads
     * them.
     */
    private fun open(intent: Intent? = null): LanguageSelectionActivity {
        val activity = Robolectric.buildActivity(LanguageSelectionActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * RecyclerView binds no rows until it is measured and laid out. A 1080 by 5000 layout makes
     * rows exist down to position 4, so findViewHolderForAdapterPosition(4) is not null.
     */
    private fun list(activity: LanguageSelectionActivity): RecyclerView =
        activity.findViewById<RecyclerView>(R.id.lang_recycler)!!.also {
            it.measure(0, 0); it.layout(0, 0, 1080, 5000)
        }

    @Test
    fun tapThenDoneSavesTheLanguageAndGoesOnToOnboarding() {
        val activity = open()
        val recycler = list(activity)
        // Fifteen languages; the English device default is preselected at position 0.
        assertEquals(15, recycler.adapter!!.itemCount)
        // the device language (English here) is preselected
        assertEquals(0, (activity.languageAdapter!!.selectedPosition))
        recycler.findViewHolderForAdapterPosition(4)!!.itemView.performClick() // Français
        assertEquals(4, activity.languageAdapter!!.selectedPosition)

        activity.findViewById<android.view.View>(R.id.lang_done)!!.performClick()

        // Done must store the code "fr", mark the language as displayed, save the display name
        // "Français" and move on to onboarding while finishing this screen.
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        assertEquals("fr", prefs.getString("selectedLanguage", ""))
        assertTrue(prefs.getBoolean("LanguageDisplayed", false))
        assertEquals("Français", PreferencesManager.getInstance(activity).displayLanguage)
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun doneGoesHomeOnceOnboardingIsComplete() {
        // With toShowOnBoarding set to true, Done must skip onboarding and open HomeActivity.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).putBoolean("toShowOnBoarding", true)
        val activity = open()
        activity.findViewById<android.view.View>(R.id.lang_done)!!.performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun openedFromSettingsBackReturnsThere() {
        // French was chosen on an earlier visit; the screen keeps it and preselects it
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // commit() writes synchronously, so the activity reads "fr" when it starts and preselects
        // position 4.
        prefs.edit().putString("selectedLanguage", "fr").commit()
        val intent = Intent(RuntimeEnvironment.getApplication(), LanguageSelectionActivity::class.java)
            .putExtra("isFromHome", "true")
        val activity = open(intent)
        assertEquals("fr", prefs.getString("selectedLanguage", ""))
        assertEquals(4, activity.languageAdapter!!.selectedPosition)
        // Back from here must finish without starting any other screen.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
