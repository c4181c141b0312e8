/*
 * Runnable that adds a set of product ids to the settings screen's purchased set, then refreshes
 * the ad state so the change applies.
 */
package com.lanravo.quicknote;

import java.util.Set;

class PurchasedItemsUpdater implements Runnable {
    final Settings settings;
    private final Set<String> skus;

    PurchasedItemsUpdater(final Settings settings, final Set<String> skus) {
        this.settings = settings;
        this.skus = skus;
    }

    @Override
    public void run() {
        settings.purchasedItems.addAll(skus);
        settings.refreshAdState();
    }
}
