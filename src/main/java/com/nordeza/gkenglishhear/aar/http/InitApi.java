package com.nordeza.gkenglishhear.aar.http;

/**
 * A marker interface with no methods, implemented by SdkInitializer.
 */
public interface InitApi {
}
