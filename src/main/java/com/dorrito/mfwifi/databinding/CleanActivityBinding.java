/*
 * Holds the clean layout's container and toolbar, looked up by id from an inflated root view
 * passed to bind.
 */
package com.dorrito.mfwifi.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.dorrito.mfwifi.R;

/**
 * Binding of layout clean_activity
 */
public class CleanActivityBinding extends ViewDataBinding {

    public final FrameLayout flContainer;
    public final Toolbar toolbar;

    /**
     * Private, so instances come only from bind.
     */
    private CleanActivityBinding(FrameLayout flContainer, Toolbar toolbar) {
        this.flContainer = flContainer;
        this.toolbar = toolbar;
    }

    /**
     * findViewById returns null for an id not in the view, so a field is null if another layout is
     * passed.
     */
    public static CleanActivityBinding bind(View view) {
        return new CleanActivityBinding(view.findViewById(R.id.fl_container),
                view.findViewById(R.id.toolbar));
    }
}
