/*
 * Reads fabric.mod.json and dalsavik.mixins.json from the class path. It checks that the mod file
 * names the mixin config, that the config's client list names exactly the classes ending in Mixin
 * under its package, and that each listed mixin has at least one Inject whose method names exist
 * on its target. The target comes from the Mixin annotation read with ASM from the class file's
 * invisible annotations, while Inject is read by reflection.
 */
package com.dalsavik.mod.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

class MixinsFileTest {

    private static JsonObject resource(String name) throws IOException {
        try (InputStream in = MixinsFileTest.class.getResourceAsStream("/" + name)) {
            return JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject();
        }
    }

    /** The annotation of this type on a class, as Mixin keeps it in the class file. */
    private static AnnotationNode annotation(List<AnnotationNode> annotations, Class<?> type) {
        if (annotations == null) return null;
        // ASM stores annotations by descriptor, such as "Lorg/spongepowered/asm/mixin/Mixin;", so
        // the match is on Type.getDescriptor.
        return annotations.stream().filter(a -> a.desc.equals(Type.getDescriptor(type))).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String name) {
        // ASM keeps an annotation's values as one flat list alternating name and value, hence the
        // step of 2.
        for (int i = 0; i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
        }
        return null;
    }

    @Test
    void everyMixinIsListedAndInjectsIntoAMethodOfItsTarget() throws Exception {
        assertTrue(resource("fabric.mod.json").getAsJsonArray("mixins").toString().contains("dalsavik.mixins.json"));
        JsonObject mixins = resource("dalsavik.mixins.json");
        String pkg = mixins.get("package").getAsString();
        Set<String> listed = new TreeSet<>();
        for (JsonElement name : mixins.getAsJsonArray("client")) listed.add(pkg + "." + name.getAsString());
        // Both sides are TreeSets, so the order of the list does not matter and a duplicate entry
        // counts once.
        assertEquals(mixinClassesIn(pkg), listed, "every mixin written is listed");

        for (String mixin : listed) {
            ClassNode node = new ClassNode();
            try (InputStream in = MixinsFileTest.class.getResourceAsStream("/" + mixin.replace('.', '/') + ".class")) {
                new ClassReader(in).accept(node, 0);
            }
            AnnotationNode target = annotation(node.invisibleAnnotations, Mixin.class);
            // Only the first target is checked. Its Type prints as "Lnet/minecraft/class_310;",
            // which becomes "net.minecraft.class_310".
            Class<?> targetClass = Class.forName(((List<?>) value(target, "value")).get(0).toString().replaceAll("^L|;$", "").replace('/', '.'));
            int injections = 0;
            for (Method method : Class.forName(mixin).getDeclaredMethods()) {
                Inject inject = method.getAnnotation(Inject.class);
                if (inject == null) continue;
                for (String targetMethod : inject.method()) {
                    // Matching is by simple name, so any overload passes, while a name carrying a
                    // descriptor would not match.
                    assertTrue(Arrays.stream(targetClass.getDeclaredMethods()).anyMatch(m -> m.getName().equals(targetMethod)),
                            mixin + " targets " + targetClass.getName() + "." + targetMethod);
                    injections++;
                }
            }
            assertFalse(injections == 0, mixin + " injects nothing");
        }
    }

    private static Set<String> mixinClassesIn(String pkg) throws IOException, URISyntaxException {
        Set<String> classes = new TreeSet<>();
        // Every class path root holding the package is walked, so subpackages count too:
        // a/FooMixin.class becomes pkg.a.FooMixin.
        for (URL url : Collections.list(MixinsFileTest.class.getClassLoader().getResources(pkg.replace('.', '/')))) {
            Path root = Path.of(url.toURI());
            try (Stream<Path> files = Files.walk(root)) {
                files.map(f -> root.relativize(f).toString())
                        .filter(f -> f.endsWith("Mixin.class"))
                        .forEach(f -> classes.add(pkg + "." + f.replace(".class", "").replace('/', '.')));
            }
        }
        return classes;
    }
}
