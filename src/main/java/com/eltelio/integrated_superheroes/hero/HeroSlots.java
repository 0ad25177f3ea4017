package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.suit.SuitAbilities;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The fixed 10-slot active power layout. */
public final class HeroSlots {

    public static final int SLOTS = 10;

    private HeroSlots() {}

    /** Fill a power list to at least 10 slots with empty placeholders. */
    public static void pad(List<Power> powers) {
        // Lists that already hold 10 or more entries are left unchanged.
        while (powers.size() < SLOTS) {
            powers.add(new Power());
        }
    }

    /**
     * Suit abilities always occupy the last slots of the active layout, including suit abilities
     * parked in the available list. Empty slots are dropped before padding, and anything beyond 10
     * slots moves to the available list. Returns true when the layout changed.
     */
    public static boolean arrange(PlayerData data) {
        List<Power> active = data.getActivePowers();
        List<Power> ordered = new ArrayList<>();
        List<Power> suit = new ArrayList<>();
        for (Power power : active) {
            // Placeholders are dropped so padding adds them back at the end. Non-suit powers keep
            // their relative order.
            if (empty(power)) continue;
            (SuitAbilities.isSuitAbility(power.getName()) ? suit : ordered).add(power);
        }
        // suit abilities parked in the available list move back into the layout
        Iterator<Power> available = data.getAvailablePowers().iterator();
        while (available.hasNext()) {
            Power power = available.next();
            if (!empty(power) && SuitAbilities.isSuitAbility(power.getName())) {
                suit.add(power);
                // Removed through the iterator so the available list is not changed under the
                // loop.
                available.remove();
            }
        }
        ordered.addAll(suit);
        // overflow goes to the available list, last non-suit slot first
        while (ordered.size() > SLOTS) {
            int evict = ordered.size() > suit.size() ? ordered.size() - suit.size() - 1 : ordered.size() - 1;
            data.addAvailablePowers(ordered.remove(evict));
        }
        pad(ordered);
        // Only names are compared, so an unchanged layout is never written back and the method
        // reports false.
        if (same(active, ordered)) return false;
        data.setActivePowers(ordered);
        return true;
    }

    private static boolean empty(Power power) {
        return power == null || "none".equals(power.getName());
    }

    private static boolean same(List<Power> a, List<Power> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            String x = empty(a.get(i)) ? "none" : a.get(i).getName();
            String y = empty(b.get(i)) ? "none" : b.get(i).getName();
            if (!x.equals(y)) return false;
        }
        return true;
    }
}
