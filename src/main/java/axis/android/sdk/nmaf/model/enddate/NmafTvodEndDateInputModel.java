/*
 * Request body for the getTvodEndDate call, carrying the TVOD id list and the endpoint template
 * that NmafTvodEndDate passes to translatePattern before posting.
 */
package axis.android.sdk.nmaf.model.enddate;

import androidx.annotation.NonNull;

import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.ott.DataModels;

import java.util.List;

/**
 * Data model representing input model for NMAF getTvodEndDate request
 */
public class NmafTvodEndDateInputModel extends DataModels.NMAFOTTWebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

    /**
     * The bracketed prefix is left untranslated here; getUntranslatedUrl returns it as is.
     */
    private static final String URL = "[ottapi]/getTvodEndDate";

    private List<String> tvodList;

    public List<String> getTvodList() {
        return tvodList;
    }

    public void setTvodList(List<String> tvodList) {
        this.tvodList = tvodList;
    }

    @NonNull
    @Override
    public String getUntranslatedUrl() {
        return URL;
    }
}
