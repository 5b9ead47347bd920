package net.minecraft;

/**
 * Stand-in for Minecraft's GameRenderer (intermediary class_757), here only as the target of the
 * mod's render mixin; the stand-in game draws its frame in class_310.render.
 */
public class class_757 {

    public void render(class_9779 tickCounter, boolean tick) {}
}
