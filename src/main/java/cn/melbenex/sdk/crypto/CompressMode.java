package cn.melbenex.sdk.crypto;

import java.util.Locale;

/**
 * How a request payload was made before encryption: RA = plain JSON, GZ_RA = gzipped JSON. The
 * answer comes back the same way. toString gives the "df" value, e.g. "ra".
 */
public enum CompressMode {
    RA,
    GZ_RA;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
