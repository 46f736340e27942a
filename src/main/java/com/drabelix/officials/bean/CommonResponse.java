/*
 * Envelope for server answers that carry one data value; fromJson builds it and the getters read
 * it.
 */
package com.drabelix.officials.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The server's answer: {"code": "...", "message": "...", "data": ...}.
 */
public class CommonResponse<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Parses the answer with data of the given type; null for text that is not such an answer.
     */
    public static <T> CommonResponse<T> fromJson(String json, Class<T> dataClass) {
        try {
            // The parameterized type makes Gson build data as a dataClass object; for example,
            // fromJson(text, ShareUrlData.class) lets getData().getShareUrl() be read.
            CommonResponse<T> response = new Gson().fromJson(json,
                    TypeToken.getParameterized(CommonResponse.class, dataClass).getType());
            // Null or empty text, an object without code and (below) malformed JSON all come back
            // as null.
            return response == null || response.code == null ? null : response;
        } catch (Exception e) {
            return null;
        }
    }
}
