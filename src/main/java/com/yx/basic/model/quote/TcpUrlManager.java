/*
 * Chooses the TCP quote server address for one site key. At creation the current node is the one
 * saved in SharedPreferences, or else one at a random IP from the global TCP connect list, or else
 * null. fetchNodes asks an HTTP endpoint for a node, with three retries. A successful reply that
 * has an address replaces the current node and is saved. An unknown-host failure is retried once
 * against a random backup IP. Only one request runs at a time, and type records the node's source:
 * 1 fetched, 2 fallback IP, 3 saved.
 */
package com.yx.basic.model.quote;

import com.google.gson.annotations.SerializedName;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.settings.GlobalSettingManager;
import com.google.gson.Gson;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.setting.api.entity.GlobalSetting;
import com.yx.basic.utils.log.Logger;

import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Url;

/**
 * TCP 地址管理：缓存、接口请求与地址获取。
 */
class TcpUrlManager {

    private SharedPreferences prefs;
    private Context context;
    private String siteKey;
    private TcpNode currentNode;
    /**
     * Non-null while a request is in flight, and checked by requestNodes to refuse overlap.
     */
    private volatile Disposable disposable;

    public interface TcpNodesCallback {
        /**
         * Receives true after any response, even an unsuccessful one, and false after an
         * unrecovered error.
         */
        void onResult(boolean isSuccess);
    }

    private TcpNodeApi nodeApi = new TcpNodeApi();
    public TcpUrlManager(Context ctx, String siteKey) {
        this.context = ctx;
        this.siteKey = siteKey;
        this.prefs = ctx.getSharedPreferences("domain_model_quote_tcp", Context.MODE_PRIVATE);
        currentNode = loadSavedNode();
        if (currentNode == null) {
            currentNode = createFallbackNode();
        }
    }

    private synchronized void requestNodes(boolean canDegrade, String domain,
                                    List<GlobalSetting.IpBean> ipBeans, TcpNodesCallback callback) {
        // A second caller during a running request returns here, and its callback is never
        // invoked.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // retry(3) resubscribes after an error up to three times, so there are at most four
        // attempts before onNodesError.
        disposable = nodeApi.queryNodes(domain + "/quotes-tcpslb/api/v1/tcpnodes")
                .retry(3L)
                .doFinally(() -> clearRequest())
                .subscribe(nodeBaseResponse -> {
                    onNodesResponse(callback, nodeBaseResponse);
                }, t -> {
                    onNodesError(canDegrade, ipBeans, callback, t);
                });
    }

    /**
     * Clears only a disposed subscription, so a request still running stays recorded.
     */
    private synchronized void clearRequest() throws Throwable {
        if (disposable != null && disposable.isDisposed()) {
            disposable = null;
        }
    }

    private void onNodesError(boolean canDegrade, List<GlobalSetting.IpBean> ipBeans,
                              TcpNodesCallback callback, Throwable t) throws Throwable {
        // Degrades only on DNS failure, and only once, because the retry passes canDegrade false.
        // nextInt is never negative; with three IPs a draw of 7 gives index 1.
        if (canDegrade && t instanceof UnknownHostException) {
            String hostname = null;
            try {
                if (ipBeans != null && ipBeans.size() > 0) {
                    Random random = new SecureRandom();
                    int index = Math.abs(random.nextInt(Integer.MAX_VALUE)) % ipBeans.size();
                    hostname = ipBeans.get(index).getIp();
                }
                if (!TextUtils.isEmpty(hostname)) {
                    // requestNodes appends the nodes path itself
                    String url = "https://" + hostname;
                    requestNodes(false, url, ipBeans, callback);
                    return;
                }
            } catch (Throwable e) {
                Logger.e("TcpUrlManager", e.getMessage());
            }
        }
        // Reached for every other error, for a second failure, or when no backup IP exists.
        callback.onResult(false);
    }

    private void onNodesResponse(TcpNodesCallback callback, BaseResponse<TcpNode> nodeBaseResponse) throws Throwable {
        // The current node changes only when the reply succeeded and masterAddr is non-empty.
        // Otherwise the previous node stays.
        if (nodeBaseResponse.isSuccess() && nodeBaseResponse.getData().getTcpUrl() != null) {
            currentNode = nodeBaseResponse.getData();
            // Saved with type 1; loadSavedNode overwrites it with 3 on the next start.
            currentNode.type = 1;
            saveNodes(currentNode);
        }
        callback.onResult(true);
    }

    public synchronized void fetchNodes(GlobalSetting.UrlBean uri, TcpNodesCallback callback) {
        requestNodes(true, uri.getUrl(), uri.getIps(), callback);
    }

    public TcpNode getCurrentNode() {
        return currentNode;
    }

    private void saveNodes(TcpNode nodesBean) {
        SharedPreferences.Editor edit = prefs.edit();
        // Keyed by site, so each environment keeps its own saved node.
        edit.putString("key_tcp_nodes_" + siteKey, new Gson().toJson(nodesBean));
        edit.apply();
    }

    private TcpNode loadSavedNode() {
        // A missing or empty entry, or JSON that fails to parse, yields null, and the constructor
        // then falls back to a random IP.
        String nodesString = prefs.getString("key_tcp_nodes_" + siteKey, "");
        if (!TextUtils.isEmpty(nodesString)) {
            try {
                TcpNode nodesBean = new Gson().fromJson(nodesString, TcpNode.class);
                nodesBean.type = 3;
                return nodesBean;
            } catch (Throwable t) {
                Logger.e("TcpUrlManager", t);
            }
        }
        return null;
    }

    private TcpNode createFallbackNode() {
        String hostname = null;
        try {
            List<GlobalSetting.IpBean> ipBeans = GlobalSettingManager.getInstance().getTcpConnectIps();
            if (ipBeans != null && ipBeans.size() > 0) {
                Random random = new SecureRandom();
                int index = Math.abs(random.nextInt(Integer.MAX_VALUE)) % ipBeans.size();
                hostname = ipBeans.get(index).getIp();
            }
        } catch (Throwable t) {
            Logger.e("TcpUrlManager", t.getMessage());
        }
        if (!TextUtils.isEmpty(hostname)) {
            TcpNode nodesBean = new TcpNode(hostname);
            nodesBean.type = 2;
            return nodesBean;
        }
        return null;
    }

    /**
     * TCP节点响应
     */
    public static class TcpNode {
        @SerializedName("masterAddr")
        private String masterAddr;

        public String getTcpUrl() {
            return buildTcpUrl(masterAddr);
        }

        // TCP节点类型
        private int type = 0;

        public static String buildTcpUrl(String relayAddr) {
            if (!TextUtils.isEmpty(relayAddr)) {
                return "tcp://" + relayAddr;
            }
            return null;
        }

        public TcpNode(String masterAddr) {
            this.masterAddr = masterAddr;
        }

        /**
         * No-argument constructor for Gson deserialization of the saved node.
         */
        public TcpNode() {
        }

        public int getType() {
            return type;
        }
    }

    private static class TcpNodeApi extends BaseLoader<TcpNodeApi.TcpNodeService> {

        interface TcpNodeService {
            @GET
            @Headers("Content-Type: application/x-www-form-urlencoded")
            Observable<BaseResponse<TcpNode>> queryNodes2(@Url String url);
        }

        public Observable<BaseResponse<TcpNode>> queryNodes(String url) {
            final Observable<BaseResponse<TcpNode>> baseResponseObservable = observe(mBaseServices.queryNodes2(url));
            return baseResponseObservable;
        }
    }



}
