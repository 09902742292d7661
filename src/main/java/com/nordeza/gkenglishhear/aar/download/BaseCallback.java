package com.nordeza.gkenglishhear.aar.download;

/**
 * 回调函数
 */

public interface BaseCallback {
}
