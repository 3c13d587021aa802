/*
 * Downloads the body at a full URL through a service from createAloneService; the stream is
 * returned without observe, so no thread switching is applied.
 */
package com.yx.basic.model.http.engine.https;

import okhttp3.ResponseBody;

import com.yx.basic.model.http.engine.base.BaseAloneLoader;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public class FileLoader extends BaseAloneLoader<FileLoader.FileApi> {

    public Observable<ResponseBody> downloadFile(String url) {
        return mBaseServices.downloadFile(url);
    }

    interface FileApi {
        @GET
        Observable<ResponseBody> downloadFile(@Url String url);
    }

}
