/*
 * Answers spatial queries against a map looked up by name: which features touch a set of buffer
 * polygons, what buffer ring surrounds each feature, and the shortest network route between
 * successive points. Features are fetched by id from the GeoMap and turned into JTS points or line
 * strings, so intersection and buffering are done by JTS. shortCut splits the route into legs,
 * snaps each leg's ends to the nearest connected topology node, runs a Dijkstra search in
 * computeDistance, and builds solid lines from the arcs found and dashed connector lines for the
 * rest. No method reads datasetName.
 */
package app.analyse;

import com.galnovan.JGISException;
import com.galnovan.model.GeoArc;
import com.galnovan.model.GeoLayer;
import com.galnovan.model.GeoMap;
import com.galnovan.model.GeoTopo;
import com.galnovan.model.TopoConfig;
import com.galnovan.service.AnalyseService;
import com.galnovan.service.core.GeoModelService;
import com.galnovan.service.core.ServiceLocator;
import com.galnovan.util.GeoUtil;
import com.galnovan.vo.BufferArg;
import com.galnovan.vo.Coord;
import com.galnovan.vo.ShortPath;

import java.util.ArrayList;

import org.jboss.logging.Logger;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;

/**
 * 空间分析功能
 */
public class AnalyseServiceImpl implements AnalyseService {
    private static Logger logger = Logger.getLogger(AnalyseServiceImpl.class);
    /**
     * The model service is resolved once from the locator singleton when the object is built, and
     * the factory is shared by every geometry conversion.
     */
    private ServiceLocator serviceLocator = ServiceLocator.getInstance();
    private GeoModelService geoModelService = serviceLocator.getGeoModelService();
    private GeometryFactory geometryFactory = new GeometryFactory();


    public AnalyseServiceImpl() {
    }

    @Override
    public ArrayList bufferAnalyse(String datasetName, String mapName, Coord[][] bufferGeos, ArrayList queryFeatures) throws JGISException {
        GeoMap geoMap = this.geoModelService.getGeoMapFinder().findGeoMap(mapName);
        Polygon[] polygons = new Polygon[bufferGeos.length];
        for (int i = 0; i < bufferGeos.length; i++) {
            // JTS requires each ring to be closed (first coordinate equal to last) with at least
            // four points, and throws IllegalArgumentException otherwise.
            polygons[i] = geometryFactory.createPolygon(toCoordinates(bufferGeos[i]));
        }
        ArrayList hits = new ArrayList();
        for (int i = 0; i < queryFeatures.size(); i++) {
            // Each entry must be a Long feature id; an id absent from the map aborts the whole
            // call with JGISException.
            Geometry geometry = toGeometry(geoMap, (Long) queryFeatures.get(i));
            for (int j = 0; j < polygons.length; j++) {
                if (geometry.intersects(polygons[j])) {
                    // The break stops the polygon scan at the first hit, so each input entry is
                    // added at most once.
                    hits.add(queryFeatures.get(i));
                    break;
                }
            }
        }
        return hits;
    }


    @Override
    public Coord[][] bufferCreate(String datasetName, String mapName, ArrayList createFeatures, BufferArg bufferArg) throws JGISException {
        GeoMap geoMap = this.geoModelService.getGeoMapFinder().findGeoMap(mapName);
        // One output ring per feature, at the same index as in createFeatures.
        Coord[][] rings = new Coord[createFeatures.size()][];
        for (int i = 0; i < rings.length; i++) {
            Polygon buffer = (Polygon) toGeometry(geoMap, (Long) createFeatures.get(i)).buffer(bufferArg.getDistance());
            // Only the outer ring is kept, so any hole in the buffer (as around a closed line) is
            // dropped.
            Coordinate[] ring = buffer.getExteriorRing().getCoordinates();
            rings[i] = new Coord[ring.length];
            for (int j = 0; j < ring.length; j++) {
                rings[i][j] = new Coord(ring[j].x, ring[j].y);
            }
        }
        return rings;
    }

    /**
     * A feature with one coordinate is a point, any other a line.
     */
    private Geometry toGeometry(GeoMap geoMap, Long featureId) throws JGISException {
        GeoArc geoArc = geoMap.getGeoFeature(featureId.longValue());
        if (geoArc == null) {
            throw new JGISException("地图中没有该要素:" + featureId);
        }
        // A single coordinate becomes a point because JTS rejects a line string with exactly one
        // point.
        Coordinate[] coordinates = toCoordinates(geoArc.getCoords());
        if (coordinates.length == 1) {
            return geometryFactory.createPoint(coordinates[0]);
        }
        return geometryFactory.createLineString(coordinates);
    }

    /**
     * Only x and y are copied; the z of each new Coordinate stays NaN.
     */
    private static Coordinate[] toCoordinates(Coord[] coords) {
        Coordinate[] coordinates = new Coordinate[coords.length];
        for (int i = 0; i < coords.length; i++) {
            coordinates[i] = new Coordinate(coords[i].getX(), coords[i].getY());
        }
        return coordinates;
    }


    @Override
    public ShortPath[] shortCut(String datasetName, String mapName, Coord[] path) throws JGISException {


        GeoMap geoMap = this.geoModelService.getGeoMapFinder().findGeoMap(mapName);
        TopoConfig topoConfig = geoMap.getTopoConfig();
        GeoTopo geoTopo = geoMap.getGeoTopo();

        // topoConfig is only checked here; the search itself uses just the topology data.
        if (topoConfig == null || geoTopo == null) {
            throw new JGISException("当前地图没有拓扑配置或拓扑数据");
        }
        GeoLayer geoLayer = geoTopo.getGeoLayer();
        GeoTopo.Edge[][] edges = geoTopo.getEdges();
        GeoTopo.Node[] nodes = geoTopo.getNodes();


        // These lists are reused by every leg and cleared at the start of each; computeDistance
        // fills arcIds.
        ArrayList arcIds = new ArrayList();
        ArrayList realline = new ArrayList();
        ArrayList dashedline = new ArrayList();

        ShortPath[] shortpaths = new ShortPath[path.length - 1];
        for (int i = 0; i < path.length - 1; i++) {

            arcIds.clear();
            realline.clear();
            dashedline.clear();

            ShortPath shortpath = new ShortPath();
            shortpath.setStart(path[i]);
            shortpath.setEnd(path[i + 1]);

            // Out-parameters that computeDistance sets to the coordinates of the nodes the leg's
            // ends snap to.
            Coord sNearestPoint = new Coord();
            Coord eNearestPoint = new Coord();
            double len = computeDistance(shortpath.getStart(), shortpath.getEnd(), edges, nodes, arcIds, sNearestPoint, eNearestPoint);

            long[] pathArc = new long[arcIds.size()];

            // With no arcs (no snap, no connection, or both ends on the same node) the leg is one
            // dashed line from start to end; otherwise it starts with a dashed link from the start
            // to its snapped node.
            if (pathArc.length == 0) {
                Coord[] temp = new Coord[2];
                temp[0] = shortpath.getStart();
                temp[1] = shortpath.getEnd();
                dashedline.add(temp);
            } else {
                Coord[] temp = new Coord[2];
                temp[0] = shortpath.getStart();
                temp[1] = sNearestPoint;
                dashedline.add(temp);
            }


            for (int j = 0; j < pathArc.length; j++) {

                long arcId = (Long) arcIds.get(j);
                pathArc[j] = arcId;
                // Arc shapes come from the topology layer in the order the search found them, from
                // start node to end node.
                realline.add(geoLayer.getGeoFeature(arcId).getCoords());
            }


            if (pathArc.length != 0) {
                Coord[] temp = new Coord[2];
                // The closing link runs from the leg's end point to its snapped node, the reverse
                // direction of the opening link.
                temp[0] = shortpath.getEnd();
                temp[1] = eNearestPoint;
                dashedline.add(temp);
            }

            Coord[][] shortPathReal = new Coord[realline.size()][];
            realline.toArray(shortPathReal);
            shortpath.setRealline(shortPathReal);

            Coord[][] shortPathLine = new Coord[dashedline.size()][];
            dashedline.toArray(shortPathLine);
            shortpath.setDashedline(shortPathLine);

            // MAX_VALUE is computeDistance's signal for no route, and the straight-line distance
            // is used instead; when both ends snap to one node len is 0.0 and stays 0.0.
            if (len == Double.MAX_VALUE) {
                len = GeoUtil.distance(shortpath.getStart(), shortpath.getEnd());
            }
            shortpath.setLength(len);

            shortpaths[i] = shortpath;
        }

        return shortpaths;
    }


    /**
     * Node ids are 1-based, so id-1 indexes nodes, edges and the arrays below; the result is the
     * network length between the snapped nodes only, excluding the connector links.
     */
    private double computeDistance(Coord startP, Coord endP, GeoTopo.Edge[][] edges, GeoTopo.Node[] nodes, ArrayList arcIds, Coord sNearestPoint, Coord eNearestPoint) {

        int startNode = findNearestNode(startP, edges, nodes);
        int endNode = findNearestNode(endP, edges, nodes);

        // 0 is findNearestNode's result when no node with edges exists.
        if (startNode == 0 || endNode == 0) {
            return Double.MAX_VALUE;
        }

        sNearestPoint.setX(nodes[startNode - 1].x);
        sNearestPoint.setY(nodes[startNode - 1].y);
        eNearestPoint.setX(nodes[endNode - 1].x);
        eNearestPoint.setY(nodes[endNode - 1].y);

        if (startNode == endNode) {
            return 0.0;
        }

        // Dijkstra state: dis holds tentative distances, done marks settled nodes, and nodePath
        // holds the arc ids leading to each node.
        ArrayList[] nodePath = new ArrayList[nodes.length];
        boolean[] done = new boolean[nodes.length];
        double[] dis = new double[nodes.length];

        int minNode = 0;


        for (int i = 0; i < nodes.length; ++i) {
            done[i] = false;
            dis[i] = Double.MAX_VALUE;
            nodePath[i] = new ArrayList();
        }
        done[startNode - 1] = true;
        dis[startNode - 1] = 0.0;
        // The start node is settled first, so its edges are relaxed directly from distance 0.
        GeoTopo.Edge[] startNodeEdges = edges[startNode - 1];
        for (int i = 0; i < startNodeEdges.length; ++i) {
            GeoTopo.Edge edge = startNodeEdges[i];
            if (dis[(int) edge.endNodeId - 1] > edge.length) {
                dis[(int) edge.endNodeId - 1] = edge.length;
                nodePath[(int) edge.endNodeId - 1].clear();
                nodePath[(int) edge.endNodeId - 1].add(Long.valueOf(edge.arcId));
            }
        }

        // Each round settles the unsettled node with the smallest distance by linear scan, giving
        // at most n-1 rounds and O(n²) work.
        for (int i = 1; i < nodes.length; ++i) {
            for (int j = 0; j < nodes.length; ++j) {
                if (!done[j]) {
                    minNode = j;
                    break;
                }
            }

            for (int j = minNode + 1; j < nodes.length; ++j) {
                if ((!done[j]) && (dis[j] < dis[minNode])) {
                    minNode = j;
                }
            }

            // If the smallest tentative distance is still MAX_VALUE, every remaining node, the end
            // node included, is unreachable.
            if (dis[minNode] == Double.MAX_VALUE) {
                return Double.MAX_VALUE;
            }
            // Once the end node is selected its distance is final, so the search stops early.
            if (minNode + 1 == endNode) {
                break;
            } else {
                done[minNode] = true;
                GeoTopo.Edge[] currEdges = edges[minNode];
                for (int j = 0; j < currEdges.length; j++) {
                    GeoTopo.Edge edge = currEdges[j];
                    if (dis[(int) edge.endNodeId - 1] > (dis[minNode] + edge.length)) {
                        dis[(int) edge.endNodeId - 1] = dis[minNode] + edge.length;
                        nodePath[(int) edge.endNodeId - 1].clear();
                        // The predecessor's arc list is copied before this arc is appended, e.g.
                        // start 1 -arc 7, length 3-> node 2 -arc 9, length 2-> node 4 gives dis 5
                        // and path [7, 9] for node 4.
                        nodePath[(int) edge.endNodeId - 1].addAll(nodePath[minNode]);
                        nodePath[(int) edge.endNodeId - 1].add(Long.valueOf(edge.arcId));
                    }
                }
            }
        }

        arcIds.addAll(nodePath[endNode - 1]);
        return dis[endNode - 1];
    }


    /**
     * Returns the 1-based id of the closest node that has at least one edge, comparing squared
     * distances (same order as true distances); ties keep the first node, and 0 means none.
     */
    private int findNearestNode(Coord point, GeoTopo.Edge[][] edges, GeoTopo.Node[] nodes) {

        if (nodes == null || nodes.length == 0) {
            return 0;
        }

        int nearestNode = 0;
        double minDis = Double.MAX_VALUE;

        double tempDis = Double.MAX_VALUE;

        for (int i = 0; i < nodes.length; ++i) {

            GeoTopo.Node tempNode = nodes[i];

            if (edges[(int) tempNode.nodeId - 1] == null || edges[(int) tempNode.nodeId - 1].length == 0) {
                continue;
            }

            tempDis = (point.getX() - tempNode.x) * (point.getX() - tempNode.x) + (point.getY() - tempNode.y) * (point.getY() - tempNode.y);

            if (tempDis < minDis) {
                minDis = tempDis;
                nearestNode = (int) tempNode.nodeId;
            }
        }

        return nearestNode;
    }

}
