/*
 * Checks that writeBytes truncates: a shorter second write leaves only its own bytes, with no tail
 * of the earlier ones.
 */
package app.io

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class FileWriteTest {

    @Test
    fun writeBytesReplacesEarlierContents() {
        val file = File.createTempFile("write", ".bin").apply { deleteOnExit() }
        file.writeBytes("longer earlier contents".toByteArray())
        file.writeBytes("new".toByteArray())
        assertEquals("new", file.readText())
    }
}
