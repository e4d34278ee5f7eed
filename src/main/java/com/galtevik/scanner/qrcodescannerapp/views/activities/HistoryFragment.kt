package com.galtevik.scanner.qrcodescannerapp.views.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/**
 * History page: the scanned, created and bookmarked codes.
 */
class HistoryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_history, container, false)
}
