/*
 * Shows the signed-in user's invitation code and a QR image, and lets the user share an invite
 * link or a poster through a popup grid. The fragment is built through newInstance, which stores
 * the QR image address and share link in its arguments. onCreateView reads them, fills the views,
 * builds an ArticleItem whose url is the share link plus app name, invitation code and phone
 * number, and creates the share helpers last. The share button resets the popup to plain link mode
 * and rebuilds its grid. setShareOnItemClick then either switches the popup into poster mode or
 * runs the chosen share action, depending on the popup's isPosterShareMode flag.
 */
package com.fenralia.app.appfactory.activity.invite

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.views.NetImageViewE
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.view.PosterShareGridPop
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import java.net.URLEncoder

class InviteMyCodeFragment : Fragment(),SharePopGridWindow.OnGridItemClickListener{

    var ass_image: NetImageViewE? = null
    var inviteCode: TextView? = null
    var llImage: View? = null
    var sharePopGridWindow: PosterShareGridPop? = null
    var shareGridDataUtil: SBShareUtils? = null
    var share_qrcode: String? = null
    var share_url: String? = null
    var share: View? = null
    var articleItem: ArticleItem? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val root = inflater.inflate(R.layout.fragment_invite_my_code, container, false)

        ass_image = root.findViewById(R.id.ass_image)
        inviteCode = root.findViewById(R.id.inviteCode)
        llImage = root.findViewById(R.id.ll_image)
        share = root.findViewById(R.id.share)

         // These keys must match the ones written in newInstance; if they are absent, both values
         // are null.
         share_qrcode = arguments?.getString("share_qrcode")
         share_url = arguments?.getString("share_url")
        // The default background and drawable are applied before load, so a placeholder shows
        // while the QR image loads or if it fails.
        ass_image?.defaultBackGroundColor = AppFactoryGlobalConfig.getDefaultImagLoadBackground()
        ass_image?.defaultDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
        ass_image?.setDefaultRes()
        ass_image?.load(share_qrcode)

        articleItem = ArticleItem()
        val app_title = AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).app_title
        val app_summary = AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).app_summary

        // An empty server title falls back to the app's own name.
        if (TextUtils.isEmpty(app_title)) {
            articleItem?.title = getString(R.string.app_name)
        } else {
            articleItem?.title = app_title
        }
        // An empty summary becomes a space and a tab rather than staying empty.
        if(TextUtils.isEmpty(app_summary)){
            articleItem?.summary = " \t";
        }else{
            articleItem?.summary = app_summary
        }

        val instance: UserInfo = UserInfo.getUserInfo(requireContext())
        inviteCode?.text = instance.invitationCode
        articleItem?.logo = share_qrcode
        // The separator keeps the query string valid: "page" gets "?", but "page?id=1" gets "&",
        // giving "page?id=1&appName=…&invitationCode=…&phoneNumber=…".
        var concat = "?"
        if (share_url.toString().contains("?")) concat = "&"
        // Each value is URL-encoded as UTF-8, and a null code or mobile number becomes an empty
        // parameter.
        val url = (share_url + concat + "appName" + "=" + URLEncoder.encode(getString(R.string.app_name), "UTF-8")
                + "&" + "invitationCode" + "=" + URLEncoder.encode(instance.invitationCode ?: "", "UTF-8")
                + "&" + "phoneNumber" + "=" + URLEncoder.encode(instance.mobile ?: "", "UTF-8"))

        articleItem?.url = url;

        share?.visibility = View.VISIBLE

        // initShare runs at the end of onCreateView, so the helpers used with !! here already
        // exist by the time the button can be tapped.
        share?.setOnClickListener{

            // Each tap restarts in link mode and rebuilds the grid from the base items, so an
            // earlier poster session does not carry over.
            sharePopGridWindow?.isPosterShareMode = false
            shareGridDataUtil!!.initBaseShareGridData(requireContext())
            // The poster, save and copy items are removed and replaced by the poster-specific
            // share and copy items.
            shareGridDataUtil!!.removeGridItem(SBShareUtils.SharePoster)
            shareGridDataUtil!!.removeGridItem(SBShareUtils.Save2Phone)
            shareGridDataUtil!!.removeGridItem(SBShareUtils.CopyLink)
            shareGridDataUtil?.addPosterShareItem()
            shareGridDataUtil?.addPosterShareCopyItem()
            sharePopGridWindow?.clickDismiss = false
            sharePopGridWindow?.setShareGridAdaptorData(shareGridDataUtil!!.BaseShareGridData)
            sharePopGridWindow?.show(requireActivity())
        }


        var blue_bg = ContextCompat.getColor(requireContext(),R.color.style_blue)
        (share?.background as GradientDrawable).setColor(blue_bg)


        initShare()
        return root;
    }

    override fun setFuncOnitemClick(position: Int) {

    }

    /**
     * Creates the grid data holder and the poster popup, and registers this fragment for the
     * popup's item callbacks.
     */
    protected fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = PosterShareGridPop(requireContext())
        sharePopGridWindow?.setonFuncItemClick(this)
    }

    /**
     * The label at the tapped position picks the action, so position must index the grid data the
     * popup is currently showing.
     */
    override fun setShareOnItemClick(position: Int) {
        // Choosing the poster item switches the popup to poster mode: the link and poster items
        // give way to a save item, and a poster view with the code and QR image is passed to the
        // popup.
        if (SBShareUtils.SharePoster == shareGridDataUtil!!.BaseShareGridData[position].label) {
            shareGridDataUtil?.removeGridItem(SBShareUtils.CopyLink)
            shareGridDataUtil?.removeGridItem(SBShareUtils.SharePoster)
            shareGridDataUtil?.addSavePosterImage()
            sharePopGridWindow?.setShareGridAdaptorData(shareGridDataUtil!!.BaseShareGridData)
            val inviteRoot: View = getLayoutInflater().inflate(R.layout.invite_poster, null);

            val inviteCode = inviteRoot.findViewById<TextView>(R.id.inviteCode)
            val ass_image = inviteRoot.findViewById<NetImageViewE>(R.id.ass_image)

            val instance = UserInfo.getUserInfo(requireContext())

            inviteCode.setText(instance.getInvitationCode())

            ass_image.defaultBackGroundColor = AppFactoryGlobalConfig.getDefaultImagLoadBackground()
            ass_image.defaultDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
            ass_image.setDefaultRes()
            ass_image.load(share_qrcode)
            sharePopGridWindow?.updateInviteData(inviteRoot)
            sharePopGridWindow?.isPosterShareMode = true
        } else {
            // In link mode, the popup closes and the shared click handler shares articleItem with
            // an empty CatalogItem.
            if (!(sharePopGridWindow != null && sharePopGridWindow!!.isPosterShareMode)) {
                sharePopGridWindow?.dismiss()
                ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil,
                    position, articleItem, CatalogItem(), requireActivity()
                )
            } else {
                // In poster mode, save stores the poster image; other labels share it only if they
                // map to a share medium, and unmapped labels are ignored.
                if (SBShareUtils.Save2Phone == shareGridDataUtil!!.BaseShareGridData[position].label) {
                    sharePopGridWindow?.saveImage()
                } else {
                    val shareMedia = ShareGridClickUtil.shareMediaMap[shareGridDataUtil!!.BaseShareGridData[position].label]
                    if (shareMedia != null) {
                        sharePopGridWindow?.shareImage(shareMedia)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Packs both values into the arguments Bundle so onCreateView can read them back under the
         * same keys.
         */
        fun newInstance(share_qrcode: String?, share_url: String?) = InviteMyCodeFragment().apply {
            arguments = Bundle().apply {
                putString("share_qrcode", share_qrcode)
                putString("share_url", share_url)
            }
        }
    }

    fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }
}
