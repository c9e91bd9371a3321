/*
 * Arc feature with an id and its vertex list; its first and last vertices become network nodes in
 * GeoTopo.
 */
package com.galnovan.model;

import com.galnovan.vo.Coord;

/**
 * 弧段要素
 */
public class GeoArc {
    private long featureId;
    private Coord[] coords;

    public GeoArc(long featureId, Coord[] coords) {
        this.featureId = featureId;
        this.coords = coords;
    }

    public long getFeatureId() {
        return featureId;
    }

    public Coord[] getCoords() {
        return coords;
    }
}
