/*
 * Holds the single GeoMapFinder that callers of this service share.
 */
package com.galnovan.service.core;

/**
 * 地理模型服务
 */
public class GeoModelService {
    private GeoMapFinder geoMapFinder = new GeoMapFinder();

    public GeoMapFinder getGeoMapFinder() {
        return geoMapFinder;
    }
}
