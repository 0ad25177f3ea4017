/*
 * Describes one gauntlet cast as an immutable record built through a small fluent builder. tap,
 * hold and charge pick the activation and carry the id, icon, default cooldown and handler.
 * crouch, ownCooldown and scroll then set optional flags before build stamps in the stone name and
 * slot index. Stone and index together key the config lookups for the enabled state and cooldown,
 * and they form the translation suffix.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * One sub-ability: a single entry in a stone's cast list.
 */
public record GauntletAbility(
		String stone,
		int index,
		String id,
		int icon,
		Activation activation,
		Scroll scroll,
		boolean crouchVariant,
		boolean checksOwnCooldown,
		int defaultCooldown,
		Consumer<GauntletCast> handler,
		BiConsumer<GauntletCast, Double> scrollHandler
) {
	public enum Activation { TAP, HOLD, CHARGE }

	public enum Scroll {
		NONE,
		ENTITY,
		ANY
	}

	/**
	 * Copies every field except the slot, so enabled, cooldownTicks and translationSuffix then
	 * look up the new index.
	 */
	public GauntletAbility withIndex(int newIndex) {
		return new GauntletAbility(stone, newIndex, id, icon, activation, scroll, crouchVariant, checksOwnCooldown, defaultCooldown, handler, scrollHandler);
	}

	/**
	 * True for both HOLD and CHARGE; only TAP counts as not held.
	 */
	public boolean held() { return activation != Activation.TAP; }

	public boolean enabled() { return GauntletConfig.isEnabled(stone, index); }

	/**
	 * The cooldown this cast starts when it fires, read from the config; halved at the infinity tier.
	 */
	public int cooldownTicks(boolean infinity) {
		int ticks = GauntletConfig.cooldown(stone, index, defaultCooldown);
		// Integer halving rounds down: 1200 becomes 600, 25 becomes 12, and 0 stays 0.
		return infinity ? ticks / 2 : ticks;
	}

	/** Stone name and 1-based slot, such as {@code power.1}. */
	public String translationSuffix() { return stone + "." + (index + 1); }

	// ---- Builders -------------------------------------------------------------------------

	public static Builder tap(String id, int icon, int cooldown, Consumer<GauntletCast> handler) {
		return new Builder(id, icon, Activation.TAP, cooldown, handler);
	}

	public static Builder hold(String id, int icon, int cooldown, Consumer<GauntletCast> handler) {
		return new Builder(id, icon, Activation.HOLD, cooldown, handler);
	}

	public static Builder charge(String id, int icon, int cooldown, Consumer<GauntletCast> handler) {
		return new Builder(id, icon, Activation.CHARGE, cooldown, handler);
	}

	public static final class Builder {
		private final String id;
		private final int icon;
		private final Activation activation;
		private final int cooldown;
		private final Consumer<GauntletCast> handler;

		/**
		 * Stays NONE, with a null scrollHandler, unless scroll is called.
		 */
		private Scroll scroll = Scroll.NONE;
		private BiConsumer<GauntletCast, Double> scrollHandler;
		private boolean crouch;
		private boolean ownCooldown;

		private Builder(String id, int icon, Activation activation, int cooldown, Consumer<GauntletCast> handler) {
			this.id = id;
			this.icon = icon;
			this.activation = activation;
			this.cooldown = cooldown;
			this.handler = handler;
		}

		/**
		 * Sets crouchVariant on the built record.
		 */
		public Builder crouch() { this.crouch = true; return this; }

		/** Marks a cast that checks its own cooldown. */
		public Builder ownCooldown() { this.ownCooldown = true; return this; }

		public Builder scroll(Scroll mode, BiConsumer<GauntletCast, Double> handler) {
			this.scroll = mode;
			this.scrollHandler = handler;
			return this;
		}

		/**
		 * Package-private; GauntletAbilities.stone supplies the stone and the builder's position
		 * in its list as the index.
		 */
		GauntletAbility build(String stone, int index) {
			return new GauntletAbility(stone, index, id, icon, activation, scroll, crouch, ownCooldown, cooldown, handler, scrollHandler);
		}
	}
}
