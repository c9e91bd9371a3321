/*
 * Serializable parameter holding the buffer distance, which is 0 until it is set.
 */
package com.galnovan.vo;

import java.io.Serializable;

/**
 * 缓冲区参数
 */
public class BufferArg implements Serializable {
    private double distance;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
