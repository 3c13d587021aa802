/*
 * Keeps three moving-average lines under the key "ema", each an enabled flag and a cycle. fromJson
 * reads a JSON array position by position into the fixed entries and clamps each cycle into
 * 1..250. toJson writes them back in the same order with "cycle" and "enable" keys. Index-based
 * accessors go through entryAt, so out-of-range indexes read as disabled with cycle 0, and writes
 * to them are ignored. Setters raise the inherited changed flag only on a real change.
 */
package app.indicator;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmaSettings extends Setting {
    private EmaSettings.Entry[] entries;
    /**
     * Cleared by setDefaults and setEnabled.
     */
    private Integer cache;

    public EmaSettings() {
        super("ema");
    }

    @Override
    protected void fromJson(String modelStr) {
        if (!TextUtils.isEmpty(modelStr)) {
            try {
                JSONArray jsonArray = new JSONArray(modelStr);

                // Array elements beyond the third have no entry and are skipped; a non-object
                // element or a missing key throws and stops the loop, leaving earlier entries
                // updated.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    EmaSettings.Entry entry = this.entryAt(i);
                    if (entry != null) {
                        entry.setEnabled(jsonObject.getBoolean("enable"));
                        entry.setCycle(jsonObject.getInt("cycle"));
                        // A cycle below 1, e.g. 0, forces the line off and stores 1; above 250,
                        // e.g. 300, stores 250 while keeping its flag.
                        if (entry.getCycle() < 1) {
                            entry.setEnabled(false);
                            entry.setCycle(1);
                        } else if (entry.getCycle() > 250) {
                            entry.setCycle(250);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.warn(tag, e.toString());
            }
        }

    }

    @Override
    protected void setDefaults() {
        // Builds fresh entries, so defaults replace the whole array rather than editing it: cycles
        // 5, 10 and 20, all enabled.
        this.entries = new EmaSettings.Entry[3];
        this.entries[0] = new EmaSettings.Entry(1, true, 5);
        this.entries[1] = new EmaSettings.Entry(2, true, 10);
        this.entries[2] = new EmaSettings.Entry(3, true, 20);
        this.cache = null;
    }

    @Override
    public String toJson() {
        try {
            JSONArray jsonArray = new JSONArray();
            EmaSettings.Entry[] allEntries = this.entries;
            int count = allEntries.length;

            for (int i = 0; i < count; ++i) {
                EmaSettings.Entry entry = allEntries[i];
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cycle", entry.getCycle());
                jsonObject.put("enable", entry.isEnabled());
                jsonArray.put(jsonObject);
            }

            return jsonArray.toString();
        } catch (JSONException e) {
            Logger.warn(tag, "saveDate Error:" + e.toString());
            return "";
        }
    }

    /**
     * Returns null for any index outside 0..2, which each index-based accessor treats as a no-op
     * or default.
     */
    private EmaSettings.Entry entryAt(int index) {
        return index >= 0 && index < this.entries.length ? this.entries[index] : null;
    }

    public void setEnabled(int index, boolean value) {
        EmaSettings.Entry entry = this.entryAt(index);
        if (entry != null && entry.isEnabled() != value) {
            entry.setEnabled(value);
            this.changed = true;
            this.cache = null;
        }

    }

    public int getCycle(int index) {
        EmaSettings.Entry entry = this.entryAt(index);
        return entry != null ? entry.getCycle() : 0;
    }

    /**
     * Stores the value without the 1..250 clamp that fromJson applies.
     */
    public void setCycle(int index, int value) {
        EmaSettings.Entry entry = this.entryAt(index);
        if (entry != null && entry.getCycle() != value) {
            entry.setCycle(value);
            this.changed = true;
        }

    }

    public boolean isEnabled(int index) {
        EmaSettings.Entry entry = this.entryAt(index);
        return entry != null ? entry.isEnabled() : false;
    }

    public int size() {
        return this.entries.length;
    }

    private class Entry {
        private final int index;
        private boolean enabled;
        private int cycle;

        public Entry(int index, boolean enabled, int cycle) {
            this.index = index;
            this.enabled = enabled;
            this.cycle = cycle;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public int getCycle() {
            return this.cycle;
        }

        public void setCycle(int cycle) {
            this.cycle = cycle;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
