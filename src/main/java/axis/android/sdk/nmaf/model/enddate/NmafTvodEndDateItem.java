/*
 * One entry of the end date response, holding the viewable end date and the termination date as
 * raw strings with no parsing or validation.
 */
package axis.android.sdk.nmaf.model.enddate;

public class NmafTvodEndDateItem {
    private String viewableEndDate;
    private String terminationDate;

    public String getViewableEndDate() {
        return viewableEndDate;
    }

    public void setViewableEndDate(String viewableEndDate) {
        this.viewableEndDate = viewableEndDate;
    }

    public String getTerminationDate() {
        return terminationDate;
    }

    public void setTerminationDate(String terminationDate) {
        this.terminationDate = terminationDate;
    }
}
