/*
 * Envelope for server answers whose data is a list; fromJson fills it through Gson and the getters
 * read it.
 */
package com.drabelix.officials.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The server's answer whose data is a list: {"code": "...", "message": "...", "data": [...]}.
 */
public class CommonListResponse<T> {
    private String code;
    private String message;
    private List<T> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Parses the answer with a list of the given type; null for text that is not such an answer.
     */
    public static <T> CommonListResponse<T> fromJson(String json, Class<T> itemClass) {
        try {
            // TypeToken.getParameterized builds the type CommonListResponse<itemClass>, so Gson
            // turns each list element into an itemClass object and not a map.
            CommonListResponse<T> response = new Gson().fromJson(json,
                    TypeToken.getParameterized(CommonListResponse.class, itemClass).getType());
            // An answer without code counts as unreadable: empty text gives null from Gson, and an
            // object that lacks code leaves the field null. Malformed JSON throws and is caught
            // below, so callers test only for null.
            return response == null || response.code == null ? null : response;
        } catch (Exception e) {
            return null;
        }
    }
}
