/*
 * View callback that VideoPlayFragmentPresenter uses for both its paged list and its push list.
 */
package com.dorrito.mfwifi.presenter.contract;

import com.dorrito.mfwifi.base.mvp.BaseView;
import com.dorrito.mfwifi.bean.VideoPlayListBean;

public interface VideoPlayFragmentInterface extends BaseView {
    void onGetVideoPlayList(VideoPlayListBean bean);
}
