// Stand-in for MixinSquared (not served here): only what integrated_superheroes uses.
package com.bawnorton.mixinsquared;

import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.selectors.ElementNode;
import org.spongepowered.asm.mixin.injection.selectors.ISelectorContext;
import org.spongepowered.asm.mixin.injection.selectors.ITargetSelector;
import org.spongepowered.asm.mixin.injection.selectors.ITargetSelectorDynamic;
import org.spongepowered.asm.mixin.injection.selectors.MatchResult;
import org.spongepowered.asm.mixin.injection.selectors.TargetSelector;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;
import org.spongepowered.asm.util.Annotations;

/**
 * The {@code @MixinSquared:Handler} target selector: it picks, in the target class, the handler that the
 * mixin named by the injector's {@link TargetHandler} merged there under that name. Mixin marks each merged
 * method with {@link MixinMerged} (the mixin it came from) and renames merged handlers to
 * {@code handler$...$name}, so a method matches when its mark names the mixin and its name is the
 * handler's name or ends in {@code $} and that name.
 */
@ITargetSelectorDynamic.SelectorId(namespace = "mixinsquared", value = "handler")
public final class TargetHandlerSelector implements ITargetSelectorDynamic {
    private final String mixin;
    private final String name;

    private TargetHandlerSelector(String mixin, String name) {
        this.mixin = mixin;
        this.name = name;
    }

    /** Registers the selector with Mixin; done before any mixin config is added. */
    public static void register() {
        TargetSelector.register(TargetHandlerSelector.class, "mixinsquared");
    }

    /** Mixin's entry: reads the {@link TargetHandler} of the injector method being parsed. */
    public static TargetHandlerSelector parse(String input, ISelectorContext context) {
        AnnotationNode handler = context.getMethod() instanceof MethodNode method
                ? Annotations.getVisible(method, TargetHandler.class) : null;
        if (handler == null) {
            throw new IllegalArgumentException("@MixinSquared:Handler needs @TargetHandler on " + context.getMethod());
        }
        return new TargetHandlerSelector(Annotations.getValue(handler, "mixin"), Annotations.getValue(handler, "name"));
    }

    @Override
    public <TNode> MatchResult match(ElementNode<TNode> node) {
        MethodNode method = node.getMethod();
        AnnotationNode merged = method == null ? null : Annotations.getVisible(method, MixinMerged.class);
        if (merged == null || !mixin.equals(Annotations.getValue(merged, "mixin"))) {
            return MatchResult.NONE;
        }
        return method.name.equals(name) || method.name.endsWith("$" + name) ? MatchResult.EXACT_MATCH : MatchResult.NONE;
    }

    @Override
    public ITargetSelector next() {
        return null;
    }

    @Override
    public ITargetSelector configure(Configure request, String... args) {
        return this;
    }

    @Override
    public ITargetSelector validate() {
        return this;
    }

    @Override
    public ITargetSelector attach(ISelectorContext context) {
        return this;
    }

    /** No count of its own: the injector's require and expect decide. */
    @Override
    public int getMinMatchCount() {
        return 0;
    }

    /** One handler; Mixin only hands merged methods to a selector that takes at most one. */
    @Override
    public int getMaxMatchCount() {
        return 1;
    }

    @Override
    public String toString() {
        return "@MixinSquared:Handler(" + mixin + "::" + name + ")";
    }
}
