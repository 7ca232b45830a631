package com.cmcm.cmgame.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /**
     * 0 (inclusive) to bound (exclusive).
     */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /**
     * min (inclusive) to max (exclusive).
     */
    public static int nextIntInRange(int min, int max) {
        return min + random.nextInt(max - min);
    }
}
