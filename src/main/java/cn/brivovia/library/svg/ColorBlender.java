package cn.brivovia.library.svg;

/**
 * Blends two ARGB colors channel by channel.
 */
public class ColorBlender {

    /**
     * fraction 0 gives from, 1 gives to.
     */
    public static int blend(float fraction, int from, int to) {
        int a = mix(fraction, (from >>> 24) & 0xff, (to >>> 24) & 0xff);
        int r = mix(fraction, (from >> 16) & 0xff, (to >> 16) & 0xff);
        int g = mix(fraction, (from >> 8) & 0xff, (to >> 8) & 0xff);
        int b = mix(fraction, from & 0xff, to & 0xff);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int mix(float fraction, int from, int to) {
        return Math.round(from + (to - from) * fraction);
    }
}
