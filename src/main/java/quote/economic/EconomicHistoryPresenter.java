/*
 * Feeds economic history data into an EconomicView chart. On the caller's thread, addData filters
 * out a null response or an empty list, records the price base on the view, then hands the work to
 * the shared thread pool. There, applyResponse converts each list item to a KLineEntry, merges it
 * into the view's entryMap, and builds the chart data and render config. renderChart finally runs
 * through view.post.
 */
package quote.economic;

import chart.EconomicChartData;
import chart.EconomicRenderConfig;

import com.fentalor.stock.module.quote.stockquote.api.response.EconomicHistoryResponse;
import com.fentalor.stock.module.quote.view.economic.EconomicLogger;
import com.fentalor.stock.module.quote.view.economic.EconomicView;
import com.yx.basic.common.SingleManager;

import java.util.ArrayList;
import java.util.List;

import kline.KLineEntry;

public class EconomicHistoryPresenter {
    private final EconomicView view;

    public EconomicHistoryPresenter(EconomicView view) {
        this.view = view;
    }

    /**
     * 添加历史数据
     */
    public void addData(EconomicHistoryResponse items) {
        EconomicLogger.log("EconomicView", "addData items = " + items);
        if (items == null ) {
            return;
        }
        List<EconomicHistoryResponse.ListBean> list = items.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        view.priceBase = items.getPriceBase();
        EconomicLogger.log("EconomicView",  "items length = " + items.getList().size());
        SingleManager.getThreadPool().execute(() -> applyResponse(items));
    }
    private void applyResponse(EconomicHistoryResponse response) {
        List<KLineEntry> items = toItems(response);
        List<KLineEntry> kLineEntries;

        // Locking entryMap keeps concurrent merges apart. An entry with an existing key replaces
        // the old one, and the snapshot copy lets chart building run after the lock is released.
        synchronized (view.entryMap) {
            for (KLineEntry item : items) {
                view.entryMap.put(item.key, item);
            }

            kLineEntries = new ArrayList<>(view.entryMap.values());
        }
        if (kLineEntries.size() == 0) {
            return;
        }
        EconomicChartData data = view.buildChartData(kLineEntries);
        EconomicRenderConfig config = view.buildRenderConfig(kLineEntries);

        view.post(() -> renderChart(kLineEntries, data, config));
    }

    private void renderChart(List<KLineEntry> entries, EconomicChartData data, EconomicRenderConfig config) {
        view.renderChart(entries, data, config);
    }

    public List<KLineEntry> toItems(EconomicHistoryResponse items) {
        List<KLineEntry> result = new ArrayList<>();
        for (int i = 0; i < items.getList().size(); i++) {
            // Every entry gets the response's price base along with its list item.
            result.add(new KLineEntry(items.getList().get(i), items.getPriceBase()));
        }
        return result;
    }
}
