/*
 * Keeps three lines under the key "mavol", each with an enabled flag and a cycle. JSON array
 * positions map onto the fixed entries in order: fromJson clamps each cycle into 1..250, and
 * toJson writes "cycle" and "enable" back. Reads and the combined setEntry go through entryAt, so
 * indexes outside 0..2 return disabled and 0, or are ignored.
 */
package app.indicator;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaVolumeSettings extends Setting {
    private Entry[] entries;
    private Integer cache;

    public MaVolumeSettings() {
        super("mavol");
    }

    @Override
    protected void fromJson(String modelStr) {
        if (!TextUtils.isEmpty(modelStr)) {
            try {
                JSONArray jsonArray = new JSONArray(modelStr);
                // Only the first three array elements are applied; a malformed element throws and
                // leaves the remaining entries as they were.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Entry entry = entryAt(i);
                    if (entry != null) {
                        entry.setEnabled(jsonObject.getBoolean("enable"));
                        entry.setCycle(jsonObject.getInt("cycle"));
                        // A cycle of 0 or below turns the line off and stores 1; 400 is cut to
                        // 250.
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
        // Replaces the array with cycles 5, 10 and 20, all enabled, and clears cache.
        entries = new Entry[3];
        entries[0] = new Entry(1, true, 5);
        entries[1] = new Entry(2, true, 10);
        entries[2] = new Entry(3, true, 20);
        cache = null;
    }

    @Override
    public String toJson() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Entry entry : entries) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cycle", entry.getCycle());
                jsonObject.put("enable", entry.isEnabled());
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (JSONException e) {
            // Logs the full exception and falls through to the empty-string result.
            Logger.exception(tag, e);
        }
        return "";
    }


    private Entry entryAt(int index) {
        return (index >= 0 && index < entries.length) ? entries[index] : null;
    }

    public boolean isEnabled(int index) {
        Entry entry = entryAt(index);
        return (entry != null) && entry.isEnabled();
    }


    public int getCycle(int index) {
        Entry entry = entryAt(index);
        return (entry != null) ? entry.getCycle() : 0;
    }

    /**
     * Updates both fields together and counts as a change if either differs, e.g. the same cycle
     * with a new flag still sets changed; the cycle is stored unclamped.
     */
    public void setEntry(int index, boolean enabled, int cycle) {
        Entry entry = entryAt(index);
        if (entry != null && (entry.getCycle() != cycle || entry.isEnabled() != enabled)) {
            entry.setCycle(cycle);
            entry.setEnabled(enabled);
            changed = true;
            // cache is dropped whenever an entry changes through this setter.
            cache = null;
        }
    }


    public int size() {
        return entries.length;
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
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getCycle() {
            return cycle;
        }

        public void setCycle(int cycle) {
            this.cycle = cycle;
        }
    }
}
