/*
 * Turns each start request into a status-bar notification for one note and then marks that note's
 * reminder as spent. onStartCommand reads the note id, type, title and text from the intent
 * extras. showNotification builds a notification whose tap opens the viewer matching the type, and
 * clearReminder writes 0 as the note's reminder value in NoteStore.
 */
package com.lanravo.quicknote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanravo.quicknote.data.NoteStore;

public class ReminderService extends Service {
	
	private final IBinder binder = new ReminderBinder(this);
	private NotificationManager notificationManager;
	
	@Override
	public void onCreate() {
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Get notification manager
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// A missing "_id" extra yields 0.
		long id = intent.getLongExtra("_id", 0);
		String type = intent.getStringExtra("type");
		String title = intent.getStringExtra("title");
		String text = intent.getStringExtra("text");
		
		// Show the notification to the user
		showNotification(id, type, title, text, startId);
		clearReminder(id);
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@SuppressWarnings("deprecation")
	private void showNotification(long id, String type, String title, String text, int startId) {
		Intent intent;
		Notification notification;
		// Display correct notification icon depending on note type
		if (type.equals("image")){
			intent = new Intent(this, ViewImage.class);
			notification = new Notification(R.drawable.drawing_icon, getString(R.string.reminder_label), System.currentTimeMillis());
		}
		else if (type.equals("checklist")){
			intent = new Intent(this, ViewChecklist.class);
			notification = new Notification(R.drawable.checklist_icon, getString(R.string.reminder_label), System.currentTimeMillis());
		}
		else{
			intent = new Intent(this, ViewNote.class);
			notification = new Notification(R.drawable.text_icon, getString(R.string.reminder_label), System.currentTimeMillis());
		}
		
		// A unique action makes each intent unequal under Intent.filterEquals, which ignores
		// extras. Without it, getActivity with request code 0 and no flags would return an earlier
		// PendingIntent carrying another note's "_id".
		intent.setAction(String.valueOf(System.currentTimeMillis()));
		intent.putExtra("_id", id);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		// The notification built in the branch only supplies the icon, ticker and timestamp copied
		// here.
		notification = new Notification.Builder(this).setSmallIcon(notification.icon).setTicker(notification.tickerText)
				.setWhen(notification.when).setContentTitle(title).setContentText(text).setContentIntent(pendingIntent).getNotification();
		
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Using startId as the notification id gives each start its own notification rather than
		// replacing the last one.
		notificationManager.notify(startId, notification);
	}
	
	private void clearReminder(long id){
		NoteStore dbHelper = new NoteStore(this);
		
		try {
			dbHelper.open();
			dbHelper.setReminder(id, 0L);
		} finally {
			// The store is closed even if setReminder throws.
			dbHelper.close();
		}
	}
}
