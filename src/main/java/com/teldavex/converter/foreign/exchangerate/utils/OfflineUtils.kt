/*
 * Caches Java-serialized objects on disk, one file per TypeOfflineData value. save and clear queue
 * their work on one background thread, so writes and deletions run in the order they were called.
 * get reads synchronously on the caller's thread, and checkDataAvailable only tests whether the
 * file exists. Queued writes and get share the OfflineUtils monitor, so a read never overlaps a
 * write. Data that is not Serializable fails in writeObject, and that failure is only logged.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.os.Environment
import com.base.helper.log
import com.teldavex.converter.foreign.exchangerate.App
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.Executors

object OfflineUtils {
    //base file
    private val base_path =
            Environment.getDataDirectory().path + "/data/" + App.instance.packageName + "/files"
    //file dataCurrency
    private val path_currency = "$base_path/dataCurrency.dat"
    //file advancedConversion
    private val path_advanced_conversion = "$base_path/advancedConversion.dat"
    //file exchangeRate
    private val path_exchange_rate = "$base_path/exchangeRate.dat"
    //file news
    private val path_news = "$base_path/news.dat"
    //file chart
    private val path_chart = "$base_path/chart.dat"

    //one background thread runs saves and clears in the order they were called
    private val writer = Executors.newSingleThreadExecutor()

    /**
     * The write happens on the writer thread, so a get called right after may still read the old
     * file. The inner lock, on the same monitor as get, keeps a read from seeing a half-written file.
     */
    fun save(typeData: TypeOfflineData, data: Any) {
        // This lock only covers queueing the task; save returns before the write happens.
        synchronized(this) {
            writer.execute(object : Runnable {
                override fun run() {
                    synchronized(OfflineUtils) {
                        val path = getPath(typeData)
                        if (path.isNotEmpty()) {
                            writeFile(path, data)
                            log("Offline----> save data--->path: $path")
                        }
                    }
                }
            })
        }
    }

    /**
     * T must match the type saved for typeData, because the cast is unchecked and a mismatch
     * surfaces at the caller. Returns null for a missing or unreadable file, and blocks while a
     * queued write holds the lock.
     */
    fun <T : Any> get(typeData: TypeOfflineData): T? {
        synchronized(this) {
            val path = getPath(typeData)
            if (path.isNotEmpty()) {
                val obj = readFile(path)
                log("Offline-----> get data--->path: $path")
                if (obj != null) {
                    return obj as T
                }
            }
        }
        return null
    }

    /**
     * Deletion runs on the writer thread, after the saves called before it, without the object
     * lock, and errors are ignored.
     */
    fun clear(vararg typeDatas: TypeOfflineData) {
        writer.execute(object : Runnable {
            override fun run() {
                try {
                    typeDatas.forEach {
                        val path = getPath(it)
                        if (path.isNotEmpty()) {
                            val file = File(path)
                            if (file.exists()) {
                                file.delete()
                            }
                            // Logged even when there was no file to delete.
                            log("Offline-----> clear data---> path: $path")
                        }
                    }
                } catch (e: Exception) {

                }
            }
        })
    }

    /**
     * Takes no lock and does not wait for queued tasks. It can return false just after save and
     * true just after clear.
     */
    fun checkDataAvailable(typeData: TypeOfflineData): Boolean {
        var result = false
        try {
            val path = getPath(typeData)
            if (path.isNotEmpty()) {
                result = File(path).exists()
            }
        } catch (e: Exception) {

        }
        return result
    }

    /**
     * An unlisted value maps to "", and every caller skips that path.
     */
    private fun getPath(typeData: TypeOfflineData): String {
        return when (typeData) {
            TypeOfflineData.CURRENCY -> {
                path_currency
            }
            TypeOfflineData.ADVANCED_CONVERSION -> {
                path_advanced_conversion
            }
            TypeOfflineData.EXCHANGE_RATE -> {
                path_exchange_rate
            }
            TypeOfflineData.NEWS -> {
                path_news
            }
            TypeOfflineData.CHART -> {
                path_chart
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Replaces the whole file and creates missing parent directories first. Failures are only
     * logged, so save never reports them.
     */
    private fun writeFile(path: String, data: Any) {
        try {
            val file = File(path)
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            val out = ObjectOutputStream(FileOutputStream(file))
            out.writeObject(data)
            out.flush()
            out.close()
            log("Save list------>")
        } catch (e: Exception) {
            log("ERROR save list currency--->$path--->  $e")
        }
    }

    /**
     * use closes the stream even on the early return. A missing file or a failed deserialization
     * gives null.
     */
    private fun readFile(path: String): Any? {
        try {
            val file = File(path)
            if (file.exists()) {
                ObjectInputStream(FileInputStream(file)).use { ins ->
                    return ins.readObject()
                }
            }
        } catch (e: Exception) {
            log("ERROR get object currency file--->$path ----> $e")
        }
        return null
    }
}
