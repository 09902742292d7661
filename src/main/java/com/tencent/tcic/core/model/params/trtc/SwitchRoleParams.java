/*
 * Carries a single int role for a role switch. The value passes through unchecked, so its meaning
 * is up to the consumer.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class SwitchRoleParams extends BaseParams {
    public int role;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
