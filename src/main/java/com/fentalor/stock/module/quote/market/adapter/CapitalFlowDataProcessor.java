/*
 * Turns a capital-flow kline response into chart rows and hands them to a CapitalFlowView. process
 * drops null or empty responses and queues mergeAndRender on a shared thread pool. On that thread,
 * parseRecords builds one CapitalFlowItem per time point, the items are merged into the view's
 * itemsByTime map under that map's lock, both charts are built, and a setData call is posted
 * through the view. The view's itemsByTime map and priceScale field are the state shared with it.
 */
package com.fentalor.stock.module.quote.market.adapter;

import com.fentalor.stock.module.quote.api.bean.CapitalFlowItem;
import com.fentalor.stock.module.quote.api.response.CapitalFlowKlineResponse;
import com.fentalor.stock.module.quote.market.view.capital.CapitalFlowView;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.common.DomainModelDataUtil;

import java.util.ArrayList;
import java.util.List;

import app.chart3.CapitalFlowIndexChart;
import app.chart3.StockConnectChart;
import app.util.EmptyCheckUtil;

public class CapitalFlowDataProcessor {

    private final CapitalFlowView flowView;

    public CapitalFlowDataProcessor(CapitalFlowView flowView) {
        this.flowView = flowView;
    }

    /**
     * A parsed row whose time is already in itemsByTime replaces the older row, so a repeated
     * response for the same period refreshes points rather than duplicating them. The list copied
     * inside the lock is a snapshot: both charts and the posted render use it, so later merges
     * cannot change it mid-render.
     */
    private void mergeAndRender(CapitalFlowKlineResponse data) {
        List<CapitalFlowItem> newItems = parseRecords(data);
        List<CapitalFlowItem> newDataSet;
        synchronized (flowView.itemsByTime) {
            for (CapitalFlowItem item : newItems) {
                flowView.itemsByTime.put(item.time, item);
            }
            newDataSet = new ArrayList<>(flowView.itemsByTime.values());
        }
        // An empty map after merging means nothing has ever parsed into it, for example when the
        // response had no HKSCHS or HSSCHK series, so the view is left unchanged.
        if (newDataSet.size() == 0) {
            return;
        }

        // 准备数据
        CapitalFlowIndexChart kChart = flowView.createKLineChart(newDataSet);
        // Both charts are built here on the worker thread, so the posted task only has to call
        // setData.
        StockConnectChart secChart = flowView.createIndicatorChart(newDataSet);

        // 更新UI
        flowView.post(() -> render(newDataSet, kChart, secChart));
    }

    private void render(List<CapitalFlowItem> items, CapitalFlowIndexChart kChart, StockConnectChart secChart) {
        flowView.setData(items, kChart, secChart);
    }

    /**
     * Returns at once, because parsing and chart building run later on the thread pool; a null
     * response or a null or empty code list queues no work.
     */
    public void process(CapitalFlowKlineResponse data) {
        if (data == null) {
            return;
        }

        Logger.info("CapitalFlowAdapter", data.toString());
        if (data.getCodeKlineList() == null || data.getCodeKlineList().size() == 0) {
            return;
        }

        SingleManager.getThreadPool().execute(() -> mergeAndRender(data));
    }

    /**
     * Item i takes the point at index i from every series. The result is empty when neither HKSCHS
     * nor HSSCHK is present, or when the first of them found has no points.
     */
    public List<CapitalFlowItem> parseRecords(CapitalFlowKlineResponse data) {
        List<CapitalFlowItem> chartDataList = new ArrayList<>();
        List<CapitalFlowKlineResponse.CodeKlineListBean> codeKlineList = data.getCodeKlineList();
        int listSize = 0;
        // the first southbound/northbound series found decides the number of points
        for (int i = 0; i < codeKlineList.size(); i++) {
            if ("HKSCHS".equals(codeKlineList.get(i).getCode())) {
                List<CapitalFlowKlineResponse.CodeKlineListBean.KlineListBean> klineList = codeKlineList.get(i).getKlineList();
                if (EmptyCheckUtil.isNotEmptyCollection(klineList)) {
                    listSize = klineList.size();
                }
                break;
            } else if ("HSSCHK".equals(codeKlineList.get(i).getCode())) {
                List<CapitalFlowKlineResponse.CodeKlineListBean.KlineListBean> klineList = codeKlineList.get(i).getKlineList();
                if (EmptyCheckUtil.isNotEmptyCollection(klineList)) {
                    listSize = klineList.size();
                }
                break;
            }
        }

        // Series are matched by index, not by time. If HKSCHS has 3 points and HSI has 5, only 3
        // items are built and HSI's last 2 points are never read; if HSI had only 2, the third
        // item keeps its HSI fields at their defaults.
        for (int i = 0; i < listSize; i++) {
            CapitalFlowItem chartData = new CapitalFlowItem();
            for (int j = 0; j < codeKlineList.size(); j++) {
                if (!EmptyCheckUtil.isEmptyCollection(codeKlineList.get(j).getKlineList()) && i < codeKlineList.get(j).getKlineList().size()) {
                    int priceBase = codeKlineList.get(j).getPriceBase();
                    // This is overwritten for every series visited, so after parsing it holds the
                    // priceBase of the last series in the list that had a point at the last index.
                    flowView.priceScale = priceBase;

                    // Amounts and prices arrive scaled; each one is divided by the factor
                    // DomainModelDataUtil derives from that series' priceBase.
                    double priceBaseDouble = DomainModelDataUtil.priceBaseValue(priceBase);

                    CapitalFlowKlineResponse.CodeKlineListBean.KlineListBean klineListBean = codeKlineList.get(j).getKlineList().get(i);

                    switch (codeKlineList.get(j).getCode()) {
                        case "SHSCHK":
                            chartData.shschkFlow = klineListBean.getAmount() / priceBaseDouble;
                            break;
                        case "SZSCHK":
                            chartData.szschkFlow = klineListBean.getAmount() / priceBaseDouble;
                            break;
                        case "HKSCSH":
                            chartData.hkscshFlow = klineListBean.getAmount() / priceBaseDouble;
                            break;
                        case "HKSCSZ":
                            chartData.hkscszFlow = klineListBean.getAmount() / priceBaseDouble;
                            break;
                        // Only HKSCHS and HSSCHK set time, which is the key used when merging into
                        // itemsByTime. If both are present, the one later in the list decides each
                        // item's time.
                        case "HKSCHS":
                            chartData.hkschsFlow = klineListBean.getAmount() / priceBaseDouble;
                            chartData.time = klineListBean.getTime();
                            break;
                        case "HSSCHK":
                            chartData.hsschkFlow = klineListBean.getAmount() / priceBaseDouble;
                            chartData.time = klineListBean.getTime();
                            break;
                        case "HSI":
                            chartData.hsiIndex = klineListBean.getPrice() / priceBaseDouble;
                            chartData.hsiAmount = klineListBean.getAmount() / priceBaseDouble;
                            break;
                        case "000001":
                            chartData.index000001Amount = klineListBean.getAmount() / priceBaseDouble;
                            chartData.shIndex = klineListBean.getPrice() / priceBaseDouble;
                            break;
                        case "399001":
                            chartData.index399001Amount = klineListBean.getAmount() / priceBaseDouble;
                            chartData.szIndex = klineListBean.getPrice() / priceBaseDouble;
                            break;
                        default:
                            break;
                    }
                }
            }
            chartDataList.add(chartData);
        }

        return chartDataList;
    }
}
