package net.minecraft;

/** Stand-in for Minecraft's GameMenuScreen (intermediary class_433): the pause screen. */
public class class_433 extends class_437 {

    public class_433() {
        super(class_2561.method_43470("Game Menu"));
    }

    @Override
    protected void method_25426() {
        // Just this button; Minecraft's pause menu also holds options and quitting.
        method_37063(class_4185.method_46430(class_2561.method_43470("Back to Game"), b -> field_22787.method_1507(null))
                .method_46434(field_22789 / 2 - 102, field_22790 / 4 + 24, 204, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, method_25440(), field_22789 / 2, 40, 0xFFFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
