package com.weldano.ebschool.hehe

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking upload of a file's bytes to a recognition endpoint; returns the answer's body.
 */
object HeheApi {

    fun upload(url: String, filePath: String?): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/octet-stream")
        connection.outputStream.use { it.write(File(filePath!!).readBytes()) }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}
