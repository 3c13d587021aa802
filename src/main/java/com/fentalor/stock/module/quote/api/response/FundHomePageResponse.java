/*
 * The outer type has no fields of its own and only hosts NormalFundBean. That bean holds a master
 * title and a list of DataBean fund rows. Each row keeps its profit as text and turns it into a
 * display color only when getProfitColor is called.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class FundHomePageResponse implements Serializable {
    public static class NormalFundBean implements Serializable {
        public String masterTitle;
        public List<DataBean> data;

        public String getMasterTitle() {
            return masterTitle;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * fundId, title, apyTypeName and position are public and writable, while profit and
         * typeDesc are private and can only be read.
         */
        public static class DataBean implements Serializable {
            public String fundId;
            public String title;
            public String apyTypeName;
            public int position;
            private String profit;
            private String typeDesc;

            /**
             * Parses the profit text to a double with CommonUtils.parseDoubleOrZero, then passes
             * that number to QuoteFormatter.getChangeColor. The color is computed on each call and
             * not cached, and a profit change shows up at once.
             */
            public int getProfitColor() {
                return app.finance.QuoteFormatter.getChangeColor(app.util.CommonUtils.parseDoubleOrZero(profit));
            }

            public String getFundId() {
                return fundId;
            }

            public String getTitle() {
                return title;
            }

            public String getApyTypeName() {
                return apyTypeName;
            }

            public int getPosition() {
                return position;
            }

            public String getProfit() {
                return profit;
            }

            public String getTypeDesc() {
                return typeDesc;
            }
        }
    }
}
