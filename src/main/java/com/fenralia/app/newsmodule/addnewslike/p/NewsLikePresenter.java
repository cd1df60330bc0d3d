/*
 * Wires like buttons to AddLikeDataInvoke and relays request results to views. The static
 * initLikes variants show an article's support count and attach a LikeOnClickListener, which on
 * each tap chooses between a preview refusal, ignoring the tap while a request is pending, liking,
 * unliking, guest liking and login. The presenter is itself the invoker's callback, so success and
 * fault replies go to every registered ILikesNumUpdate in the order they were added. The listener
 * only reads the like view's selected state and never changes it.
 */
package com.fenralia.app.newsmodule.addnewslike.p;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsLikePresenter implements DataInvokeCallBack<AddLikeDataInvoke.AddLikeDataReciver> {
    public AddLikeDataInvoke addLikeDataInvoke;
    /**
     * Receivers of every reply; with the ImageView constructor it stays empty, so replies then
     * reach no receiver.
     */
    public List<ILikesNumUpdate> likesNumUpdate = new ArrayList<>();
    /**
     * Only stored here; no method in this class reads it.
     */
    public ImageView imageView;

    public NewsLikePresenter(Context context, ImageView imageView) {
        addLikeDataInvoke = new AddLikeDataInvoke(this, context);
        this.imageView = imageView;
    }

    public NewsLikePresenter(Context context, ILikesNumUpdate iLikesNumUpdate) {
        addLikeDataInvoke = new AddLikeDataInvoke(this, context);
        likesNumUpdate.add(iLikesNumUpdate);
    }

    public NewsLikePresenter(Context context, ILikesNumUpdate... iLikesNumUpdates) {
        addLikeDataInvoke = new AddLikeDataInvoke(this, context);
        // A null varargs array is treated as empty; null elements inside a non-null array are
        // still added.
        for (int i = 0; iLikesNumUpdates != null && i < iLikesNumUpdates.length; i++) {
            likesNumUpdate.add(iLikesNumUpdates[i]);
        }
    }

    /**
     * 视图中数据赋值
     *
     * @param addLikeDataInvoke 点赞请求
     * @param likeView          点赞按钮
     * @param numView           点赞数显示的view
     * @param article
     * @param context
     * @param type
     */
    public static void initLikes(final AddLikeDataInvoke addLikeDataInvoke, View likeView, TextView numView, final ArticleItem article, Context context, int type) {
        //赞
        long likesnum = article.getSupportCount();
        // Zero and negative counts both become 0, which hides and unselects the count view; for
        // example -3 shows nothing, while 12 is shown as the text from toCommentTenThousand.
        if (likesnum <= 0) {
            likesnum = 0;//0  设置为无
        }
        if (numView != null) {
            if (likesnum <= 0) {
                numView.setSelected(false);
                numView.setVisibility(View.INVISIBLE);
            } else {
                numView.setVisibility(View.VISIBLE);
            }
            numView.setText(StringUtils.toCommentTenThousand(String.valueOf(likesnum)));
        }
        // Taps on likeView send the request, and the same view's selected state decides between
        // like and unlike.
        likeView.setOnClickListener(new LikeOnClickListener(addLikeDataInvoke, context, article, likeView, type));
    }

    /**
     * 视图中数据赋值 分离点赞点击跟点赞图标点击 例如新闻页、
     *
     * @param addLikeDataInvoke 点赞请求
     * @param likeView          图片控件
     * @param clickView         点击控件
     * @param numView           点赞数显示的view
     * @param article
     * @param context
     * @param type
     */
    public static void initLikes(final AddLikeDataInvoke addLikeDataInvoke, View likeView, View clickView, TextView numView, final ArticleItem article, Context context, int type) {
        //赞
        long likesnum = article.getSupportCount();
        if (likesnum <= 0) {
            likesnum = 0;//0  设置为无
        }
        if (numView != null) {
            if (likesnum <= 0) {
                numView.setSelected(false);
                numView.setVisibility(View.INVISIBLE);
            } else {
                numView.setVisibility(View.VISIBLE);
            }
            numView.setText(StringUtils.toCommentTenThousand(String.valueOf(likesnum)));
        }
        // Taps are taken on clickView, but the like or unlike choice still reads likeView's
        // selected state, so the icon and the tap area can be separate views.
        clickView.setOnClickListener(new LikeOnClickListener(addLikeDataInvoke, context, article, likeView, type));
    }


    /**
     * Holds one article's id and item plus the like view whose selection decides the action;
     * mLikeType defaults to 1, but both constructors overwrite it with the passed type.
     */
    public static class LikeOnClickListener implements View.OnClickListener {
        protected AddLikeDataInvoke invoker;
        protected Context context;
        protected long articleId;
        protected View like;
        private int mLikeType = 1;
        ArticleItem articleItem;
        public boolean praiseContinue = false;
        public View.OnClickListener clickListener;
        /**
         * Only the exact value "1" blocks the tap; null or any other value lets it through.
         */
        private String isPreview;

        public LikeOnClickListener(AddLikeDataInvoke invoker, Context context, ArticleItem article, View like, int type) {
            this.invoker = invoker;
            this.context = context;
            this.articleId = article.getId();
            this.like = like;
            this.articleItem = article;
            mLikeType = type;
        }

        public LikeOnClickListener(AddLikeDataInvoke invoker, Context context, ArticleItem article, View like, int type, String isPreview) {
            this.invoker = invoker;
            this.context = context;
            this.articleId = article.getId();
            this.like = like;
            this.articleItem = article;
            mLikeType = type;
            this.isPreview = isPreview;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(isPreview) && isPreview.equals("1")) {
                ToastUtil.show(context, "预览稿件不支持当前操作");
                return;
            }
            UserInfo userInfo = UserInfo.getUserInfo(context);
            // Ignores taps while the invoker's last request has no reply, so rapid taps don't
            // stack requests; it runs after the preview test, so preview taps always show the
            // toast.
            if (!invoker.isHaveResult()) {
                return;
            }
            if (userInfo.isLogin()) {
                // The extra listener runs before the request is sent, and only for logged-in
                // users.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // Selected means already liked: in continuous mode another like is sent, otherwise
                // the like is cancelled. An unselected view always sends a like, whatever the
                // mode.
                if (like.isSelected()) {
                    if (praiseContinue) {
                        invoker.addNewsLike(v.getContext(), articleItem, (userInfo).getUserid(), mLikeType);
                    } else {
                        invoker.cancelNewsLike(articleId, userInfo.getUserid(), mLikeType, articleItem);
                    }
                } else {
                    invoker.addNewsLike(v.getContext(), articleItem, (userInfo).getUserid(), mLikeType);
                }
            } else {
                // Guests can like with an empty user id only when the server config's
                // tourist-support value is 1; any other value sends them to login. Guests have no
                // cancel path.
                if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).getTouristSupport() == 1) {
                    invoker.addNewsLike(v.getContext(), articleItem, "", mLikeType);
                } else {
                    intoLogin(context);
                }
            }
        }
    }

    @Override
    public void success(AddLikeDataInvoke.AddLikeDataReciver model) {
        // Every receiver gets the same reply object, in the order they were added.
        for (ILikesNumUpdate update : likesNumUpdate) {
            update.updateLikesSuccess(model);
        }
    }

    @Override
    public void fault(Object error) {
        for (ILikesNumUpdate update : likesNumUpdate) {
            update.updateLikesFault(error);
        }
    }

    public static void intoLogin(Context context) {
        LoginUtils.invokeLogin(context, 1);
    }

    /**
     * 视图中数据赋值
     *
     * @param addLikeDataInvoke 点赞请求
     * @param likeView          点赞按钮
     * @param numView           点赞数显示的view
     * @param article
     * @param context
     * @param type
     */
    public static void initLikes(final AddLikeDataInvoke addLikeDataInvoke, View likeView, TextView numView, final ArticleItem article, Context context, int type, boolean praiseContinue, View.OnClickListener clickListener) {
        //赞
        long likesnum = article.getSupportCount();
        if (likesnum <= 0) {
            likesnum = 0;//0  设置为无
        }
        if (numView != null) {
            if (likesnum <= 0) {
                numView.setSelected(false);
                numView.setVisibility(View.INVISIBLE);
            } else {
                numView.setVisibility(View.VISIBLE);
            }
            numView.setText(StringUtils.toCommentTenThousand(String.valueOf(likesnum)));
        }
        // Sets continuous mode on the shared invoker as well as on the listener; the invoker flag
        // shapes every later request it sends, including requests from other listeners using the
        // same invoker.
        addLikeDataInvoke.praiseContinue = praiseContinue;
        LikeOnClickListener likeOnClickListener = new LikeOnClickListener(addLikeDataInvoke, context, article, likeView, type);
        // Set after construction because neither constructor takes it; it runs before each
        // logged-in request.
        likeOnClickListener.clickListener = clickListener;
        likeOnClickListener.praiseContinue = praiseContinue;
        likeView.setOnClickListener(likeOnClickListener);
    }

    /**
     * 视图中数据赋值
     *
     * @param addLikeDataInvoke 点赞请求
     * @param likeView          点赞按钮
     * @param numView           点赞数显示的view
     * @param article
     * @param context
     * @param type
     */
    public static void initLikes(final AddLikeDataInvoke addLikeDataInvoke, View likeView, TextView numView, final ArticleItem article, Context context, int type, boolean praiseContinue,String isPreview, View.OnClickListener clickListener) {
        //赞
        long likesnum = article.getSupportCount();
        if (likesnum <= 0) {
            likesnum = 0;//0  设置为无
        }
        if (numView != null) {
            if (likesnum <= 0) {
                numView.setSelected(false);
                numView.setVisibility(View.INVISIBLE);
            } else {
                numView.setVisibility(View.VISIBLE);
            }
            numView.setText(StringUtils.toCommentTenThousand(String.valueOf(likesnum)));
        }
        addLikeDataInvoke.praiseContinue = praiseContinue;
        // Same as the previous variant but with isPreview, so a value of "1" turns every tap into
        // a toast.
        LikeOnClickListener likeOnClickListener = new LikeOnClickListener(addLikeDataInvoke, context, article, likeView, type,isPreview);
        likeOnClickListener.clickListener = clickListener;
        likeOnClickListener.praiseContinue = praiseContinue;
        likeView.setOnClickListener(likeOnClickListener);
    }
}
