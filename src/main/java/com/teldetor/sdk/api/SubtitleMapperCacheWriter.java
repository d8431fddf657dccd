/*
 * Pass-through RxJava step that stores the fetched subtitle language map under the "subtitle
 * mapper" key and then forwards the unchanged list, so SubtitleMapperCacheFallback can serve it
 * after a later failure.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.LanguageMapBean;
import com.teldetor.sdk.utils.HboSpUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;

class SubtitleMapperCacheWriter implements Function<ArrayList<LanguageMapBean>, ArrayList<LanguageMapBean>> {
    final HboApi specification;

    SubtitleMapperCacheWriter(HboApi s) {
        specification = s;
    }

    @Override
    public ArrayList<LanguageMapBean> apply(ArrayList<LanguageMapBean> list) throws Exception {
        // The store runs before the return, so downstream receives the list only after it has been
        // saved.
        HboSpUtils.putObject("subtitle mapper", list);
        return list;
    }
}
