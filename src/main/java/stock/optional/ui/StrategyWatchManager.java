package stock.optional.ui;

import com.fentalor.stock.module.quote.api.HotStockLoader;
import com.fentalor.stock.module.quote.api.request.BatchSubscribeReq;
import com.yx.basic.utils.log.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The strategies the user chose to watch: an added one waits in the queue until flush subscribes the
 * queue in one batch (HotStockLoader.batchSubscribe); those the server took leave the queue. A batch
 * still waiting for its answer is dropped by clearPending (its strategies stay queued).
 */
public final class StrategyWatchManager {
    private static final StrategyWatchManager INSTANCE = new StrategyWatchManager();
    /** Strategy code to the version chosen, in the order added. */
    private final Map<String, Integer> queued = new LinkedHashMap<>();
    private Disposable pending;

    private StrategyWatchManager() {
    }

    public static StrategyWatchManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addStrategy(String code, int version) {
        queued.put(code, version);
    }

    public synchronized void clearPending() {
        if (pending != null) {
            pending.dispose();
            pending = null;
        }
    }

    public synchronized void flush() {
        if (queued.isEmpty()) {
            return;
        }
        BatchSubscribeReq request = new BatchSubscribeReq();
        for (Map.Entry<String, Integer> strategy : queued.entrySet()) {
            request.strategy_list.add(new BatchSubscribeReq.Strategy(strategy.getKey(), strategy.getValue()));
        }
        clearPending();
        pending = new HotStockLoader().batchSubscribe(request).subscribe(response -> {
            if (response.isSuccess()) {
                synchronized (this) {
                    for (BatchSubscribeReq.Strategy strategy : request.strategy_list) {
                        queued.remove(strategy.code, strategy.version);
                    }
                }
            }
        }, error -> Logger.error("StrategyWatchManager", "subscribe failed: " + error.getMessage()));
    }
}
