/*
 * Downloads a remote file into a given local File and uploads a local file as multipart form data,
 * reporting each outcome to a LoadListener. Both requests go through RetrofitManager's
 * brokerAPIService on the io scheduler and deliver their results on the main thread. A downloaded
 * body is then handed to a new Thread, which streams it to disk with writeFileSdCard. During that
 * write, onStart and onProgress are called on the worker thread, while onFinish and onFailure are
 * posted to the main looper through mainHandler. One instance is shared through getInstance, and
 * clearInstance drops it so that the next call builds a fresh one.
 */
package com.zennora.home.im.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import app.base.log.Logger

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import com.zennora.home.bean.UpLoadResult
import com.zennora.home.net.RetrofitManager

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

class DownLoadUtils private constructor() {
    /**
     * Bound to the main looper, so terminal callbacks from the background write reach the listener
     * on the UI thread.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * 下载
     */
    internal fun downloadFile(url: String, mFile: File, loadListener: LoadListener) {
        // Any request or network error reaches onError on the main thread and becomes one fixed
        // failure message; a successful body is passed on to be written to disk.
        Log.d(TAG, "downloadFile")
        RetrofitManager.brokerAPIService.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseBody> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                        Log.d(TAG, "onComplete")
                    }

                    override fun onError(e: Throwable) {
                        Log.d(TAG, "onError=" + e.message)
                        loadListener.onFailure("网路错误")
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        // A new thread is needed because observeOn moved onNext to the main
                        // thread, and reading the body stream there would block the UI.
                        object : Thread() {
                            override fun run() {
                                super.run()
                                writeFileSdCard(responseBody, mFile, loadListener)
                            }
                        }.start()

                    }
                })

    }

    /**
     * 上传文件
     */
    internal fun uploadFile(file: File, loadListener: LoadListener) {
        Logger.instance.logDebug(TAG, "uploadFile : --- " + file.absolutePath)
        // A missing file fails at once, and no request is made.
        if (file.exists()) {
            val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            // The file goes into the form field named file under its own name, alongside a fixed
            // description part.
            val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)
            val description: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "RongImAndroidAppVoiceFile")
            RetrofitManager.brokerAPIService.uploadFile(description, body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<UpLoadResult> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(e: Throwable) {
                            Logger.instance.logDebug(TAG, e.toString())
                            // Falls back to the throwable's toString when it has no message.
                            loadListener.onFailure(e.message ?: e.toString())

                        }

                        override fun onNext(t: UpLoadResult) {
                            // Success needs both retCd 200 and a non-empty data.url; for example,
                            // retCd 200 with a null data goes to onFailure, because
                            // TextUtils.isEmpty treats null as empty.
                            if (t.retCd == 200 && !TextUtils.isEmpty(t.data?.url)) {
                                loadListener.onFinish(t.data?.url!!)
                                Logger.instance.logDebug(TAG, "upload : " + (t.data?.url))
                            } else {
                                loadListener.onFailure("error : 转码错误")
                            }
                        }

                    })
        } else {
            loadListener.onFailure("未找到音频文件")
        }


    }

    /**
     * 写入sd卡
     */
    internal fun writeFileSdCard(responseBody: ResponseBody, mFile: File, loadListener: LoadListener) {
        // This runs on the worker thread started in downloadFile, so onStart and every onProgress
        // call arrive off the main thread.
        loadListener.onStart()
        Log.d(TAG, "writeFileSDcard")
        var inputStream: InputStream? = null
        // The body is copied in chunks of at most 8 KiB.
        val buf = ByteArray(1024 * 8)
        var len = 0
        var fileOutputStream: OutputStream? = null
        var total: Long = 0

        inputStream = responseBody.byteStream()
        // contentLength is -1 when the response declares no length, which is the case handled
        // after the loop.
        val totalLength = responseBody.contentLength()
        Log.d(TAG, "totalLength=$totalLength")
        try {
            fileOutputStream = FileOutputStream(mFile)
            len = inputStream!!.read(buf)
            while (len != -1) {
                fileOutputStream.write(buf, 0, len)

                total += len.toLong()
                // Gives the percent of the declared bytes written so far, using integer division;
                // for example, 4096 of 16384 bytes gives 25.
                val progress = (100 * total / totalLength).toInt()
                Log.d(TAG, "当前进度: " + progress)
                loadListener.onProgress(progress)
                // With a declared length, onFinish is posted when progress hits exactly 100. A body
                // shorter than contentLength never triggers it.
                if (progress == 100) {
                    mainHandler.post(object : Runnable {
                        override fun run() {
                            loadListener.onFinish(mFile.absolutePath)

                        }
                    })

                }
                // read returns -1 at the end of the body, which ends the loop.
                len = inputStream.read(buf)


            }
            // Without a declared length (-1) progress never reaches 100: the end of the body finishes it.
            if (totalLength < 0) {
                mainHandler.post(object : Runnable {
                    override fun run() {
                        loadListener.onFinish(mFile.absolutePath)
                    }
                })
            }
        } catch (e: FileNotFoundException) {
            // FileNotFoundException is caught before the broader IOException so that a target file
            // that cannot be opened gets its own message; both paths report to the listener on the
            // main thread.
            Log.d(TAG, "Exception=" + e.message)
            mainHandler.post(object : Runnable {
                override fun run() {
                    loadListener.onFailure("文件未找到")
                }
            })

            e.printStackTrace()


        } catch (e: IOException) {
            Log.d(TAG, "Exception=" + e.message)
            mainHandler.post(object : Runnable {
                override fun run() {
                    loadListener.onFailure("加载资源出错")
                }
            })
            e.printStackTrace()
        } finally {
            // Each stream is closed in its own try block, so a failure while closing the file does
            // not skip closing the response stream.
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    companion object {
        internal val TAG = "DownLoadUtils"
        @Volatile
        private var instance: DownLoadUtils? = null

        fun getInstance(): DownLoadUtils {
            if (instance == null) {
                synchronized(DownLoadUtils::class.java) {
                    if (instance == null)
                        instance = DownLoadUtils()
                }
            }

            return instance!!
        }

        /**
         * Drops the shared instance, so the next getInstance creates a new one.
         */
        fun clearInstance() {
            if (instance != null) {
                synchronized(DownLoadUtils::class.java) {
                    if (instance != null)
                        instance = null
                }
            }
        }
    }
}
