/*
 * Wraps Retrofit observables so that the request runs on the RxJava IO scheduler, failures become
 * the project's own exceptions, and results reach subscribers on the Android main thread. io_Main
 * unwraps the BaseModel envelope down to its data. io_search_Main passes a SearchQuesBean through
 * only when it carries a result. Callers apply either one with compose on an Observable returned
 * by MainService.
 */
package com.nordeza.gkwrongsdk.netRequest.IOTransFormHelper

import com.nordeza.gkwrongsdk.model.SearchQuesBean
import com.nordeza.gkwrongsdk.netRequest.basemodel.BaseModel
import com.nordeza.gkwrongsdk.netRequest.commen.ApiException
import com.nordeza.gkwrongsdk.netRequest.commen.CustomException
import com.nordeza.gkwrongsdk.netRequest.errorcode.Error
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class RxStreamHelper {
    /**
     * 统一返回结果处理 如果成功就返回想要结果啊 有错就抛出异常，在onError处理
     */
    fun <T> io_Main(): ObservableTransformer<BaseModel<T>, T> {
        return ObservableTransformer { upstream ->
            upstream
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Function<Throwable, Observable<out BaseModel<T>>> { throwable ->  Observable.error(CustomException.handleException(throwable))})
                .flatMap { tBaseModel ->
                    if (tBaseModel.status != null && (tBaseModel.status!! != 200)){
                        Observable.error(ApiException(tBaseModel.status!!, tBaseModel.msg!!))
                    }else{
                        Observable.just(tBaseModel.data!!)

                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
    fun io_search_Main(): ObservableTransformer<SearchQuesBean, SearchQuesBean> {
        return ObservableTransformer { upstream ->
            upstream
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext (Function<Throwable, Observable<out SearchQuesBean>> { throwable ->  Observable.error(CustomException.handleException(throwable))})
                    .flatMap { tBaseModel ->
                        if (tBaseModel.result == null){
                            Observable.error(ApiException(Error.FORMAT_ERROR, "${tBaseModel.err}"))
                        }else{
                            Observable.just(tBaseModel)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
