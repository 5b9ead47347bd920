/*
 * Unlike Fabric API, this stub offers AFTER_INIT but not BEFORE_INIT.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_437;

/** Stand-in for Fabric API's ScreenEvents. */
public final class ScreenEvents {

    /** Fired after every screen's init. */
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, width, height) ->
            listeners.forEach(l -> l.afterInit(client, screen, width, height)));

    private ScreenEvents() {}

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }
}
