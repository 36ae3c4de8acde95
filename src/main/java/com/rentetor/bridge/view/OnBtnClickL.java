package com.rentetor.bridge.view;

/**
 * Click action of one MaterialDialog button.
 */
public interface OnBtnClickL {
    void onBtnClick();
}
