/*
 * Gson model of one video page. cur_page and total_page tell whether more pages remain: cur_page 3
 * of total_page 3 is the last page. Each Video has a title and a play_url.
 */
package com.dorrito.mfwifi.bean;

import java.util.List;

/**
 * 视频列表，cur_page 从 1 开始
 */
public class VideoPlayListBean {

    private int cur_page;
    private int total_page;
    private List<Video> list;

    public int getCur_page() {
        return cur_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<Video> getList() {
        return list;
    }

    public static class Video {
        private String title;
        private String play_url;

        public String getTitle() {
            return title;
        }

        public String getPlay_url() {
            return play_url;
        }
    }
}
