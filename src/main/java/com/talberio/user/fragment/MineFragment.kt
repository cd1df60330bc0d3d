/*
 * Shows the user's profile page: name, description, circular avatar and header image, plus links
 * to the statistics, settings and detail screens. onCreate builds a UserViewModel from the stored
 * access token and the cache directory path and observes its userInfo. Each onResume calls fetch,
 * and only a SUCCESS result is bound into the views by bindToView; other statuses are ignored. The
 * observer is tied to the fragment lifecycle, so LiveData delivers values only once the fragment
 * is started, after onCreateView has built the views that bindToView looks up.
 */
package com.talberio.user.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.talberio.common.tools.UserManager
import com.talberio.common.vo.Resource
import com.talberio.common.vo.Status
import com.talberio.repository.UserInfo
import com.talberio.user.R
import com.talberio.user.SettingsActivity
import com.talberio.user.StatisticsActivity
import com.talberio.user.UserDetailActivity
import com.talberio.user.tools.UserViewModel

class MineFragment : Fragment() {

    /**
     * Set in onCreate, before onResume reads it to call fetch.
     */
    private lateinit var viewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = UserManager(requireContext()).user
        val basePath = requireContext().cacheDir.absolutePath
        val factory = UserViewModel.Factory(user.accessToken, basePath)
        viewModel = ViewModelProviders.of(this, factory).get(UserViewModel::class.java)
        viewModel.userInfo.observe(this, Observer<Resource<UserInfo>> {
            when (it.status) {
                // A SUCCESS resource is expected to carry data; the !! throws if it does not.
                Status.SUCCESS -> it.data!!.apply {
                    bindToView(meta.userNickName, meta.description, meta.userImage, bg_img)
                }
                else -> {}
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when the user returns from the activities opened in
        // onViewCreated, so changes made there can be shown here.
        viewModel.fetch()
    }

    /**
     * Any of the four values may be null. A null or failing avatar or background URL leaves Glide
     * showing the matching placeholder drawable instead.
     */
    private fun bindToView(name: String?, description: String?, avatar: String?, backgroundImageUrl: String?) {
        requireView().findViewById<TextView>(R.id.nameView).text = name
        requireView().findViewById<TextView>(R.id.descView).text = description
        // The avatar is circle-cropped; the header below is center-cropped and uses its own
        // placeholder and error image.
        Glide.with(this).load(avatar).apply(RequestOptions.bitmapTransform(CircleCrop()).apply {
            placeholder(R.drawable.ic_avatar_default)
            error(R.drawable.ic_avatar_default)
        }).into(requireView().findViewById<ImageView>(R.id.avatarView))
        Glide.with(this).load(backgroundImageUrl).apply(RequestOptions().centerCrop().apply {
            placeholder(R.drawable.b_mine_header)
            error(R.drawable.b_mine_header)
        }).into(requireView().findViewById<ImageView>(R.id.headerImageView))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each entry opens a separate activity; the profile refreshes through onResume when it
        // returns.
        requireView().findViewById<TextView>(R.id.dataStatisticsView).setOnClickListener {
            startActivity(Intent(requireContext(), StatisticsActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.settingsView).setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.infoLayout).setOnClickListener {
            startActivity(Intent(requireContext(), UserDetailActivity::class.java))
        }
    }
}
