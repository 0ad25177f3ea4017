// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network.chat;

/** What a component shows by itself (before its siblings). */
public interface ComponentContents {
    /** The plain text of these contents (translations resolved through Language). */
    String getText();
}
