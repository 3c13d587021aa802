/*
 * Answers the web page's "get_*" bridge calls. handleAction sends each action name either to a
 * short synchronous reply or to an RxJava pipeline, and every path that answers ends in
 * callbackSuccess, callbackError or callbackErrorCode under that action name. The image and file
 * actions first show a list dialog, then launch a camera, gallery or document picker through the
 * host activity's result listener and turn that callback into an ObservableEmitter. The picked
 * file is then size-checked, scaled if it is an image, Base64-encoded off the main thread, and the
 * camera directory is emptied. The liveness actions hand off to the host's face-liveness object
 * and turn its failures into error replies, while signing reads a fixed set of request fields and
 * returns a lowercase token.
 */
package com.yx.basic.common.webview.handler;

import faceid.FaceLiveness;

import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.FileUtils;
import app.util.ImageUtils;
import app.util.UiUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.Keep;

import tip.TipTools;

import com.google.gson.JsonObject;
import com.zaldavex.safety.Safety;
import com.yx.basic.R;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.common.CropHelper;
import com.yx.basic.common.AppEnvTools;
import com.yx.basic.model.http.engine.base.ThreadSwitcher;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.Stock;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.webview.JsActionUtil;

import retrofit2.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import cancellation.CancelException;

/**
 * Declares no fields of its own. It works only through the inherited host, tag, currentActivity
 * and callback methods, so one instance can serve every action for its web view.
 */
public class GetJSActionHandler extends BaseJSActionHandler {

    @Keep
    public GetJSActionHandler(YXWebView yxWebView) {
        super(yxWebView);
    }

    @Override
    public void handleAction(String actionName, String params) {
        // An action name that matches no case falls to default, which sends no callback at all.
        switch (actionName) {
            case "get_is_support_file_upload": {
                try {
                    JSONObject result = new JSONObject();
                    // The answer is fixed: file upload is always reported as supported, whatever
                    // the device can do.
                    result.put("support", true);
                    callbackSuccess(actionName, result.toString());
                } catch (Exception e) {
                    callbackError(actionName, e.toString());
                }
                break;
            }
            // These three actions share one picker with camera, album and cancel buttons, and they
            // get a bare Base64 string back.
            case "get_idcard_image_side_front":
            case "get_idcard_image_side_back":
            case "get_image_from_camera_or_album": {
                showImagePicker(actionName, params);
                break;
            }
            // This action adds a file-manager button, and its camera and album replies are wrapped
            // in a fileName/fileData object.
            case "get_image_or_file_from_camera_or_album_or_filemanager": {
                showImagePicker(actionName, params);
                break;
            }
            case "get_http_sign": {//获取xToken
                getHttpSign(actionName, params);
                break;
            }
            case "get_app_connect_environment": {//获取全局网络配置
                try {
                    JSONObject result = new JSONObject();
                    // Whatever AppEnvTools.currentEnv returns is passed through unchanged under
                    // "value".
                    result.put("value", AppEnvTools.currentEnv());
                    callbackSuccess(actionName, result);
                } catch (Exception e) {
                    callbackError(actionName, e.toString());
                }
                break;
            }
            case "get_meglive_data": {//获取主动活体
                getMegliveData(actionName, params);
                break;
            }
            case "get_passive_meglive_data": {//获取被动活体
                getPassiveMegliveData(actionName, params);
                break;
            }
            case "get_user_info": {
                // No try block here, so a failure inside JsActionUtil.buildUserInfo is not turned
                // into an error callback.
                callbackSuccess(actionName, JsActionUtil.buildUserInfo());
                break;
            }
            case "get_notification_status":
                try {
                    JSONObject result = new JSONObject();
                    // String.valueOf sends the status as text such as "true" rather than as a JSON
                    // boolean.
                    result.put("status", String.valueOf(AppUtils.areNotificationsEnabled2(host.getActivity())));
                    callbackSuccess(actionName, result);
                } catch (Exception e) {
                    callbackError(actionName, e.toString());
                }
                break;
            case "get_nfc_recognition_availability": {
                boolean support = false;
                boolean enable = true;
                // The state maps as follows: 1 gives support=true, enable=true; 2 gives
                // support=true, enable=false; any other value gives support=false, enable=false.
                int nfcState = CommonUtils.getNfcState(host.getActivity());
                if (nfcState == 1) {
                    //可用
                    support = true;
                } else {
                    if (nfcState == 2) {
                        //不可用，支持但未开启
                        support = true;
                    }
                    enable = false;
                }

                // This reply is built with Gson's JsonObject, unlike the org.json objects used by
                // the other cases.
                JsonObject nfcResult = new JsonObject();
                nfcResult.addProperty("support", support);
                nfcResult.addProperty("enable", enable);
                callbackSuccess(actionName, nfcResult);
            }
            break;
            case "get_subscribed_stock": {
                getSubscribedStock(actionName, params);
            }
            break;
            default:
                break;
        }
    }

    //自选股
    private void getSubscribedStock(String actionName, String params) {

        // The raw params string is logged at debug level before it is parsed.
        Logger.debug(tag, actionName + " : " + params);

        try {
            JSONObject jsonObject = new JSONObject(params);
            // A missing or non-numeric "groupId" becomes -1, and that value is passed to the
            // manager unchanged.
            int groupId = jsonObject.optInt("groupId", -1);
            // Observable.just takes a value that is already computed, so getStocksInGroup runs at
            // once on the calling thread; only the JSON mapping and the delivery go through the
            // thread transformer.
            Observable.just(SingleManager.getOptStockManager().getStocksInGroup(groupId))
                    .map(GetJSActionHandler::stocksToJson)
                    .compose(ThreadSwitcher.threadTransformer())
                    .subscribe(jsonArray -> replyArray(actionName, jsonArray), this::logError);

        } catch (Exception e) {
            Logger.error(tag, e);
            callbackError(actionName, e.getMessage());
        }
    }

    private void replyArray(String actionName, JSONArray jsonArray) throws Throwable {
        callbackSuccess(actionName, jsonArray);
    }

    /**
     * Turns each Stock into an object with stockMarket, stockCode, type1, type2 and type3, in list
     * order. An empty list gives "[]".
     */
    private static JSONArray stocksToJson(List<Stock> stocks) throws Throwable {
        JSONArray jsonArray = new JSONArray();
        for (Stock stock : stocks) {
            JSONObject stockObj = new JSONObject();
            stockObj.put("stockMarket", stock.getMarket());
            stockObj.put("stockCode", stock.getCode());
            stockObj.put("type1", stock.getType1());
            stockObj.put("type2", stock.getType2());
            stockObj.put("type3", stock.getType3());
            jsonArray.put(stockObj);
        }
        return jsonArray;
    }

    /**
     * The throws clause matches RxJava's Consumer, so this method can be passed as a method
     * reference.
     */
    private void logError(Throwable throwable) throws Throwable {
        Logger.error(tag, throwable);
    }

    /**
     * Builds the picker labels for the action, shows them as a list dialog, and sends the user's
     * choice to onPickerItemClick. A cancelled dialog goes to onPickerCancel.
     */
    private void showImagePicker(String actionName, String params) {
        List<String> buttonNames = new ArrayList<>();
        String takePic = host.getActivity().getString(R.string.basic_take_pic);
        String ablumUpload = host.getActivity().getString(R.string.basic_ablum_upload);
        String selectFromFolder = host.getActivity().getString(R.string.basic_from_folder);
        String cancel = host.getActivity().getString(R.string.basic_cancel);

        switch (actionName) {
            case "get_idcard_image_side_front":
                buttonNames.add(takePic);
                buttonNames.add(ablumUpload);
                buttonNames.add(cancel);
                break;
            case "get_idcard_image_side_back":
                buttonNames.add(takePic);
                buttonNames.add(ablumUpload);
                buttonNames.add(cancel);
                break;
            case "get_image_from_camera_or_album":
                buttonNames.add(takePic);
                buttonNames.add(ablumUpload);
                buttonNames.add(cancel);
                break;
            case "get_image_or_file_from_camera_or_album_or_filemanager":
                buttonNames.add(takePic);
                buttonNames.add(ablumUpload);
                buttonNames.add(selectFromFolder);
                buttonNames.add(cancel);
                break;
            default:
                // Any other action name returns before a dialog is shown, so no callback is sent.
                return;
        }

        // Cancel is always the last label, so the final divider set below sits just above it.
        String[] nameSeq = buttonNames.toArray(new String[0]);
        // There is one divider between each pair of buttons. All but the last are 1dp and the last
        // is 10dp. With 3 labels the array is [1dp, 10dp]; with 4 labels it is [1dp, 1dp, 10dp].
        int[] dividerHeight = new int[nameSeq.length - 1];
        Arrays.fill(dividerHeight, 0, dividerHeight.length - 1, UiUtil.dp2px(1.0F));
        dividerHeight[dividerHeight.length - 1] = UiUtil.dp2px(10.0F);
        final TipTools tipTools = SingleManager.getTipTools();
        // Without TipTools no dialog can be shown, and the method returns without any callback.
        if (tipTools == null) return;
        String title = null;
        try {
            // The title is optional. If it is missing or params is not valid JSON, the exception
            // is logged and the dialog opens with a null title.
            title = new JSONObject(params).getString("title");
        } catch (Exception e) {
            Logger.error(tag, e);
        }
        // The lambda passes the four label strings along so the click handler can match the chosen
        // text against them.
        Dialog dialog = tipTools.showListDialog(host.getActivity(),
                title,
                nameSeq, dividerHeight, (pickerDialog, itemView, which, text) ->
                        onPickerItemClick(takePic, actionName, ablumUpload, selectFromFolder, cancel, pickerDialog, itemView, which, text));
        if (dialog != null) {
            // Dismissing with back or a tap outside sends an empty error message, the same reply
            // the Cancel button gives.
            dialog.setOnCancelListener(dialogInterface -> onPickerCancel(actionName, dialogInterface));
        }
    }

    private void onPickerCancel(String actionName, DialogInterface dialogInterface) {
        callbackError(actionName, "");
    }

    /**
     * Finds the chosen button by comparing its displayed text, so the four labels must stay
     * distinct strings for each branch to be reachable.
     */
    private void onPickerItemClick(String takePic, String actionName, String ablumUpload, String selectFromFolder,
                                   String cancel, Dialog pickerDialog, View itemView, int which, CharSequence text) {
        if (TextUtils.equals(text, takePic)) {
            // Only the file-manager action asks for the wrapped fileName/fileData reply.
            pickFromCamera(actionName, TextUtils.equals(actionName, "get_image_or_file_from_camera_or_album_or_filemanager"));
        } else if (TextUtils.equals(text, ablumUpload)) {
            pickFromAlbum(actionName, TextUtils.equals(actionName, "get_image_or_file_from_camera_or_album_or_filemanager"));
        } else if (TextUtils.equals(text, selectFromFolder)) {
            pickFromFileManager(actionName);
        } else if (TextUtils.equals(text, cancel)) {
            callbackError(actionName, "");
        }
    }

    /**
     * A document-picker pipeline: launch on the main thread, encode on the computation scheduler,
     * reply with the file name and its Base64 content.
     */
    private void pickFromFileManager(String actionName) {
        // subscribeOn(mainThread) makes startFileManager, and so startActivityForResult, run on
        // the main thread. observeOn moves the file reading off it.
        Observable.create(this::startFileManager)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.computation())
                .map(GetJSActionHandler::fileToJson)
                .doFinally(GetJSActionHandler::prepareFileDir)
                .subscribe(jsonObject -> replyObject(actionName, jsonObject), throwable -> handleFileManagerError(actionName, throwable));
    }

    private static void prepareFileDir() throws Throwable {
        FileUtils.clearDirectory(GlobalConfig.cameraDir);
    }

    private void replyObject(String actionName, Object jsonObject) throws Throwable {
        callbackSuccess(actionName, jsonObject);
    }

    private void handleFileManagerError(String actionName, Throwable throwable) throws Throwable {
        // A CancelException means the user backed out, and the page gets an empty message; any
        // other failure passes its message through.
        if (throwable instanceof CancelException) {
            callbackError(actionName, "");
        } else {
            callbackError(actionName, throwable.getMessage());
        }
    }

    /**
     * Unlike the image paths, the whole file is Base64-encoded without scaling, and its real name
     * is sent along with it.
     */
    private static Object fileToJson(File file) throws Throwable {
        String base64Data = CommonUtils.readFileAsBase64(file);
        String fileName = file.getName();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fileName", fileName);
        jsonObject.put("fileData", base64Data);
        return jsonObject;
    }

    private void startFileManager(ObservableEmitter<File> emitter) throws Throwable {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            host.getActivity().startActivityForResult(Intent.createChooser(intent, null), (activity, requestCode, resultCode, data) ->
                    onAlbumFileResult(emitter, activity, requestCode, resultCode, data));
        } catch (android.content.ActivityNotFoundException ex) {
            emitter.onError(new RuntimeException("没有文件管理器 =_=!"));
        }
    }

    private void onAlbumFileResult(ObservableEmitter<File> emitter, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Records the activity that delivered the result through resolveActivity before the host
        // is used again.
        currentActivity = resolveActivity(activity);
        if (resultCode == Activity.RESULT_OK) {
            // Only the first resolved file is used, even if the picker returned several.
            CropHelper.resolveFiles(host.getActivity(), data, new ImageUtils.ImageListCallback() {
                @Override
                public void onSuccess(List<File> fileList) {
                    File imageFile = fileList.get(0);
                    if (!imageFile.exists()) {
                        emitter.onError(new RuntimeException(host.getActivity().getString(R.string.basic_file_no_exist)));
                    } else if (imageFile.length() > 10485760L) {
                        emitter.onError(new RuntimeException(host.getActivity().getString(R.string.basic_file_select_pic_too_large)));
                    } else {
                        emitter.onNext(imageFile);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    emitter.onError(new RuntimeException(host.getActivity().getString(R.string.basic_get_file_failed)));
                }
            });
        } else if (resultCode == Activity.RESULT_CANCELED) {
            emitter.onError(new CancelException(host.getActivity().getString(R.string.basic_user_canceled_action)));
        }
    }

    /**
     * A gallery pipeline: pick an image, scale it, check that the scaled file exists,
     * Base64-encode it, then reply in bare or wrapped form depending on decorated.
     */
    private void pickFromAlbum(String actionName, boolean decorated) {
        Observable.<File>create(emitter -> GetJSActionHandler.this.startAlbumPick(emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.computation())
                .flatMap(GetJSActionHandler.this::compressAlbumImage)
                .map(GetJSActionHandler.this::checkAlbumFile)
                .map(CommonUtils::readFileAsBase64)
                .doFinally(GetJSActionHandler::prepareAlbumDir)
                .subscribe(base64Data -> replyAlbumImage(decorated, actionName, base64Data),
                        throwable -> handleFileError(actionName, throwable));
    }

    private static void prepareAlbumDir() throws Throwable {
        FileUtils.clearDirectory(GlobalConfig.cameraDir);
    }

    /**
     * When decorated is true the reply is {"fileName": "", "fileData": base64}; otherwise it is
     * the bare Base64 string.
     */
    private void replyAlbumImage(boolean decorated, String actionName, String base64Data) throws Throwable {
        if (decorated) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fileName", "");
            jsonObject.put("fileData", base64Data);
            callbackSuccess(actionName, jsonObject);
        } else {
            callbackSuccess(actionName, base64Data);
        }
    }

    private void handleFileError(String actionName, Throwable throwable) throws Throwable {
        if (throwable instanceof CancelException) {
            callbackError(actionName, "");
        } else {
            callbackError(actionName, throwable.getMessage());
        }
    }

    /**
     * Runs after scaling. A path that points to no file means scaling failed, and the stream
     * errors with that message.
     */
    private File checkAlbumFile(String imagePath) throws Throwable {
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            throw new RuntimeException(host.getActivity().getString(R.string.basic_pic_scaling_failed));
        } else {
            Logger.verbose(tag, "压缩后 imageFile size:" + imageFile.length());
        }
        return imageFile;
    }

    /**
     * Checks that the picked file still exists and logs its size before scaling, so its size can
     * be compared with the post-scaling size that checkAlbumFile logs.
     */
    private ObservableSource<String> compressAlbumImage(File imageFile) throws Throwable {
        if (!imageFile.exists()) {
            throw new RuntimeException(host.getActivity().getString(R.string.basic_ablum_select_failed));
        }
        Logger.verbose(tag, "压缩前 imageFile size:" + imageFile.length());

        return ImageUtils.scaleImage(imageFile.getAbsolutePath(), 2097152L);
    }

    private void startAlbumPick(ObservableEmitter<File> emitter) throws Throwable {
        // One listener serves both launch attempts, so either picker delivers its result the same
        // way.
        ActivityResultListener resultListener = (activity, requestCode, resultCode, data) ->
                onAlbumImageResult(emitter, activity, requestCode, resultCode, data);
        Intent intent;
        try {
            // ACTION_PICK against the MediaStore images collection is tried first. If no app
            // handles it, the catch falls back to a GET_CONTENT chooser for images.
            intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            host.getActivity().startActivityForResult(intent, resultListener);
        } catch (ActivityNotFoundException activityNotFoundException) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            host.getActivity().startActivityForResult(Intent.createChooser(intent, null), resultListener);
        }
    }

    private void onAlbumImageResult(ObservableEmitter<File> emitter, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Stores the delivering activity before any host access, the same as the file-manager
        // result handler.
        currentActivity = resolveActivity(activity);
        if (resultCode == Activity.RESULT_OK) {
            Logger.info(tag, "ablum image uri = " + data.getData());
            CropHelper.resolveFiles(host.getActivity(), data, new ImageUtils.ImageListCallback() {
                @Override
                public void onSuccess(List<File> fileList) {
                    File imageFile = fileList.get(0);
                    Logger.info(tag, "ablum image filePath = " + imageFile.getAbsolutePath());
                    // The same 10 MiB limit as the file manager, but a tip is also shown to the
                    // user. The page still gets the same message through the error callback.
                    if (imageFile.length() > 10485760L) {
                        TipTools tipTools = SingleManager.getTipTools();
                        if (tipTools != null) {
                            tipTools.showTip(host.getActivity().getString(R.string.basic_ablum_select_pic_too_large));
                        }
                        emitter.onError(new RuntimeException(host.getActivity().getString(R.string.basic_ablum_select_pic_too_large)));
                    } else {
                        emitter.onNext(imageFile);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    emitter.onError(new RuntimeException(host.getActivity().getString(R.string.basic_get_pic_failed)));
                }
            });
        } else if (resultCode == Activity.RESULT_CANCELED) {
            emitter.onError(new CancelException(host.getActivity().getString(R.string.basic_user_canceled_action)));
        }
    }

    /**
     * There is no subscribeOn, so takePhoto runs on whatever thread subscribes, here the picker's
     * click callback. Scaling and encoding then move to the computation scheduler.
     */
    private void pickFromCamera(String actionName, boolean decorated) {
        Observable.create(this::takePhoto)
                .observeOn(Schedulers.computation())
                .flatMap(GetJSActionHandler.this::compressCameraImage)
                .map(GetJSActionHandler.this::checkCameraFile)
                .map(CommonUtils::readFileAsBase64)
                .doFinally(GetJSActionHandler::prepareCameraDir)
                .subscribe(base64Data -> replyCameraImage(decorated, actionName, base64Data),
                        throwable -> handleImageError(actionName, throwable));
    }

    private static void prepareCameraDir() throws Throwable {
        FileUtils.clearDirectory(GlobalConfig.cameraDir);
    }

    private void replyCameraImage(boolean decorated, String actionName, String data) throws Throwable {
        if (decorated) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fileName", "");
            jsonObject.put("fileData", data);
            callbackSuccess(actionName, jsonObject);
        } else {
            callbackSuccess(actionName, data);
        }
    }

    private void handleImageError(String actionName, Throwable throwable) throws Throwable {
        if (throwable instanceof CancelException) {
            callbackError(actionName, "");
        } else {
            callbackError(actionName, throwable.getMessage());
        }
    }

    /**
     * Checks the path that scaling produced. A missing file makes the stream fail with the
     * scaling-failed message.
     */
    private File checkCameraFile(String filePath) throws Throwable {
        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            throw new RuntimeException(host.getActivity().getString(R.string.basic_pic_scaling_failed));
        } else {
            Logger.verbose(tag, "压缩后 imageFile size:" + imageFile.length());
        }
        return imageFile;
    }

    /**
     * A missing capture fails before scaling, with the get-picture-failed message.
     */
    private ObservableSource<String> compressCameraImage(File imageFile) throws Throwable {
        if (!imageFile.exists()) {
            throw new RuntimeException(host.getActivity().getString(R.string.basic_get_pic_failed));
        }
        Logger.verbose(tag, "压缩前 imageFile size:" + imageFile.length());
        return ImageUtils.scaleImage(imageFile.getAbsolutePath(), 2097152L);
    }

    private void takePhoto(ObservableEmitter<File> emitter) throws Throwable {
        // A fresh .jpg path in the camera directory is the capture target. Any file already there
        // is deleted, so the later exists() check reflects only this capture.
        File file = new File(FileUtils.createFilePath(GlobalConfig.cameraDir, ".jpg"));
        if (file.exists()) {
            file.delete();
        }
        Logger.info(tag, "takePhotoPath = " + file.getAbsolutePath());
        // The target file goes into the camera intent, and the result callback closes over the
        // same file so it can check what was written.
        host.getActivity().startActivityForResult(
                AppUtils.buildCameraIntent(host.getActivity(), file),
                (activity, requestCode, resultCode, data) ->
                        onCameraResult(file, emitter, activity, requestCode, resultCode, data));
    }

    private void onCameraResult(File imageFile, ObservableEmitter<File> emitter, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        currentActivity = resolveActivity(activity);
        Logger.info(tag, "camera result = " + imageFile.getAbsolutePath());
        if (resultCode == Activity.RESULT_OK) {
            // An OK result with no file on disk is still treated as a failure.
            if (imageFile.exists()) {
                emitter.onNext(imageFile);
                emitter.onComplete();
            } else {
                emitter.onError(new RuntimeException(host.getActivity().getString(R.string.basic_get_pic_failed)));
            }
        } else {
            // Any non-OK result deletes the target file first. CANCELED then maps to a
            // CancelException, and every other code to a generic failure.
            imageFile.delete();
            if (resultCode == Activity.RESULT_CANCELED) {
                emitter.onError(new CancelException(host.getActivity().getString(R.string.basic_user_canceled_action)));
            } else {
                emitter.onError(new RuntimeException(host.getActivity().getString(R.string.basic_get_pic_failed)));
            }
        }
    }

    private void getMegliveData(String actionName, String params) {
        // Without a face-liveness object on the host, the page gets a not-supported error instead
        // of a check.
        if (host.getFaceMegLive() == null) {
            //暂无旷视活体验证方式
            callbackError(actionName, host.getActivity().getString(R.string.basic_page_not_support_feature));
        } else {
            try {
                JSONObject paramsObj = new JSONObject(params);
                String idcard_name = paramsObj.optString("idcard_name");
                String idcard_number = paramsObj.optString("idcard_number");
                String bizToken = paramsObj.optString("biz_token");
                // optString returns "null" both for the literal string and for a JSON null value,
                // so both are cleared here. A missing key stays "".
                if ("null".equalsIgnoreCase(bizToken)) { //js可能传入"null"字符串，按空处理
                    bizToken = null;
                }
                // The liveness check takes the name, the ID number and the token, and its result
                // is delivered through the transformer to the page.
                host.getFaceMegLive().startLiveness(idcard_name, idcard_number, bizToken)
                        .compose(new DelayedTipTransformer<>(host.getActivity()))
                        .subscribe(
                                this::replyMegliveData,
                                throwable -> handleMegliveError(actionName, throwable)
                        );
            } catch (Exception e) {
                callbackError(actionName, e.toString());
            }
        }
    }

    private void replyMegliveData(JSONObject jsonObject) throws Throwable {
        callbackSuccess("get_meglive_data", jsonObject);
    }

    private void handleMegliveError(String actionName, Throwable e) throws Throwable {
        // An HTTP failure is reported as its status code plus error body when both exist, for
        // example "http response code=400 error=<body>"; otherwise as the exception message.
        if (e instanceof HttpException) {
            String errorStr;
            if (((HttpException) e).response() != null && ((HttpException) e).response().errorBody() != null) {
                int responseCode = ((HttpException) e).response().code();
                // errorBody().string() reads the body stream, so it is read only once here.
                String errorBody = ((HttpException) e).response().errorBody().string();
                errorStr = "http response code=" + responseCode + " error=" + errorBody;

            } else {
                errorStr = ((HttpException) e).getMessage();
            }
            callbackError("get_meglive_data", errorStr);
            // The same text is also shown as a tip, but only in debug builds.
            if (GlobalConfig.isDebug()) {
                TipTools tipTools = SingleManager.getTipTools();
                if (tipTools != null) {
                    tipTools.showTip(errorStr);
                }
            }
        } else if (e instanceof CancelException) {
            callbackError(actionName, "");
        } else if (e instanceof FaceLiveness.FaceLivenessException) { // 活体通用异常
            FaceLiveness.FaceLivenessException faceLiveException = (FaceLiveness.FaceLivenessException) e;
            // Liveness failures carry their own code and message, so they go through
            // callbackErrorCode instead of a plain message.
            callbackErrorCode(actionName, faceLiveException.errorCode, faceLiveException.errorMessage);
        } else {
            callbackError(actionName, e.getMessage());
        }
    }

    private void getHttpSign(String actionName, String params) {
        try {
            // Every field below is required. A missing or wrongly typed key throws JSONException,
            // and the page gets that exception's toString through the catch.
            JSONObject jsonObject = new JSONObject(params);

            long timeStamp = jsonObject.getLong("timeStamp");
            long xUid = jsonObject.getLong("xUid");
            String userToken = jsonObject.getString("userToken");
            int langType = jsonObject.getInt("langType");
            int appType = jsonObject.getInt("appType");
            String appVersion = jsonObject.getString("version");
            String transId = jsonObject.getString("transId");
            long requetSequence = jsonObject.getLong("requestId");
            String devType = jsonObject.getString("devType");
            String devId = jsonObject.getString("devId");
            String devInfo = jsonObject.getString("devInfo");
            String netType = jsonObject.getString("netType");
            boolean isDebug = GlobalConfig.isDebug();

            // The signature covers app, language, user, device, network and request identity plus
            // the timestamp. The result is lowercased before it is sent back as "xToken".
            String xToken = Safety.signHttpRequest(host.getActivity(),
                    isDebug, appType, langType, xUid,
                    userToken, appVersion, devType,
                    devId, devInfo, netType,
                    transId, requetSequence, timeStamp)
                    .toLowerCase();

            JSONObject throughObject = new JSONObject();
            throughObject.put("xToken", xToken);
            callbackSuccess(actionName, throughObject);
        } catch (Exception e) {
            callbackError(actionName, e.toString());
        }
    }

    private void getPassiveMegliveData(String actionName, String params) {
        // Same guard as the active check: no face-liveness object on the host means a
        // not-supported error.
        if (host.getFaceMegLive() == null) {
            //暂无旷视活体验证方式
            callbackError(actionName, host.getActivity().getString(R.string.basic_page_not_support_feature));
        } else {
            try {
                JSONObject paramsObj = new JSONObject(params);
                String image_ref1 = paramsObj.optString("image_ref1");
                String bizToken = paramsObj.optString("biz_token");
                if ("null".equalsIgnoreCase(bizToken)) { //js可能传入"null"字符串，按空处理
                    bizToken = null;
                }

                host.getFaceMegLive()
                        .startPassiveLiveness(TextUtils.isEmpty(image_ref1) ? null : Base64.decode(image_ref1, Base64.NO_WRAP), bizToken)
                        .compose(new DelayedTipTransformer<>(host.getActivity()))
                        .subscribe(
                                jsonObject -> replyJson(actionName, jsonObject),
                                throwable -> handleFaceError(actionName, throwable)
                        );
            } catch (Exception e) {
                callbackError(actionName, e.toString());
            }
        }
    }

    private void replyJson(String actionName, JSONObject jsonObject) throws Throwable {
        callbackSuccess(actionName, jsonObject);
    }

    private void handleFaceError(String actionName, Throwable e) throws Throwable {
        if (e instanceof HttpException) {
            String errorStr;
            if (((HttpException) e).response() != null && ((HttpException) e).response().errorBody() != null) {
                int responseCode = ((HttpException) e).response().code();
                String errorBody = ((HttpException) e).response().errorBody().string();
                // Removes double quotes and newlines from the body. For example, {"msg":"bad"}
                // followed by a newline becomes {msg:bad}, giving "http response code=400
                // error={msg:bad}".
                errorBody = errorBody.replaceAll("\"", "").replaceAll("\n", "");
                errorStr = "http response code=" + responseCode + " error=" + errorBody;
            } else {
                errorStr = ((HttpException) e).getMessage();
            }
            callbackError(actionName, errorStr);
            if (GlobalConfig.isDebug()) {
                TipTools tipTools = SingleManager.getTipTools();
                if (tipTools != null) {
                    tipTools.showTip(errorStr);
                }
            }
        } else if (e instanceof CancelException) {
            // A user cancellation gives an empty message, the same convention the picker pipelines
            // use.
            callbackError(actionName, "");
        } else if (e instanceof FaceLiveness.FaceLivenessException) { // 活体通用异常
            FaceLiveness.FaceLivenessException faceLiveException = (FaceLiveness.FaceLivenessException) e;
            callbackErrorCode(actionName, faceLiveException.errorCode, faceLiveException.errorMessage);
        } else {
            callbackError(actionName, e.getMessage());
        }
    }
}
