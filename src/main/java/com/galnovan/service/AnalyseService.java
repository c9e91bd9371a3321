/*
 * Spatial analysis operations: building buffers around features, querying features against
 * buffers, and finding routes through a list of points. Each of the three methods names a dataset
 * and a map and reports failures as JGISException.
 */
package com.galnovan.service;

import com.galnovan.JGISException;
import com.galnovan.vo.BufferArg;
import com.galnovan.vo.Coord;
import com.galnovan.vo.ShortPath;

import java.util.ArrayList;

/**
 * 空间分析服务接口
 */
public interface AnalyseService {
    ArrayList bufferAnalyse(String datasetName, String mapName, Coord[][] bufferGeos, ArrayList queryFeatures) throws JGISException;

    Coord[][] bufferCreate(String datasetName, String mapName, ArrayList createFeatures, BufferArg bufferArg) throws JGISException;

    ShortPath[] shortCut(String datasetName, String mapName, Coord[] path) throws JGISException;
}
