// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
