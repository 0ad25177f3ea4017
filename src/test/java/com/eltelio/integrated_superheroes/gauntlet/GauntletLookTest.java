/*
 * Checks how the gauntlet looks on the client. The first test shows that a next-stone key press
 * makes both the HUD and the selection toast draw as named GUI layers. It collects layer names
 * from RenderGuiLayerEvent.Post on the NeoForge bus over one host tick. A finally block removes
 * the listener and empties both players' hands, because the host and the bus are shared with other
 * tests. The second test checks that the installed_stones item property, read as the renderer
 * would, picks the model that the gauntlet's bundled model JSON resolves to through `override`.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.registry.GauntletContent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class GauntletLookTest {
    /**
     * The one id serves both as the registered item-property key and as the predicate key inside
     * the model JSON's overrides.
     */
    private static final String PROPERTY = "integrated_superheroes:installed_stones";

    @Test
    void theHudAndTheSelectionToastRenderAsLayersOfTheGui() {
        List<ResourceLocation> drawn = new ArrayList<>();
        // Records the name of each layer as it finishes drawing, in order, duplicates included.
        Consumer<RenderGuiLayerEvent.Post> listener = event -> drawn.add(event.getName());
        StandInLauncher.Host host = ModHost.host();
        // Arms the host's own server player, not a new one, because the rendering client belongs
        // to that player.
        GauntletPlay.arm(host.player(), GauntletContent.INFINITY_GAUNTLET, GauntletContent.POWER_STONE, GauntletContent.MIND_STONE);
        // The server's inventory sync hands the client's player the same gauntlet.
        host.client().player.setItemInHand(InteractionHand.MAIN_HAND, GauntletPlay.gauntlet(host.player()).copy());
        // Registered only after the setup above, and the finally block always takes it off, so no
        // later test on the shared bus keeps collecting.
        NeoForge.EVENT_BUS.addListener(RenderGuiLayerEvent.Post.class, listener);
        try {
            // `KeyMapping.click` counts one click on whatever key the next-stone binding is bound
            // to; the single `host.tick` after it must be enough for the client to handle it and
            // draw both layers.
            KeyMapping.click(GauntletKeyMappings.NEXT_STONE.getKey());
            host.tick();
            // `drawn::toString` is only evaluated when the assertion fails, so the failure message
            // lists every layer that was drawn.
            assertTrue(drawn.contains(ResourceLocation.parse("integrated_superheroes:gauntlet_hud")), drawn::toString);
            assertTrue(drawn.contains(ResourceLocation.parse("integrated_superheroes:gauntlet_selection_toast")), drawn::toString);
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
            // Both the server and the client copy are cleared so later tests on the shared host
            // start with empty hands.
            host.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            host.client().player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    @Test
    void eachSetOfStonesPicksItsOwnModel() throws Exception {
        // Three different stone sets: two stones, all six, and the time stone alone. Each should
        // land on its own override.
        ServerPlayer[] players = {
                GauntletPlay.armed(GauntletContent.POWER_STONE, GauntletContent.MIND_STONE),
                GauntletPlay.armed(GauntletContent.POWER_STONE, GauntletContent.SPACE_STONE, GauntletContent.REALITY_STONE,
                        GauntletContent.SOUL_STONE, GauntletContent.TIME_STONE, GauntletContent.MIND_STONE),
                GauntletPlay.armed(GauntletContent.TIME_STONE)};
        for (ServerPlayer player : players) {
            ItemStack gauntlet = GauntletPlay.gauntlet(player);
            // Evaluates the property for this stack with a null level, the player as the holder
            // and seed 0.
            float value = ItemProperties.getProperty(gauntlet, ResourceLocation.parse(PROPERTY)).call(gauntlet, null, player, 0);
            // The expected name is built from `installedStoneModelIndex`, so the property value
            // and that index must pick the same override from the JSON.
            assertEquals("integrated_superheroes:item/infinity_gauntlet_" + InfinityGauntletStones.installedStoneModelIndex(gauntlet),
                    override("infinity_gauntlet", value));
        }
    }

    /** As the item model does: the last override whose threshold the value reaches. */
    private static String override(String model, float value) throws Exception {
        // The model file is read from the test classpath at the path where the item model lives in
        // the mod's assets.
        String file = "assets/integrated_superheroes/models/item/" + model + ".json";
        JsonObject json;
        try (InputStreamReader in = new InputStreamReader(GauntletLookTest.class.getClassLoader().getResourceAsStream(file), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(in).getAsJsonObject();
        }
        // When no override's threshold is reached, the base model name is the result.
        String picked = "integrated_superheroes:item/" + model;
        // Overrides are checked in file order, and each match replaces the previous pick. With
        // thresholds 0.1 then 0.2, a value of 0.2 matches both and returns the second model, while
        // 0.05 matches neither and keeps the base model.
        for (JsonElement entry : json.getAsJsonArray("overrides")) {
            JsonObject override = entry.getAsJsonObject();
            if (value >= override.getAsJsonObject("predicate").get(PROPERTY).getAsFloat()) {
                picked = override.get("model").getAsString();
            }
        }
        // The returned name has the same namespace/item/path form that the test builds for
        // comparison.
        return picked;
    }
}
