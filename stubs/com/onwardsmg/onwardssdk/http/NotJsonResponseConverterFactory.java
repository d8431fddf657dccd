// Stand-in for com.onwardsmg.onwardssdk.http.NotJsonResponseConverterFactory of the partner's
// Onwards reporting SDK, which no registry serves. It takes the responses that are not JSON: those
// the service declares as String are handed over as the raw body text; every other type is left
// to the converter factories after it.
package com.onwardsmg.onwardssdk.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NotJsonResponseConverterFactory extends Converter.Factory {

    public static NotJsonResponseConverterFactory create() {
        return new NotJsonResponseConverterFactory();
    }

    private NotJsonResponseConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                try {
                    return value.string();
                } finally {
                    value.close();
                }
            }
        };
    }
}
