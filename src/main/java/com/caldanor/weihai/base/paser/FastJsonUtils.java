/*
 * Wraps fastjson so that no exception escapes: whitespace-only input and any parse exception both
 * give null, so a caller cannot tell empty input from malformed JSON and must null-check every
 * result.
 */
package com.caldanor.weihai.base.paser;

import com.alibaba.fastjson.JSON;

/**
 * JSON 解析（fastjson）
 */
public class FastJsonUtils {

    /**
     * 把 json 解析成对象；为空或不能解析时返回 null
     */
    public static <T> T getObject(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
