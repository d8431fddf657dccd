/*
 * Holds six string identifiers (pageCid, entryCid, listCid, itemCid, itemId, contextCid), each
 * read and written through its own getter and setter pair. No field is validated or given a
 * default, so a getter returns null until its setter has been called, and a setter accepts null or
 * an empty string unchanged.
 */
package axis.android.sdk.client.analytics.model;

public class ContextTypeId {
    private String pageCid;
    private String entryCid;
    private String listCid;
    private String itemCid;
    private String itemId;
    private String contextCid;

    public String getPageCid() {
        return pageCid;
    }

    public void setPageCid(String pageCid) {
        this.pageCid = pageCid;
    }

    public String getEntryCid() {
        return entryCid;
    }

    public void setEntryCid(String entryCid) {
        this.entryCid = entryCid;
    }

    public String getListCid() {
        return listCid;
    }

    public void setListCid(String listCid) {
        this.listCid = listCid;
    }

    public String getItemCid() {
        return itemCid;
    }

    public void setItemCid(String itemCid) {
        this.itemCid = itemCid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getContextCid() {
        return contextCid;
    }

    public void setContextCid(String contextCid) {
        this.contextCid = contextCid;
    }
}
