/*
 * A Retrofit converter factory that uses Gson in both directions. Request bodies go through a
 * JsonRequestConverter built with the Gson type adapter for the declared parameter type. Response
 * bodies go through a JsonResponseConverter given the raw target Type. Neither method returns
 * null, so Retrofit never consults a factory added after this one.
 */
package com.teldetor.sdk.api2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JsonConverterFactory extends Converter.Factory {
    private final Gson gson;
    
    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static JsonConverterFactory createDefault() {
        // Uses a Gson with default settings, with no custom adapters or naming policy.
        return create(new Gson());
    }
    
    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static JsonConverterFactory create(Gson gson) {
        // Failing here surfaces a missing Gson when the factory is built, not on the first
        // conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new JsonConverterFactory(gson);
    }
    
    private JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }
    
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // The adapter is looked up once, when Retrofit creates the converter for a method
        // parameter, and reused for every request.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonRequestConverter<>(gson, adapter);
    }
    
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Passes the Type rather than an adapter, so each response is parsed through
        // gson.fromJson.
        return new JsonResponseConverter<>(gson, type);
    }
}
