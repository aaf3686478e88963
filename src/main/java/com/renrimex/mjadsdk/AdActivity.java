/*
 * Shows a full-screen view supplied by the default adapter under the "ad_web_view" key and tags it
 * with the "link" extra. If the adapter gives back no View, the activity closes at once. Otherwise
 * every key press is handed to that view.
 */
package com.renrimex.mjadsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.adapters.BaseAdapter;

public class AdActivity extends Activity {
    private String mLink;
    private View mContentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // This must run before setContentView in initView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (intent != null) {
            mLink = intent.getStringExtra("link");
            LogUtils.v("mLink:" + mLink);
        }


        initView();
    }

    private void initView() {
        // For QSZ_ADAPTER, getInstance returns the cached FMAdapter. The base getValue returns
        // null, so an adapter that does not override it sends this activity to finish().
        BaseAdapter adapter = BaseAdapter.getInstance(BaseAdapter.QSZ_ADAPTER);
        Object object = adapter.getValue("ad_web_view");
        if (object != null && object instanceof View) {
            mContentView = (View) object;
            mContentView.setTag(this);
            mContentView.setTag(mLink);
            setContentView(mContentView);
        } else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The view's return value decides whether the event is consumed, and this includes the
        // back key.
        return mContentView.onKeyDown(keyCode, event);
    }

}
