/*
 * Shows buttons supplied by the presenter. onViewCreated creates HomeFragmentPresenter with this
 * fragment as its view and asks for buttons. onButtonGet rebuilds the row, with each button
 * opening its URL through an ACTION_VIEW intent, and showError shows a short toast. The presenter
 * is detached in onDestroyView.
 */
package com.dorrito.mfwifi.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.bean.ButtonBean;
import com.dorrito.mfwifi.presenter.contract.HomeFragmentInterface;
import com.dorrito.mfwifi.presenter.impl.HomeFragmentPresenter;
import com.dorrito.mfwifi.util.ToastUitl;

/**
 * 首页按钮，由服务器下发
 */
public class HomeFragment extends Fragment implements HomeFragmentInterface {

    private HomeFragmentPresenter mPresenter;
    private LinearLayout llButtons;

    public HomeFragment() {
        super(R.layout.fragment_home);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llButtons = view.findViewById(R.id.ll_buttons);
        // A new presenter is made for each view, matching the detach in onDestroyView.
        mPresenter = new HomeFragmentPresenter(this);
        mPresenter.getButton();
    }

    @Override
    public void onDestroyView() {
        // detachView runs before the view is torn down.
        mPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onButtonGet(ButtonBean buttonBean) {
        // Clearing first lets a repeated response replace the buttons instead of appending to
        // them.
        llButtons.removeAllViews();
        for (ButtonBean.Button item : buttonBean.getList()) {
            Button button = new Button(requireContext());
            button.setText(item.getTitle());
            // Each lambda captures its own item, so each button opens its own URL.
            button.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()))));
            llButtons.addView(button);
        }
    }

    @Override
    public void showError(String msg) {
        ToastUitl.showShort(msg);
    }
}
