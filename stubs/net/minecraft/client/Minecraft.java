// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The one client. Player, level, screen, hit result and game mode are null until someone sets
 * them (the launcher or a test); the rest exists from the start.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private final Window window = new Window();
    private final LanguageManager languageManager = new LanguageManager();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = new ResourceManager.ClassPath("assets");
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer);
    @Nullable
    private Entity cameraEntity;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Closes the open screen and opens the new one (null: back to the game) at the GUI size. */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * One client tick: posts ClientTickEvent.Pre, ticks the open screen and the game renderer, then
     * (unless paused) the client level's entities, and posts ClientTickEvent.Post.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) {
            screen.tick();
        }
        gameRenderer.tick();
        if (level != null && !isPaused()) {
            level.tickEntities();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One pass of the game loop: a client tick, then a frame of the game renderer. */
    public void runTick() {
        tick();
        gameRenderer.render(runsNormally -> 1.0F, true);
    }

    /** Leaves the world: posts ClientPlayerNetworkEvent.LoggingOut, then drops player, level and screen. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        setScreen(null);
        player = null;
        level = null;
        gameMode = null;
        hitResult = null;
        cameraEntity = null;
    }

    /** The game is paused while a pausing screen is open. */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    /** The entity the view follows: the player unless another was set. */
    @Nullable
    public Entity getCameraEntity() {
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(@Nullable Entity entity) {
        this.cameraEntity = entity;
    }

    public boolean shouldEntityAppearGlowing(Entity entity) {
        return entity.isCurrentlyGlowing();
    }

    /** The connection of the local player, null while not in a world. */
    @Nullable
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Window getWindow() {
        return window;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** The client resources: assets/<namespace>/<path> on the class path. */
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
