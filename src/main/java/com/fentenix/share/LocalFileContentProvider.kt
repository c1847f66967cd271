/*
 * Read-only content provider that maps an incoming URI path onto a file under the app's files
 * directory and returns a file descriptor for it. Only openFile does any work, and every other
 * provider operation throws UnsupportedOperationException. A request that resolves outside the
 * files directory, or that names a missing or unresolvable file, yields null instead of an
 * exception.
 */
package com.fentenix.share

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class LocalFileContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        return true
    }

    override fun openFile(
        uri: Uri,
        mode: String
    ): ParcelFileDescriptor? {

        val filePath = "${context!!.filesDir.absolutePath}/${uri.path}"

        val file = File(filePath)
        var pfd: ParcelFileDescriptor? = null

        // canonicalPath resolves '..' and symbolic links first, so a path like /../databases/x
        // lands outside filesDir and pfd stays null; the appended separator also rejects filesDir
        // itself.
        try {
            // Only serve files that stay inside the app's files directory
            if (file.canonicalPath.startsWith(context!!.filesDir.canonicalPath + File.separator)) {
                // The file is opened read-only whatever the mode argument asks for.
                pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            }
        } catch (e: FileNotFoundException) {
            // Nothing to do just return null...
        } catch (e: IOException) {
            // Path could not be resolved, return null
        }

        return pfd
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw java.lang.UnsupportedOperationException("Not supported by this provider")
    }

    override fun getType(uri: Uri): String? {
        throw java.lang.UnsupportedOperationException("Not supported by this provider")
    }

    override fun insert(
        uri: Uri,
        values: ContentValues?
    ): Uri? {
        throw java.lang.UnsupportedOperationException("Not supported by this provider")
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        throw java.lang.UnsupportedOperationException("Not supported by this provider")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw java.lang.UnsupportedOperationException("Not supported by this provider")
    }
}
