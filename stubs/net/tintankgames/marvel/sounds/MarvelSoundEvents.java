// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.sounds;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MarvelSoundEvents {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, "marvel");

    public static final DeferredHolder<SoundEvent, SoundEvent> CAPTAIN_MARVEL_PHOTON_BLAST = register("item.captain_marvel.photon_blast");
    public static final DeferredHolder<SoundEvent, SoundEvent> CYCLOPS_OPTIC_BLAST = register("item.cyclops.optic_blast");
    public static final DeferredHolder<SoundEvent, SoundEvent> CYCLOPS_OPTIC_BLAST_BIG = register("item.cyclops.optic_blast_big");
    public static final DeferredHolder<SoundEvent, SoundEvent> IRON_MAN_UNIBEAM_CHARGE = register("item.iron_man.unibeam_charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> IRON_MAN_UNIBEAM_SHOOT = register("item.iron_man.unibeam_shoot");
    public static final DeferredHolder<SoundEvent, SoundEvent> QUICKSILVER_SONIC_BOOM = register("item.quicksilver.sonic_boom");
    public static final DeferredHolder<SoundEvent, SoundEvent> RED_SKULL_SHOOT = register("entity.red_skull.shoot");
    public static final DeferredHolder<SoundEvent, SoundEvent> TESSERACT_TELEPORT = register("item.tesseract.teleport");
    public static final DeferredHolder<SoundEvent, SoundEvent> VIBRANIUM_SHIELD_CATCH = register("item.vibranium_shield.catch");
    public static final DeferredHolder<SoundEvent, SoundEvent> VIBRANIUM_SHIELD_THROW = register("item.vibranium_shield.throw");
    public static final DeferredHolder<SoundEvent, SoundEvent> WINTER_SOLDIER_TARGET = register("entity.winter_soldier.target");

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("marvel", name)));
    }
}
