/*
 * In-memory map holding a list of layers, plus an optional topology config and the network
 * topology that GeoMapFinder builds from it. getGeoLayer both finds and creates layers, so looking
 * up an unknown id adds an empty layer. GeoMapFinder relies on this when it files arcs under the
 * layer ids read from the map file.
 */
package com.galnovan.model;

import java.util.ArrayList;

/**
 * 地图
 */
public class GeoMap {
    private ArrayList geoLayers = new ArrayList();
    private TopoConfig topoConfig;
    private GeoTopo geoTopo;

    /**
     * Returns the layer with this id, adding an empty one if the map has none yet.
     */
    public GeoLayer getGeoLayer(long layerId) {
        for (int i = 0; i < geoLayers.size(); i++) {
            GeoLayer geoLayer = (GeoLayer) geoLayers.get(i);
            if (geoLayer.getLayerId() == layerId) {
                return geoLayer;
            }
        }
        GeoLayer geoLayer = new GeoLayer(layerId);
        geoLayers.add(geoLayer);
        return geoLayer;
    }

    /**
     * Searches layers in creation order and returns null when no layer holds the id; an id found
     * in several layers resolves to the earliest-created one.
     */
    public GeoArc getGeoFeature(long featureId) {
        for (int i = 0; i < geoLayers.size(); i++) {
            GeoArc geoArc = ((GeoLayer) geoLayers.get(i)).getGeoFeature(featureId);
            if (geoArc != null) {
                return geoArc;
            }
        }
        return null;
    }

    public TopoConfig getTopoConfig() {
        return topoConfig;
    }

    public void setTopoConfig(TopoConfig topoConfig) {
        this.topoConfig = topoConfig;
    }

    public GeoTopo getGeoTopo() {
        return geoTopo;
    }

    public void setGeoTopo(GeoTopo geoTopo) {
        this.geoTopo = geoTopo;
    }
}
