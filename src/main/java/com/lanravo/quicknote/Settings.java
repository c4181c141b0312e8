/*
 * Settings screen that also tracks a remove-ads purchase and decides whether ads are shown. Static
 * helpers read and write values in the default SharedPreferences, so other classes can use them
 * without this activity. onCreate loads the preference XML and wires the share and donation
 * entries, then calls setupBilling. Each onResume re-registers the billing observer and starts a
 * background refresh. The refresh reads purchased product ids from BillingHelper and posts them to
 * the UI thread. refreshAdState then shows or hides the ad and the donation section, and records
 * the choice in "show_ads".
 */
package com.lanravo.quicknote;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanravo.bill.BillReporter;
import com.lanravo.bill.BillingHelper;
import com.lanravo.bill.BillingService;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("deprecation")
public class Settings extends PreferenceActivity {
	
	private BillingHelper purchaseDatabase;
	private BillingService billingService;
	private SettingsBillingObserver purchaseObserver;
	private Handler handler;
	/**
	 * Read by refreshAdState; it only checks whether "quicknote_remove_ads" is present.
	 */
	Set<String> purchasedItems = new HashSet<String>();
	/**
	 * Sent unchanged as the payload of every purchase request.
	 */
	private String developerPayload = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		setContentView(R.layout.preference);
        
        PreferenceScreen shareApp = (PreferenceScreen) findPreference("share_app");
        shareApp.setOnPreferenceClickListener(new ShareAppClickListener(this));
        
        PreferenceScreen donation = (PreferenceScreen) findPreference("donation");
        donation.setOnPreferenceClickListener(new SettingsClickListener(this));
        
        setupBilling();
	}
	
	public static Boolean getPurchasedInitialized(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false, so restorePurchasesIfNeeded restores transactions until something
		// stores true.
		return Boolean.valueOf(settings.getBoolean("purchasedbinitialized", false));
	}
	
	public static void setPurchasedInitialized(Context context, Boolean newValue) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("purchasedbinitialized", newValue);
		editor.commit();
	}
	
	public static float getTextSize(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context); 
		String size = sharedPrefs.getString("textsize", "16");
		// The text size is stored as a string; a value that is not numeric makes Float.valueOf
		// throw NumberFormatException.
		return Float.valueOf(size);
	}
	
	public static String getBrushColor(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context); 
		return sharedPrefs.getString("brushcolor", "#EAA673");
	}
	
	public static String getBrushSize(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context); 
		return sharedPrefs.getString("brushsize", "3");
	}
	
	public static String getListSortType(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The default sorts by the "_id" column, and getListSortBy supplies the direction, "ASC"
		// by default.
		return sharedPrefs.getString("listsorttype", "_id");
	}
	
	public static String getListSortBy(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("listsortby", "ASC");
	}
	
	public static void setShowAds(Context context, Boolean value) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("show_ads", value);
		editor.commit();
	}
	
	public static boolean getShowAds(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getBoolean("show_ads", false);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // This pairs with clearCallback in onPause, so the observer only receives billing events
        // while the screen is in the foreground.
        BillReporter.setCallback(purchaseObserver);
        // Purchases are re-read on every resume, so a purchase made while the screen was hidden is
        // picked up.
        startPurchaseQuery();
    }

	@Override
	protected void onPause() {
		super.onPause();
        BillReporter.clearCallback(purchaseObserver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The service and database were created in setupBilling during onCreate, so they exist
		// here.
		billingService.unbind();
		purchaseDatabase.close();
	}
	
	// If all purchases have not been restored, do it now
	final void restorePurchasesIfNeeded(){
		if(!getPurchasedInitialized(this)){
		    billingService.restoreTransactions();
		}
	}
	
	// Start purchase query by refreshing from purchase database
	private void startPurchaseQuery(){
		(new Thread(new SettingsRefreshTask(this))).start();
	}
	
	// Create purchase items and refresh state of purchased items
	final void loadPurchasedProducts(){
        Cursor cursor = purchaseDatabase.queryAllPurchasedItems();
        // A null cursor is treated as no purchases, so ads are shown.
        if(cursor == null){
            showAds();
        }
        else{
	        Set<String> purchased = new HashSet<String>();
	        try {
	            // getColumnIndexOrThrow throws IllegalArgumentException if the result has no "_id"
	            // column; the finally block still closes the cursor.
	            int productIdColumn = cursor.getColumnIndexOrThrow("_id");
	            while (cursor.moveToNext()) {
	                String productId = cursor.getString(productIdColumn);
	                purchased.add(productId);
	            }
	        } finally {
	            cursor.close();
	        }
	        // The handler was created in onCreate on the UI thread, so the purchased set is
	        // applied there rather than on the calling thread.
	        handler.post(new PurchasedItemsUpdater(this, purchased));
        }
	}
	
	protected void purchaseRemoveAds(){
		this.getString(R.string.donation_title_label);
        
        // If the request is refused, the refusal is only logged and no dialog is shown.
        if(!billingService.requestPurchase("quicknote_remove_ads", developerPayload)){
        	Log.d("Settings", "DIALOG BILLING NOT SUPPORTED");
        }
	}
	
	// Refresh state of purchased flags
	protected void refreshAdState(){
		// Because purchasedItems is a set, the count is 0 or 1; for example,
		// {"quicknote_remove_ads"} gives 1, which hides the ads.
		int hideAdFlag = 0;
		Object[] purchased = purchasedItems.toArray();
		for(int i = 0; i < purchased.length; i++){
			String temp = String.valueOf(purchased[i]);
			
			if(temp.equals("quicknote_remove_ads")){
				hideAdFlag++;
			}
		}
		
		if(hideAdFlag == 0){
			showAds();
		}
		
		// If doner, hide donation options
		if(hideAdFlag > 0){
			// If these preferences are missing or of another type, the exception is swallowed and
			// hideAds still runs.
			try{
				PreferenceScreen donation = (PreferenceScreen) findPreference("donation");
				donation.setEnabled(false);
			
				PreferenceScreen settings = (PreferenceScreen) findPreference("settings");
				PreferenceCategory donationCategory = (PreferenceCategory)findPreference("donationCategory");
				settings.removePreference(donationCategory);
			}
			catch(Exception ex){}
			
			// Hide ads
			hideAds();
		}
	}
	
	// Show ads
	protected void showAds(){
		try{
			AdView adView = (AdView)this.findViewById(R.id.adView);
			// The view starts out GONE before the load, and SettingsAdListener is given the view.
			adView.setVisibility(View.GONE);
			adView.setAdListener(new SettingsAdListener(this, adView));
			
			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest.Builder()
										   .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
										   .addTestDevice("CF8C33CFC8F1EB56D621DF2FB538CDBE")
										   .addTestDevice("FBB8F27237555C800685C44A46236E1A")
										   .addTestDevice("EC1C16D41AB3C9F7EACF973858ECEB29")
										   .addTestDevice("7C8CDD5AFB29DDD33B2CA73F6E34A8A2")
										   .addTestDevice("63E948C30696BCC30780A98491702FB2")
										   .addTestDevice("35CB4607E20E3365CB680AC098E4D370")
										   .build();
			// A failure anywhere in this block is ignored, and "show_ads" is still set to true
			// below.
			adView.loadAd(adRequest);
		}catch(Exception ex){}
		
		// Set preferences to indicate ads should be shown
		setShowAds(this, Boolean.valueOf(true));
	}
    
    // Hide ads
    protected void hideAds(){
    	try{
    		// As in showAds, a missing view is ignored, and the preference is still set to false.
    		AdView ad = (AdView)this.findViewById(R.id.adView);
			ad.setVisibility(View.GONE);
		}catch(Exception ex){}
		
		// Set preferences to indicate ads should be hidden
		setShowAds(this, Boolean.valueOf(false));
    }
    
    protected void setupBilling(){
        // Handler() binds to the looper of the thread calling onCreate, which is the UI thread.
        handler = new Handler();
        purchaseObserver = new SettingsBillingObserver(this, handler);
        billingService = new BillingService();
        billingService.setContext(this);

        purchaseDatabase = new BillingHelper(this);
        
        // Registering here covers events that arrive before the first onResume; onResume registers
        // the same observer again.
        BillReporter.setCallback(purchaseObserver);
        
        // If billing is unsupported, the failure is only logged, and the screen keeps working
        // without purchases.
        if(!billingService.checkBillingSupported()){
        	Log.d("Settings", "DIALOG CANNOT CONNECT");
        }
    }
}
