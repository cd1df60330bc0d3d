/*
 * Checks ErrorCorrectingDialog's submit button. Submitting empty text calls no callback and shows
 * a toast, while whitespace-only text reaches the callback exactly as typed. The callback appends
 * to a list, so the test counts submissions and reads back their text.
 */
package com.fenralia.app.newsmodule.military;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.military_encyclopedia.ErrorCorrectingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorCorrectingDialogTest {

    @Test
    public void emptyTextIsRefusedAndAnyTextIsSubmittedAsTyped() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        ErrorCorrectingDialog dialog = new ErrorCorrectingDialog(activity);
        List<String> submitted = new ArrayList<>();
        // Every submission is appended, so the list's size counts calls and its entries hold the
        // text passed.
        dialog.setOnCallBack(submitted::add);
        dialog.show();
        TextView submit = dialog.findViewById(R.id.tvBottomSubmit);
        EditText input = dialog.findViewById(R.id.etCorrectContent);

        // Submitting with nothing typed must not call back, and must show the prompt toast
        // instead.
        submit.performClick();
        assertTrue(submitted.isEmpty());
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // Two spaces count as content: the text is passed on without trimming.
        input.setText("  ");
        submit.performClick();
        assertEquals(1, submitted.size());
        assertEquals("  ", submitted.get(0));
        // ShadowDrawable records the resource a drawable was inflated from, here showing the
        // button's background came from shape_d43d3d_r4.
        assertEquals(R.drawable.shape_d43d3d_r4, org.robolectric.Shadows.shadowOf(submit.getBackground()).getCreatedFromResId());
    }
}
