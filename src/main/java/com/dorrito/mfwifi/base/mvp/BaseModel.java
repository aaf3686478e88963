/*
 * Generic envelope that Gson fills from each response. BaseObserver compares code with SUCCESS,
 * msg becomes the error text otherwise, and data holds the typed payload.
 */
package com.dorrito.mfwifi.base.mvp;

/**
 * 接口统一返回格式 {"code":..,"msg":..,"data":{..}}
 */
public class BaseModel<T> {

    /**
     * 请求成功
     */
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
