// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out one vertex buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * Keeps a buffer per render type until its batch ends. The buffers count the vertices they
     * receive; ending a batch runs the type's setup and clear and drops the buffer (nothing is drawn).
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Buffer> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new Buffer());
        }

        /** Vertices waiting in the open batch of this type. */
        public int pendingVertices(RenderType type) {
            Buffer buffer = buffers.get(type);
            return buffer == null ? 0 : buffer.vertices;
        }

        public void endBatch(RenderType type) {
            if (buffers.remove(type) != null) {
                type.setupRenderState();
                type.clearRenderState();
            }
        }

        public void endBatch() {
            for (RenderType type : buffers.keySet().toArray(RenderType[]::new)) {
                endBatch(type);
            }
        }
    }

    /** A vertex sink that counts whole vertices. */
    final class Buffer implements VertexConsumer {
        private int vertices;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices++;
            return this;
        }

        @Override
        public VertexConsumer setColor(float red, float green, float blue, float alpha) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }
}
