// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A one-line text field: a value within a maximum length that the filter accepts. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    /** Takes the text if the filter accepts it, cut to the maximum length. */
    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        }
    }

    public String getValue() {
        return value;
    }
}
