package com.obmemex.nowtv.nmaf.ui;

import android.widget.NumberPicker;

/**
 * Listens to a NumberPicker both while scrolling and on value changes, and reports the picker
 * through one call, {@link #update(NumberPicker)}, once the scroll has settled or the value has
 * changed. It is also kept as the picker's tag so key handling can report a step.
 */
public abstract class PickerListener implements NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {
    private int scrollState = SCROLL_STATE_IDLE;

    public abstract void update(NumberPicker numberPicker);

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            update(view);
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // While a fling or touch scroll runs, the value changes on every step; the settled value
        // is reported by onScrollStateChange.
        if (scrollState == SCROLL_STATE_IDLE) {
            update(picker);
        }
    }
}
