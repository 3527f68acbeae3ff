/*
 * Overwrites the file with the given bytes, closing the stream even on failure.
 */
package app.io

import java.io.File
import java.io.FileOutputStream

fun File.writeBytes(array: ByteArray) = FileOutputStream(this).use { it.write(array) }
