/*
 * Downloads a response body from the service's getDatabase call into a given File and reports
 * write progress as an Observable of percentages. The request is enqueued each time the Observable
 * is subscribed. On a 201 response, the body is copied on a newly started thread, so onNext and
 * onComplete come from that thread, not from the Retrofit callback. The stream completes after the
 * file is fully written and closed. It errors on a non-201 response, a call failure or an I/O
 * exception.
 */
package com.evneza.datasource

import com.evneza.network.NewNetworkService
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Observable

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class FileDownloader {
    /**
     * Obtained once per FileDownloader, and can be read but not replaced from outside.
     */
    var retrofit = NewNetworkService.getService()
        private set

     fun download(file: File): Observable<Int> {

        return Observable.create<Int> { emitter ->
            retrofit.getDatabase()
                    .enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            // Only 201 is accepted, so a 200 response takes the else branch and
                            // ends with "Invalid Response".
                            if (response.isSuccessful && response.code() == 201) {
                                if(response.body() != null) {
                                    Timber.e("Response Body is not null")
                                    val body: ResponseBody = response.body()!!
                                    // OkHttp returns -1 when the length is unknown. In that case
                                    // no progress values are emitted below, only completion.
                                    val length = body.contentLength()
                                    Timber.e("Length is not null %s", length)
                                    // Copying on its own thread lets the callback return at once.
                                    // Subscribers that touch UI need to switch threads themselves.
                                    Thread(Runnable {
                                        try {
                                            // use closes both streams even when a read or write
                                            // throws, so the catch below sees a closed file.
                                            body.byteStream().use { inputStream ->
                                                file.outputStream().use { outputStream ->
                                                    Timber.e("Writing file")
                                                    var totalBytesCopied = 0L
                                                    val buffer = ByteArray(1024)
                                                    var bytes = inputStream.read(buffer)
                                                    // read returns -1 only at the end of the stream, so
                                                    // the loop stops there and a 0-byte read simply
                                                    // repeats.
                                                    while (bytes >= 0) {
                                                        outputStream.write(buffer, 0, bytes)
                                                        totalBytesCopied += bytes
                                                        bytes = inputStream.read(buffer)
                                                        if (length > 0) {
                                                            // Progress is emitted once per 1024-byte chunk, not
                                                            // once per change in percent, so a large file
                                                            // repeats the same value many times. For a 4096-byte
                                                            // body, three chunks give 3072*100/4096 = 75.
                                                            // Multiplying on the Long before dividing keeps that
                                                            // precision.
                                                            emitter.onNext((totalBytesCopied * 100 / length).toInt())
                                                        }
                                                    }
                                                }
                                            }
                                            // Reached only after both use blocks have closed the
                                            // streams, so the file is complete when subscribers
                                            // see onComplete.
                                            emitter.onComplete()
                                        } catch (exception: Exception) {
                                            //when exception caught.
                                            exception.printStackTrace()
                                            // tryOnError, unlike onError, does not forward the
                                            // exception to the global RxJava error handler when
                                            // the subscriber has already disposed.
                                            emitter.tryOnError(exception)
                                        }
                                    }).start()
                                }
                            } else {
                                Timber.e("Response not 201. Here is real response code %s", response.code())
                                // The recorded exception carries the actual response code, while
                                // the emitted one says only "Invalid Response".
                                FirebaseCrashlytics.getInstance().recordException(Exception("FileDownloader KT: Response not 201 when getting DB. Here is real response code: "+response.code()))
                                emitter.tryOnError(Exception("Invalid Response"))
                            }
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            Timber.e(t)
                            // The throwable t is only logged. The recorded and emitted exceptions
                            // are new ones that do not carry it as a cause.
                            val exception = Exception("File Downloader: When Getting DB")
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            emitter.tryOnError(Exception("Error occurred when do http getDatabase "))
                        }
                    })
        }
    }

    companion object {

    }
}
