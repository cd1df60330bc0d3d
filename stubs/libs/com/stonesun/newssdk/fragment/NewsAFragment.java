// Stand-in for the Stonesun news SDK's recommendation list. The vendor's content service is not
// rebuilt: the list shows an empty page.
package com.stonesun.newssdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;

public class NewsAFragment extends Fragment {
    public static final String ARG_TAG = "tag", ARG_CONTENT = "content";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
