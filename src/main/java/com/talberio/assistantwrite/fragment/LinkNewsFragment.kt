/*
 * Collects a title and a web address for a manuscript whose type is forced to 4, then either opens
 * NextSettingActivity with it or saves it through ArticleRepository. The single manuscript field
 * is the shared state: it is built in onCreate, filled from the two edit fields by toNext and
 * exit, replaced by a 1003 result from the settings screen, and read by saveAsManuscript. Saving
 * is reached only through the exit dialog, after exit has already copied the current title and
 * address into the manuscript.
 */
package com.talberio.assistantwrite.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import cc.cloudist.acplibrary.ACProgressFlower

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.ui.settings.NextSettingActivity
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.Utils
import com.talberio.common.tools.UserManager
import com.talberio.config.AppConfigManager
import com.talberio.repository.ArticleRepository
import com.talberio.repository.model.manuscript.Manuscript
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.regex.Pattern

class LinkNewsFragment : Fragment() {

    /**
     * Assigned in onCreate before any view code runs, so every later method can read it without an
     * initialization check.
     */
    private lateinit var manuscript: Manuscript

    companion object {
        /**
         * Arguments are set only for a non-null manuscript, so passing null leaves the fragment
         * with no arguments and onCreate falls back to a fresh Manuscript.
         */
        fun newInstance(manuscript: Manuscript?): LinkNewsFragment {
            val fragment = LinkNewsFragment()
            manuscript?.apply {
                val bundle = Bundle()
                bundle.putParcelable("manuscript", this)
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manuscript = Manuscript()
        arguments?.let {
            // Any arguments bundle is treated as carrying a manuscript under this key, because
            // newInstance never creates arguments without one.
            manuscript = it.getParcelable<Manuscript>("manuscript")!!
        }
        // Set after either branch, so both a fresh and a passed-in manuscript end up with type 4.
        manuscript.type = 4
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_link_news, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val setting = AppConfigManager.getInstance().get()

        val mainColor: Int = Color.parseColor(setting.theme.color)
        val topbarColor: Int = Color.parseColor(setting.theme.topbarColor)

        requireActivity().window.statusBarColor = mainColor

        view.findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(mainColor)

        view.findViewById<ImageView>(R.id.titleClose).apply {
            this.imageTintList = Utils.getColorStateList(topbarColor)
        }.setOnClickListener {
            exit()
        }

        view.findViewById<TextView>(R.id.nextStep).apply {
            this.setTextColor(Utils.getEnabledColorStateList(topbarColor))
            this.setOnClickListener {
                toNext()
            }
            // Starts disabled; the text watchers below switch it on only when both the title and
            // the address are non-empty.
            this.isEnabled = false
        }

        // Each watcher reads the other field from the view, so the button's state depends on both
        // fields whichever one changed.
        view.findViewById<EditText>(R.id.linkTitleView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val address: String = requireView().findViewById<EditText>(R.id.linkAddressView).text.toString()
                val text = s.toString()
                requireView().findViewById<TextView>(R.id.nextStep).isEnabled = !(address.isEmpty() || text.isEmpty())
            }
        })

        view.findViewById<EditText>(R.id.linkAddressView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                val title: String = requireView().findViewById<EditText>(R.id.linkTitleView).text.toString()
                requireView().findViewById<TextView>(R.id.nextStep).isEnabled = !(text.isEmpty() || title.isEmpty())
            }
        })

        // The text is set after the watchers are registered, so a prefilled manuscript with a
        // title and a URL enables the next button right away.
        view.findViewById<EditText>(R.id.linkTitleView).setText(manuscript.title)
        view.findViewById<EditText>(R.id.linkAddressView).setText(manuscript.url)
    }

    //保存稿件转到稿件设置页面
    private fun toNext() {
        val title: String = requireView().findViewById<EditText>(R.id.linkTitleView).text.toString()
        val address: String = requireView().findViewById<EditText>(R.id.linkAddressView).text.toString()

        // The title is checked before the address, so an empty title shows its toast even when the
        // address is also invalid.
        if (title.isEmpty()) {
            Toast.makeText(requireActivity(), "标题不能为空！", Toast.LENGTH_SHORT).show()
            return
        }

        // Requires the whole address to start with http, https or ftp in any letter case, followed
        // by host and path characters and an optional query; the same pattern is repeated in
        // saveAsManuscript.
        val regex =
            "^([hH][tT]{2}[pP]:/*|[hH][tT]{2}[pP][sS]:/*|[fF][tT][pP]:/*)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+(\\?{0,1}(([A-Za-z0-9-~]+\\={0,1})([A-Za-z0-9-~]*)\\&{0,1})*)$"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(address)

        if (!matcher.matches()) {
            Toast.makeText(requireActivity(), "缺少http或者https,请填写完整网址信息！", Toast.LENGTH_SHORT).show()
            return
        }
        // The manuscript is changed only after both checks pass, so a rejected attempt leaves its
        // previous title and URL in place.
        manuscript.apply {
            this.url = address
            this.title = title
        }
        val bundle = Bundle()
        bundle.putParcelable("manuscript", manuscript)
        val intent = Intent(requireContext(), NextSettingActivity::class.java)
        intent.putExtras(bundle)
        // The reply arrives in onActivityResult, which switches on the result code, not on this
        // request code.
        this.startActivityForResult(intent, 110)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            // Result codes 1001 and 1002 are passed on unchanged to the host activity's caller,
            // and the host activity is closed.
            1001, 1002 -> {
                requireActivity().setResult(resultCode)
                requireActivity().finish()
            }
            1003 -> {
                // Replaces the whole manuscript with the one returned by the settings screen, so a
                // later save or next step sends those edits.
                manuscript = data?.getParcelableExtra<Manuscript>("manuscript")!!
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    //退出编辑
    private fun exit() {
        val title = requireView().findViewById<EditText>(R.id.linkTitleView).text.toString()
        val address: String = requireView().findViewById<EditText>(R.id.linkAddressView).text.toString()

        //标题和网址都为空则直接退出
        if (title.isEmpty() && address.isEmpty()) {
            requireActivity().finish()
        } else {
            //保存填写的标题和进下一步所需要的实体内容
            manuscript.apply {
                this.title = title
                this.url = address
            }
            showExitDialog()
        }
    }

    //退出提示弹窗
    @SuppressLint("InflateParams")
    private fun showExitDialog() {

        val dialog = BottomSheetDialog(requireContext())
        val exitView: View = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_exit_b, null)

        // Abandon closes the activity without saving, save runs saveAsManuscript, and cancel only
        // closes the dialog so editing can go on.
        val actionAbandonTv = exitView.findViewById<TextView>(R.id.action_abandon)
        val actionSaveTv = exitView.findViewById<TextView>(R.id.action_save_manuscript)
        val actionCandelTv = exitView.findViewById<TextView>(R.id.action_candel)

        actionAbandonTv.setOnClickListener {
            dialog.dismiss()
            requireActivity().finish()
        }

        actionSaveTv.setOnClickListener {
            // The dialog is dismissed right after the save starts; the save's own progress dialog
            // and toasts report the outcome.
            saveAsManuscript()
            dialog.dismiss()
        }

        actionCandelTv.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(exitView)
        dialog.show()
    }

    private fun saveAsManuscript() {

        val address: String = requireView().findViewById<EditText>(R.id.linkAddressView).text.toString()

        val regex =
            "^([hH][tT]{2}[pP]:/*|[hH][tT]{2}[pP][sS]:/*|[fF][tT][pP]:/*)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+(\\?{0,1}(([A-Za-z0-9-~]+\\={0,1})([A-Za-z0-9-~]*)\\&{0,1})*)$"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(address)

        // Only the address is validated here, so a manuscript with an empty title can still be
        // saved as long as the address matches.
        if (!matcher.matches()) {
            Toast.makeText(requireActivity(), "缺少http或者https,请填写完整网址信息！", Toast.LENGTH_SHORT).show()
            return
        }

        val dialog = ACProgressFlower.Builder(requireContext())
            .direction(100)
            .bgColor(Color.parseColor("#ffCCCCCC"))
            .bgAlpha(0.9f)
            .sizeRatio(0.2f)
            .themeColor(Color.WHITE)
            .fadeColor(Color.DKGRAY)
            .build()
        // Touches outside do not close the spinner; it is dismissed only when the save result
        // arrives.
        dialog?.setCanceledOnTouchOutside(false)
        dialog.show()

        load {
            // The access token comes from the current user and is passed straight to the
            // repository along with the manuscript.
            UserManager(requireContext()).user.accessToken.let {
                ArticleRepository.save(manuscript, it, false)
            }

        }.then {

            dialog.dismiss()

            // The result's state decides the outcome: on success the activity closes, on failure
            // it stays open so the user can try again.
            if (it.state) {
                Toast.makeText(requireActivity(), getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                requireActivity().finish()
            } else {
                Toast.makeText(requireActivity(), getString(R.string.save_fail), Toast.LENGTH_SHORT).show()
            }
        }
    }

}
