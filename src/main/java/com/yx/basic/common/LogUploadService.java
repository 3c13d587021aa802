/*
 * Uploads client logs in one of two ways, chosen by upload's type. Type 0 zips the .xlog files
 * under the app's log directory, sends the archive to COS and then reports its URL to the server.
 * Type 1 sends cached ELK log records as JSON. Both run through the thread pool's executeSingle
 * and only in release builds. ELK uploads are throttled to one per five minutes by a timestamp
 * kept in an MmkvStore, and records are marked uploaded only after a successful response.
 */
package com.yx.basic.common;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.util.ZipUtils;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.cos.CosManager;
import com.yx.basic.utils.log.ElkLog;
import com.yx.basic.utils.log.ElkLogCache;
import com.yx.basic.utils.log.ElkLogRequest;
import com.yx.basic.utils.log.LogLoader;
import com.yx.basic.utils.log.LogPathRequest;
import com.yx.basic.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogUploadService {
    private static final LogLoader logLoader = new LogLoader();
    /**
     * Created on the first ELK upload and reused afterwards.
     */
    private static MmkvStore store;

    private static void uploadIfDue() {
        if (store == null) {
            store = new MmkvStore("upload_log");
        }
        // Reads 0 when no upload was ever recorded, so the first call always passes the check.
        Long uploadTime = store.getLongObject("key_elklog_upload_time");
        // 5 * 60 * 1000 is 300000 ms: after an upload at time t, calls are skipped until t +
        // 300000.
        if (System.currentTimeMillis() - uploadTime < 5 * 60 * 1000) {
            Logger.warn("LogUploadService", "上次上传日志时间还在上传频率范围之内，跳过本次");
            return;
        }
        List<ElkLog> list = ElkLogCache.fetchAll();
        if (list.isEmpty()) {
            Logger.warn("LogUploadService", "没有log");
            return;
        }
        // The time is saved before the request is sent, so a failed upload still blocks another
        // attempt for five minutes.
        store.putLong2("key_elklog_upload_time", System.currentTimeMillis());
        uploadElkLogs(list);
    }

    private static void uploadElkLogs(final List<ElkLog> logs) {
        ElkLogRequest request = new ElkLogRequest();
        request.setList(logs);

        // observeOn moves the response callbacks onto the io scheduler.
        logLoader.uploadLogJson(request)
                .observeOn(Schedulers.io())
                .subscribe(new NextObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            Logger.info("LogUploadService", "上传elk log成功，数量:" + logs.size());
                            // Only a successful response marks the records; on failure they stay
                            // in the cache for the next run.
                            ElkLogCache.markUploaded(logs);
                        } else {
                            Logger.error("LogUploadService", "上传elk log失败，数量:" + logs.size());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error("LogUploadService", "上传elk log失败，数量:" + logs.size());
                    }
                });
    }

    public static void upload(int uploadType) {
        // && binds before ||, so this rejects a type other than 0 or 1, and also any type in a
        // non-release build. For example, type 0 in a non-release build logs this same message.
        if (uploadType != 0 && uploadType != 1 || !GlobalConfig.isRelease()) {
            Logger.error("LogUploadService", "log上传类型不正确，uploadType=" + uploadType);
            return;
        }
        SingleManager.getThreadPool().executeSingle(() -> dispatchUpload(uploadType));
    }

    private static void dispatchUpload(int uploadType) {
        // Only 0 and 1 reach here, so any value other than 0 means 1.
        if (uploadType == 0) {
            uploadXlogFiles();
        } else {
            uploadIfDue();
        }
    }

    private static void uploadXlogFiles() {
        //压缩日志
        GlobalConfig.initDirs(BaseApplication.getInstance());
        String logPath = GlobalConfig.appRootDir + File.separator + "log";
        // The archive is named android_ + XUid + current millis + _log.zip and sits in the log
        // directory itself; its .zip ending keeps later runs from including it.
        String zipPath = logPath + File.separator + "android_" + SingleManager.getUserInfo().getXUid() + System.currentTimeMillis() + "_log.zip";
        File logDir = new File(logPath);
        // A missing log directory ends the run without any log line.
        if (logDir.exists()) {
            File[] files = logDir.listFiles();
            if (files != null && files.length > 0) {
                List<File> list = new ArrayList<>();
                for (File file : files) {
                    // Only .xlog files go into the archive; a directory with none logs and
                    // returns.
                    if (file.getName().endsWith(".xlog")) {
                        list.add(file);
                    }
                }
                if (list.isEmpty()) {
                    Logger.debug("LogUploadService", "log目录下无.xlog文件");
                    return;
                }
                try {
                    File newZipFile = new File(zipPath);
                    ZipUtils.zip(list, newZipFile);
                    // The object key is /xlog/ followed by the user's uuid and the archive name.
                    new CosManager(CosManager.getStaticPrefix(), "ap-shenzhen-fsi", "get").upload("/config-manager/api/get-cred-app/v1", "/xlog/" + SingleManager.getUserInfo().getUuid() + newZipFile.getName(), newZipFile.getPath(), null, new CosManager.CosTransferCallback() {
                        @Override
                        public void onStart2() {

                        }

                        @Override
                        public void onSuccess2(CosXmlResult result) {
                            // The archive is deleted on success and on failure, while the .xlog
                            // sources are kept.
                            newZipFile.delete();
                            Logger.info("LogUploadService", "上传xlog文件成功");
                            LogPathRequest request = new LogPathRequest();
                            // The COS access URL is the value the server receives.
                            request.setPath(result.accessUrl);

                            logLoader.uploadLogPath(request)
                                    .subscribe(new NextObserver<BaseResponse<Object>>() {
                                        @Override
                                        public void onNext(BaseResponse<Object> response) {
                                            if (response.isSuccess()) {
                                                Logger.info("LogUploadService", "上传log path成功");
                                            } else {
                                                Logger.error("LogUploadService", "上传log path失败: " + response.getCode() + response.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            super.onError(throwable);
                                            Logger.error("LogUploadService", "上传log path失败: " + throwable.getMessage());
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(String taskId, CosXmlClientException exception, CosXmlServiceException errorResponse, String targetFilePath) {
                            newZipFile.delete();
                            Logger.error("LogUploadService", "上传xlog文件失败");
                        }

                        @Override
                        public void onProgress(long complete, long target) {

                        }
                    });
                } catch (Exception e) {
                    // Errors from zipping or from starting the upload are logged and not rethrown.
                    Logger.exception("LogUploadService", e);
                    Logger.error("LogUploadService", "上传log出错，error message:" + e.getMessage());
                }
            } else {
                Logger.debug("LogUploadService", "log目录下无文件");
            }
        }
    }
}
