/*
 * Stores a cycle length and two on/off flags under the key "arbr". It loads them from a JSON
 * object, clamping the cycle into 2..120, and writes them back as JSON. Setters raise the
 * inherited changed flag only when a value actually differs.
 */
package app.indicator;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ArBrSettings extends Setting {
    private int cycle;

    private boolean ar;

    private boolean br;

    public ArBrSettings() {
        super("arbr");
    }

    @Override
    protected void fromJson(String modelStr) {
        if (!TextUtils.isEmpty(modelStr)) {
            try {
                JSONObject jsonObject = new JSONObject(modelStr);
                if (jsonObject.has("cycle")) {
                    cycle = jsonObject.getInt("cycle");
                    // Clamps out-of-range input, e.g. 1 becomes 2 and 150 becomes 120; an absent
                    // key leaves cycle as it was.
                    if (cycle < 2) {
                        cycle = 2;
                    } else if (cycle > 120) {
                        cycle = 120;
                    }
                }
                // A missing flag reads as true rather than keeping its previous value.
                ar = jsonObject.optBoolean("ar",true);
                br = jsonObject.optBoolean("br",true);

            } catch (Exception e) {
                Logger.error(tag, e.toString());
            }
        }
    }

    @Override
    protected void setDefaults() {
        cycle = 26;
        ar = true;
        br = true;
    }

    @Override
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cycle", cycle);
            jsonObject.put("ar", ar);
            jsonObject.put("br", br);
            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.error(tag, "saveDate Error:" + e.toString());
        }
        return "";
    }

    public boolean getAr() {
        return ar;
    }

    public void setAr(boolean ar) {
        if (this.ar != ar) {
            this.ar = ar;
            changed = true;
        }
    }

    public boolean getBr() {
        return br;
    }

    public void setBr(boolean br) {
        if (this.br != br) {
            this.br = br;
            changed = true;
        }
    }

    public int getCycle() {
        return cycle;
    }

    /**
     * Unlike fromJson, no clamping is applied here.
     */
    public void setCycle(int cycle) {
        if (cycle != this.cycle) {
            this.cycle = cycle;
            changed = true;
        }
    }

}
