/*
 * Callbacks that MainActivityPresenter invokes, one for each kind of request. Each receives the
 * response data cast to the bean it expects. The plain config call and the shortcut config call
 * both deliver a ShortcutConfBean.
 */
package com.dorrito.mfwifi.presenter.contract;

import com.dorrito.mfwifi.base.mvp.BaseView;
import com.dorrito.mfwifi.bean.AdVipInfoBean;
import com.dorrito.mfwifi.bean.CheckAppUpdateBean;
import com.dorrito.mfwifi.bean.ShortcutConfBean;
import com.dorrito.mfwifi.bean.UserHomeEntity;

public interface MainActivityInterface  extends BaseView {
    void getUpdate(CheckAppUpdateBean checkAppUpdateBean);
    void getConfig(ShortcutConfBean conf);
    void getShortcutConfig(ShortcutConfBean conf);
    void getVisitorLogin(UserHomeEntity entity);
    void onAdVipGet(AdVipInfoBean adVipInfoBean);
}
