package net.minecraft;

/** Stand-in for Minecraft's KeyCodes (intermediary class_8494). */
public final class class_8494 {

    private class_8494() {}

    /** Enter (257), keypad Enter (335) or Space (32). */
    public static boolean method_51255(int keyCode) {
        return keyCode == 257 || keyCode == 335 || keyCode == 32;
    }
}
