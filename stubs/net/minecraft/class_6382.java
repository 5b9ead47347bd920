package net.minecraft;

/** Stand-in for Minecraft's NarrationMessageBuilder (intermediary class_6382). */
public interface class_6382 {

    void method_37034(class_6381 part, class_2561 text);
}
