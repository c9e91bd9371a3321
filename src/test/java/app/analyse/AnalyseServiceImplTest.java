/*
 * Exercises AnalyseServiceImpl directly against map files, chiefly net.map as described below. It
 * checks route length, the order of arcs and connector lines, splitting a multi-point route into
 * legs, and the errors for a map without topology, a missing map and an unknown feature id.
 */
package app.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galnovan.JGISException;
import com.galnovan.vo.BufferArg;
import com.galnovan.vo.Coord;
import com.galnovan.vo.ShortPath;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * net.map: arcs 1 (long, 0,0 round to 10,0) and 2 (0,0 to 10,0) join nodes 1 and 2; arc 3 runs
 * 10,0 to 10,10 and arc 4 on to 20,10; arc 5, 50,50 to 60,50, is cut off from the rest.
 */
public class AnalyseServiceImplTest {
    private AnalyseServiceImpl impl = new AnalyseServiceImpl();

    /**
     * Checks the point count first, then each pair to within 1e-9; xy is flat, so 10,10,20,10
     * means (10,10) to (20,10).
     */
    private static void assertLine(Coord[] line, double... xy) {
        assertEquals(xy.length / 2, line.length);
        for (int i = 0; i < line.length; i++) {
            assertEquals(xy[2 * i], line[i].getX(), 1e-9);
            assertEquals(xy[2 * i + 1], line[i].getY(), 1e-9);
        }
    }

    @Test
    public void routeTakesShortestArcsInTravelOrder() throws Exception {
        // From (20,11) to (0,-1), arcs 4, 3 and 2 of 10 each give 30. Arcs are listed in travel
        // order but keep their stored vertex order, so arc 4 still reads 10,10 to 20,10. The start
        // connector comes before the end connector.
        ShortPath[] paths = impl.shortCut(null, "net", new Coord[] {new Coord(20, 11), new Coord(0, -1)});
        ShortPath p = paths[0];
        assertEquals(30.0, p.getLength(), 1e-9);
        assertEquals(3, p.getRealline().length);
        assertLine(p.getRealline()[0], 10, 10, 20, 10);
        assertLine(p.getRealline()[1], 10, 0, 10, 10);
        assertLine(p.getRealline()[2], 0, 0, 10, 0);
        assertEquals(2, p.getDashedline().length);
        assertLine(p.getDashedline()[0], 20, 11, 20, 10);
        assertLine(p.getDashedline()[1], 0, -1, 0, 0);

        // The longer parallel arc 1 is met first at the start's node and must not stay in the route.
        paths = impl.shortCut(null, "net", new Coord[] {new Coord(0, -1), new Coord(10, 1)});
        assertEquals(1, paths[0].getRealline().length);
        assertLine(paths[0].getRealline()[0], 0, 0, 10, 0);
    }

    @Test
    public void severalPointsAndUnreachableEnd() throws Exception {
        // Three points give two legs. The second leg runs from (20,11) to (60,51) on the cut-off
        // arc 5, so it has no arcs and one straight dashed line, and its length is hypot(40,40),
        // about 56.57.
        ShortPath[] paths = impl.shortCut(null, "net", new Coord[] {new Coord(0, -1), new Coord(20, 11), new Coord(60, 51)});
        assertEquals(2, paths.length);
        assertEquals(30.0, paths[0].getLength(), 1e-9);
        assertEquals(20.0, paths[1].getStart().getX(), 1e-9);
        assertEquals(0, paths[1].getRealline().length);
        assertEquals(1, paths[1].getDashedline().length);
        assertLine(paths[1].getDashedline()[0], 20, 11, 60, 51);
        assertEquals(Math.hypot(40, 40), paths[1].getLength(), 1e-9);
    }

    @Test
    public void onePointAndPointsOnOneNode() throws Exception {
        // A single point forms no leg, so the result is an empty array rather than an error.
        assertEquals(0, impl.shortCut(null, "net", new Coord[] {new Coord(0, 0)}).length);

        // Both points attach to node (0,0), so the leg has length 0, no arcs and one dashed line
        // joining the points directly.
        ShortPath p = impl.shortCut(null, "net", new Coord[] {new Coord(0, 1), new Coord(1, 0)})[0];
        assertEquals(0.0, p.getLength(), 0.0);
        assertEquals(0, p.getRealline().length);
        assertEquals(1, p.getDashedline().length);
        assertLine(p.getDashedline()[0], 0, 1, 1, 0);
    }

    @Test
    public void mapWithoutTopologyOrMissing() {
        // The plain map is expected to give the fixed no-topology message; for the missing map
        // only the exception type is checked.
        String[] maps = {"plain", "missing"};
        for (int i = 0; i < maps.length; i++) {
            try {
                impl.shortCut(null, maps[i], new Coord[] {new Coord(0, 0), new Coord(1, 1)});
                fail(maps[i]);
            } catch (JGISException e) {
                if (i == 0) {
                    assertEquals("当前地图没有拓扑配置或拓扑数据", e.getMessage());
                }
            }
        }
    }

    @Test(expected = JGISException.class)
    public void unknownFeature() throws Exception {
        // Feature 99 is in no layer of net.map, so building its buffer must fail.
        impl.bufferCreate(null, "net", new ArrayList(Arrays.asList(new Long[] {99L})), new BufferArg());
    }
}
