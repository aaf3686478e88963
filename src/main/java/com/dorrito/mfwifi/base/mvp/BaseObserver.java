/*
 * Sends each BaseModel to onSuccess or onError(String) and turns transport failures into
 * user-facing text. An HttpException shows the server-error text with its status, for example
 * 服务器异常(500); any other throwable shows the network-failure text. A non-200 code reaches the same
 * onError(String), but unlike a throwable it does not end the stream.
 */
package com.dorrito.mfwifi.base.mvp;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * code 为 200 时回调 onSuccess，其余返回码和网络异常都回调 onError
 */
public abstract class BaseObserver extends DisposableObserver<BaseModel> {

    public BaseObserver(BaseView view) {
    }

    @Override
    public void onNext(BaseModel model) {
        if (model.getCode() == BaseModel.SUCCESS) {
            onSuccess(model);
        } else {
            onError(model.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            onError("服务器异常(" + ((HttpException) e).code() + ")");
        } else {
            onError("网络连接失败，请稍后重试");
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(BaseModel o);

    public abstract void onError(String msg);
}
