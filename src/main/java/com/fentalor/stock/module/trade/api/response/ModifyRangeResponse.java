package com.fentalor.stock.module.trade.api.response;

/**
 * Result of stock-order-replace-max: the quantity range an order may be modified to, and the
 * displayed quantity (iceberg max floor) of the order being modified.
 */
public class ModifyRangeResponse {
    private double entrustQty;
    private double businessQty;
    private double modifiedUpperQty;
    private double modifiedLowerQty;
    private Long icebergMaxFloor;

    public double getEntrustQty() { return entrustQty; }
    public void setEntrustQty(double entrustQty) { this.entrustQty = entrustQty; }
    public double getBusinessQty() { return businessQty; }
    public void setBusinessQty(double businessQty) { this.businessQty = businessQty; }
    public double getModifiedUpperQty() { return modifiedUpperQty; }
    public void setModifiedUpperQty(double modifiedUpperQty) { this.modifiedUpperQty = modifiedUpperQty; }
    public double getModifiedLowerQty() { return modifiedLowerQty; }
    public void setModifiedLowerQty(double modifiedLowerQty) { this.modifiedLowerQty = modifiedLowerQty; }
    public Long getIcebergMaxFloor() { return icebergMaxFloor; }
}
