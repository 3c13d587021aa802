package com.fentalor.stock.module.information.api.bean;

import com.fentalor.stock.bean.NewsStatus;

import java.util.List;

/**
 * One news item of a list: title, source, images and the stocks it concerns (the first one is shown with its change).
 */
public class NewsBean extends NewsStatus {
    private String title;
    private String source;
    private String tag;
    private long publishTime;
    private int newsType;
    private String algorithm;
    private String ETFSinId;
    private List<String> imgList;
    private List<RelationStock> relationStocks;
    private boolean historyLine;

    /** A news item about an OTC ETF opens the fund page by ETFSinId instead of the stock detail. */
    public boolean isOtcEtfStock() { return ETFSinId != null && !ETFSinId.isEmpty(); }
    
    private RelationStock firstStock() {
        return relationStocks == null || relationStocks.isEmpty() ? null : relationStocks.get(0);
    }
    
    public com.yx.quote.domainmodel.model.Stock getStock() {
        RelationStock first = firstStock();
        return first == null ? null : first.getStock();
    }
    
    public String getStockName() {
        RelationStock first = firstStock();
        return first == null ? "" : first.getName();
    }
    
    /** The change of the first stock in hundredths of a percent; 0 when there is none. */
    public int getStockChgValue() {
        RelationStock first = firstStock();
        return first == null ? 0 : first.getChg();
    }
    
    /** The change of the first stock as text, for example 125 gives "+1.25%". */
    public String getStockChg() {
        return String.format(java.util.Locale.US, "%+.2f%%", getStockChgValue() / 100d);
    }
    
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public long getPublishTime() { return publishTime; }
    public void setPublishTime(long publishTime) { this.publishTime = publishTime; }
    public int getNewsType() { return newsType; }
    public void setNewsType(int newsType) { this.newsType = newsType; }
    public String getAlgorithm() { return algorithm; }
    public void setAlgorithm(String algorithm) { this.algorithm = algorithm; }
    public String getETFSinId() { return ETFSinId; }
    public void setETFSinId(String ETFSinId) { this.ETFSinId = ETFSinId; }
    public List<String> getImgList() { return imgList; }
    public void setImgList(List<String> imgList) { this.imgList = imgList; }
    public List<RelationStock> getRelationStocks() { return relationStocks; }
    public void setRelationStocks(List<RelationStock> relationStocks) { this.relationStocks = relationStocks; }
    public boolean isHistoryLine() { return historyLine; }
    public void setHistoryLine(boolean historyLine) { this.historyLine = historyLine; }

    /**
     * A stock a news item concerns; chg is its change in hundredths of a percent, refreshed from quotes.
     */
    public static class RelationStock {
        private String market;
        private String code;
        private String name;
        private int chg;

        public String getStockId() { return market + code; }
        
        public boolean isHKStock() { return "hk".equalsIgnoreCase(market); }
        
        public com.yx.quote.domainmodel.model.Stock getStock() { return com.yx.quote.domainmodel.model.Stock.newStock(market, code); }
        
        public String getMarket() { return market; }
        public void setMarket(String market) { this.market = market; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getChg() { return chg; }
        public void setChg(int chg) { this.chg = chg; }
    }
}
