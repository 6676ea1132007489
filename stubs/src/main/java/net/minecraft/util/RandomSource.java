// Stand-in for Minecraft's RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt(int bound) { return random.nextInt(bound); }

            @Override public void setSeed(long seed) { random.setSeed(seed); }
        };
    }

    int nextInt(int bound);

    void setSeed(long seed);
}
