/*
 * Holds three IndustryLang values, cn, tc and en, and picks one of them by a numeric language
 * type.
 */
package com.fentalor.stock.module.quote.monitor.api.response;

import com.fentalor.stock.module.quote.monitor.api.bean.IndustryLang;
import java.io.Serializable;

public class IndusTryListResponse implements Serializable {
    private IndustryLang cn;
    private IndustryLang tc;
    private IndustryLang en;

    /**
     * langType 1 returns cn and 3 returns en. Any other value, such as 2, 0 or -1, falls back to
     * tc, so the result is never chosen by an error.
     */
    public IndustryLang getIndustryLangByLangType(int langType) {
        if (langType == 1) {
            return cn;
        } else if (langType == 3) {
            return en;
        }
        return tc;
    }

    public IndustryLang getCn() {
        return cn;
    }

    public IndustryLang getTc() {
        return tc;
    }

    public IndustryLang getEn() {
        return en;
    }
}
