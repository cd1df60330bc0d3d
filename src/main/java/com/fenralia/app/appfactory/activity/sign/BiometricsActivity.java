package com.fenralia.app.appfactory.activity.sign;

import android.os.Bundle;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.activity.BaseBackActivity;

/**
 * Stand-in for the biometric (fingerprint / face) sign-in setting of the custom builds: that
 * verification SDK is not part of this build, so the page only tells the user it is unavailable.
 */
public class BiometricsActivity extends BaseBackActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_biometrics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.biometrics_title);
    }
}
