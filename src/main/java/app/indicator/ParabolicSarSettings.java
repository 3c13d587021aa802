/*
 * Stores three integer factors and a flag under the key "sar", serialized as a JSON object with
 * keys "na", "nb", "nc" and "bb". fromJson clamps each present factor into 1..100 and leaves
 * absent ones unchanged, and toJson writes all four back. Each setter marks the inherited changed
 * flag only on an actual change.
 */
package app.indicator;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ParabolicSarSettings extends Setting {
    private int startFactor;

    private int stepFactor;

    private int maxFactor;

    private boolean flag;

    public ParabolicSarSettings() {
        super("sar");
    }

    @Override
    protected void fromJson(String modelStr) {
        if (!TextUtils.isEmpty(modelStr)) {
            try {
                JSONObject jsonObject = new JSONObject(modelStr);
                // Short JSON keys map to fields: na to startFactor, nb to stepFactor, nc to
                // maxFactor; e.g. na of 0 becomes 1 and 250 becomes 100.
                if (jsonObject.has("na")) {
                    startFactor = jsonObject.getInt("na");
                    if (startFactor < 1) {
                        startFactor = 1;
                    } else if (startFactor > 100) {
                        startFactor = 100;
                    }
                }
                if (jsonObject.has("nb")) {
                    stepFactor = jsonObject.getInt("nb");
                    if (stepFactor < 1) {
                        stepFactor = 1;
                    } else if (stepFactor > 100) {
                        stepFactor = 100;
                    }
                }
                if (jsonObject.has("nc")) {
                    maxFactor = jsonObject.getInt("nc");
                    if (maxFactor < 1) {
                        maxFactor = 1;
                    } else if (maxFactor > 100) {
                        maxFactor = 100;
                    }
                }
                // bb fills flag, defaulting to true when absent.
                flag = jsonObject.optBoolean("bb",true);
            } catch (Exception e) {
                Logger.warn(tag, e.toString());
            }
        }
    }

    @Override
    protected void setDefaults() {
        // Defaults are start 4, step 2, max 20, flag on.
        startFactor = 4;
        stepFactor = 2;
        maxFactor = 20;
        flag = true;
    }

    @Override
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("na", startFactor);
            jsonObject.put("nb", stepFactor);
            jsonObject.put("nc", maxFactor);
            jsonObject.put("bb", flag);
            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.warn(tag, "saveDate Error:" + e.toString());
        }
        // Empty string signals a serialization failure.
        return "";
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        if (this.flag != flag) {
            this.flag = flag;
            changed = true;
        }
    }

    public int getStartFactor() {
        return startFactor;
    }

    /**
     * Stored as given; clamping happens only when loading from JSON.
     */
    public void setStartFactor(int startFactor) {
        if (startFactor != this.startFactor) {
            this.startFactor = startFactor;
            changed = true;
        }
    }

    public int getStepFactor() {
        return stepFactor;
    }

    public void setStepFactor(int stepFactor) {
        if (stepFactor != this.stepFactor) {
            this.stepFactor = stepFactor;
            changed = true;
        }
    }

    public int getMaxFactor() {
        return maxFactor;
    }

    /**
     * Accepts any int; the 1..100 range from fromJson is not applied here.
     */
    public void setMaxFactor(int maxFactor) {
        if (maxFactor != this.maxFactor) {
            this.maxFactor = maxFactor;
            changed = true;
        }
    }

}
