package net.minecraft;

/** Stand-in for Minecraft's TitleScreen (intermediary class_442): one button enters the world. */
public class class_442 extends class_437 {

    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }

    @Override
    protected void method_25426() {
        // Enters the world at once; Minecraft's Singleplayer button first opens a world list.
        method_37063(class_4185.method_46430(class_2561.method_43470("Singleplayer"), b -> field_22787.enterWorld())
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 48, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xFF2B2B3A);
        context.method_25300(field_22793, "MINECRAFT (stand-in)", field_22789 / 2, field_22790 / 4, 0xFFFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /** Escape does not close the title screen. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return keyCode != 256 && super.method_25404(keyCode, scanCode, modifiers);
    }
}
