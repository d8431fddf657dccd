/*
 * Rewrites each language-map entry's code in place so it carries the AUDIO_ prefix, then passes
 * the same list object on as a step in an RxJava chain.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.LanguageMapBean;

import io.reactivex.functions.Function;

import java.util.ArrayList;

class AudioCodePrefixer implements Function<ArrayList<LanguageMapBean>, ArrayList<LanguageMapBean>> {
    final HboApi specification;

    AudioCodePrefixer(HboApi s) {
        specification = s;
    }

    @Override
    public ArrayList<LanguageMapBean> apply(ArrayList<LanguageMapBean> list) throws Exception {

        for (LanguageMapBean bean : list) {
            // Codes that already have the prefix are left alone, so "EN" becomes "AUDIO_EN" and a
            // second pass keeps "AUDIO_EN" rather than producing "AUDIO_AUDIO_EN".
            if (!bean.getCode().startsWith("AUDIO_")) {
                bean.setCode("AUDIO_" + bean.getCode());
            }
        }

        return list;
    }
}
