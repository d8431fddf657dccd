/*
 * Carries paging state read by Gson: a page number, a page size and a next string, each null when
 * absent. Only page can be changed afterwards, through its setter.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class Pagination {
    @SerializedName("page")
    private Integer page = null;

    @SerializedName("size")
    private Integer size = null;

    @SerializedName("next")
    private String next = null;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSize() {
        return size;
    }

    public String getNext() {
        return next;
    }
}
