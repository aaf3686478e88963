/*
 * Holds the CPU cooler layout's container and toolbar, looked up by id from an inflated root view
 * passed to bind.
 */
package com.dorrito.mfwifi.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.dorrito.mfwifi.R;

/**
 * Binding of layout cpu_cooler_activity
 */
public class CpuCoolerActivityBinding extends ViewDataBinding {

    public final FrameLayout flContainer;
    public final Toolbar toolbar;

    /**
     * Private, so instances come only from bind.
     */
    private CpuCoolerActivityBinding(FrameLayout flContainer, Toolbar toolbar) {
        this.flContainer = flContainer;
        this.toolbar = toolbar;
    }

    /**
     * findViewById returns null for an id not in the view, so a field is null if another layout is
     * passed.
     */
    public static CpuCoolerActivityBinding bind(View view) {
        return new CpuCoolerActivityBinding(view.findViewById(R.id.fl_container),
                view.findViewById(R.id.toolbar));
    }
}
