/*
 * Shared view contract; showError receives the error text that BaseObserver subclasses produce for
 * failed requests.
 */
package com.dorrito.mfwifi.base.mvp;

/**
 * 所有页面契约的基础接口
 */
public interface BaseView {
    void showError(String msg);
}
