// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforgespi.language;

import java.lang.annotation.ElementType;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.Type;

/** What the loader's scan of a mod file found: the annotations on its classes. */
public class ModFileScanData {
    private final Set<AnnotationData> annotations = new LinkedHashSet<>();

    public Set<AnnotationData> getAnnotations() {
        return annotations;
    }

    /** One annotation, the class carrying it and its values by name. */
    public record AnnotationData(Type annotationType, ElementType targetType, Type clazz, String memberName,
            Map<String, Object> annotationData) {
    }
}
