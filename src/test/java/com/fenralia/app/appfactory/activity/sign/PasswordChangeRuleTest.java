/*
 * One Robolectric test of RestPswActivity's save button, checked after each change to the two
 * password fields. No server is started, so only the screen's own length rule is exercised.
 */
package com.fenralia.app.appfactory.activity.sign;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The change-password screen saves only while the current and the new password both have 6 to 16
 * characters (min_password_len / max_password_len).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeRuleTest {
    @Test
    public void saveIsEnabledOnlyForPasswordsOfAllowedLength() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        RestPswActivity activity = Robolectric.buildActivity(RestPswActivity.class).setup().get();
        EditText current = activity.findViewById(R.id.currentpsw);
        EditText fresh = activity.findViewById(R.id.password);
        TextView save = activity.findViewById(R.id.tv_save);

        current.setText("secret1");
        // Worked cases: current secret1 (7 characters) with a new password of short (5) stays
        // disabled, and secret22 (8) enables it. The 27-character new password disables it again,
        // as does an empty current password.
        fresh.setText("short");
        assertFalse(save.isEnabled());
        fresh.setText("secret22");
        assertTrue(save.isEnabled());
        fresh.setText("a-password-that-is-too-long");
        assertFalse(save.isEnabled());
        current.setText("");
        fresh.setText("secret22");
        assertFalse(save.isEnabled());
    }
}
