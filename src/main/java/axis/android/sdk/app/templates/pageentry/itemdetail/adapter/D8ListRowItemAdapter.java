/*
 * Lists the credits of a credits entry. Each row shows name initials, the full name and a
 * character line, and tapping a row hands its credit to the view model's click handler. The item
 * count comes from the view model's size and each row from its sorted credits, so the two must
 * describe the same credits. Styling is applied on every bind from the view model's global and
 * page theme colours.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.CreditsListEntryViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.RoleUtils;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.Credit;

public class D8ListRowItemAdapter extends RecyclerView.Adapter<D8ListRowItemAdapter.CreditsListItemViewHolder> {
    private final @LayoutRes
    int creditListItemLayoutRes;
    private final CreditsListEntryViewModel creditsListEntryViewModel;


    public D8ListRowItemAdapter(CreditsListEntryViewModel creditsListEntryViewModel, @LayoutRes int creditListItemLayoutRes) {
        this.creditListItemLayoutRes = creditListItemLayoutRes;
        this.creditsListEntryViewModel = creditsListEntryViewModel;
    }

    @Override
    public CreditsListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(creditListItemLayoutRes, parent, false);
        return new CreditsListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CreditsListItemViewHolder holder, int position) {
        // The sorted list is fetched on every bind, so position must stay below getSize.
        Credit credit = creditsListEntryViewModel.getSortedCredits().get(position);
        holder.bindLayout(credit);
    }

    @Override
    public int getItemCount() {
        return creditsListEntryViewModel.getSize();
    }

    /**
     * Not static, so each holder can reach the adapter's view model.
     */
    public class CreditsListItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtNameInitials;
        private final TextView txtName;
        private final TextView txtCharacter;
        /**
         * Set on each bind and read by the click listener at tap time, so a tap reports the credit
         * currently shown. It is null before the first bind.
         */
        private Credit credit;

        public CreditsListItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(v-> creditsListEntryViewModel.onItemClick(view.getContext(), credit));
            txtNameInitials = view.findViewById(R.id.txt_name_initials);
            txtName = view.findViewById(R.id.txt_name);
            txtCharacter = view.findViewById(R.id.txt_character);
        }

        private void bindLayout(Credit credit) {
            this.credit = credit;
            // Initials come from StringUtils.getWordCaps with a word limit of 2.
            txtNameInitials.setText(StringUtils.getWordCaps(credit.getName(), 2));
            txtName.setText(credit.getName());
            // Reset to visible first, because a recycled holder may have hidden this line for an
            // earlier credit that had neither a character nor a role.
            txtCharacter.setVisibility(View.VISIBLE);
            // Fallback order: the character if present, otherwise the role name from RoleUtils in
            // camel case, otherwise the line is hidden.
            if(StringUtils.isNull(credit.getCharacter())) {
                if(credit.getRole() != null) {
                    String role = RoleUtils.getRole(itemView.getResources(), credit.getRole());
                    txtCharacter.setText(StringUtils.convertToCamelCase(role));
                } else {
                    txtCharacter.setVisibility(View.GONE);
                }

            } else {
                txtCharacter.setText(credit.getCharacter());
            }
            PccwThemingHelper.skinD8ListRowItemAdapter(creditsListEntryViewModel.getGlobalThemeColors(), creditsListEntryViewModel.getPageThemeColorMap(), txtName, txtNameInitials, txtCharacter);
        }

    }
}
