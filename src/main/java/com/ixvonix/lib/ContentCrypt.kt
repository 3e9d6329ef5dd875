package com.ixvonix.lib

import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's format for a picture's stored content: a zip of named entries ("svg", "finished"), each
 * AES/CTR-encrypted with a key made from the content file's folder (the task id).
 */
object ContentCrypt {

    private fun cipher(file: File, mode: Int): Cipher {
        val key = MessageDigest.getInstance("SHA-256").digest(file.absoluteFile.parentFile!!.name.toByteArray())
        return Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(mode, SecretKeySpec(key, 0, 16, "AES"), IvParameterSpec(key.copyOfRange(16, 32)))
        }
    }

    @JvmStatic
    fun encrypt(path: String, entries: Map<String, ByteArray>) {
        val file = File(path)
        file.parentFile?.mkdirs()
        ZipOutputStream(file.outputStream()).use { zip ->
            for ((name, bytes) in entries) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(cipher(file, Cipher.ENCRYPT_MODE).doFinal(bytes))
                zip.closeEntry()
            }
        }
    }

    /** The decrypted entry, or null when the file or the entry is missing. */
    @JvmStatic
    fun decrypt(path: String, name: String): ByteArray? {
        val file = File(path)
        if (!file.isFile) return null
        ZipFile(file).use { zip ->
            val entry = zip.getEntry(name) ?: return null
            val out = ByteArrayOutputStream()
            zip.getInputStream(entry).use { it.copyTo(out) }
            return cipher(file, Cipher.DECRYPT_MODE).doFinal(out.toByteArray())
        }
    }
}
