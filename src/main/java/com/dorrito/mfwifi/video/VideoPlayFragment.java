/*
 * Shows one page of a channel's videos as a vertical list of tappable titles, driven by a
 * VideoPlayFragmentPresenter that calls back onGetVideoPlayList or showError. The first load is
 * the pushed-video list when newInstance got a positive push id, otherwise page 1 of the channel;
 * the next-page button then asks for curPage + 1. Each result replaces the whole list and sets
 * curPage from the server's page number, and the presenter is detached when the view is destroyed.
 */
package com.dorrito.mfwifi.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.bean.VideoPlayListBean;
import com.dorrito.mfwifi.presenter.contract.VideoPlayFragmentInterface;
import com.dorrito.mfwifi.presenter.impl.VideoPlayFragmentPresenter;
import com.dorrito.mfwifi.util.ToastUitl;

/**
 * 频道视频列表，分页加载；有推送视频时先展示推送列表
 */
public class VideoPlayFragment extends Fragment implements VideoPlayFragmentInterface {

    private VideoPlayFragmentPresenter mPresenter;
    private LinearLayout llVideoList;
    private TextView tvPage;
    private int channelId;
    /**
     * Page number last reported by the server; it stays 0 until a result arrives, so an early tap
     * on next page asks for page 1.
     */
    private int curPage = 0;

    public static VideoPlayFragment newInstance(int channelId, int pushVideoId) {
        Bundle args = new Bundle();
        args.putInt("channel_id", channelId);
        args.putInt("push_video_id", pushVideoId);
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public VideoPlayFragment() {
        super(R.layout.fragment_video_play);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llVideoList = view.findViewById(R.id.ll_video_list);
        tvPage = view.findViewById(R.id.tv_page);
        channelId = requireArguments().getInt("channel_id");
        mPresenter = new VideoPlayFragmentPresenter(this);
        // curPage is read when the button is tapped, not when the listener is set, so the request
        // always follows the latest result.
        view.findViewById(R.id.btn_next_page).setOnClickListener(v -> mPresenter.getVideoList(curPage + 1, channelId));
        int pushVideoId = requireArguments().getInt("push_video_id");
        // A push id of 0, which is also the default when the argument is absent, or any negative
        // value skips the push list and loads page 1.
        if (pushVideoId > 0) {
            mPresenter.getPushVideoList(pushVideoId);
        } else {
            mPresenter.getVideoList(1, channelId);
        }
    }

    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onGetVideoPlayList(VideoPlayListBean bean) {
        // The server's page is stored instead of a local increment, so the button follows whatever
        // page a result reports; cur_page 3 makes the next tap ask for page 4.
        curPage = bean.getCur_page();
        tvPage.setText(getString(R.string.video_page, bean.getCur_page(), bean.getTotal_page()));
        // Rows from the previous page are removed so only the current page is listed.
        llVideoList.removeAllViews();
        for (VideoPlayListBean.Video video : bean.getList()) {
            TextView tv = new TextView(requireContext());
            tv.setText(video.getTitle());
            tv.setPadding(0, 16, 0, 16);
            // Opens the play URL with whatever app handles ACTION_VIEW for it.
            tv.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getPlay_url()))));
            llVideoList.addView(tv);
        }
    }

    @Override
    public void showError(String msg) {
        // Errors reach the user only as a short toast.
        ToastUitl.showShort(msg);
    }
}
