/*
 * Checks two hero jobs that depend on item tags defined by other mods: which hotbar weapons
 * Magneto's swarm takes, and whether Cyclops's helmet keeps his beam in. Each test injects the
 * hero, sets up items or a target, acts, and checks the outcome in the world.
 */
package com.eltelio.integrated_superheroes.hero;

import static com.eltelio.integrated_superheroes.hero.HeroBTestKit.press;
import static com.eltelio.integrated_superheroes.hero.HeroKit.villagerAhead;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eltelio.integrated_superheroes.ModHost;
import com.github.alexmodguy.alexscaves.server.entity.item.MagneticWeaponEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.tintankgames.marvel.world.item.MarvelItems;

import org.junit.jupiter.api.Test;

/** Jobs that rest on other mods' tags (alexscaves:ferromagnetic_items, marvel:cyclops_helmet). */
class OtherModTagsTest {
    @Test
    void weaponSwarmLaunchesOnlyTheIronWeaponsOffTheHotbar() {
        ServerPlayer magneto = HeroSyringeTest.inject(HeroContent.MAGNETO_SYRINGE);
        // An iron sword, tagged ferromagnetic, and a diamond sword, which is not, give the swarm
        // one item to take and one to leave.
        magneto.getInventory().setItem(3, new ItemStack(Items.IRON_SWORD));
        magneto.getInventory().setItem(4, new ItemStack(Items.DIAMOND_SWORD));

        press(magneto, "weapon_swarm");

        // Counts only weapon entities within 4 blocks whose controller is Magneto.
        List<MagneticWeaponEntity> weapons = magneto.serverLevel().getEntitiesOfClass(MagneticWeaponEntity.class,
                magneto.getBoundingBox().inflate(4), weapon -> magneto.getUUID().equals(weapon.getControllerUUID()));
        assertEquals(1, weapons.size());
        assertEquals(Items.IRON_SWORD, weapons.get(0).getItemStack().getItem());
        // The launched sword's slot is now empty, so the sword was taken rather than copied.
        assertTrue(magneto.getInventory().getItem(3).isEmpty());
        assertFalse(magneto.getInventory().getItem(4).isEmpty(), "diamond is not ferromagnetic");
        assertTrue(MagnetoPower.isSwarming(magneto));
    }

    @Test
    void cyclopsVisorHoldsTheUncontrolledBlastBack() {
        ServerPlayer cyclops = HeroSyringeTest.inject(HeroContent.CYCLOPS_SYRINGE);
        cyclops.setItemSlot(EquipmentSlot.HEAD, new ItemStack(MarvelItems.CYCLOPS_HELMET.get()));
        LivingEntity target = villagerAhead(cyclops, 4);

        // Three ticks run while the helmet is worn and the villager stands four blocks ahead.
        ModHost.tick(3);
        HeroPowers.strip(cyclops, HeroPowers.get(CyclopsPower.ID));

        // Full health means no blast reached the villager.
        assertEquals(target.getMaxHealth(), target.getHealth());
    }
}
