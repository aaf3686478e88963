/*
 * Marker view contract that adds nothing beyond BaseView.
 */
package com.dorrito.mfwifi.presenter.contract;

import com.dorrito.mfwifi.base.mvp.BaseView;

public interface WifiManageInterface extends BaseView {
}
