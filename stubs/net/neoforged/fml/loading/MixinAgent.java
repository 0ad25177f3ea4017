// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import com.bawnorton.mixinsquared.TargetHandlerSelector;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

/**
 * The loader's class transformer, as a Java agent: boots Mixin with the stand-in mods' mixin configs and those
 * the mod's neoforge.mods.toml names, and passes every class the application loads through the Mixin transformer. The run and the tests share it (-javaagent).
 */
public final class MixinAgent implements ClassFileTransformer {
    /** The stand-in mods' own mixins, applied before the mod's as the real mods' would be. */
    public static final List<String> STAND_IN_CONFIGS = List.of("net/tintankgames/marvel/marvel.mixins.json",
            "dev/baranhan/viltrumitecore/mixin/viltrumitecore.mixins.json",
            "dev/baranhan/viltrumitecore/client/mixin/viltrumitecore.client.mixins.json",
            "dev/baranhan/viltrumiteflight/mixin/viltrumiteflight.mixins.json",
            "dev/baranhan/viltrumiteflight/client/mixin/viltrumiteflight.client.mixins.json",
            "com/eltelio/anthology/mixin/anthology.mixins.json");
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final List<String> SKIPPED_PACKAGES = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/", "com/llamalad7/", "org/junit/", "org/apache/maven/");

    /** Targets that a mixin changed. */
    public static final Set<String> TRANSFORMED = ConcurrentHashMap.newKeySet();
    /** Mixins whose members were merged into a target, read from the @MixinMerged marks Mixin leaves. */
    public static final Set<String> APPLIED = ConcurrentHashMap.newKeySet();
    private static final String MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";
    private static volatile boolean active;

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) {
        MixinBootstrap.init();
        TargetHandlerSelector.register();
        STAND_IN_CONFIGS.forEach(Mixins::addConfiguration);
        modMixinConfigs().forEach(Mixins::addConfiguration);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        MixinExtrasBootstrap.init();
        instrumentation.addTransformer(new MixinAgent(transformer));
        active = true;
    }

    /** The mixin configs that the mod's neoforge.mods.toml names in its [[mixins]] entries. */
    public static List<String> modMixinConfigs() {
        try (InputStream in = MixinAgent.class.getClassLoader().getResourceAsStream(MODS_TOML)) {
            if (in == null) {
                throw new IllegalStateException("No " + MODS_TOML + " on the class path");
            }
            CommentedConfig toml = TomlFormat.instance().createParser().parse(in);
            List<Config> mixins = toml.getOrElse("mixins", List.of());
            return mixins.stream().map(entry -> entry.<String>get("config")).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** True once premain has run, so the launcher can tell a run without the agent. */
    public static boolean active() {
        return active;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain,
            byte[] bytes) {
        if (loader == null || className == null || redefined != null
                || SKIPPED_PACKAGES.stream().anyMatch(className::startsWith)) {
            return null;
        }
        String name = className.replace('/', '.');
        byte[] out = transformer.transformClassBytes(name, name, bytes);
        if (out == null || Arrays.equals(out, bytes)) {
            return null;
        }
        TRANSFORMED.add(name);
        ClassNode node = new ClassNode();
        new ClassReader(out).accept(node, ClassReader.SKIP_CODE);
        methodAnnotations(node).filter(a -> MERGED.equals(a.desc))
                .forEach(a -> APPLIED.add((String) a.values.get(a.values.indexOf("mixin") + 1)));
        return out;
    }

    private static Stream<AnnotationNode> methodAnnotations(ClassNode node) {
        return node.methods.stream().flatMap(method -> Stream.of(method.visibleAnnotations, method.invisibleAnnotations))
                .filter(Objects::nonNull).flatMap(List::stream);
    }
}
