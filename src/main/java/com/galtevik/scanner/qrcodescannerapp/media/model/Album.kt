package com.galtevik.scanner.qrcodescannerapp.media.model

/** One picture or video of the media store: its file path and whether the user picked it. */
data class Media(val path: String, val albumId: Int, var isSelected: Boolean = false)

/** A media store bucket (folder): its items, newest first, and the first one as cover. */
data class Album(val albumId: Int, val name: String, val mediaItems: ArrayList<Media>) {
    val coverPath: String get() = mediaItems.first().path
}
