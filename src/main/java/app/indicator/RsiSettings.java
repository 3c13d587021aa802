/*
 * Keeps three lines under the key "rsi", each an enabled flag and a cycle, defaulting to cycles 6,
 * 12 and 24. fromJson copies a JSON array position by position into the fixed entries and clamps
 * each cycle into 2..250; toJson writes the entries back in order. Index accessors route through
 * entryAt, so indexes outside 0..2 read as disabled with cycle 0, and updates to them do nothing.
 */
package app.indicator;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RsiSettings extends Setting {
    private Entry[] entries;

    public RsiSettings() {
        super("rsi");
    }

    @Override
    protected void fromJson(String modelStr) {
        if (!TextUtils.isEmpty(modelStr)) {
            try {
                JSONArray jsonArray = new JSONArray(modelStr);
                // Extra array elements are ignored because entryAt returns null past index 2.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Entry entry = entryAt(i);
                    if (entry != null) {
                        entry.setEnabled(jsonObject.getBoolean("enable"));
                        entry.setCycle(jsonObject.getInt("cycle"));
                        // The floor here is 2, not 1: cycle 1 turns the line off and stores 2,
                        // while 300 becomes 250 and keeps its flag.
                        if (entry.getCycle() < 2) {
                            entry.setEnabled(false);
                            entry.setCycle(2);
                        } else if (entry.getCycle() > 250) {
                            entry.setCycle(250);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.exception(tag, e);
            }
        }
    }

    @Override
    protected void setDefaults() {
        // Builds a new array, discarding any earlier entries.
        entries = new Entry[3];
        entries[0] = new Entry(1, true, 6);
        entries[1] = new Entry(2, true, 12);
        entries[2] = new Entry(3, true, 24);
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
            Logger.exception(tag, e);
        }
        // Returned only when building the JSON throws.
        return "";
    }

    private Entry entryAt(int index) {
        return (index >= 0 && index < entries.length) ? entries[index] : null;
    }


    /**
     * Sets changed only when the flag flips; a repeated value is a no-op.
     */
    public void setEnabled(int index, boolean enabled) {
        Entry entry = entryAt(index);
        if (entry != null && entry.isEnabled() != enabled) {
            entry.setEnabled(enabled);
            changed = true;
        }
    }

    public int getCycle(int index) {
        Entry entry = entryAt(index);
        return (entry != null) ? entry.getCycle() : 0;
    }

    public boolean isEnabled(int index) {
        Entry entry = entryAt(index);
        return (entry != null) && entry.isEnabled();
    }

    /**
     * Stores the cycle as given, without the 2..250 clamp used on load.
     */
    public void setCycle(int index, int cycle) {
        Entry entry = entryAt(index);
        if (entry != null && entry.getCycle() != cycle) {
            entry.setCycle(cycle);
            changed = true;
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
