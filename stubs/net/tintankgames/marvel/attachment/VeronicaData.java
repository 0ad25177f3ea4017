// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.attachment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Veronica, the orbital suit store: the suits a player keeps there, and the ticks left before the
 * next suit can be called down.
 */
public class VeronicaData {
    /** A stored suit: its name and its armour pieces. */
    public record Suit(String name, List<ItemStack> armor) {
    }

    private final List<Suit> suits = new ArrayList<>();
    private int deliveryCooldown;

    public List<Suit> getSuits() {
        return suits;
    }

    public void addSuit(Suit suit) {
        suits.add(suit);
    }

    public int getDeliveryCooldown() {
        return deliveryCooldown;
    }

    public void setDeliveryCooldown(int ticks) {
        this.deliveryCooldown = Math.max(0, ticks);
    }

    /** Counts the delivery cooldown of every player's Veronica down by one tick. */
    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.hasData(MarvelAttachmentTypes.VERONICA)) {
            VeronicaData data = player.getData(MarvelAttachmentTypes.VERONICA);
            data.setDeliveryCooldown(data.getDeliveryCooldown() - 1);
        }
    }
}
