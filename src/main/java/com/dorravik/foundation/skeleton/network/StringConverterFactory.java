/*
 * Lets Retrofit exchange plain strings: response bodies declared as String are read whole into a
 * String, and String request parameters are sent as application/octet-stream bodies. For any other
 * type, both lookup methods return null, which makes Retrofit try the next registered converter
 * factory.
 */
package com.dorravik.foundation.skeleton.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {

    public static StringConverterFactory create(){
        return new StringConverterFactory();
    }

    /**
     * Private, so instances come only from create().
     */
    private StringConverterFactory(){

    }

    @Override
    public Converter<ResponseBody,?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Compares with the raw String class, so only parameters and return types declared exactly
        // as String are claimed here.
        if(type == String.class){
            return new StringResponseBodyConverter();
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if(type == String.class){
            return new StringRequestBodyConverter();
        }
        return null;
    }

    public static class StringResponseBodyConverter implements Converter<ResponseBody,String>{

        @Override
        public String convert(ResponseBody value) throws IOException {
            return value.string();
        }
    }

    public static class StringRequestBodyConverter implements Converter<String,RequestBody>{

        @Override
        public RequestBody convert(String value) throws IOException {
            return RequestBody.create(MediaType.parse("application/octet-stream"),value);
        }
    }
}
