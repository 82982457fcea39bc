/*
 * Single-method generic callback receiving a Result, allowed to throw IOException.
 */
package jsd.lib.http;

import java.io.IOException;

/**
 * 接口请求回调，在主线程中调用
 */
public interface ApiRequestCallBack<T> {
    void onResponse(Result<T> result) throws IOException;
}
