/*
 * Shows a list of albums as rows with a cover image, a name, the item count and a badge with the
 * number of selected items. Each row is inflated from the album_item layout, filled from the album
 * at the holder's current adapter position, and its cover is loaded with Glide. Tapping a row
 * hands that album to the owning PhotosFragment or VideosFragment, replaces the adapter of that
 * fragment's imageGrid with a PhotoAdapter or VideoAdapter for the album's id, and then calls
 * onAlbumOpened.
 */
package com.galtevik.scanner.qrcodescannerapp.gallery.view.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galtevik.scanner.qrcodescannerapp.gallery.utils.scroll.FastScrollRecyclerView
import com.galtevik.scanner.qrcodescannerapp.gallery.view.PhotosFragment
import com.galtevik.scanner.qrcodescannerapp.gallery.view.VideosFragment
import com.galtevik.scanner.qrcodescannerapp.media.model.Album
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AlbumAdapter() : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {
    /**
     * The secondary constructor stores the caller's list by reference, so later changes the caller
     * makes to that list show up here after a notify call; the private setter means only the
     * constructor replaces it.
     */
    var malbumList: ArrayList<Album> = arrayListOf()
        private set
    lateinit var currentFragment: Fragment
    constructor(albumList: ArrayList<Album>, currentFragment: Fragment) : this() {
        malbumList = albumList
        this.currentFragment = currentFragment
    }

    /**
     * Looks up each view of the row once, so binding only sets values on the cached views.
     */
    class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = itemView.findViewById(R.id.albumthumbnail)
        val title: TextView = itemView.findViewById(R.id.albumtitle)
        val photosCount: TextView = itemView.findViewById(R.id.photoscount)
        val selectedCount: TextView = itemView.findViewById(R.id.selectedcount)
        val albumFrame: FrameLayout = itemView.findViewById(R.id.albumFrame)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.album_item, parent, false)
        return AlbumViewHolder(view)
    }


    override fun getItemCount(): Int {
        return malbumList.size
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        try {
            // The selection count is taken fresh on every bind, so a row that is rebound after
            // selections change shows the new number.
            val selected = malbumList[holder.adapterPosition].mediaItems.count { it.isSelected }


            // An album with id 0 never shows the badge; for example, one with 3 selected items
            // still hides it.
            if (selected > 0 && malbumList[holder.adapterPosition].albumId != 0) {
                holder.selectedCount.visibility = View.VISIBLE
                holder.selectedCount.text = selected.toString()
            } else {
                // Setting GONE here matters because a recycled holder may still show the badge
                // from the album it held before.
                holder.selectedCount.visibility = View.GONE
            }

            holder.title.text = malbumList[holder.adapterPosition].name

            // This is the album's total item count, not only the selected ones.
            holder.photosCount.text = malbumList[holder.adapterPosition].mediaItems.size.toString()
            // The cover image is loaded from the UI thread callback of a background task
            doAsync {
                // The list index is resolved only when this callback runs, using the holder's
                // position at that moment; a row recycled or removed by then has none and gets
                // the placeholder.
                uiThread {
                    val requestOptions = RequestOptions().centerCrop()
                        .placeholder(R.drawable.ic_link_cont_default_img_1_5x)
                    Glide.with(currentFragment)
                        .load(malbumList.getOrNull(holder.adapterPosition)?.coverPath).apply(requestOptions)
                        .into(holder.thumbnail)
                }
            }

            // The order matters: the fragment first stores the selected album, then its grid gets
            // the new adapter, and only then is onAlbumOpened called.
            holder.albumFrame.setOnClickListener {
                // Get the media items for the selected album
                if (currentFragment is PhotosFragment) {

                    (currentFragment as PhotosFragment).setSelectedAlbum(malbumList[holder.adapterPosition])

                    val imageGrid =
                        (currentFragment as PhotosFragment).requireView()
                            .findViewById<FastScrollRecyclerView>(R.id.imageGrid)
                    imageGrid.adapter = PhotoAdapter(
                        (currentFragment as PhotosFragment).getMediaList(),
                        malbumList[holder.adapterPosition].albumId
                    )

                    (currentFragment as PhotosFragment).onAlbumOpened()
                }
                // This is a separate if rather than an else, so both type checks run; a fragment
                // that is neither type makes the tap do nothing.
                if (currentFragment is VideosFragment) {


                    (currentFragment as VideosFragment).setSelectedAlbum(malbumList[holder.adapterPosition])

                    val imageGrid =
                        (currentFragment as VideosFragment).requireView()
                            .findViewById<FastScrollRecyclerView>(R.id.imageGrid)
                    imageGrid.adapter = VideoAdapter(
                        (currentFragment as VideosFragment).getMediaList(),
                        malbumList[holder.adapterPosition].albumId
                    )

                    (currentFragment as VideosFragment).onAlbumOpened()
                }
            }
        } catch (e: Exception) {
        }
    }
}
