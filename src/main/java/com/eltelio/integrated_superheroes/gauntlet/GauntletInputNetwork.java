/*
 * Registers the gauntlet's custom packets with NeoForge under network version "1". Three payloads
 * travel from client to server (gauntlet input, mind-control input and space destination), and the
 * other twelve travel from server to client. Every handler passes its work to enqueueWork, so it
 * runs on the game's main thread and not on the network thread that decodes the packet. Server
 * handlers pass input on to the matching manager only for a real ServerPlayer sender. Client
 * handlers pass the payload to a client state holder, the selection toast or the effects spawner.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
public final class GauntletInputNetwork {

	private GauntletInputNetwork() {}

	@SubscribeEvent
	public static void register(RegisterPayloadHandlersEvent event) {
		// NeoForge compares this version string between client and server for these payloads, so
		// it should change whenever any payload's wire layout changes.
		event.registrar("1")
				.playToServer(
						GauntletInputPayload.TYPE,
						GauntletInputPayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(() -> {
							Player player = context.player();

							// On the server, context.player() is the sender; the pattern check
							// both filters and casts, and input from anything that is not a
							// ServerPlayer is dropped with no reply.
							if (player instanceof ServerPlayer serverPlayer) {
								GauntletAbilityController.handleInput(serverPlayer, payload.action(), payload.delta());
							}
						})
				)
				.playToServer(
						MindControlInputPayload.TYPE,
						MindControlInputPayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(() -> {
							Player player = context.player();

							if (player instanceof ServerPlayer serverPlayer) {
								// The whole payload is handed over here, unlike the gauntlet input
								// above, which is split into its action and delta.
								MindControlManager.acceptInput(serverPlayer, payload);
							}
						})
				)
				.playToClient(
						MindControlStatePayload.TYPE,
						MindControlStatePayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(() -> MindControlClientState.set(payload))
				)
				.playToClient(
						MindBeamStatePayload.TYPE,
						MindBeamStatePayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(() -> MindBeamClientState.set(payload))
				)
				.playToClient(
						GauntletSelectionToastPayload.TYPE,
						GauntletSelectionToastPayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(
								() -> GauntletSelectionToast.show(payload.stone(), payload.ability())
						)
				)
				.playToClient(
						GauntletCooldownPayload.TYPE,
						GauntletCooldownPayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(() -> GauntletCooldownClientState.set(payload))
				)
				.playToClient(
						GauntletHudPayload.TYPE,
						GauntletHudPayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(() -> GauntletClientState.setHud(payload))
				)
				.playToClient(
						GauntletConfigSyncPayload.TYPE,
						GauntletConfigSyncPayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(() -> GauntletConfig.applySync(payload))
				)
				.playToClient(
						MindLinkPayload.TYPE,
						MindLinkPayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(() -> MindLinkClient.set(payload))
				)
				.playToClient(
						MindSightPayload.TYPE,
						MindSightPayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(() -> GauntletClientState.setMindSight(payload))
				)
				.playToClient(
						GauntletShapePayload.TYPE,
						GauntletShapePayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(() -> GauntletFxClient.spawn(payload))
				)
				.playToClient(
						SnapDustPayload.TYPE,
						SnapDustPayload.STREAM_CODEC,
						(payload, context) -> context.enqueueWork(() -> GauntletFxClient.snapDust(payload))
				)
				.playToClient(
				MindControllerPayload.TYPE,
				MindControllerPayload.STREAM_CODEC,
				(payload, context) -> context.enqueueWork(
						() -> MindControlClientState.setControlling(payload.active())))
				.playToClient(
				TimeFreezePayload.TYPE,
				TimeFreezePayload.STREAM_CODEC,
				(payload, context) -> context.enqueueWork(() -> TimeFreezeClientState.set(payload.owners())))
				.playToServer(
				SpaceDestinationPayload.TYPE,
				SpaceDestinationPayload.STREAM_CODEC,
				(payload, context) -> context.enqueueWork(() -> {
					// Same sender check as the other client-to-server handlers, so a destination
					// pick only reaches the manager for a ServerPlayer.
					Player player = context.player();

					if (player instanceof ServerPlayer serverPlayer) {
						SpaceDestinationManager.select(serverPlayer, payload);
					}
				})
		);
	}
}
