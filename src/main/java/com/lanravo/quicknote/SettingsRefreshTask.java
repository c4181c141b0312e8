/*
 * Runnable that makes the settings screen reload its purchased products when run.
 */
package com.lanravo.quicknote;

class SettingsRefreshTask implements Runnable {
    final Settings settings;

    SettingsRefreshTask(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        settings.loadPurchasedProducts();
    }
}
