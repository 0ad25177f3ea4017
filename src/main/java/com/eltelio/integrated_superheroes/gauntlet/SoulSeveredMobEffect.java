/*
 * Declares the neutral status effect whose presence marks an entity as soul-severed; the second
 * constructor argument is its colour.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Neutral effect marking the soul-severed state. */
public final class SoulSeveredMobEffect extends MobEffect {
	public SoulSeveredMobEffect() {
		super(MobEffectCategory.NEUTRAL, 0x72D9FF);
	}
}
