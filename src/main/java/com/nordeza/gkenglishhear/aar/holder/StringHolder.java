/*
 * A class whose constructor accepts a string and stores no fields.
 */
package com.nordeza.gkenglishhear.aar.holder;

public class StringHolder {

    public StringHolder(String str) {
    }
}
