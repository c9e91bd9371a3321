/*
 * Reads a map from a text file named after the map, in the directory given by the jgis.map.dir
 * system property or the working directory. Each non-blank line is either "topo <layerId>" or
 * "<layerId> <featureId> x y x y ...". After the whole file is read, a GeoTopo is built for the
 * configured layer. Every call rereads the file into a new GeoMap.
 */
package com.galnovan.service.core;

import com.galnovan.JGISException;
import com.galnovan.model.GeoArc;
import com.galnovan.model.GeoMap;
import com.galnovan.model.GeoTopo;
import com.galnovan.model.TopoConfig;
import com.galnovan.vo.Coord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 地图查找，从 jgis.map.dir 目录下的 地图名.map 文件读取地图
 */
public class GeoMapFinder {

    public GeoMap findGeoMap(String mapName) throws JGISException {
        File file = new File(System.getProperty("jgis.map.dir", "."), mapName + ".map");
        GeoMap geoMap = new GeoMap();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    String[] parts = line.trim().split("\\s+");
                    // A blank or whitespace-only line splits to a single empty string, so it is
                    // skipped here.
                    if (parts[0].length() == 0) {
                        continue;
                    }
                    if (parts[0].equals("topo")) {
                        geoMap.setTopoConfig(new TopoConfig(Long.parseLong(parts[1])));
                        continue;
                    }
                    // Coordinates start after the layer and feature ids, and an odd trailing
                    // number is dropped; e.g. 7 tokens give (7-2)/2 = 2 coordinates.
                    Coord[] coords = new Coord[(parts.length - 2) / 2];
                    for (int i = 0; i < coords.length; i++) {
                        coords[i] = new Coord(Double.parseDouble(parts[2 + 2 * i]), Double.parseDouble(parts[3 + 2 * i]));
                    }
                    geoMap.getGeoLayer(Long.parseLong(parts[0])).addGeoFeature(new GeoArc(Long.parseLong(parts[1]), coords));
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
            // A missing file and a read error give the same message, while NumberFormatException
            // from bad numbers propagates as is.
            throw new JGISException("地图不存在或无法读取:" + mapName);
        }
        if (geoMap.getTopoConfig() != null) {
            // Built only after reading so the topology sees every arc of the layer wherever it
            // appears in the file; the last topo line wins, and an absent layer gives an empty
            // graph.
            geoMap.setGeoTopo(new GeoTopo(geoMap.getGeoLayer(geoMap.getTopoConfig().getLayerId())));
        }
        return geoMap;
    }
}
