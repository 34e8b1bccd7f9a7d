package com.wa.base.wa.config;

import java.util.Random;

/**
 * A sampling rule for events matching ev_ct / ev_ac / ev_lb (null matches anything).
 * Mode 0 keeps events as they are, mode 1 tags them with the sampling seed, mode 2 keeps one in
 * "rate" of them.
 */
public class EventConfig {
    private final String category;
    private final String action;
    private final String label;
    private final int mode;
    private final int rate;

    EventConfig(String category, String action, String label, int mode, int rate) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.mode = mode;
        this.rate = rate;
    }

    boolean matches(String category, String action, String label) {
        return matches(this.category, category) && matches(this.action, action) && matches(this.label, label);
    }

    private static boolean matches(String rule, String value) {
        return rule == null || rule.equals(value);
    }

    public int getMode() {
        return mode;
    }

    public Sampling.Sample getSampler() {
        return new Sampling.Sample(rate);
    }

    public static class Sampling {
        private static String seed;

        /** A random seed for this process; hits are decided by it so one process samples consistently. */
        public static synchronized String getSeed() {
            if (seed == null) {
                seed = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
            }
            return seed;
        }

        public static class Sample {
            private final int rate;

            Sample(int rate) {
                this.rate = rate;
            }

            public boolean isHit() {
                return rate <= 1 || Long.parseLong(getSeed()) % rate == 0;
            }

            public int getRate() {
                return rate;
            }
        }
    }
}
