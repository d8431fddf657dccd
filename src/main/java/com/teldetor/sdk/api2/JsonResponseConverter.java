/*
 * Reads the whole response body as text and parses it with Gson into the target type. If the
 * result is a ToJsonResp, it also keeps the raw JSON text on it.
 */
package com.teldetor.sdk.api2;

import com.google.gson.Gson;
import com.teldetor.sdk.bean.ToJsonResp;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;
    
    JsonResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }
    
    @Override
    public T convert(ResponseBody value) throws IOException {
        // Buffers the entire body in memory. The body can be consumed only once, so the same text
        // is reused for parsing and for setJson.
        String json = value.string();
        Object o = gson.fromJson(json, type);
        // Gson returns null for an empty body, and instanceof is false for null, so a null result
        // is returned unchanged.
        if (o instanceof ToJsonResp) {
            ((ToJsonResp) o).setJson(json);
        }
        // Closing releases the underlying connection resources after a successful parse.
        value.close();
        return (T) o;
    }
}
