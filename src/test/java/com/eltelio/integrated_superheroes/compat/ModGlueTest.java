/*
 * Drives each cross-mod feature through the same steps the game uses: serum injection, ability
 * presses and weather-wheel choices from GlueKit. It then checks the other mod's own state, such
 * as Weather2 storm objects and biome precipitation, Antarchy wind vortices, Alex's Caves moving
 * blocks and magnet queries, seismic damage to a villager, the gorgon blindfold check and a Hydra
 * agent's arm pose. Tests that start weather remove or clear it in finally, because storms stay in
 * the level's weather manager and would carry over into later tests. One test runs a separate
 * server and sets the host's server back as current afterwards.
 */
package com.eltelio.integrated_superheroes.compat;

import static com.eltelio.integrated_superheroes.compat.GlueKit.inject;
import static com.eltelio.integrated_superheroes.compat.GlueKit.press;
import static com.eltelio.integrated_superheroes.compat.GlueKit.weather;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.eltelio.antarchy.content.entity.vortex.WindVortexEntity;
import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.HeroContent;
import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;
import com.github.alexmodguy.alexscaves.server.entity.item.MovingMetalBlockEntity;
import com.github.alexmodguy.alexscaves.server.entity.util.MagnetUtil;
import com.iafenvoy.iceandfire.entity.GorgonEntity;
import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.tintankgames.marvel.world.entity.HydraAgent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;

import org.junit.jupiter.api.Test;

import top.ribs.scguns.item.GunItem;
import weather2.ServerTickHandler;
import weather2.weathersystem.storm.StormObject;
import weather2.weathersystem.storm.WeatherObject;
import weather2.weathersystem.storm.WeatherObjectParticleStorm;

/** What the mod does through the other mods' own content, started the way the game starts it. */
class ModGlueTest {
    /**
     * A storm counts as over the player when it lies within 50 blocks on both x and z, which is a
     * square, not a circle. A storm at x+49, z-49 counts; one at x+50 does not. Height is ignored.
     */
    private static List<WeatherObject> stormsOver(ServerPlayer player) {
        return ServerTickHandler.getWeatherManagerFor(player.level()).getStormObjects().stream()
                .filter(s -> Math.abs(s.pos.x - player.getX()) < 50 && Math.abs(s.pos.z - player.getZ()) < 50).toList();
    }

    private static Item item(String id) {
        // ResourceLocation.parse throws on a malformed id; a well-formed id with no registered
        // item gives the registry's default item rather than null.
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    @Test
    void stormsTornadoIsAWeather2TornadoSheSteersThatNeverGrabsAStormRider() {
        ServerPlayer ororo = inject(HeroContent.STORM_SYRINGE);
        ServerPlayer rider = inject(HeroContent.STORM_SYRINGE);
        ServerPlayer bystander = ModHost.newPlayer();

        weather(ororo, "tornado");

        // The first storm near her is taken to be the tornado; the cast fails if some other kind
        // of weather object comes first.
        StormObject tornado = (StormObject) stormsOver(ororo).getFirst();
        try {
            assertEquals(ororo, tornado.playerControlled);
            // Control time is kept in ticks: configured seconds times 20 ticks per second, so 30
            // seconds is 600.
            assertEquals(MarvelBalanceConfig.WEATHER_TORNADO_SECONDS.get() * 20, tornado.playerControlledTimeLeft);
            // The rider has also taken the Storm serum, so neither the server-side nor the
            // client-side grab check may take him, while the bystander, a plain player, can be
            // grabbed.
            assertFalse(tornado.tornadoHelper.canGrabEntity(rider));
            assertFalse(tornado.tornadoHelper.canGrabEntityClient(rider));
            assertTrue(tornado.tornadoHelper.canGrabEntity(bystander));
        } finally {
            // The tornado is removed and the removal synced even when an assertion fails, so no
            // tornado is left behind for later tests.
            tornado.manager.removeWeatherObjectAndSync(tornado);
        }
    }

    @Test
    void aBlizzardSnowsAroundStormUntilSheClearsTheSkies() {
        ServerPlayer ororo = inject(HeroContent.STORM_SYRINGE);
        ServerLevel level = ororo.serverLevel();
        BlockPos here = ororo.blockPosition();

        weather(ororo, "blizzard");
        try {
            // Precipitation is read at her block position; the blizzard has to make it report snow
            // there.
            assertEquals(Biome.Precipitation.SNOW, level.getBiome(here).value().getPrecipitationAt(here));
            assertTrue(stormsOver(ororo).stream().anyMatch(WeatherObjectParticleStorm.class::isInstance));
        } finally {
            // Clearing in finally ends the blizzard either way, and the checks after it prove that
            // "clear" removed both the snow and the storms.
            weather(ororo, "clear");
        }
        assertNotEquals(Biome.Precipitation.SNOW, level.getBiome(here).value().getPrecipitationAt(here));
        assertTrue(stormsOver(ororo).isEmpty());
    }

    @Test
    void aBlizzardLeftOpenWhenTheServerStopsSnowsInNoLaterWorld() {
        // A second server is built and run so that it can be stopped mid-blizzard and the host
        // world checked afterwards.
        MinecraftServer earlier = new MinecraftServer();
        BlockPos here = new BlockPos(5000, 64, 0);
        try {
            ServerLevel level = earlier.createLevel(Level.OVERWORLD);
            ServerPlayer ororo = new ServerPlayer(earlier, level, new GameProfile(UUID.randomUUID(), "Ororo"), ClientInformation.createDefault());
            ororo.moveTo(here.getX() + 0.5, here.getY(), here.getZ() + 0.5, 0.0F, 0.0F);
            earlier.getPlayerList().placeNewPlayer(ororo);
            ItemStack syringe = new ItemStack(HeroContent.STORM_SYRINGE.get());
            ororo.setItemInHand(InteractionHand.MAIN_HAND, syringe);
            ororo.gameMode.useItem(ororo, level, syringe, InteractionHand.MAIN_HAND);
            // Does what GlueKit.inject does, but against this server: 25 ticks of the earlier
            // server stand in for ModHost.tick, which ticks the host.
            for (int i = 0; i < 25; i++) {
                earlier.tickServer(() -> true);
            }
            ororo.releaseUsingItem();
            weather(ororo, "blizzard");
            assertEquals(Biome.Precipitation.SNOW, level.getBiome(here).value().getPrecipitationAt(here));

            // The server is stopped with the blizzard still open, which is the case under test.
            earlier.stopServer();
        } finally {
            // Sets the host's server back as current even if the earlier server failed, so later
            // code finds the host server again.
            ServerLifecycleHooks.setCurrentServer(ModHost.host().server());
        }
        // Joining the later world sends its zones to the client.
        ModHost.newPlayer();
        // The same block position in the host's level must not report snow after the new player
        // joins.
        assertNotEquals(Biome.Precipitation.SNOW, ModHost.level().getBiome(here).value().getPrecipitationAt(here));
    }

    @Test
    void stormsGaleSendsAnAntarchyWindVortexOut() {
        ServerPlayer ororo = inject(HeroContent.STORM_SYRINGE);

        press(ororo, "gale");

        // Exactly one vortex owned by her must be within 6 blocks of her bounding box after a
        // single press.
        assertEquals(1, ororo.serverLevel().getEntitiesOfClass(WindVortexEntity.class, ororo.getBoundingBox().inflate(6),
                v -> v.getOwner() == ororo).size());
    }

    @Test
    void theThingRipsABlockOutAsAnAlexsCavesMovingBlockAndHurlsIt() {
        ServerPlayer ben = inject(HeroContent.THING_SYRINGE);
        ServerLevel level = ben.serverLevel();
        BlockPos rock = ben.blockPosition().offset(0, 1, 2); // at eye height, where he looks
        // The stone gives the first press a block to rip out.
        level.setBlockAndUpdate(rock, Blocks.STONE.defaultBlockState());

        // The first press lifts the block: its position becomes air and a moving block entity
        // appears within 8 blocks of him.
        press(ben, "rip_and_toss");

        assertTrue(level.getBlockState(rock).isAir());
        MovingMetalBlockEntity lifted = level.getEntitiesOfClass(MovingMetalBlockEntity.class,
                ben.getBoundingBox().inflate(8)).getFirst();
        // Known to the tracking, so Alex's Caves' magnets still collide with it.
        assertFalse(MagnetUtil.getMovingBlockCollisions(ben, lifted.getBoundingBox().inflate(1)).isEmpty());

        // Pressing the same ability again throws the held block; its z speed must exceed 1.0,
        // which is the direction the rock was placed in from him.
        press(ben, "rip_and_toss");
        assertTrue(lifted.getDeltaMovement().z > 1.0, "hurled where he looks");
    }

    @Test
    void magnetoWalkingOnIronIsPulledByAlexsCavesMagnets() {
        ServerPlayer erik = inject(HeroContent.MAGNETO_SYRINGE);
        ServerPlayer plain = ModHost.newPlayer();
        BlockPos floor = erik.blockPosition().below();
        erik.serverLevel().setBlockAndUpdate(floor, Blocks.IRON_BLOCK.defaultBlockState());
        // Both players stand on iron, so only the serum tells them apart; only he is pulled by the
        // magnets.
        plain.serverLevel().setBlockAndUpdate(plain.blockPosition().below(), Blocks.IRON_BLOCK.defaultBlockState());

        assertTrue(MagnetUtil.isPulledByMagnets(erik));
        // The magnet surface reported for him is exactly the iron block under his feet.
        assertEquals(floor, MagnetUtil.getStandingOnMagnetSurface(erik));
        assertFalse(MagnetUtil.isPulledByMagnets(plain));
    }

    @Test
    void hulksSmashRunsMutantMonstersSeismicWavesUnderTheMobsAround() {
        ServerPlayer bruce = inject(HeroContent.HULK_SYRINGE);
        press(bruce, "hulk_out");
        ServerLevel level = bruce.serverLevel();
        Mob victim = EntityType.VILLAGER.create(level);
        level.setBlockAndUpdate(bruce.blockPosition().offset(0, -1, 4), Blocks.STONE.defaultBlockState());
        victim.moveTo(bruce.getX(), bruce.getY(), bruce.getZ() + 4, 0, 0);
        // With its AI off, the villager stays on the stone set four blocks south of him.
        victim.setNoAi(true);
        level.addFreshEntity(victim);

        press(bruce, "hulk_smash");
        // Five ticks give the seismic wave time to reach the villager; the assertion takes either
        // lost health or death.
        ModHost.tick(5);

        assertTrue(victim.getHealth() < victim.getMaxHealth() || !victim.isAlive());
    }

    @Test
    void anIronManHelmetCountsAsAGorgonBlindfold() {
        ServerPlayer tony = ModHost.newPlayer();
        // Bare-headed, he is not blindfolded, so the assertion after equipping tests the helmet
        // alone.
        assertFalse(GorgonEntity.isBlindfolded(tony));

        tony.setItemSlot(EquipmentSlot.HEAD, new ItemStack(item("marvel:iron_man_mark_42_helmet")));
        assertTrue(GorgonEntity.isBlindfolded(tony));
    }

    @Test
    void aHydraAgentRaisesAScorchedGunLikeACrossbow() {
        HydraAgent agent = MarvelEntityTypes.HYDRA_AGENT.get().create(ModHost.level());
        // Baseline: without a gun in hand, the agent is not in the crossbow pose.
        assertNotEquals(HydraAgent.ArmPose.CROSSBOW_HOLD, agent.getArmPose());

        // The gun is a GunItem made on the spot and never registered, so the pose follows from the
        // item being a GunItem.
        agent.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new GunItem(new Item.Properties())));

        assertEquals(HydraAgent.ArmPose.CROSSBOW_HOLD, agent.getArmPose());
    }
}
