/*
 * Turns an HTTP response body into a JSONObject by reading it fully as text, cast unchecked to T;
 * malformed JSON surfaces as an IOException.
 */
package com.talvotia.student.model.API.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    @Override public T convert(ResponseBody value) throws IOException {
        try {
            return (T)new JSONObject(value.string());
        } catch (JSONException e) {
            throw new IOException(e.getMessage(),e.getCause());
        }
    }
}
