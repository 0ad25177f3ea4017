/*
 * Turns a tagged written book into a timed capture of a Winter Soldier villain. create builds the
 * book and isBook recognises it by a custom-data flag. tryRead picks the soldier in the player's
 * sight cone and opens a Reading keyed by the player's UUID in a static map. Each server level's
 * tick call advances the readings in that level: it keeps the soldier stunned and the reader
 * slowed, and shows one word every 11 ticks to nearby players. After the tenth word the soldier
 * becomes the reader's ally, while onReaderHurt rewinds a reading.
 */
package com.eltelio.integrated_superheroes.villain;

import com.eltelio.integrated_superheroes.hero.HeroStun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * The Red Book: held in hand and aimed at a Winter Soldier, it reads the trigger
 * words to him one by one while he is stunned. After the last word he becomes
 * the reader's ally. Getting hurt mid-reading starts the words over; looking
 * away from the book, walking off or losing him ends the reading.
 */
public final class RedBook {

    /**
     * Custom-data key that create sets to true; a written book without it is not a Red Book even
     * if its pages match.
     */
    private static final String KEY = "integrated_superheroes_red_book";

    /** Russian word first, English gloss second. */
    private static final String[][] WORDS = {
            {"Желание", "Longing"}, {"Ржавый", "Rusted"},
            {"Семнадцать", "Seventeen"}, {"Рассвет", "Daybreak"},
            {"Печь", "Furnace"}, {"Девять", "Nine"},
            {"Добросердечный", "Benign"}, {"Возвращение на Родину", "Homecoming"},
            {"Один", "One"}, {"Товарный вагон", "Freight car"}};

    /**
     * Active readings keyed by reader UUID, so a player reads to at most one soldier at a time;
     * held only in memory and shared by every level's tick call.
     */
    private static final Map<UUID, Reading> READINGS = new HashMap<>();

    /**
     * Progress of one reading: word is the index into WORDS of the next word to speak, timer the
     * ticks left before it is spoken.
     */
    private static final class Reading {
        final UUID soldier;
        int word;
        int timer;

        Reading(UUID soldier) {
            this.soldier = soldier;
        }
    }

    private RedBook() {
    }

    /**
     * Builds four pages: a title page, the ten words numbered 1 to 10 in Russian, the same list in
     * English, and a closing page. The middle pages come from WORDS, so editing that table keeps
     * the book and the spoken sequence in step.
     */
    public static ItemStack create() {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        List<Filterable<net.minecraft.network.chat.Component>> pages = new ArrayList<>();
        pages.add(Filterable.passThrough(net.minecraft.network.chat.Component.literal(
                """
                        ЗИМНИЙ СОЛДАТ
                        
                        Winter Soldier
                        
                        
                        
                        ГИДРА
                        HYDRA""")
                .withStyle(Style.EMPTY.withColor(ChatFormatting.DARK_RED))));
        StringBuilder russian = new StringBuilder();
        for (int i = 0; i < WORDS.length; i++) {
            russian.append(i + 1).append(". ").append(WORDS[i][0]).append('\n');
        }
        pages.add(Filterable.passThrough(net.minecraft.network.chat.Component.literal(russian.toString())));
        StringBuilder english = new StringBuilder();
        for (int i = 0; i < WORDS.length; i++) {
            english.append(i + 1).append(". ").append(WORDS[i][1]).append('\n');
        }
        pages.add(Filterable.passThrough(net.minecraft.network.chat.Component.literal(english.toString())));
        pages.add(Filterable.passThrough(net.minecraft.network.chat.Component.literal(
                """
                        Доброе утро, солдат.
                        
                        Готов отвечать.
                        
                        
                        Good morning, soldier.
                        
                        Ready to comply.""")));
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough("Winter Soldier"), "HYDRA", 0, pages, true));
        book.set(DataComponents.CUSTOM_NAME, net.minecraft.network.chat.Component
                .translatable("item.integrated_superheroes.red_book")
                .withStyle(Style.EMPTY.withItalic(false).withColor(ChatFormatting.DARK_RED)));
        book.set(DataComponents.LORE, new net.minecraft.world.item.component.ItemLore(List.of(
                net.minecraft.network.chat.Component.translatable("item.integrated_superheroes.red_book.lore")
                        .withStyle(Style.EMPTY.withItalic(true).withColor(ChatFormatting.GRAY)))));
        book.set(DataComponents.RARITY, net.minecraft.world.item.Rarity.EPIC);
        // Sets the flag isBook checks; without it the stack is a plain written book.
        net.minecraft.world.item.component.CustomData.update(DataComponents.CUSTOM_DATA, book,
                tag -> tag.putBoolean(KEY, true));
        return book;
    }

    public static boolean isBook(ItemStack stack) {
        if (!stack.is(Items.WRITTEN_BOOK)) {
            return false;
        }
        // A stack with no custom data falls back to the empty tag, where the missing key reads as
        // false.
        net.minecraft.world.item.component.CustomData data = stack.getOrDefault(
                DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY);
        return data.copyTag().getBoolean(KEY);
    }

    /**
     * Scans the main inventory list and the offhand, whereas a running reading needs the book in a
     * hand.
     */
    public static boolean holds(ServerPlayer player) {
        for (ItemStack stack : player.getInventory().items) {
            if (isBook(stack)) {
                return true;
            }
        }
        return isBook(player.getOffhandItem());
    }

    /** Starts a reading at the Winter Soldier the player looks at; true if one was looked at. */
    static boolean tryRead(ServerPlayer player) {
        WinterSoldierBrain soldier = lookedAt(player);
        if (soldier == null) {
            return false;
        }
        // Returns true here too, so the result reports that a soldier was aimed at, not that a
        // reading began; an existing reading is neither restarted nor retargeted.
        if (READINGS.containsKey(player.getUUID())) {
            return true; // already reading
        }
        if (!soldier.readable()) {
            VillainFx.line(player, "integrated_superheroes.villains.red_book.not_ready", ChatFormatting.GRAY);
            return true;
        }
        // Word and timer start at 0, so the first tick shows word one at once.
        READINGS.put(player.getUUID(), new Reading(soldier.mob.getUUID()));
        VillainFx.line(player, "integrated_superheroes.villains.red_book.begin", ChatFormatting.DARK_RED);
        return true;
    }

    private static WinterSoldierBrain lookedAt(ServerPlayer player) {
        net.minecraft.world.phys.Vec3 eye = player.getEyePosition();
        net.minecraft.world.phys.Vec3 look = player.getLookAngle();
        WinterSoldierBrain best = null;
        // Minimum dot product is cos 25°, about 0.906, and it rises with each match, so the most
        // centred soldier wins: one dead ahead scores 1.0, one 30° off scores about 0.866 and is
        // skipped.
        double bestDot = Math.cos(Math.toRadians(25));
        for (VillainBrain brain : Villains.brains()) {
            if (!(brain instanceof WinterSoldierBrain soldier) || brain.mob.level() != player.level()
                    || soldier.ally()) {
                continue;
            }
            // Aims at half the bounding-box height so the cone targets the body's middle, and the
            // 8-block limit is measured from the eye to that point.
            net.minecraft.world.phys.Vec3 to = brain.mob.position()
                    .add(0, brain.mob.getBbHeight() * 0.5, 0).subtract(eye);
            if (to.length() > 8.0) {
                continue;
            }
            double dot = to.normalize().dot(look);
            if (dot >= bestDot) {
                bestDot = dot;
                best = soldier;
            }
        }
        return best;
    }

    /** The reader took a hit: the words start over from the first. */
    static void onReaderHurt(ServerPlayer player) {
        Reading reading = READINGS.get(player.getUUID());
        // Only a reading past its first word is rewound; timer 10 puts the usual 11-tick pause
        // before word one again.
        if (reading != null && reading.word > 0) {
            reading.word = 0;
            reading.timer = 10;
            VillainFx.line(player, "integrated_superheroes.villains.red_book.interrupted", ChatFormatting.GRAY);
        }
    }

    static void tick(ServerLevel level) {
        if (READINGS.isEmpty()) {
            return;
        }
        // Removals are applied after the loop because removing from READINGS while iterating its
        // entry set would throw.
        List<UUID> done = new ArrayList<>();
        for (Map.Entry<UUID, Reading> entry : READINGS.entrySet()) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(entry.getKey());
            // A reader no longer online is dropped without a message; one in another level is left
            // for that level's call.
            if (player == null) {
                done.add(entry.getKey());
                continue;
            }
            if (player.level() != level) {
                continue;
            }
            Reading reading = entry.getValue();
            // The reading is lost if the soldier is missing or dead, no longer has a
            // WinterSoldierBrain, is already an ally, is over 10 blocks away, or the book is in
            // neither hand.
            if (!(level.getEntity(reading.soldier) instanceof Mob mob) || !mob.isAlive()
                    || !(Villains.brain(mob) instanceof WinterSoldierBrain brain)
                    || brain.ally() || mob.distanceTo(player) > 10.0 || !holdsInHand(player)) {
                done.add(entry.getKey());
                VillainFx.line(player, "integrated_superheroes.villains.red_book.lost", ChatFormatting.GRAY);
                continue;
            }
            // Stun and slowness last 15 ticks and are renewed each tick, covering the 11-tick gap
            // between words.
            HeroStun.stun(mob, 15);
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 15, 1, false, false));
            // Post-decrement: after a reset to 10 this skips the ticks where timer reads 10 down
            // to 1 and acts when it reads 0, so one step happens every 11 ticks.
            if (reading.timer-- > 0) {
                continue;
            }
            reading.timer = 10;
            // Reached one interval after the tenth word was shown, so the ally switch also waits
            // 11 ticks.
            if (reading.word >= WORDS.length) {
                done.add(entry.getKey());
                brain.becomeAlly(player);
                continue;
            }
            String[] word = WORDS[reading.word];
            // the voice: English word first, Russian gloss beside it, over the soldier
            net.minecraft.network.chat.Component voice = net.minecraft.network.chat.Component
                    .literal(word[1])
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                    .append(net.minecraft.network.chat.Component.literal("  " + word[0]).withStyle(ChatFormatting.GRAY));
            for (ServerPlayer near : VillainFx.near(level, mob.position(), 24.0)) {
                near.displayClientMessage(voice, true);
            }
            // Pitch climbs 0.08 per word, from 0.5 for the first to 1.22 for the tenth.
            VillainFx.sound(mob, SoundEvents.NOTE_BLOCK_BASS.value(), 1.5F, 0.5F + reading.word * 0.08F);
            level.sendParticles(ParticleTypes.SNOWFLAKE, mob.getX(), mob.getY(1.0), mob.getZ(),
                    6, 0.3, 0.5, 0.3, 0.0);
            reading.word++;
        }
        done.forEach(READINGS::remove);
    }

    private static boolean holdsInHand(ServerPlayer player) {
        return isBook(player.getMainHandItem()) || isBook(player.getOffhandItem());
    }
}
