// Stand-in for the X5 web engine (com.tencent.smtt), a renderer not rebuilt: a request of the page.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
