package axis.android.sdk.common.util
