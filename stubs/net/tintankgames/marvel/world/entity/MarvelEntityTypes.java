// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.tintankgames.marvel.world.entity.projectile.Repulsor;
import net.tintankgames.marvel.world.entity.projectile.TesseractCharge;
import net.tintankgames.marvel.world.entity.projectile.ThrownMjolnir;
import net.tintankgames.marvel.world.entity.projectile.ThrownStormbreaker;
import net.tintankgames.marvel.world.entity.projectile.ThrownVibraniumShield;

public class MarvelEntityTypes {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "marvel");

    public static final DeferredHolder<EntityType<?>, EntityType<HydraAgent>> HYDRA_AGENT = ENTITY_TYPES.register("hydra_agent",
            () -> EntityType.Builder.of(HydraAgent::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build("hydra_agent"));
    public static final DeferredHolder<EntityType<?>, EntityType<WinterSoldier>> WINTER_SOLDIER = ENTITY_TYPES.register("winter_soldier",
            () -> EntityType.Builder.of(WinterSoldier::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build("winter_soldier"));
    public static final DeferredHolder<EntityType<?>, EntityType<RedSkull>> RED_SKULL = ENTITY_TYPES.register("red_skull",
            () -> EntityType.Builder.of(RedSkull::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build("red_skull"));
    public static final DeferredHolder<EntityType<?>, EntityType<BaronZemo>> BARON_ZEMO = ENTITY_TYPES.register("baron_zemo",
            () -> EntityType.Builder.of(BaronZemo::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build("baron_zemo"));
    public static final DeferredHolder<EntityType<?>, EntityType<VeronicaSentry>> IRON_MAN_SENTRY = ENTITY_TYPES.register("iron_man_sentry",
            () -> EntityType.Builder.of(VeronicaSentry::new, MobCategory.MISC).sized(0.6F, 1.95F).build("iron_man_sentry"));

    public static final DeferredHolder<EntityType<?>, EntityType<Repulsor>> REPULSOR = ENTITY_TYPES.register("repulsor",
            () -> EntityType.Builder.<Repulsor>of(Repulsor::new, MobCategory.MISC).sized(0.25F, 0.25F).build("repulsor"));
    public static final DeferredHolder<EntityType<?>, EntityType<TesseractCharge>> TESSERACT_CHARGE = ENTITY_TYPES.register("tesseract_charge",
            () -> EntityType.Builder.<TesseractCharge>of(TesseractCharge::new, MobCategory.MISC).sized(0.25F, 0.25F).build("tesseract_charge"));
    public static final DeferredHolder<EntityType<?>, EntityType<ThrownMjolnir>> MJOLNIR = ENTITY_TYPES.register("mjolnir",
            () -> EntityType.Builder.<ThrownMjolnir>of(ThrownMjolnir::new, MobCategory.MISC).sized(0.5F, 0.5F).build("mjolnir"));
    public static final DeferredHolder<EntityType<?>, EntityType<ThrownStormbreaker>> STORMBREAKER = ENTITY_TYPES.register("stormbreaker",
            () -> EntityType.Builder.<ThrownStormbreaker>of(ThrownStormbreaker::new, MobCategory.MISC).sized(0.5F, 0.5F).build("stormbreaker"));
    public static final DeferredHolder<EntityType<?>, EntityType<ThrownVibraniumShield>> VIBRANIUM_SHIELD = ENTITY_TYPES.register("vibranium_shield",
            () -> EntityType.Builder.<ThrownVibraniumShield>of(ThrownVibraniumShield::new, MobCategory.MISC).sized(0.8F, 0.2F).build("vibranium_shield"));

    public static void createAttributes(EntityAttributeCreationEvent event) {
        event.put(HYDRA_AGENT.get(), HydraAgent.createAttributes().build());
        event.put(WINTER_SOLDIER.get(), WinterSoldier.createAttributes().build());
        event.put(RED_SKULL.get(), RedSkull.createAttributes().build());
        event.put(BARON_ZEMO.get(), BaronZemo.createAttributes().build());
        event.put(IRON_MAN_SENTRY.get(), VeronicaSentry.createAttributes().build());
    }
}
