// Stand-in for Minecraft's HolderSet: a list of holders; a named one is a tag's members.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            this.contents = List.copyOf(contents);
        }

        public TagKey<T> key() { return key; }

        @Override public Stream<Holder<T>> stream() { return contents.stream(); }

        @Override public int size() { return contents.size(); }

        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
