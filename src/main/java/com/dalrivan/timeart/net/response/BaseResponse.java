package com.dalrivan.timeart.net.response;

/**
 * Envelope of every answer of the content server, parsed by Gson: status 200 means success, data
 * holds the payload and isnext is 0 on the last page of a paged list.
 */
public class BaseResponse<T> {
    private int status;
    private T data;
    private int isnext;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getIsnext() {
        return isnext;
    }
}
