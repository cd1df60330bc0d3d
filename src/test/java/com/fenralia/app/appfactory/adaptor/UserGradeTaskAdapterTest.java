/*
 * A Robolectric test of UserGradeTaskAdapter fed by a Gson-parsed JSON list of three tasks, each
 * bound into a fresh holder by bind and read with text. The first two rows check the status button
 * and the progress against complete_rules and limit_count. The third, the daily sign-in, checks
 * the streak text and that setSign(true) turns it to done on the next bind.
 */
package com.fenralia.app.appfactory.adaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.model.UserGradeTaskData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The points-task rows of the grade page, from the server's task list: a task is done ("已领取",
 * button disabled) once complete_rules reaches limit_count, and the daily sign-in row counts the
 * days signed in a row and is done when the page says the user signed in today.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGradeTaskAdapterTest {
    /**
     * Three tasks: reading with 3 of 3 done, commenting with 1 of 5, and the sign-in with
     * finished_count 4 and no status_detail.
     */
    private static final String TASKS = "[{\"action\":2,\"name\":\"阅读新闻\",\"score\":5,\"detail\":[\"每读一篇\"],"
            + "\"status_detail\":{\"complete_rules\":3,\"limit_count\":3}},"
            + "{\"action\":3,\"name\":\"评论新闻\",\"score\":2,\"status_detail\":{\"complete_rules\":1,\"limit_count\":5}},"
            + "{\"action\":1,\"name\":\"每日签到\",\"score\":10,\"finished_count\":4}]";

    private BaseViewHolder bind(UserGradeTaskAdapter adapter, int position) {
        // The parent is themed with Theme_AppCompat before inflation; each call inflates and binds
        // a new holder for the given position.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat));
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static String text(BaseViewHolder h, int id) {
        return ((TextView) h.getView(id)).getText().toString();
    }

    @Test
    public void taskRowsShowProgressAndDoneState() {
        List<UserGradeTaskData> tasks = new Gson().fromJson(TASKS, new TypeToken<List<UserGradeTaskData>>() {}.getType());
        UserGradeTaskAdapter adapter = new UserGradeTaskAdapter();
        adapter.setNewData(tasks);

        BaseViewHolder done = bind(adapter, 0);
        assertEquals("已领取", text(done, R.id.tv_task_status));
        assertFalse(done.getView(R.id.tv_task_status).isEnabled());
        // The current and total texts are joined, so 3/3 holds however the slash is split between
        // the two views.
        assertEquals("3/3", text(done, R.id.tv_task_progress_current) + text(done, R.id.tv_task_progress_total));
        assertEquals("+5", text(done, R.id.growth_value));
        assertEquals("每读一篇", text(done, R.id.tv_task_desc));

        BaseViewHolder open = bind(adapter, 1);
        assertEquals("做任务", text(open, R.id.tv_task_status));
        assertTrue(open.getView(R.id.tv_task_status).isEnabled());
        assertEquals("1/5", text(open, R.id.tv_task_progress_current) + text(open, R.id.tv_task_progress_total));

        BaseViewHolder sign = bind(adapter, 2);
        // The tips, current and total texts joined read 已连续签到4天, with the 4 coming from
        // finished_count.
        assertEquals("已连续签到4天", text(sign, R.id.tv_task_progress_tips) + text(sign, R.id.tv_task_progress_current) + text(sign, R.id.tv_task_progress_total));
        assertEquals("做任务", text(sign, R.id.tv_task_status));
        // The status is read from a new bind after setSign, since the holder bound above still
        // shows 做任务.
        adapter.setSign(true);
        assertEquals("已领取", text(bind(adapter, 2), R.id.tv_task_status));
    }
}
