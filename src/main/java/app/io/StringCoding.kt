/*
 * Converts between byte arrays and strings, always decoding and encoding as UTF-8.
 */
package app.io

fun ByteArray.toUtf8String(): String = kotlin.text.String(this, Charsets.UTF_8)
fun String.toUtf8Bytes(): ByteArray = this.toByteArray(Charsets.UTF_8)
