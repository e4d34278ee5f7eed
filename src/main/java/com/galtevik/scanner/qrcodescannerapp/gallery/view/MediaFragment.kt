/*
 * Lists the albums of one media store collection and, when one is opened, its items in a
 * three-column grid; a picked item's path goes to the hosting PickerActivity. loadAlbums fills the
 * albums list before the album adapter, which holds that same list, is created. setSelectedAlbum
 * picks the album whose items getMediaList returns, or a new empty list while none is chosen.
 */
package com.galtevik.scanner.qrcodescannerapp.gallery.view

import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galtevik.scanner.qrcodescannerapp.gallery.utils.scroll.FastScrollRecyclerView
import com.galtevik.scanner.qrcodescannerapp.gallery.view.album.AlbumAdapter
import com.galtevik.scanner.qrcodescannerapp.media.model.Album
import com.galtevik.scanner.qrcodescannerapp.media.model.Media
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/**
 * A picker page: the albums (buckets) of one media store collection; tapping an album shows its
 * items in the grid (imageGrid), tapping an item hands its path to PickerActivity.
 */
abstract class MediaFragment(private val collection: Uri) : Fragment() {
    /**
     * Filled in place by loadAlbums; the same instance is the AlbumAdapter's data, so it is
     * cleared and refilled rather than replaced.
     */
    private val albums = arrayListOf<Album>()
    private var selectedAlbum: Album? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_photos, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadAlbums()
        view.findViewById<RecyclerView>(R.id.albumList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = AlbumAdapter(albums, this@MediaFragment)
        }
        view.findViewById<FastScrollRecyclerView>(R.id.imageGrid).layoutManager = GridLayoutManager(requireContext(), 3)
    }

    /** Groups the collection's files by bucket, newest first. */
    private fun loadAlbums() {
        albums.clear()
        val projection = arrayOf(
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
        )
        // Sorted by DATE_ADDED descending, so each album's items are newest first and albums
        // appear in the order of their newest item: rows a.jpg (bucket 5), b.jpg (bucket 7), c.jpg
        // (bucket 5) give album 5 [a, c] then album 7 [b].
        requireContext().contentResolver.query(
            collection, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(0) ?: continue
                val bucketId = cursor.getInt(1)
                // An album is made together with its first item, so none built here is empty, as
                // coverPath requires; a missing bucket name becomes an empty string.
                val album = albums.firstOrNull { it.albumId == bucketId }
                    ?: Album(bucketId, cursor.getString(2) ?: "", arrayListOf()).also { albums.add(it) }
                album.mediaItems.add(Media(path, bucketId))
            }
        }
    }

    fun setSelectedAlbum(album: Album) {
        selectedAlbum = album
    }

    fun getMediaList(): ArrayList<Media> = selectedAlbum?.mediaItems ?: arrayListOf()

    /** The grid of the chosen album replaces the album list. */
    fun onAlbumOpened() {
        requireView().findViewById<View>(R.id.albumList).visibility = View.GONE
        requireView().findViewById<View>(R.id.imageGrid).visibility = View.VISIBLE
    }

    fun onMediaPicked(media: Media) {
        // The path reaches a result only when the host is a PickerActivity; otherwise only the
        // flag changes.
        media.isSelected = true
        (activity as? PickerActivity)?.onMediaPicked(media.path)
    }
}

class PhotosFragment : MediaFragment(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

class VideosFragment : MediaFragment(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
