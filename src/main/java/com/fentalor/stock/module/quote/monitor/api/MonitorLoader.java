package com.fentalor.stock.module.quote.monitor.api;

import com.fentalor.stock.module.quote.monitor.api.request.MonitorPushSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.request.MonitorSignalSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.request.SignalListRequestBody;
import com.fentalor.stock.module.quote.monitor.api.response.IndexListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.IndusTryListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.PushSettingListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.PushSignalSettingListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.SignalListResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import qlq.yoj_2;

import rqm.ap_2;
import rqm.crs_2;
import rqm.lhm_2;
import rqm.unb_2;

/**
 * 监控 API
 */
public class MonitorLoader extends BaseLoader<MonitorLoader.MonitorService> {
    
    /**
     * Each getter wraps the matching MonitorService call with BaseLoader's observe. The version is
     * sent under the name "version".
     */
    public yoj_2<BaseResponse<IndexListResponse>> getIndexList(int indexVersion) {
        return observe(mBaseServices.indexStockNum(indexVersion));
    }
    
    /**
     * All three parameters are ints passed in a, hk, us order and sent as version_a, version_hk
     * and version_us. Swapping them still compiles but sends the wrong market's version.
     */
    public yoj_2<BaseResponse<IndusTryListResponse>> getIndusTryList(int a, int hk, int us) {
        return observe(mBaseServices.industryStockNum(a, hk, us));
    }
    
    /**
     * 获取推送设置列表
     */
    public yoj_2<BaseResponse<PushSettingListResponse>> getPushSettingList() {
        return observe(mBaseServices.pushSettingList());
    }
    
    /**
     * 获取信号列表
     */
    public yoj_2<BaseResponse<SignalListResponse>> getSignalList(SignalListRequestBody body) {
        return observe(mBaseServices.signalList(body));
    }
    
    /**
     * 获取信号设置列表
     */
    public yoj_2<BaseResponse<PushSignalSettingListResponse>> getSignalSettingList() {
        return observe(mBaseServices.signalSettingList());
    }
    
    /**
     * 推送设置
     */
    public yoj_2<BaseResponse> postPushSetting(MonitorPushSettingRequestBody body) {
        return observe(mBaseServices.pushSetting(body));
    }
    
    /**
     * 信号设置
     */
    public yoj_2<BaseResponse> postSignalSetting(MonitorSignalSettingRequestBody body) {
        return observe(mBaseServices.signalSetting(body));
    }
    
    /**
     * Every endpoint here sends the same Content-Type and Domain-Name header lines. A new endpoint
     * should keep both lines identical. The index and industry counts live under news-basicinfo,
     * while the push and signal settings live under quotes-smart v2.
     */
    interface MonitorService {
        @crs_2("/news-basicinfo/api/v1/industrycategory/stocknum")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<IndusTryListResponse>> industryStockNum(@unb_2("version_a") int aVersion,
                @unb_2("version_hk") int hkVersion, @unb_2("version_us") int usVersion);
    
        @crs_2("/news-basicinfo/api/v1/indexstocknum")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<IndexListResponse>> indexStockNum(@unb_2("version") int version);
        /**
         * 获取推送设置列表
         */
        @crs_2("/quotes-smart/api/v2/push/settinglist")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<PushSettingListResponse>> pushSettingList();
        
        /**
         * 获取信号列表
         */
        @ap_2("/quotes-smart/api/v2/signal/list")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<SignalListResponse>> signalList(@lhm_2 SignalListRequestBody body);
    
        /**
         * 获取信号设置列表
         */
        @crs_2("/quotes-smart/api/v2/signal/settinglist")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<PushSignalSettingListResponse>> signalSettingList();
        
        /**
         * 推送设置
         */
        @ap_2("/quotes-smart/api/v2/push/setting")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse> pushSetting(@lhm_2 MonitorPushSettingRequestBody body);
        
        /**
         * 信号设置
         */
        @ap_2("/quotes-smart/api/v2/signal/setting")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse> signalSetting(@lhm_2 MonitorSignalSettingRequestBody body);
    }
}
