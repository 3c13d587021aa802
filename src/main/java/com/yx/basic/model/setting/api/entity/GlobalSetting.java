/*
 * Holds one environment's server addresses, fallback TCP IPs and refresh parameters.
 * readDefaultSetting picks the built-in URL set for the current environment and copies its
 * addresses into this object, leaving the parameters as they are. ServerUrls groups one UrlBean
 * per service, and each UrlBean pairs a URL with optional IPs. ParamConfig carries built-in values
 * that a parsed setting replaces.
 */
package com.yx.basic.model.setting.api.entity;

import com.yx.basic.common.AppEnvTools;

import java.util.List;

import config.server.ProdServerUrls;
import config.server.ServerUrlConfig;
import config.server.SitServerUrls;
import config.server.UatServerUrls;

/**
 * Server addresses and refresh parameters of one environment, cached as JSON per environment.
 */
public class GlobalSetting {
    private ServerUrls serverUrls;
    private List<IpBean> tcpConnectIps;
    /**
     * Initialised inline, so a new instance has working defaults before any server values arrive.
     */
    private ParamConfig paramConfig = new ParamConfig();

    /**
     * Fills this object with the built-in addresses of the current environment.
     */
    public void readDefaultSetting() {
        ServerUrlConfig config;
        // "sit" and "uat" choose their own URL sets; any other name falls through to production.
        switch (AppEnvTools.currentEnv()) {
            case "sit":
                config = SitServerUrls.INSTANCE;
                break;
            case "uat":
                config = UatServerUrls.INSTANCE;
                break;
            default:
                config = ProdServerUrls.INSTANCE;
                break;
        }
        // Only the addresses and TCP IPs are taken from the built-in set; paramConfig keeps
        // whatever this object already held, so parameters loaded earlier survive.
        GlobalSetting defaults = config.toGlobalSetting();
        serverUrls = defaults.getServerUrls();
        tcpConnectIps = defaults.getTcpConnectIps();
        // paramConfig can be null after setParamConfig(null) or after a parse that left it out, so
        // a fresh default one is put back.
        if (paramConfig == null) {
            paramConfig = new ParamConfig();
        }
    }

    public ServerUrls getServerUrls() { return serverUrls; }
    public void setServerUrls(ServerUrls serverUrls) { this.serverUrls = serverUrls; }
    public List<IpBean> getTcpConnectIps() { return tcpConnectIps; }
    public void setTcpConnectIps(List<IpBean> tcpConnectIps) { this.tcpConnectIps = tcpConnectIps; }
    public ParamConfig getParamConfig() { return paramConfig; }
    public void setParamConfig(ParamConfig paramConfig) { this.paramConfig = paramConfig; }

    public static class ServerUrls {
        private UrlBean jyCenter;
        private UrlBean jyCenterInner;
        private UrlBean quoteInfoCenter;
        private UrlBean wjCenter;
        private UrlBean webCenter;
        private UrlBean webCenterInner;
        /** The object store (COS) uploads and downloads go to; none: COS's own host. */
        private UrlBean cosCenter;

        public UrlBean getJyCenter() { return jyCenter; }
        public void setJyCenter(UrlBean jyCenter) { this.jyCenter = jyCenter; }
        public UrlBean getJyCenterInner() { return jyCenterInner; }
        public void setJyCenterInner(UrlBean jyCenterInner) { this.jyCenterInner = jyCenterInner; }
        public UrlBean getQuoteInfoCenter() { return quoteInfoCenter; }
        public void setQuoteInfoCenter(UrlBean quoteInfoCenter) { this.quoteInfoCenter = quoteInfoCenter; }
        public UrlBean getWjCenter() { return wjCenter; }
        public void setWjCenter(UrlBean wjCenter) { this.wjCenter = wjCenter; }
        public UrlBean getWebCenter() { return webCenter; }
        public void setWebCenter(UrlBean webCenter) { this.webCenter = webCenter; }
        public UrlBean getWebCenterInner() { return webCenterInner; }
        public void setWebCenterInner(UrlBean webCenterInner) { this.webCenterInner = webCenterInner; }
        /**
         * cosCenter has a getter but no setter, so only a reflective parse can fill it.
         */
        public UrlBean getCosCenter() { return cosCenter; }
    }

    /**
     * A server address plus the fallback IPs used when its host name cannot be resolved.
     */
    public static class UrlBean {
        private String url;
        /**
         * ips stays null unless it is set, and the single-argument constructor leaves it null too.
         */
        private List<IpBean> ips;

        public UrlBean() {
        }

        public UrlBean(String url) {
            this.url = url;
        }

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public List<IpBean> getIps() { return ips; }
        public void setIps(List<IpBean> ips) { this.ips = ips; }
    }

    public static class IpBean {
        private String ip;

        public String getIp() { return ip; }
        public void setIp(String ip) { this.ip = ip; }
    }

    /**
     * Refresh intervals in seconds and switches; the values here apply until the server sends its own.
     */
    public static class ParamConfig {
        /**
         * These defaults apply when a field is absent from the parsed config; with no setters,
         * only a reflective parse changes them.
         */
        private int selfstock_freq = 5;
        private int trend_freq = 5;
        private int market_rank_freq = 5;
        private int market_status_freq = 10;
        private int rank_freq = 5;
        private int timesharing_freq = 5;
        private int currency_freq = 60;
        private int quotes_resend_freq = 10;
        private int delay_kline_freq = 15;
        private int delay_timesharing_freq = 15;
        private int delay_quote_realtime_freq = 15;
        /**
         * Not every field here is an interval: this one is a count, webview_cache_enable is a
         * switch that defaults to 1, app_upgrade_from_googleplay defaults to 0, and
         * quotes_bmp_upgrade_price defaults to null.
         */
        private int opt_stocks_maxNum = 500;
        private int webview_cache_enable = 1;
        private int app_upgrade_from_googleplay;
        private String quotes_bmp_upgrade_price;

        public int getSelfstock_freq() { return selfstock_freq; }
        public int getTrend_freq() { return trend_freq; }
        public int getMarket_rank_freq() { return market_rank_freq; }
        public int getMarket_status_freq() { return market_status_freq; }
        public int getRank_freq() { return rank_freq; }
        public int getTimesharing_freq() { return timesharing_freq; }
        public int getCurrency_freq() { return currency_freq; }
        public int getQuotes_resend_freq() { return quotes_resend_freq; }
        public int getDelay_kline_freq() { return delay_kline_freq; }
        public int getDelay_timesharing_freq() { return delay_timesharing_freq; }
        public int getDelay_quote_realtime_freq() { return delay_quote_realtime_freq; }
        public int getOpt_stocks_maxNum() { return opt_stocks_maxNum; }
        public int getWebview_cache_enable() { return webview_cache_enable; }
        public int getApp_upgrade_from_googleplay() { return app_upgrade_from_googleplay; }
        public String getQuotes_bmp_upgrade_price() { return quotes_bmp_upgrade_price; }
    }
}
