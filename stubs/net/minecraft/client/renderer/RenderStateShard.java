// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

/** A named piece of render state with what sets it up and clears it (no GL here: they do nothing). */
public abstract class RenderStateShard {
    protected static final RenderStateShard RENDERTYPE_LINES_SHADER = new Plain("rendertype_lines_shader");
    protected static final RenderStateShard VIEW_OFFSET_Z_LAYERING = new Plain("view_offset_z_layering");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new Plain("translucent_transparency");
    protected static final RenderStateShard ITEM_ENTITY_TARGET = new Plain("item_entity_target");
    protected static final RenderStateShard COLOR_WRITE = new Plain("color_write");
    protected static final RenderStateShard NO_CULL = new Plain("no_cull");
    protected static final RenderStateShard NO_DEPTH_TEST = new Plain("no_depth_test");

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    private static final class Plain extends RenderStateShard {
        Plain(String name) {
            super(name, () -> {}, () -> {});
        }
    }

    public static class LineStateShard extends RenderStateShard {
        private final OptionalDouble width;

        public LineStateShard(OptionalDouble width) {
            super("line_width", () -> {}, () -> {});
            this.width = width;
        }
    }
}
