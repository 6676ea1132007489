// Stand-in for Minecraft's RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt() { return random.nextInt(); }

            @Override public int nextInt(int bound) { return random.nextInt(bound); }

            @Override public long nextLong() { return random.nextLong(); }

            @Override public boolean nextBoolean() { return random.nextBoolean(); }

            @Override public float nextFloat() { return random.nextFloat(); }

            @Override public double nextDouble() { return random.nextDouble(); }

            @Override public double nextGaussian() { return random.nextGaussian(); }

            @Override public void setSeed(long seed) { random.setSeed(seed); }
        };
    }

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    void setSeed(long seed);
}
