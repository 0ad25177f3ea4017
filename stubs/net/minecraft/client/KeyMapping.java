// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * A named action bound to a key, with NeoForge's modifier key (Alt, Control, Shift or none). It keeps
 * whether the key is held (set) and how many presses are waiting (click adds one, consumeClick takes
 * one). Keys reach mappings through the static click/set, by the bindings as of the last resetMapping;
 * a press reaches only the mappings whose modifier is held.
 */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final String category;
    private final KeyConflictContext keyConflictContext;
    private final KeyModifier keyModifier;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, null, null, type, keyCode, category);
    }

    public KeyMapping(String name, KeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode,
            String category) {
        this(name, keyConflictContext, null, type, keyCode, category);
    }

    public KeyMapping(String name, KeyConflictContext keyConflictContext, KeyModifier keyModifier,
            InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.keyConflictContext = keyConflictContext;
        this.keyModifier = keyModifier == null ? KeyModifier.NONE : keyModifier;
        this.key = type.getOrCreate(keyCode);
        synchronized (ALL) {
            ALL.add(this);
            MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
        }
    }

    /** A press of the key: every mapping bound to it whose modifier is held gets one more click waiting. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : bound(key)) {
            if (mapping.keyModifier.isActive()) {
                mapping.clickCount++;
            }
        }
    }

    /** The key went down (the mappings bound to it whose modifier is held follow) or up (all of them follow). */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : bound(key)) {
            if (!down || mapping.keyModifier.isActive()) {
                mapping.setDown(down);
            }
        }
    }

    /** Rebuilds the key-to-mapping table after bindings changed. */
    public static void resetMapping() {
        synchronized (ALL) {
            MAP.clear();
            for (KeyMapping mapping : ALL) {
                MAP.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
            }
        }
    }

    private static List<KeyMapping> bound(InputConstants.Key key) {
        synchronized (ALL) {
            return List.copyOf(MAP.getOrDefault(key, List.of()));
        }
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    /** Takes one waiting press, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Bound to this key, its modifier held, and (for in-game mappings) no screen is open. */
    public boolean isActiveAndMatches(InputConstants.Key key) {
        if (isUnbound() || !this.key.equals(key) || !keyModifier.isActive()) {
            return false;
        }
        return keyConflictContext != KeyConflictContext.IN_GAME || Minecraft.getInstance().screen == null;
    }

    public String saveString() {
        return key.getName();
    }

    public Component getTranslatedKeyMessage() {
        return Component.translatable(key.getName());
    }
}
