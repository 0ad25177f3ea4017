/*
 * Builds a hero power with three triggered abilities and two toggles, plus static per-player state
 * that the hooks and abilities share. create wires freezeBlast, cryogenesis and iceWall as
 * abilities that return their cooldown. It also supplies a Hooks object whose tick applies the Ice
 * Form resistance, frost-walking and the ice slide on each server tick. SLIDING and ICE_FORMED
 * record which players are already in a mode, so one-time animations and bursts fire only on
 * entry. iceWall records placed blocks in WALLS, which onProjectile reads from impact events to
 * award the wall's owner; all three collections are static, keyed by player UUID and shared across
 * levels.
 */
package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Integrated Superheroes: Iceman (Bobby Drake) cryokinesis power.
 */
public final class IcemanPower {

    /**
     * Compared against the player's primary power in showsIceForm, so it must match the id the
     * HeroPower is registered under.
     */
    public static final String ID = "cryokinesis_bobby_drake";

    public static final HeroPower.Toggle ICE_SLIDE = new HeroPower.Toggle(
            "integrated_superheroes_off_ice_slide", "Ice Slide", () -> Items.PACKED_ICE);
    public static final HeroPower.Toggle ICE_FORM = new HeroPower.Toggle(
            "integrated_superheroes_off_ice_form", "Ice Form", () -> HeroFx.item("pastel:frostbite_crystal", Items.PACKED_ICE));

    private static final Map<Holder<MobEffect>, Integer> FORM_EFFECTS = Map.of(MobEffects.DAMAGE_RESISTANCE, 0);
    private static final Map<Holder<MobEffect>, HeroPower.Toggle> FORM_TOGGLES = Map.of(MobEffects.DAMAGE_RESISTANCE, ICE_FORM);

    /**
     * Players currently sliding; the boolean results of add and remove gate the slide animation so
     * it starts and stops once per transition rather than every tick.
     */
    private static final Set<UUID> SLIDING = new HashSet<>();
    /**
     * Players whose Ice Form entry burst has already played; tick removes them whenever the toggle
     * is off, so the burst replays the next time it is switched on.
     */
    private static final Set<UUID> ICE_FORMED = new HashSet<>();

    /**
     * One wall: the dimension it was built in, the positions actually placed, and the game tick
     * after which it counts as expired.
     */
    private record Wall(ResourceKey<Level> dimension, Set<BlockPos> blocks, long until) {
    }

    /**
     * At most one wall per owner: a new wall replaces the previous entry, so only the latest
     * wall's blocks are checked by onProjectile.
     */
    private static final Map<UUID, Wall> WALLS = new HashMap<>();

    private IcemanPower() {
    }

    /**
     * Each ability returns its cooldown; iceWall returns 0.0 when it placed nothing.
     */
    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Cryokinesis (Bobby Drake)", syringe, MarvelBalanceConfig.ICEMAN,
                List.of("agility"),
                List.of(
                        new HeroPower.Ability("freeze_blast", "Freeze Blast", IcemanPower::freezeBlast),
                        new HeroPower.Ability("cryogenesis", "Cryogenesis", IcemanPower::cryogenesis),
                        new HeroPower.Ability("ice_wall", "Ice Wall", IcemanPower::iceWall),
                        HeroToggles.WHEEL),
                List.of(ICE_SLIDE, ICE_FORM),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // Every 20 ticks, which is once a second at the normal tick rate, so
                        // effects are refreshed rather than re-applied each tick.
                        if (player.tickCount % 20 == 0) {
                            HeroToggles.applyEffects(player, FORM_EFFECTS, FORM_TOGGLES);
                        }
                        if (HeroToggles.isOn(player, ICE_FORM)) {
                            // Resetting frozen ticks every tick keeps powder-snow freezing from
                            // ever building up while Ice Form is on.
                            player.setTicksFrozen(0);
                            frostWalk(player);
                            // add returns true only on the first tick after the form turns on, so
                            // the ice burst and sound play once per activation.
                            if (ICE_FORMED.add(player.getUUID())) {
                                Vec3 center = player.getBoundingBox().getCenter();
                                player.serverLevel().sendParticles(new BlockParticleOption(
                                                ParticleTypes.BLOCK, Blocks.PACKED_ICE.defaultBlockState()),
                                        center.x, center.y, center.z, 40, 0.4, 0.8, 0.4, 0.2);
                                HeroFx.play(player, SoundEvents.GLASS_PLACE, 1.0F, 0.7F);
                            }
                        } else {
                            ICE_FORMED.remove(player.getUUID());
                        }
                        // The slide is checked on every tick whether or not Ice Form is on.
                        tickSlide(player);
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // Clears both mode sets so a later re-injection starts fresh, and strips
                        // the form effects that tick granted.
                        SLIDING.remove(player.getUUID());
                        ICE_FORMED.remove(player.getUUID());
                        FORM_EFFECTS.keySet().forEach(player::removeEffect);
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // Incoming damage is only changed while Ice Form is on.
                        if (!HeroToggles.isOn(player, ICE_FORM)) {
                            return;
                        }
                        // Freezing damage is cancelled outright; because fire is in the else
                        // branch, a source tagged both freezing and fire is cancelled, not scaled.
                        // Fire damage is scaled, e.g. 4 damage with a multiplier of 1.5 becomes 6.
                        if (event.getSource().is(DamageTypeTags.IS_FREEZING)) {
                            event.setCanceled(true);
                        } else if (event.getSource().is(DamageTypeTags.IS_FIRE)) {
                            event.setAmount(event.getAmount() * MarvelBalanceConfig.ICE_FORM_FIRE_MULTIPLIER.get().floatValue());
                        }
                    }

                    @Override
                    public void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        LivingEntity target = event.getEntity();
                        // Shatter bonus applies only to a target carrying the frozen effect; if
                        // that effect is not registered, the lookup is empty and nothing happens.
                        Optional<Holder.Reference<MobEffect>> frozen = HeroFx.effect("iceandfire:frozen");
                        if (frozen.isEmpty() || !target.hasEffect(frozen.get())) {
                            return;
                        }
                        // E.g. 6 damage with a shatter multiplier of 2.0 deals 12. Removing the
                        // frozen effect afterwards consumes it, so only one hit per freeze is
                        // multiplied.
                        event.setAmount(event.getAmount() * MarvelBalanceConfig.SHATTER_MULTIPLIER.get().floatValue());
                        target.removeEffect(frozen.get());
                        HeroAdvancements.award(player, "x_men/iceman/cold_shoulder");
                        // Also strips the slowness and mining fatigue that freeze applied
                        // alongside the frozen effect.
                        target.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
                        target.removeEffect(MobEffects.DIG_SLOWDOWN);
                        ServerLevel level = player.serverLevel();
                        Vec3 center = target.getBoundingBox().getCenter();
                        level.sendParticles(new BlockParticleOption(
                                        ParticleTypes.BLOCK, Blocks.ICE.defaultBlockState()),
                                center.x, center.y, center.z, 30, target.getBbWidth() * 0.5,
                                target.getBbHeight() * 0.5, target.getBbWidth() * 0.5, 0.1);
                        HeroFx.play(target, SoundEvents.GLASS_BREAK, 1.0F, 0.8F);
                    }
                });
    }

    // ---------------------------------------------------------------- form query

    /** True when the player's primary power is Iceman and Ice Form is toggled on. */
    public static boolean showsIceForm(Player player) {
        // Checks the attachment first so HeroPowers.data is only read for players that carry
        // player data.
        return player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                && ID.equals(HeroPowers.data(player).getPrimaryPower())
                && HeroToggles.isOn(player, ICE_FORM);
    }

    // ---------------------------------------------------------------- freeze

    private static void freeze(LivingEntity target, int ticks) {
        // Targets that HeroAbilities.canControl rejects get no effects at all; damage dealt by the
        // caller still applies.
        if (!HeroAbilities.canControl(target)) {
            return;
        }
        HeroFx.effect("iceandfire:frozen").ifPresent(effect ->
                target.addEffect(new MobEffectInstance(effect, ticks)));
        // Amplifier 2 gives level III slowness and mining fatigue for the same duration as the
        // frozen effect.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 2));
        target.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, ticks, 2));
    }

    private static double freezeBlast(ServerPlayer player, int slot) {
        double range = MarvelBalanceConfig.FREEZE_RANGE.get();
        float damage = MarvelBalanceConfig.FREEZE_DAMAGE.get().floatValue();
        ServerLevel level = player.serverLevel();

        // Every entity the cone returns takes mob-attack damage credited to the player, then is
        // frozen for the configured ticks.
        for (LivingEntity target : HeroAbilities.cone(player, range, 30.0)) {
            target.hurt(player.damageSources().mobAttack(player), damage);
            freeze(target, MarvelBalanceConfig.FREEZE_TICKS.get());
            Vec3 c = target.getBoundingBox().getCenter();
            level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.SNOWBALL)),
                    c.x, c.y, c.z, 10, 0.3, 0.4, 0.3, 0.05);
        }

        // Start point is lowered 0.2 below the eyes. Five particle lines fan out at yaw offsets of
        // -20, -10, 0, 10 and 20 degrees, each from one block out to the full range.
        Vec3 eye = player.getEyePosition().subtract(0.0, 0.2, 0.0);
        for (int i = -2; i <= 2; i++) {
            Vec3 direction = Vec3.directionFromRotation(player.getXRot(), player.getYRot() + i * 10.0F);
            HeroAbilities.particleLine(level, eye.add(direction), eye.add(direction.scale(range)),
                    ParticleTypes.SNOWFLAKE, 0.8);
        }
        HeroFx.play(player, SoundEvents.POWDER_SNOW_BREAK, 1.2F, 0.6F);
        HeroFx.play(player, SoundEvents.PLAYER_HURT_FREEZE, 0.8F, 1.2F);
        HeroAnimations.play(player, "web_shoot_both");
        return MarvelBalanceConfig.FREEZE_COOLDOWN.get();
    }

    private static double cryogenesis(ServerPlayer player, int slot) {
        double radius = MarvelBalanceConfig.CRYOGENESIS_RADIUS.get();
        ServerLevel level = player.serverLevel();

        float damage = MarvelBalanceConfig.CRYOGENESIS_DAMAGE.get().floatValue();
        for (LivingEntity target : HeroAbilities.sphere(player, radius)) {
            target.hurt(player.damageSources().mobAttack(player), damage);
            freeze(target, MarvelBalanceConfig.CRYOGENESIS_TICKS.get());
        }

        // The scan box spans from two blocks below to one above the feet. E.g. radius 4.5 gives r
        // = 5, an 11 by 4 by 11 box; the distSqr check then keeps offset (3,0,3), at 18 within
        // 20.25, and skips (4,0,3), at 25.
        int r = (int) Math.ceil(radius);
        BlockPos origin = player.blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-r, -2, -r), origin.offset(r, 1, r))) {
            if (pos.distSqr(origin) > radius * radius) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            // Fire blocks are removed. Still water sources with air above are turned into
            // temporary blocks for 200 to 299 ticks, since nextInt(100) yields 0 to 99.
            if (state.is(BlockTags.FIRE)) {
                level.removeBlock(pos, false);
            } else if (state.is(Blocks.WATER) && state.getFluidState().is(Fluids.WATER)
                    && state.getFluidState().isSource() && level.getBlockState(pos.above()).isAir()) {
                TempBlocks.place(level, player, pos, 200 + level.random.nextInt(100));
            }
        }

        level.sendParticles(ParticleTypes.SNOWFLAKE,
                player.getX(), player.getY() + 1.0, player.getZ(),
                120, radius * 0.5, 0.8, radius * 0.5, 0.05);
        level.sendParticles(new BlockParticleOption(
                        ParticleTypes.BLOCK, Blocks.PACKED_ICE.defaultBlockState()),
                player.getX(), player.getY() + 0.2, player.getZ(),
                60, radius * 0.4, 0.1, radius * 0.4, 0.1);
        HeroFx.play(player, SoundEvents.GLASS_BREAK, 1.2F, 0.5F);
        HeroFx.play(player, SoundEvents.POWDER_SNOW_PLACE, 1.5F, 0.6F);
        HeroAnimations.play(player, "celestisynth:cs_frostbound_cryogenesis");
        return MarvelBalanceConfig.CRYOGENESIS_COOLDOWN.get();
    }

    private static double iceWall(ServerPlayer player, int slot) {
        ServerLevel level = player.serverLevel();
        Vec3 look = player.getLookAngle();
        // Pitch is dropped so the wall stands upright, three blocks in front along the horizontal
        // look direction; looking straight up or down falls back to the body yaw.
        Vec3 direction = new Vec3(look.x, 0.0, look.z).normalize();
        if (direction.lengthSqr() < 0.5) direction = Vec3.directionFromRotation(0.0F, player.getYRot());
        // The horizontal direction rotated 90 degrees, so stepping along it spreads the wall
        // sideways across the player's view.
        Vec3 side = new Vec3(-direction.z, 0.0, direction.x);
        Vec3 center = player.position().add(direction.scale(3.0));

        int placed = 0;
        Set<BlockPos> blocks = new HashSet<>();
        // Five columns, two either side of center, by three rows from foot level give at most 15
        // blocks.
        for (int w = -2; w <= 2; w++) {
            Vec3 column = center.add(side.scale(w));
            for (int h = 0; h < 3; h++) {
                BlockPos pos = BlockPos.containing(column.x, player.getY() + h, column.z);
                if (TempBlocks.place(level, player, pos, MarvelBalanceConfig.ICE_WALL_TICKS.get())) {
                    placed++;
                    // Only positions TempBlocks.place accepted are recorded, so onProjectile
                    // checks just real wall blocks.
                    blocks.add(pos.immutable());
                }
            }
        }
        // A wall that placed nothing returns no cooldown and leaves any earlier WALLS entry in
        // place.
        if (placed == 0) {
            return 0.0;
        }
        // The expiry uses the same tick count the blocks were placed for, counted from the current
        // game time.
        WALLS.put(player.getUUID(), new Wall(level.dimension(), blocks,
                level.getGameTime() + MarvelBalanceConfig.ICE_WALL_TICKS.get()));
        level.sendParticles(ParticleTypes.SNOWFLAKE, center.x, player.getY() + 1.5, center.z,
                40, 1.5, 1.0, 1.5, 0.02);
        HeroFx.play(player, SoundEvents.GLASS_PLACE, 1.2F, 0.7F);
        HeroFx.play(player, SoundEvents.POWDER_SNOW_PLACE, 1.2F, 0.8F);
        HeroAnimations.play(player, "bettercombat:one_handed_slam");
        return MarvelBalanceConfig.ICE_WALL_COOLDOWN.get();
    }

    /** Awards a wall's owner when a projectile not fired by them hits one of their ice wall blocks. */
    public static void onProjectile(ProjectileImpactEvent event) {
        // Cheap exits first: no walls tracked, an impact that did not hit a block, or a
        // client-side level.
        if (WALLS.isEmpty() || !(event.getRayTraceResult() instanceof BlockHitResult hit)
                || !(event.getProjectile().level() instanceof ServerLevel level)) {
            return;
        }
        long now = level.getGameTime();
        // Expired walls are pruned here, on impacts; nothing else in this class removes WALLS
        // entries.
        WALLS.values().removeIf(wall -> now > wall.until());
        for (Map.Entry<UUID, Wall> entry : WALLS.entrySet()) {
            Wall wall = entry.getValue();
            // Projectiles without an owner count as foreign, and an owner's own shots never
            // trigger the award.
            if (wall.dimension() == level.dimension()
                    && wall.blocks().contains(hit.getBlockPos())
                    && (event.getProjectile().getOwner() == null
                            || !entry.getKey().equals(event.getProjectile().getOwner().getUUID()))) {
                // An owner who is offline gets no award, but the wall stays tracked until it
                // expires.
                ServerPlayer owner = level.getServer().getPlayerList().getPlayer(entry.getKey());
                if (owner != null) {
                    HeroAdvancements.award(owner, "x_men/iceman/snow_day");
                }
            }
        }
    }

    // ---------------------------------------------------------------- slide

    private static void tickSlide(ServerPlayer player) {
        // Sliding requires the toggle plus sprinting, and excludes riding, creative flight and
        // elytra gliding.
        boolean sliding = HeroToggles.isOn(player, ICE_SLIDE) && player.isSprinting()
                && !player.isPassenger() && !player.getAbilities().flying && !player.isFallFlying();
        HeroAdvancements.travel(player, "x_men/iceman/slip_n_slide", sliding, 1000.0);
        if (!sliding) {
            if (SLIDING.remove(player.getUUID())) {
                HeroAnimations.stop(player);
            }
            return;
        }
        if (SLIDING.add(player.getUUID())) {
            HeroAnimations.play(player, "slide");
        }
        ServerLevel level = player.serverLevel();
        int ticks = MarvelBalanceConfig.ICE_SLIDE_TICKS.get();
        Vec3 look = player.getLookAngle();
        Vec3 direction = new Vec3(look.x, 0.0, look.z).normalize();
        float pitch = player.getXRot();
        // The block layer directly under the player's feet.
        int floorY = Mth.floor(player.getY()) - 1;

        // While airborne, a block is placed only when falling and the layer below that spot has no
        // collision shape.
        if (!player.onGround()) {
            BlockPos under = BlockPos.containing(player.getX(), floorY, player.getZ());
            if (player.getDeltaMovement().y < 0.0
                    && level.getBlockState(under.below()).getCollisionShape(level, under.below()).isEmpty()) {
                placeSlide(level, player, under, ticks);
            }
        } else {
            // Pitch is positive when looking down, so at 25 degrees or less the block under the
            // feet is placed.
            if (pitch <= 25.0F) {
                placeSlide(level, player, BlockPos.containing(player.getX(), floorY, player.getZ()), ticks);
            }

            // Two blocks ahead at 1.1 and 2.2 blocks out: looking up more than 15 degrees raises
            // each by its step to form a ramp, and looking down more than 25 lowers it.
            for (int step = 1; step <= 2; step++) {
                Vec3 ahead = player.position().add(direction.scale(step * 1.1));
                int y = floorY;
                if (pitch < -15.0F) {
                    y = floorY + step;
                } else if (pitch > 25.0F) {
                    y = floorY - step;
                }
                placeSlide(level, player, BlockPos.containing(ahead.x, y, ahead.z), ticks);
            }
        }
        if (player.tickCount % 2 == 0) {
            level.sendParticles(ParticleTypes.SNOWFLAKE,
                    player.getX(), player.getY(), player.getZ(), 3, 0.3, 0.05, 0.3, 0.01);
        }
    }

    private static void placeSlide(ServerLevel level, ServerPlayer player, BlockPos pos, int ticks) {
        // Rejects blocks whose top sits above step height over the feet. E.g. feet at 64.0 with
        // step 0.6: a block at y 64 tops at 65, above 64.61, and is skipped; one at y 63 is kept.
        if (pos.getY() + 1 > player.getY() + player.maxUpStep() + 0.01) {
            return;
        }
        // Never places a block inside the player's own bounding box, which would trap or push
        // them.
        if (player.getBoundingBox().intersects(new AABB(pos))) {
            return;
        }
        TempBlocks.place(level, player, pos, ticks);
    }

    private static void frostWalk(ServerPlayer player) {
        // Runs only on the ground and every other tick, halving how often the area is scanned.
        if (!player.onGround() || player.tickCount % 2 != 0) {
            return;
        }
        ServerLevel level = player.serverLevel();
        BlockPos below = player.blockPosition().below();
        // Scans the 5 by 5 layer under the feet and freezes water sources with air above for 100
        // ticks.
        for (BlockPos pos : BlockPos.betweenClosed(below.offset(-2, 0, -2), below.offset(2, 0, 2))) {
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.WATER) && state.getFluidState().isSource()
                    && level.getBlockState(pos.above()).isAir()) {
                TempBlocks.place(level, player, pos, 100);
            }
        }
    }
}
