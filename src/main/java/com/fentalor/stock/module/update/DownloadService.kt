package com.fentalor.stock.module.update

import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Downloads the update package from the file path of the update check, streamed so that the apk
 * is written to disk as it arrives.
 */
interface DownloadService {
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>
}
