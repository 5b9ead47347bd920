package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Minecraft's InputUtil (intermediary class_3675): which keys are held now. */
public class class_3675 {

    /** Kind of key code. */
    public enum class_307 {
        /** A keyboard key (GLFW key code). */
        field_1668
    }

    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    /** Whether the GLFW key is held in the window. */
    public static boolean method_15987(long window, int keyCode) {
        return HELD.contains(keyCode);
    }

    public static void setKeyHeld(int keyCode, boolean held) {
        if (held) HELD.add(keyCode);
        else HELD.remove(keyCode);
    }
}
