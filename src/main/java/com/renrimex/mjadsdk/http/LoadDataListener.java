/*
 * Receives a loadData result: the response body in onLoad or an error message in onFail.
 */
package com.renrimex.mjadsdk.http;

public interface LoadDataListener {
    void onLoad(String result);

    void onFail(String msg);
}
