// Stand-in for Minecraft's Component: literal or translatable text.
package net.minecraft.network.chat;

import java.util.function.Function;

public interface Component extends FormattedText, com.mojang.brigadier.Message {
    Style getStyle();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, null, new Object[0]); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, null, args); }

    static MutableComponent translatableWithFallback(String key, String fallback) { return new MutableComponent(null, key, fallback, new Object[0]); }

    final class Language {
        /**
         * With this default every key gives null, so translations fall back to their fallback text
         * or to the key itself until set() installs a lookup.
         */
        private static volatile Function<String, String> lookup = key -> null;

        public static void set(Function<String, String> translations) { lookup = translations; }

        public static String get(String key) { return lookup.apply(key); }
    }
}
