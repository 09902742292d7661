// Stand-in for the one-tap number sign-in SDK (com.mobile.auth.gatewayauth), not rebuilt.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
