package com.eltelio.integrated_superheroes;

import java.nio.file.Path;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * The mod booted once per test run through the stand-in launcher, as the run command boots it. Boot runs
 * before every test class, so no test reads the mod's content (or ModList) before the loader has set it up.
 */
public final class ModHost {
    public static final class Boot implements BeforeAllCallback {
        @Override
        public void beforeAll(ExtensionContext context) {
            host();
        }
    }

    private static int players;

    private ModHost() {
    }

    public static StandInLauncher.Host host() {
        return StandInLauncher.boot(Path.of("target/test-run/config"));
    }

    public static ServerLevel level() {
        return host().level();
    }

    /** Runs server ticks with the client ticking beside them. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            host().tick();
        }
    }

    /**
     * Plays the in-process client as this player's: it holds his hero data and main-hand item, as the server's
     * syncs leave them, and what it sends goes out on his behalf. The client's own state is back afterwards.
     */
    public static void asClient(ServerPlayer player, Consumer<LocalPlayer> play) {
        LocalPlayer client = Minecraft.getInstance().player;
        Supplier<Player> sender = NetworkRegistry.clientSender;
        PlayerData data = client.getData(AttachmentsRegistry.PLAYER_DATA);
        ItemStack hand = client.getMainHandItem();
        client.setData(AttachmentsRegistry.PLAYER_DATA, player.getData(AttachmentsRegistry.PLAYER_DATA));
        client.setItemInHand(InteractionHand.MAIN_HAND, player.getMainHandItem());
        NetworkRegistry.clientSender = () -> player;
        try {
            play.accept(client);
        } finally {
            NetworkRegistry.clientSender = sender;
            client.setData(AttachmentsRegistry.PLAYER_DATA, data);
            client.setItemInHand(InteractionHand.MAIN_HAND, hand);
        }
    }

    /** A key going down or up (GLFW_PRESS or GLFW_RELEASE) on the client's keyboard. */
    public static void key(int key, int action) {
        Minecraft.getInstance().keyboardHandler.keyPress(0L, key, 0, action, 0);
    }

    /** Logs in a new player standing on stone, away from the others. */
    public static ServerPlayer newPlayer() {
        StandInLauncher.Host host = host();
        int n = ++players;
        BlockPos floor = new BlockPos(n * 100, 63, 0);
        host.level().setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("player" + n).getBytes()), "Player" + n);
        ServerPlayer player = new ServerPlayer(host.server(), host.level(), profile, ClientInformation.createDefault());
        player.moveTo(floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 0.5, 0.0F, 0.0F);
        host.server().getPlayerList().placeNewPlayer(player);
        return player;
    }
}
