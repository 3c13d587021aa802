/*
 * Three-level settings response: a list of ListBean groups, each with a type, a name and its own
 * list of ListSubBean items. Each item has an identifier, a name and an int status. Every field is
 * read-only except an item's name.
 */
package com.fentalor.stock.module.quote.monitor.api.response;

import java.io.Serializable;
import java.util.List;

public class PushSettingListResponse implements Serializable {
    /**
     * Top level of the nesting; stays null if nothing set it.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int type;
        private String name;
        private List<ListSubBean> list;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public List<ListSubBean> getList() {
            return list;
        }

        public static class ListSubBean implements Serializable {
            private String identifier;
            private String name;
            private int status;

            public String getIdentifier() {
                return identifier;
            }

            public String getName() {
                return name;
            }

            /**
             * The only setter in this response, so an item's name can be replaced after the
             * response is read while the identifier and status stay as received.
             */
            public void setName(String name) {
                this.name = name;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
