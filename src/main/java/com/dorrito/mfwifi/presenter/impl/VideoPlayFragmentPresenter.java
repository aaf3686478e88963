/*
 * Loads video lists for the play screen in two ways: a paged list for a channel, and a list tied
 * to one pushed video. Both end in onGetVideoPlayList with a VideoPlayListBean. The view cannot
 * tell which request a result came from, so it has to track what it asked for. In both paths,
 * errors go to showError only while the view is still set.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.base.mvp.BaseModel;
import com.dorrito.mfwifi.base.mvp.BaseObserver;
import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.bean.VideoPlayListBean;
import com.dorrito.mfwifi.presenter.contract.VideoPlayFragmentInterface;

public class VideoPlayFragmentPresenter extends BasePresenter<VideoPlayFragmentInterface> {
    public VideoPlayFragmentPresenter(VideoPlayFragmentInterface baseView) {
        super(baseView);
    }

    /**
     * The page size sent is always 5. curPage and channelId pass through exactly as the caller
     * gives them.
     */
    public void getVideoList(int curPage, int channelId) {
        addDisposable(apiServer.getVideoList(
                "mfwifi_vivo",
                curPage,
                5,
                channelId
        ), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                VideoPlayListBean videoPlayListBean = (VideoPlayListBean) baseModel.getData();
                VideoPlayFragmentPresenter.this.baseView.onGetVideoPlayList(videoPlayListBean);

            }

            @Override
            public void onError(String msg) {
                if (VideoPlayFragmentPresenter.this.baseView != null) {
                    VideoPlayFragmentPresenter.this.baseView.showError(msg);
                }
            }
        });
    }

    /**
     * Asks for the list tied to push_video_id. No page number or page size is sent.
     */
    public void getPushVideoList(int push_video_id) {
        addDisposable(apiServer.getPushList("mfwifi_vivo", push_video_id), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                VideoPlayListBean videoPlayListBean = (VideoPlayListBean) baseModel.getData();
                VideoPlayFragmentPresenter.this.baseView.onGetVideoPlayList(videoPlayListBean);
            }

            @Override
            public void onError(String msg) {
                if (VideoPlayFragmentPresenter.this.baseView != null) {
                    VideoPlayFragmentPresenter.this.baseView.showError(msg);
                }
            }
        });
    }


}
