/*
 * Downloads a URL into a local file on an AsyncTask worker thread, resuming from the file's
 * current length with an HTTP Range header. The DownloadListener hears the outcome: finish() after
 * an empty reply or a completed copy, error() on an IOException, both called on the worker thread.
 * The other lifecycle hooks only call the superclass.
 */
package com.zentera.common.utils

import android.os.AsyncTask

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class DownloadTask(var sourceUrl: String, var downFile: String, var listener: DownloadTask.DownloadListener) : AsyncTask<Int, Int, Unit>() {

    override fun doInBackground(vararg params: Int?) {
        val apkUrl = URL(sourceUrl)
        val conn = apkUrl.openConnection() as HttpURLConnection
        val file = File(downFile)
        // resume from the bytes already on disk
        val hasDownload = file.length()
        // For a missing or empty file this asks for bytes=0- up to Long.MAX_VALUE, which is the
        // whole resource.
        conn.setRequestProperty("RANGE", "bytes=" + hasDownload + "-" + Long.MAX_VALUE)
        try {
            conn.connect()
            // A zero length counts as done without reading; an unknown length is -1, so that case
            // still copies the stream.
            if (conn.contentLength == 0) {
                listener.finish()
            } else {
                // Only a partial answer (206) continues the file; a server that ignores the range
                // sends the whole file, which replaces what is on disk.
                conn.inputStream.use { inputStream ->
                    FileOutputStream(file, conn.responseCode == HttpURLConnection.HTTP_PARTIAL).use { fos ->
                        val buffer = ByteArray(1024 * 4)
                        var readLength: Int = inputStream.read(buffer)
                        while (readLength > 0) {
                            fos.write(buffer,0, readLength)
                            readLength = inputStream.read(buffer)
                        }
                    }
                }
                listener.finish()
            }
        } catch (e: IOException) {
            // The partly written file is kept, so a later run resumes from its length.
            listener.error(e)
        } finally {
            conn.disconnect()
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
    }

    override fun onPostExecute(result: Unit?) {
        super.onPostExecute(result)
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onCancelled() {
        super.onCancelled()
    }

    interface DownloadListener {
        fun finish()
        fun error(e: IOException)
    }
}
