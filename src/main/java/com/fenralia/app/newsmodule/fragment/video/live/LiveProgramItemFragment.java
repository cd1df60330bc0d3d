/*
 * Shows one channel's program guide in a list, picks out the program on air and keeps that mark
 * current as programs end. setListData fills the adaptor after a one-second delay and marks the
 * live row as selected or merely live. It then queues handler message 1 to arrive two seconds
 * after that program's end, and handling the message refreshes the list, finds the next live row
 * and queues the message again. Taps on replay or live rows start playback and send broadcasts
 * that make sibling guides, told apart by liveTableIndex, clear their own selection, while taps on
 * upcoming rows go to an AppointmentController. initOther uses programList, so initView must run
 * before it.
 */
package com.fenralia.app.newsmodule.fragment.video.live;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenralia.app.assembly.util.DateParse;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.video.live.LiveProgramAdaptor;
import com.fenralia.app.newsmodule.adaptor.video.live.LiveProgramAdaptor1;
import com.fenralia.app.newsmodule.broadcast.LiveReplayBroadcast;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentLiveListFragment;
import com.fenralia.app.newsmodule.model.SimpleNavigateItem;
import com.fenralia.app.newsmodule.utils.AppointmentController;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as the listener of its own LiveReplayBroadcast, which turns "UpdateState" and
 * "UpdateChoose" broadcasts into calls of updateListPlayState and updateChoosePlayIndex.
 */
public class LiveProgramItemFragment extends BaseFragment implements LiveReplayBroadcast.UpdateListState {

    public ListView programList;
    public LiveProgramAdaptor liveProgramAdaptor;
    /**
     * Bound to the looper of the thread that builds the fragment; carries both the delayed
     * list-loading runnables and the end-of-program message 1.
     */
    protected Handler handler = new ProgramListHandle();
    protected LiveReplayBroadcast liveReplayBroadcast;

    /**
     * Message 1 means the live program's end time, plus two seconds, has passed.
     */
    class ProgramListHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message may arrive after the screen has gone, so it returns before touching
            // views or a finishing activity.
            if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                return;
            }

            // If no row is live any more, getLiveItem falls back to 0 and updateLiveLabelDelay
            // returns without queuing a new message, so the refresh chain stops.
            if (msg.what == 1) {
                liveProgramAdaptor.notifyDataSetChanged();
                int itemLive = getLiveItem();
                updateLiveLabelDelay(itemLive);
                // This fragment's own receiver gets the broadcast as well, but updateListPlayState
                // ignores an index equal to liveTableIndex.
                sendUpdateStateBroad();
            }
        }
    }

    /**
     * Sent in every broadcast and compared with incoming ones, so several guides sharing the
     * receiver can tell their own messages from others'.
     */
    public int liveTableIndex = 0;

    @Override
    public int getLayoutResID() {

        return R.layout.aappfactory_liveprogram_listitem;

    }

    @Override
    public void initView() {
        // The channel item is read from the "data" argument, the same key that onSaveInstanceState
        // writes.
        catalogItem = getFragmentArguments().getParcelable("data");
        programList = (ListView) Utility.findViewById(mRootView, R.id.programList);
        progressBar = Utility.findViewById(mRootView, R.id.progressBar);
        noProgram = Utility.findViewById(mRootView, R.id.noProgram);
        isLoadingProgramList = Utility.findViewById(mRootView, R.id.isLoadingProgramList);
        // Loading shows and "no program" stays hidden until setListData settles which one is
        // right.
        noProgram.setVisibility(View.GONE);
        isLoadingProgramList.setVisibility(View.VISIBLE);
    }

    /**
     * 把内容id和栏目名，相交给节目单处理
     *
     * @param contentId   内容id
     * @param channelName 栏目名字
     */
    public void setArticleIdAndName(String contentId, String channelName) {
        // Until this is called both values are null, and that is what the appointment requests
        // would send.
        this.contentId = contentId;
        this.channelName = channelName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping message 1 stops the end-of-program refresh; runnables still queued with
        // postDelayed rely on their own activity checks.
        handler.removeMessages(1);
        getActivity().unregisterReceiver(liveReplayBroadcast);
        // Breaks the receiver's link back to this fragment once it is unregistered.
        liveReplayBroadcast.updateListState = null;
    }

    @Override
    protected void initOther() {
        super.initOther();
        // Each callback clears isClick so the next tap on an upcoming row is accepted again; on
        // success the item's appointment flag takes the controller's add value, true for added and
        // false for cancelled.
        appointmentController = new AppointmentController(requireContext(), new AppointmentController.AppointmentStatusListener() {
            @Override
            public void onAppointmentOk(String msg, boolean add, long id) {
                isClick = false;
                currentItem.setAppointment(add);
                liveProgramAdaptor.notifyDataSetChanged();
            }

            @Override
            public void onAppointmentErr(String msg) {
                isClick = false;
            }

            @Override
            public void onAppointmentStatus(String msg, boolean add) {

            }
        });
        liveProgramAdaptor = new LiveProgramAdaptor1(getActivity(), false);
        programList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int listPosition, long l) {
                // ListView positions count header views, so they are subtracted; with one header,
                // tapping list position 3 gives adaptor item 2.
                int position = listPosition - programList.getHeaderViewsCount();

                ProgramListItem item = liveProgramAdaptor.getItem(position);
                if (item == null) return;
                // Tapping the row that is already selected does nothing, so playback is not
                // restarted.
                if (liveProgramAdaptor.selectedIndex == position) return;
                ProgramListItem.GuideItemState itemState = ProgramListItem.getItemState(item);
                if (itemState == ProgramListItem.GuideItemState.REPLAY || itemState == ProgramListItem.GuideItemState.LIVE) {
                    if (itemState == ProgramListItem.GuideItemState.REPLAY) {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment != null && (parentFragment instanceof ComponentLiveListFragment)) {
                            //是回播的时候重置状态
                            ((ComponentLiveListFragment) parentFragment).isFirstPlay = false;
                        }
                    }
                    // The selection is set before the broadcasts go out, so the refresh below
                    // already highlights the new row.
                    liveProgramAdaptor.selectedIndex = position;
                    Intent intent = new Intent();
                    intent.setAction("PlayAction");
                    intent.putExtra("data", item);
                    // The play request stays inside the process, while the selection notice goes
                    // through the activity to every registered LiveReplayBroadcast.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    sendUpdateChoose();
                    liveProgramAdaptor.notifyDataSetChanged();
                } else if (itemState == ProgramListItem.GuideItemState.APPOINTMENTED || itemState == ProgramListItem.GuideItemState.COMING_SOON) {
                    // One appointment request at a time: isClick stays true until the controller
                    // reports success or error.
                    if (isClick)
                        return;
                    currentItem = item;
                    isClick = true;
                    // Type 3 and the program id as a string go to the controller, and currentItem
                    // tells the success callback which row to update.
                    appointmentController.Appointment(contentId, channelName, 3, item.getStarttime(), item.getEndtime(), item.getId() + "");
                }
            }
        });
        liveReplayBroadcast = new LiveReplayBroadcast();
        liveReplayBroadcast.updateListState = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateState");
        filter.addAction("UpdateChoose");
        // Registered on the activity, not locally, so it receives the sendBroadcast calls made by
        // sendUpdateStateBroad and sendUpdateChoose.
        getActivity().registerReceiver(liveReplayBroadcast, filter);
    }

    protected View isLoadingProgramList;
    protected View noProgram;

    /**
     * The list is applied one second later on the handler; the activity checks inside cover a
     * fragment that has gone in the meantime.
     */
    public void setListData(final List<ProgramListItem> list) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                    return;
                }
                try {
                    // An empty list only shows "no program" and never sets an adaptor; a null list
                    // throws, and the catch below shows the same message.
                    if (list.size() == 0) {
                        noProgram.setVisibility(View.VISIBLE);
                    } else {
                        liveProgramAdaptor.setListContentData(list);
                        int idx = getLiveItem();
                        ProgramListItem item = liveProgramAdaptor.getItem(idx);
                        // getLiveItem returns 0 both when nothing is live and when the first item
                        // is live, so the state check on the item tells these cases apart.
                        if (idx >= 0 && ProgramListItem.GuideItemState.LIVE == ProgramListItem.getItemState(item)) {
                            //自动播放时直接选中直播项，否则只标记为直播中
                            boolean autoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);
                            if (autoPlay) {
                                liveProgramAdaptor.selectedIndex = idx;
                            } else {
                                liveProgramAdaptor.livingIndex = idx;
                            }
                            // This runs 150 ms later, after setAdapter below has attached the
                            // data, so the scroll has rows to move to.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Scrolls to one row above the live program so the previous
                                    // program stays in view; live row 5 scrolls to 4, and live row
                                    // 0 stays at 0.
                                    if (idx > 0)
                                        programList.setSelection(idx - 1);
                                    else
                                        programList.setSelection(0);
                                    updateLiveLabelDelay(idx);
                                }
                            }, 150);
                        }
                        // The adaptor is attached only after selectedIndex or livingIndex is set,
                        // so the first layout already shows the mark.
                        programList.setAdapter(liveProgramAdaptor);
                    }
                } catch (Exception e) {
                    // Any failure while filling the list shows "no program", and finally hides the
                    // loading view in every case.
                    e.printStackTrace();
                    if (noProgram != null) {
                        noProgram.setVisibility(View.VISIBLE);
                    }
                } finally {
                    if (isLoadingProgramList != null) {
                        isLoadingProgramList.setVisibility(View.GONE);
                    }
                }
            }
        }, 1000);

    }

    /**
     * Queues message 1 only when the row at pos is live and returns that row either way. The delay
     * is end time minus now plus 2000 ms; a program ending 30 minutes from now gives 1,800,000 +
     * 2,000 = 1,802,000 ms. An end time already passed gives a negative delay, and Handler
     * delivers such a message at once.
     */
    protected ProgramListItem updateLiveLabelDelay(int pos) {
        ProgramListItem itemLiveLong = liveProgramAdaptor.getItem(pos);
        if (ProgramListItem.GuideItemState.LIVE != ProgramListItem.getItemState(itemLiveLong))
            return itemLiveLong;

        Date current = new Date(System.currentTimeMillis());
        if (itemLiveLong != null) {
            long delay = DateParse.parseDate(itemLiveLong.getEndtime(), null).getTime() - current.getTime() + 2000;
            handler.sendEmptyMessageDelayed(1, delay);
        }
        return itemLiveLong;
    }

    /**
     * Tells other guides that the live row in the guide with this liveTableIndex has moved on.
     */
    protected void sendUpdateStateBroad() {
        Intent intent = new Intent();
        intent.setAction("UpdateState");
        intent.putExtra("index", liveTableIndex);
        if (getActivity() != null)
            getActivity().sendBroadcast(intent);
    }

    /**
     * Tells other guides that this one has selected a row, so they drop their own selection.
     */
    protected void sendUpdateChoose() {
        Intent intent = new Intent();
        intent.setAction("UpdateChoose");
        intent.putExtra("index", liveTableIndex);
        if (getActivity() != null)
            getActivity().sendBroadcast(intent);
    }


    /**
     * A linear scan returning the first live row; with no live row or an empty adaptor it returns
     * 0, so callers check the state of that row again.
     */
    protected int getLiveItem() {
        int num = liveProgramAdaptor.getCount();
        for (int i = 0; i < num; i++) {
            ProgramListItem programItem = liveProgramAdaptor.getItem(i);
            if (ProgramListItem.getItemState(programItem).equals(ProgramListItem.GuideItemState.LIVE)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Only a broadcast from another guide triggers this; removing message 1 first keeps a single
     * end-of-program message queued.
     */
    @Override
    public void updateListPlayState(int index) {
        int pos = index;
        if (liveTableIndex != pos) {
            liveProgramAdaptor.notifyDataSetChanged();
            int itemLive = getLiveItem();
            handler.removeMessages(1);
            updateLiveLabelDelay(itemLive);
        }
    }

    /**
     * Another guide's choice clears this list's selection with -1, and the list is refreshed in
     * both cases.
     */
    @Override
    public void updateChoosePlayIndex(int index) {
        int pos = index;
        if (liveTableIndex != pos) {
            liveProgramAdaptor.selectedIndex = -1;
        }
        liveProgramAdaptor.notifyDataSetChanged();
    }

    protected SimpleNavigateItem catalogItem;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("data", catalogItem);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set while an appointment request is pending and used to ignore further taps on upcoming
     * rows.
     */
    private boolean isClick = false;
    private View progressBar;

    /**
     * Books the program directly through the API, sending the user id and the program's times, id
     * and name.
     */
    private void appointment(ProgramListItem item) {
        progressBar.setVisibility(View.VISIBLE);
        isClick = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", UserInfo.userinfo.getUserid());
        params.put("title", channelName);
        params.put("type", 3);
        params.put("content_id", contentId);
        params.put("start_time", item.getStarttime());
        params.put("end_time", item.getEndtime());
        params.put("playbill_id", item.getId());
        params.put("name", item.getName());

        DataInvokeUtil.getLanmeLorApi().appointment(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                    return;
                }
                isClick = false;
                progressBar.setVisibility(View.GONE);
                // On success the row is marked and the server's appointment id is stored, which
                // cancelAppointment later sends; a false state only shows the network toast.
                boolean state = jsonObject.optBoolean("state");
                if (state) {
                    item.setAppointment(true);
                    FunKt.toastCenter(requireActivity(), "预约成功", false);
                    liveProgramAdaptor.notifyDataSetChanged();
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        int id = data.optInt("id");
                        item.setAppointmentId(id);
                    }
                } else {
                    FunKt.toastCenter(requireActivity(), "网络异常，请检查网络", false);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Cancels using the appointment id that appointment saved on the item.
     */
    private void cancelAppointment(ProgramListItem item) {
        progressBar.setVisibility(View.VISIBLE);
        isClick = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", item.getAppointmentId());
        DataInvokeUtil.getLanmeLorApi().cancelAppointment(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                    return;
                }
                isClick = false;
                progressBar.setVisibility(View.GONE);
                boolean state = jsonObject.optBoolean("state");
                if (state) {
                    item.setAppointment(false);
                    FunKt.toastCenter(requireActivity(), "取消预约成功", false);
                    liveProgramAdaptor.notifyDataSetChanged();
                } else {
                    FunKt.toastCenter(requireActivity(), "网络异常，请检查网络", false);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    AppointmentController appointmentController;
    private String contentId, channelName;
    /**
     * The row whose request to the AppointmentController is in flight; onAppointmentOk updates it.
     */
    ProgramListItem currentItem;

    /**
     * Both bounds are exclusive: with start 100 and end 200, current 150 is in play, while 100 and
     * 200 are not.
     */
    public static boolean isInPlay(long start, long end, long current) {
        return current > start && current < end;
    }
}
