/*
 * Layer that keeps its arcs in insertion order in a raw list and finds one by id with a linear
 * scan.
 */
package com.galnovan.model;

import java.util.ArrayList;

/**
 * 图层
 */
public class GeoLayer {
    private long layerId;
    private ArrayList geoFeatures = new ArrayList();

    public GeoLayer(long layerId) {
        this.layerId = layerId;
    }

    public long getLayerId() {
        return layerId;
    }

    public ArrayList getGeoFeatures() {
        return geoFeatures;
    }

    public void addGeoFeature(GeoArc geoArc) {
        geoFeatures.add(geoArc);
    }

    /**
     * Returns the first arc with this id, or null when none matches; a later arc with the same id
     * is never reached.
     */
    public GeoArc getGeoFeature(long featureId) {
        for (int i = 0; i < geoFeatures.size(); i++) {
            GeoArc geoArc = (GeoArc) geoFeatures.get(i);
            if (geoArc.getFeatureId() == featureId) {
                return geoArc;
            }
        }
        return null;
    }
}
