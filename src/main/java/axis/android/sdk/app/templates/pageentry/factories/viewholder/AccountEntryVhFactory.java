/*
 * Picks and builds the view holder for an account page entry. The entry's template string is
 * parsed into a PageEntryTemplate, and a switch on that value chooses the holder class and its
 * layout resource. View models come from the injected AccountEntryVmFactory, which is the only
 * state the class holds.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.account.viewholder.A101ViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.A1ViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.A4ViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.A6ViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.A4ViewModel;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.AccountEntryViewModel;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.AccountEntryVmFactory;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.text.MessageFormat;

public class AccountEntryVhFactory {
    private final AccountEntryVmFactory vmFactory;

    public AccountEntryVhFactory(@NonNull AccountEntryVmFactory vmFactory) {
        this.vmFactory = vmFactory;
    }

    @NonNull
    public BasePageEntryViewHolder createAccountEntryVh(@NonNull View containerView, Page page, PageEntry pageEntry) {
        PageEntryTemplate pageEntyTemplate = PageEntryTemplate.fromString(pageEntry.getTemplate());
        // Both view models are requested before the switch. Every call therefore asks the vm
        // factory for an account view model and an A4 view model, even though only one of them
        // reaches the chosen holder.
        AccountEntryViewModel accountEntryViewModel = vmFactory.getAccountEntryVm(page, pageEntry);
        A4ViewModel a4ViewModel = vmFactory.getA4EntryVm(page, pageEntry);
        switch (pageEntyTemplate) {
            case A_1:
                return new A1ViewHolder(containerView, accountEntryViewModel, R.layout.a1_view_holder);
            case A_4:
                return new A4ViewHolder(containerView, a4ViewModel, R.layout.a4_view_holder);
            // A_5 falls through to A_6, so both templates get an A6ViewHolder with the a6 layout.
            case A_5:
            case A_6:
                return new A6ViewHolder(containerView, accountEntryViewModel, R.layout.a6_view_holder);
            case A_101:
                return new A101ViewHolder(containerView, accountEntryViewModel, R.layout.a101_view_holder);
            // Any template outside the four account cases ends in an IllegalStateException whose
            // message starts with the template value.
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a account entry template", pageEntyTemplate));
        }
    }
}
