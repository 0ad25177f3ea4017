// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One player's progress on one advancement: which criteria are granted. */
public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    /** Takes the advancement's criteria (keeping what was already granted). */
    public void update(Advancement advancement) {
        criteria.keySet().retainAll(advancement.criteria());
        for (String name : advancement.criteria()) {
            criteria.putIfAbsent(name, false);
        }
    }

    public boolean grantProgress(String criterion) {
        Boolean done = criteria.get(criterion);
        if (done == null || done) {
            return false;
        }
        criteria.put(criterion, true);
        return true;
    }

    public boolean revokeProgress(String criterion) {
        Boolean done = criteria.get(criterion);
        if (done == null || !done) {
            return false;
        }
        criteria.put(criterion, false);
        return true;
    }

    /**
     * Here every criterion must be granted. Minecraft instead groups criteria into requirements
     * and needs only one granted criterion per group, though it too treats an empty list as not
     * done.
     */
    public boolean isDone() {
        return !criteria.isEmpty() && !criteria.containsValue(false);
    }

    public boolean hasProgress() {
        return criteria.containsValue(true);
    }

    public Iterable<String> getRemainingCriteria() {
        List<String> remaining = new ArrayList<>();
        criteria.forEach((name, done) -> {
            if (!done) {
                remaining.add(name);
            }
        });
        return remaining;
    }

    public Iterable<String> getCompletedCriteria() {
        List<String> completed = new ArrayList<>();
        criteria.forEach((name, done) -> {
            if (done) {
                completed.add(name);
            }
        });
        return completed;
    }
}
