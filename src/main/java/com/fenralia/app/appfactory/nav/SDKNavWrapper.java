package com.fenralia.app.appfactory.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.fragment.INaviateState;
import com.fenralia.app.model.news.CatalogItem;

/**
 * The navigation page of the categories ModuleReferenceConfig routes here (map 27, circles 32/33, 34, 35,
 * UAR 38, questions and answers 48): it shows, inside itself, the page SDKNavUtils picks for the
 * "catalog" AppModuleUtils hands it. A category with no page shows nothing. Being chosen or left in the
 * navigation is passed on to that page (the circle pages load when first chosen).
 */
public class SDKNavWrapper extends Fragment implements INaviateState {
    private boolean chosen;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(R.id.sdk_nav_container);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored page keeps the child the fragment manager brings back.
        if (savedInstanceState != null || getArguments() == null) return;
        CatalogItem catalog = getArguments().getParcelable("catalog");
        Fragment page = SDKNavUtils.getFragment(catalog, requireActivity());
        if (page != null) {
            getChildFragmentManager().beginTransaction().add(R.id.sdk_nav_container, page).commitNow();
            if (chosen) choosed();
        }
    }

    private INaviateState page() {
        Fragment page = isAdded() ? getChildFragmentManager().findFragmentById(R.id.sdk_nav_container) : null;
        return page instanceof INaviateState ? (INaviateState) page : null;
    }

    @Override
    public void choosed() {
        chosen = true;
        if (page() != null) page().choosed();
    }

    @Override
    public void unChosoed() {
        chosen = false;
        if (page() != null) page().unChosoed();
    }
}
