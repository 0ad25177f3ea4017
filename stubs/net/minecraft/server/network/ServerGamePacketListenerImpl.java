// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.server.network;

import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

/** The server end of a player's game connection: moves and chat from the client, teleports by the server. */
public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl implements ServerGamePacketListener {
    public ServerPlayer player;
    private int aboveGroundTickCount;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        super(server);
        this.player = player;
    }

    @Override
    protected GameProfile playerProfile() {
        return player.getGameProfile();
    }

    /**
     * Applies a move the client reported (leaving the ground upward is a jump); counts the ticks spent off the
     * ground. A move of more than 10 blocks in one packet is refused ("moved too quickly") unless the player owns the server: he is teleported back.
     */
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        double dx = packet.getX(player.getX()) - player.getX();
        double dy = packet.getY(player.getY()) - player.getY();
        double dz = packet.getZ(player.getZ()) - player.getZ();
        if (dx * dx + dy * dy + dz * dz > 100.0 && !isSingleplayerOwner()) {
            teleport(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            return;
        }
        if (player.onGround() && !packet.isOnGround() && packet.getY(player.getY()) > player.getY()) {
            player.jumpFromGround();
        }
        player.absMoveTo(packet.getX(player.getX()), packet.getY(player.getY()), packet.getZ(player.getZ()),
                packet.getYRot(player.getYRot()), packet.getXRot(player.getXRot()));
        player.setOnGround(packet.isOnGround());
        aboveGroundTickCount = packet.isOnGround() ? 0 : aboveGroundTickCount + 1;
    }

    /** A chat line: ServerChatEvent, then, unless cancelled, its message goes to every player. */
    public void handleChat(ServerboundChatPacket packet) {
        ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(player, player.getScoreboardName(),
                packet.message(), Component.literal(packet.message())));
        if (!event.isCanceled()) {
            server.getPlayerList().getPlayers().forEach(receiver -> receiver.sendSystemMessage(event.getMessage()));
        }
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        teleport(x, y, z, yRot, xRot, Set.of());
    }

    /** Moves the player there at once (the relative set is not used here). */
    public void teleport(double x, double y, double z, float yRot, float xRot, Set<?> relative) {
        player.absMoveTo(x, y, z, yRot, xRot);
    }
}
