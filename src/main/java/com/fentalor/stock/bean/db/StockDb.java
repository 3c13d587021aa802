/*
 * A plain record of one stock: a nullable id, market, code and name, and three int type fields,
 * with getters and setters that store values as given.
 */
package com.fentalor.stock.bean.db;

/**
 * A watchlist stock stored in the local database.
 */
public class StockDb {
    private Long id;
    private String market;
    private String code;
    private String name;
    /**
     * Primitive ints, so they read 0 rather than null when never set.
     */
    private int type1;
    private int type2;
    private int type3;

    public StockDb() {
    }

    /**
     * Market, code and name are all strings in that order, so swapping them still compiles.
     */
    public StockDb(Long id, String market, String code, String name, int type1, int type2, int type3) {
        this.id = id;
        this.market = market;
        this.code = code;
        this.name = name;
        this.type1 = type1;
        this.type2 = type2;
        this.type3 = type3;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType1() {
        return type1;
    }

    public void setType1(int type1) {
        this.type1 = type1;
    }

    public int getType2() {
        return type2;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    public int getType3() {
        return type3;
    }

    public void setType3(int type3) {
        this.type3 = type3;
    }
}
