package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.mixin.FireworkRocketAccessor;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.power.Power;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Jubilation Lee — the firework girl. Her whole kit is fireworks:
 *
 * <ul>
 *     <li><b>Paff</b> — a single small firework shot where she looks.</li>
 *     <li><b>Firework Volley</b> — a fan of rockets that home in on hostile targets in front
 *         of her (or close around her when nobody is ahead).</li>
 *     <li><b>Flashbang</b> — a large firework detonated right in front of her that blinds,
 *         darkens and slows everyone nearby who can see her, and stuns controllable mobs.</li>
 *     <li><b>Pyro Jump</b> — a firework-powered leap with no fall damage until she lands;
 *         while gliding it launches a vanilla boost rocket instead.</li>
 *     <li><b>Grand Finale</b> — a ring of rockets around her, followed by rockets raining
 *         down on hostile targets and random points in the zone for the finale's duration.</li>
 * </ul>
 *
 * <p>On top of that:
 * <ul>
 *     <li>A <b>palette wheel</b> where a preset colour scheme is picked; every firework she
 *         makes draws its colours from the selected scheme (+ AlexsCaves rainbow particles
 *         for Rainbow when present). The palette keybind's name shows the selection.</li>
 *     <li>A <b>Light Show</b> toggle that drifts sparkles from her hands and keeps a temporary
 *         light block at her eye line.</li>
 * </ul>
 */
public final class JubileePower {
    private JubileePower() {}

    public static final String ID = "pyrotechnics_jubilation_lee";

    /** Ability id of the palette keybind; also the id of the palette wheel. */
    public static final String PALETTE_ABILITY = "jubilee_palette";

    /** Light show toggle. */
    public static final HeroPower.Toggle LIGHT_SHOW = new HeroPower.Toggle(
            "integrated_superheroes_off_light_show", "Light Show", () -> Items.GLOWSTONE_DUST);

    /** Entity tag marking Jubilee's own rockets. */
    public static final String ROCKET_TAG = "integrated_superheroes_jubilee";
    /** Persistent key carrying a rocket's own damage payload. */
    private static final String DAMAGE_KEY = "integrated_superheroes_jubilee_damage";
    private static final String PALETTE_KEY = "integrated_superheroes_jubilee_palette";

    /** rocket uuid -> homing target. */
    private static final Map<UUID, Homing> HOMING = new HashMap<>();
    /** player -> active Grand Finale. */
    private static final Map<UUID, Finale> FINALES = new HashMap<>();
    /** player -> ticks since a Pyro Jump launch (fall-damage immunity window). */
    private static final Map<UUID, Integer> LEAPING = new HashMap<>();

    /**
     * The wheel's option order follows the enum's declaration order.
     */
    private static final List<HeroWheels.Option> OPTIONS =
            Arrays.stream(Palette.values())
                    .map(p -> new HeroWheels.Option(p.id, p.label, p.icon))
                    .toList();

    /** The selectable palettes, each resolving to a set of firework colours. */
    public enum Palette {
        RAINBOW("rainbow", "Rainbow", () -> Items.PRISMARINE_CRYSTALS,
                new int[] {0xFF3B3B, 0xFF9F1C, 0xFFE81C, 0x3BFF5C, 0x2EC4FF, 0x6B5BFF, 0xD95BFF}),
        XMEN("x_men", "X-Men Blue & Gold", () -> Items.BLUE_DYE,
                new int[] {0x1F4FD8, 0x3D7BFF, 0xFFC21C, 0xFFE066}),
        CLASSIC("classic", "Classic Jubilee", () -> Items.PINK_DYE,
                new int[] {0xFF5FB4, 0xFFD23F, 0xFF8AD0, 0xFFF07A}),
        PATRIOT("patriot", "Red, White & Blue", () -> Items.RED_DYE,
                new int[] {0xE0242F, 0xFFFFFF, 0x2244CC}),
        GAMBIT("gambit", "Gambit Purple", () -> Items.PURPLE_DYE,
                new int[] {0x9B30FF, 0xC77DFF, 0x6A0DAD, 0xE0AAFF});

        private final String id;
        private final String label;
        private final Supplier<Item> icon;
        private final int[] colors;

        Palette(String id, String label, Supplier<Item> icon, int[] colors) {
            this.id = id;
            this.label = label;
            this.icon = icon;
            this.colors = colors;
        }

        static Palette byId(String id) {
            for (Palette p : values()) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
            // Any unknown or absent id falls back to rainbow, so palette never returns null.
            return RAINBOW;
        }

        /** The hues this palette fires. */
        public int[] colors() {
            return colors;
        }
    }

    /**
     * The dimension is kept so the rocket and its target are looked up in the same level.
     */
    private record Homing(UUID owner, UUID target, ResourceKey<Level> dimension) {}

    /**
     * ticks counts elapsed finale ticks; fired counts rockets launched so far.
     */
    private static final class Finale {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private int ticks;
        private int fired;

        private Finale(ResourceKey<Level> dimension, Vec3 center) {
            this.dimension = dimension;
            this.center = center;
        }
    }

    public static HeroPower create(Supplier<Item> syringe) {
        HeroWheels.register(new HeroWheels.Wheel(PALETTE_ABILITY, OPTIONS,
                (player, option) -> true, JubileePower::choosePalette));

        return new HeroPower(
                ID,
                "Pyrotechnics (Jubilation Lee)",
                syringe,
                MarvelBalanceConfig.JUBILEE,
                List.of("agility"),
                List.of(
                        new HeroPower.Ability("paff", "Paff", JubileePower::paff),
                        new HeroPower.Ability("firework_volley", "Firework Volley", JubileePower::volley),
                        new HeroPower.Ability("flashbang", "Flashbang", JubileePower::flashbang),
                        new HeroPower.Ability("pyro_jump", "Pyro Jump", JubileePower::pyroJump),
                        new HeroPower.Ability("grand_finale", "Grand Finale", JubileePower::grandFinale),
                        // Palette keybind: does nothing itself, its name shows the selected palette.
                        new HeroPower.Ability(PALETTE_ABILITY, "Palette", (player, slot) -> 0.0),
                        HeroToggles.WHEEL),
                List.of(LIGHT_SHOW),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // Relabels once a second, catching selection changes made anywhere.
                        // labelPalette syncs only when the name actually differs.
                        if (player.tickCount % 20 == 0) {
                            labelPalette(player);
                        }
                        tickLeap(player);
                        if (HeroToggles.isOn(player, LIGHT_SHOW)) {
                            tickLightShow(player);
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // HOMING is not cleared here; rockets already in flight keep steering.
                        LEAPING.remove(player.getUUID());
                        FINALES.remove(player.getUUID());
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // No fall damage during a Pyro Jump.
                        if (event.getSource().is(DamageTypeTags.IS_FALL)
                                && LEAPING.containsKey(player.getUUID())) {
                            // Only fall damage is cancelled, and only while a leap window is open.
                            event.setCanceled(true);
                        }
                    }
                }
        );
    }

    public static void clear(ServerPlayer player) {
        // Same cleanup as the extract hook, for callers outside it.
        LEAPING.remove(player.getUUID());
        FINALES.remove(player.getUUID());
    }

    // ------------------------------------------------------------------ palette

    /** Jubilee's currently selected palette (stored in the player's persistent data). */
    public static Palette palette(Player player) {
        return Palette.byId(player.getPersistentData().getString(PALETTE_KEY));
    }

    private static void choosePalette(ServerPlayer player, String optionId) {
        // The resolved id is stored instead of the raw option, so an unknown option is saved as
        // rainbow.
        Palette chosen = Palette.byId(optionId);
        player.getPersistentData().putString(PALETTE_KEY, chosen.id);
        labelPalette(player);
        player.displayClientMessage(Component.literal("§dPalette: " + chosen.label), true);
        HeroFx.play(player, SoundEvents.FIREWORK_ROCKET_TWINKLE, 0.6F, 1.4F);
    }

    /** Keeps Jubilee's "Palette" keybind display name in sync with the selection. */
    private static void labelPalette(ServerPlayer player) {
        Power keybind = HeroAbilities.slotPower(player, PALETTE_ABILITY);
        String name = "Palette: " + palette(player).label;
        // Sync happens only on a change, so the once-a-second relabel sends nothing while the name
        // is current.
        if (keybind != null && !name.equals(keybind.getDisplayName())) {
            keybind.setDisplayName(name);
            PlayerData.sync(player);
        }
    }

    // ------------------------------------------------------------------ targeting + firework building

    private static boolean affects(ServerPlayer player, LivingEntity target) {
        if (target == player || !target.isAlive() || target.isSpectator()) {
            return false;
        }
        // Her own tamed pets are never affected.
        if (target instanceof TamableAnimal pet && pet.isTame() && player.getUUID().equals(pet.getOwnerUUID())) {
            return false;
        }
        if (target instanceof Player other) {
            // Players follow the server's PvP rules, and creative players are always exempt.
            return player.canHarmPlayer(other) && !other.isCreative();
        }
        return !player.isAlliedTo(target);
    }

    private static boolean hostile(ServerPlayer player, LivingEntity entity) {
        // Hostile means affectable and also a monster, a mob currently targeting her, or any
        // player that affects allowed.
        return affects(player, entity) && (entity instanceof Enemy
                || (entity instanceof Mob mob && mob.getTarget() == player)
                || entity instanceof Player);
    }

    /**
     * A firework stack built on the fly: two or three random colours drawn from
     * {@code palette}, plus one random colour from it for the fade list.
     */
    public static ItemStack rocket(RandomSource random, int[] palette, FireworkExplosion.Shape shape,
                                   int flight, boolean trail, boolean twinkle) {
        IntList colors = new IntArrayList();
        // Picks 2 or 3 colours. The same colour can be drawn more than once.
        int count = 2 + random.nextInt(2);
        for (int i = 0; i < count; i++) {
            colors.add(palette[random.nextInt(palette.length)]);
        }
        IntList fade = new IntArrayList();
        fade.add(palette[random.nextInt(palette.length)]);
        ItemStack stack = new ItemStack(Items.FIREWORK_ROCKET);
        stack.set(DataComponents.FIREWORKS,
                new Fireworks(flight, List.of(new FireworkExplosion(shape, colors, fade, trail, twinkle))));
        return stack;
    }

    private static FireworkExplosion.Shape randomShape(RandomSource random, boolean big) {
        FireworkExplosion.Shape[] pool = big
                ? new FireworkExplosion.Shape[] {FireworkExplosion.Shape.LARGE_BALL, FireworkExplosion.Shape.STAR,
                        FireworkExplosion.Shape.BURST, FireworkExplosion.Shape.CREEPER}
                : new FireworkExplosion.Shape[] {FireworkExplosion.Shape.SMALL_BALL, FireworkExplosion.Shape.STAR,
                        FireworkExplosion.Shape.BURST};
        return pool[random.nextInt(pool.length)];
    }

    /**
     * Launches one of Jubilee's rockets (damaging unless the caller zeroes {@code damage}).
     */
    private static FireworkRocketEntity launch(ServerPlayer player, Vec3 from, Vec3 velocity,
                                               double speed, ItemStack stack, float damage, int lifetime) {
        ServerLevel level = player.serverLevel();
        // The final true spawns the rocket flying along its shot velocity rather than rising
        // straight up.
        FireworkRocketEntity rocket = new FireworkRocketEntity(level, stack, player, from.x, from.y, from.z, true);
        rocket.shoot(velocity.x, velocity.y, velocity.z, (float) speed, 0.0F);
        rocket.addTag(ROCKET_TAG);
        // onAnyDamage reads this payload; it must be set before the rocket can hit anything.
        rocket.getPersistentData().putFloat(DAMAGE_KEY, damage);
        ((FireworkRocketAccessor) rocket).integratedSuperheroes$setLifetime(lifetime);
        level.addFreshEntity(rocket);
        return rocket;
    }

    /** Spawns one of Jubilee's rockets at a point and detonates it immediately. */
    public static void burst(ServerPlayer player, Vec3 at, ItemStack stack, float damage) {
        ServerLevel level = player.serverLevel();
        FireworkRocketEntity rocket = new FireworkRocketEntity(level, stack, player, at.x, at.y, at.z, true);
        rocket.addTag(ROCKET_TAG);
        rocket.getPersistentData().putFloat(DAMAGE_KEY, damage);
        level.addFreshEntity(rocket);
        ((FireworkRocketAccessor) rocket).integratedSuperheroes$explode();
    }

    /** A cloud of palette-tinted particles marking a detonation/effect. */
    private static void sparkle(ServerLevel level, Palette palette, Vec3 at, int count, double spread) {
        level.sendParticles(ParticleTypes.FIREWORK, at.x, at.y, at.z, count, spread, spread, spread, 0.15);
        if (palette == Palette.RAINBOW && ModCompat.ALEXS_CAVES) {
            // AlexsCaves' rainbow particle suits the rainbow palette.
            level.sendParticles(HeroFx.particle("alexscaves:rainbow", ParticleTypes.FIREWORK),
                    at.x, at.y, at.z, Math.max(1, count / 4), spread, spread, spread, 0.0);
        }
        if (ModCompat.CELESTISYNTH) {
            // Layer in Celestisynth's crescentia fireworks — blue for X-Men and Patriot,
            // pink for Classic, purple otherwise.
            String crescentia = switch (palette) {
                case XMEN, PATRIOT -> "celestisynth:crescentia_firework_blue";
                case CLASSIC -> "celestisynth:crescentia_firework_pink";
                default -> "celestisynth:crescentia_firework_purple";
            };
            level.sendParticles(HeroFx.particle(crescentia, ParticleTypes.FIREWORK),
                    at.x, at.y, at.z, Math.max(1, count / 3), spread, spread, spread, 0.05);
        }
    }

    // ------------------------------------------------------------------ abilities

    /** Paff: a single small firework shot where she looks. */
    private static double paff(ServerPlayer player, int slot) {
        Palette palette = palette(player);
        Vec3 look = player.getLookAngle();
        // Spawns 0.6 blocks ahead of her eyes and slightly lower, so the rocket starts clear of
        // her body.
        Vec3 from = player.getEyePosition().add(look.scale(0.6)).subtract(0.0, 0.15, 0.0);
        launch(player, from, look, MarvelBalanceConfig.PAFF_SPEED.get(),
                rocket(player.getRandom(), palette.colors, randomShape(player.getRandom(), false), 0, false, player.getRandom().nextBoolean()),
                MarvelBalanceConfig.PAFF_DAMAGE.get().floatValue(), 30);
        sparkle(player.serverLevel(), palette, from, 6, 0.1);
        HeroFx.play(player, SoundEvents.FIREWORK_ROCKET_SHOOT, 0.8F, 1.6F);
        HeroAnimations.play(player, "web_shoot_r");
        return MarvelBalanceConfig.PAFF_COOLDOWN.get();
    }

    /**
     * Firework Volley: hostile targets in a forward cone (nearest first) are shared out among
     * the rockets as homing marks; with none ahead, hostile targets within half the range
     * around her are used instead.
     */
    private static double volley(ServerPlayer player, int slot) {
        ServerLevel level = player.serverLevel();
        Palette palette = palette(player);
        double range = MarvelBalanceConfig.VOLLEY_RANGE.get();
        List<LivingEntity> targets = new ArrayList<>(HeroAbilities.cone(player, range, 60.0).stream()
                .filter(entity -> hostile(player, entity))
                .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(player))).toList());
        if (targets.isEmpty()) {
            // Nobody ahead: loose the volley at whatever is close around her.
            targets.addAll(HeroAbilities.sphere(player, range * 0.5).stream()
                    .filter(entity -> hostile(player, entity))
                    .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(player))).toList());
        }
        int count = MarvelBalanceConfig.VOLLEY_ROCKETS.get();
        float damage = MarvelBalanceConfig.VOLLEY_DAMAGE.get().floatValue();
        for (int i = 0; i < count; i++) {
            // Fan the salvo across an 80° arc in front of her, lobbing it slightly up.
            float spread = count == 1 ? 0.0F : -40.0F + (80.0F * i / (count - 1));
            // A negative pitch offset tilts the direction upward, so the salvo lobs up before
            // homing.
            Vec3 dir = Vec3.directionFromRotation(player.getXRot() - 25.0F, player.getYRot() + spread);
            Vec3 from = player.getEyePosition().add(dir.scale(0.8));
            FireworkRocketEntity rocket = launch(player, from, dir, 0.9,
                    rocket(player.getRandom(), palette.colors, randomShape(player.getRandom(), false), 1, true, true),
                    damage, 80);
            // With no hostile target anywhere, the rockets fly unguided and are never entered in
            // HOMING.
            if (!targets.isEmpty()) {
                // Targets are assigned round-robin over the nearest-first list. Five rockets on
                // two targets go 0, 1, 0, 1, 0, so the nearest target gets the extra rocket.
                LivingEntity target = targets.get(i % targets.size());
                HOMING.put(rocket.getUUID(), new Homing(player.getUUID(), target.getUUID(), level.dimension()));
            }
        }
        sparkle(level, palette, player.getEyePosition(), 20, 0.4);
        HeroFx.play(player, SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.2F, 1.0F);
        HeroFx.play(player, SoundEvents.FIREWORK_ROCKET_SHOOT, 1.0F, 0.8F);
        HeroAnimations.play(player, "web_shoot_both");
        return MarvelBalanceConfig.VOLLEY_COOLDOWN.get();
    }

    /**
     * Flashbang: a big firework detonated right in front of her; everyone affected within the
     * radius who can see her is optionally damaged, then blinded, darkened and slowed.
     */
    private static double flashbang(ServerPlayer player, int slot) {
        ServerLevel level = player.serverLevel();
        Palette palette = palette(player);
        Vec3 at = player.getEyePosition().add(player.getLookAngle().scale(1.2));
        // Detonates in place, without damage of its own.
        burst(player, at, rocket(player.getRandom(), palette.colors, FireworkExplosion.Shape.LARGE_BALL, 0, true, true), 0.0F);
        level.sendParticles(ParticleTypes.FLASH, at.x, at.y, at.z, 3, 0.2, 0.2, 0.2, 0.0);
        sparkle(level, palette, at, 60, 1.2);

        double radius = MarvelBalanceConfig.FLASHBANG_RADIUS.get();
        int ticks = MarvelBalanceConfig.FLASHBANG_TICKS.get();
        float damage = MarvelBalanceConfig.FLASHBANG_DAMAGE.get().floatValue();
        for (LivingEntity entity : HeroAbilities.sphere(player, radius)) {
            // Only those who can see her are flashed; anything behind a wall is skipped.
            if (!affects(player, entity) || !entity.hasLineOfSight(player)) {
                continue;
            }
            // A zero configured damage applies the effects without any hit.
            if (damage > 0.0F) {
                entity.hurt(player.damageSources().playerAttack(player), damage);
            }
            entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ticks, 0), player);
            entity.addEffect(new MobEffectInstance(MobEffects.DARKNESS, ticks, 0), player);
            // Amplifier 2 is Slowness III.
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 2), player);
            // Dazed mobs drop their target and stand still for a moment.
            if (entity instanceof Mob mob) {
                // Every mob drops its target, even ones that cannot be stunned.
                mob.setTarget(null);
                if (HeroAbilities.canControl(mob)) {
                    // The stun lasts half the effect duration.
                    HeroStun.stun(mob, ticks / 2);
                }
            }
        }
        HeroFx.play(player, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, 2.0F, 1.2F);
        HeroFx.play(player, SoundEvents.FIREWORK_ROCKET_TWINKLE, 1.5F, 1.0F);
        HeroAnimations.play(player, "web_shoot_both");
        return MarvelBalanceConfig.FLASHBANG_COOLDOWN.get();
    }

    /**
     * Pyro Jump: a firework burst under her feet launches her up and along her horizontal look
     * direction; she takes no fall damage until the leap window ends (see {@link #tickLeap}).
     * While gliding it instead spawns a vanilla boost rocket attached to her, at half cooldown.
     */
    private static double pyroJump(ServerPlayer player, int slot) {
        ServerLevel level = player.serverLevel();
        Palette palette = palette(player);

        if (player.isFallFlying()) {
            // Elytra boost instead of a hop: one rocket attached to her, like a used firework.
            ItemStack tailwind = rocket(player.getRandom(), palette.colors, FireworkExplosion.Shape.BURST,
                    MarvelBalanceConfig.PYRO_JUMP_ELYTRA_FLIGHT.get(), true, false);
            // This constructor attaches the rocket to her like a used boost item. It joins without
            // ROCKET_TAG, so onJoin extends its lifetime; the tag added afterwards (with no payload)
            // makes onAnyDamage keep its burst harmless.
            FireworkRocketEntity boost = new FireworkRocketEntity(level, tailwind, player);
            level.addFreshEntity(boost);
            boost.addTag(ROCKET_TAG);
            HeroFx.play(player, SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.0F, 1.0F);
            // The gliding boost costs half the normal cooldown and does not open a leap window.
            return MarvelBalanceConfig.PYRO_JUMP_COOLDOWN.get() * 0.5;
        }

        // Horizontal push along the flattened look direction (none when looking straight up
        // or down), plus the configured vertical lift.
        Vec3 lookDir = player.getLookAngle();
        Vec3 flatLook = new Vec3(lookDir.x, 0.0, lookDir.z);
        // Looking almost straight up or down leaves a flattened vector too short to normalize, so
        // there is no horizontal push. The test is on squared length, so a length under 0.01
        // counts as too short.
        Vec3 horizontal = flatLook.lengthSqr() < 1.0e-4 ? Vec3.ZERO
                : flatLook.normalize().scale(MarvelBalanceConfig.PYRO_JUMP_HORIZONTAL.get());
        player.setDeltaMovement(horizontal.x, MarvelBalanceConfig.PYRO_JUMP_VERTICAL.get(), horizontal.z);
        // Makes the server send the new velocity to her client; without it the launch would not
        // move her client-side.
        player.hurtMarked = true;
        // Clears any fall already built up, so a jump taken mid-fall does not carry that distance
        // into the landing.
        player.fallDistance = 0.0F;
        // Mark the leap window: no fall damage until she lands (see the tick hook).
        LEAPING.put(player.getUUID(), 0);

        // A harmless burst under her feet.
        burst(player, player.position().add(0.0, 0.2, 0.0),
                rocket(player.getRandom(), palette.colors, FireworkExplosion.Shape.BURST, 0, false, true), 0.0F);
        sparkle(level, palette, player.position(), 30, 0.5);
        HeroFx.play(player, SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.2F, 1.2F);
        return MarvelBalanceConfig.PYRO_JUMP_COOLDOWN.get();
    }

    /**
     * Tick hook for {@link #LEAPING}: counts the leap's ticks, trails firework and spark
     * particles for the first 20, and ends the window once she is on the ground, in water or
     * gliding after a short minimum.
     */
    private static void tickLeap(ServerPlayer player) {
        Integer leapTicks = LEAPING.get(player.getUUID());
        if (leapTicks == null) {
            return;
        }
        // Spent: back on the ground (after a brief minimum so the launch never counts), in
        // water, or gliding.
        if (leapTicks > 5 && (player.onGround() || player.isInWater() || player.isFallFlying())) {
            LEAPING.remove(player.getUUID());
            return;
        }
        LEAPING.put(player.getUUID(), leapTicks + 1);
        if (leapTicks >= 20) {
            // The counter still advances after the first 20 ticks; only the particles stop.
            return; // the trail only lasts the first second
        }
        ServerLevel level = player.serverLevel();
        level.sendParticles(ParticleTypes.FIREWORK, player.getX(), player.getY(), player.getZ(),
                3, 0.15, 0.05, 0.15, 0.02);
        // Sparks are emitted on every other tick of the trail.
        if (leapTicks % 2 == 0) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, player.getX(), player.getY(), player.getZ(),
                    2, 0.2, 0.1, 0.2, 0.05);
        }
    }

    // ------------------------------------------------------------------ grand finale

    /**
     * Grand Finale: launches a harmless ring of ten big rockets steeply upward around Jubilee
     * and opens a finale zone at her position; while it runs ({@link #tickFinale}) damaging
     * rockets rain down into the zone.
     */
    private static double grandFinale(ServerPlayer player, int slot) {
        ServerLevel level = player.serverLevel();
        Palette palette = palette(player);

        // The finale zone is centred where she stands now.
        FINALES.put(player.getUUID(), new Finale(level.dimension(), player.position()));

        // The opening ring: ten rockets every 36°, pitched steeply up, dealing no damage.
        int shells = 10;
        for (int i = 0; i < shells; i++) {
            // Pitch -75 points steeply up, and yaw steps of 36° cover the full circle in ten
            // shells.
            Vec3 dir = Vec3.directionFromRotation(-75.0F, 36.0F * i);
            // The spawn point is offset by the direction's horizontal part, about a quarter block
            // out, so the shells start in a ring around her.
            launch(player, player.position().add(dir.x, 1.0, dir.z), dir, 0.8,
                    rocket(player.getRandom(), palette.colors, randomShape(player.getRandom(), true), 1, true, true),
                    0.0F, 16 + player.getRandom().nextInt(6));
        }
        sparkle(level, palette, player.position().add(0.0, 1.0, 0.0), 50, 1.0);
        HeroFx.play(player, SoundEvents.FIREWORK_ROCKET_LAUNCH, 2.0F, 0.7F);
        HeroFx.play(player, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST_FAR, 2.0F, 0.8F);
        player.displayClientMessage(Component.literal("§dGrand Finale!"), true);
        HeroAnimations.play(player, "web_shoot_both");
        return MarvelBalanceConfig.FINALE_COOLDOWN.get();
    }

    /** Rains damaging fireworks into the finale zone at a steady rate until it ends. */
    private static void tickFinale(ServerPlayer player, Finale finale) {
        ServerLevel level = player.serverLevel();
        int duration = MarvelBalanceConfig.FINALE_TICKS.get();
        int target = MarvelBalanceConfig.FINALE_ROCKETS.get();
        finale.ticks++;
        // Rockets owed so far, spread evenly over the duration and rounded up so the first one
        // fires on tick 1. For example, with 30 rockets over 100 ticks: tick 1 gives ceil(0.3) =
        // 1, tick 4 gives ceil(1.2) = 2, and tick 100 gives 30. The min caps the total at the
        // target.
        int shouldFired = Math.min(target, (int) Math.ceil(finale.ticks * (double) target / duration));
        double radius = MarvelBalanceConfig.FINALE_RADIUS.get();
        RandomSource random = player.getRandom();
        Palette palette = palette(player);

        // Hostile targets currently inside the zone.
        List<LivingEntity> foes = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(finale.center, finale.center).inflate(radius, 8.0, radius),
                e -> hostile(player, e) && e.position().distanceToSqr(finale.center) <= radius * radius);

        // Catches up on every rocket owed this tick, so one tick can fire several when the target
        // exceeds the duration.
        while (finale.fired < shouldFired) {
            finale.fired++;
            // Mostly aim at a hostile target when there is one; otherwise at a random point
            // in the zone.
            Vec3 aim;
            // Three in four rockets aim at a random foe when any are in the zone.
            if (!foes.isEmpty() && random.nextFloat() < 0.75F) {
                LivingEntity foe = foes.get(random.nextInt(foes.size()));
                aim = foe.getBoundingBox().getCenter();
            } else {
                double angle = random.nextDouble() * Math.PI * 2.0;
                // Taking the square root of the random fraction spreads points evenly over the
                // disc's area instead of bunching them at the centre.
                double dist = Math.sqrt(random.nextDouble()) * radius;
                aim = finale.center.add(Math.cos(angle) * dist, 0.0, Math.sin(angle) * dist);
            }
            // Spawn high above the aim point, jittered sideways, and shoot straight at it.
            Vec3 from = aim.add(random.nextGaussian() * 3.0, 14.0 + random.nextDouble() * 4.0, random.nextGaussian() * 3.0);
            Vec3 dir = aim.subtract(from).normalize();
            launch(player, from, dir, 1.6,
                    rocket(random, palette.colors, randomShape(random, true), 1, true, true),
                    MarvelBalanceConfig.FINALE_DAMAGE.get().floatValue(), 40);
            sparkle(level, palette, from, 6, 0.3);
        }
        // A boom every 10 ticks, with pitch varied between 0.8 and 1.2.
        if (finale.ticks % 10 == 0) {
            // Distant booms above the zone every half second.
            level.playSound(null, finale.center.x, finale.center.y + 10.0, finale.center.z,
                    SoundEvents.FIREWORK_ROCKET_BLAST_FAR, SoundSource.PLAYERS, 2.0F,
                    0.8F + random.nextFloat() * 0.4F);
        }
        // Ending here is safe mid-iteration because tickServer walks a copy of FINALES.
        if (finale.ticks >= duration) {
            FINALES.remove(player.getUUID());
        }
    }

    // ------------------------------------------------------------------ light show

    /** Drifting sparkles from both hands + a short-lived light block at her eye line. */
    private static void tickLightShow(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        if (player.tickCount % 3 == 0) {
            Vec3 look = player.getLookAngle();
            // This is her look direction turned 90° sideways. Looking straight up or down
            // collapses it to zero, so both hand points meet.
            Vec3 side = new Vec3(-look.z, 0.0, look.x).normalize().scale(0.35);
            Vec3 hands = player.position().add(0.0, player.getBbHeight() * 0.55, 0.0).add(look.scale(0.3));
            Vec3 rightHand = hands.add(side);
            Vec3 leftHand = hands.subtract(side);
            // Antarchy's firefly particles when the mod is present.
            ParticleOptions sparkle = ModCompat.ANTARCHY
                    ? HeroFx.particle("antarchy:firefly", ParticleTypes.ELECTRIC_SPARK) : ParticleTypes.ELECTRIC_SPARK;
            level.sendParticles(ParticleTypes.FIREWORK, rightHand.x, rightHand.y, rightHand.z, 1, 0.05, 0.05, 0.05, 0.01);
            level.sendParticles(ParticleTypes.FIREWORK, leftHand.x, leftHand.y, leftHand.z, 1, 0.05, 0.05, 0.05, 0.01);
            level.sendParticles(sparkle, hands.x, hands.y, hands.z, 1, 0.3, 0.2, 0.3, 0.0);
        }
        // A temporary light-block at her eye line keeps the area around her glowing.
        if (player.tickCount % 5 == 0) {
            BlockPos pos = BlockPos.containing(player.getEyePosition());
            // Only air or an existing light block is replaced, so no real block is ever
            // overwritten. The light is re-placed at her current eye block every 5 ticks.
            if (level.getBlockState(pos).isAir() || level.getBlockState(pos).is(Blocks.LIGHT)) {
                TempBlocks.place(level, player, pos,
                        Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, MarvelBalanceConfig.LIGHT_SHOW_LEVEL.get()),
                        12);
            }
        }
    }

    // ------------------------------------------------------------------ ticking + events

    public static void tickServer(MinecraftServer server) {
        // Homing rockets steer toward their marks for as long as both are alive; the target
        // is looked up in the rocket's dimension.
        if (!HOMING.isEmpty()) {
            Iterator<Map.Entry<UUID, Homing>> iter = HOMING.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<UUID, Homing> entry = iter.next();
                ServerLevel level = server.getLevel(entry.getValue().dimension());
                // Entries whose rocket is gone, dead, or in an unloaded dimension are dropped.
                // This is the only place HOMING shrinks.
                Entity rocket = level == null ? null : level.getEntity(entry.getKey());
                if (!(rocket instanceof FireworkRocketEntity firework) || !firework.isAlive()) {
                    iter.remove();
                    continue;
                }
                // The target is looked up only in the rocket's own level, so a target that changed
                // dimension counts as lost.
                if (!(level.getEntity(entry.getValue().target()) instanceof LivingEntity target) || !target.isAlive()) {
                    continue; // lost its mark: keep its flight, just stop steering
                }
                Vec3 velocity = firework.getDeltaMovement();
                // The speed grows by 0.08 per tick but stays within 0.9..1.6. For example, 0.9
                // becomes 0.98 on the next tick.
                double speed = Math.min(1.6, Math.max(0.9, velocity.length() + 0.08));
                // First ticks: keep some of the launch momentum so the volley still arcs out
                // before curving in; then bend hard toward the target's centre.
                Vec3 toTarget = target.getBoundingBox().getCenter().subtract(firework.position()).normalize();
                // Blends the current velocity toward full speed at the target: 15% per tick for
                // the first 6 ticks so the fan still spreads out, then 45% per tick.
                Vec3 steer = velocity.add(toTarget.scale(speed).subtract(velocity)
                        .scale(firework.tickCount < 6 ? 0.15 : 0.45));
                firework.setDeltaMovement(steer.normalize().scale(speed));
                // Makes the server push the changed velocity to clients this tick.
                firework.hurtMarked = true;
            }
        }
        // A Grand Finale ends early if its caster goes offline or changes dimension.
        if (!FINALES.isEmpty()) {
            // Iterates a copy because tickFinale and the offline check both remove entries from
            // FINALES during the loop.
            for (Map.Entry<UUID, Finale> entry : new ArrayList<>(FINALES.entrySet())) {
                ServerPlayer caster = server.getPlayerList().getPlayer(entry.getKey());
                // A caster who is offline or now in another dimension ends the finale with no
                // further rockets.
                if (caster == null || caster.serverLevel().dimension() != entry.getValue().dimension) {
                    FINALES.remove(entry.getKey());
                    continue;
                }
                tickFinale(caster, entry.getValue());
            }
        }
    }

    /**
     * Scaled firework damage: any rocket that is Jubilee's ({@link #ROCKET_TAG}) hits for its
     * own payload ({@code DAMAGE_KEY}, set at launch), scaled by how much of the vanilla
     * {@code 5 + explosions*2} the hit dealt. Rockets with no payload, without a player owner,
     * or hitting someone the owner may not affect deal nothing. Other rockets are untouched.
     */
    public static void onAnyDamage(LivingIncomingDamageEvent event) {
        if (!event.getSource().is(DamageTypes.FIREWORKS)
                || !(event.getSource().getDirectEntity() instanceof FireworkRocketEntity rocket)
                || !rocket.getTags().contains(ROCKET_TAG)) {
            return;
        }
        // Rockets whose owner is not an online server player, or that hit someone the owner may
        // not affect, deal nothing. Since affects rejects the owner, her own rockets never hurt
        // her.
        if (!(rocket.getOwner() instanceof ServerPlayer owner) || !affects(owner, event.getEntity())) {
            event.setCanceled(true);
            return;
        }
        float payload = rocket.getPersistentData().getFloat(DAMAGE_KEY);
        // A zero payload makes a rocket purely cosmetic. This covers Flashbang, the Pyro Jump
        // burst and the Finale's opening ring, and any rocket whose key is missing.
        if (payload <= 0.0F) {
            event.setCanceled(true);
            return;
        }
        // The vanilla base for a rocket is 5 + explosions*2; the share of it this hit dealt
        // (at least a quarter) scales the payload.
        var stack = rocket.getItem().get(DataComponents.FIREWORKS);
        // With no fireworks component or an empty explosion list, one explosion is assumed, so the
        // base is never below 7.
        int explosions = stack == null ? 1 : Math.max(1, stack.explosions().size());
        float vanilla = 5.0F + explosions * 2.0F;
        // The share of the vanilla base this hit dealt, clamped to 0.25..1. For example, one
        // explosion gives a base of 7; a 3.5 hit gives 0.5, so a payload of 6 lands for 3. A
        // glancing 0.5 hit still gives 0.25, so 1.5.
        float ratio = Math.max(0.25F, Math.min(1.0F, event.getAmount() / vanilla));
        event.setAmount(payload * ratio);
    }

    /** Elytra boost rockets attached to a player whose primary power is Jubilee's get a longer lifetime. */
    public static void onJoin(EntityJoinLevelEvent event) {
        // Server-side only. Her ability rockets are skipped because launch already set their
        // lifetime.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof FireworkRocketEntity rocket)
                || rocket.getTags().contains(ROCKET_TAG)) {
            return; // her own ability rockets keep their set lifetime
        }
        // Only rockets *attached* to a player (boost items) get the bigger tailwind.
        var attached = ((FireworkRocketAccessor) rocket).integratedSuperheroes$getAttachedToEntity();
        // Only rockets attached to a player with power data whose primary power is this one are
        // changed.
        if (!(attached instanceof Player player)
                || !player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                || !ID.equals(HeroPowers.data(player).getPrimaryPower())) {
            return;
        }
        FireworkRocketAccessor accessor = (FireworkRocketAccessor) rocket;
        // Scales the vanilla lifetime, truncating toward zero. For example, 30 ticks with a
        // multiplier of 1.5 becomes 45.
        accessor.integratedSuperheroes$setLifetime(
                (int) (accessor.integratedSuperheroes$getLifetime() * MarvelBalanceConfig.ELYTRA_BOOST_MULTIPLIER.get()));
    }
}
