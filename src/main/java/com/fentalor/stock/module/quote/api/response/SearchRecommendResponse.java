/*
 * Response listing recommendation sections. Each ListBean has a title, a subtitle and ItemsBean
 * entries, and each entry holds an icon, a title, a subtitle, a jump type code and a jump URL. All
 * fields are public, with getters alongside.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class SearchRecommendResponse implements Serializable {
    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        public String title;
        public String subTitle;
        public List<ItemsBean> items;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Nested inside ListBean, so it is named SearchRecommendResponse.ListBean.ItemsBean.
         */
        public static class ItemsBean implements Serializable {
            public String icon;
            public String title;
            public String subTitle;
            /**
             * jumpType is an int code and jumpUrl is plain text; nothing here checks that they
             * agree or maps the code to an action.
             */
            public int jumpType;
            public String jumpUrl;

            public String getIcon() {
                return icon;
            }

            public String getTitle() {
                return title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public int getJumpType() {
                return jumpType;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }
}
