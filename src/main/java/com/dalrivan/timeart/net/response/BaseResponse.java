package com.dalrivan.timeart.net.response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Envelope of every answer of the content server, parsed by Gson: status 200 means success, data
 * holds the payload and isnext is 0 on the last page of a paged list.
 */
public class BaseResponse<T> {
    private int status;
    private T data;
    private int isnext;

    /**
     * The answer json holds, read as type; null for an empty answer or one that is no JSON, such
     * as an error page.
     */
    public static <T> BaseResponse<T> parse(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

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
