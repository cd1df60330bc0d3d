/*
 * Binds the user's own comments into list rows. Each row shows the comment text, the logged-in
 * user's nickname and avatar, and the commented article's title, thumbnail and type badge, plus
 * optional area and anonymity labels. Items enter through setMetas or addMetas into metas, and
 * getView builds or reuses a row, fills a Holder and configures every view for the item at that
 * position. setShowDelete switches the rows into a selection mode in which a tap toggles the item
 * in selectMetas and calls selectedListener. Otherwise a tap opens the article. Tapping the
 * anonymity label opens a popup whose confirm button asks the server to clear the flag and hides
 * the label on success.
 */
package com.fenralia.app.appfactory.adaptor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.interfaces.InterfaceLayout;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.model.UserCommentitem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.fenralia.appcloud.project.gxapp.view.defindview.Utils;
import com.utils.EmotionsUtilsKt;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own backing list in metas, and all of getCount, getItem, getMeta and getView read from
 * it.
 */
public class XUserCommentitemAdapter extends BaseAdaptor<UserCommentitem> implements InterfaceLayout {
    /**
     * Used for dp conversion, toasts, user info, the anonymity popup and the server request
     * callbacks; rows themselves are inflated with mContext, which is not declared in this class.
     */
    private Context context;
    /**
     * View type ids returned by getItemViewType; getViewTypeCount reports 2, so these must stay
     * within 0 and 1 for list view recycling to work.
     */
    final int TYPE_ALL = 0;
    final int TYPE_ONLY_TITLE = 1;
    /**
     * When true every row shows its checkbox and taps select rows instead of opening the article.
     */
    private boolean isShowDelete;
    /**
     * Items chosen in selection mode; contains and remove rely on UserCommentitem equality. Only
     * row taps change it, and setMetas and addMetas leave it as it is.
     */
    private List<UserCommentitem> selectMetas;
    /**
     * Created once in the constructor and never replaced, so the reference handed out by getMetas
     * stays the one the adapter reads.
     */
    private List<UserCommentitem> metas;

    /**
     * Called with no arguments after every selection toggle, without a null check, so it must be
     * set before a row is tapped in selection mode; the current selection is read through
     * getSelectMetas.
     */
    public SelectedListener selectedListener;

    public XUserCommentitemAdapter(Context context) {
        super(context);
        this.context = context;
        this.metas = new ArrayList<>();
        selectMetas = new ArrayList<>();
    }


    /**
     * Both notify calls make the list rebind every visible row, so each one shows or hides its
     * checkbox and adjusts its margin.
     */
    public void setShowDelete(boolean showDelete) {
        this.isShowDelete = showDelete;
        this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
    }

    /**
     * Returns the live backing list, so changes made by a caller take effect without any notify
     * call.
     */
    public List<UserCommentitem> getMetas() {
        return metas;
    }

    public List<UserCommentitem> getSelectMetas() {
        return selectMetas;
    }

    /**
     * Clears the list, then relies on addMetas for the single notify; a null argument makes
     * ArrayList.addAll throw a NullPointerException.
     */
    public void setMetas(List<UserCommentitem> metas) {
        this.metas.clear();
        this.addMetas(metas);
    }

    public void addMetas(List<UserCommentitem> metas) {
        this.metas.addAll(metas);
        this.notifyDataSetChanged();
    }

    /**
     * Range-checked lookup that returns null outside 0 to size-1, whereas getItem lets ArrayList
     * throw IndexOutOfBoundsException.
     */
    public UserCommentitem getMeta(int index) {
        if (index >= 0 && index < metas.size()) {
            return metas.get(index);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return metas.size();
    }

    @Override
    public UserCommentitem getItem(int i) {
        return metas.get(i);
    }

    /**
     * An item whose article logo is null or empty is TYPE_ONLY_TITLE (1); any other item, and any
     * position past the end, is TYPE_ALL (0).
     */
    @Override
    public int getItemViewType(int position) {
        if (metas != null && metas.size() > position) {
            if (TextUtils.isEmpty(metas.get(position).getArticle_logo())) {
                return TYPE_ONLY_TITLE;
            } else {
                return TYPE_ALL;
            }
        }
        return TYPE_ALL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Builds the row for a position: it reuses or inflates the view, looks up every child view
     * again, then sets the checkbox, click handling, texts, images, badges, area and anonymity
     * labels, and the title-dependent layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Holder h;
        // Both types inflate the same layout and reuse the Holder kept as the view's tag in the
        // same way; the type only keeps recycled rows apart, so a row with a thumbnail never comes
        // back as a row without one.
        if (getItemViewType(position) == TYPE_ONLY_TITLE) {
            if (convertView == null) {
                h = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(getLayoutResID(), null);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
        } else {
            if (convertView == null) {
                h = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(getLayoutResID(), null);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
        }
        // Every child view is looked up again on each bind, including for recycled rows, so the
        // Holder keeps no lookups between binds.
        h.rootVIew = convertView;
        h.icon = Utility.findViewById(convertView, R.id.icon);
        h.videoLogo = Utility.findViewById(convertView, R.id.videoLogo);
        h.referName = Utility.findViewById(convertView, R.id.referName);
        h.tvNewsTip = Utility.findViewById(convertView, R.id.tvNewsTip);
        h.mVerifyFlagTx = Utility.findViewById(convertView, R.id.mVerifyFlagTx);

        h.header_icon = Utility.findViewById(convertView, R.id.header_icon);
        h.commentUser = Utility.findViewById(convertView, R.id.commentUser);
        h.commentArea = Utility.findViewById(convertView, R.id.commentArea);
        h.commentTime = Utility.findViewById(convertView, R.id.commentTime);
        h.commentContent = Utility.findViewById(convertView, R.id.commentContent);
        h.user_comment_url = Utility.findViewById(convertView, R.id.user_comment_url);
        h.anonymous = Utility.findViewById(convertView, R.id.anonymous);
        h.mTitleLayout = Utility.findViewById(convertView, R.id.usercoment_ll2);
        h.info = Utility.findViewById(convertView, R.id.info);
        h.ivDelete = Utility.findViewById(convertView, R.id.ivDelete);
        h.cl_item = Utility.findViewById(convertView, R.id.cl_item);
        h.tvSource = Utility.findViewById(convertView, R.id.tvSource);
        // Recomputed from the server config on every bind; it is null when area display is off or
        // no area types are configured.
        h.areaTypes = initArea(h.rootVIew);
        final UserCommentitem meta = metas.get(position);

        // The parent of cl_item must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) h.cl_item.getLayoutParams();

        // Only rows with a thumbnail shift cl_item by a negative end margin of 65dp in selection
        // mode and reset it to 0 otherwise. Because recycling keeps the two types apart, rows
        // without a thumbnail never carry that margin and only toggle the checkbox.
        if (!TextUtils.isEmpty(meta.getArticle_logo())){
            if (isShowDelete) {
                h.ivDelete.setVisibility(View.VISIBLE);
                layoutParams.setMarginEnd(Utils.dip2px(context, -65));
            } else {
                h.ivDelete.setVisibility(View.GONE);
                layoutParams.setMarginEnd(0);
            }
        }else {
            if (isShowDelete) {
                h.ivDelete.setVisibility(View.VISIBLE);
            } else {
                h.ivDelete.setVisibility(View.GONE);
            }
        }
        h.cl_item.setLayoutParams(layoutParams);

        // A recycled row still holds the previous item's checked state, so the state is restored
        // from selectMetas on every bind.
        h.ivDelete.setChecked(selectMetas.contains(meta));
        CheckBox ivDelete1 = h.ivDelete;
        h.rootVIew.setOnClickListener(v -> {
            ClickUtils.delayClickable(v);
            // The checkbox's visibility decides the mode: when it is shown the tap toggles
            // selection, otherwise the tap opens the article.
            if (ivDelete1.getVisibility() == View.VISIBLE) {
                if (!selectMetas.contains(meta)) {
                    selectMetas.add(meta);
                } else {
                    selectMetas.remove(meta);
                }
                ivDelete1.setChecked(selectMetas.contains(meta));
                selectedListener.haveSelected();
            }else {
                try {
                    // The article counts as missing when the spider user, prop4, image count and
                    // prop1 are all null, and a centered toast is shown. A null source_detail
                    // throws here, and the catch below swallows it, so the tap has no visible
                    // effect.
                    if (meta.getSource_detail().getSpider_user()==null&&meta.getSource_detail().getProp4()==null
                        &&meta.getSource_detail().getImage_counts()==null&&meta.getSource_detail().getProp1()==null
                        ){
                        ToastUtil.showToastCenter(context, "稿件不存在");
                    } else {
                        // Copies the commented article's logo, title, id, type, URL and logo size
                        // into a fresh ArticleItem and hands it, with an empty CatalogItem, to
                        // NewsItemClickUtils, which picks the screen from the type.
                        ArticleItem articleItem = new ArticleItem();
                        articleItem.setLogo(meta.getArticle_logo());
                        articleItem.setTitle(meta.getTitle());
                        articleItem.setId(meta.getArticleid());
                        articleItem.setType(meta.getType());
                        articleItem.setUrl(meta.getURL());
                        articleItem.setLogoImgSize(meta.getLogoImgSize());

                        // An item whose refer name matches one of two fixed source names is opened
                        // as an e-paper.
                        if (!TextUtils.isEmpty(meta.getArticle_referName()) && (meta.getArticle_referName().equals("解放军报") || meta.getArticle_referName().equals("中国国防报"))) {
                            articleItem.isEPaper = true;
                        }
                        CatalogItem catalogItem = new CatalogItem();
                        NewsItemClickUtils.OpenItemNewsHandle(context, articleItem.getType(), articleItem, catalogItem);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Converts emoticon codes in the raw comment text into a SpannableString before display.
        SpannableString content = EmotionsUtilsKt.decodeFaceFormStr(meta.getContent(), context);

        h.commentContent.setText(content);
        // The raw add time decides whether a time is shown, but the text displayed is the
        // pre-formatted add time.
        if (!TextUtils.isEmpty(meta.getAddTime())) {
            h.commentTime.setText(meta.getAddTime_format());
        } else {
            h.commentTime.setText("");
        }
        // The referName view shows the article's formatted publish date.
        h.referName.setText(meta.getArticle_publishDate_format());
        // The commenter's name and avatar come from the logged-in user's UserInfo, not from the
        // item, so every row shows the same user.
        UserInfo userInfo = UserInfo.getUserInfo(context);


        String username = userInfo.getNickname();
        h.commentUser.setText(username);
        // The article title is shown after a fixed prefix label.
        h.user_comment_url.setText("原文:" + meta.getTitle());

        // The source name is shown only when source_detail and its spider user exist and the user
        // name is non-empty; otherwise the view is hidden.
        if (meta.getSource_detail()!=null && meta.getSource_detail().getSpider_user() != null) {
            if (!TextUtils.isEmpty(meta.getSource_detail().getSpider_user().getUserName())){
                h.tvSource.setText(meta.getSource_detail().getSpider_user().getUserName());
                h.tvSource.setVisibility(View.VISIBLE);
            }else {
                h.tvSource.setVisibility(View.GONE);
            }
        } else {
            h.tvSource.setVisibility(View.GONE);
        }

        String image = userInfo.getAvatar();

        ContextCompat.getDrawable(context, R.drawable.new_user_logo_login);
        // The avatar loads through Glide, with logo_avatar as both placeholder and error image, so
        // a missing avatar URL still shows a picture.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.logo_avatar)
                .placeholder(R.drawable.logo_avatar);
        Glide.with(h.rootVIew.getContext()).load(image).apply(requestOptions).into(h.header_icon);

        // The thumbnail URL comes from ImageKitKt.getLogoUrl, given the arguments 4 and 3 along
        // with the logo and its recorded size.
        FunKt.load(h.icon, ImageKitKt.getLogoUrl(4, 3, meta.getArticle_logo(), meta.getLogoImgSize()));
        // The badge depends on the article type. Types 5, 3, 10 and 36 show videoLogo and the
        // prop4 text with no icon. Type 2 shows the image count plus a suffix with the image icon,
        // so an image count of "6" reads as "6" followed by the suffix. Types 35 and 11 show prop4
        // with the audio icon. Any other type hides both badges.
        if (meta.getType() != 5 && meta.getType() != 3 && meta.getType() != 10 && meta.getType() != 36){
            if (meta.getType() == 2) {
                h.videoLogo.setVisibility(View.INVISIBLE);
                if (meta.getSource_detail()!=null) {
                    if (!TextUtils.isEmpty(meta.getSource_detail().getImage_counts())){
                        h.tvNewsTip.setVisibility(View.VISIBLE);
                        h.tvNewsTip.setText(meta.getSource_detail().getImage_counts() + "图");
                        h.tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(h.tvNewsTip.getContext(), R.drawable.icon_image_model_img), null, null, null);
                    }else {
                        h.tvNewsTip.setVisibility(View.GONE);
                    }
                } else {
                    h.tvNewsTip.setVisibility(View.GONE);
                }
            } else if (meta.getType() == 35 || meta.getType() == 11) {
                h.videoLogo.setVisibility(View.INVISIBLE);
                if (meta.getSource_detail()!=null) {
                    if (!TextUtils.isEmpty(meta.getSource_detail().getProp4())){
                        h.tvNewsTip.setVisibility(View.VISIBLE);
                        h.tvNewsTip.setText(meta.getSource_detail().getProp4());
                        h.tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(h.tvNewsTip.getContext(), R.drawable.icon_image_model_audio), null, null, null);
                    }else {
                        h.tvNewsTip.setVisibility(View.GONE);
                    }
                } else {
                    h.tvNewsTip.setVisibility(View.GONE);
                }
            } else {
                h.videoLogo.setVisibility(View.INVISIBLE);
                h.tvNewsTip.setVisibility(View.GONE);
            }
        }else {

            h.videoLogo.setVisibility(View.VISIBLE);
            if (meta.getSource_detail()!=null) {
                if (!TextUtils.isEmpty(meta.getSource_detail().getProp4())){
                    h.tvNewsTip.setVisibility(View.VISIBLE);
                    h.tvNewsTip.setText(meta.getSource_detail().getProp4());
                    h.tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }else {
                    h.tvNewsTip.setVisibility(View.GONE);
                }
            } else {
                h.tvNewsTip.setVisibility(View.GONE);
            }
        }


        if ("X".equals(meta.getVerify_flag())) {
            h.mVerifyFlagTx.setVisibility(View.GONE);
        } else {
            h.mVerifyFlagTx.setVisibility(View.GONE);
        }
        // When the server config has is_area equal to 1, area_grade is split by commas, and each
        // configured area code from "1" to "4" appends the part at index code-1 if it exists. Code
        // "2" is skipped when parts 0 and 1 are equal and the config starts with "1","2": "A,A,B"
        // with codes 1,2,3 gives "AB". With null areaTypes the label shows empty text, and unknown
        // codes are ignored.
        if(AppFactoryGlobalConfig.getAppServerConfigInfo(h.rootVIew.getContext()).getIs_area()==1) {
            if (meta.getArea_grade() != null && !TextUtils.isEmpty(meta.getArea_grade())) {
                String[] get_area_grade = meta.getArea_grade().split(",");
                String str = "";
                if (h.areaTypes != null && get_area_grade != null) {
                    for (int i = 0; i < h.areaTypes.length; i++) {
                        if (h.areaTypes[i].equals("1") && get_area_grade.length > 0) {
                            str += get_area_grade[0];
                        } else if (h.areaTypes[i].equals("2") && get_area_grade.length > 1) {
                            if (!(get_area_grade[0].equals(get_area_grade[1]) && h.areaTypes[0].equals("1") && h.areaTypes[1].equals("2"))) {
                                str += get_area_grade[1];
                            }
                        } else if (h.areaTypes[i].equals("3") && get_area_grade.length > 2) {
                            str += get_area_grade[2];
                        } else if (h.areaTypes[i].equals("4") && get_area_grade.length > 3) {
                            str += get_area_grade[3];
                        }
                    }
                }
                h.commentArea.setVisibility(View.VISIBLE);
                h.commentArea.setText(str);
            } else {
                h.commentArea.setVisibility(View.GONE);
            }
        } else {
            h.commentArea.setVisibility(View.GONE);
        }
        // 设置匿名评论
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).getOtherFunction() != null
                && AppFactoryGlobalConfig.getAppServerConfigInfo(context).getOtherFunction().getAnonymous_comment() <= 0) {
            h.anonymous.setVisibility(View.GONE);
        } else {
            if (meta.getAnonymous_flag() == 1) {
                h.anonymous.setVisibility(View.VISIBLE);
            } else {
                h.anonymous.setVisibility(View.GONE);
            }
        }
        // Captured for the listener, so the confirmation popup and the server callback act on this
        // row's label and this item's comment id.
        final TextView anonymous = h.anonymous;
        final Context mContent = context;
        h.anonymous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniDialog(meta.getId(), anonymous, mContent);
            }
        });


        // The title's line count is known only after layout, so rows with a thumbnail wait for a
        // global layout pass. The listener removes itself after its first run so it is not called
        // on every later layout. Rows without a thumbnail keep the constraints from the layout
        // file.
        final LinearLayout bottom_view = h.info;
        final TextView user_comment_url = h.user_comment_url;
        String mdata = metas.get(position).getArticle_logo();
        if (!TextUtils.isEmpty(mdata)) {
            user_comment_url.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // anchor the bottom info row depending on how many lines the title takes
                    ConstraintLayout.LayoutParams bottomLayoutParams = (ConstraintLayout.LayoutParams) bottom_view.getLayoutParams();
                    // Fewer than 3 title lines: the info row aligns with the bottom of icon_group.
                    // Exactly 3: it sits below icon_group. More than 3: it sits below the title.
                    if (user_comment_url.getLineCount() < 3) {
                        bottomLayoutParams.bottomToBottom = R.id.icon_group;
                        bottomLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    } else if (user_comment_url.getLineCount() == 3) {
                        bottomLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                        bottomLayoutParams.topToBottom = R.id.icon_group;
                    } else {
                        bottomLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                        bottomLayoutParams.topToBottom = R.id.user_comment_url;
                    }
                    // Start and end are reset in every case, so the info row spans from the
                    // parent's start to the end of icon_group whichever vertical anchor was
                    // chosen.
                    bottomLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    bottomLayoutParams.endToEnd = R.id.icon_group;
                    bottom_view.setLayoutParams(bottomLayoutParams);
                    user_comment_url.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
        return convertView;
    }

    /**
     * Serves as each row's view tag so a recycled view maps back to its holder; getView refills
     * its fields on every bind.
     */
    class Holder {
        public ImageView icon;
        public ImageView videoLogo;
        public TextView referName;
        public TextView tvNewsTip;
        public TextView mVerifyFlagTx;

        public CircleImageView header_icon;
        public TextView commentUser;
        public TextView commentArea;
        public TextView commentTime;
        protected TextView commentContent;
        public ImageView audioLogo;

        public TextView user_comment_url;
        public TextView anonymous;
        protected LinearLayout mTitleLayout;
        protected LinearLayout info;
        protected String[] areaTypes;
        View rootVIew;
        public CheckBox ivDelete;
        public TextView tvSource;
        public View cl_item;
    }

    /**
     * Both view types use this one layout.
     */
    @Override
    public int getLayoutResID() {
        return R.layout.appfatory_new_usercomment_itemcontent;
    }

    /**
     * Shows a focusable confirmation popup centered on the activity's decor view; mContent must be
     * an Activity, or the cast throws ClassCastException. Confirm dismisses the popup and then
     * sends the cancel request, and cancel only dismisses it.
     */
    protected void iniDialog(final long commentid, final TextView anonymous, final Context mContent) {
        View mDialog = View.inflate(mContent, R.layout.cancel_anonymity_dialog_layout, null);
        TextView sureButton = (TextView) mDialog.findViewById(R.id.sureButton);
        TextView cancleButton = (TextView) mDialog.findViewById(R.id.cancleButton);
        final PopupWindow popWindow = new PopupWindow(mDialog,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        popWindow.setTouchable(true);
        popWindow.setAnimationStyle(R.anim.anim_pop_dialog);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                cancleAnonymous(commentid, anonymous, mContent);

            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
        // A transparent ColorDrawable is set as the popup background so only the inflated dialog
        // layout is visible.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.showAtLocation(((Activity) mContent).getWindow()
                .getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Asks the server, through DataInvokeUtil, to clear the anonymity of the given comment,
     * passing 0 as the second argument. On a true state it hides the label and shows a success
     * toast. Otherwise it shows the server's error message. Failure and otherData do nothing, so a
     * failed request leaves the label unchanged with no message.
     */
    protected void cancleAnonymous(long commentId, final TextView anonymous, final Context mContent) {
        DataInvokeUtil.cancleAnonymous(commentId, 0, new LoadNetworkBack<BaseMessageReciver>() {
                    @Override
                    public void Success(BaseMessageReciver baseMessageReciver) {
                        if (baseMessageReciver.state) {// 取消匿名成功
                            anonymous.setVisibility(View.GONE);
                            com.utils.ToastUtil.showToastCenter(mContent, R.string.cancel_anonymous_success);
                        } else {
                            // Reads error.message from the raw response JSON and falls back to an
                            // empty string when there is no error object, so the toast may show
                            // empty text.
                            String message = baseMessageReciver.orginData.optJSONObject("error") == null ? "" : baseMessageReciver.orginData.optJSONObject("error").optString("message");
                            com.utils.ToastUtil.showToastCenter(mContent, message);
                        }
                    }

                    @Override
                    public void Failure(Object obj) {
                    }

                    @Override
                    public void otherData(String str) {
                    }
                }, new BaseMessageReciver()
        );
    }

    /**
     * Returns the server's area_type split by commas, so "1,2,3" gives ["1","2","3"]. It returns
     * null when is_area is not 1 or the string is empty, and getView then builds no area text.
     */
    protected String[] initArea(View rootView) {
        String[] areaTypes = null;
        if(AppFactoryGlobalConfig.getAppServerConfigInfo(rootView.getContext()).getIs_area()==1) {
            String get_areaTypes = AppFactoryGlobalConfig.getAppServerConfigInfo(rootView.getContext()).getArea_type();
            if (!TextUtils.isEmpty(get_areaTypes)) {
                areaTypes = get_areaTypes.split(",");
            }
        }
        return areaTypes;
    }

    /**
     * Lets the host react to selection changes; it receives no data and reads the selection from
     * getSelectMetas.
     */
    public interface SelectedListener {
        void haveSelected();
    }
}
