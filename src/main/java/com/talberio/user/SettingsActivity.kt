/*
 * Builds the user settings screen, tinting the toolbar, status bar, title, back button and logout
 * button from the app theme config. The rows open the push-channel and about screens, or clear
 * files stored under the app's files directories. Logout clears the stored user data, broadcasts
 * an exit action inside the app and closes this screen.
 */
package com.talberio.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.config.AppConfigManager
import com.google.android.material.button.MaterialButton
import java.io.File

class SettingsActivity : AppConvergentActivity() {

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_settings)

      // 获取配置信息
      val appConfig = AppConfigManager.getInstance().get()

      //设置应用主题色
      val themeColor = Color.parseColor(appConfig.theme.color)
      // This parsed theme color is reused for the toolbar, the status bar and the logout button
      // tint; Color.parseColor throws if the config string is not in a form it accepts, such as
      // "#RRGGBB".
      val toolBar = findViewById<FrameLayout>(R.id.toolbar)
      toolBar.setBackgroundColor(themeColor)
      window.statusBarColor = themeColor

      // 顶部导航栏文字&按钮颜色
      val topbarColor = Color.parseColor(appConfig.theme.topbarColor)
      findViewById<TextView>(R.id.titleView).setTextColor(topbarColor)
      // The top bar color sets both the title text and the back icon tint, so they always match.
      findViewById<ImageButton>(R.id.backButton).imageTintList = Utils.getColorStateList(topbarColor)

      // ImageButton - backButton
      findViewById<ImageButton>(R.id.backButton).setOnClickListener {
         finish()
      }

      findViewById<TextView>(R.id.pushChannelView).setOnClickListener {
         val intent = Intent(this, PushChannelActivity::class.java)
         startActivity(intent)
      }

      findViewById<TextView>(R.id.clearCacheView).setOnClickListener {
         clearCache()
      }

      findViewById<TextView>(R.id.versionView).setOnClickListener {
         val intent = Intent(this, AboutActivity::class.java)
         startActivity(intent)
      }

      // MaterialButton - exitLogin
      findViewById<MaterialButton>(R.id.exitLogin).backgroundTintList = Utils.getEnabledColorStateList(themeColor, 125)
      // Logout runs cancelAll, then clears the UserManager data, then sends the exit action. The
      // action goes through LocalBroadcastManager, so only receivers registered with it in this
      // process get it; finish closes only this screen.
      findViewById<MaterialButton>(R.id.exitLogin).setOnClickListener {
         cancelAll()
         UserManager(this).clear()
         val intent = Intent("com.talberio.convergentmedia.EXIT")
         LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
         finish()
      }
   }

   private fun clearCache() {
      // The deletion block is handed to load and the success toast to then, so the toast is tied
      // to that load call rather than shown straight away.
      then( load(this) {
         this.delete(filesDir)
         this.delete(this.getExternalFilesDir(null)!!)
      }) {
         val toast = Toast.makeText(this, "清除成功！", Toast.LENGTH_SHORT)
         toast.show()
      }
   }

   /**
    * Regular files are deleted; anything else is treated as a directory and its children are
    * walked recursively. The directories themselves are never removed, so an empty folder tree
    * stays behind.
    */
   private fun delete(file: File) {
      if (file.isFile) {
         file.delete()
      } else {
         val files = file.listFiles()
         for (f in files) {
            delete(f)
         }
      }
   }
}
