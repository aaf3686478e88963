/*
 * Base for presenters. It holds the view, builds a Retrofit ApiServer on a shared OkHttp client,
 * and collects each request started through addDisposable into one CompositeDisposable. Requests
 * run on the IO scheduler and deliver on the main thread. detachView disposes them all and nulls
 * the view, so no result from those requests reaches its observer after detach.
 */
package com.dorrito.mfwifi.base.mvp;

import com.dorrito.mfwifi.constant.AppConstants;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BasePresenter<V extends BaseView> {

    /**
     * A single client is shared by every presenter, so the connection pool and threads are reused;
     * connects and reads each time out after 10 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private CompositeDisposable compositeDisposable;
    protected V baseView;
    protected ApiServer apiServer;

    public BasePresenter(V baseView) {
        this.baseView = baseView;
        // 服务器地址可由 mfwifi.api.url 指定
        apiServer = new Retrofit.Builder()
                .baseUrl(System.getProperty("mfwifi.api.url", AppConstants.BaseUrl))
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiServer.class);
    }

    /**
     * 页面销毁时调用，取消所有请求
     */
    public void detachView() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        baseView = null;
    }

    protected void addDisposable(Observable<? extends BaseModel> observable, BaseObserver observer) {
        // Created lazily on the first request. Once detachView has disposed it, any later add
        // disposes the new request immediately, so requests made after detach never deliver.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
