/*
 * Draws floats from one shared Random; reseeding with randomSeed makes the later draws repeat.
 */
package com.android.library.util;

import java.util.Random;

/**
 * Random numbers from one seedable generator.
 */
public final class MathUtils {

    private static final Random sRandom = new Random();

    private MathUtils() {
    }

    public static void randomSeed(long seed) {
        sRandom.setSeed(seed);
    }

    public static float random(float howsmall, float howbig) {
        // An empty or reversed range returns howsmall, e.g. random(5, 3) gives 5.
        if (howsmall >= howbig) {
            return howsmall;
        }
        return sRandom.nextFloat() * (howbig - howsmall) + howsmall;
    }
}
