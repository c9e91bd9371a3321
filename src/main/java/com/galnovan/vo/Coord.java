/*
 * Mutable, serializable x/y point used by the models and by service results.
 */
package com.galnovan.vo;

import java.io.Serializable;

/**
 * 坐标
 */
public class Coord implements Serializable {
    private double x;
    private double y;

    public Coord() {
    }

    public Coord(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * Prints as "x,y", the same form that AnalyseServiceExample parses from its arguments.
     */
    public String toString() {
        return x + "," + y;
    }
}
