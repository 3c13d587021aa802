/*
 * Wraps the list of risk levels. Each level carries a name, a text field and an integer value.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;

public class RiskLevelResponse {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    /**
     * One risk level: its name, description and the value that picks its colour.
     */
    public static class ListBean {
        private String name;
        private String radio;
        /**
         * A primitive int, so a level sent without a value reads 0 and picks the colour for 0.
         */
        private int value;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getRadio() { return radio; }
        public void setRadio(String radio) { this.radio = radio; }
        public int getValue() { return value; }
        public void setValue(int value) { this.value = value; }
    }
}
