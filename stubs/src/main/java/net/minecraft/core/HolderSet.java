// Stand-in for Minecraft's HolderSet: a tag's member holders.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> {
    Stream<Holder<T>> stream();

    record Named<T>(List<Holder<T>> contents) implements HolderSet<T> {
        @Override public Stream<Holder<T>> stream() { return contents.stream(); }
    }
}
