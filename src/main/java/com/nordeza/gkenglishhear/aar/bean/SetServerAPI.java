/*
 * Holds a single setting, the string serverAPI, and nothing else.
 */
package com.nordeza.gkenglishhear.aar.bean;

public class SetServerAPI {
    public String serverAPI;
}
