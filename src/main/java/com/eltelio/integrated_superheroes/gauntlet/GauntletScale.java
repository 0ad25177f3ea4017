package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.IntegratedSuperheroes;
import com.eltelio.integrated_superheroes.compat.AntarchySizeRay;
import com.eltelio.integrated_superheroes.compat.ModCompat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Shared reality-scale editing: with Antarchy loaded the scale is read and written through
 * Antarchy's size modifier, otherwise through the gauntlet's own permanent modifier.
 */
public final class GauntletScale {

	/**
	 * This id is used only when Antarchy is absent.
	 */
	private static final ResourceLocation OWN_MODIFIER_ID = IntegratedSuperheroes.id("reality_scale");

	private GauntletScale() {}

	/**
	 * Reading and writing both go through this id, so exactly one scale modifier is ever inspected
	 * or replaced.
	 */
	public static ResourceLocation modifierId() {
		return ModCompat.ANTARCHY ? AntarchySizeRay.modifierId() : OWN_MODIFIER_ID;
	}

	public static boolean has(AttributeInstance scale) {
		return scale.getModifier(modifierId()) != null;
	}

	/** The current scale offset, or 0 when no scale modifier is present. */
	public static double offset(AttributeInstance scale) {
		AttributeModifier existing = scale.getModifier(modifierId());
		return existing == null ? 0.0 : existing.amount();
	}

	/**
	 * Sets the offset rather than adding to it. An offset of 0 leaves no modifier in place.
	 */
	public static void write(AttributeInstance scale, double offset) {
		if (ModCompat.ANTARCHY) {
			AntarchySizeRay.write(scale, offset);
			return;
		}

		// Removing first makes the new amount replace the old one instead of clashing with the
		// same id.
		scale.removeModifier(OWN_MODIFIER_ID);

		if (offset != 0.0) {
			// ADD_MULTIPLIED_TOTAL scales the final value by (1 + offset), so 0.5 gives 1.5x and
			// -0.5 gives half. Permanent modifiers are saved with the entity.
			scale.addPermanentModifier(new AttributeModifier(
					OWN_MODIFIER_ID,
					offset,
					AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
			));
		}
	}
}
