// Stand-in for Minecraft's MutableComponent: a component with a style and appended siblings; getString() renders translations with %s and %1$s arguments.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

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

    private String translate() {
        String format = Language.get(key);
        if (format == null) format = fallback != null ? fallback : key;
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int next = 0;
        int end = 0;
        while (m.find()) {
            out.append(format, end, m.start());
            end = m.end();
            if (m.group(2).equals("%") && m.group(1) == null) {
                out.append('%');
                continue;
            }
            if (!m.group(2).equals("s")) return format;
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return format;
            Object arg = args[index];
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        return out.append(format.substring(end)).toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(literal, other.literal) && Objects.equals(key, other.key)
                && Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args)
                && siblings.equals(other.siblings) && style.equals(other.style);
    }

    @Override public int hashCode() { return Objects.hash(literal, key, fallback, Arrays.hashCode(args), siblings, style); }
}
