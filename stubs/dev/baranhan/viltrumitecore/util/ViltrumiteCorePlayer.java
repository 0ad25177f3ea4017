// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * Viltrumite state of a player. Viltrumite Core adds this to players; here every method has a plain
 * default that keeps the state per implementing object, so any class can simply implement it.
 */
public interface ViltrumiteCorePlayer {

    /** The plain state behind the default methods. */
    final class State {
        boolean viltrumite;
        boolean chosenRace;
        boolean blocking;
        boolean barraging;
        boolean chargingPunch;
        boolean superSpeed;
        int thunderclapTicks;
        int punchTicks;
        int chopTicks;
        boolean leftArmPunch;
        float punchStrength;
        boolean leftChop;
        int chopType;
        LivingEntity grabbedTarget;

        private static final Map<Object, State> ALL = Collections.synchronizedMap(new WeakHashMap<>());

        static State of(Object owner) {
            return ALL.computeIfAbsent(owner, key -> new State());
        }
    }

    default boolean isViltrumite() { return State.of(this).viltrumite; }
    default void setViltrumite(boolean value) { State.of(this).viltrumite = value; }

    default boolean hasChosenRace() { return State.of(this).chosenRace; }
    default void setChosenRace(boolean value) { State.of(this).chosenRace = value; }

    default boolean isBlocking() { return State.of(this).blocking; }
    default void setBlocking(boolean value) { State.of(this).blocking = value; }

    default boolean isBarraging() { return State.of(this).barraging; }
    default void setBarraging(boolean value) { State.of(this).barraging = value; }

    default boolean isChargingPunch() { return State.of(this).chargingPunch; }
    default void setChargingPunch(boolean value) { State.of(this).chargingPunch = value; }

    default boolean isSuperSpeed() { return State.of(this).superSpeed; }
    default void setSuperSpeed(boolean value) { State.of(this).superSpeed = value; }

    default int getThunderclapTicks() { return State.of(this).thunderclapTicks; }
    default void setThunderclapTicks(int ticks) { State.of(this).thunderclapTicks = ticks; }

    default int getPunchTicks() { return State.of(this).punchTicks; }
    default void setPunchTicks(int ticks) { State.of(this).punchTicks = ticks; }

    default int getChopTicks() { return State.of(this).chopTicks; }
    default void setChopTicks(int ticks) { State.of(this).chopTicks = ticks; }

    default boolean isLeftArmPunch() { return State.of(this).leftArmPunch; }
    default void setLeftArmPunch(boolean left) { State.of(this).leftArmPunch = left; }

    default float getPunchStrength() { return State.of(this).punchStrength; }
    default void setPunchStrength(float strength) { State.of(this).punchStrength = strength; }

    default boolean isLeftChop() { return State.of(this).leftChop; }
    default void setLeftChop(boolean left) { State.of(this).leftChop = left; }

    default int getChopType() { return State.of(this).chopType; }
    default void setChopType(int type) { State.of(this).chopType = type; }

    /** The entity this player holds, or null. */
    default LivingEntity getGrabbedTarget() { return State.of(this).grabbedTarget; }
    default boolean isGrabbingAnything() { return State.of(this).grabbedTarget != null; }
    default void grab(LivingEntity target) { State.of(this).grabbedTarget = target; }
    default void releaseTarget() { State.of(this).grabbedTarget = null; }
}
