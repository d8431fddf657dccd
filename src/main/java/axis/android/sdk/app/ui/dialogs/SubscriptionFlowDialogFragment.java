/*
 * Shows a subscription prompt in a custom layout with a title, an HTML message, an optional rental
 * note and watch and cancel buttons, each reporting back through the model's button callback.
 * newInstance puts the model in arguments, onCreate injects contentActions, and onCreateDialog
 * reads the model, binds the views and fills them through setLayout. onStart then applies theme
 * colours from app config. show is overridden to commit with state loss allowed, so adding the
 * dialog after the host has saved its state does not throw.
 */
package axis.android.sdk.app.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.FragmentUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

/**
 * Message Dialog
 */
public class SubscriptionFlowDialogFragment extends DialogFragment {

    public static final String SUBSCRIPTION_FLOW_DIALOG_TAG = "subscription_flow_dialog";
    /**
     * Bundle key written by newInstance and read by onCreateDialog.
     */
    private static final String KEY_SUBSCRIPTION_DLG_UI_MODEL = "subscription_dialog_ui_model";

    @BindView(R.id.dialog_sub_flow_title)
    TextView txtTitle;

    @BindView(R.id.dialog_sub_flow_text)
    TextView txtMessage;

    @BindView(R.id.dialog_sub_flow_rental_text)
    TextView txtRentalMessage;

    @BindView(R.id.btn_dialog_watch)
    Button btnWatch;

    @BindView(R.id.btn_dialog_cancel)
    Button btnClose;

    /**
     * Set during onCreate by the members injector; onStart skips theming when it is null.
     */
    @Inject
    ContentActions contentActions;

    /**
     * Read by both click handlers; null before onCreateDialog and after onDestroy.
     */
    private MessageDialogUiModel messageDialogUiModel;

    /**
     * An empty constructor lets the framework recreate the fragment; the model comes from
     * arguments instead.
     */
    public SubscriptionFlowDialogFragment() {
    }

    public static SubscriptionFlowDialogFragment newInstance(MessageDialogUiModel messageDialogUiModel) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_SUBSCRIPTION_DLG_UI_MODEL, messageDialogUiModel);
        SubscriptionFlowDialogFragment fragment = new SubscriptionFlowDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplicationContext())
                .getMainComponent()
                .inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null when the arguments hold no model, which leads to the dismiss path below.
        this.messageDialogUiModel = (MessageDialogUiModel) FragmentUtils.getParcelableArg(this, KEY_SUBSCRIPTION_DLG_UI_MODEL);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        if (messageDialogUiModel != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            View view = inflater.inflate(R.layout.dialog_fragment_subscription_flow_layout, null);
            // Binding must come before setLayout, which writes to the bound views.
            ButterKnife.bind(this, view);
            setLayout();
            alertDialogBuilder.setView(view);
            return alertDialogBuilder.create();
        }
        // With no model the fragment removes itself, but a non-null default dialog is still
        // required.
        dismiss();
        return super.onCreateDialog(savedInstanceState);
    }

    private void setLayout() {
        txtTitle.setText(messageDialogUiModel.getTitle());
        // The message is parsed as HTML; compact mode separates block elements with single line
        // breaks.
        txtMessage.setText(Html.fromHtml(messageDialogUiModel.getMessage(), Html.FROM_HTML_MODE_COMPACT));
        // The rental text and watch label go through the visibility helper, unlike the title and
        // cancel label, which are set directly.
        UiUtils.setTextWithVisibility(txtRentalMessage, messageDialogUiModel.getRentalMessage());
        UiUtils.setTextWithVisibility(btnWatch, messageDialogUiModel.getPositiveButtonTitle());
        btnClose.setText(messageDialogUiModel.getNegativeButtonTitle());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (contentActions != null && contentActions.getConfigActions() != null
                && contentActions.getConfigActions().getConfigModel() != null && contentActions.getConfigActions().getConfigModel().getAppConfig() != null) {
            // Skins all five bound views with the global theme colour map, once the full config
            // chain checked above is present.
            PccwThemingHelper.skinSubscriptionDialog(ThemeColorUtils.getGlobalThemeColorMap(contentActions.getConfigActions()),
                    txtTitle, txtMessage, txtRentalMessage, btnWatch, btnClose);
        }
    }

    @OnClick(R.id.btn_dialog_watch)
    public void onClickWatch() {
        // The callback is optional; without it the click can only dismiss.
        if (messageDialogUiModel.getButtonAction() != null) {
            messageDialogUiModel.getButtonAction().call(ButtonAction.POSITIVE);
        }
        // Watch closes only when the model asks for it, whereas cancel always closes.
        if (messageDialogUiModel.isDismissOnAction()) {
            dismiss();
        }
    }

    @OnClick(R.id.btn_dialog_cancel)
    public void onClickCancel() {
        if (messageDialogUiModel.getButtonAction() != null) {
            messageDialogUiModel.getButtonAction().call(ButtonAction.NEGATIVE);
        }
        // Cancel always dismisses, after the callback if there is one.
        dismiss();
    }

    @Override
    public void onDestroy() {
        messageDialogUiModel = null;
        super.onDestroy();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // Adds the fragment in its own transaction in place of the default show, using
            // commitAllowingStateLoss so a call after the state is saved does not throw.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            // Any IllegalStateException from the transaction is logged and swallowed, so show
            // never passes it on.
            AxisLogger.instance().d("SubscriptionFlowDialogFragment", "Exception", ex);
        }
    }
}
