/*
 * These helpers extend FragmentManager, AppCompatActivity and WebView. inTransaction opens a
 * transaction, applies the caller's block and commits it with state loss allowed, and addFragment
 * and replaceFragment both go through it.
 */
package com.nordeza.gkwrongsdk

import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 *@Description：一些常用的扩展工具方法
 */

/**
 * fragment管理
 */
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commitAllowingStateLoss()
}

/**
 * activity中添加fragment
 */
fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction { add(frameId, fragment) }
}

/**
 * activity中替换fragment
 */
fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction { replace(frameId, fragment) }
}

fun WebView.loadUrl2Location(uri: String) {
    // With a null base URL the string is rendered as HTML markup, not fetched, so a bare address
    // passed here shows up as text.
    this.loadDataWithBaseURL(
        null, uri,
        "text/html", "utf-8", null
    )
    // Returning true after view.loadUrl keeps every link tap inside this WebView instead of
    // handing it to another app.
    webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            view.loadUrl(url) //在当前的webview中跳转到新的url
            return true
        }
    }
}
