// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A kind of geometry batch: name, vertex format, mode and buffer size. Nothing is drawn. */
public class RenderType extends RenderStateShard {
    private static final RenderType LINES = create("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES, 1536, false, false, CompositeState.builder().createCompositeState(false));
    private static final RenderType LIGHTNING = create("lightning", DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.QUADS, 1536, false, true, CompositeState.builder().createCompositeState(false));
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = new HashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    /** A render type whose setup and clear run every shard of the state in order. */
    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::setupRenderState),
                () -> state.shards.forEach(RenderStateShard::clearRenderState));
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }

    /** One render type per texture. */
    public static RenderType entityTranslucent(ResourceLocation texture) {
        synchronized (ENTITY_TRANSLUCENT) {
            return ENTITY_TRANSLUCENT.computeIfAbsent(texture, id -> create("entity_translucent", DefaultVertexFormat.NEW_ENTITY,
                    VertexFormat.Mode.QUADS, 1536, true, true, CompositeState.builder().createCompositeState(true)));
        }
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int bufferSize() {
        return bufferSize;
    }

    /** The shards a composite render type is made of. */
    public static final class CompositeState {
        final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = Collections.unmodifiableList(shards);
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private CompositeStateBuilder() {
            }

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setShaderState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setLineState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setLayeringState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setTransparencyState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setOutputState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setCullState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setDepthTestState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(new ArrayList<>(shards));
            }
        }
    }
}
