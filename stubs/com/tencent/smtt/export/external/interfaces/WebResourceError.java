// Stand-in for the X5 web engine (com.tencent.smtt), a renderer not rebuilt: a load error.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
