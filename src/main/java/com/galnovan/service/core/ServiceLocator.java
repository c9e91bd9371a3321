/*
 * Eagerly created singleton giving access to one GeoModelService, and through it one GeoMapFinder.
 */
package com.galnovan.service.core;

/**
 * 服务定位器
 */
public class ServiceLocator {
    private static ServiceLocator instance = new ServiceLocator();
    private GeoModelService geoModelService = new GeoModelService();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public GeoModelService getGeoModelService() {
        return geoModelService;
    }
}
