// Stand-in for the Maywide (UAP) payment SDK's pay page: payment is not rebuilt. The page answers
// unpaid at once (RESULT_CANCELED) and closes.
package com.maywide.uap;

import android.app.Activity;
import android.os.Bundle;

public class MwPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
