package com.eltelio.integrated_superheroes.hero;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

/**
 * Keeps a hero's stat modifiers on a player under fixed ids, so applying again replaces the old
 * value instead of stacking a second modifier.
 */
public final class HeroAttributes {
	/**
	 * These ids sit in the "marvellegacy" namespace. Permanent modifiers are saved with the
	 * player, so renaming an id leaves the old modifier on existing players.
	 */
	private static final ResourceLocation HEALTH = legacyId("health_modifier");
	private static final ResourceLocation ATTACK = legacyId("attack_modifier");
	private static final ResourceLocation ARMOR = legacyId("armor_modifier");
	private static final ResourceLocation KNOCKBACK = legacyId("knockback_modifier");
	private static final ResourceLocation STEP_HEIGHT = legacyId("step_height_modifier");
	private static final ResourceLocation SPEED = legacyId("speed_modifier");

	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Holds each distinct bad entry text for the life of the process, so each one is logged once.
	 */
	private static final Set<String> WARNED = new HashSet<>();

	private HeroAttributes() {
	}

	/**
	 * Applies the given hero's configured attributes, extra attribute modifiers and Strength
	 * tier. Does not refill health up to the new maximum.
	 */
	public static void apply(Player player, MarvelBalanceConfig.HeroStats stats) {
		set(player, Attributes.MAX_HEALTH, HEALTH, stats.health.get());
		set(player, Attributes.ATTACK_DAMAGE, ATTACK, 0.0D);
		set(player, Attributes.ARMOR, ARMOR, stats.armor.get());
		set(player, Attributes.ATTACK_KNOCKBACK, KNOCKBACK, stats.attackKnockback.get());
		set(player, Attributes.STEP_HEIGHT, STEP_HEIGHT, stats.stepHeight.get());
		set(player, Attributes.MOVEMENT_SPEED, SPEED, stats.movementSpeed.get());
		// Passing the worn stats also removes the extras of every other configured hero, so
		// switching heroes needs no clear first.
		syncExtras(player, stats);
		// Strength comes last and does nothing on the client, where only the attribute modifiers
		// are applied.
		syncStrength(player, stats.strength.get());
	}

	/** Strips all hero stats and clamps health to the restored maximum. */
	public static void clear(Player player) {
		set(player, Attributes.MAX_HEALTH, HEALTH, 0.0D);
		set(player, Attributes.ATTACK_DAMAGE, ATTACK, 0.0D);
		set(player, Attributes.ARMOR, ARMOR, 0.0D);
		set(player, Attributes.ATTACK_KNOCKBACK, KNOCKBACK, 0.0D);
		set(player, Attributes.STEP_HEIGHT, STEP_HEIGHT, 0.0D);
		set(player, Attributes.MOVEMENT_SPEED, SPEED, 0.0D);
		// Null means no hero is wanted, so every extra id found in the config is removed.
		syncExtras(player, null);
		syncStrength(player, 0);

		// The clamp runs after every modifier is gone, so getMaxHealth is the restored maximum.
		if (player.getHealth() > player.getMaxHealth()) {
			player.setHealth(player.getMaxHealth());
		}
	}

	/**
	 * Zero removes the modifier, and any other amount becomes one ADD_VALUE modifier under id. For
	 * example, health 10 on a base of 20 gives a maximum of 30.
	 */
	private static void set(Player player, Holder<Attribute> attribute, ResourceLocation id, double amount) {
		AttributeInstance instance = player.getAttribute(attribute);
		if (instance == null) {
			return;
		}

		AttributeModifier current = instance.getModifier(id);
		if (amount == 0.0D) {
			if (current != null) {
				instance.removeModifier(id);
			}

			return;
		}

		// Only touch the instance when the value actually changed.
		if (current != null && current.amount() == amount && current.operation() == AttributeModifier.Operation.ADD_VALUE) {
			return;
		}

		// The old modifier is removed before the new one is added, because adding a modifier whose
		// id is already present is rejected.
		instance.removeModifier(id);
		instance.addPermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
	}

	/**
	 * Mirrors the strength tier onto the player's Strength effect: an infinite, ambient,
	 * particle-less instance at the tier's amplifier. A tier change replaces our own instance
	 * and level 0 removes it. A Strength effect we didn't create is left alone when it is at
	 * or above the tier.
	 */
	public static void syncStrength(Player player, int level) {
		// Effects are changed only on the server; calls on the client are ignored.
		if (player.level().isClientSide) {
			return;
		}

		MobEffectInstance current = player.getEffect(MobEffects.DAMAGE_BOOST);
		// Identify our instance structurally: infinite and ambient.
		boolean ours = current != null && current.isInfiniteDuration() && current.isAmbient();
		int amplifier = level - 1; // Strength I is amplifier 0

		if (level <= 0) {
			if (ours) {
				player.removeEffect(MobEffects.DAMAGE_BOOST);
			}

			return;
		}

		// Our instance at the same amplifier, or a foreign one at or above the tier, stays as-is.
		if (current != null && (ours ? current.getAmplifier() == amplifier : current.getAmplifier() >= amplifier)) {
			return;
		}

		// Replace our own instance; a weaker foreign one is upgraded by addEffect.
		if (ours) {
			player.removeEffect(MobEffects.DAMAGE_BOOST);
		}

		// A duration of -1 means infinite. The flags are ambient on, particles off and icon shown.
		player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, -1, amplifier, true, false, true));
	}

	/**
	 * A parsed {@code namespace:attribute;amount;OPERATION} line (operation a
	 * {@link AttributeModifier.Operation} name, e.g. {@code ADD_VALUE}). Lines sharing an
	 * attribute and operation share one modifier id.
	 */
	private record Extra(ResourceLocation id, Holder<Attribute> attribute, double amount,
			AttributeModifier.Operation operation) {
	}

	/**
	 * Reconciles the extra attribute modifiers: every id referenced by any configured hero is
	 * removed unless the worn hero uses it, in which case it is set to the summed amount of
	 * that hero's lines.
	 */
	public static void syncExtras(Player player, MarvelBalanceConfig.HeroStats worn) {
		// Sum the worn stat's lines into each key's accumulated delta.
		Map<ResourceLocation, Extra> wantedById = new HashMap<>();
		if (worn != null) {
			for (String line : worn.extraAttributes.get()) {
				Extra extra = parse(line);
				if (extra != null) {
					// Lines with the same attribute and operation merge into one modifier.
					// ADD_VALUE lines of 1 and 2 give a single modifier of 3, while a different
					// operation gets its own id.
					wantedById.merge(extra.id, extra, (a, b) -> new Extra(a.id, a.attribute, a.amount + b.amount, a.operation));
				}
			}
		}

		// Every id any config hero references — the whole set we own (one modifier per id).
		Map<ResourceLocation, Holder<Attribute>> known = new HashMap<>();
		// Only ids still named by some hero's config are reconciled; a modifier whose line was
		// deleted from every hero is no longer found here.
		for (MarvelBalanceConfig.HeroStats stats : MarvelBalanceConfig.ALL_HERO_STATS) {
			for (String line : stats.extraAttributes.get()) {
				Extra extra = parse(line);
				if (extra != null) {
					known.put(extra.id, extra.attribute);
				}
			}
		}

		// An attribute the player does not have is skipped.
		known.forEach((id, attribute) -> {
			AttributeInstance instance = player.getAttribute(attribute);
			if (instance == null) {
				return;
			}

			AttributeModifier current = instance.getModifier(id);
			Extra wanted = wantedById.get(id);

			if (wanted == null) {
				if (current != null) {
					instance.removeModifier(id);
				}

				return;
			}

			// Same guard as set(): only rewrite on change.
			if (current != null && current.amount() == wanted.amount && current.operation() == wanted.operation) {
				return;
			}

			instance.removeModifier(id);
			instance.addPermanentModifier(new AttributeModifier(id, wanted.amount, wanted.operation));
		});
	}

	private static Extra parse(String entry) {
		// The line needs exactly three ";"-separated parts, and each part is trimmed.
		String[] parts = entry.split(";");
		if (parts.length != 3) {
			warn(entry, "expected namespace:attribute;amount;OPERATION");
			return null;
		}

		ResourceLocation attributeId = ResourceLocation.tryParse(parts[0].trim());
		Optional<Holder.Reference<Attribute>> attribute = attributeId == null ? Optional.empty()
				: BuiltInRegistries.ATTRIBUTE.getHolder(attributeId);

		if (attribute.isEmpty()) {
			warn(entry, "unknown attribute");
			return null;
		}

		// Double.parseDouble throws NumberFormatException and valueOf throws on an unknown name;
		// both are IllegalArgumentException.
		try {
			double amount = Double.parseDouble(parts[1].trim());
			// Operation names are matched case-insensitively, and Locale.ROOT keeps the
			// upper-casing the same in every locale.
			AttributeModifier.Operation operation = AttributeModifier.Operation.valueOf(parts[2].trim().toUpperCase(Locale.ROOT));
			return new Extra(extraId(attributeId, operation), attribute.get(), amount, operation);
		} catch (IllegalArgumentException e) {
			warn(entry, "bad amount or operation");
			return null;
		}
	}

	/** Stable per-(attribute, operation) id, shared by every hero using it. */
	private static ResourceLocation extraId(ResourceLocation attributeId, AttributeModifier.Operation operation) {
		// For example, minecraft:foo with ADD_VALUE gives
		// integrated_superheroes:hero_extra/minecraft/foo/add_value.
		return ResourceLocation.fromNamespaceAndPath("integrated_superheroes",
				"hero_extra/" + attributeId.getNamespace() + "/" + attributeId.getPath() + "/" + operation.getSerializedName());
	}

	private static void warn(String entry, String reason) {
		// parse runs on every sync, so without this set the same bad line would be logged on each
		// call.
		if (WARNED.add(entry)) {
			LOGGER.warn("Ignoring Marvel extraAttributes entry '{}': {}", entry, reason);
		}
	}

	private static ResourceLocation legacyId(String path) {
		return ResourceLocation.fromNamespaceAndPath("marvellegacy", path);
	}
}
