package com.lantaren.commonlib.utils

import java.io.File
import java.security.MessageDigest

object CryptoUtils {

    /** The signed form of a value, as the server checks it (see SignUtils.sign). */
    fun buildSign(value: String): String = SignUtils.sign(value)

    /** The MD5 digest of a file as lower-case hex, compared with the md5 the update server gives. */
    fun getApkSignature(path: String): String {
        val digest = MessageDigest.getInstance("MD5")
        File(path).inputStream().use { input ->
            val buf = ByteArray(8192)
            var n = input.read(buf)
            while (n != -1) {
                digest.update(buf, 0, n)
                n = input.read(buf)
            }
        }
        return digest.digest().joinToString("") { String.format("%02x", it) }
    }
}
