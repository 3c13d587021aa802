/*
 * Holds one system config entry as a service id and a text content, along with the two types used
 * to read that content. MoreFunctionSection wraps a list of MoreFunction entries. Each entry has
 * an id, a name, a light and a dark logo, a link, and two flags for how the link opens. Turning
 * the content text into a MoreFunctionSection is left to the caller.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;

/**
 * One entry of get-app-system/v1; content holds a JSON MoreFunctionSection.
 */
public class SystemConfigOtherResponse {
    private String serviceId;
    private String content;

    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    /**
     * Raw JSON text that must be parsed into MoreFunctionSection before use. It is null when
     * absent.
     */
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    /**
     * One server-configured function of the grid: name, logos and the link it opens (in the browser, natively, or as an H5 page).
     */
    public static class MoreFunction implements com.fentalor.stock.module.trade.bean.ISortFunctionItem {
        private String itemId;
        private String name;
        private String logo;
        private String logoDarkMode;
        private String link;
        /**
         * Two independent primitive booleans. Both can be true or both false at once, nothing here
         * chooses between them, and each reads false when absent.
         */
        private boolean isJumpBrowser;
        private boolean isJumpNative;

        public String getItemId() { return itemId; }
        public void setItemId(String itemId) { this.itemId = itemId; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getLogoDarkMode() { return logoDarkMode; }
        public void setLogoDarkMode(String logoDarkMode) { this.logoDarkMode = logoDarkMode; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
        public boolean isJumpBrowser() { return isJumpBrowser; }
        public void setJumpBrowser(boolean isJumpBrowser) { this.isJumpBrowser = isJumpBrowser; }
        public boolean isJumpNative() { return isJumpNative; }
        public void setJumpNative(boolean isJumpNative) { this.isJumpNative = isJumpNative; }
    }

    public static class MoreFunctionSection {
        /**
         * Null when the parsed JSON has no list, so check it before iterating.
         */
        private List<MoreFunction> list;

        public List<MoreFunction> getList() { return list; }
        public void setList(List<MoreFunction> list) { this.list = list; }
    }
}
