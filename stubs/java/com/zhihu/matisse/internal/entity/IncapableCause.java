// Stand-in for the Matisse library (com.zhihu.matisse.internal.entity): why a file may not be picked.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
