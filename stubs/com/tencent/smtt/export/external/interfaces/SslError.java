// Stand-in for the X5 web engine (com.tencent.smtt), a renderer not rebuilt: a certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    String getUrl();

    int getPrimaryError();
}
