// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A run of styled display text, fed code point by code point to a sink. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** Feeds every code point to the sink; false when the sink stopped early. */
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            int position = 0;
            while (position < text.length()) {
                int codePoint = text.codePointAt(position);
                if (!sink.accept(position, style, codePoint)) {
                    return false;
                }
                position += Character.charCount(codePoint);
            }
            return true;
        };
    }
}
