package com.talvotia.student.model.API.Internal;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Turns each call into an Observable that runs the request on the io scheduler. A reply with an
 * error_code is an item, also when it comes with an HTTP error status, because the API wrappers
 * read error_code themselves. Other HTTP errors and network failures end in onError.
 */
public final class APICallAdapterFactory extends CallAdapter.Factory {

    public static APICallAdapterFactory create() {
        return new APICallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public Observable<Object> adapt(Call<Object> call) {
                // Each subscription runs its own copy of the call.
                return Observable.fromCallable(() -> {
                    Response<Object> response = call.clone().execute();
                    if (response.isSuccessful()) return response.body();
                    ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        try {
                            Object body = retrofit.responseBodyConverter(bodyType, annotations).convert(errorBody);
                            if (body instanceof JSONObject && ((JSONObject) body).has("error_code")) return body;
                        } catch (Exception ignored) {
                            // not a JSON reply: reported as the HTTP error below
                        }
                    }
                    throw new HttpException(response);
                }).subscribeOn(Schedulers.io());
            }
        };
    }
}
