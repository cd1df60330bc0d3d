/*
 * Lets the user choose one audio item from two tabbed libraries, then either preview it or return
 * it. The activity implements OnAudioSelectListener, and each onSelected call overwrites the audio
 * field with the latest pick. The preview button starts AudioPreviewActivity with the item's url
 * and title. The done button posts the Audio on the default EventBus and then finishes. Both
 * buttons show a toast instead while nothing has been picked.
 */
package com.talberio.assistantwrite.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.bean.Audio
import com.talberio.assistantwrite.fragment.AudioLibraryFragment
import com.talberio.assistantwrite.fragment.OnAudioSelectListener
import com.talberio.config.AppConfigManager
import com.talberio.repository.util.ApiUrl
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_audio_pick.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class AudioPickActivity : AppCompatActivity(), OnAudioSelectListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_pick)

        val configManager: AppConfigManager = AppConfigManager.getInstance()
        val appConfig = configManager.get()
        val topBarColor = Color.parseColor(appConfig.theme.color)
        val topBarBackgroundColor = Color.parseColor(appConfig.theme.topbarColor)
        window.statusBarColor = topBarColor
        // Unlike the top bar, the tab indicator and selected tab text use a fixed resource color
        // rather than the theme color.
        tabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.assistant_picker_button_on))
        tabLayout.setTabTextColors(Color.parseColor("#999999"), resources.getColor(R.color.assistant_picker_button_on))
        topBarLayout.backgroundColor = topBarColor
        // Here back is a text view, so it gets a text color rather than an image tint.
        back.textColor = topBarBackgroundColor
        back.setOnClickListener {
            finish()
        }
        selected_button.setText("完成")
        titleTextView.text = "音频素材库"
        titleTextView.setTextColor(topBarBackgroundColor)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

        })
        viewPager.adapter = FragmentAdapter(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        previewImages.setOnClickListener {
            // audio stays null until a fragment reports a selection. The !! below is needed
            // because a mutable property cannot be smart cast after the null check.
            if(audio==null){
                var toast =  Toast.makeText(this@AudioPickActivity, "未选择任何内容！", Toast.LENGTH_SHORT)
                toast.show()
            }else{
                val intent = Intent(this, AudioPreviewActivity::class.java)
                // The keys "url" and "title" match the extras that AudioPreviewActivity reads in
                // its onCreate.
                intent.putExtra("url",audio!!.viewAudioUrl)
                intent.putExtra("title",audio!!.title)
                startActivity(intent)
            }
        }
        // Tints the button's background drawable with the same fixed color used for the tabs.
        selected_button.background.setTint(resources.getColor(R.color.assistant_picker_button_on))
        selected_button.setOnClickListener {
            if(audio==null){
                var toast =  Toast.makeText(this@AudioPickActivity, "未选择任何内容！", Toast.LENGTH_SHORT)
                toast.show()
            }else{
                // EventBus delivers the Audio object to subscribers whose event parameter type
                // matches Audio, and the activity then closes.
                EventBus.getDefault().post(audio)
                finish()
            }
        }
    }

    /**
     * Holds only the most recent selection, and nothing in this class sets it back to null.
     */
    private var audio: Audio? = null
    override fun onSelected(audio: Audio) {
        this.audio = audio
    }

    companion object {
        private class FragmentAdapter(ft: FragmentManager) : FragmentStatePagerAdapter(ft) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    // Uses the same endpoints as AudioMaterialActivity but passes an extra third
                    // argument, 1, to every page.
                    0 -> AudioLibraryFragment.newInstance(position, ApiUrl.SERVER + ApiUrl.AUDIO_LIBRARY,1)
                    1 -> AudioLibraryFragment.newInstance(position, ApiUrl.SERVER + ApiUrl.VMS_AUDIO_LIBRARY,1)
                    else -> AudioLibraryFragment.newInstance(position, ApiUrl.SERVER + ApiUrl.AUDIO_LIBRARY,1)
                }
            }

            override fun getCount(): Int {
                return 2
            }

            /**
             * Tab labels; any position beyond 1 gets an empty title.
             */
            override fun getPageTitle(position: Int): CharSequence {
                return when (position) {
                    0 -> "素材库"
                    1 -> "VMS音频库"
                    else -> {
                        ""
                    }
                }
            }

        }
    }
}
