// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");

    private DefaultVertexFormat() {
    }
}
