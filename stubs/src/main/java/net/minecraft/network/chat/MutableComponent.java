// Stand-in for Minecraft's MutableComponent: styled text with siblings; translations take %s and %1$s.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    @Override public Style getStyle() { return style; }

    @Override public String getString() {
        StringBuilder out = new StringBuilder(literal != null ? literal : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    // A format the arguments do not fit is shown as it is.
    private String translate() {
        String format = Objects.requireNonNullElse(Language.get(key), fallback != null ? fallback : key);
        try {
            // String.format also accepts Java specifiers such as %d or %n, which Minecraft rejects
            // (it allows only %s, %1$s and %%). Component arguments are flattened to plain
            // strings, so their own styles are lost, while Minecraft keeps them as components.
            return String.format(format, Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg)).toArray());
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(literal, other.literal) && Objects.equals(key, other.key)
                && Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args)
                && siblings.equals(other.siblings) && style.equals(other.style);
    }

    @Override public int hashCode() { return Objects.hash(literal, key, fallback, Arrays.hashCode(args), siblings, style); }
}
