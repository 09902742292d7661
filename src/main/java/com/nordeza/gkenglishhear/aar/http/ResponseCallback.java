package com.nordeza.gkenglishhear.aar.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * A request's answer: onSuccess with the body as T (a String callback gets the raw body, any other
 * T is parsed with Gson), onFailure with the error (null for a non-2xx answer).
 */
public abstract class ResponseCallback<T> {
    /** T, read from the subclass's generic superclass. */
    public Type type;

    public ResponseCallback() {
        // A subclass such as new ResponseCallback<Foo>() {} gives Foo. A raw subclass, whose
        // superclass is not parameterized, gives Object.
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    public abstract void onFailure(Call call, Exception e);

    public abstract void onSuccess(T response);
}
