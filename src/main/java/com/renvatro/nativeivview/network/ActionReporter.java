/*
 * Buffers player interaction records and posts them as JSON to a fixed path under the player base
 * URL. Each record is a ComponentStyle from createRecord holding a type code and the current time,
 * and the record methods append it to a synchronized list. The constructor starts a main-looper
 * Handler that uploads the buffered records every 60 seconds, each batch wrapped by buildReport,
 * and sends a heartbeat holding a single type 6 record every 180 seconds. stopReporting cancels
 * both timers and flushes the buffer once more.
 */
package com.renvatro.nativeivview.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.comment.model.EventLeaveInfoCallback;
import com.renvatro.comment.model.EventPresentInfoCallback;
import com.renvatro.comment.model.PlayerCtrlAction;
import com.renvatro.nativeivview.model.ComponentGroup;
import com.renvatro.nativeivview.model.ComponentStyle;
import com.renvatro.nativeivview.protocol.ResponseCallback;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionReporter {
    private List<ComponentStyle> actions;
    /**
     * Sent as the report id. It is set to 0 in the constructor and not changed anywhere in this
     * class.
     */
    private int count;
    private Context mContext;
    private String playUniqCode;
    private String projectId;
    /**
     * Heartbeat period in milliseconds (180000 = 3 minutes).
     */
    private long reportTimeHeartbeat;
    /**
     * Upload period in milliseconds (60000 = 1 minute).
     */
    private long reportTimeInterval;
    private String tag;
    private String thirdViewerId;
    private Handler timer;
    /**
     * Message code for the heartbeat tick. It must differ from timerInterval for handleMessage to
     * tell the two ticks apart.
     */
    private int timerHeartbeat;
    /**
     * Message code for the upload tick.
     */
    private int timerInterval;
    private String uploadUrl;
    private String viewerId;

    public ActionReporter(Context mContext, String basePlayerUrl, String reserved, String thirdViewerId, String projectId) {
        this.tag = getClass().getSimpleName();
        this.timerInterval = -1;
        this.timerHeartbeat = -2;
        this.reportTimeInterval = 60000L;
        this.reportTimeHeartbeat = 180000L;
        // Synchronized because records can be added from any caller thread while the OkHttp
        // callback thread removes uploaded ones.
        this.actions = Collections.synchronizedList(new ArrayList<ComponentStyle>());
        this.mContext = mContext;
        this.count = 0;
        // A null third-party id is sent as an empty string.
        this.thirdViewerId = thirdViewerId == null ? "" : thirdViewerId;
        this.viewerId = IvUtils.getOrCreateDeviceId(mContext);
        this.playUniqCode = IvUtils.nextUniqCode(mContext);
        this.projectId = projectId;
        // The upload path is appended directly to the base URL, so the base should not end with a
        // slash.
        this.uploadUrl = basePlayerUrl + "/player/ajax/post_ivideo_action/";
        LogUtils.d(this.tag, "viewer_id=" + this.viewerId + ",third_viewer_id=" + this.thirdViewerId + ",play_uniqcode=" + this.playUniqCode + ",project_id=" + projectId);
        // Both timers start as soon as the object is built; stopReporting is the only way to end
        // them.
        start();
    }

    /**
     * Stamps each record with the current clock, as text from IvUtils.formatTime and as a number
     * from IvUtils.toSeconds.
     */
    private ComponentStyle createRecord(int actionType) {
        ComponentStyle fd = new ComponentStyle();
        fd.type = actionType;
        long currentTimeMillis = System.currentTimeMillis();
        fd.text = IvUtils.formatTime(currentTimeMillis);
        fd.x = IvUtils.toSeconds(currentTimeMillis);
        return fd;
    }

    private void start() {
        startTimers();
    }

    private void startTimers() {
        // The Handler uses the main looper, so the ticks run on the main thread whichever thread
        // built this object.
        this.timer = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each tick does its work and then schedules the next, so ticks repeat until their
                // messages are removed.
                if (msg.what == ActionReporter.this.timerInterval) {
                    ActionReporter.this.uploadActions();
                    ActionReporter.this.timer.sendEmptyMessageDelayed(ActionReporter.this.timerInterval, ActionReporter.this.reportTimeInterval);
                } else if (msg.what == ActionReporter.this.timerHeartbeat) {
                    ActionReporter.this.sendHeartbeat();
                    ActionReporter.this.timer.sendEmptyMessageDelayed(ActionReporter.this.timerHeartbeat, ActionReporter.this.reportTimeHeartbeat);
                }
            }
        };
        this.timer.sendEmptyMessageDelayed(this.timerInterval, this.reportTimeInterval);
        this.timer.sendEmptyMessageDelayed(this.timerHeartbeat, this.reportTimeHeartbeat);
    }

    /**
     * Copies the identity fields into ComponentGroup slots: count to id, viewerId to name,
     * thirdViewerId to kind, playUniqCode to url, projectId to remark, and the current time to
     * ratio.
     */
    private ComponentGroup buildReport() {
        ComponentGroup ce = new ComponentGroup();
        ce.id = this.count;
        ce.name = this.viewerId;
        ce.kind = this.thirdViewerId;
        ce.url = this.playUniqCode;
        ce.remark = this.projectId;
        ce.ratio = IvUtils.toSeconds(System.currentTimeMillis());
        return ce;
    }

    /**
     * An empty buffer sends nothing. A copy of the list is attached to the report. The sent actions
     * are removed only in onSuccess, while onError keeps the actions for the next tick.
     */
    private void uploadActions() {
        if (this.actions == null || this.actions.isEmpty()) {
            return;
        }
        ComponentGroup ceBuildReport = buildReport();
        // The snapshot lets records added while the request is in flight stay buffered for the
        // next upload.
        final List<ComponentStyle> sent = new ArrayList<>(this.actions);
        ceBuildReport.items = sent;
        LogUtils.d(this.tag, "数据上报:" + new Gson().toJson(ceBuildReport));
        HttpClient.getInstance().postJson(this.uploadUrl, ceBuildReport, new ResponseCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(ActionReporter.this.tag, "onResponse--");
                // Runs on the OkHttp callback thread; only the records in the snapshot are
                // removed.
                ActionReporter.this.actions.removeAll(sent);
            }

            @Override
            public void onError(String message) {
                LogUtils.d(ActionReporter.this.tag, "onFailure--" + message);
            }
        });
    }

    /**
     * A heartbeat is not buffered, so a failed one is logged and not sent again.
     */
    private void sendHeartbeat() {
        ComponentGroup ceBuildReport = buildReport();
        List<ComponentStyle> arrayList = new ArrayList<>();
        arrayList.add(createActionType6());
        ceBuildReport.items = arrayList;
        LogUtils.d(this.tag, "保活上报:" + new Gson().toJson(ceBuildReport));
        HttpClient.getInstance().postJson(this.uploadUrl, ceBuildReport, new ResponseCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(ActionReporter.this.tag, "onResponse--");
            }

            @Override
            public void onError(String message) {
                LogUtils.d(ActionReporter.this.tag, "onFailure--" + message);
            }
        });
    }

    public void recordActionType3() {
        this.actions.add(createRecord(3));
    }

    public void recordActionType4() {
        this.actions.add(createRecord(4));
    }

    public void recordActionType5() {
        this.actions.add(createRecord(5));
    }

    /**
     * Unlike the other record methods, this one returns the record without adding it to the
     * buffer; sendHeartbeat uses it directly.
     */
    public ComponentStyle createActionType6() {
        return createRecord(6);
    }

    public void recordActionType8() {
        this.actions.add(createRecord(8));
    }

    public void recordActionType9() {
        this.actions.add(createRecord(9));
    }

    /**
     * Type 10 stores the start of the range in y and the end in scale.
     */
    public void recordSeekRange(float startTime, float endTime) {
        ComponentStyle fdRecord = createRecord(10);
        fdRecord.y = startTime;
        fdRecord.scale = endTime;
        this.actions.add(fdRecord);
    }

    public void recordActionType11() {
        this.actions.add(createRecord(11));
    }

    public void recordActionType12() {
        this.actions.add(createRecord(12));
    }

    public void recordActionType13() {
        this.actions.add(createRecord(13));
    }

    public void recordActionType14() {
        this.actions.add(createRecord(14));
    }

    public void recordActionType15() {
        this.actions.add(createRecord(15));
    }

    /**
     * Type 1 stores the model, event, branch and option ids in color, fontName, zIndex and
     * imageUrl.
     */
    public void recordActionEvent(EventActionInfoCallback eventActionInfo2) {
        ComponentStyle fdRecord = createRecord(1);
        fdRecord.color = eventActionInfo2.data.model_id;
        fdRecord.fontName = eventActionInfo2.data.event_id;
        fdRecord.zIndex = eventActionInfo2.data.branch;
        fdRecord.imageUrl = eventActionInfo2.data.option_id;
        this.actions.add(fdRecord);
    }

    /**
     * Type 7 stores the model and event ids in color and fontName.
     */
    public void recordLeaveEvent(EventLeaveInfoCallback eventLeaveInfo) {
        ComponentStyle fdRecord = createRecord(7);
        fdRecord.color = eventLeaveInfo.data.model_id;
        fdRecord.fontName = eventLeaveInfo.data.event_id;
        this.actions.add(fdRecord);
    }

    /**
     * Type 2 stores the model and event ids in color and fontName.
     */
    public void recordPresentEvent(EventPresentInfoCallback eventPresentInfo) {
        ComponentStyle fdRecord = createRecord(2);
        fdRecord.color = eventPresentInfo.data.model_id;
        fdRecord.fontName = eventPresentInfo.data.event_id;
        this.actions.add(fdRecord);
    }

    /**
     * act_type 8 to 15 map to the record type with the same number. Any other value records
     * nothing.
     */
    public void handlePlayerCtrl(PlayerCtrlAction playerCtrlInfo) {
        switch (playerCtrlInfo.act_type) {
            case 8:
                recordActionType8();
                break;
            case 9:
                recordActionType9();
                break;
            case 10:
                // start_point and end_point are divided by 1000, e.g. "2500" becomes 2.5. A
                // non-numeric string throws NumberFormatException.
                recordSeekRange(Float.parseFloat(playerCtrlInfo.start_point) / 1000.0F, Float.parseFloat(playerCtrlInfo.end_point) / 1000.0F);
                break;
            case 11:
                recordActionType11();
                break;
            case 12:
                recordActionType12();
                break;
            case 13:
                recordActionType13();
                break;
            case 14:
                recordActionType14();
                break;
            case 15:
                recordActionType15();
                break;
        }
    }

    /**
     * After the timers are removed, this upload is the final attempt; if it fails, the records
     * stay in the list and nothing retries them.
     */
    public void stopReporting() {
        this.timer.removeMessages(this.timerInterval);
        this.timer.removeMessages(this.timerHeartbeat);
        uploadActions();
    }
}
