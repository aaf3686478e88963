/*
 * Presenter with no requests of its own. It only binds its view through BasePresenter.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.presenter.contract.VideoFragmentInterface;

public class VideoFragmentPresenter extends BasePresenter<VideoFragmentInterface> {
    public VideoFragmentPresenter(VideoFragmentInterface baseView) {
        super(baseView);
    }
}
