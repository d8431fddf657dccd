package axis.android.sdk.app.templates.pageentry;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.base.viewmodels.BasePageEntryViewModel;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

/**
 * View model for an entry that shows a block of text. The text starts as the entry's own text and
 * may be replaced afterwards (H11 shows the page title instead).
 */
public class TextEntryViewModel extends BasePageEntryViewModel {

    private String text;

    public TextEntryViewModel(@NonNull Page page, @NonNull PageEntry pageEntry) {
        super(page, pageEntry);
        text = pageEntry.getText();
    }

    @Override
    public boolean isRowEntryValid() {
        return !StringUtils.isNullOrEmpty(text);
    }

    @Override
    public void init() {
        // do nothing
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
