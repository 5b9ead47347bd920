package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/** Stand-in for Minecraft's Util (intermediary class_156): the operating system. */
public class class_156 {

    /** The operating system, which opens files and folders in the desktop. */
    public enum class_158 {
        WINDOWS("rundll32", "url.dll,FileProtocolHandler"),
        OSX("open"),
        LINUX("xdg-open");

        private final String[] opener;

        class_158(String... opener) {
            this.opener = opener;
        }

        /** Hands the file or folder to the desktop's opener. */
        public void method_672(File file) {
            String[] command = Arrays.copyOf(opener, opener.length + 1);
            command[opener.length] = file.getAbsolutePath();
            try {
                new ProcessBuilder(command).inheritIO().start();
            } catch (IOException e) {
                throw new IllegalStateException("Could not open " + file, e);
            }
        }
    }

    /** The operating system running the game. */
    public static class_158 method_668() {
        String name = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (name.contains("win")) return class_158.WINDOWS;
        if (name.contains("mac")) return class_158.OSX;
        return class_158.LINUX;
    }
}
