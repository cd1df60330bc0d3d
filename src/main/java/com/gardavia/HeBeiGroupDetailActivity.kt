/*
 * Full-screen gallery that pages through image URLs passed as one comma-separated intent extra,
 * starting at a given index. Each page is a newly created PictureViewX, and whenever a page
 * becomes primary the adapter writes an "n /total" counter into downloadNumb. The save button asks
 * for storage permission and then runs SaveImage on the current page's URL, which downloads it
 * into the public Download directory off the main thread, renames it after its detected image
 * type, registers it with the media store and toasts the result.
 */
package com.gardavia

import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.fenralia.app.assembly.util.FileFormatUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.AddMedalStatistics
import com.fenralia.app.newsmodule.view.HackyViewPager
import com.fenralia.app.newsmodule.view.PictureViewX
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

/**
 * 图集详情查看
 */
class HeBeiGroupDetailActivity : BaseBackActivity() {
    var downloadNumb: TextView? = null

    var mViewPager: HackyViewPager? = null
    var images = ArrayList<String>()
    /**
     * Starting page index taken from the intent; 0 when the extra is absent.
     */
    var position = 0

    override fun getLayoutResID(): Int {
        return R.layout.hebei_layout_groupdetail
    }

    override fun getStatusBarColor(): Int {
        return Color.BLACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }
    private fun initData() {
        position = intent.getIntExtra("CurrentPosition", 0)
        val str = intent.getStringExtra("data")
        // The intent must carry "data"; its value is split on commas, one URL per page, so
        // "a.jpg,b.jpg" yields two pages.
        val split = str!!.split(",")
        for (s in split) {
            images.add(s)
        }
        findViewById<ImageView>(R.id.saveImage).setOnClickListener {
            PermissionUtil.invokeStoragePermission(this@HeBeiGroupDetailActivity, object : IPermissionsAgree {
                override fun onAgree() {
                    // The URL is picked by the pager's current page at the moment permission is
                    // granted.
                    SaveImage().execute(images[mViewPager!!.currentItem])
                }

                override fun onRefuse() {
                }
            })
        }
        findViewById<ImageView>(R.id.Back).setOnClickListener { finish() }
        mViewPager = HackyViewPager(this)
        findViewById<RelativeLayout>(R.id.photoContent).addView(mViewPager)
        // The adapter is attached before currentItem is set so the requested page exists to jump
        // to.
        mViewPager!!.adapter = ViewPageAdaper(images)
        mViewPager!!.currentItem = position
        // downloadNumb is looked up after the adapter is attached, which is why setPrimaryItem
        // checks it for null.
        downloadNumb = findViewById(R.id.downloadNumb)
        AddMedalStatistics.addMedalStatistics(this)
    }

    inner class ViewPageAdaper(val list: ArrayList<String>) : PagerAdapter() {
        override fun getCount(): Int {
            return list.size
        }

        /**
         * The page view itself is the key returned by instantiateItem, so a page matches only its
         * own view.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val picView = PictureViewX(container.context)
            picView.id = View.generateViewId()
            picView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            picView.setImageURL(list[position])
            // Each page is a new view added at the front of the container and removed again in
            // destroyItem.
            container.addView(picView, 0)
            return picView
        }

        override fun setPrimaryItem(container: View, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            if (list.size == 0) {
                return
            }
            val mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this@HeBeiGroupDetailActivity).mainColor
            val bigsize = resources.getDimension(R.dimen.dimen30)
            val smallsize = resources.getDimension(R.dimen.dimen13)
            // For position 4 of 12 the text is "5 /12"; the first character gets the main color
            // and the large size, and " /12" gets the small size.
            val spl = SpannableString((position + 1).toString() + " /" + list.size)
            // Positions below 9 show a one-digit page number, so the highlight spans one
            // character, otherwise two.
            spl.setSpan(ForegroundColorSpan(mainColor), 0, if (position < 9) 1 else 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spl.setSpan(AbsoluteSizeSpan(bigsize.toInt()), 0, if (position < 9) 1 else 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spl.setSpan(AbsoluteSizeSpan(smallsize.toInt()), if (position < 9) 1 else 2, spl.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (downloadNumb != null) {
                downloadNumb!!.setText(spl)
            }
        }
    }

    inner class SaveImage : AsyncTask<String, Void, String>() {
        override fun onPostExecute(result: String) {
            toastCenter(applicationContext, result, false)
        }

        override fun doInBackground(vararg params: String): String {
            // Holds the toast text; every path ends with either the saved or the failed message.
            var resultMessage = ""
            try {
                val externalStorage = Environment.getExternalStorageDirectory().toString()
                val rootDirectory = File("$externalStorage/Download")
                if (!rootDirectory.exists()) {
                    rootDirectory.mkdirs()
                }
                // The file starts with a ".imgtype" placeholder suffix and a millisecond timestamp
                // so each save gets a new name until the real type is known.
                val tempfile = File("$externalStorage/Download/" + resources.getString(R.string.tenantid) + "_" + Date().getTime() + ".imgtype")
                var inputStream: InputStream? = null
                val url = URL(params[0])
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 20 * 1000
                conn.doInput = true
                conn.connect()
                Log.e("", "==dow== " + conn.responseCode)
                // On any other response inputStream stays null, so the read below throws, the
                // partial file is deleted and the outer catch returns the failure message.
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.inputStream
                }
                // Copies the body to the file in 4 KB chunks until read returns -1.
                val buffer = ByteArray(1024 * 4)
                var bytesRead: Int
                val fos = FileOutputStream(tempfile)
                try {
                    while (inputStream!!.read(buffer).also { bytesRead = it } != -1) {
                        fos.write(buffer, 0, bytesRead)
                    }
                } catch (e: Exception) {
                    fos.close()
                    tempfile.delete()
                    throw e
                } finally {
                    fos.close()
                    inputStream?.close()
                    conn.disconnect()
                }
                var cachePath = tempfile.absolutePath
                // FileFormatUtils.getType inspects the saved file; GIF, JPEG, PNG and BMP get a
                // matching extension and any other type keeps ".imgtype".
                val type = FileFormatUtils.getType(cachePath)
                if (type == FileFormatUtils.FileType.GIF) {
                    cachePath = cachePath.replace(".imgtype", ".gif")
                } else if (type == FileFormatUtils.FileType.JPEG) {
                    cachePath = cachePath.replace(".imgtype", ".jpg")
                } else if (type == FileFormatUtils.FileType.PNG) {
                    cachePath = cachePath.replace(".imgtype", ".png")
                } else if (type == FileFormatUtils.FileType.BMP) {
                    cachePath = cachePath.replace(".imgtype", ".bmp")
                }
                val file = File(cachePath)
                // The temporary file is moved to the typed name before the media store entry is
                // made, using that file's modification time.
                tempfile.renameTo(file)
                resultMessage = resources.getString(R.string.image_besaved)
                Utility.insertIntoMediaStore(applicationContext, false, file, file.lastModified())
            } catch (e: Exception) {
                // Any failure, including one from the media store insert after the success message
                // was set, reports the failure text.
                resultMessage = resources.getString(R.string.image_save_failed)
            }
            return resultMessage
        }

    }
}
