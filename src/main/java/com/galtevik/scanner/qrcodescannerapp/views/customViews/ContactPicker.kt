/*
 * pick() first makes sure one PickerFragment is attached under TAG, then stores both callbacks on
 * it and starts the picker from it. The fragment runs the lookup in onActivityResult and calls
 * exactly one callback, or neither when the pick is cancelled. The callbacks live in fragment
 * fields, so they are shared by every ContactPicker on the same activity.
 */
package com.galtevik.scanner.qrcodescannerapp.views.customViews

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Opens the system contact picker (phone numbers) and hands the chosen number and display name to
 * onPick; a failed lookup goes to onError. The result comes back through a small fragment without
 * a view that this class adds to the activity.
 */
class ContactPicker private constructor(
    private val activity: AppCompatActivity,
    private val onPick: (PickedContact) -> Unit,
    private val onError: (Throwable) -> Unit
) {

    fun pick() {
        val manager = activity.supportFragmentManager
        // An existing fragment under TAG is reused, so repeated picks do not stack fragments.
        // commitNow attaches a new one synchronously, because a fragment must be attached before
        // it can call startActivityForResult.
        val fragment = manager.findFragmentByTag(TAG) as? PickerFragment ?: PickerFragment().also {
            manager.beginTransaction().add(it, TAG).commitNow()
        }
        // Set on every call, replacing any callbacks left by an earlier picker on the same
        // activity.
        fragment.onPick = onPick
        fragment.onError = onError
        // Started from the fragment, not the activity, so the result comes back to
        // PickerFragment.onActivityResult under the same request code.
        fragment.startActivityForResult(
            Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
            REQUEST_PICK
        )
    }

    class PickerFragment : Fragment() {
        /**
         * Not saved with the fragment, so on a fragment the system recreates these start null
         * again and the ?.invoke calls below do nothing.
         */
        var onPick: ((PickedContact) -> Unit)? = null
        var onError: ((Throwable) -> Unit)? = null

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            val uri = data?.data
            // A cancel, a different request code or a missing uri returns without calling either
            // callback.
            if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || uri == null) return
            try {
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                )
                // use closes the cursor even when the block throws. Indexes 0 and 1 follow the
                // projection order: number first, then name.
                requireContext().contentResolver.query(uri, projection, null, null, null).use { cursor ->
                    if (cursor == null || !cursor.moveToFirst()) {
                        // Turned into an exception so that a null or empty cursor reaches onError
                        // through the catch below.
                        throw IllegalStateException("No contact at $uri")
                    }
                    onPick?.invoke(PickedContact(cursor.getString(0), cursor.getString(1)))
                }
            } catch (e: Exception) {
                onError?.invoke(e)
            }
        }
    }

    companion object {
        private const val TAG = "ContactPicker"
        /**
         * Shared by pick() and onActivityResult to recognise this picker's result.
         */
        private const val REQUEST_PICK = 2015

        /**
         * Java-callable factory that builds a new picker on each call.
         */
        @JvmStatic
        fun create(
            activity: AppCompatActivity,
            onPick: (PickedContact) -> Unit,
            onError: (Throwable) -> Unit
        ): ContactPicker? = ContactPicker(activity, onPick, onError)
    }
}
