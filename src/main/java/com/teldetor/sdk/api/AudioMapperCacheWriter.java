/*
 * Pass-through RxJava step that stores the fetched audio language map under the "audio mapper" key
 * before forwarding the unchanged list, so AudioMapperCacheFallback can serve it after a later
 * failure.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.LanguageMapBean;
import com.teldetor.sdk.utils.HboSpUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;

class AudioMapperCacheWriter implements Function<ArrayList<LanguageMapBean>, ArrayList<LanguageMapBean>> {
    final HboApi specification;

    AudioMapperCacheWriter(HboApi s) {
        specification = s;
    }

    @Override
    public ArrayList<LanguageMapBean> apply(ArrayList<LanguageMapBean> list) throws Exception {
        // The store runs before the return, so the list reaches downstream only after it has been
        // saved.
        HboSpUtils.putObject("audio mapper", list);
        return list;
    }
}
