/*
 * Runs the game in a plain AWT window with a fixed 20-tick loop, where Minecraft opens its window
 * through GLFW; the command-line arguments are ignored here.
 */
package net.minecraft.client.main;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * The stand-in game (the host's part): loads the mods, calls each `client` entrypoint, and runs
 * the client in an 854x480 AWT window at 20 ticks a second. Keys and the mouse are handed to the
 * client on its own thread, with AWT key codes turned into GLFW ones.
 */
public final class Main {

    private static final int WIDTH = 854, HEIGHT = 480;

    private Main() {}

    /** Starts the client with the mods loaded, showing the title screen. */
    public static class_310 boot() {
        class_310 client = new class_310(WIDTH, HEIGHT);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        client.method_1507(null);
        return client;
    }

    public static void main(String[] args) throws InterruptedException {
        class_310 client = boot();

        Frame frame = new Frame("Minecraft 1.21 (stand-in)");
        Canvas canvas = new Canvas();
        canvas.setSize(WIDTH, HEIGHT);
        frame.add(canvas);
        // The size handed to screens never changes here, unlike Minecraft's resizable window.
        frame.setResizable(false);
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        canvas.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int key = glfwKey(e);
                if (key >= 0) client.execute(() -> client.onKey(key, true));
            }

            @Override
            public void keyReleased(KeyEvent e) {
                int key = glfwKey(e);
                if (key >= 0) client.execute(() -> client.onKey(key, false));
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char chr = e.getKeyChar();
                if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == 0) client.execute(() -> client.onChar(chr));
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                button(e, 1);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                button(e, 0);
            }

            private void button(MouseEvent e, int action) {
                int button = e.getButton() == MouseEvent.BUTTON3 ? 1 : e.getButton() == MouseEvent.BUTTON2 ? 2 : 0;
                client.execute(() -> {
                    client.field_1729.onCursorPos(1L, e.getX(), e.getY());
                    client.field_1729.onMouseButton(1L, button, action, 0);
                });
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                client.execute(() -> client.field_1729.onCursorPos(1L, e.getX(), e.getY()));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                mouseMoved(e);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                double amount = -e.getPreciseWheelRotation();
                client.execute(() -> client.field_1729.onMouseScroll(1L, 0, amount));
            }
        };
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
        canvas.addMouseWheelListener(mouse);
        canvas.setFocusTraversalKeysEnabled(false);
        frame.setVisible(true);
        canvas.requestFocus();
        canvas.createBufferStrategy(2);
        BufferStrategy buffers = canvas.getBufferStrategy();

        long tickNanos = 50_000_000L;
        long nextTick = System.nanoTime();
        while (true) {
            long now = System.nanoTime();
            while (now >= nextTick) {
                client.tick();
                nextTick += tickNanos;
            }
            Graphics2D g = (Graphics2D) buffers.getDrawGraphics();
            client.render(new class_332(g), 1f - (float) (nextTick - now) / tickNanos);
            g.dispose();
            buffers.show();
            Thread.sleep(16);
        }
    }

    /** The GLFW code of an AWT key, or -1 for a key the game has no use for. */
    private static int glfwKey(KeyEvent e) {
        // Keys other than letters, digits, F1 to F12, Ctrl, Escape, Enter, Space, Backspace and
        // the arrows give -1 and never reach the game, whereas GLFW reports every key.
        int code = e.getKeyCode();
        if (code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z || code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9) return code;
        if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12) return 290 + code - KeyEvent.VK_F1;
        return switch (code) {
            case KeyEvent.VK_CONTROL -> e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT ? 345 : 341;
            case KeyEvent.VK_ESCAPE -> 256;
            case KeyEvent.VK_ENTER -> e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD ? 335 : 257;
            case KeyEvent.VK_SPACE -> 32;
            case KeyEvent.VK_BACK_SPACE -> 259;
            case KeyEvent.VK_RIGHT -> 262;
            case KeyEvent.VK_LEFT -> 263;
            case KeyEvent.VK_DOWN -> 264;
            case KeyEvent.VK_UP -> 265;
            default -> -1;
        };
    }
}
