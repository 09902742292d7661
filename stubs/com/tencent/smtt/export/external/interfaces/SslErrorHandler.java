// Stand-in for the X5 web engine (com.tencent.smtt), a renderer not rebuilt: the answer to a certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
