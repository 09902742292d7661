/*
 * An RxJava Observer that passes each emitted value to callBack.success and the error to
 * callBack.failed. The Disposable and the completion signal are not used.
 */
package com.nordeza.gkwrongsdk.netRequest.commen;

import com.nordeza.gkwrongsdk.netRequest.ObserverCallBack.DesCallBack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 把请求的结果交给 DesCallBack
 */
public class Destiny<T> implements Observer<T> {
    private final DesCallBack<T> callBack;

    public Destiny(DesCallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Called once for each item, so a stream with several items calls success several times.
        callBack.success(t);
    }

    @Override
    public void onError(Throwable e) {
        callBack.failed(e);
    }

    @Override
    public void onComplete() {
    }
}
