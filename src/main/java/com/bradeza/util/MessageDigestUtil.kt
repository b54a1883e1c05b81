package com.bradeza.util

import java.math.BigInteger
import java.security.MessageDigest

/**
 * Lower-case hex digests of the UTF-8 bytes of a string, zero-padded to the digest's full length.
 */
object MessageDigestUtil {

    /** The MD5 digest: the register token, the hash parameter and mac_hash. */
    @JvmStatic
    fun md5Hash(input: String) = hex("MD5", input)

    /** The SHA-256 digest: the phash and ghash request signatures. */
    @JvmStatic
    fun hash(input: String) = hex("SHA-256", input)

    /** The SHA-1 digest: the advertising id's hash in templates. */
    @JvmStatic
    fun sha1Hex(input: String) = hex("SHA-1", input)

    private fun hex(algorithm: String, input: String): String {
        val digest = MessageDigest.getInstance(algorithm)
        return BigInteger(1, digest.digest(input.toByteArray())).toString(16).padStart(digest.digestLength * 2, '0')
    }
}
