/*
 * Base Fragment that inflates the subclass layout into mContentView and then calls the init hook,
 * so init can look up views.
 */
package com.jaltano.sdk.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：加载getLayoutId的布局后调用init
 */
public abstract class BaseFragment extends Fragment {
    protected View mContentView;

    protected abstract int getLayoutId();

    protected void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(getLayoutId(), container, false);
        init();
        return mContentView;
    }
}
