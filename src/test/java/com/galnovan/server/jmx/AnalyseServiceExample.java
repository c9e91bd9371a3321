/*
 * Runs AnalyseServiceMBean outside its container: it creates and starts the service, performs the
 * one operation chosen by the first argument, prints the result, then stops and destroys the
 * service. Any first word other than shortCut is treated as a buffer command. Buffers are always
 * built from the distance and id list, and only bufferAnalyse goes on to query them with a second
 * id list.
 */
package com.galnovan.server.jmx;

import com.galnovan.vo.BufferArg;
import com.galnovan.vo.Coord;
import com.galnovan.vo.ShortPath;

import java.util.ArrayList;

/**
 * 示例：代替 JBoss 创建并启动服务，调用参数指定的操作并打印结果，然后停止并销毁服务
 * 用法：shortCut 地图名 x,y x,y ... | bufferCreate 地图名 距离 id,id,... | bufferAnalyse 地图名 距离 id,id,... id,id,...
 */
public class AnalyseServiceExample {

    public static void main(String[] args) throws Exception {
        AnalyseServiceMBean service = new AnalyseServiceMBean();
        try {
            service.create();
            service.start();
        } catch (Exception e) {
            System.out.println("服务启动失败: " + e);
            return;
        }
        if (args[0].equals("shortCut")) {
            // Points follow the operation and map name, so there are args.length - 2 of them; e.g.
            // "shortCut net 0,-1 20,11" gives two.
            Coord[] path = new Coord[args.length - 2];
            for (int i = 0; i < path.length; i++) {
                path[i] = toCoord(args[i + 2]);
            }
            ShortPath[] shortPaths = service.shortCut(null, args[1], path);
            for (int i = 0; i < shortPaths.length; i++) {
                ShortPath sp = shortPaths[i];
                System.out.println("segment " + (i + 1) + ": " + sp.getStart() + " -> " + sp.getEnd() + " length " + sp.getLength());
                print("  real line:", sp.getRealline());
                print("  dashed line:", sp.getDashedline());
            }
        } else {
            BufferArg bufferArg = new BufferArg();
            bufferArg.setDistance(Double.parseDouble(args[2]));
            // Built in both buffer modes; bufferAnalyse reuses these rings as its query areas.
            Coord[][] rings = service.bufferCreate(null, args[1], toIds(args[3]), bufferArg);
            if (args[0].equals("bufferCreate")) {
                print("buffer:", rings);
            } else {
                System.out.println("hits: " + service.bufferAnalyse(null, args[1], rings, toIds(args[4])));
            }
        }
        service.stop();
        service.destroy();
    }

    private static Coord toCoord(String text) {
        // Splits on commas; fields after the second are ignored, and a missing y throws
        // ArrayIndexOutOfBoundsException.
        String[] xy = text.split(",");
        return new Coord(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
    }

    /**
     * Comma-separated ids become Long objects, e.g. "6,2" gives [6, 2], the same element type the
     * tests pass in id lists.
     */
    private static ArrayList toIds(String text) {
        String[] parts = text.split(",");
        ArrayList ids = new ArrayList();
        for (int i = 0; i < parts.length; i++) {
            ids.add(Long.valueOf(parts[i]));
        }
        return ids;
    }

    /**
     * Prints each polyline on its own line after the title, with its points in x,y form separated
     * by spaces; an empty array prints nothing.
     */
    private static void print(String title, Coord[][] lines) {
        for (int i = 0; i < lines.length; i++) {
            StringBuffer sb = new StringBuffer(title);
            for (int j = 0; j < lines[i].length; j++) {
                sb.append(' ').append(lines[i][j]);
            }
            System.out.println(sb);
        }
    }
}
