/*
 * Checks the soul ritual: two new players stand three blocks apart in x, and a structure start is
 * registered around the recipient's block using a desert pyramid that carries the mod's
 * ritual-site tag. The sacrifice then takes a lethal `genericKill` hit, and the recipient must end
 * up holding a soul stone. `pyramid` makes sure that structure exists in the registry and is
 * tagged before returning it.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.registry.GauntletContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;

class SoulRitualTest {
    @Test
    void aPlayerDyingInAPyramidGivesTheSoulStoneToThePlayerBesideHim() {
        ServerPlayer recipient = ModHost.newPlayer();
        ServerPlayer sacrifice = ModHost.newPlayer();
        // Three blocks east of the recipient at the same height, well inside the ±10 box around
        // him.
        sacrifice.moveTo(recipient.getX() + 3, recipient.getY(), recipient.getZ(), 0.0F, 0.0F);
        BlockPos at = recipient.blockPosition();
        ServerLevel level = recipient.serverLevel();
        // The box reaches 10 blocks each way from the recipient's block, 21 blocks per side, so
        // both players stand within the structure.
        level.structureManager().addStart(new StructureStart(pyramid(level), new ChunkPos(at),
                new BoundingBox(at.getX() - 10, at.getY() - 10, at.getZ() - 10, at.getX() + 10, at.getY() + 10, at.getZ() + 10)));

        // `genericKill` with 1000 damage makes sure the sacrifice dies outright.
        sacrifice.hurt(sacrifice.damageSources().genericKill(), 1000.0F);

        assertTrue(sacrifice.isDeadOrDying());
        // Only the main inventory list is searched for a soul stone.
        assertTrue(recipient.getInventory().items.stream().anyMatch(stack -> stack.is(GauntletContent.SOUL_STONE.get())));
    }

    /** A desert pyramid, as the world generator registers it, in the mod's ritual-site tag. */
    private static Structure pyramid(ServerLevel level) {
        Registry<Structure> structures = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        ResourceLocation id = ResourceLocation.withDefaultNamespace("desert_pyramid");
        // Registered only if it is missing, so a registry that already has the vanilla pyramid
        // keeps it.
        if (structures.get(id) == null) {
            Registry.register(structures, id, new Structure());
        }
        // The tag is added on every call, so the returned structure always counts as a ritual
        // site.
        structures.addToTag(SoulRitualManager.RITUAL_SITES, id);
        return structures.get(id);
    }
}
