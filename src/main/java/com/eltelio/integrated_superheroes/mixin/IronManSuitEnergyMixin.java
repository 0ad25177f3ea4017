package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.IronManEnergy;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.tintankgames.marvel.world.item.EnergySuitItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Iron Man suits drain their charge as FE against the tier's capacity and show it
 * as FE in the tooltip; the parent's own energy gain is blocked.
 */
@Mixin(value = EnergySuitItem.class, remap = false)
public abstract class IronManSuitEnergyMixin {

	/**
	 * Power is a percent of the tier's capacity; cancelling skips the parent's body so the charge
	 * is tracked only as FE.
	 */
	@Inject(method = "removeEnergy", at = @At("HEAD"), cancellable = true, remap = false)
	private static void integratedSuperheroes$drainFE(ItemStack stack, float power, CallbackInfo ci) {
		IronManEnergy.drainPercent(stack, power);
		ci.cancel();
	}

	/** Only consume energy in the full-suit tick while actually flying. */
	@WrapWithCondition(method = "fullSuitTick", remap = false,
			at = @At(value = "INVOKE", target = "Lnet/tintankgames/marvel/world/item/EnergySuitItem;removeEnergy(Lnet/minecraft/world/item/ItemStack;F)V"))
	private boolean integratedSuperheroes$drainOnlyWhileFlying(ItemStack stack, float power, @Local(argsOnly = true) Player player) {
		// Returning false skips the removeEnergy call, so wearing the full suit without flying
		// costs no charge.
		return player.getAbilities().flying;
	}

	/** The parent's addEnergy never adds charge. */
	@Inject(method = "addEnergy", at = @At("HEAD"), cancellable = true, remap = false)
	private static void integratedSuperheroes$noFreeCharge(ItemStack stack, float power, CallbackInfo ci) {
		// Every addEnergy call becomes a no-op; lightning charge reaches the suit through
		// IronManEnergy.addFE instead.
		ci.cancel();
	}

	/** Display the suit's charge as FE instead of the parent's internal percent number. */
	@Inject(method = "appendHoverText", at = @At("TAIL"), remap = false)
	private void integratedSuperheroes$feTooltip(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag, CallbackInfo ci) {
		// Stacks without FE data keep the parent's tooltip exactly as built.
		if (lines.isEmpty() || !IronManEnergy.hasEnergy(stack)) {
			return;
		}
		Component last = lines.get(lines.size() - 1);
		// The parent's energy line is dropped only when it is the last line; any other trailing
		// line stays.
		if (last.getContents() instanceof TranslatableContents contents && "item.suit.energy".equals(contents.getKey())) {
			lines.remove(lines.size() - 1);
		}
		double fe = IronManEnergy.getFE(stack);
		long capacity = IronManEnergy.capacity(stack);
		// The percent is fe / capacity × 100, e.g. 250,000 of 1,000,000 FE shows 25.0%.
		lines.add(Component.translatableWithFallback("tooltip.integrated_superheroes.suit_energy",
				"Power: %s / %s FE (%s)",
				IronManEnergy.format(fe), IronManEnergy.format(capacity),
				String.format("%.1f%%", fe / capacity * 100.0D)).withStyle(ChatFormatting.GRAY));
	}
}
