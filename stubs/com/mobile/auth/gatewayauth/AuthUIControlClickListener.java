// Stand-in for the one-tap number sign-in SDK (com.mobile.auth.gatewayauth), not rebuilt.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
