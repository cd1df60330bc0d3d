/*
 * Turns a choice (a tap, or the default option when time runs out) into an event result. Paid
 * options whose option_id is not yet in labels first go through a payment request, and onSetLabels
 * emits the result once the payment outcome is reported. preResult plays an end or fail sound for
 * each visible option. dispatchSeekResult stores the pending option and result, then posts the
 * seek at once, after a delay, or flags it to wait for the component's end. finishSeek reads that
 * pending pair to jump to the option's start time and refreshes the view only if the jump stays
 * inside the component's time window.
 */
package com.renvatro.nativeivview.choice;

import android.content.Context;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.nativeivview.event.BaseEventComponent.EventHost;
import com.renvatro.nativeivview.component.BaseComponent;
import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;

import java.io.File;
import java.util.List;

/**
 * 选择组件：点击选项触发对应结果
 */
public class ChoiceController extends BaseComponent {

    /**
     * Stored by dispatchSeekResult and read by finishSeek when the seek runs, so both must describe
     * the same pending selection.
     */
    private EventResult currentResult;
    /**
     * Option whose skip_start_time finishSeek jumps to; it stays null until dispatchSeekResult
     * gets a position inside the option list, and until then finishSeek does nothing.
     */
    private VideoProtocolInfo.EventOption currentOption;

    public ChoiceController(Context context, VideoComponentInfo info, EventHost host) {
        super(context, info, host);
    }


    @Override
    public BaseOptionView newOptionView(Context context, float videoWidth, float videoHeight, VideoComponentInfo componentInfo) {
        // ChoiceView's touch-up handler calls back into onOptionSelect with the tapped option's
        // index.
        return new ChoiceView(context, videoWidth, videoHeight, componentInfo);
    }

    /**
     * Carries across the payment round trip whether the pending paid selection came from a tap; it
     * is set only on the payment path, read in onSetLabels and reset to false there.
     */
    private boolean fromUser;

    @Override
    public void onOptionSelect(int optionPosition) {
        // Taps always count as user selections.
        selectOption(optionPosition, true);
    }

    private void selectOption(int optionPosition, boolean fromUser) {
        if (component == null) {
            return;
        }
        EventOption eventOption = component.options.get(optionPosition);
        // A paid option is treated as unlocked only when its option_id is in labels; a null labels
        // list counts as nothing unlocked.
        if (eventOption.payment && (labels == null || !labels.contains(eventOption.option_id))) {
            //进行支付
            this.fromUser = fromUser;
            if (listener != null) {
                //子组件不可操作
                listener.notifyStart();
                // No result is produced on this path; the payment request carries event id, option
                // id and price, and onSetLabels emits the result once the payment outcome arrives.
                listener.notifyEventWithIndex(component.event_id, eventOption.option_id, eventOption.payment_price);
            }
        } else {
            //正常点击
            if (!fromUser) {
                // Automatic selections, such as the time-limit default, play the option's click_on
                // audio here; taps skip it.
                playClickAudio(optionPosition);
            }
            onResult(new EventResult(true, optionPosition, 1, fromUser));
        }

    }

    private void playClickAudio(int position) {
        if (component == null) {
            return;
        }
        List<EventOption> options = component.options;
        if (options == null || options.isEmpty() || position >= options.size()) {
            return;
        }
        EventOption option = options.get(position);
        // Audio plays only when click_on exists and has a non-empty audio_url; the local file is
        // resolved from the url and object id through styleConfig.
        VideoProtocolInfo.EventOptionStatus status = option.custom.click_on;
        if (status != null && !IvUtils.isEmpty(status.audio_url)) {
            File audioFile = styleConfig.getLocalProjectFile(status.audio_url, status.audio_objid);
            IVViewResourceLoader.instance().playAudio(audioFile);
        }
    }

    @Override
    public void onTimeLimit(VideoProtocolInfo.EventComponent component) {
        if (component == null || component.options == null) {
            return;
        }
        // A negative default_skip_option or one past the end of the list selects nothing; e.g. 1
        // with three options selects option 1 as a non-user choice, provided canShowOption allows
        // it.
        if (component.default_skip_option >= 0 && component.default_skip_option < component.options.size()) {
            EventOption defaultOption = component.options.get(component.default_skip_option);
            if (canShowOption(defaultOption)) {
                selectOption(component.default_skip_option, false);
            }
        }
    }

    @Override
    public void preResult(EventComponent component, EventResult result) {
        if (component == null) {
            return;
        }
        List<VideoProtocolInfo.EventOption> options = component.options;
        if (options == null || options.isEmpty()) {
            return;
        }
        // Hidden or non-showable options stay silent; the chosen index plays click_ended and every
        // other option plays click_failed, e.g. with three options and optionPosition 1, option 1
        // plays its end sound and options 0 and 2 their fail sounds.
        for (int i = 0; i < options.size(); i++) {
            EventOption option = options.get(i);
            if (option.hide_option || !canShowOption(option)) {
                continue;
            }
            VideoProtocolInfo.EventOptionCustom custom = option.custom;
            VideoProtocolInfo.EventOptionStatus status;
            if (i == result.optionPosition) {
                status = custom.click_ended;
            } else {
                status = custom.click_failed;
            }
            if (status != null && !IvUtils.isEmpty(status.audio_url)) {
                File audioFile = styleConfig.getLocalProjectFile(status.audio_url, status.audio_objid);
                IVViewResourceLoader.instance().playAudio(audioFile);
            }
        }


    }

    @Override
    protected void onSetLabels(List<String> labels, String option_ids, boolean has_payed) {
        // Success needs both the paid flag and the paid option id inside labels; labels must be
        // non-null here.
        if (has_payed && labels.contains(option_ids)) {
            //支付成功
            if (listener != null) {
                listener.setChildrenClickable(true);
            }
            // Stays -1 if no option_id matches, in which case clickability is restored but no
            // result is emitted.
            int optionIndex = -1;
            if (component != null) {
                List<VideoProtocolInfo.EventOption> options = component.options;
                if (options != null && !options.isEmpty()) {
                    for (int i = 0; i < options.size(); i++) {
                        if (option_ids != null && option_ids.equals(options.get(i).option_id)) {
                            optionIndex = i;
                            break;
                        }
                    }
                }
            }
            LogUtils.d(tag, "onPaymentNotice----pay_option_ids=" + option_ids + "---optionIndex=" + optionIndex + "---fromUser=" + fromUser);
            if (optionIndex >= 0) {
                if (!fromUser) {
                    playClickAudio(optionIndex);
                }
                // Uses the fromUser value stored by selectOption when the payment started.
                onResult(new EventResult(true, optionIndex, 1, fromUser));
            }

        } else {
            //支付失败
            if (listener != null) {
                // On failure the child options are made non-clickable again and no result is
                // produced.
                listener.setChildrenClickable(false);
            }
        }
        // Reset on both branches so the flag from one payment cannot carry into the next.
        fromUser = false;
    }


    @Override
    protected List<VideoProtocolInfo.EventOptionNumvalInfluence> getNumvalInfluencers(EventResult result) {
        if (component != null) {
            List<EventOption> options = component.options;
            // Influencers belong to the chosen option; a null component or an out-of-range
            // position yields null.
            if (options != null && result.optionPosition < options.size()) {
                return options.get(result.optionPosition).numval_influencers;
            }
        }
        return null;
    }

    @Override
    public void dispatchSeekResult(EventComponent component, EventResult result) {
        List<EventOption> optionList = component.options;
        // A position outside the list keeps the previous pending pair and posts nothing.
        if (optionList != null && optionList.size() > result.optionPosition) {
            currentOption = optionList.get(result.optionPosition);
            currentResult = result;
            if (result.fromUser) {
                // Only user selections honour the seek mode; automatic ones fall through to an
                // immediate post.
                long seekTime = component.getSeekMode();
                //-2 不延迟，-1 等待组件结束，其他为延迟毫秒数
                if (seekTime != -2L) {
                    if (seekTime == -1L) {
                        // Nothing is posted here; the flag marks the seek as waiting for the
                        // component to end.
                        component.endSeek = true;
                        //等待组件结束通知
                    } else {
                        component.delaySeek = true;
                        // Any other value is a delay in milliseconds, e.g. 1500 runs seekRunnable 1.5
                        // s later.
                        handler.postDelayed(seekRunnable, seekTime);
                    }
                    // Returning skips the immediate post below for both the waiting and the
                    // delayed case.
                    return;
                }
            }
            //不需要延时响应,立即响应
            handler.post(seekRunnable);

        }
    }

    @Override
    public void finishSeek() {
        if (currentOption != null) {
            // Both deferral flags are cleared before the jump, whichever one was set.
            component.delaySeek = false;
            component.endSeek = false;
            // skip_start_time is in seconds, so 12.5 becomes 12500 ms; a negative value means no
            // jump and no callback.
            long skipTime = (long) (currentOption.skip_start_time * 1000);
            if (skipTime >= 0) {
                notifyTime(skipTime);
                if (listener != null) {
                    listener.fireCallback(new EventActionInfoCallback(component, currentResult.optionPosition, currentResult.fromUser));
                }
            }
            // Example: start_time 10 and end_time 20 give the window [10000, 20000) ms; a skipTime
            // of 25000 returns without refreshing, 15000 refreshes, and a negative skipTime always
            // refreshes.
            if (skipTime >= 0 && (!(skipTime >= component.start_time * 1000) || !(skipTime < component.end_time * 1000))) {
                //跳转点不在组件时间范围内
                return;
            }
            refreshView();
        }

    }
}
