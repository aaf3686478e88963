/*
 * Hosts a prepared ad view full screen. The "key_item" extra selects an MJAdView from the shared
 * AdConstants.sViewsMaps, which is drawn into the layout's container and reported through the
 * view's own listener. Back presses are swallowed, so the screen closes when a CloseEvent arrives
 * on the EventBus, and that event also drops the key from the map.
 */
package com.renrimex.mjadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.event.CloseEvent;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.view.MJAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FMAdActivity extends Activity {

    MJAdView mjAdView = null;
    String key;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens before any early finish(), so the unregister in onDestroy always
        // has a matching registration.
        EventBus.getDefault().register(this);

        setContentView(R.layout.fm_full_show);
        LinearLayout container = findViewById(R.id.ll_container);
        Bundle bundle = getIntent().getExtras();
        // When there are no extras, nothing below runs and the activity stays open on the empty
        // layout until a CloseEvent arrives.
        if (bundle != null) {
            this.key = bundle.getString("key_item");

            if (StringUtils.isEmpty(this.key)) {
                finish();
                return;
            }

            if (AdConstants.sViewsMaps.containsKey(this.key)) {
                mjAdView = AdConstants.sViewsMaps.get(this.key);
                if (mjAdView != null) {
                    IOnViewListener listener = mjAdView.getOnViewListener();
                    // The view is placed first, so onShow receives a container that already holds
                    // the ad.
                    mjAdView.handlerView(container);
                    if (listener != null) {
                        listener.onShow(container);
                    }
                }
            } else {
                finish();
            }


        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseEvent closeEvent) {
        // This handler runs on the main thread. Once the entry is removed, a later launch with the
        // same key takes the else branch and finishes at once.
        if (!StringUtils.isEmpty(this.key)) {
            if (AdConstants.sViewsMaps.containsKey(this.key)) {
                AdConstants.sViewsMaps.remove(this.key);
            }
        }

        finish();
    }

}
