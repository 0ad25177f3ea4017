// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);

    /** Reads {@code <root>/<namespace>/<path>} from the class path (root "assets" or "data"). */
    final class ClassPath implements ResourceManager {
        private final String root;

        public ClassPath(String root) {
            this.root = root;
        }

        @Override
        public Optional<Resource> getResource(ResourceLocation id) {
            String name = root + "/" + id.getNamespace() + "/" + id.getPath();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = ResourceManager.class.getClassLoader();
            }
            URL url = loader.getResource(name);
            return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
        }
    }
}
