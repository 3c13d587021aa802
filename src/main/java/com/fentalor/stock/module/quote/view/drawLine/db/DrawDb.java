package com.fentalor.stock.module.quote.view.drawLine.db;

/**
 * One stored drawing of the K-line chart (greenDAO entity of table DRAW_DB): the stock, the K-line
 * type, the shape's type, its style and points as JSON, its text, and the xUid of its user.
 */
public class DrawDb {
    private Long id;
    private String code;
    private String market;
    private int kLineType;
    private int drawType;
    private String drawConfigJson;
    private String pointJson;
    private String drawText;
    private String uuid;

    public DrawDb() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public int getKLineType() {
        return kLineType;
    }

    public void setKLineType(int kLineType) {
        this.kLineType = kLineType;
    }

    public int getDrawType() {
        return drawType;
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    public String getDrawConfigJson() {
        return drawConfigJson;
    }

    public void setDrawConfigJson(String drawConfigJson) {
        this.drawConfigJson = drawConfigJson;
    }

    public String getPointJson() {
        return pointJson;
    }

    public void setPointJson(String pointJson) {
        this.pointJson = pointJson;
    }

    public String getDrawText() {
        return drawText;
    }

    public void setDrawText(String drawText) {
        this.drawText = drawText;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
