/*
 * A timer task whose every run posts message 1 to the owner's uiHandler, which advances the
 * send-code countdown on the main thread.
 */
package com.ixrilor.dynamicpassword.activity;

import java.util.TimerTask;

final class PhoneBindTimerTask extends TimerTask {
    final PhoneBindActivity owner;

    PhoneBindTimerTask(PhoneBindActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.uiHandler.sendEmptyMessage(1);
    }
}
