// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

/** A translation key (with fallback and format arguments), resolved through Language when read. */
public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];

    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Nullable
    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The translated pattern with %s / %n$s replaced by the arguments (components as their text). */
    @Override
    public String getText() {
        String pattern = fallback != null ? Language.getInstance().getOrDefault(key, fallback) : Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(arg(next++));
                i++;
            } else if (Character.isDigit(d)) {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                    j++;
                }
                if (j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                    out.append(arg(Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else {
                    out.append(c);
                }
            } else {
                // A lone or unknown % sequence is copied through as text here; Minecraft's
                // TranslatableContents treats such a pattern as malformed and shows the whole
                // pattern unformatted.
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * An index out of range gives an empty string here; Minecraft's TranslatableContents instead
     * rejects the pattern and shows it with its placeholders left in.
     */
    private String arg(int index) {
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof TranslatableContents other && key.equals(other.key)
                && Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args));
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        // Leaves out the fallback, which Minecraft's toString adds when it is set.
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
