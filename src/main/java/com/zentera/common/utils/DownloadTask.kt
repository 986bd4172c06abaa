package com.zentera.common.utils

import android.os.AsyncTask

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadTask(var sourceUrl: String, var downFile: String, var listener: DownloadTask.DownloadListener) : AsyncTask<Int, Int, Unit>() {

    override fun doInBackground(vararg params: Int?) {
        val apkUrl = URL(sourceUrl)
        val conn = apkUrl.openConnection() as HttpURLConnection
        val file = File(downFile)
        // resume from the bytes already on disk
        val hasDownload = file.length()
        conn.setRequestProperty("RANGE", "bytes=" + hasDownload + "-" + Long.MAX_VALUE)
        conn.connect()
        if (conn.contentLength == 0) {
            listener.finish()
            conn.disconnect()
        } else {
            val inputStream = conn.inputStream
            val fos = FileOutputStream(file, true)
            val buffer = ByteArray(1024 * 4)
            var readLength: Int = inputStream.read(buffer)
            while (readLength > 0) {
                fos.write(buffer,0, readLength)
                readLength = inputStream.read(buffer)
            }
            listener.finish()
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
    }
}
