/*
 * Builds view holders for two kinds of custom entry. The Ed5 holder is made without any template
 * check, while for web view holders the parsed template picks X2, X3 or XH1. Each holder gets its
 * view model from the injected CustomEntryVmFactory and a fixed layout resource.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewholder.Ed5ViewHolder;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.CustomEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.webview.viewholder.X2ViewHolder;
import axis.android.sdk.app.templates.pageentry.webview.viewholder.X3ViewHolder;
import axis.android.sdk.app.templates.pageentry.webview.viewholder.Xh1ViewHolder;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.text.MessageFormat;

public class CustomEntryVhFactory {
    private final CustomEntryVmFactory vmFactory;

    public CustomEntryVhFactory(@NonNull CustomEntryVmFactory vmFactory) {
        this.vmFactory = vmFactory;
    }

    /**
     * No template check is made here, so the caller must already know the entry is an Ed5 entry;
     * the view model is built straight from page and entry.
     */
    public Ed5ViewHolder getEd5EntryVh(View containerView, Page page, PageEntry pageEntry) {
        return new Ed5ViewHolder(containerView, vmFactory.getEd5EntryVm(page, pageEntry), R.layout.ed5_view_holder);
    }

    public BasePageEntryViewHolder getWebViewEntryVh(View containerView, Page page, PageEntry pageEntry) {
        PageEntryTemplate pageEntyTemplate = PageEntryTemplate.fromString(pageEntry.getTemplate());

        // The web view model is requested inside each case, so it is built only once a template
        // has matched. The default path builds none before throwing.
        switch (pageEntyTemplate) {
            case X2:
                return new X2ViewHolder(containerView, vmFactory.getWebViewEntryVm(page, pageEntry), R.layout.x2_view_holder);
            case X3:
                return new X3ViewHolder(containerView, vmFactory.getWebViewEntryVm(page, pageEntry), R.layout.x3_view_holder);
            case XH1:
                return new Xh1ViewHolder(containerView, vmFactory.getWebViewEntryVm(page, pageEntry), R.layout.xh1_view_holder);
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a web view entry template", pageEntyTemplate));
        }
    }
}
