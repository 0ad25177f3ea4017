// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** One line of a tag file: an element id or "#tag" reference, required or optional. */
public class TagEntry {
    private final ResourceLocation id;
    private final boolean tag;
    private final boolean required;

    private TagEntry(ResourceLocation id, boolean tag, boolean required) {
        this.id = id;
        this.tag = tag;
        this.required = required;
    }

    public static TagEntry element(ResourceLocation id) {
        return new TagEntry(id, false, true);
    }

    public static TagEntry optionalElement(ResourceLocation id) {
        return new TagEntry(id, false, false);
    }

    public static TagEntry tag(ResourceLocation id) {
        return new TagEntry(id, true, true);
    }

    public static TagEntry optionalTag(ResourceLocation id) {
        return new TagEntry(id, true, false);
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isTag() {
        return tag;
    }

    public boolean isRequired() {
        return required;
    }

    @Override
    public String toString() {
        return (tag ? "#" : "") + id + (required ? "" : "?");
    }
}
