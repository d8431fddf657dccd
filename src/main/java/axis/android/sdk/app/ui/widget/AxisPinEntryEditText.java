package axis.android.sdk.app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.alimuzaffar.lib.pin.PinEntryEditText;

/**
 * PIN entry whose mask can be switched off and on (show / hide the digits) and whose pin line
 * colours follow the theme.
 */
public class AxisPinEntryEditText extends PinEntryEditText {

    private String enabledMask;

    public AxisPinEntryEditText(Context context) {
        super(context);
    }

    public AxisPinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AxisPinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void disableMask() {
        if (mMask != null) {
            enabledMask = mMask;
        }
        setMask(null);
    }

    public void enableMask() {
        setMask(enabledMask != null ? enabledMask : DEFAULT_MASK);
    }

    public void setColorStates(ColorStateList colorStates) {
        setPinLineColors(colorStates);
    }
}
