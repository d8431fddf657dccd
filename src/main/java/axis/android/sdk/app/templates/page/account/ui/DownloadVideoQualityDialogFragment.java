/*
 * Shows a confirm/cancel dialog for choosing high or standard download video quality. newInstance
 * stores a VideoQualityDialogUiModel in the fragment arguments; onCreateDialog reads it back and
 * preselects the radio button that matches its current quality. On confirm, the chosen quality and
 * the positive button action are passed to the model's confirm action. Tapping a quality's
 * description text also checks that quality's radio button.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.account.viewmodels.VideoQualityDialogUiModel;
import axis.android.sdk.client.model.DownloadVideoQuality;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.FragmentUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class DownloadVideoQualityDialogFragment extends DialogFragment {

    /**
     * Argument key shared by newInstance and onCreateDialog.
     */
    private static final String VIDEO_QUALITY_DIALOG_UI_MODEL = "video_quality_dialog_ui_model";

    @BindView(R.id.video_quality_group)
    RadioGroup radioGroupId;

    @BindView(R.id.high_video_quality_button)
    RadioButton btnHigh;

    @BindView(R.id.standard_video_quality_button)
    RadioButton btnStandard;

    private VideoQualityDialogUiModel videoQualityDialogUiModel;

    public static DownloadVideoQualityDialogFragment newInstance(@NonNull VideoQualityDialogUiModel videoQualityDialogUiModel) {
        Bundle args = new Bundle();
        // Keeping the model in the arguments lets it be read again when the system recreates the
        // fragment, since fragment arguments are restored with it.
        args.putParcelable(VIDEO_QUALITY_DIALOG_UI_MODEL, videoQualityDialogUiModel);
        DownloadVideoQualityDialogFragment fragment = new DownloadVideoQualityDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick({R.id.high_video_quality_description, R.id.standard_video_quality_description })
    public void highStandardLayoutClick(View view) {
        // Checking one button inside the RadioGroup unchecks the other, so tapping a description
        // works the same as tapping its radio button.
        switch (view.getId()) {
            case R.id.high_video_quality_description:
                btnHigh.setChecked(true);
                break;
            case R.id.standard_video_quality_description:
                btnStandard.setChecked(true);
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        videoQualityDialogUiModel = (VideoQualityDialogUiModel) FragmentUtils.getParcelableArg(this, VIDEO_QUALITY_DIALOG_UI_MODEL);
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Without a model there is nothing to preselect or confirm, so the dialog dismisses itself
        // and falls back to the base dialog.
        if (videoQualityDialogUiModel != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            View view = inflater.inflate(R.layout.fragment_video_quality_dialog, null);
            // Views must be bound before radioGroupId is used on the next line.
            ButterKnife.bind(this, view);
            radioGroupId.check(getDefaultSelection());
            // Confirm reads the checked button at the moment of the click; cancel only dismisses,
            // so the confirm action is not called.
            builder.setView(view)
            .setPositiveButton(R.string.dlg_btn_confirm, (dialog, which) -> onClickButton(ButtonAction.POSITIVE, getSelection()))
            .setNegativeButton(R.string.dlg_btn_cancel, (dialog, which) -> dismiss());
            return builder.create();
        }
        dismiss();
        return super.onCreateDialog(savedInstanceState);
    }

    private void onClickButton(ButtonAction buttonAction, DownloadVideoQuality downloadVideoQuality) {
        try {
            // accept may throw a checked exception; it is logged, and the selection is not
            // retried.
            videoQualityDialogUiModel.getConfirmAction().accept(new Pair<>(buttonAction, downloadVideoQuality));
        } catch (Exception ex) {
            AxisLogger.instance().e("Unknown exception occurred", ex);
        }
    }

    private DownloadVideoQuality getSelection() {
        // Any checked button other than the high-quality one maps to STANDARD.
        RadioButton radioButton = radioGroupId.findViewById(radioGroupId.getCheckedRadioButtonId());
        boolean isHighQuality = (radioButton.getId() == R.id.high_video_quality_button);
        return (isHighQuality) ? DownloadVideoQuality.HIGH : DownloadVideoQuality.STANDARD;
    }

    private int getDefaultSelection() {
        // Only HIGH preselects the high button; STANDARD or any other value preselects the
        // standard one.
        return (videoQualityDialogUiModel.getQualitySelected() == DownloadVideoQuality.HIGH) ?
                R.id.high_video_quality_button : R.id.standard_video_quality_button;
    }
}
