/*
 * Registered with Retrofit, this factory converts a request body only when its declared type is
 * JSONObject, sending its toString() text as UTF-8 JSON. For every response type it returns a
 * JsonResponseBodyConverter, so it claims every response Retrofit asks it about.
 */
package com.talvotia.student.model.API.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * JSONObject bodies go out as JSON text; every response is read as a JSONObject.
 */
public final class JsonConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseBodyConverter<>();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next converter factory for other body types.
        if (type != JSONObject.class) return null;
        return (Converter<JSONObject, RequestBody>) value -> RequestBody.create(MEDIA_TYPE, value.toString());
    }
}
