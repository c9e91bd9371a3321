/*
 * Builds an undirected network graph from one layer. The first and last vertices of each arc
 * become nodes, merged only when their coordinates are exactly equal, and each arc adds an edge in
 * each direction weighted by its polyline length. Node ids run 1, 2, 3 in order of first
 * appearance, and edges[k] lists the outgoing edges of node k+1, so an id minus one indexes both
 * arrays. Everything is built in the constructor, and the getters return the arrays themselves.
 */
package com.galnovan.model;

import com.galnovan.util.GeoUtil;
import com.galnovan.vo.Coord;

import java.util.ArrayList;

/**
 * 网络拓扑，由图层中弧段的端点构成结点，每条弧段构成往返两条边
 */
public class GeoTopo {

    /**
     * 结点
     */
    public static class Node {
        public long nodeId;
        public double x;
        public double y;
    }

    /**
     * 边
     */
    public static class Edge {
        public long endNodeId;
        public double length;
        public long arcId;
    }

    private GeoLayer geoLayer;
    private Node[] nodes;
    private Edge[][] edges;

    public GeoTopo(GeoLayer geoLayer) {
        this.geoLayer = geoLayer;
        ArrayList nodeList = new ArrayList();
        ArrayList edgeLists = new ArrayList();
        ArrayList arcs = geoLayer.getGeoFeatures();
        for (int i = 0; i < arcs.size(); i++) {
            GeoArc arc = (GeoArc) arcs.get(i);
            Coord[] coords = arc.getCoords();
            double length = 0.0;
            // Sums the segment lengths, e.g. (0,0),(10,0),(10,10) gives 10 + 10 = 20; a one-vertex
            // arc gets length 0 and becomes a loop on a single node.
            for (int j = 1; j < coords.length; j++) {
                length += GeoUtil.distance(coords[j - 1], coords[j]);
            }
            Node from = findOrAddNode(nodeList, edgeLists, coords[0]);
            Node to = findOrAddNode(nodeList, edgeLists, coords[coords.length - 1]);
            addEdge(edgeLists, from, to, length, arc.getFeatureId());
            addEdge(edgeLists, to, from, length, arc.getFeatureId());
        }
        nodes = new Node[nodeList.size()];
        nodeList.toArray(nodes);
        edges = new Edge[edgeLists.size()][];
        for (int i = 0; i < edges.length; i++) {
            ArrayList edgeList = (ArrayList) edgeLists.get(i);
            edges[i] = new Edge[edgeList.size()];
            edgeList.toArray(edges[i]);
        }
    }

    private static Node findOrAddNode(ArrayList nodeList, ArrayList edgeLists, Coord coord) {
        for (int i = 0; i < nodeList.size(); i++) {
            Node node = (Node) nodeList.get(i);
            // Exact double equality, so endpoints that differ by any rounding stay separate,
            // unconnected nodes.
            if (node.x == coord.getX() && node.y == coord.getY()) {
                return node;
            }
        }
        Node node = new Node();
        // The new node takes the next id and gets its own empty edge list at the same position,
        // which addEdge later finds at nodeId - 1.
        node.nodeId = nodeList.size() + 1;
        node.x = coord.getX();
        node.y = coord.getY();
        nodeList.add(node);
        edgeLists.add(new ArrayList());
        return node;
    }

    private static void addEdge(ArrayList edgeLists, Node from, Node to, double length, long arcId) {
        Edge edge = new Edge();
        edge.endNodeId = to.nodeId;
        edge.length = length;
        edge.arcId = arcId;
        ((ArrayList) edgeLists.get((int) from.nodeId - 1)).add(edge);
    }

    public GeoLayer getGeoLayer() {
        return geoLayer;
    }

    public Node[] getNodes() {
        return nodes;
    }

    public Edge[][] getEdges() {
        return edges;
    }
}
