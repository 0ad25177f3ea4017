// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.joml.Vector3f;

/** Vanilla particle types, registered in BuiltInRegistries.PARTICLE_TYPE as minecraft:<lower_snake name>. */
public class ParticleTypes {
    public static final SimpleParticleType ANGRY_VILLAGER = register("angry_villager", new SimpleParticleType(false));
    public static final SimpleParticleType ASH = register("ash", new SimpleParticleType(false));
    public static final SimpleParticleType BUBBLE = register("bubble", new SimpleParticleType(false));
    public static final SimpleParticleType BUBBLE_COLUMN_UP = register("bubble_column_up", new SimpleParticleType(false));
    public static final SimpleParticleType BUBBLE_POP = register("bubble_pop", new SimpleParticleType(false));
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke", new SimpleParticleType(false));
    public static final SimpleParticleType CLOUD = register("cloud", new SimpleParticleType(false));
    public static final SimpleParticleType COMPOSTER = register("composter", new SimpleParticleType(false));
    public static final SimpleParticleType CRIT = register("crit", new SimpleParticleType(false));
    public static final SimpleParticleType DRIPPING_HONEY = register("dripping_honey", new SimpleParticleType(false));
    public static final SimpleParticleType EFFECT = register("effect", new SimpleParticleType(false));
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", new SimpleParticleType(false));
    public static final SimpleParticleType ENCHANT = register("enchant", new SimpleParticleType(false));
    public static final SimpleParticleType ENCHANTED_HIT = register("enchanted_hit", new SimpleParticleType(false));
    public static final SimpleParticleType END_ROD = register("end_rod", new SimpleParticleType(false));
    public static final SimpleParticleType EXPLOSION = register("explosion", new SimpleParticleType(false));
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", new SimpleParticleType(false));
    public static final SimpleParticleType FIREWORK = register("firework", new SimpleParticleType(false));
    public static final SimpleParticleType FLAME = register("flame", new SimpleParticleType(false));
    public static final SimpleParticleType FLASH = register("flash", new SimpleParticleType(false));
    public static final SimpleParticleType GLOW = register("glow", new SimpleParticleType(false));
    public static final SimpleParticleType GLOW_SQUID_INK = register("glow_squid_ink", new SimpleParticleType(false));
    public static final SimpleParticleType GUST = register("gust", new SimpleParticleType(false));
    public static final SimpleParticleType GUST_EMITTER_LARGE = register("gust_emitter_large", new SimpleParticleType(false));
    public static final SimpleParticleType GUST_EMITTER_SMALL = register("gust_emitter_small", new SimpleParticleType(false));
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", new SimpleParticleType(false));
    public static final SimpleParticleType HEART = register("heart", new SimpleParticleType(false));
    public static final SimpleParticleType ITEM_SLIME = register("item_slime", new SimpleParticleType(false));
    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke", new SimpleParticleType(false));
    public static final SimpleParticleType LAVA = register("lava", new SimpleParticleType(false));
    public static final SimpleParticleType MYCELIUM = register("mycelium", new SimpleParticleType(false));
    public static final SimpleParticleType NOTE = register("note", new SimpleParticleType(false));
    public static final SimpleParticleType POOF = register("poof", new SimpleParticleType(false));
    public static final SimpleParticleType PORTAL = register("portal", new SimpleParticleType(false));
    public static final SimpleParticleType REVERSE_PORTAL = register("reverse_portal", new SimpleParticleType(false));
    public static final SimpleParticleType SCULK_CHARGE_POP = register("sculk_charge_pop", new SimpleParticleType(false));
    public static final SimpleParticleType SCULK_SOUL = register("sculk_soul", new SimpleParticleType(false));
    public static final SimpleParticleType SMALL_FLAME = register("small_flame", new SimpleParticleType(false));
    public static final SimpleParticleType SMALL_GUST = register("small_gust", new SimpleParticleType(false));
    public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType(false));
    public static final SimpleParticleType SNEEZE = register("sneeze", new SimpleParticleType(false));
    public static final SimpleParticleType SNOWFLAKE = register("snowflake", new SimpleParticleType(false));
    public static final SimpleParticleType SONIC_BOOM = register("sonic_boom", new SimpleParticleType(false));
    public static final SimpleParticleType SOUL = register("soul", new SimpleParticleType(false));
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", new SimpleParticleType(false));
    public static final SimpleParticleType SPLASH = register("splash", new SimpleParticleType(false));
    public static final SimpleParticleType SQUID_INK = register("squid_ink", new SimpleParticleType(false));
    public static final SimpleParticleType SWEEP_ATTACK = register("sweep_attack", new SimpleParticleType(false));
    public static final SimpleParticleType TOTEM_OF_UNDYING = register("totem_of_undying", new SimpleParticleType(false));
    public static final SimpleParticleType WAX_OFF = register("wax_off", new SimpleParticleType(false));
    public static final SimpleParticleType WAX_ON = register("wax_on", new SimpleParticleType(false));
    public static final SimpleParticleType WHITE_ASH = register("white_ash", new SimpleParticleType(false));
    public static final SimpleParticleType WITCH = register("witch", new SimpleParticleType(false));
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false) {
    });
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>(false) {
    });
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>(false) {
    });

    private static final int SIMPLE = 0;
    private static final int DUST_OPTIONS = 1;
    private static final int BLOCK_OPTIONS = 2;
    private static final int ITEM_OPTIONS = 3;
    private static final int COLOR_OPTIONS = 4;

    /**
     * Any registered particle with its parameters: the type id, a kind byte, then the kind's values
     * (dust: colour and scale; block: state id; item: item id and count; colour: ARGB).
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ParticleOptions> STREAM_CODEC =
            StreamCodec.of(ParticleTypes::write, ParticleTypes::read);

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }

    private static void write(RegistryFriendlyByteBuf buffer, ParticleOptions options) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType());
        if (id == null) {
            throw new IllegalArgumentException("Unregistered particle type " + options.getType());
        }
        // Minecraft writes the type as a numeric registry id followed only by that type's own
        // fields, so this location-plus-kind-byte layout does not match its bytes.
        buffer.writeResourceLocation(id);
        switch (options) {
            case DustParticleOptions dust -> {
                buffer.writeByte(DUST_OPTIONS);
                buffer.writeFloat(dust.getColor().x());
                buffer.writeFloat(dust.getColor().y());
                buffer.writeFloat(dust.getColor().z());
                buffer.writeFloat(dust.getScale());
            }
            case BlockParticleOption block -> {
                buffer.writeByte(BLOCK_OPTIONS);
                buffer.writeVarInt(Block.getId(block.getState()));
            }
            case ItemParticleOption item -> {
                buffer.writeByte(ITEM_OPTIONS);
                // Only the item id and count are sent, so the stack's components are lost on read;
                // Minecraft sends the whole stack.
                buffer.writeResourceLocation(BuiltInRegistries.ITEM.getKey(item.getItem().getItem()));
                buffer.writeVarInt(item.getItem().getCount());
            }
            case ColorParticleOption color -> {
                buffer.writeByte(COLOR_OPTIONS);
                buffer.writeInt(color.getColor());
            }
            default -> buffer.writeByte(SIMPLE);
        }
    }

    @SuppressWarnings("unchecked")
    private static ParticleOptions read(RegistryFriendlyByteBuf buffer) {
        ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(buffer.readResourceLocation());
        int kind = buffer.readByte();
        return switch (kind) {
            case DUST_OPTIONS -> new DustParticleOptions(new Vector3f(buffer.readFloat(), buffer.readFloat(), buffer.readFloat()), buffer.readFloat());
            case BLOCK_OPTIONS -> new BlockParticleOption((ParticleType<BlockParticleOption>) type, Block.stateById(buffer.readVarInt()));
            case ITEM_OPTIONS -> new ItemParticleOption((ParticleType<ItemParticleOption>) type,
                    new ItemStack(BuiltInRegistries.ITEM.get(buffer.readResourceLocation()), buffer.readVarInt()));
            case COLOR_OPTIONS -> ColorParticleOption.create((ParticleType<ColorParticleOption>) type, buffer.readInt());
            default -> (SimpleParticleType) type;
        };
    }
}
