/*
 * Response grouping stock content into categories. Each SelfStockCategoryListBean has a type code,
 * a title, a subtitle and a list of ContentListBean entries. Each entry holds a code, a name, a
 * version, a logo URL, an annual return and a selected flag. All fields are public, with getters
 * named after the snake_case fields.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class HotStockDtoResponse implements Serializable {
    public List<SelfStockCategoryListBean> self_stock_category_list;

    public List<SelfStockCategoryListBean> getSelf_stock_category_list() {
        return self_stock_category_list;
    }

    /**
     * category_type is an int code; nothing in this class maps it to a meaning.
     */
    public static class SelfStockCategoryListBean implements Serializable {
        public int category_type;
        public String category_title;
        public String category_subtitle;
        public List<ContentListBean> content_list;

        public int getCategory_type() {
            return category_type;
        }

        public String getCategory_title() {
            return category_title;
        }

        public String getCategory_subtitle() {
            return category_subtitle;
        }

        public List<ContentListBean> getContent_list() {
            return content_list;
        }
    }

    /**
     * Declared at the outer level, not inside the category bean, so the type is named
     * HotStockDtoResponse.ContentListBean.
     */
    public static class ContentListBean implements Serializable {
        public String code;
        public String name;
        public int version;
        public String logo_url;
        /**
         * annual_return is kept as text and is not parsed or formatted here.
         */
        public String annual_return;
        /**
         * selected is an int rather than a boolean; no value range is checked in this class.
         */
        public int selected;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public String getAnnual_return() {
            return annual_return;
        }

        public int getSelected() {
            return selected;
        }
    }
}
