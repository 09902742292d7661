/*
 * Callback pair that receives either one typed result or a failure.
 */
package com.nordeza.gkwrongsdk.netRequest.ObserverCallBack

interface DesCallBack<T> {
    fun success(any: T)
    fun failed(e: Throwable)
}
