package com.evmeria.android.ilisten;

/**
 * 故事排序方式枚举
 */
public enum SortMode {
    /**
     * ordinal() follows this order, so reordering the constants changes their ordinals.
     */
    DEFAULT,                //默认排序
    RATE_DESC,              //评分降序
    AGE_ASC                 //年龄升序
}
