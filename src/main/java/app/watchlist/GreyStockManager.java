/*
 * Keeps one lazily created shared manager that reports a stored grey-quote switch and runs
 * submitted work straight away on the caller's thread. The helper classifies watchlist stocks
 * through runWhenReady and queryGrey.
 */
package app.watchlist;

import app.util.KeyValueStore;

import com.yx.quote.conduct.http.api.response.GreyStockListResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.HashSet;

public class GreyStockManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile GreyStockManager instance;

    private ArrayList<GreyStockListResponse.ListBean> greyList = new ArrayList<>();

    private HashSet<Runnable> pendingTasks = new HashSet();

    private boolean initialized = false;

    private boolean loading = false;

    private GreyStockManager() {
    }

    public static GreyStockManager getInstance() {
        if (instance == null) {
            synchronized (GreyStockManager.class) {
                if (instance == null) {
                    instance = new GreyStockManager();
                }
            }
        }
        return instance;
    }

    public boolean isGreyQuoteEnabled() {
        // Reads the "grey_quote_type" flag, which counts as enabled when no value has been stored.
        return KeyValueStore.getInstance().getBoolean("grey_quote_type", true);
    }

    /**
     * Runs the task at once on the calling thread and ignores a null task, so callers'
     * classification finishes before their own call returns.
     */
    public void runWhenReady(Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    public GreyStockListResponse.ListBean queryGrey(Stock stock) {
        return null;
    }


    public GreyStockListResponse.ListBean getBean(Stock stock) {
        return queryGrey(stock);
    }
}
