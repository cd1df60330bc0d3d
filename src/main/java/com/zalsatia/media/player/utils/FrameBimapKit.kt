/*
 * Extracts small scaled frames from a remote MP4 on one background thread and serves them by
 * second. runFrameTask opens the source with MediaMetadataRetrieverCompat and fills bitmaps from
 * coarse to fine. getCurrentFrameBitmaps copies that map into temps, which getBitmap reads, so
 * lookups see new frames only after that copy. When the context is a LifecycleOwner, pausing
 * interrupts the worker, and resuming restarts it for the same url and skips seconds already held.
 */
package com.zalsatia.media.player.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import `in`.xiandan.mmrc.MediaMetadataRetrieverCompat
import `in`.xiandan.mmrc.datasource.HTTPSource
import java.util.Locale
import java.util.TreeMap
import xyz.doikki.videoplayer.util.L

/**
 * <pre>
 * Description: 视频帧图片获取
 * </pre>
 */
class FrameBimapKit(val context: Context) : LifecycleEventObserver {

    var mmrc: MediaMetadataRetrieverCompat? = null
    var t: Thread? = null
    /**
     * Set on ON_PAUSE and cleared by runFrameTask; ON_RESUME restarts the task only when it is
     * set.
     */
    var isPauseInterrupt = false
    var url: String? = null
    /**
     * The url the current mmrc was opened for; a new retriever is created only when this differs
     * from url.
     */
    private var sourceUrl: String? = null

    /**
     * Keyed by second and filled by the worker thread, which writes under this map's own lock.
     */
    val bitmaps: MutableMap<Int, Bitmap> = TreeMap()

    /**
     * Snapshot that getBitmap reads without locking; TreeMap's ascending order lets its scan stop
     * at the first key not below the target.
     */
    val temps: MutableMap<Int, Bitmap> = TreeMap()

    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    fun getCurrentFrameBitmaps() {
        this.temps.clear()
        // Copies under the bitmaps lock, so the worker can't add a frame partway through the copy.
        synchronized(bitmaps) {
            this.temps.putAll(this.bitmaps)
        }
    }

    fun cancelTask() {
        try {
            // Only sets the interrupt flag; the worker stops at its next check between frames, not
            // during a frame fetch.
            t?.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun release(){
        cancelTask()
        try {
            mmrc?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * [second] 在哪一秒
     */
    fun getBitmap(second: Int): Bitmap? {
        // Falls back to the first later key, else the last earlier one: with temps {0, 10, 20},
        // second 13 returns the frame at 20, and second 25 also the one at 20.
        if (temps.containsKey(second)) return temps[second]
        var beforeKey = 0
        var afterKey = 0
        for (i in temps) {
            if (second > i.key) {
                beforeKey = i.key
            } else {
                afterKey = i.key
                break
            }
        }
        if (afterKey != 0) return temps[afterKey]
        if (beforeKey != 0) return temps[beforeKey]
        return null
    }

    fun runFrameTask(url: String?) {
        isPauseInterrupt = false
        if (url.isNullOrEmpty()) return
        // Only paths ending in .mp4, in any letter case, go on; others return silently.
        if (!url.uppercase(Locale.getDefault()).endsWith(".MP4")) return
        // 不包含（新的地址）
        if (this.url != url) {
            // 清理集合
            synchronized(bitmaps) { bitmaps.clear() }
        }
        this.url = url
        if (t != null) {
            // 线程还活着那就不再处理
            if (t!!.isAlive) {
                L.d("FrameBimapKit=> isAlive=true")
                return
            }
            L.d("FrameBimapKit=> isAlive=false")
        }

        t = Thread {
            try {
                // sourceUrl is nulled before opening, so a failed setDataSourceOrThrow leads to a
                // fresh retriever on the next run.
                if (mmrc == null || sourceUrl != url) {
                    mmrc?.release()
                    sourceUrl = null
                    mmrc = MediaMetadataRetrieverCompat()
                    mmrc?.setDataSourceOrThrow(HTTPSource(url, null))
                    sourceUrl = url
                }
                mmrc!!.run {
                    val sources = extractMetadataLong("duration", 0L)
                    // Duration metadata is in milliseconds; integer division gives whole seconds,
                    // or 0 if it is missing.
                    val duration = (sources / 1000).toInt()
                    val dstWidth = 100.dp2px()
                    val dstHeight = 56.dp2px()
                    var nodeSum = 10
                    // Spacing between frames in seconds: 2 below 30 s, 4 below 60, 6 below 90, 8
                    // below 120, else 10.
                    val nodeSecond = when{
                        duration < 30 -> nodeSum/5
                        duration < 60 -> nodeSum*4/10
                        duration < 90 -> nodeSum*6/10
                        duration < 120 -> nodeSum*8/10
                        else -> nodeSum
                    }
                    // timesStep stays the slot count and goes into frameBitmap's range end, while
                    // the halving timesTotal goes into its step. For 100 s the spacing is 10 and
                    // there are 10 slots; passes with steps 5, 2 and 1 fetch seconds 0 and 50,
                    // then 20, 40, 60 and 80, then the rest. Videos shorter than twice the spacing
                    // get no frames.
                    var timesTotal = duration/ nodeSecond
                    var timesStep = timesTotal

                    // obtain thread and check whether this thread is interrupted, if true the operation is terminated!
                    while (!Thread.currentThread().isInterrupted && timesTotal > 1) {
                        timesTotal /= 2
                        if (timesTotal==0) timesTotal = 1
                        frameBitmap(bitmaps, this@run, nodeSecond, dstWidth, dstHeight, timesStep, timesTotal)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        t?.start()
    }

    /**
     * 获取帧图片
     * @param bitmaps 保存帧率的图片集合
     * @param mmrc [MediaMetadataRetrieverCompat]
     * @param nodeSecond 每个节点间隔的秒数
     * @param dstWidth 原图缩放后的图片宽度
     * @param dstHeight 原图缩放后的图片高度
     * @param timesTotal 总循环几次（如果传0那么不执行获取）
     * @param timesStep 步长
     */
    private fun frameBitmap(
        bitmaps: MutableMap<Int, Bitmap>,
        mmrc: MediaMetadataRetrieverCompat,
        nodeSecond: Int,
        dstWidth: Int,
        dstHeight: Int,
        timesTotal: Int,
        timesStep: Int,
    ) {
        L.d("FrameBimapKit=> =============================")
        //开始0 结束total 间隔step
        (0 until timesTotal step timesStep).forEach {
            // obtain thread and check whether this thread is interrupted, if true the operation is terminated!
            if (Thread.currentThread().isInterrupted) return
            // The slot index times the spacing gives the key; seconds already held are skipped, so
            // later passes and reruns fetch only missing frames.
            val second = it * nodeSecond
            if (!bitmaps.containsKey(second)) {
                L.d("FrameBimapKit=> $second")
                // The retriever takes microseconds and returns the closest sync frame, scaled to
                // the dp-based size.
                val uSeconds = second.toLong() * 1_000_000
                val bitmapFrameAtTime = mmrc.getScaledFrameAtTime(
                    uSeconds,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                    dstWidth,
                    dstHeight
                )
                // Locked so getCurrentFrameBitmaps never copies during a write.
                synchronized(bitmaps) { bitmaps[second] = bitmapFrameAtTime }
            } else {
                L.d("FrameBimapKit=> 已存在 $second")
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                // Interrupt only: if the worker is still finishing a frame when ON_RESUME comes,
                // runFrameTask sees it alive and starts nothing.
                t?.interrupt()
                isPauseInterrupt = true
            }

            Lifecycle.Event.ON_RESUME -> {
                // 暂停时，如果线程没有被用户打断，那么后续切换生命周期继续任务
                if (isPauseInterrupt) runFrameTask(url)
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Interrupts the worker and frees the retriever; removing the observer stops
                // further events.
                release()
                if (context is LifecycleOwner)
                    context.lifecycle.removeObserver(this)
            }

            else -> {}
        }
    }

}

/**
 * Rounds dp to pixels using system density: at density 3, 56 dp gives 168.5, which becomes 168.
 */
fun Number.dp2px(): Int =
    (this.toFloat() * Resources.getSystem().displayMetrics.density + 0.5F).toInt()
