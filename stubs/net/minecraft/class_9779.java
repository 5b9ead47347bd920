package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter (intermediary class_9779). */
@FunctionalInterface
public interface class_9779 {

    /** The part of a tick passed since the last one. */
    float method_60637(boolean ignoreFreeze);
}
