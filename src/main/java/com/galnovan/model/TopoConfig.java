/*
 * Holds the id of the layer whose arcs GeoMapFinder turns into the network topology.
 */
package com.galnovan.model;

/**
 * 拓扑配置
 */
public class TopoConfig {
    private long layerId;

    public TopoConfig(long layerId) {
        this.layerId = layerId;
    }

    public long getLayerId() {
        return layerId;
    }
}
