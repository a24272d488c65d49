package com.weldano.ebschool.hehe

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * File path of a picked image: the Uri's own path for file:// Uris, the media store's path for
 * content:// Uris, else a copy of the content in the cache folder.
 */
object UriUtils {

    @JvmStatic
    fun getFilePath(context: Context?, uri: Uri): String {
        if ("file" == uri.scheme) {
            return uri.path!!
        }
        val resolver = context!!.contentResolver
        resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                return cursor.getString(column)
            }
        }
        val copy = File(context.cacheDir, "picked_" + System.currentTimeMillis() + ".jpg")
        resolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
        return copy.absolutePath
    }
}
