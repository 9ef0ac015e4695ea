/*
 * OkHttp calls writeTo to send the body. It copies the file into the sink 8192 bytes at a time and
 * flushes after each chunk, so the percentage follows what has been handed on. A 20000-byte file
 * reports 40, 81 and then 100.
 */
package com.cydavan.activity.utils.video

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.File

/** A file as a request body that reports how much of it has been written, in percent. */
class ProgressRequestBody(
    private val file: File,
    private val contentType: String,
    private val listener: ProgressListener
) : RequestBody() {

    interface ProgressListener {
        fun onProgress(percentage: Int)
    }

    /**
     * MediaType.parse gives null for a string it can't parse, and the body then has no content
     * type.
     */
    override fun contentType(): MediaType? = MediaType.parse(contentType)

    /**
     * The file length doubles as the Content-Length header and the 100 % mark.
     */
    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        file.source().use { source ->
            while (true) {
                val read = source.read(sink.buffer, 8192)
                if (read == -1L) break
                written += read
                sink.flush()
                // The total of 0 is checked first so the percentage never divides by zero.
                listener.onProgress(if (total == 0L) 100 else (written * 100 / total).toInt())
            }
        }
    }
}
