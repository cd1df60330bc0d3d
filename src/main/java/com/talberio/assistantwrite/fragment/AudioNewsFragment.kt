/*
 * Shows and edits the audio attached to a manuscript held in a view model shared across the host
 * activity. Each manuscript the view model emits either shows an add prompt or an audio card,
 * which is filled from the first entry of the manuscript's audios JSON. A chosen audio arrives
 * either as an activity result from AudioPickActivity or as an EventBus event. Both paths store
 * its id, copy interimTitle into title, assign the manuscript back to value and fill the card.
 * Each edit of the link title field goes into interimTitle, and EventBus registration lasts as
 * long as the view does.
 */
package com.talberio.assistantwrite.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.bean.Audio
import com.talberio.assistantwrite.ui.AudioPickActivity
import com.talberio.assistantwrite.viewmodel.ManuscriptViewModel
import com.talberio.config.AppConfigManager
import com.talberio.repository.model.manuscript.Manuscript

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class AudioNewsFragment : Fragment() {

    /**
     * Each instance holds its own host's view model. Reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: ManuscriptViewModel

    companion object {
        fun newInstance(): AudioNewsFragment {
            return AudioNewsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to requireActivity() gives every fragment of the same activity the same
        // ManuscriptViewModel instance; null emissions are ignored.
        mViewModel = ViewModelProviders.of(requireActivity()).get(ManuscriptViewModel::class.java)
        mViewModel.asLiveData().observe(this, Observer { manuscript ->
            manuscript?.let {
                show(manuscript)
            }
        })
    }

    /**
     * 音频新闻展示
     */
    private fun show(m: Manuscript) {
        // A null or empty audioId counts as having no audio, so the card is hidden and the add
        // prompt shown.
        if (m.audioId.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.audioLayout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.addView).visibility = View.VISIBLE
        } else {
            // The card is filled only when it turns from hidden to shown, so emissions that arrive
            // while it is visible leave the labels and the title field as they are.
            if (requireView().findViewById<LinearLayout>(R.id.audioLayout).visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.audioLayout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.addView).visibility = View.GONE
                if (!m.audios.isNullOrEmpty()) {
                    // Malformed JSON or an empty array such as "[]" makes JSONArray or
                    // getJSONObject(0) throw JSONException.
                    val jsonArray = JSONArray(m.audios)
                    //列表里面只有一条数据
                    //获取json格式中第一条数据，列表里面只有一条数据
                    val audio: JSONObject = jsonArray.getJSONObject(0)
                    requireView().findViewById<TextView>(R.id.audioNameView).text = audio.getString("title")
                    // Duration is shown as the stored text, whereas the pick paths format a
                    // seconds count as hh:mm:ss.
                    requireView().findViewById<TextView>(R.id.audioTimesView).text = audio.getString("duration")
                }
                // Puts title, not interimTitle, in the field; setText fires the TextWatcher below,
                // which then copies this text into interimTitle.
                requireView().findViewById<EditText>(R.id.linkTitleView).setText(m.title)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audio_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with each new view, as onDestroyView unregisters when the view goes.
        EventBus.getDefault().register(this)

        //主题色
        val themeColor: String = AppConfigManager.instance.get().theme.color
        // Color.parseColor throws IllegalArgumentException if the configured theme string is not a
        // colour it recognises.
        val colorInt = Color.parseColor(themeColor)
        //更改statusBar
        requireActivity().window.statusBarColor = colorInt
        //添加按钮图标
        val addIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_add_circle)
        // If getDrawable returns null, tinting is skipped and the add view gets no left drawable.
        addIcon?.setTint(colorInt)
        requireView().findViewById<TextView>(R.id.addView)
            .setCompoundDrawablesWithIntrinsicBounds(addIcon, null, null, null)

        //编辑音频
        requireView().findViewById<LinearLayout>(R.id.audioLayout).setOnClickListener {
            // Request code 0 is never checked; onActivityResult acts on resultCode alone.
            startActivityForResult(
                Intent(requireContext(), AudioPickActivity::class.java),
                0
            )
        }
        //编辑链接标题
        requireView().findViewById<EditText>(R.id.linkTitleView)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Keystrokes only update interimTitle; title takes it when add is tapped or an
                    // audio comes back. Edits are dropped while value is null.
                    mViewModel.value?.interimTitle = s.toString()
                }

            })
        //添加音频
        requireView().findViewById<TextView>(R.id.addView).setOnClickListener {
            //用暂存标题作为标题
            mViewModel.value?.apply {
                title = interimTitle
            }
            // The fields were changed in place, so assigning the same object back is the step that
            // passes them through the value setter.
            mViewModel.value = mViewModel.value
            startActivityForResult(
                Intent(
                    requireContext(),
                    AudioPickActivity::class.java
                ), 0
            )
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK reaches here; a missing intent or "audio" extra throws
            // NullPointerException at either !!.
            val audio: Audio = data!!.getParcelableExtra<Audio>("audio")!!
            mViewModel.value?.apply {
                audioId = audio.contentSourceId.toString()
            }
            //用暂存标题作为标题
            mViewModel.value?.apply {
                title = interimTitle
            }
            mViewModel.value = mViewModel.value
            requireView().findViewById<TextView>(R.id.audioNameView).text = audio.title
            if (audio.durationTime.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.audioTimesView).text = "00:00:00"
            } else {
                // Example: "3725" gives second 5, minute 2 and hour 1, shown as "01:02:05".
                // Non-numeric text throws NumberFormatException.
                val res = Integer.parseInt(audio.durationTime!!)
                val second = res % 60
                val minute = res % 3600 / 60
                // Hours are not capped, so 100 or more hours print with more than two digits.
                val hour: Int = res / 3600
                requireView().findViewById<TextView>(R.id.audioTimesView).text =
                    String.format("%02d:%02d:%02d", hour, minute, second)
            }
            requireView().findViewById<LinearLayout>(R.id.audioLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.addView).visibility = View.GONE
        } else {
            // Only results other than RESULT_OK are passed to the superclass.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * MAIN mode runs the handler on the UI thread. Events arrive only while the fragment is
     * registered, between onViewCreated and onDestroyView, so requireView() has a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAudioData(audio: Audio) {
        mViewModel.value?.apply {
            audioId = audio.contentSourceId.toString()
        }
        //用暂存标题作为标题
        mViewModel.value?.apply {
            title = interimTitle
        }
        mViewModel.value = mViewModel.value
        requireView().findViewById<TextView>(R.id.audioNameView).text = audio.title
        if (audio.durationTime.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.audioTimesView).text = "00:00:00"
        } else {
            val res = Integer.parseInt(audio.durationTime!!)
            val second = res % 60
            val minute = res % 3600 / 60
            val hour: Int = res / 3600
            requireView().findViewById<TextView>(R.id.audioTimesView).text =
                String.format("%02d:%02d:%02d", hour, minute, second)
        }
        requireView().findViewById<LinearLayout>(R.id.audioLayout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.addView).visibility = View.GONE
    }

    override fun onDestroyView() {
        // Unregistering before super.onDestroyView() stops events from reaching getAudioData once
        // the view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

}
