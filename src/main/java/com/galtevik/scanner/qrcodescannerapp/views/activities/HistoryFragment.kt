/*
 * Switches between three database-backed lists of saved codes and feeds whichever one is chosen to
 * a single reused HistoryAdapter. Tapping a tab calls showList, which drops the observer on the
 * previous LiveData before observing the new one, so only one query drives the adapter at a time.
 * The adapter gets this fragment as both listeners, and its row actions come back through the
 * three callbacks. Those callbacks only call the shared QrCodeViewModel or delete a file; the list
 * on screen then changes through the observed query. onViewCreated must fill emptyText and tabs
 * before the first showList, since showList reads both.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galtevik.scanner.qrcodescannerapp.adapters.HistoryAdapter
import com.galtevik.scanner.qrcodescannerapp.adapters.HistoryType
import com.galtevik.scanner.qrcodescannerapp.callback.OnPageListener
import com.galtevik.scanner.qrcodescannerapp.callback.OnTextListener
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.io.File

/**
 * History page: the scanned, created and bookmarked codes, each list following the database.
 * The adapter's row menu comes back here to bookmark (onPageSelected), unbookmark (onPageRemoved)
 * and delete (onTextChanged) a row.
 */
class HistoryFragment : Fragment(), OnTextListener, OnPageListener {

    /**
     * Obtained with Koin's sharedViewModel, so it is the host activity's instance, the same one
     * other screens of that activity see.
     */
    private val qrCodeViewModel: QrCodeViewModel by sharedViewModel()
    private val historyAdapter = HistoryAdapter()
    /**
     * The query being observed, kept so the next showList can detach from it; null until the first
     * showList.
     */
    private var files: LiveData<List<QrCodeFile>>? = null
    private lateinit var emptyText: TextView
    private lateinit var tabs: Map<HistoryType, View>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyText = view.findViewById(R.id.historyEmptyText)!!
        view.findViewById<RecyclerView>(R.id.historyRecyclerView)!!.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = historyAdapter
        }
        tabs = mapOf(
            HistoryType.ScanHistory to view.findViewById<View>(R.id.historyTabScanned)!!,
            HistoryType.CreateHistory to view.findViewById<View>(R.id.historyTabCreated)!!,
            HistoryType.BookmarkHistory to view.findViewById<View>(R.id.historyTabBookmarks)!!
        )
        tabs.forEach { (type, tab) -> tab.setOnClickListener { showList(type) } }
        showList(HistoryType.ScanHistory)
    }

    /** Shows one list and follows it: each change in the database refills the adapter. */
    private fun showList(type: HistoryType) {
        tabs.forEach { (tabType, tab) -> tab.isSelected = tabType == type }
        // Without this, changes to the previous list would keep refilling the adapter with another
        // tab's rows.
        files?.removeObservers(viewLifecycleOwner)
        files = when (type) {
            HistoryType.CreateHistory -> qrCodeViewModel.getCreatedFiles(requireContext())
            HistoryType.BookmarkHistory -> qrCodeViewModel.getBookmarkFiles(requireContext())
            else -> qrCodeViewModel.getScannedFiles(requireContext())
        }
        files?.observe(viewLifecycleOwner) { list ->
            historyAdapter.setup(requireContext(), ArrayList(list.orEmpty()), this, this, type)
            // setup hands over an ArrayList copy of the delivered list (empty for null) and the
            // tab type, and the adapter is then told its whole data set changed, so every row is
            // redrawn.
            historyAdapter.notifyDataSetChanged()
            emptyText.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** Delete from the row menu: the history row, then its image file. */
    override fun onTextChanged(id: Int, groupId: Int, originalUri: String) {
        qrCodeViewModel.deleteRecord(id, groupId)
        File(Uri.parse(originalUri).path ?: originalUri).delete()
    }

    /** Add to bookmarks from the row menu. */
    override fun onPageSelected(id: Int) {
        qrCodeViewModel.addBookmark(id, 1)
    }

    /** Remove from bookmarks from the row menu. */
    override fun onPageRemoved(id: Int) {
        qrCodeViewModel.addBookmark(id, 0)
    }
}
