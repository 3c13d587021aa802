package app.indicator;

import com.yx.basic.common.MmkvStore;

/**
 * One indicator's settings, kept as JSON under its key ({@link #tag}) in the K-line settings
 * store: the defaults are set first, then the stored JSON is read over them.
 */
public abstract class Setting {
    private static final MmkvStore store = new MmkvStore("kline_settings");

    protected final String tag;

    /** Set by the setters when a value really differs; {@link #save} writes only then. */
    protected boolean changed;

    protected Setting(String tag) {
        this.tag = tag;
        setDefaults();
        fromJson(store.getStringOrEmpty(tag));
    }

    protected abstract void fromJson(String modelStr);

    protected abstract void setDefaults();

    public abstract String toJson();

    /** Back to the defaults; the next {@link #save} stores them. */
    public void restoreDefault() {
        setDefaults();
        changed = true;
    }

    public void save() {
        if (changed) {
            store.putString2(tag, toJson());
            changed = false;
        }
    }
}
