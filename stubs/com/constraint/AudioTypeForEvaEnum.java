// Small working replacement of the speech SDK's value types (com.constraint), which no registry here serves.
package com.constraint;

public enum AudioTypeForEvaEnum {
    WAV("wav"), PCM("pcm");

    private final String value;

    AudioTypeForEvaEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
