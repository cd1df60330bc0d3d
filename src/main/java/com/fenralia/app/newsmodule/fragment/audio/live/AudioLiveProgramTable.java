/*
 * Builds its whole view in code: a close row, a horizontally scrolling bar of day tabs, and a
 * ListView of the selected day's programmes. success stores the days, makes today's index both
 * middle and selected, and redraws if the view exists; otherwise onViewCreated draws it later.
 * bind rebuilds tabs and list from days and selected, and both tab taps and success go through it.
 */
package com.fenralia.app.newsmodule.fragment.audio.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenralia.app.model.news.LiveProgramListReciver;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A radio channel's programme guide: one tab per day (today's, "middle", chosen first) over the
 * day's programmes. Tapping a programme that is on now or over sends the local broadcast
 * "PlayAction" with it as "data" (LiveReplayBroadcast hands it to the page).
 */
public class AudioLiveProgramTable extends Fragment {
    /** Index of today's day in the guide; 0 when today is not in it. */
    public int middle;
    /**
     * The guide's days in reply order; each success clears and refills it, so nothing from an
     * earlier reply is kept.
     */
    private final List<LiveProgramListReciver.ProgramWeekItem> days = new ArrayList<>();
    private View.OnClickListener closeListener;
    private LinearLayout dayBar;
    private ListView programList;
    /**
     * Index of the day whose tab is highlighted and whose programmes fill the list; programs gives
     * an empty list when it is out of range.
     */
    private int selected;

    public void setOnCloseBtnClickListenser(View.OnClickListener listener) {
        closeListener = listener;
    }

    /** Takes the guide of the reply and shows today's day. */
    public void success(LiveProgramListReciver reciver) {
        days.clear();
        // A null reply or a null day list leaves days empty, so the tab bar and the list show
        // nothing.
        if (reciver != null && reciver.programListItems != null) days.addAll(reciver.programListItems);
        // Today is formatted as yyyyMMdd and compared with each day's date string; if several days
        // match, the last one wins, and if none does, middle stays 0.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        middle = 0;
        for (int i = 0; i < days.size(); i++) {
            if (today.equals(days.get(i).getDate())) middle = i;
        }
        selected = middle;
        // Before onCreateView the views are null, so binding waits for onViewCreated, which reads
        // the same stored days.
        if (getView() != null) bind();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView close = new TextView(requireContext());
        close.setText(R.string.vod_close);
        close.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(v -> {
            if (closeListener != null) closeListener.onClick(v);
        });
        root.addView(close);
        HorizontalScrollView scroll = new HorizontalScrollView(requireContext());
        dayBar = new LinearLayout(requireContext());
        scroll.addView(dayBar);
        root.addView(scroll);
        programList = new ListView(requireContext());
        programList.setOnItemClickListener((parent, view, position, id) -> play(position));
        // Height 0 with weight 1 lets the list fill the space left below the close row and the day
        // bar.
        root.addView(programList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind();
    }

    private void bind() {
        dayBar.removeAllViews();
        for (int i = 0; i < days.size(); i++) {
            LiveProgramListReciver.ProgramWeekItem day = days.get(i);
            TextView tab = new TextView(requireContext());
            tab.setText(TextUtils.isEmpty(day.getWeek()) ? day.getDate() : day.getWeek());
            tab.setPadding(24, 16, 24, 16);
            tab.setTextColor(i == selected ? 0xFF2F6FE0 : 0xFF666666);
            final int index = i;
            tab.setOnClickListener(v -> {
                selected = index;
                // A tap only changes selected and redraws everything, which rebuilds the tabs and
                // sets a new list adapter.
                bind();
            });
            dayBar.addView(tab);
        }
        List<String> rows = new ArrayList<>();
        for (ProgramListItem item : programs()) {
            // A null start time becomes an empty string, so the row does not begin with the text
            // null.
            rows.add((item.getStarttime() == null ? "" : item.getStarttime()) + "  " + item.getName());
        }
        programList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }

    private List<ProgramListItem> programs() {
        if (selected < 0 || selected >= days.size() || days.get(selected).programList == null) return new ArrayList<>();
        return days.get(selected).programList;
    }

    private void play(int position) {
        // The position is looked up in the day that is selected now, which is the same list bind
        // displayed.
        List<ProgramListItem> items = programs();
        if (position < 0 || position >= items.size()) return;
        ProgramListItem item = items.get(position);
        ProgramListItem.GuideItemState state = ProgramListItem.getItemState(item);
        // Programmes in any other guide state are ignored, so tapping them sends nothing.
        if (state != ProgramListItem.GuideItemState.REPLAY && state != ProgramListItem.GuideItemState.LIVE) return;
        Intent intent = new Intent("PlayAction");
        intent.putExtra("data", item);
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
    }
}
