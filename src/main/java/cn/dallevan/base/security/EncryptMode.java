package cn.dallevan.base.security;

/**
 * How a request body was made: RA = encrypted JSON, GZ_RA = gzipped, then encrypted. The answer to
 * a request comes back the same way.
 */
public enum EncryptMode {
    RA,
    GZ_RA
}
