/*
 * Converts suit energy between a persisted real-FE component and the Marvel mod's percent
 * component, and holds the energy config that sets each suit's battery size and the charger
 * limits. The config is built by define into static fields and a per-suit capacity map. Until
 * MarvelBalanceConfig's spec is loaded, capacity reads fall back to 250,000 FE, the charge time to
 * 30 seconds and Veronica's rate to 0. Every write goes through setFE, which clamps the value and
 * updates both components together; addFE, drainPercent, chargeFromBuffer and the capability
 * wrappers are built on getFE and setFE. register must receive the mod event bus so the component
 * type and the capability listener are in place.
 */
package com.eltelio.integrated_superheroes.hero;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.tintankgames.marvel.core.components.MarvelDataComponents;
import net.tintankgames.marvel.world.item.EnergySuitItem;
import net.tintankgames.marvel.world.level.block.MarvelBlocks;
import net.tintankgames.marvel.world.level.block.entity.Mark38ChargerBlockEntity;
import net.tintankgames.marvel.world.level.block.entity.Mark38ChargerMultiBlockEntity;
import net.tintankgames.marvel.world.level.block.entity.MarvelBlockEntityTypes;
import net.tintankgames.marvel.world.level.block.entity.SuitChargerBlockEntity;

/**
 * Marvel energy in real FE. Every Marvel cost is a percent of one base capacity, while each
 * suit has its own battery size, so the same cost is a smaller share of a bigger battery.
 *
 * Suits carry their real FE in a data component and mirror it into Marvel's percent
 * component, so Marvel's costs keep working untouched. When the two disagree, something
 * else changed the percent component and the percent is taken as the truth.
 */
public final class IronManEnergy {

    /**
     * Tolerance, in percentage points, between the stored FE's percent and Marvel's percent; it
     * absorbs the float rounding of the percent that setFE writes, so a value setFE just stored
     * still reads back as matching.
     */
    private static final double PERCENT_EPSILON = 0.0001;
    /**
     * suitId returns on the first suffix that matches, so at most one suffix is ever stripped from
     * an item path.
     */
    private static final String[] SUFFIXES = {"_helmet", "_chestplate", "_leggings", "_boots"};

    public static final String CHARGER_ENERGY_TAG = "integrated_superheroes_energy";

    /**
     * Holds the component types until register attaches this register to the mod bus;
     * SUIT_FE.get() only works after that registration has run.
     */
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "integrated_superheroes");

    /** Real FE a suit holds. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> SUIT_FE =
            COMPONENTS.register("suit_fe", () -> DataComponentType.<Double>builder()
                    .persistent(Codec.DOUBLE)
                    .networkSynchronized(ByteBufCodecs.DOUBLE)
                    .build());

    // ==================== CONFIG ====================

    private static final Map<String, ModConfigSpec.IntValue> CAPACITY = new HashMap<>();

    /**
     * These spec fields stay null until define runs, which is why most readers below check
     * loaded() first and fall back to fixed defaults.
     */
    public static ModConfigSpec.IntValue BASE_CAPACITY;
    public static ModConfigSpec.IntValue CHARGER_FULL_CHARGE_SECONDS;
    public static ModConfigSpec.IntValue SUIT_CHARGER_BUFFER;
    public static ModConfigSpec.IntValue SUIT_CHARGER_MAX_INPUT;
    public static ModConfigSpec.IntValue LARGE_CHARGER_BUFFER;
    public static ModConfigSpec.IntValue LARGE_CHARGER_MAX_INPUT;
    public static ModConfigSpec.IntValue VERONICA_FE_PER_TICK;
    public static ModConfigSpec.DoubleValue REACTOR_PAUSE_SECONDS;
    public static ModConfigSpec.DoubleValue REACTOR_IDLE_MULTIPLIER;

    private IronManEnergy() {}

    /**
     * Must be given the mod event bus, not the game bus: both the deferred component registration
     * and the capability event are mod-bus events.
     */
    public static void register(IEventBus modEventBus) {
        COMPONENTS.register(modEventBus);
        modEventBus.addListener(IronManEnergy::registerCapabilities);
    }

    /**
     * Pushes an "energy" section with a nested "capacity" section, and the two pops at the end
     * close them in reverse order; a missing pop would leave later definitions nested inside these
     * sections.
     */
    static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Suit energy in FE. Every Marvel energy cost is a percent of baseCapacity, so a suit with a",
                "bigger battery pays the same FE per shot but a smaller share of its bar.",
                "Suits charge in Marvel's Suit Charger / Large Suit Charger (fed FE by cables), the",
                "Oritech Charger or any FE item charger, and slowly from Veronica. A worn suit's arc reactor",
                "refills it up to that mark's reactorCap, and only drains passively while flying."
        ).push("energy");

        // Every scaled cost is measured against this value; a 7.5% cost at the default is 0.075 ×
        // 250,000 = 18,750 FE, drawn from any suit.
        BASE_CAPACITY = b.comment("FE that Marvel's 100% means for costs (one Mk1-sized battery). A unibeam costs 7.5% of this.")
                .defineInRange("baseCapacity", 250_000, 1, Integer.MAX_VALUE);
        // Turned into a per-tick rate by chargerRate, so a larger battery is given a faster rate
        // and still fills in the same time.
        CHARGER_FULL_CHARGE_SECONDS = b.comment("Seconds for a Marvel charger to fill any suit from empty, if its power keeps up.")
                .defineInRange("chargerFullChargeSeconds", 30, 1, 10 * 60 * 60);
        SUIT_CHARGER_BUFFER = b.comment("FE the Suit Charger can hold.")
                .defineInRange("suitChargerBuffer", 4_000_000, 1, Integer.MAX_VALUE);
        SUIT_CHARGER_MAX_INPUT = b.comment("Max FE per tick the Suit Charger accepts from cables.")
                .defineInRange("suitChargerMaxInput", 100_000, 1, Integer.MAX_VALUE);
        LARGE_CHARGER_BUFFER = b.comment("FE the Large Suit Charger (Mk38 dock) can hold.")
                .defineInRange("largeChargerBuffer", 10_000_000, 1, Integer.MAX_VALUE);
        LARGE_CHARGER_MAX_INPUT = b.comment("Max FE per tick the Large Suit Charger accepts from cables.")
                .defineInRange("largeChargerMaxInput", 250_000, 1, Integer.MAX_VALUE);
        // A minimum of 0 lets this rate be switched off; veronicaRate also returns 0 before the
        // config loads.
        VERONICA_FE_PER_TICK = b.comment("FE per tick Veronica adds to each piece of every suit she stores.")
                .defineInRange("veronicaFePerTick", 100, 0, Integer.MAX_VALUE);
        // Converted to ticks by the reactor through Math.round(seconds × 20), so 3.0 pauses
        // recharge for 60 ticks.
        REACTOR_PAUSE_SECONDS = b.comment("Seconds the arc reactor stops recharging after the suit spends power on a weapon or ability.")
                .defineInRange("reactorPauseSeconds", 3.0, 0.0, 600.0);
        REACTOR_IDLE_MULTIPLIER = b.comment("Reactor output multiplier while standing still on the ground.")
                .defineInRange("reactorIdleMultiplier", 2.0, 0.0, 100.0);

        // Each entry is keyed by suit id without a piece suffix, so all four pieces of a mark
        // share one capacity.
        b.comment("FE capacity per armor piece, per suit. Suits not listed use baseCapacity.").push("capacity");
        capacity(b, "iron_man_mark_2", 290_000);
        capacity(b, "iron_man_mark_3", 340_000);
        capacity(b, "iron_man_mark_5", 400_000);
        capacity(b, "iron_man_mark_6", 460_000);
        capacity(b, "iron_man_mark_7", 540_000);
        capacity(b, "iron_man_mark_11", 630_000);
        capacity(b, "iron_man_mark_15", 730_000);
        capacity(b, "iron_man_mark_17", 850_000);
        capacity(b, "iron_man_mark_19", 1_000_000);
        capacity(b, "iron_man_mark_20", 1_160_000);
        capacity(b, "iron_man_mark_21", 1_360_000);
        capacity(b, "iron_man_mark_22", 1_580_000);
        capacity(b, "iron_man_mark_23", 1_840_000);
        capacity(b, "iron_man_mark_24", 2_150_000);
        capacity(b, "iron_man_mark_25", 2_500_000);
        capacity(b, "iron_man_mark_28", 2_900_000);
        capacity(b, "iron_man_mark_30", 3_400_000);
        capacity(b, "iron_man_mark_33", 4_000_000);
        capacity(b, "iron_man_mark_35", 4_600_000);
        capacity(b, "iron_man_mark_37", 5_400_000);
        capacity(b, "iron_man_mark_38", 6_300_000);
        capacity(b, "iron_man_mark_39", 7_350_000);
        capacity(b, "iron_man_mark_42", 8_600_000);
        capacity(b, "iron_man_mark_43", 10_000_000);
        capacity(b, "war_machine_mark_1", 540_000);
        capacity(b, "war_machine_mark_2", 1_840_000);
        capacity(b, "iron_patriot", 1_840_000);
        b.pop();
        b.pop();
    }

    /**
     * Registers the spec value under the suit id and records it in CAPACITY; a repeated id would
     * replace the earlier map entry.
     */
    private static void capacity(ModConfigSpec.Builder b, String suitId, int fe) {
        CAPACITY.put(suitId, b.defineInRange(suitId, fe, 1, Integer.MAX_VALUE));
    }

    // ==================== CAPACITY ====================

    private static boolean loaded() {
        // Guards every read of the spec fields; reading a config value before the spec is loaded
        // is not allowed.
        return MarvelBalanceConfig.SPEC.isLoaded();
    }

    /** True for stacks that carry Marvel's energy component. */
    public static boolean hasEnergy(ItemStack stack) {
        return !stack.isEmpty() && stack.has(MarvelDataComponents.ENERGY);
    }

    /**
     * Returns the capacity of a single piece, not of the whole suit; a mark 30 chestplate gives
     * 3,400,000 FE with the defaults.
     */
    public static long capacity(ItemStack stack) {
        if (!loaded()) {
            // Same number as baseCapacity's default, so a suit's FE is measured on the same scale
            // before and after the config loads.
            return 250_000;
        }
        // Keyed by suit, so every piece of a suit shares one entry.
        ModConfigSpec.IntValue fe = CAPACITY.get(suitId(stack.getItem()));
        // Unlisted items, including every non-suit item, fall back to baseCapacity.
        return fe != null ? fe.get() : BASE_CAPACITY.get();
    }

    /** "iron_man_mark_30" from "iron_man_mark_30_helmet", whatever the mod namespace. */
    private static String suitId(Item item) {
        // Only the path is used, so the same suit id is found whatever namespace registered the
        // item.
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        for (String suffix : SUFFIXES) {
            // A path with none of the suffixes is returned unchanged and is then looked up as a
            // suit id as it stands.
            if (path.endsWith(suffix)) return path.substring(0, path.length() - suffix.length());
        }
        return path;
    }

    // ==================== IRON MAN FE ====================

    /**
     * The suit's FE. Derived from the percent component when no stored FE exists or it no
     * longer matches the percent.
     */
    public static double getFE(ItemStack stack) {
        // Capacity is read again on every call, so a config change rescales every stored FE the
        // next time it is read.
        double capacity = capacity(stack);
        double percent = EnergySuitItem.getEnergy(stack);
        Double fe = stack.get(SUIT_FE.get());

        // A mismatch means something else moved the percent component. Treat the percent as
        // truth so we never corrupt Marvel, and re-derive.
        if (fe == null || Math.abs((fe / capacity) * 100.0 - percent) > PERCENT_EPSILON) {
            // Derives FE from the percent; with a capacity of 3,400,000, a stored 1,700,000 FE
            // (50%) next to a percent of 40 yields 1,360,000 FE.
            return (percent / 100.0) * capacity;
        }
        return fe;
    }

    /** Sets real FE and writes the pairing so the next read trusts it without re-deriving. */
    public static void setFE(ItemStack stack, double fe) {
        // A capacity below 1 is ruled out by every config range, so the division below always has
        // a positive divisor.
        double capacity = capacity(stack);
        // Values below zero become 0 and values above capacity become the capacity, so a drain
        // larger than what remains leaves an empty bar.
        double clamped = Math.max(0, Math.min(capacity, fe));
        stack.set(SUIT_FE.get(), clamped);
        // Written last and from the clamped value, so the two components agree within
        // PERCENT_EPSILON and getFE trusts the stored FE on its next read.
        stack.set(MarvelDataComponents.ENERGY, (float) (clamped / capacity * 100.0));
    }

    /** Returns the FE actually accepted, stopping at a full bar and at non-Marvel armor. */
    public static double addFE(ItemStack stack, double maxFE) {
        // Stacks without Marvel's energy component are never given SUIT_FE; zero or negative
        // requests are refused.
        if (maxFE <= 0 || !hasEnergy(stack)) return 0;
        double current = getFE(stack);
        // Works out the room left: 3,390,000 of 3,400,000 FE with a request of 20,000 adds 10,000.
        // If the room is negative, nothing is written.
        double added = Math.min(maxFE, capacity(stack) - current);
        if (added > 0) setFE(stack, current + added);
        // The caller is told 0, not a negative number, when the stack has no room.
        return Math.max(0, added);
    }

    /** Drains a percent of baseCapacity: the same FE from every battery, however big. */
    public static void drainPercent(ItemStack stack, float basePercent) {
        if (!hasEnergy(stack)) return;
        // Uses the same 250,000 fallback as capacity, so costs stay consistent before the config
        // loads.
        double base = loaded() ? BASE_CAPACITY.get() : 250_000;
        // With the defaults, 7.5% takes 18,750 FE from every suit; setFE clamps the result at
        // zero.
        setFE(stack, getFE(stack) - basePercent / 100.0 * base);
    }

    /** The percent of THIS suit's battery that costs the same FE as basePercent of baseCapacity. */
    public static float scaledPercent(ItemStack stack, float basePercent) {
        double base = loaded() ? BASE_CAPACITY.get() : 250_000;
        // Gives the percent of this suit's bar that matches the FE drawn by drainPercent. For a
        // mark 30: 7.5 × 250,000 / 3,400,000 ≈ 0.55%.
        return (float) (basePercent * base / capacity(stack));
    }

    // ==================== CHARGERS ====================

    /** FE per tick that fills this suit from empty in chargerFullChargeSeconds. */
    public static double chargerRate(ItemStack stack) {
        // The config range keeps this at 1 or more, so the divisor below is never zero.
        int full = loaded() ? CHARGER_FULL_CHARGE_SECONDS.get() : 30;
        // For a mark 30 with defaults: 3,400,000 / (30 × 20) ≈ 5,666.7 FE per tick.
        return capacity(stack) / (full * 20.0);
    }

    /**
     * Charges pieces in order from a buffer, each at most its charger rate, until the buffer
     * runs out.
     *
     * @return the FE the suits actually took
     */
    public static long chargeFromBuffer(Iterable<ItemStack> pieces, long buffer) {
        // Running total of FE taken from the buffer; the caller removes it from its own storage.
        long drawn = 0;
        for (ItemStack piece : pieces) {
            long remaining = buffer - drawn;
            if (remaining <= 0) break;
            if (!hasEnergy(piece)) continue;
            double want = Math.min(chargerRate(piece), (double) remaining);
            // Fractional FE accepted by a suit is rounded up here, so a piece that takes 5,666.7
            // FE counts as 5,667 drawn from the buffer.
            drawn += (long) Math.ceil(addFE(piece, want));
        }
        // The result never exceeds the buffer passed in, even after the rounding above.
        return Math.min(drawn, buffer);
    }

    /** Veronica's FE per tick for each piece. */
    public static int veronicaRate() {
        // Gives the rate applied to each piece; this method does not multiply it by the number of
        // pieces.
        return loaded() ? VERONICA_FE_PER_TICK.get() : 0;
    }

    // ==================== HUD ====================

    public static String format(double fe) {
        // Floors before grouping, so 1,234,567.9 shows as 1,234,567, using the default locale's
        // grouping separator.
        return String.format("%,d", (long) Math.floor(fe));
    }

    // ==================== CAPABILITIES ====================

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Suit storage only accepts energy, so chargers fill a suit, never drain one.
        for (Item item : BuiltInRegistries.ITEM) {
            // Walks the item registry as it stands when the capability event fires and wraps every
            // EnergySuitItem, whatever its mod.
            if (item instanceof EnergySuitItem) {
                // A fresh SuitStorage is made around the queried stack on each lookup; it holds no
                // state of its own.
                event.registerItem(
                        Capabilities.EnergyStorage.ITEM,
                        (s, v) -> new SuitStorage(s),
                        item);
            }
        }

        // The side argument is ignored, so every face of a charger exposes the same buffer.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                MarvelBlockEntityTypes.SUIT_CHARGER.get(),
                (be, side) -> bufferStorage(be));
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                MarvelBlockEntityTypes.MARK_38_CHARGER.get(),
                (be, side) -> bufferStorage(be));
        // Every Large Suit Charger part leads back to the main block's buffer.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                MarvelBlockEntityTypes.MARK_38_CHARGER_PART.get(),
                (be, side) -> mainChargerStorage(be));
        // The upper Suit Charger block hands cables the buffer of the charger below it.
        event.registerBlock(
                Capabilities.EnergyStorage.BLOCK,
                (level, pos, state, be, side) -> {
                    // The upper block has no buffer of its own. It returns the lower charger's
                    // storage, or null if the block below is not a Suit Charger.
                    BlockEntity below = level.getBlockEntity(pos.below());
                    return below instanceof SuitChargerBlockEntity ? bufferStorage(below) : null;
                },
                MarvelBlocks.SUIT_CHARGER_UPPER.get());
    }

    /**
     * Follows a part's stored main position to the main charger block entity; any other block
     * entity there yields null.
     */
    private static IEnergyStorage mainChargerStorage(Mark38ChargerMultiBlockEntity part) {
        BlockPos main = part.mainBlock;
        // No storage is exposed without a level or main position, and a main position equal to the
        // world origin is treated as none.
        if (part.getLevel() == null || main == null || main.equals(BlockPos.ZERO)) return null;
        BlockEntity mainBe = part.getLevel().getBlockEntity(main);
        return mainBe instanceof Mark38ChargerBlockEntity ? bufferStorage(mainBe) : null;
    }

    private static IEnergyStorage bufferStorage(BlockEntity be) {
        // Block entities that do not implement ChargerBuffer give no capability at all, not an
        // empty storage.
        return be instanceof ChargerBuffer buffer ? new BufferStorage(be, buffer) : null;
    }

    /** View of the charger blocks' energy buffers. */
    public interface ChargerBuffer {
        /**
         * The only access to a charger's buffer here; BufferStorage reads and writes energy
         * through these methods alone.
         */
        long integratedSuperheroes$getEnergy();

        void integratedSuperheroes$setEnergy(long energy);

        long integratedSuperheroes$getCapacity();

        long integratedSuperheroes$getMaxInput();
    }

    /**
     * Only takes FE in: extraction always returns 0, so cables and item chargers can fill a suit
     * but never drain it.
     */
    private record SuitStorage(ItemStack stack) implements IEnergyStorage {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            if (maxReceive <= 0 || !hasEnergy(stack)) return 0;
            double space = capacity(stack) - getFE(stack);
            // Space is floored to whole FE and clamped to the request: room for 2,500.6 FE with a
            // request of 10,000 accepts 2,500.
            int accepted = (int) Math.max(0, Math.min(maxReceive, (long) Math.floor(space)));
            // A simulated call reports the same amount without writing, so simulate and execute
            // agree as long as the stack is unchanged.
            if (!simulate && accepted > 0) addFE(stack, accepted);
            return accepted;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            // Clamped to Integer.MAX_VALUE because FE is a double and capacity a long, while the
            // interface reports an int.
            return (int) Math.min(Integer.MAX_VALUE, (long) getFE(stack));
        }

        @Override
        public int getMaxEnergyStored() {
            // The same clamp as getEnergyStored, so the two stay comparable for callers.
            return (int) Math.min(Integer.MAX_VALUE, capacity(stack));
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return hasEnergy(stack);
        }
    }

    /**
     * Calls setChanged after every real insert, so the owning block entity is marked for saving
     * when its buffer changes.
     */
    private record BufferStorage(BlockEntity be, ChargerBuffer buffer) implements IEnergyStorage {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            long space = buffer.integratedSuperheroes$getCapacity() - buffer.integratedSuperheroes$getEnergy();
            // Takes the smallest of the request, the max input and the free space: 300,000
            // offered, a 250,000 limit and 100,000 free accepts 100,000.
            int accepted = (int) Math.max(0, Math.min(
                    Math.min(maxReceive, buffer.integratedSuperheroes$getMaxInput()), space));
            if (!simulate && accepted > 0) {
                buffer.integratedSuperheroes$setEnergy(buffer.integratedSuperheroes$getEnergy() + accepted);
                // Without this mark, the energy added might not be saved with the block entity.
                be.setChanged();
            }
            return accepted;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            // Buffer values are long, so they are capped to fit the int result of the interface.
            return (int) Math.min(Integer.MAX_VALUE, buffer.integratedSuperheroes$getEnergy());
        }

        @Override
        public int getMaxEnergyStored() {
            return (int) Math.min(Integer.MAX_VALUE, buffer.integratedSuperheroes$getCapacity());
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }
}
