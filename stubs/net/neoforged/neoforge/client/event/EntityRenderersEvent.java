// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus, client: registering entity renderers and adding layers to the built ones (the client's EntityRenderDispatcher). */
public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Registers each provider with the client's EntityRenderDispatcher. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                EntityRendererProvider<T> entityRendererProvider) {
            Minecraft.getInstance().getEntityRenderDispatcher().register(entityType, entityRendererProvider);
        }
    }

    /** Hands out the built renderers (per entity type and per player skin model) so layers can be added. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer<?>> renderers;
        private final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> skinMap;

        /** Over the renderers the client's EntityRenderDispatcher has built. */
        public AddLayers() {
            this.renderers = Minecraft.getInstance().getEntityRenderDispatcher().getRenderers();
            this.skinMap = Minecraft.getInstance().getEntityRenderDispatcher().getSkinMap();
        }

        public Set<PlayerSkin.Model> getSkins() {
            return skinMap.keySet();
        }

        public EntityRenderer<? extends Player> getSkin(PlayerSkin.Model model) {
            return skinMap.get(model);
        }

        public Set<EntityType<?>> getEntityTypes() {
            return renderers.keySet();
        }

        public EntityRenderer<?> getRenderer(EntityType<?> entityType) {
            return renderers.get(entityType);
        }
    }
}
