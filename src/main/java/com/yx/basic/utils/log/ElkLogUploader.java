package com.yx.basic.utils.log;

/**
 * Stamps an entry and queues it; LogUploadService sends the queue in batches.
 */
public class ElkLogUploader {

    public static void upload(ElkLog log) {
        if (log == null) {
            return;
        }
        if (log.getTime() == 0) {
            log.setTime(System.currentTimeMillis());
        }
        Logger.d("ElkLog", log.getType() + " " + log.getCode() + " " + log.getDesc());
        ElkLogCache.add(log);
    }
}
