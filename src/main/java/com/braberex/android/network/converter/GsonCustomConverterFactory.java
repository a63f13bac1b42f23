package com.braberex.android.network.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson converters for the API bodies; a String result takes the body as is when it is not JSON.
 */
public class GsonCustomConverterFactory extends Converter.Factory {

    private final Gson gson;
    private final GsonConverterFactory gsonConverterFactory;

    private GsonCustomConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
        this.gsonConverterFactory = GsonConverterFactory.create(gson);
    }

    public static GsonCustomConverterFactory create(Gson gson) {
        return new GsonCustomConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new GsonResponseBodyConverterToString(gson);
        }
        return gsonConverterFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    private static final class GsonResponseBodyConverterToString implements Converter<ResponseBody, String> {
        private final Gson gson;

        GsonResponseBodyConverterToString(Gson gson) {
            this.gson = gson;
        }

        @Override
        public String convert(ResponseBody value) throws IOException {
            try {
                String returned = value.string();
                try {
                    return gson.fromJson(returned, String.class);
                } catch (JsonParseException e) {
                    // not a JSON string: the body itself is the value
                    return returned;
                }
            } finally {
                value.close();
            }
        }
    }
}
