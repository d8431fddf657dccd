/*
 * Serializable metadata of one content item: an int advisory theme, a secondary genre and a list
 * of per-language titles. getTitle picks one name from that list by language.
 */
package com.teldetor.sdk.bean.response;

import java.io.Serializable;
import java.util.List;

public class MetadataBean implements Serializable {
    private int advisoryTheme;
    private String genreSecondary;
    private List<TitleInformationBean> titleInformations;

    /**
     * Title in the given language code, e.g. "ENG"; the first title when that language is missing.
     */
    public String getTitle(String lang) {
        // A null or empty list gives null, which also keeps get(0) below from throwing.
        if (titleInformations == null || titleInformations.isEmpty()) {
            return null;
        }
        for (TitleInformationBean titleInformation : titleInformations) {
            // The match ignores case and skips entries with no language, and a null lang never
            // matches because equalsIgnoreCase(null) is false. With the list [CHN: A, ENG: B],
            // getTitle("eng") gives B.
            if (titleInformation.getLang() != null && titleInformation.getLang().equalsIgnoreCase(lang)) {
                return titleInformation.getName();
            }
        }
        // Even the fallback entry's name may be null. With the same list, getTitle("THA") gives A.
        return titleInformations.get(0).getName();
    }

    public int getAdvisoryTheme() {
        return advisoryTheme;
    }

    public void setAdvisoryTheme(int advisoryTheme) {
        this.advisoryTheme = advisoryTheme;
    }

    public String getGenreSecondary() {
        return genreSecondary;
    }

    public void setGenreSecondary(String genreSecondary) {
        this.genreSecondary = genreSecondary;
    }

    public List<TitleInformationBean> getTitleInformations() {
        return titleInformations;
    }

    public void setTitleInformations(List<TitleInformationBean> titleInformations) {
        this.titleInformations = titleInformations;
    }

    /**
     * One language's name and summary. Only the name is read by getTitle.
     */
    public static class TitleInformationBean implements Serializable {
        private String lang;
        private String name;
        private String summary;

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

    }
}
