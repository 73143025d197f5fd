package com.dalnerio.commincomm.core;

/**
 * A named box of blocks in one dimension. The corners are kept as given (the wand hands them
 * over as clicked), in either order.
 */
public class CicZone {
    private final String name;
    private final String dimension;
    private final int x1, y1, z1;
    private final int x2, y2, z2;

    public CicZone(String name, String dimension, int x1, int y1, int z1, int x2, int y2, int z2) {
        this.name = name;
        this.dimension = dimension;
        this.x1 = x1; this.y1 = y1; this.z1 = z1;
        this.x2 = x2; this.y2 = y2; this.z2 = z2;
    }

    public String getName() { return name; }
    public String getDimension() { return dimension; }
    public int getX1() { return x1; }
    public int getY1() { return y1; }
    public int getZ1() { return z1; }
    public int getX2() { return x2; }
    public int getY2() { return y2; }
    public int getZ2() { return z2; }

    /**
     * True when the dimension id is the same and the block lies inside the box. Both corners are
     * included and may be given in either order, so (0,0,0)-(2,2,2) and (2,2,2)-(0,0,0) hold the
     * same 27 blocks.
     */
    public boolean contains(String dimension, int x, int y, int z) {
        return this.dimension.equals(dimension)
                && within(x, x1, x2) && within(y, y1, y2) && within(z, z1, z2);
    }

    private static boolean within(int v, int a, int b) { return v >= Math.min(a, b) && v <= Math.max(a, b); }
}
