/*
 * Planar Euclidean distance between two coordinates, used for arc lengths.
 */
package com.galnovan.util;

import com.galnovan.vo.Coord;

/**
 * 几何计算工具
 */
public class GeoUtil {
    public static double distance(Coord a, Coord b) {
        return Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
    }
}
