/*
 * A FrameLayout that shows a titled grid of channels the user has not added yet and moves a tapped
 * channel into the user's drag grid with a flying snapshot animation. setGridData binds the list
 * to an OtherAdapterX and sets the tip text. Before a click can move an item, setUserAdapter,
 * setUserGridView and setEditColumnView must have been called, because onItemClick and MoveAnim
 * use those references directly. A click appends the channel to the user adapter as a hidden
 * placeholder and marks the source cell pending. After 100 ms it animates a bitmap copy from the
 * tapped cell to the new cell inside an overlay added to the edit column view. When the animation
 * ends, the channel is removed from this grid and from the edit view's otherChannelList.
 */
package com.fenralia.app.xnav;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.assembly.util.CodeSnippet;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.OtherGridView;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.xnav.room.NavChannel;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class ChannelView extends FrameLayout implements AdapterView.OnItemClickListener {
    private TextView channelTv;
    private TextView tips;
    public TextView moreTv;
    private OtherGridView gridView;
    private OtherAdapterX otherAdapter;
    private DragAdapterX userAdapter;
    private DragGridX userGridView;
    private OnAddItemClickListener onAddItemClickListener;
    private EditColumnViewX editColumnView;
    /**
     * True when every channel in this grid has navigate type 4; checkAllUnEditable recomputes it
     * and uses it to choose the tip text.
     */
    private boolean isAllUneditable = true;

    public ChannelView(Context context) {
        super(context);
        initView(context);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    public ChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected Context mContext;

    private void initView(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.navigate_tag_view, this);
        channelTv = (TextView) view.findViewById(R.id.channel_tv);
        tips = (TextView) view.findViewById(R.id.tips);
        moreTv = (TextView) view.findViewById(R.id.textMore);
        gridView = (OtherGridView) view.findViewById(R.id.gridview);
    }

    public void setChannelName(String name) {
        channelTv.setText(name);
    }

    public void setGridData(Context context, ArrayList<NavChannel> mchannels) {
        otherAdapter = new OtherAdapterX(context, mchannels);
        gridView.setAdapter(otherAdapter);
        gridView.setOnItemClickListener(this);
        moreTv.setVisibility(GONE);
        checkAllUnEditable(mchannels);
    }

    public void setTip() {
    }

    /**
     * Any channel whose type is not 4 clears the flag, and the tip is shown only for a non-empty
     * list. For example, types [4,4] give "筹划中", types [4,2] give "点击添加频道", and an empty list
     * hides the tip. A null list throws inside the try and is only logged, after the flag has
     * already been reset to true.
     */
    public void checkAllUnEditable(List<NavChannel> channels) {
        try {
            isAllUneditable = true;
            int size = channels.size();
            for (int i = 0; i < size; i++) {
                if (channels.get(i).getSnavigate_type() != 4) {
                    isAllUneditable = false;
                }
            }
            showOrHideTips(size > 0 );
            if (isAllUneditable) {
                tips.setText("筹划中");
            } else {
                tips.setText("点击添加频道");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * INVISIBLE rather than GONE keeps the tip's space in the layout, so the grid below does not
     * jump.
     */
    public void showOrHideTips(boolean isShow) {
        tips.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void setUserAdapter(DragAdapterX adapter) {
        this.userAdapter = adapter;
    }

    public void setUserGridView(DragGridX gridView) {
        this.userGridView = gridView;
    }

    public OtherGridView getGridView() {
        return gridView;
    }

    public OtherAdapterX getOtherAdapter() {
        return otherAdapter;
    }

    /**
     * True only from the animation's start until its end; onItemClick checks it first.
     */
    boolean isMove = false;

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        //如果点击的时候，之前动画还没结束，那么就让点击事件无效
        if (isMove) {
            return;
        }
        NavChannel channel = otherAdapter.getItem(position);
        // Type 4 channels cannot be moved, so clicking one does nothing.
        if (channel.getSnavigate_type() == 4) {// 非编辑状态 不做任何处理
           return;
        }
        int[] startLocation = new int[2];
        // The snapshot is taken before either adapter redraws, so it still shows the tapped cell's
        // current look.
        ImageView moveImageView = getView(view);
        // isMoveEnd stays false until onAnimationEnd, so a second tap during the 100 ms delay
        // (before isMove turns true) is also ignored.
        if (moveImageView != null && isMoveEnd) {
            isMoveEnd = false;
            TextView newTextView = (TextView) view.findViewById(R.id.text_item);
            newTextView.getLocationInWindow(startLocation);
            // Records in the default MMKV store that the user has started editing.
            MMKV.defaultMMKV().putBoolean("IS_EDITING", true);
            List<NavChannel> channnelLst = userAdapter.getChannnelLst();
            int lastItemIndex = channnelLst.size();

            // The target index equals the current size, so addItem appends. For example, with 8
            // user channels the new one lands at index 8, and child 8 of the user grid becomes the
            // end point.
            final int finalTargetIndex = channnelLst.size();

            // addItem draws the new cell as an empty placeholder, while pendingRemove only hides
            // the source cell, so positions in this grid stay valid until onAnimationEnd removes
            // the item.
            userAdapter.addItem(channel, finalTargetIndex);
            otherAdapter.pendingRemove(position);// 暂未执行移除操作，先刷新Item


            if (onAddItemClickListener != null) {
				onAddItemClickListener.onAddItemClick(position, channel);
            }

            // The delay gives the user grid time to lay out the newly added cell, so getChildAt
            // can find it and report its window position.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] endLocation = new int[2];
                    // 获取终点的坐标
					userGridView.getChildAt(finalTargetIndex).getLocationInWindow(endLocation);
                    MoveAnim(moveImageView, startLocation, endLocation, channel, position);
                }
            }, 100);
        }
    }

    public void setOnAddItemClickListener(OnAddItemClickListener onAddItemClickListener) {
        this.onAddItemClickListener = onAddItemClickListener;
    }

    private boolean isMoveEnd = true;

    /**
     * 点击ITEM移动动画
     *
     * @param moveView
     * @param startLocation
     * @param endLocation
     * @param moveChannel
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final NavChannel moveChannel,
                          final int position) {
        // The snapshot is placed in the overlay by margins taken from its own location, then
        // translated from the tapped cell's window coordinates to the target cell's window
        // coordinates over 300 ms.
        int[] initLocation = new int[2];
        // 获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        // 得到要移动的VIEW,并放入对应的容器中
        ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        // 创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);// 动画时间
        // 动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        // Utility.awaitUpdateUi is given 290 and a snippet that removes the moving view, just
        // under the 300 ms duration; onAnimationEnd removes the view again as well.
        Utility.awaitUpdateUi(290, new CodeSnippet() {
            @Override
            public void code(Object obj) {
                moveViewGroup.removeView(mMoveView);
            }
        });

        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Cleanup order: detach the snapshot and the overlay, mark the channel as shown, let
            // the user grid draw the placeholder cell normally, remove the channel from this grid
            // at its original position and from the shared list, reopen clicks, then refresh the
            // tip.
            @Override
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                editColumnView.removeView(moveViewGroup);
                moveChannel.setShow(1);
                // 更新UI
                userAdapter.clearPendingPositionAndNotify();
                otherAdapter.remove(position);
                editColumnView.otherChannelList.remove(moveChannel);
                isMoveEnd = true;
                isMove = false;
                checkAllUnEditable(otherAdapter.getChannelList());
            }
        });
    }

	public void setEditColumnView(EditColumnViewX editColumnView) {
		this.editColumnView = editColumnView;
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup getMoveViewGroup() {
		// The full-size overlay is appended last to the edit column view, so it draws above that
		// view's other children. onAnimationEnd removes it.
		ViewGroup moveViewGroup = editColumnView;
		LinearLayout moveLinearLayout = new LinearLayout(mContext);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

    /**
     * 获得所点击的条目对应的VIEW
     *
     * @param moveViewGroup
     * @param view
     * @param initLocation
     * @return
     */
    private View getMoveView(ViewGroup moveViewGroup, View view, int[] initLocation) {
        // The child is placed by leftMargin and topMargin, which the LinearLayout overlay honours.
        int x = initLocation[0];
        int y = initLocation[1];
        moveViewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动VIEW
     *
     * @param view
     * @return
     */
    private ImageView getView(View view) {
        // The old cache is dropped so the capture reflects the current state. The cache is copied
        // with createBitmap because disabling the drawing cache releases the cached bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 内部接口
     */
    public interface OnAddItemClickListener {
        /**
         * Called after the channel has been added to the user adapter and before the animation
         * starts.
         */
        void onAddItemClick(int position, NavChannel channel);
    }

}
