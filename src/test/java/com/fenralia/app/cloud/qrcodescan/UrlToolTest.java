package com.fenralia.app.cloud.qrcodescan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scanned code's choice: a login-verify code (flag true, case-insensitive, with a member id) or not. */
@RunWith(RobolectricTestRunner.class)
public class UrlToolTest {
    @Test
    public void loginVerifyNeedsTrueFlagAndMemberId() {
        assertTrue(UrlToolKt.isScanLoginVerify("https://example.test/scan?loginVerify=True&memberId=42"));
        assertFalse(UrlToolKt.isScanLoginVerify("https://example.test/scan?loginVerify=true"));
        assertFalse(UrlToolKt.isScanLoginVerify("https://example.test/scan?loginVerify=false&memberId=42"));
    }
}
