package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Minecraft's KeyBinding (intermediary class_304): counts the presses of its key
 * made while no screen is open; method_1436 takes them one at a time.
 */
public class class_304 {

    /** The bindings the game feeds, filled by KeyBindingHelper. */
    public static final List<class_304> REGISTERED = new CopyOnWriteArrayList<>();

    private final int keyCode;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    /** True once for each press not yet taken. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** A press of this GLFW key in the world. */
    public static void onKeyPressed(int keyCode) {
        for (class_304 binding : REGISTERED) {
            if (binding.keyCode == keyCode) binding.timesPressed++;
        }
    }
}
