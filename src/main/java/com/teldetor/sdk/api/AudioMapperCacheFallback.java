/*
 * Error-recovery step for an RxJava chain: when upstream fails, it replaces the error with the
 * audio language map stored under the "audio mapper" key.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.LanguageMapBean;
import com.teldetor.sdk.utils.HboSpUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;

class AudioMapperCacheFallback implements Function<Throwable, ArrayList<LanguageMapBean>> {
    final HboApi specification;

    AudioMapperCacheFallback(HboApi s) {
        specification = s;
    }

    @Override
    public ArrayList<LanguageMapBean> apply(Throwable throwable) throws Exception {
        // The key must match the one AudioMapperCacheWriter stores under, or the fallback reads a
        // different entry.
        return (ArrayList<LanguageMapBean>) HboSpUtils.getObject("audio mapper");
    }
}
