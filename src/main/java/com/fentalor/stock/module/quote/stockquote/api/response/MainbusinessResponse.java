/*
 * Holds main-business breakdowns: a list of classifications, each with a checked index, a list of
 * report labels and a list of splits whose parts each carry a business name, an income, a rate and
 * a currency name. The innermost part extends MajorBusiness and maps its own fields onto that
 * type's getters, so it can be used wherever a MajorBusiness is expected.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import com.yx.basic.model.http.api.ashare.response.MajorBusiness;

import java.io.Serializable;
import java.util.List;

public class MainbusinessResponse implements Serializable {
    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One classification with its report labels and splits; all fields are public and may be null
     * or 0 when unset.
     */
    public static class ListBean implements Serializable {
        public String classification;
        /**
         * An int, so an unset value reads as 0 rather than null.
         */
        public int checkedIndex;
        public List<String> lst_report;
        public List<LstMainbusinessBean> lst_mainbusiness;

        public String getClassification() {
            return classification;
        }

        public int getCheckedIndex() {
            return checkedIndex;
        }

        public List<String> getLst_report() {
            return lst_report;
        }

        public List<LstMainbusinessBean> getLst_mainbusiness() {
            return lst_mainbusiness;
        }

        public static class LstMainbusinessBean implements Serializable {
            public List<PartBean> list;

            public List<PartBean> getList() {
                return list;
            }

            /** One part of the split, shown by the main-business list as a MajorBusiness. */
            public static class PartBean extends MajorBusiness implements Serializable {
                public String mainbusiness;
                public double income;
                public double rate;
                public String curr_name;

                public String getMainbusiness() {
                    return mainbusiness;
                }

                public double getIncome() {
                    return income;
                }

                public double getRate() {
                    return rate;
                }

                public String getCurr_name() {
                    return curr_name;
                }

                /**
                 * Answers MajorBusiness's name getter with the mainbusiness text, so the two
                 * getters always agree.
                 */
                @Override
                public String getMajorBusiness() {
                    return mainbusiness;
                }

                /**
                 * Narrows the double income to float: values past about seven significant digits
                 * round, as 123456789.0 becomes 123456792.0.
                 */
                @Override
                public float getBusinessIncome() {
                    return (float) income;
                }

                /**
                 * Same narrowing for the rate; the value is passed on unscaled, in whatever unit
                 * rate holds.
                 */
                @Override
                public float getProportion() {
                    return (float) rate;
                }
            }
        }
    }
}
