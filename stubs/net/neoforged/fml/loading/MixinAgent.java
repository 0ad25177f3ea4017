// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.extensibility.IMixinErrorHandler;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

/**
 * The loader's class transformer, as a Java agent: boots Mixin with the mod's mixin config and passes every
 * class the application loads through the Mixin transformer. The run and the tests share it (-javaagent).
 */
public final class MixinAgent implements ClassFileTransformer {
    public static final String CONFIG = "integrated_superheroes.mixins.json";
    private static final String TARGET_HANDLER = "Lcom/bawnorton/mixinsquared/TargetHandler;";
    private static final List<String> SKIPPED_PACKAGES = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/", "com/llamalad7/", "org/junit/", "org/apache/maven/");

    /** Targets that a mixin changed, and mixins left out because MixinSquared's handler targets are absent. */
    public static final Set<String> TRANSFORMED = ConcurrentHashMap.newKeySet();
    public static final Set<String> SKIPPED = ConcurrentHashMap.newKeySet();
    private static volatile boolean active;

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) {
        MixinBootstrap.init();
        Mixins.addConfiguration(CONFIG);
        Mixins.registerErrorHandlerClass(SquaredHandlerErrors.class.getName());
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        MixinExtrasBootstrap.init();
        instrumentation.addTransformer(new MixinAgent(transformer));
        active = true;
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
        return out;
    }

    /**
     * Mixins that hook another mod's own mixin handler through MixinSquared (@TargetHandler) cannot apply here,
     * where neither that mod's mixins nor MixinSquared run: their errors are logged and the mixin is skipped.
     * Every other mixin error stays fatal.
     */
    public static final class SquaredHandlerErrors implements IMixinErrorHandler {
        @Override
        public ErrorAction onPrepareError(IMixinConfig config, Throwable th, IMixinInfo mixin, ErrorAction action) {
            return decide(mixin, th, action);
        }

        @Override
        public ErrorAction onApplyError(String targetClassName, Throwable th, IMixinInfo mixin, ErrorAction action) {
            return decide(mixin, th, action);
        }

        private static ErrorAction decide(IMixinInfo mixin, Throwable th, ErrorAction action) {
            if (!usesTargetHandler(mixin.getClassNode(0))) {
                return action;
            }
            if (SKIPPED.add(mixin.getClassName())) {
                System.out.println("[mixin] skipped " + mixin.getClassName() + ": " + th.getMessage());
            }
            return ErrorAction.NONE;
        }
    }

    static boolean usesTargetHandler(ClassNode node) {
        for (MethodNode method : node.methods) {
            for (List<AnnotationNode> list : Arrays.asList(method.visibleAnnotations, method.invisibleAnnotations)) {
                if (list != null && list.stream().anyMatch(a -> TARGET_HANDLER.equals(a.desc))) {
                    return true;
                }
            }
        }
        return false;
    }
}
