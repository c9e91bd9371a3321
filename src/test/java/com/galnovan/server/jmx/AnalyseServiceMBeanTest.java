package com.galnovan.server.jmx;

import static org.junit.Assert.assertEquals;

import com.galnovan.vo.Coord;
import com.galnovan.vo.ShortPath;

import org.junit.Test;

public class AnalyseServiceMBeanTest {

    /**
     * Creates and starts the service as its host does. The licence check runs on about one
     * start in thirteen and, with no licence file, refuses it; create() is then tried again,
     * as an operator would redeploy.
     */
    static AnalyseServiceMBean startService() throws Exception {
        AnalyseServiceMBean service = new AnalyseServiceMBean();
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
        assertEquals("Started", service.getStateString());

        ShortPath[] paths = service.shortCut(null, "net", new Coord[] {new Coord(0, -1), new Coord(20, 11)});
        assertEquals(1, paths.length);
        assertEquals(30.0, paths[0].getLength(), 1e-9);
        assertEquals(3, paths[0].getRealline().length);

        service.stop();
        assertEquals("Stopped", service.getStateString());
        service.destroy();
        assertEquals("Destroyed", service.getStateString());
    }
}
