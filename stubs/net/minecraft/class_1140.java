package net.minecraft;

/**
 * Stand-in for Minecraft's SoundSystem (intermediary class_1140), here only as the target of the
 * mod's sound mixin; the stand-in game plays no sound.
 */
public class class_1140 {

    public void reloadSounds() {}
}
