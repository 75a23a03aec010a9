/*
 * Declares setters for a minimum and a maximum count, with variants that also take a CountType
 * value.
 */
package com.qualanex.runfish.widget;

public interface CountLimiter {
    void setMinCount(int minCount);

    void setMaxCount(int maxCount);

    enum CountType {
        COUNT_MAX,
        COUNT_MIN
    }

    void setMinCountOf(int minCount, CountType countType);

    void setMaxCountOf(int maxCount, CountType countType);
}
