package com.fentalor.stock.bean;

/**
 * A section title row of the search page: title, optional subtitle, optional "more" label, and the
 * key that tells which section the "more" click opens.
 */
public class TitleBean {
    private final String title;
    private final String subTitle;
    private final String more;
    private final String key;

    public TitleBean(String title, String subTitle, String more, String key) {
        this.title = title;
        this.subTitle = subTitle;
        this.more = more;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getMore() {
        return more;
    }

    public String getKey() {
        return key;
    }
}
