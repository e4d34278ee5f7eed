package com.galtevik.scanner.qrcodescannerapp

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.robolectric.Shadows.shadowOf

/** Waits on the main looper until [done] holds (Room and the save run on their own threads). */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Observes until [until] holds for the value and gives that value. */
fun <T> LiveData<T>.await(until: (T) -> Boolean): T {
    var value: T? = null
    val observer = Observer<T> { value = it }
    observeForever(observer)
    try {
        idleUntil { value?.let(until) == true }
        return value!!
    } finally {
        removeObserver(observer)
    }
}
