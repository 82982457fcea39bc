/*
 * Holds a response code, message and payload, set only through the constructor.
 */
package jsd.lib.http;

/**
 * 接口返回结果：code 为 0 表示成功，msg 为提示信息，data 为数据
 */
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public Result(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * The caller passes the success code to compare with, e.g. isSuccess(0).
     */
    public boolean isSuccess(int code) {
        return this.code == code;
    }
}
