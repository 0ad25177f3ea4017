// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.beam.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Render types for beams, one per texture. */
public class BeamRenderTypes {
    private static final Map<ResourceLocation, RenderType> BEAMS = new HashMap<>();

    public static RenderType beam(ResourceLocation texture) {
        synchronized (BEAMS) {
            return BEAMS.computeIfAbsent(texture, id -> RenderType.create("anthology_beam", DefaultVertexFormat.NEW_ENTITY,
                    VertexFormat.Mode.QUADS, 1536, false, true, RenderType.CompositeState.builder().createCompositeState(false)));
        }
    }
}
