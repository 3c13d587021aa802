/*
 * Holds periods named k, d and rsv plus three line-visibility flags under the key "kdj". fromJson
 * reads a JSON object, clamping k and d into 2..30 and rsv into 2..90. toJson writes all six
 * values back under the same keys. Each setter sets the inherited changed flag only when the new
 * value differs.
 */
package app.indicator;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class KdjSettings extends Setting {
    private int k;

    private int d;

    private int rsv;

    private boolean kLine;

    private boolean dLine;

    private boolean jLine;

    public KdjSettings() {
        super("kdj");
    }

    @Override
    protected void fromJson(String modelStr) {
        if (!TextUtils.isEmpty(modelStr)) {
            try {
                JSONObject jsonObject = new JSONObject(modelStr);
                // A key that is absent leaves the field untouched; present values are clamped,
                // e.g. k of 1 becomes 2 and 45 becomes 30.
                if (jsonObject.has("k")) {
                    k = jsonObject.getInt("k");
                    if (k < 2) {
                        k = 2;
                    } else if (k > 30) {
                        k = 30;
                    }
                }
                if (jsonObject.has("d")) {
                    d = jsonObject.getInt("d");
                    if (d < 2) {
                        d = 2;
                    } else if (d > 30) {
                        d = 30;
                    }
                }
                // rsv gets a wider ceiling than k and d: 100 becomes 90.
                if (jsonObject.has("rsv")) {
                    rsv = jsonObject.getInt("rsv");
                    if (rsv < 2) {
                        rsv = 2;
                    } else if (rsv > 90) {
                        rsv = 90;
                    }
                }
                // Missing visibility flags default to true instead of keeping their earlier
                // values.
                kLine = jsonObject.optBoolean("k_line", true);
                dLine = jsonObject.optBoolean("d_line", true);
                jLine = jsonObject.optBoolean("j_line", true);
            } catch (Exception e) {
                Logger.warn(tag, e.toString());
            }
        }
    }

    @Override
    protected void setDefaults() {
        // Defaults: k 3, d 3, rsv 9, all three lines shown.
        k = 3;
        d = 3;
        rsv = 9;
        kLine = true;
        dLine = true;
        jLine = true;
    }

    @Override
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("k", k);
            jsonObject.put("d", d);
            jsonObject.put("rsv", rsv);
            jsonObject.put("k_line", kLine);
            jsonObject.put("d_line", dLine);
            jsonObject.put("j_line", jLine);
            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.warn(tag, "saveDate Error:" + e.toString());
        }
        // Reached only when building the JSON fails; callers get an empty string.
        return "";
    }

    public boolean isKLine() {
        return kLine;
    }

    public void setKLine(boolean kLine) {
        if (this.kLine != kLine) {
            this.kLine = kLine;
            changed = true;
        }
    }

    public boolean isDLine() {
        return dLine;
    }

    public void setDLine(boolean dLine) {
        if (this.dLine != dLine) {
            this.dLine = dLine;
            changed = true;
        }
    }

    public boolean isJLine() {
        return jLine;
    }

    public void setJLine(boolean jLine) {
        if (this.jLine != jLine) {
            this.jLine = jLine;
            changed = true;
        }
    }

    public int getK() {
        return k;
    }

    /**
     * No range check here, so values outside what fromJson accepts can be stored and later saved.
     */
    public void setK(int k) {
        if (k != this.k) {
            this.k = k;
            changed = true;
        }
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        if (d != this.d) {
            this.d = d;
            changed = true;
        }
    }

    public int getRsv() {
        return rsv;
    }

    public void setRsv(int rsv) {
        if (rsv != this.rsv) {
            this.rsv = rsv;
            changed = true;
        }
    }

}
