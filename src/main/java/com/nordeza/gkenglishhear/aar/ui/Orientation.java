package com.nordeza.gkenglishhear.aar.ui;

public enum Orientation {
    /**
     * Only these two values exist; code that switches on it handles no others.
     */
    Horizontal,
    Vertical
}
