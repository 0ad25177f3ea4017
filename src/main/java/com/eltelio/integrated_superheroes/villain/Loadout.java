package com.eltelio.integrated_superheroes.villain;

import com.eltelio.integrated_superheroes.hero.ColossusPower;
import com.eltelio.integrated_superheroes.hero.DaredevilPower;
import com.eltelio.integrated_superheroes.hero.HeroPower;
import com.eltelio.integrated_superheroes.hero.HeroPowers;
import com.eltelio.integrated_superheroes.hero.HulkPower;
import com.eltelio.integrated_superheroes.hero.IronManEnergy;
import com.eltelio.integrated_superheroes.hero.KittyPower;
import com.eltelio.integrated_superheroes.registry.GauntletContent;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Powers and equipment as seen from the villain side: what defenses a player
 * presents, read through the same holders the hero abilities use.
 */
public final class Loadout {
    private Loadout() {
    }

    public enum Kind {SERUM, SUIT, HONEST}

    /** Which human power, if any, stands between a gun and this player. */
    public static Kind kind(LivingEntity entity) {
        if (entity instanceof Player player) {
            if (suit(player)) {
                return Kind.SUIT;
            }
            if (serum(player)) {
                return Kind.SERUM;
            }
        }
        return Kind.HONEST;
    }

    /**
     * Any primary power other than "none" counts as serum.
     */
    public static boolean serum(Player player) {
        try {
            String power = HeroPowers.data(player).getPrimaryPower();
            return power != null && !"none".equals(power);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** The player's active hero power is the given id. */
    public static boolean hero(LivingEntity entity, String id) {
        if (!(entity instanceof Player player)) {
            return false;
        }
        try {
            HeroPower hero = HeroPowers.activeHero(player);
            // Calling equals on the given id keeps a null hero id from throwing.
            return hero != null && id.equals(hero.id());
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** Captain America. */
    public static boolean superSoldier(LivingEntity entity) {
        return hero(entity, "super_soldier_steve_rogers");
    }

    /** Magneto. */
    public static boolean magneto(LivingEntity entity) {
        return hero(entity, "magnetism_erik_lehnsherr");
    }

    public static boolean suit(LivingEntity entity) {
        // Only the chest piece decides whether a suit is present, while drainSuit drains every
        // armor slot.
        return IronManEnergy.hasEnergy(entity.getItemBySlot(EquipmentSlot.CHEST));
    }

    /** Hulk, or Colossus in steel form. */
    public static boolean heavy(LivingEntity entity) {
        if (!(entity instanceof Player player)) {
            return false;
        }
        try {
            return HulkPower.isHulk(player) || ColossusPower.isSteel(player);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** Kitty Pryde while phasing. */
    public static boolean phasing(LivingEntity entity) {
        try {
            return entity instanceof Player player && KittyPower.isPhasing(player);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** Daredevil with his radar sense on. */
    public static boolean radar(LivingEntity entity) {
        try {
            return entity instanceof Player player && DaredevilPower.isRadarOn(player);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** Carrying a Space Stone in the inventory or offhand. */
    public static boolean spaceStone(LivingEntity entity) {
        if (!(entity instanceof Player player)) {
            return false;
        }
        Item stone;
        try {
            stone = GauntletContent.SPACE_STONE.get();
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
        // Only the main inventory list is scanned. The offhand is checked separately below, and
        // armor slots are not checked.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(stone)) {
                return true;
            }
        }
        return player.getOffhandItem().is(stone);
    }

    /** Drains the given fraction of energy from every powered armor piece. */
    public static void drainSuit(LivingEntity entity, double fraction) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) {
                ItemStack stack = entity.getItemBySlot(slot);
                if (IronManEnergy.hasEnergy(stack)) {
                    IronManEnergy.setFE(stack, IronManEnergy.getFE(stack) * (1.0 - fraction));
                }
            }
        }
    }
}
