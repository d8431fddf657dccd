/*
 * Thin wrapper that forwards a list of asset ids to the injected NmafTvodEndDate and returns its
 * Single of end-date items keyed by string.
 */
package axis.android.sdk.client.enddate;

import axis.android.sdk.nmaf.NmafTvodEndDate;
import axis.android.sdk.nmaf.model.enddate.NmafTvodEndDateItem;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public class NmafEndDateService {
    private NmafTvodEndDate nmafTvodEndDate;

    public NmafEndDateService(NmafTvodEndDate nmafTvodEndDate) {
        this.nmafTvodEndDate = nmafTvodEndDate;
    }

    public Single<Map<String, NmafTvodEndDateItem>> getEndDateItem(List<String> asset_ids) {
        return nmafTvodEndDate.getTvodEndDate(asset_ids);
    }
}
