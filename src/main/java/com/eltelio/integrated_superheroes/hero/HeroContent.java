/*
 * Registers the hero syringe items and power definitions, then connects game events to the static
 * handlers of each power class. The syringe fields are built while the class initializes, and two
 * of them depend on compat flags. register is then given the mod event bus: it registers powers
 * with HeroPowers, attaches the deferred item register, and adds listeners on both the mod bus and
 * the NeoForge game bus. Most handlers pass the event to every power class in a fixed order, then
 * to the active hero's hooks. In incoming damage, each step can cancel the event, which stops the
 * steps after it.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.anthology.time.TimeDilationApi;
import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.ViltrumiteCompat;
import com.eltelio.integrated_superheroes.compat.ViltrumiteInvasions;
import com.eltelio.integrated_superheroes.suit.PymAbilities;
import com.eltelio.integrated_superheroes.suit.PymColony;
import com.eltelio.integrated_superheroes.suit.SuitAbilities;
import com.eltelio.integrated_superheroes.suit.SuitAbilityTracker;
import com.eltelio.integrated_superheroes.suit.SuitPassives;
import com.eltelio.integrated_superheroes.suit.SuitStates;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Compat registry for syringes and power registrations.
 */
public final class HeroContent {
    /**
     * The syringe method adds entries here while the static fields below are set up. They only
     * reach the game registry once register hands this object to the mod event bus.
     */
    private static final DeferredRegister.Items LEGACY_ITEMS = DeferredRegister.createItems("integrated_superheroes");
    /**
     * This tab belongs to marvellegacy, not this mod, so the syringes appear next to that mod's
     * items.
     */
    private static final ResourceKey<CreativeModeTab> LEGACY_ITEM_TAB = ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.fromNamespaceAndPath("marvellegacy", "item_tab"));

    /**
     * The first argument is the registry name and the second is the hero id stored in the item.
     * For example, "syringe_super_soldier_steve_rogers" registers an item that carries
     * "super_soldier_steve_rogers".
     */
    public static final DeferredItem<Item> SUPER_SOLDIER_SYRINGE = syringe("syringe_super_soldier_steve_rogers", "super_soldier_steve_rogers");
    public static final DeferredItem<Item> PANTHER_SYRINGE = syringe("syringe_heart_shaped_herb_tchalla", "heart_shaped_herb_tchalla");
    public static final DeferredItem<Item> DEADPOOL_SYRINGE = syringe("syringe_weapon_x_wade_wilson", "weapon_x_wade_wilson");
    public static final DeferredItem<Item> QUICKSILVER_SYRINGE = syringe("syringe_super_speed_pietro_maximoff", "super_speed_pietro_maximoff");
    public static final DeferredItem<Item> CYCLOPS_SYRINGE = syringe("syringe_optic_blasts_scott_summers", "optic_blasts_scott_summers");
    public static final DeferredItem<Item> BINARY_SYRINGE = syringe("syringe_binary_carol_danvers", "binary_carol_danvers");
    public static final DeferredItem<Item> HULK_SYRINGE = syringe("syringe_gamma_mutation_bruce_banner", "gamma_mutation_bruce_banner");
    /**
     * Null when Alex's Caves is absent. register checks the same flag before passing it on, and
     * the SYRINGES list filters nulls out.
     */
    public static final DeferredItem<Item> MAGNETO_SYRINGE = ModCompat.ALEXS_CAVES ? syringe("syringe_magnetism_erik_lehnsherr", "magnetism_erik_lehnsherr") : null;
    public static final DeferredItem<Item> STORM_SYRINGE = syringe("syringe_weather_manipulation_ororo_munroe", "weather_manipulation_ororo_munroe");
    public static final DeferredItem<Item> ICEMAN_SYRINGE = syringe("syringe_cryokinesis_bobby_drake", "cryokinesis_bobby_drake");
    public static final DeferredItem<Item> SCARLET_WITCH_SYRINGE = syringe("syringe_chaos_magic_wanda_maximoff", "chaos_magic_wanda_maximoff");
    public static final DeferredItem<Item> COLOSSUS_SYRINGE = syringe("syringe_organic_steel_piotr_rasputin", "organic_steel_piotr_rasputin");
    public static final DeferredItem<Item> DAREDEVIL_SYRINGE = syringe("syringe_radar_sense_matt_murdock", "radar_sense_matt_murdock");
    public static final DeferredItem<Item> KITTY_SYRINGE = syringe("syringe_phasing_kitty_pryde", "phasing_kitty_pryde");
    public static final DeferredItem<Item> SQUIRREL_GIRL_SYRINGE = syringe("syringe_squirrel_powers_doreen_green", "squirrel_powers_doreen_green");
    public static final DeferredItem<Item> TORCH_SYRINGE = syringe("syringe_flame_on_johnny_storm", "flame_on_johnny_storm");
    public static final DeferredItem<Item> SUE_SYRINGE = syringe("syringe_invisibility_sue_storm", "invisibility_sue_storm");
    public static final DeferredItem<Item> REED_SYRINGE = syringe("syringe_elasticity_reed_richards", "elasticity_reed_richards");
    public static final DeferredItem<Item> THING_SYRINGE = syringe("syringe_rock_hide_ben_grimm", "rock_hide_ben_grimm");
    public static final DeferredItem<Item> GAMBIT_SYRINGE = syringe("syringe_kinetic_charge_remy_lebeau", "kinetic_charge_remy_lebeau");
    public static final DeferredItem<Item> ROGUE_SYRINGE = syringe("syringe_absorption_anna_marie", "absorption_anna_marie");
    public static final DeferredItem<Item> JUBILEE_SYRINGE = syringe("syringe_pyrotechnics_jubilation_lee", "pyrotechnics_jubilation_lee");
    /**
     * Null without the Viltrumite compat. It stays paired with the ModCompat.VILTRUMITE block in
     * register.
     */
    public static final DeferredItem<Item> VILTRUMITE_SYRINGE = ModCompat.VILTRUMITE ? syringe("syringe_viltrumite_blood_omni_man", "viltrumite_blood_omni_man") : null;

    /**
     * Registers a supplier, so each HeroSyringeItem is built only when the registry event fires.
     * Every syringe stacks to 1.
     */
    private static DeferredItem<Item> syringe(String name, String heroId) {
        return LEGACY_ITEMS.register(name, () -> new HeroSyringeItem(new Item.Properties().stacksTo(1), heroId));
    }

    /**
     * Static fields are set in the order they are written, so this list must stay below every
     * syringe field. If it were declared above them, each field would still be null, the filter
     * would drop them all, and the creative tab would get nothing. The stream order is the order
     * the items appear in the tab.
     */
    private static final List<DeferredItem<Item>> SYRINGES = Stream.of(
            SUPER_SOLDIER_SYRINGE,
            PANTHER_SYRINGE,
            DEADPOOL_SYRINGE,
            QUICKSILVER_SYRINGE,
            CYCLOPS_SYRINGE,
            BINARY_SYRINGE,
            HULK_SYRINGE,
            MAGNETO_SYRINGE,
            STORM_SYRINGE,
            ICEMAN_SYRINGE,
            SCARLET_WITCH_SYRINGE,
            COLOSSUS_SYRINGE,
            DAREDEVIL_SYRINGE,
            KITTY_SYRINGE,
            SQUIRREL_GIRL_SYRINGE,
            TORCH_SYRINGE,
            SUE_SYRINGE,
            REED_SYRINGE,
            THING_SYRINGE,
            GAMBIT_SYRINGE,
            ROGUE_SYRINGE,
            JUBILEE_SYRINGE,
            VILTRUMITE_SYRINGE)
            .filter(Objects::nonNull)
            .toList();

    private HeroContent() {}

    /**
     * Call this once with the mod event bus during mod construction. The two legacy heroes are
     * registered by id with a config entry and have no syringe of their own. The two compat blocks
     * mirror the conditional syringe fields, so create is only called when the matching field was
     * set.
     */
    public static void register(IEventBus modEventBus) {
        HeroPowers.registerLegacyHero("spider_powers_peter_parker", MarvelBalanceConfig.SPIDER_POWERS);
        HeroPowers.registerLegacyHero("weapon_x_logan", MarvelBalanceConfig.WEAPON_X_LOGAN);
        HeroPowers.register(SuperSoldierPower.create(SUPER_SOLDIER_SYRINGE));
        HeroPowers.register(PantherPower.create(PANTHER_SYRINGE));
        HeroPowers.register(DeadpoolPower.create(DEADPOOL_SYRINGE));
        HeroPowers.register(QuicksilverPower.create(QUICKSILVER_SYRINGE));
        HeroPowers.register(CyclopsPower.create(CYCLOPS_SYRINGE));
        HeroPowers.register(BinaryPower.create(BINARY_SYRINGE));
        HeroPowers.register(HulkPower.create(HULK_SYRINGE));
        if (ModCompat.ALEXS_CAVES) HeroPowers.register(MagnetoPower.create(MAGNETO_SYRINGE));
        HeroPowers.register(StormPower.create(STORM_SYRINGE));
        HeroPowers.register(IcemanPower.create(ICEMAN_SYRINGE));
        HeroPowers.register(ScarletWitchPower.create(SCARLET_WITCH_SYRINGE));
        HeroPowers.register(ColossusPower.create(COLOSSUS_SYRINGE));
        HeroPowers.register(DaredevilPower.create(DAREDEVIL_SYRINGE));
        HeroPowers.register(KittyPower.create(KITTY_SYRINGE));
        HeroPowers.register(SquirrelGirlPower.create(SQUIRREL_GIRL_SYRINGE));
        HeroPowers.register(HumanTorchPower.create(TORCH_SYRINGE));
        HeroPowers.register(InvisibleWomanPower.create(SUE_SYRINGE));
        HeroPowers.register(MrFantasticPower.create(REED_SYRINGE));
        HeroPowers.register(ThingPower.create(THING_SYRINGE));
        HeroPowers.register(GambitPower.create(GAMBIT_SYRINGE));
        HeroPowers.register(RoguePower.create(ROGUE_SYRINGE));
        HeroPowers.register(JubileePower.create(JUBILEE_SYRINGE));
        // ViltrumiteCompat and ViltrumiteInvasions are registered only under this flag. Their
        // configure step in commonSetup uses the same check.
        if (ModCompat.VILTRUMITE) {
            HeroPowers.register(ViltrumitePower.create(VILTRUMITE_SYRINGE));
            ViltrumiteCompat.register();
            ViltrumiteInvasions.register();
        }

        // Without this call the DeferredItem holders never resolve, and get() in addToCreativeTabs
        // would fail.
        LEGACY_ITEMS.register(modEventBus);
        modEventBus.addListener(HeroContent::commonSetup);
        modEventBus.addListener(HeroContent::addToCreativeTabs);
        // onPlayerTick and onAnyPlayerTick both listen for PlayerTickEvent.Post. The first returns
        // early unless the player is a ServerPlayer. The second passes any player on to the
        // movement ticks.
        NeoForge.EVENT_BUS.addListener(HeroContent::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(HeroContent::onAnyPlayerTick);
        NeoForge.EVENT_BUS.addListener(HeroContent::onServerTick);
        NeoForge.EVENT_BUS.addListener(HeroContent::onLevelTick);
        NeoForge.EVENT_BUS.addListener(HeroContent::onServerStopping);
        NeoForge.EVENT_BUS.addListener(HeroContent::onLogin);
        NeoForge.EVENT_BUS.addListener(HeroContent::onLogout);
        NeoForge.EVENT_BUS.addListener(HeroContent::onChangeDimension);
        NeoForge.EVENT_BUS.addListener(HeroContent::onRespawn);
        NeoForge.EVENT_BUS.addListener(HeroContent::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(HeroContent::onDeath);
        NeoForge.EVENT_BUS.addListener(HeroContent::onJump);
        NeoForge.EVENT_BUS.addListener(HeroContent::onJoinLevel);
        HealingFactor.register();
        DeadpoolPower.registerEvents();
        NeoForge.EVENT_BUS.addListener(TempBlocks::onBreak);
        NeoForge.EVENT_BUS.addListener(KittyPower::onAttack);
        NeoForge.EVENT_BUS.addListener(KittyPower::onUseBlock);
        NeoForge.EVENT_BUS.addListener(KittyPower::onUseEntity);
        NeoForge.EVENT_BUS.addListener(KittyPower::onBreakSpeed);
        NeoForge.EVENT_BUS.addListener(KittyPower::onBreak);
        NeoForge.EVENT_BUS.addListener(KittyPower::onPlace);
        NeoForge.EVENT_BUS.addListener(KittyPower::onTarget);
        NeoForge.EVENT_BUS.addListener(KittyPower::onProjectile);
        NeoForge.EVENT_BUS.addListener(HumanTorchPower::onImpact);
        NeoForge.EVENT_BUS.addListener(IcemanPower::onProjectile);
        NeoForge.EVENT_BUS.addListener(GambitPower::onImpact);
        NeoForge.EVENT_BUS.addListener(GambitPower::onLeave);
        RoguePower.registerEvents();
        HeroAdvancements.register();
        NeoForge.EVENT_BUS.addListener(InvisibleWomanPower::onAttack);
        NeoForge.EVENT_BUS.addListener(InvisibleWomanPower::onTarget);
        SuitStates.registerEvents();
        // PymAbilities wheels and the colony are set up only when the Antarchy compat flag is on.
        if (ModCompat.ANTARCHY) {
            PymAbilities.registerWheels();
            PymColony.register();
        }
    }

    /**
     * enqueueWork queues each task for the main thread after parallel setup, in the order shown
     * here. The time dilation predicate is added straight away, not queued.
     */
    private static void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(HeroPowers::registerLegacyPowerEntries);
        event.enqueueWork(SuitAbilities::registerLegacyPowerEntries);
        event.enqueueWork(RogueMemories::registerAll);
        if (ModCompat.VILTRUMITE) event.enqueueWork(ViltrumiteCompat::configure);
        // Players with Quicksilver's power only get horizontal movement under time dilation.
        try {
            // The predicate checks hasData before getData, so a player without the attachment
            // gives false instead of reaching getPrimaryPower. LinkageError is caught because a
            // missing class at link time is raised as NoClassDefFoundError, which is a subclass of
            // it.
            TimeDilationApi.addHorizontalOnlyMovement(entity ->
                    entity instanceof Player player
                            && player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                            && "super_speed_pietro_maximoff".equals(player.getData(AttachmentsRegistry.PLAYER_DATA.get()).getPrimaryPower()));
        } catch (LinkageError ignored) {
            // Anthology's time dilation API is not available.
        }
    }

    /**
     * Only the marvellegacy tab gets the syringes; every other tab event is ignored.
     */
    private static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey().equals(LEGACY_ITEM_TAB)) {
            SYRINGES.forEach(syringe -> event.accept(syringe.get()));
        }
    }

    /**
     * Only server players are handled. These power and suit ticks run every tick for every server
     * player, whether or not a hero is active.
     */
    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // tickCount counts ticks, so at 20 ticks a second stats sync once a second and stale data
        // is pruned every 5 seconds. A tickCount of 0 matches both.
        if (player.tickCount % 20 == 0) HeroPowers.syncStats(player);
        if (player.tickCount % 100 == 0) HeroPowers.pruneStale(player);
        HeroAbilities.tickDash(player);
        HeroAnimations.tick(player);
        HeroGrapple.tick(player);
        ColossusPower.tickFastball(player);
        KittyPower.tickAny(player);
        SuitAbilityTracker.tick(player);
        PymColony.tick(player);
        SuitStates.tick(player);
        SuitPassives.tick(player);
        HeroBeams.tick(player);
        HealingFactor.tick(player);

        // The hero's own tick hook runs after all the shared ticks above in the same call.
        HeroPower hero = HeroPowers.activeHero(player);
        if (hero != null) {
            // Restore the power wheel if it was cleared; checked once a second.
            if (player.tickCount % 20 == 0) HeroToggles.ensureWheel(player, hero);
            hero.hooks().tick(player);
        }
    }

    /**
     * There is no ServerPlayer check, so these movement ticks also receive client-side players.
     * Each method gets the raw Player.
     */
    private static void onAnyPlayerTick(PlayerTickEvent.Post event) {
        HulkPower.tickMovement(event.getEntity());
        ColossusPower.tickMovement(event.getEntity());
        KittyPower.tickMovement(event.getEntity());
        ThingPower.tickMovement(event.getEntity());
        MrFantasticPower.tickMovement(event.getEntity());
    }

    /**
     * These run once per server tick for the whole server, not once per player.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        HeroShockwaves.tick();
        HulkRampage.tickServer();
        JubileePower.tickServer(event.getServer());
        GambitPower.tickServer(event.getServer());
        RoguePower.tickServer(event.getServer());
    }

    /**
     * Client levels also fire this event, and the instanceof test skips them.
     */
    private static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level) {
            TempBlocks.tick(level);
            HeroGrip.tickThrown(level);
            HeroBlockLift.tickThrown(level);
            ScarletWitchPower.tickLevel(level);
            StormZones.tick(level);
            HeroStun.tick(level);
        }
    }

    private static void onServerStopping(ServerStoppingEvent event) {
        // Runs before the levels are saved: temporary blocks are put back rather than saved for
        // good, and no placement or zone carries into a later server in this process.
        TempBlocks.clear(event.getServer());
        StormZones.clear();
    }

    /**
     * On login the player receives the current storm zones, stats and suit tracker state. Stale
     * power data is pruned at the end, after the syncs.
     */
    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            StormZones.syncTo(player);
            HeroPowers.syncStats(player);
            SuitAbilityTracker.sync(player);
            KittyPower.onLogin(player);
            HeroPowers.pruneStale(player);
        }
    }

    /**
     * Sends the storm zones again whenever the player changes dimension.
     */
    private static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) StormZones.syncTo(player);
    }

    /**
     * Releases whatever the departing player was holding, lifting or tracking, so no per-player
     * state for them stays in the power classes.
     */
    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            HeroGrip.clear(player);
            HeroBlockLift.drop(player);
            HeroGrapple.clear(player);
            DaredevilPower.dropClub(player);
            GambitPower.clear(player);
            JubileePower.clear(player);
            RogueKit.clear(player);
        }
    }

    /**
     * Sends stats and suit tracker state again to the respawned player entity.
     */
    private static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            HeroPowers.syncStats(player);
            SuitAbilityTracker.sync(player);
        }
    }

    /**
     * The order here matters, because a canceled event skips every later step. ScarletWitchPower
     * and KittyPower run with no check between them, so KittyPower still sees an event that
     * ScarletWitchPower canceled. The victim's hooks run before the unarmed bonus. The attacker's
     * outgoingDamage runs last, so it sees the amount with the bonus already added.
     */
    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (HealingFactor.blocksDamage(event)) {
            event.setCanceled(true);
            return;
        }
        JubileePower.onAnyDamage(event);
        if (event.isCanceled()) return;
        ScarletWitchPower.onAnyDamage(event);
        KittyPower.onAnyDamage(event);
        if (event.isCanceled()) return;
        // An active grapple protects its user from fall damage.
        if (event.getEntity() instanceof ServerPlayer faller && event.getSource().is(DamageTypeTags.IS_FALL) && HeroGrapple.protectsFall(faller)) {
            event.setCanceled(true);
            return;
        }
        ColossusPower.onAnyDamage(event);
        if (event.isCanceled()) return;
        if (event.getEntity() instanceof ServerPlayer target) {
            HeroPower hero = HeroPowers.activeHero(target);
            if (hero != null) {
                hero.hooks().incomingDamage(target, event);
                if (event.isCanceled()) return;
            }
        }
        // Bare-handed punches get the power's unarmed bonus.
        if (event.getSource().is(DamageTypes.PLAYER_ATTACK)
                && !HeroAbilities.isAbilityDamage()
                && event.getSource().getEntity() instanceof ServerPlayer player
                && event.getSource().getDirectEntity() == player
                && player.getMainHandItem().isEmpty()) {
            double bonus = HeroPowers.unarmedBonus(player);
            if (bonus > 0) event.setAmount(event.getAmount() + (float) bonus);
        }
        // The inequality skips a player's damage to themselves, so a hero's outgoing hook never
        // runs on its own user.
        if (event.getSource().getEntity() instanceof ServerPlayer attacker && attacker != event.getEntity()) {
            HeroPower hero = HeroPowers.activeHero(attacker);
            if (hero != null) hero.hooks().outgoingDamage(attacker, event);
        }
    }

    /**
     * Each of these handlers receives every entity that joins any level.
     */
    private static void onJoinLevel(EntityJoinLevelEvent event) {
        HeroStun.onJoin(event);
        DaredevilPower.onJoin(event);
        JubileePower.onJoin(event);
        GambitPower.onJoin(event);
    }

    /**
     * This listens for Player, not ServerPlayer, so the jump hook can run on both logical sides.
     */
    private static void onJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof Player player) {
            HeroPower hero = HeroPowers.activeHero(player);
            if (hero != null) hero.hooks().jump(player);
        }
    }

    /**
     * The victim's hero death hook runs first. DeadpoolPower.onAnyDeath then sees every living
     * entity's death, not only players.
     */
    private static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            HeroPower hero = HeroPowers.activeHero(player);
            if (hero != null) hero.hooks().death(player, event);
        }
        DeadpoolPower.onAnyDeath(event);
    }

}
