package com.dalsavik.mod;

import com.dalsavik.mod.integration.ModDetector;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.client.main.Main;

/**
 * Starts the stand-in game once per test run, the way its main class does, in the test game dir,
 * and drives it as a player would: keys, clicks, ticks and frames.
 */
public final class GameHarness {

    public static final Path CONFIG = Path.of("config", "dalsavik.json");
    private static class_310 client;

    private GameHarness() {}

    /** The client, started on first use with small, quick recordings in the config. */
    public static synchronized class_310 client() {
        if (client == null) {
            try {
                Files.createDirectories(CONFIG.getParent());
                Files.writeString(CONFIG, "{\"resolutionWidth\": 320, \"resolutionHeight\": 180, \"fps\": 10}");
                client = Main.boot();
                while (ModDetector.isScanning()) Thread.sleep(10);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return client;
    }

    /** Back to the title screen, before any world. */
    public static class_310 atTitle() {
        class_310 game = client();
        game.inWorld = false;
        game.method_1507(null);
        return game;
    }

    /** In the world, no screen open, HUD shown. */
    public static class_310 inWorld() {
        class_310 game = client();
        game.field_1690.field_1842 = false;
        game.enterWorld();
        return game;
    }

    /** Holds the keys down together, ticks once, then lets them go. */
    public static void press(int... keys) {
        for (int key : keys) client().onKey(key, true);
        client().tick();
        for (int key : keys) client().onKey(key, false);
    }

    public static void moveTo(double x, double y) {
        client().field_1729.onCursorPos(1L, x, y);
    }

    /** A left click at a point of the window, then a tick. */
    public static void clickAt(double x, double y) {
        moveTo(x, y);
        client().field_1729.onMouseButton(1L, 0, 1, 0);
        client().field_1729.onMouseButton(1L, 0, 0, 0);
        client().tick();
    }

    public static void click(class_339 widget) {
        clickAt(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0);
    }

    /** The widgets of the screen shown whose message contains the label, in screen order. */
    public static List<class_339> widgets(String label) {
        return client().field_1755.widgets.stream()
                .filter(w -> w.method_25369().getString().contains(label)).toList();
    }

    public static class_339 widget(String label) {
        List<class_339> found = widgets(label);
        if (found.isEmpty()) throw new AssertionError("No widget " + label + " on " + client().field_1755);
        return found.get(0);
    }

    /** Draws a frame and returns it. */
    public static BufferedImage frame() {
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        client().render(new class_332(image.createGraphics()), 0f);
        return image;
    }

    /** Draws a frame and returns the strings drawn, a line each. */
    public static String frameText() {
        StringBuilder text = new StringBuilder();
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        client().render(new class_332(image.createGraphics()) {
            @Override
            public int method_25303(class_327 renderer, String string, int x, int y, int argb) {
                text.append(string).append('\n');
                return super.method_25303(renderer, string, x, y, argb);
            }
        }, 0f);
        return text.toString();
    }

    /** The config file as saved. */
    public static JsonObject savedConfig() {
        try {
            return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
