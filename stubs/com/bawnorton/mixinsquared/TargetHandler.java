// Stand-in for MixinSquared (not served here): only what integrated_superheroes uses.
package com.bawnorton.mixinsquared;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an injector whose target is a handler method merged in by another mod's mixin: {@code mixin}
 * is that mixin's class name and {@code name} its handler method's name. The injector then uses
 * {@code method = "@MixinSquared:Handler"}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TargetHandler {
    String mixin();

    String name();
}
