/*
 * Sets up the client at startup: it loads the config, registers two key bindings through Fabric's
 * KeyBindingHelper, the HUD and a screen hook, then polls both bindings at the end of every client
 * tick. The menu key opens MainScreen, and the quick-record key toggles RecordingManager between
 * starting and stopping a session. A "DalsaVik" button, added after two kinds of screen finish
 * initialising, opens the same MainScreen with that screen as its parent. The mod scan logs how
 * many mods it detected once its future completes.
 */
package com.dalsavik.mod;

import com.dalsavik.mod.capture.RecordingManager;
import com.dalsavik.mod.capture.RecordingState;
import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.gui.DalsaVikHudRenderer;
import com.dalsavik.mod.gui.screens.MainScreen;
import com.dalsavik.mod.integration.ModDetector;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side entry point for DalsaVik.
 * Registers keybinds, HUD, menu hooks, and mod-detection scan.
 */
@Environment(EnvType.CLIENT)
public class DalsaVikClient implements ClientModInitializer {

    /**
     * Public and named "DalsaVik", the same name RecordingManager gives its own logger.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("DalsaVik");

    // Key bindings
    public static class_304 openMenuKey;
    /**
     * Both bindings are assigned once in onInitializeClient, before the tick handler is
     * registered, so the handler never reads them as null.
     */
    public static class_304 quickRecordKey;

    @Override
    public void onInitializeClient() {
        LOGGER.info("[DalsaVik] Initializing...");

        // Load / create config
        RecordingConfig.get();

        // Register keybindings (79 = O, 298 = F9)
        openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.dalsavik.open_menu",
                class_3675.class_307.field_1668,
                79,
                "category.dalsavik"
        ));

        quickRecordKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.dalsavik.quick_record",
                class_3675.class_307.field_1668,
                298,
                "category.dalsavik"
        ));

        // HUD overlay
        DalsaVikHudRenderer.register();

        // Screen hooks — add button to Title and Pause screens
        registerMenuButtons();

        // Tick handler for key inputs
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (openMenuKey.method_1436()) {
                // Only open if Ctrl is held (Ctrl+O); 341 = left Ctrl, 345 = right Ctrl
                boolean ctrl = class_3675.method_15987(client.method_22683().method_4490(), 341)
                        || class_3675.method_15987(client.method_22683().method_4490(), 345);
                if (ctrl) {
                    // The current value of client.field_1755 is passed as the parent, the role the
                    // injected button gives to the screen it sits on.
                    openMainMenu(client, client.field_1755);
                }
            }

            if (quickRecordKey.method_1436()) {
                RecordingManager rm = RecordingManager.getInstance();
                // A press while IDLE starts a session, and a press while the state reports
                // isActive() stops it; any other state ignores the press. Both calls run on the
                // thread that runs this tick, so a stop waits here for the capture thread (up to 3
                // s), the audio thread (3 s), FFmpeg (10 s) and the mux.
                if (rm.getState() == RecordingState.IDLE) {
                    rm.startRecording();
                } else if (rm.getState().isActive()) {
                    rm.stopRecording();
                }
            }
        });

        // Run mod scan async — does not block startup
        ModDetector.scanAsync().thenRun(() -> {
            LOGGER.info("[DalsaVik] Mod scan complete. Detected {} compatible mod(s).",
                    ModDetector.getDetected().size());
        });

        LOGGER.info("[DalsaVik] Initialized successfully.");
    }

    // ── Open main DalsaVik screen ─────────────────────────────────────────────
    public static void openMainMenu(class_310 client, class_437 parent) {
        // A null client returns silently, and failures from building or showing MainScreen are
        // logged instead of escaping into the tick or button callback.
        if (client == null) return;
        try {
            client.method_1507(new MainScreen(parent));
        } catch (RuntimeException e) {
            LOGGER.error("[DalsaVik] Failed to open main menu", e);
        }
    }

    // ── Inject button into title screen and pause screen ─────────────────────
    private static void registerMenuButtons() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof class_442) && !(screen instanceof class_433)) return;

            // Position: top-right corner
            int buttonX = scaledWidth - 88;
            // The x offset of 88 with a width of 80 leaves an 8 px right margin, matching the 8 px
            // top offset; for example, a scaled width of 427 puts the button at x 339, ending at
            // 419.
            int buttonY = 8;
            int width   = 80;
            int height  = 20;

            class_4185 button = class_4185.method_46430(
                    class_2561.method_43470("DalsaVik"),
                    btn -> openMainMenu(client, screen)
            )
            .method_46434(buttonX, buttonY, width, height)
            .method_46431();

            Screens.getButtons(screen).add(button);
        });
    }
}
