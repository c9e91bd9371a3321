/*
 * Tests AnalyseServiceMBean as its host would use it: its lifecycle states, a route through the
 * service, and buffer creation and analysis checked against JTS geometry. Each test starts its own
 * service through startService, which retries create() when a start is refused.
 */
package com.galnovan.server.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovan.vo.BufferArg;
import com.galnovan.vo.Coord;
import com.galnovan.vo.ShortPath;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.io.WKTReader;

public class AnalyseServiceMBeanTest {

    /**
     * Creates and starts the service as its host does. The licence check runs on about one
     * start in thirteen and, with no licence file, refuses it; create() is then tried again,
     * as an operator would redeploy.
     */
    static AnalyseServiceMBean startService() throws Exception {
        AnalyseServiceMBean service = new AnalyseServiceMBean();
        // At most five tries; the fifth failure is rethrown, so a refusal that keeps happening
        // still fails the test.
        for (int tries = 1; ; tries++) {
            try {
                service.create();
                break;
            } catch (Exception e) {
                if (tries == 5) {
                    throw e;
                }
                Thread.sleep(1);
            }
        }
        service.start();
        return service;
    }

    @Test
    public void lifeCycleAndShortCut() throws Exception {
        AnalyseServiceMBean service = startService();
        // The state string is checked after start, stop and destroy, in that order.
        assertEquals("Started", service.getStateString());

        ShortPath[] paths = service.shortCut(null, "net", new Coord[] {new Coord(0, -1), new Coord(20, 11)});
        assertEquals(1, paths.length);
        // Same route as in AnalyseServiceImplTest: arcs 2, 3 and 4 of 10 each give 30.
        assertEquals(30.0, paths[0].getLength(), 1e-9);
        assertEquals(3, paths[0].getRealline().length);

        service.stop();
        assertEquals("Stopped", service.getStateString());
        service.destroy();
        assertEquals("Destroyed", service.getStateString());
    }

    /**
     * Builds buffers in net.map around the given feature ids at the given distance.
     */
    private static Coord[][] buffers(AnalyseServiceMBean service, double distance, Long[] ids) throws Exception {
        BufferArg bufferArg = new BufferArg();
        bufferArg.setDistance(distance);
        return service.bufferCreate(null, "net", new ArrayList(Arrays.asList(ids)), bufferArg);
    }

    @Test
    public void bufferCreate() throws Exception {
        // Rings are expected in request order, feature 6 then arc 2, so rings[i] pairs with
        // features[i]; feature 6 is taken to be the point (30 0).
        Coord[][] rings = buffers(startService(), 2, new Long[] {6L, 2L});
        Geometry[] features = {new WKTReader().read("POINT (30 0)"), new WKTReader().read("LINESTRING (0 0, 10 0)")};
        GeometryFactory factory = new GeometryFactory();
        assertEquals(2, rings.length);
        for (int i = 0; i < rings.length; i++) {
            Coordinate[] ring = new Coordinate[rings[i].length];
            for (int j = 0; j < ring.length; j++) {
                ring[j] = new Coordinate(rings[i][j].getX(), rings[i][j].getY());
                // Each ring vertex must lie at the buffer distance of 2 from its feature, within
                // 1e-6.
                assertEquals(2.0, features[i].distance(factory.createPoint(ring[j])), 1e-6);
            }
            // createPolygon needs a closed ring, so this also requires the first and last vertices
            // to be equal.
            assertTrue(factory.createPolygon(ring).contains(features[i]));
        }
    }

    @Test
    public void bufferAnalyse() throws Exception {
        AnalyseServiceMBean service = startService();
        ArrayList query = new ArrayList(Arrays.asList(new Long[] {7L, 3L, 1L, 6L}));
        // Only ids whose features meet the distance-1 buffer of arc 2 are expected, in query
        // order. Arcs 3 and 1 share endpoints with arc 2, while the point (30 0) lies 20 away.
        assertEquals(Arrays.asList(new Long[] {3L, 1L}), service.bufferAnalyse(null, "net", buffers(service, 1, new Long[] {2L}), query));
    }
}
