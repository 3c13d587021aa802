package com.yx.basic.model.http.engine.https;

import avt.roz_2;

import com.yx.basic.model.http.engine.base.BaseAloneLoader;

import qlq.yoj_2;

import rqm.crs_2;
import rqm.yap_2;

public class FileLoader extends BaseAloneLoader<FileLoader.FileApi> {

    public yoj_2<roz_2> downloadFile(String url) {
        // Returned without observe(), so there is no thread switch and no 510001 handling here.
        return mBaseServices.downloadFile(url);
    }

    /**
     * getServiceClass() takes this interface from the extends clause.
     */
    interface FileApi {
        @crs_2
        yoj_2<roz_2> downloadFile(@yap_2 String url);
    }

}
