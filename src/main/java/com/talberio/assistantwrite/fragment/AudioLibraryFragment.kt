/*
 * Shows a paged list of audio items loaded from the URL in the fragment's arguments, with
 * pull-to-refresh and load-more. onViewCreated builds the adapter in one of two modes. In pick
 * mode, item clicks record a choice; in default mode, items get delete and edit actions.
 * onActivityCreated then starts the first fetch. Each fetch loads the page named by mPageIndex and
 * either replaces or appends the adapter's contents, and an adapter data observer calls emptyCheck
 * to switch between the list and the error view. The checked position is kept in an
 * activity-scoped view model keyed by the INDEX argument, so fragments of the same activity see
 * one shared set of values.
 */
package com.talberio.assistantwrite.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.cloudist.acplibrary.ACProgressFlower
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.AudioLibraryAdapter
import com.talberio.assistantwrite.repository.LibraryRepository
import com.talberio.assistantwrite.viewmodel.AudioLibraryViewModel
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.common.widget.ErrorView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class AudioLibraryFragment : Fragment() {
    /**
     * Page sent to the repository, starting at 1. Refresh resets it to 1 and load-more raises it
     * before fetching. A failed non-initial fetch steps it back one, never below 1: at page 3,
     * load-more asks for page 4, and on failure it returns to 3.
     */
    private var mPageIndex = 1
    /**
     * Assigned in onViewCreated; emptyCheck, editAudio and the fetch callback all use it, so they
     * depend on the view having been created first.
     */
    internal lateinit var mAdapter: AudioLibraryAdapter
    private lateinit var mViewModel: AudioLibraryViewModel
    /**
     * Set in onAttach only when the host context implements OnAudioSelectListener, and cleared in
     * onDetach; while null, pick-mode selections are not reported.
     */
    private var listener: OnAudioSelectListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProviders.of(requireActivity()).get(AudioLibraryViewModel::class.java)

        // The view model is shared through the activity, so any change to its values reapplies the
        // checked position stored under this fragment's own INDEX. Observer delivery waits for the
        // view lifecycle to start, by which time mAdapter has been assigned below.
        mViewModel.asLiveData().observe(viewLifecycleOwner, Observer {
            val index = arguments!!.getInt("INDEX")

            val checkedPosition = mViewModel.value[index]
            mAdapter.setCheckedPosition(checkedPosition)
        })
        //tab页布局类别非0:为选择类别
        val context = requireContext()
        val layoutManager = LinearLayoutManager(context)

        view.findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = layoutManager

            val mode = arguments!!.getInt("mode", MODE_DEFAULT)
            if (mode == MODE_PICK) {
                mAdapter = AudioLibraryAdapter(context)
                // A click stores the clicked position under this fragment's INDEX, which fires the
                // observer above, and hands the item to the host listener.
                mAdapter.setOnItemClickListener {
                    val index = arguments!!.getInt("INDEX")
                    mViewModel.setValue(index, it)
                    listener?.onSelected(mAdapter.getItem(it))
                }
            } else {
                val index = arguments!!.getInt("INDEX")
                // The third argument compares the INDEX argument with MODE_PICK (1), so it is true
                // only for the fragment created with index 1.
                mAdapter = AudioLibraryAdapter(context, true, index == MODE_PICK)
                mAdapter.setOnItemDeleteClickListener { index ->
                    deleteAudio(index)
                }
                mAdapter.setOnItemEditClickListener { index ->
                    editAudio(index)
                }
            }
            // With this observer registered, every clear, insert or removal reruns emptyCheck, so
            // list and error visibility follow the adapter's contents.
            mAdapter.registerAdapterDataObserver(mAdapterDataObserver)

            it.adapter = mAdapter //设置适配器
        }
        view.findViewById<ErrorView>(R.id.errorView).setRetryEnabled(false)
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setRefreshHeader(ClassicsHeader(requireContext()))
            setRefreshFooter(ClassicsFooter(requireContext()))
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(layout: RefreshLayout) {
                    // Restarting at page 1 makes the success branch of fetch clear the adapter
                    // before adding, so a refresh replaces the list rather than extending it.
                    mPageIndex = 1
                    fetch()
                }
            })
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(layout: RefreshLayout) {
                    mPageIndex += 1
                    fetch()
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audio_library, container, false)
    }

    private fun emptyCheck() {
        val progressBar: ProgressBar = requireView().findViewById(R.id.progressBar)
        // Returns without changes while the initial spinner shows. fetch hides the spinner before
        // it touches the adapter, so the first page is still checked.
        if (progressBar.visibility == View.VISIBLE) return

        // An empty list hides the whole refresh layout and disables load-more, so the user sees
        // only the no-data message with retry turned off.
        if (mAdapter.isEmpty()) {
            //显示错误
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            requireView().findViewById<ErrorView>(R.id.errorView).apply {
                visibility = View.VISIBLE
                setMessage("暂无数据")
                setRetryEnabled(false)
            }
        } else {
            //隐藏错误
            requireView().findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        }
    }

    private val mAdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            emptyCheck()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            emptyCheck()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            emptyCheck()
        }
    }

    /**
     * Builds a progress dialog that cannot be cancelled by touch or the back key; whoever uses it
     * must show and dismiss it.
     */
    internal fun getLoadingDialog(): Dialog {
        val mDialog = ACProgressFlower.Builder(this.activity)
                .direction(100)
                .bgColor(Color.parseColor("#ff555555"))
                .bgAlpha(0.9f)
                .sizeRatio(0.2f)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build()
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setCancelable(false)
        return mDialog
    }

    /**
     * 删除音频文件
     */
    private fun deleteAudio(index: Int) {
        val dialog = BottomSheetDialog(activity!!)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete, null)
        val delete = view.findViewById<TextView>(R.id.delete_delete)
        val cancel = view.findViewById<TextView>(R.id.delete_cancel)

        dialog.setContentView(view)

        // Confirming is handed to AudioDeleteListener, which receives this fragment, the item
        // position and the dialog.
        delete.setOnClickListener(AudioDeleteListener(this, index, dialog))
        cancel.setOnClickListener(AudioDeleteCancelListener(dialog))

        dialog.show()
    }

    private fun editAudio(index: Int) {
        val audio = mAdapter.getItem(index)
        val dialog = AudioEditDialog(requireContext(), audio)
        // On success, the edited result replaces the item at the same position.
        dialog.setOnSuccessListener {
            mAdapter.update(index, it)
        }
        dialog.show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first load passes true so the embedded spinner is used instead of the refresh
        // header.
        fetch(true)
    }

    /**
     * When showEmbeddedView is true, the list and error view are hidden and the spinner shown.
     * Refresh and load-more calls pass false and rely on the refresh layout's own indicators,
     * which the callback finishes.
     */
    private fun fetch(showEmbeddedView: Boolean = false) {
        if (showEmbeddedView) {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            requireView().findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
        }

        // The block reads the access token from UserManager and the url argument, and requests
        // mPageIndex; the url must be present or the not-null assertion throws. Its result reaches
        // the then block as it.
        load(this) {
            val context = requireContext()
            val user = UserManager(context).getUser()
            val token = user.accessToken
            val url = arguments!!.getString("url")!!
            LibraryRepository.getAudioList(url, token, mPageIndex)
        }.then {
            // Skips all UI work once the fragment has no activity or the activity is finishing or
            // destroyed.
            if (null == activity || requireActivity().let { it.isFinishing || it.isDestroyed }) return@then

            // A true state is a success. A success ends whichever indicator was in use: the
            // spinner for the initial load, or the refresh and load-more animations otherwise.
            if (it.state) {
                showEmbeddedView.let { show ->
                    if (show) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }
                }

                /**
                 * 成功
                 */
                val result = it.data
                // Null data leaves the adapter unchanged. Page 1 clears the list before adding,
                // and later pages are appended.
                result?.let { paging ->
                    /**
                     * 刷新的话，全部清除再添加
                     */
                    if (mPageIndex == 1) mAdapter.clear()
                    mAdapter.addAll(paging.meta)
                }
            } else {
                // An initial-load failure shows the error view with a message instead of a Toast,
                // and leaves the refresh layout hidden.
                if (showEmbeddedView) {
                    requireView().findViewById<ErrorView>(R.id.errorView).apply {
                        visibility = View.VISIBLE
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        setMessage("获取数据失败，请稍后再试！")
                    }
                } else {
                    // Rolling back keeps the next load-more asking for the page that failed rather
                    // than skipping it.
                    if (mPageIndex > 1) mPageIndex -= 1
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    Toast.makeText(requireActivity(), "获取数据失败，请稍后再试！", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnAudioSelectListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_PICK = 1

        /**
         * Stores index, url and mode in the arguments Bundle. The fragment reads INDEX and url
         * with not-null assertions, so it should be created through this factory.
         */
        fun newInstance(index: Int, url: String, mode: Int = MODE_DEFAULT): AudioLibraryFragment {
            val arguments = Bundle()
            arguments.putInt("INDEX", index)
            arguments.putString("url", url)
            arguments.putInt("mode", mode)
            val myFragment = AudioLibraryFragment()
            myFragment.arguments = arguments
            return myFragment
        }
    }
}
