/*
 * Error-recovery step for an RxJava chain: when upstream fails, it replaces the error with the
 * subtitle language map stored under the "subtitle mapper" key.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.LanguageMapBean;
import com.teldetor.sdk.utils.HboSpUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;

class SubtitleMapperCacheFallback implements Function<Throwable, ArrayList<LanguageMapBean>> {
    final HboApi specification;

    SubtitleMapperCacheFallback(HboApi s) {
        specification = s;
    }

    @Override
    public ArrayList<LanguageMapBean> apply(Throwable throwable) throws Exception {
        // The key must match the one SubtitleMapperCacheWriter stores under; it is kept separate
        // from the audio entry.
        return (ArrayList<LanguageMapBean>) HboSpUtils.getObject("subtitle mapper");
    }
}
