package com.obmemex.nowtv.nmaf.ui;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

/**
 * Swipe-to-dismiss of the mini player (any view in a CoordinatorLayout); the activity sets its
 * direction, distance and dismiss listener.
 */
public class CustomSwipeDismissBehavior extends SwipeDismissBehavior<View> {
}
