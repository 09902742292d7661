/*
 * Holds a single setting, the string testServerAPI, and nothing else.
 */
package com.nordeza.gkenglishhear.aar.bean;

public class SetTestServerAPI {
    public String testServerAPI;
}
