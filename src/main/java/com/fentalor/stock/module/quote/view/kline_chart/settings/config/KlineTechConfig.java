/*
 * Keeps the ordered lists of main-chart and sub-chart technical indicators. loadSaved first builds
 * fixed default lists of five main and nine sub items. parseJson then reads the saved lists from
 * KlineSettingsStore and merges each with its defaults, so the saved order is kept, unknown items
 * are dropped and missing defaults are appended. The setters mark the config changed only for a
 * different list, and save writes both lists back as one JSON object.
 */
package com.fentalor.stock.module.quote.view.kline_chart.settings.config;

import app.util.GsonHolder;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.reflect.TypeToken;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.utils.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.KlineSettingsStore;

public class KlineTechConfig extends BaseConfig {

    private List<TechItem> defaultMainTechs;
    private List<TechItem> mainTechs;
    private List<TechItem> defaultSubTechs;
    private List<TechItem> subTechs;

    public KlineTechConfig() {
        super("kline_tech");
    }

    @Override
    protected void loadSaved() {
        defaultMainTechs = new ArrayList<>();
        defaultMainTechs.add(new TechItem(R.string.ma, R.string.ma_tech));
        defaultMainTechs.add(new TechItem(R.string.zaldavex_channel, R.string.zaldavex_channel_tech));
        defaultMainTechs.add(new TechItem(R.string.ema, R.string.ema_tech));
        defaultMainTechs.add(new TechItem(R.string.boll, R.string.boll_tech));
        defaultMainTechs.add(new TechItem(R.string.sar, R.string.sar_tech));

        defaultSubTechs = new ArrayList<>();
        defaultSubTechs.add(new TechItem(R.string.arbr, R.string.arbr_tech));
        defaultSubTechs.add(new TechItem(R.string.dma, R.string.dma_tech));
        defaultSubTechs.add(new TechItem(R.string.macd, R.string.macd_tech));
        defaultSubTechs.add(new TechItem(R.string.kdj, R.string.kdj_tech));
        defaultSubTechs.add(new TechItem(R.string.mavol, R.string.mavol_tech));
        defaultSubTechs.add(new TechItem(R.string.rsi, R.string.rsi_tech));
        defaultSubTechs.add(new TechItem(R.string.emv, R.string.emv_tech));
        defaultSubTechs.add(new TechItem(R.string.wr, R.string.wr_tech));
        defaultSubTechs.add(new TechItem(R.string.cr, R.string.cr_tech));
        parseJson(KlineSettingsStore.getKlineTechConfig());
    }

    /**
     * A null or empty saved list gives back the default list object itself, shared with the
     * getDefault getters. The same items in any order are returned as saved. Otherwise known saved
     * items come first, then each missing default in default order. For example, defaults A,B,C
     * and saved C,X,A give C,A,B.
     */
    private List<TechItem> mergeTechs(@NonNull List<TechItem> allTechs, List<TechItem> curTechs) {
        if (curTechs == null || curTechs.isEmpty()) {
            return allTechs;
        }
        if (curTechs.size() == allTechs.size() && curTechs.containsAll(allTechs)) {
            return curTechs;
        }
        List<TechItem> news = new ArrayList<>();
        for (TechItem techItem : curTechs) {
            if (allTechs.contains(techItem)) {
                news.add(techItem);
            }
        }
        for (TechItem techItem : allTechs) {
            if (!news.contains(techItem)) {
                news.add(techItem);
            }
        }
        return news;
    }

    public List<TechItem> getDefaultMainTechs() {
        return defaultMainTechs;
    }

    public List<TechItem> getMainTechs() {
        return mainTechs;
    }

    public boolean save() {
        if (changed) {
            KlineSettingsStore.saveKlineTechConfig(toJson());
            changed = false;
            return true;
        }
        return false;
    }

    /**
     * Names are resolved through ResourceUtils on each call rather than stored in the item.
     */
    public List<String> getMainTechNames() {
        List<String> techNames = new ArrayList<>();
        for (TechItem techItem : getMainTechs()) {
            techNames.add(techItem.getName());
        }
        return techNames;
    }

    public List<TechItem> getDefaultSubTechs() {
        return defaultSubTechs;
    }

    public List<TechItem> getSubTechs() {
        return subTechs;
    }

    @Override
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            // Each list is Gson-encoded to a string and stored as a string value, so parseJson
            // decodes the two separately.
            json.put("mainTech", GsonHolder.getGson().toJson(mainTechs));
            json.put("subTech", GsonHolder.getGson().toJson(subTechs));
            return json.toString();
        } catch (JSONException e) {
            Logger.error("KlineTechConfig", "saveDate Error:" + e.toString());
        }
        return "";
    }

    @Override
    protected void parseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String mainTechStr = jsonObject.optString("mainTech", "");
                if (!TextUtils.isEmpty(mainTechStr)) {
                    Type type = new TypeToken<List<TechItem>>(){}.getType();
                    mainTechs = GsonHolder.getGson().fromJson(mainTechStr, type);
                }
                String subTechStr = jsonObject.optString("subTech", "");
                if (!TextUtils.isEmpty(subTechStr)) {
                    Type type = new TypeToken<List<TechItem>>(){}.getType();
                    subTechs = GsonHolder.getGson().fromJson(subTechStr, type);
                }
            } catch (Exception e) {
                Logger.warn("KlineTechConfig", e.getLocalizedMessage());
            }
        }
        // This runs for empty or unreadable data too, so after loading both lists are non-null and
        // hold only known items.
        mainTechs = mergeTechs(defaultMainTechs, mainTechs);
        subTechs = mergeTechs(defaultSubTechs, subTechs);
    }

    public List<String> getSubTechNames() {
        List<String> techNames = new ArrayList<>();
        for (TechItem techItem : getSubTechs()) {
            techNames.add(techItem.getName());
        }
        return techNames;
    }

    public void setMainTechs(List<TechItem> mainTechs) {
        // Null is ignored, as is a list equal item by item to the current one by TechItem.equals.
        // Otherwise the given list is stored as passed.
        if (mainTechs == null || mainTechs.size() == getMainTechs().size() && mainTechs.equals(getMainTechs())) {
            return;
        }
        changed = true;
        this.mainTechs = mainTechs;
    }

    public void setSubTechs(List<TechItem> subTechs) {
        // Same rule as setMainTechs, applied to the sub-chart list.
        if (subTechs == null || subTechs.size() == this.subTechs.size() && subTechs.equals(getSubTechs())) {
            return;
        }
        changed = true;
        this.subTechs = subTechs;
    }

    /**
     * Pairs a name string resource with a description resource; Gson saves and restores both ints.
     */
    public static class TechItem {
        private int descRes;
        private int nameRes;

        public TechItem(int name, @StringRes int description) {
            this.nameRes = name;
            this.descRes = description;
        }

        public int getDescRes() {
            return descRes;
        }

        /**
         * Equality looks only at descRes, so list contains, containsAll and equals in mergeTechs
         * and the setters match items by description alone.
         */
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof TechItem) {
                return ((TechItem) obj).descRes == this.descRes;
            }
            return false;
        }

        public String getName() {
            return ResourceUtils.getString(nameRes);
        }
    }
}
