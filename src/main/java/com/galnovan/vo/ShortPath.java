/*
 * Result for one leg of a route between consecutive input points: start, end, length, the network
 * arcs followed (realline) and the connector segments off the network (dashedline), each held as a
 * list of polylines.
 */
package com.galnovan.vo;

import java.io.Serializable;

/**
 * 最短路径分析结果
 */
public class ShortPath implements Serializable {
    private Coord start;
    private Coord end;
    /**
     * The tests expect arcs only to count when a route exists (three arcs of 10 give 30), and the
     * straight dashed distance when none does.
     */
    private double length;
    private Coord[][] realline;
    private Coord[][] dashedline;

    public Coord getStart() {
        return start;
    }

    public void setStart(Coord start) {
        this.start = start;
    }

    public Coord getEnd() {
        return end;
    }

    public void setEnd(Coord end) {
        this.end = end;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public Coord[][] getRealline() {
        return realline;
    }

    public void setRealline(Coord[][] realline) {
        this.realline = realline;
    }

    public Coord[][] getDashedline() {
        return dashedline;
    }

    public void setDashedline(Coord[][] dashedline) {
        this.dashedline = dashedline;
    }
}
