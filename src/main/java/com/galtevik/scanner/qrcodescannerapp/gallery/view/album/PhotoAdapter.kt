/*
 * Binds each item of one album to a grid cell that shows its file as a cropped thumbnail. On a tap
 * it passes the item to the MediaFragment whose view holds the cell, and that fragment reports the
 * item's path.
 */
package com.galtevik.scanner.qrcodescannerapp.gallery.view.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galtevik.scanner.qrcodescannerapp.gallery.view.MediaFragment
import com.galtevik.scanner.qrcodescannerapp.media.model.Media
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/** The grid of one album's items (albumId); a tap picks the item through the page that shows it. */
open class PhotoAdapter(private val mediaList: ArrayList<Media>, val albumId: Int) :
    RecyclerView.Adapter<PhotoAdapter.MediaViewHolder>() {

    class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.mediaThumbnail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder =
        MediaViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.media_item, parent, false))

    override fun getItemCount(): Int = mediaList.size

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        // Glide loads straight from the file path and shows the placeholder drawable until the
        // image arrives.
        Glide.with(holder.thumbnail).load(mediaList[position].path)
            .apply(RequestOptions().centerCrop().placeholder(R.drawable.ic_link_cont_default_img_1_5x))
            .into(holder.thumbnail)
        holder.itemView.setOnClickListener {
            // The fragment is found by walking up from the tapped view, and the position is read
            // at tap time, so a moved cell still picks its current item.
            FragmentManager.findFragment<MediaFragment>(it).onMediaPicked(mediaList[holder.adapterPosition])
        }
    }
}

class VideoAdapter(mediaList: ArrayList<Media>, albumId: Int) : PhotoAdapter(mediaList, albumId)
