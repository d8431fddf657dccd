/*
 * Joins a list of strings into one comma-separated query value; the list is set through a
 * constructor or setParams and is only read when toString is called.
 */
package axis.android.sdk.service;

import java.util.Arrays;
import java.util.List;

/**
 * Parameter lists sent as one query value.
 */
public class CollectionFormats {

    /**
     * Comma separated values; toString gives the query value, e.g. "ldp,idp,_erl".
     */
    public static class CSVParams {

        protected List<String> params;

        public CSVParams() {
        }

        public CSVParams(List<String> params) {
            this.params = params;
        }

        public CSVParams(String... params) {
            // Arrays.asList gives a fixed-size list backed by the array, so add or remove on
            // getParams() throws.
            this.params = Arrays.asList(params);
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            // A null or empty list gives an empty string; a null element is written as "null",
            // e.g. ["a", null] gives "a,null".
            if (params == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < params.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(params.get(i));
            }
            return sb.toString();
        }
    }
}
