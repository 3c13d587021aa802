/*
 * Process-wide holder for three integer sort and rank choices and a chart flag, loaded from
 * KeyValueStore when the class initializes. Every mutator changes the fields, then calls each
 * registered listener with all four values, then writes all four back to the store. Listeners
 * therefore see the new values before they are persisted.
 */
package stock.optional.ui;

import app.util.KeyValueStore;

import java.util.HashSet;
import java.util.Set;

public class QuoteSortSettings {
    private int rankLike;
    private int sortLike;
    private int rocRankLike;
    private boolean showChart;
    private Set<OnSettingsChangedListener> listeners = new HashSet<>();
    /**
     * Created eagerly, so the store is read once, when the class initializes.
     */
    private static QuoteSortSettings INSTANCE = new QuoteSortSettings();

    private QuoteSortSettings() {
        // These fallback values (1, 1, 0, true) match resetDefaults.
        rankLike = KeyValueStore.getInstance().getInt("rank_like", 1);
        rocRankLike = KeyValueStore.getInstance().getInt("roc_rank_like", 1);
        sortLike = KeyValueStore.getInstance().getInt("sort_like", 0);
        showChart = KeyValueStore.getInstance().getBoolean("show_chart", true);
    }

    public static QuoteSortSettings getInstance() {
        return INSTANCE;
    }

    private void saveToPrefs() {
        KeyValueStore.getInstance().putInt("rank_like", rankLike);
        KeyValueStore.getInstance().putInt("sort_like", sortLike);
        KeyValueStore.getInstance().putInt("roc_rank_like", rocRankLike);
        KeyValueStore.getInstance().putBoolean("show_chart", showChart);
    }

    private void notifyListeners() {
        // HashSet gives no call order, and a listener must not add or remove listeners from inside
        // this loop, since that changes the set being iterated.
        for (OnSettingsChangedListener listener : listeners) {
            listener.onSettingsChanged(rankLike, sortLike, rocRankLike, showChart);
        }
        saveToPrefs();
    }

    public int getRankLike() { return rankLike; }
    public int getRocRankLike() { return rocRankLike; }
    public int getSortLike() { return sortLike; }
    public boolean isShowChart() { return showChart; }

    public void cycleRocRankLike() {
        // Cycles 1 → 2 → 11 → 1. Any other value is left as is, yet listeners are still notified
        // and the value saved.
        if (rocRankLike == 1) rocRankLike = 2;
        else if (rocRankLike == 2) rocRankLike = 11;
        else if (rocRankLike == 11) rocRankLike = 1;
        notifyListeners();
    }

    public void resetDefaults() {
        rankLike = 1;
        rocRankLike = 1;
        sortLike = 0;
        showChart = true;
        notifyListeners();
    }

    public void update(int rankLike, int sortLike, int rocRankLike, boolean showChart) {
        // Values are stored as given, with no range checks.
        this.rankLike = rankLike;
        this.sortLike = sortLike;
        this.rocRankLike = rocRankLike;
        this.showChart = showChart;
        notifyListeners();
    }

    public void addListener(OnSettingsChangedListener listener) {
        // A listener equal to one already added is kept only once.
        listeners.add(listener);
    }

    public void removeListener(OnSettingsChangedListener listener) {
        listeners.remove(listener);
    }

    public interface OnSettingsChangedListener {
        void onSettingsChanged(int rankLike, int sortLike, int rocRankLike, boolean showChart);
    }
}
