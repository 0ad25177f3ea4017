package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.hero.HeroShockwaves;

import fuzs.mutantmonsters.world.level.SeismicWave;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Builds hero shockwave points from Mutant Monsters' seismic waves. This class
 * references Mutant Monsters directly, so it needs that mod to be installed.
 */
public final class MutantMonstersSeismicWaves {
    private MutantMonstersSeismicWaves() {
    }

    /** The seismic waves along the line from the start to the end, as shockwave points. */
    public static List<HeroShockwaves.Point> line(
            ServerLevel level,
            int startX,
            int startZ,
            int endX,
            int endZ,
            int mainY
    ) {
        List<SeismicWave> waves = new ArrayList<>();
        // createWaves adds its waves to the list passed in, so the list starts empty.
        SeismicWave.createWaves(level, waves, startX, startZ, endX, endZ, mainY);
        // There is one point per wave, kept in the order createWaves produced them.
        List<HeroShockwaves.Point> points = new ArrayList<>(waves.size());
        for (SeismicWave wave : waves) {
            points.add(new Wrapped(wave));
        }
        return points;
    }

    /**
     * Wrapping each wave keeps Mutant Monsters types inside this class; callers see only
     * HeroShockwaves.Point.
     */
    private record Wrapped(SeismicWave wave) implements HeroShockwaves.Point {
        @Override
        public int x() {
            return wave.getX();
        }

        @Override
        public int y() {
            return wave.getY();
        }

        @Override
        public int z() {
            return wave.getZ();
        }

        @Override
        public void affect(ServerLevel level, ServerPlayer owner) {
            // Block effects are handed to the wave unchanged, with the player as the owner.
            wave.affectBlocks(level, owner);
        }
    }
}
