package net.minecraft;

/** Stand-in for Minecraft's Window (intermediary class_1041): a fixed size at GUI scale 1. */
public class class_1041 {

    private final int width, height;

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The window handle. */
    public long method_4490() { return 1L; }

    /** Scaled width. */
    public int method_4486() { return width; }

    /** Scaled height. */
    public int method_4502() { return height; }

    /** GUI scale factor. */
    public double method_4495() { return 1.0; }
}
