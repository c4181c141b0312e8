/*
 * Stand-in for Google Mobile Ads' AdListener (no registry here serves the SDK). Only the member
 * that QuickNote's listeners override.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
