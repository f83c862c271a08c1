/*
 * Streams a file into an OkHttp request in 8 KB chunks and publishes the running percentage after
 * each chunk. A PublishSubject replays nothing, so subscribers must attach before writeTo runs to
 * see progress.
 */
package com.evneza.misc

import io.reactivex.subjects.PublishSubject
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

/** A file upload body that emits the percentage sent (0 to 100) on [progressSubject] while it is written. */
class ProgressRequestBody(private val file: File) : RequestBody() {

    val progressSubject: PublishSubject<Float> = PublishSubject.create()

    override fun contentType(): MediaType? = "application/octet-stream".toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = file.length()
        var sent = 0L
        val buffer = ByteArray(8192)
        file.inputStream().use { input ->
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                sink.write(buffer, 0, read)
                sent += read
                // Progress is cumulative: a 20000-byte file gives 40.96, 81.92 and then 100 after
                // chunks of 8192, 8192 and 3616 bytes.
                progressSubject.onNext(if (total > 0) sent * 100f / total else 100f)
            }
        }
        // An empty file writes no chunk, so this single 100 is its only progress event.
        if (total == 0L) progressSubject.onNext(100f)
    }
}
