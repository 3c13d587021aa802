/*
 * Keeps the main chart type, the sub-chart tech type and an optional tech type for US options,
 * read as one JSON object from KlineSettingsStore and written back whole by save. Every setter
 * marks the config changed, and save writes only then and clears the flag. Missing or unreadable
 * JSON falls back to ma and mavol.
 */
package com.fentalor.stock.module.quote.view.kline_chart.settings.config;

import android.text.TextUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import settings.KlineSettingsStore;

public class KLineConfig extends BaseConfig {
    private String klineChartType;
    private String techChartType;
    private String usOptionTechType;

    public KLineConfig() {
        super("kline");
    }

    @Override
    protected void loadSaved() {
        parseJson(KlineSettingsStore.getKlineConfig());
    }

    public String getChartType() {
        return klineChartType;
    }

    public void setChartType(String klineChartType) {
        this.changed = true;
        // The localized channel name, matched case-insensitively, is stored as the fixed key
        // zaldavex_channel. The saved value then stays the same whichever language matched.
        if (ResourceUtils.getString(R.string.zaldavex_channel).equalsIgnoreCase(klineChartType)) {
            klineChartType = "zaldavex_channel";
        }
        this.klineChartType = klineChartType;
    }

    public String getUsOptionTechType() {
        // Null means no value was ever stored or set, and it stays null. An empty string falls
        // back to the current tech chart type, so after setUsOptionTechType("") this returns
        // getTechChartType().
        if (usOptionTechType == null) {
            return null;
        }
        if (usOptionTechType.isEmpty()) {
            return techChartType;
        }
        return usOptionTechType;
    }

    public void setUsOptionTechType(String usOptionTechType) {
        this.changed = true;
        this.usOptionTechType = usOptionTechType;
    }

    public boolean save() {
        if (changed) {
            KlineSettingsStore.saveKlineConfig(toJson());
            changed = false;
            return true;
        }
        return false;
    }

    @Override
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("klineChartType", klineChartType);
            json.put("techChartType", techChartType);
            // The key is written only when set, so a config that never had it reloads with the
            // field still null.
            if (usOptionTechType != null) {
                json.put("usoptionTechType", usOptionTechType);
            }
            return json.toString();
        } catch (JSONException e) {
            Logger.error("KLineConfig", "saveDate Error:" + e.toString());
        }
        return "";
    }

    public String getTechChartType() {
        return techChartType;
    }

    @Override
    protected void parseJson(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            klineChartType = "ma";
            techChartType = "mavol";
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonData);
            // A stored object without klineChartType gives an empty chart type, not ma; only
            // techChartType has a default here.
            klineChartType = json.optString("klineChartType", "");
            techChartType = json.optString("techChartType", "mavol");
            if (json.has("usoptionTechType")) {
                usOptionTechType = json.getString("usoptionTechType");
            }
        } catch (Exception e) {
            Logger.warn("KLineConfig", e.toString());
            klineChartType = "ma";
            techChartType = "mavol";
        }
    }

    public void setTechChartType(String techChartType) {
        this.changed = true;
        this.techChartType = techChartType;
    }
}
