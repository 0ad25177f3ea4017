// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.attachment;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class MarvelAttachmentTypes {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "marvel");

    /** The suits a player keeps with Veronica. */
    public static final AttachmentType<VeronicaData> VERONICA = AttachmentType.builder(VeronicaData::new).build();

    static {
        ATTACHMENT_TYPES.register("veronica", () -> VERONICA);
    }
}
