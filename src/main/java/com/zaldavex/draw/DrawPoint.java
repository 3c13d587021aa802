package com.zaldavex.draw;

/**
 * One point of a drawing: its place on screen (x, y), the chart value it stands for (time and
 * price, with offsetRatio as the share of a bar width beside the bar's centre) and the last drag
 * position (moveX, moveY; -1 before any drag).
 */
public class DrawPoint {
    private float x;
    private float y;
    private float moveX = -1;
    private float moveY = -1;
    private long time = -1;
    private double price = -1;
    private float offsetRatio;

    public DrawPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getMoveX() {
        return moveX;
    }

    public void setMoveX(float moveX) {
        this.moveX = moveX;
    }

    public float getMoveY() {
        return moveY;
    }

    public void setMoveY(float moveY) {
        this.moveY = moveY;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public float getOffsetRatio() {
        return offsetRatio;
    }

    public void setOffsetRatio(float offsetRatio) {
        this.offsetRatio = offsetRatio;
    }
}
