/*
 * A ViewFlipper that cycles through headline rows, each a title with an optional hot-state icon,
 * sliding them in and out at a fixed interval. init reads the styled attributes once, setting the
 * flip interval, an optional animation duration and the in/out animation pair chosen by direction.
 * startWithList stores the list and posts start, which shows the first row and, when there are two
 * or more rows, loads the animations and starts flipping. Each finished in-animation advances the
 * shared position index and fills the next row from at most three recycled children. A click
 * reports the tapped row's position tag to the registered listener.
 */
package com.fenralia.app.newsmodule.fragment.ws;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;

import com.fenralia.app.newsmodule.R;
import com.sunfusheng.marqueeview.MarqueeView;
import com.sunfusheng.marqueeview.Utils;

import java.util.ArrayList;
import java.util.List;

public class HotMarqueeView extends ViewFlipper {

  private static final int DIRECTION_BOTTOM_TO_TOP = 0;
  private static final int DIRECTION_TOP_TO_BOTTOM = 1;
  private static final int DIRECTION_RIGHT_TO_LEFT = 2;
  private static final int DIRECTION_LEFT_TO_RIGHT = 3;
  private static final int GRAVITY_LEFT = 0;
  private static final int GRAVITY_CENTER = 1;
  private static final int GRAVITY_RIGHT = 2;

  private int interval = 3000;//翻页间隔时间
  private boolean hasSetAnimDuration = false;//是否设置了动画时间
  private int animDuration = 1000;//动画持续时间，默认1000毫秒
  private int textSize = 14;
  private int textColor = 0xFFFFFFFF;
  private boolean singleLine = false;
  private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
  private Typeface typeface;
  /**
   * Index into notices of the row being prepared. start resets it to 0, each in-animation end
   * advances and wraps it, and createTextView stores it as the row's tag.
   */
  private int position;

  private int direction = DIRECTION_BOTTOM_TO_TOP;
  private int inAnimResId = R.anim.anim_bottom_in;
  private int outAnimResId = R.anim.anim_top_out;

  private List<HotMarqueeView.ItemData> notices = new ArrayList<>();
  /**
   * True between an in-animation's start and its end; a start that arrives while it is still true
   * cancels that animation.
   */
  private boolean isAnimStart = false;

  private MarqueeView.OnItemClickListener onItemClickListener;

  public HotMarqueeView(Context context) {
    this(context, null);
  }

  public HotMarqueeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    // Every read falls back to the current field value, so a missing attribute keeps the defaults
    // above.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);

    interval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);

    // Kept separately because the duration is forced onto loaded animations only when this
    // attribute is present; otherwise each animation resource keeps its own duration.
    hasSetAnimDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
    animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);

    singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);

    if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
      // getDimension gives pixels, which px2sp converts back to sp; without the attribute the
      // value stays 14.
      textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
      textSize = Utils.px2sp(context, textSize);
    }

    textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);

    int fontId = typedArray.getResourceId(R.styleable.MarqueeViewStyle_mvFont, 0);
    if (fontId != 0) {
      typeface = ResourcesCompat.getFont(context, fontId);
    }

    // A value outside 0 to 2 matches no case and leaves the default left, vertically centered
    // gravity.
    int gravityType = typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, GRAVITY_LEFT);
    switch (gravityType) {
      case GRAVITY_LEFT:
        gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        break;
      case GRAVITY_CENTER:
        gravity = Gravity.CENTER;
        break;
      case GRAVITY_RIGHT:
        gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        break;
    }

    if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvDirection)) {
      direction = typedArray.getInt(R.styleable.MarqueeViewStyle_mvDirection, direction);
      // An unknown direction matches no case, which leaves the bottom-in/top-out pair set when the
      // fields were initialized.
      switch (direction) {
        case DIRECTION_BOTTOM_TO_TOP:
          inAnimResId = R.anim.anim_bottom_in;
          outAnimResId = R.anim.anim_top_out;
          break;
        case DIRECTION_TOP_TO_BOTTOM:
          inAnimResId = R.anim.anim_top_in;
          outAnimResId = R.anim.anim_bottom_out;
          break;
        case DIRECTION_RIGHT_TO_LEFT:
          inAnimResId = R.anim.anim_right_in;
          outAnimResId = R.anim.anim_left_out;
          break;
        case DIRECTION_LEFT_TO_RIGHT:
          inAnimResId = R.anim.anim_left_in;
          outAnimResId = R.anim.anim_right_out;
          break;
      }
    } else {
      inAnimResId = R.anim.anim_bottom_in;
      outAnimResId = R.anim.anim_top_out;
    }

    typedArray.recycle();

    setFlipInterval(interval);
  }

  public void startWithList(List<HotMarqueeView.ItemData> notices) {
    startWithList(notices, inAnimResId, outAnimResId);
  }

  public void startWithList(List<HotMarqueeView.ItemData> notices, int inAnimResId, int outAnimResID) {
    // An empty list returns before setNotices, so a marquee that is already running keeps its old
    // rows.
    if (Utils.isEmpty(notices))
      return;
    setNotices(notices);
    // Deferred through post, so the rebuild runs later from the view's message queue and reads
    // whatever list is current at that point.
    postStart(inAnimResId, outAnimResID);
  }

  private void postStart(final int inAnimResId, final int outAnimResID) {
    post(new Runnable() {
      @Override
      public void run() {
        start(inAnimResId, outAnimResID);
      }
    });
  }

  private void start(int inAnimResId, int outAnimResID) {
    // Clears the old rows and any running animation, so a restart never mixes children from a
    // previous list.
    removeAllViews();
    clearAnimation();
    if (notices == null || notices.isEmpty())
      return;
    position = 0;

    View item = createTextView(notices.get(position), true);
    addView(item);

    // With a single item no animations are set and flipping left from an earlier list stops, so
    // that item stays shown.
    if (notices.size() > 1) {
      setInAndOutAnimation(inAnimResId, outAnimResID);
      startFlipping();
    } else {
      stopFlipping();
    }

    // While an in-animation is set, its listener drives the cycle by preparing the next row each
    // time a flip finishes.
    if (getInAnimation() != null) {
      getInAnimation().setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          if (isAnimStart) {
            animation.cancel();
          }
          isAnimStart = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Advance and wrap: with three rows, position goes 0, 1, 2 and back to 0, so the next
          // row is ready before the following flip.
          position = position + 1;
          if (position >= notices.size()) {
            position = 0;
          }

          View textView = createTextView(notices.get(position), position==0);
          // A recycled child already belongs to this flipper, so only a newly inflated view is
          // added.
          if (textView.getParent() == null) {
            addView(textView);
          }

          isAnimStart = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
    }
  }

  private View createTextView(HotMarqueeView.ItemData text, boolean isFirst) {

    // Reuses the child after the displayed one, wrapping at three: with child 2 shown it takes
    // child 0. While fewer than three children exist, that index can be past the end, so
    // getChildAt returns null and a new row is inflated. The flipper therefore never holds more
    // than three rows.
    View item = this.getChildAt((this.getDisplayedChild()+1)%3);
    if(item==null) {
      item = LayoutInflater.from(getContext()).inflate(R.layout.item_ws24_hottitle, null);
    }

    TextView tv = (TextView) item.findViewById(R.id.tv_title);
    ImageView img_logo = (ImageView) item.findViewById(R.id.img_logo);

    // The listener is set again on every reuse and reads the tag at click time, so it reports the
    // row's current position.
    tv.setOnClickListener(view -> {
      if (onItemClickListener != null) {
        onItemClickListener.onItemClick((Integer) view.getTag(), (TextView) view);
      }
    });
    tv.setText(text.title);
    // The tag is the shared position field, not the item's own position value.
    tv.setTag(position);
    // Rows with an icon do not ellipsize; rows without one end in an ellipsis when the title is
    // too long.
    if(text.showIcon){
      tv.setEllipsize(null);
      img_logo.setVisibility(VISIBLE);
      if(text.isNew){
        img_logo.setImageResource(R.drawable.hot_state_1);
      }else{
        img_logo.setImageResource(R.drawable.hot_state_2);
      }
    }else{
      tv.setEllipsize(TextUtils.TruncateAt.END);
      img_logo.setVisibility(GONE);
    }

    return item;
  }

  /**
   * Returns the shown row's title tag; 0 when there is no current view or the tag cannot be read
   * as an int.
   */
  public int getPosition() {
    try {
      if (getCurrentView() != null) {
        return (int) getCurrentView().findViewById(R.id.tv_title).getTag();
      }
    } catch (Exception e) {
    }
    return 0;
  }

  public List<HotMarqueeView.ItemData> getNotices() {
    return notices;
  }

  public void setNotices(List<HotMarqueeView.ItemData> notices) {
    // Keeps the caller's list reference, so later changes to that list affect the rows built
    // afterwards.
    this.notices = notices;
  }

  public void setOnItemClickListener(MarqueeView.OnItemClickListener listener) {
    onItemClickListener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(int position, TextView textView);
  }

  private void setInAndOutAnimation(int inAnimResId, int outAnimResId) {
    Animation inAnim = AnimationUtils.loadAnimation(getContext(), inAnimResId);
    if (hasSetAnimDuration)
      inAnim.setDuration(animDuration);
    setInAnimation(inAnim);

    Animation outAnim = AnimationUtils.loadAnimation(getContext(), outAnimResId);
    if (hasSetAnimDuration)
      outAnim.setDuration(animDuration);
    setOutAnimation(outAnim);
  }

  public void setTypeface(Typeface typeface) {
    this.typeface = typeface;
  }

  /**
   * Data for one row: its title, whether the hot icon is shown, and whether that icon is the first
   * or the second drawable.
   */
  public static class ItemData{
    public  int position;
    public String title;
    public boolean showIcon;
    public boolean isNew;
    public ItemData(int position,String title,boolean showIcon,boolean isNew){
      this.position = position;
      this.title = title;
      this.showIcon = showIcon;
      this.isNew = isNew;
    }
  }

}
