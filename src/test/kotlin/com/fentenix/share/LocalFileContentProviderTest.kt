/*
 * Checks the content provider for the com.Taldavio.newapps.sport.localfiles authority. It opens
 * files by path under filesDir and returns null for paths that leave filesDir or name missing
 * files. Every query, insert, update, delete and getType call throws
 * UnsupportedOperationException.
 */
package com.fentenix.share

import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalFileContentProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver
    private fun uri(path: String) = Uri.parse("content://com.Taldavio.newapps.sport.localfiles/$path")

    @Test
    fun opensOnlyExistingFilesUnderFilesDir() {
        File(app.filesDir, "web").mkdirs()
        File(app.filesDir, "web/page.html").writeText("page")
        // The file sits in filesDir's parent, which "../secret.txt" would reach if relative paths
        // were followed.
        File(app.filesDir.parentFile, "secret.txt").writeText("secret")

        assertEquals("page", resolver.openInputStream(uri("web/page.html"))!!.reader().readText())
        // Refused paths give a null descriptor rather than an exception.
        assertNull(resolver.openFileDescriptor(uri("../secret.txt"), "r"))
        assertNull(resolver.openFileDescriptor(uri("web/missing.html"), "r"))
    }

    @Test
    fun refusesEveryOtherOperation() {
        // localContentProvider gives the provider object in this process, so the calls below hit
        // it directly. An empty path is enough to find it by authority.
        val provider = resolver.acquireContentProviderClient(uri(""))!!.localContentProvider!!
        val page = uri("page.html")
        assertThrows(UnsupportedOperationException::class.java) { provider.query(page, null, null, null, null) }
        assertThrows(UnsupportedOperationException::class.java) { provider.insert(page, null) }
        assertThrows(UnsupportedOperationException::class.java) { provider.update(page, null, null, null) }
        assertThrows(UnsupportedOperationException::class.java) { provider.delete(page, null, null) }
        assertThrows(UnsupportedOperationException::class.java) { provider.getType(page) }
    }
}
