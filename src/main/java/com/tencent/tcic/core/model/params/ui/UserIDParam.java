/*
 * Carries one user id, as a public field and through a getter.
 */
package com.tencent.tcic.core.model.params.ui;

public class UserIDParam {
    public String userId;

    public String getUserId() {
        return userId;
    }
}
