/*
 * Handles a reminder broadcast by posting a notification for the note and then clearing that
 * note's stored reminder. onReceive reads the id and type extras, along with title and text, and
 * passes them to showNotification. Only after that does it call clearReminder, which opens the
 * notes database, sets the reminder to 0 and closes it. Tapping the notification opens a viewing
 * activity chosen by the type, with the note id attached.
 */
package com.lanravo.quicknote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.quicknote.data.NotesDbAdapter;

public class ReminderReceiver extends BroadcastReceiver {	
	// Resets the stored reminder of the note once it has fired
	public final void clearReminder(Context c, long noteId) {
		NotesDbAdapter notesDb = new NotesDbAdapter(c);
		// The finally block closes the adapter even if open or updateReminder throws.
		try {
			notesDb.open();
			notesDb.updateReminder(noteId, 0L);
		} finally {
			notesDb.close();
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id extra yields 0, and that value is still passed on to both the notification
		// and the reminder reset.
		long id = intent.getLongExtra("_id", 0L);
		showNotification(context, id, intent.getStringExtra("type"), intent.getStringExtra("title"), intent.getStringExtra("text"));
		clearReminder(context, id);
	}

	public final void showNotification(Context context,
			long id,
			String type,
			String title,
			String text) {
		
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        
        // Each type picks its own activity and icon, and any type other than image or checklist
        // falls back to the plain note viewer.
        if(type.equals("image")) {
        	Intent targetIntent = new Intent(context, ViewImage.class);
            // Setting the action to the current time makes each intent differ, so PendingIntents
            // created separately with request code 0 do not match one another.
            targetIntent.setAction(String.valueOf(System.currentTimeMillis()));
            targetIntent.putExtra("_id", id);
            PendingIntent pi = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_IMMUTABLE);
            
            notification = new Notification.Builder(context, "ReminderChannel")
            	.setSmallIcon(R.drawable.drawing_icon)
            	.setContentTitle(context.getString(R.string.reminder_label))
            	.setPriority(Notification.PRIORITY_DEFAULT)
            	.setContentIntent(pi)
            	.setAutoCancel(true).build();
        } else if(type.equals("checklist")) {
        	Intent targetIntent = new Intent(context, ViewChecklist.class);
        	targetIntent.setAction(String.valueOf(System.currentTimeMillis()));
            targetIntent.putExtra("_id", id);
            PendingIntent pi = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_IMMUTABLE);

            notification = new Notification.Builder(context, "ReminderChannel")
            	.setSmallIcon(R.drawable.checklist_icon)
            	.setContentTitle(context.getString(R.string.reminder_label))
            	.setPriority(Notification.PRIORITY_DEFAULT)
            	.setContentIntent(pi)
            	.setAutoCancel(true).build();
        } else {
        	Intent targetIntent = new Intent(context, ViewNote.class);
            targetIntent.setAction(String.valueOf(System.currentTimeMillis()));
            targetIntent.putExtra("_id", id);
            PendingIntent pi = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_IMMUTABLE);
            
            notification = new Notification.Builder(context, "ReminderChannel")
            	.setSmallIcon(R.drawable.text_icon)
            	.setContentTitle(context.getString(R.string.reminder_label))
        		.setPriority(Notification.PRIORITY_DEFAULT)
        		.setContentIntent(pi)
            	.setAutoCancel(true).build();
        }
        
		// Because the notification id is fixed at 123, a newer reminder replaces any notification
		// from this receiver that is still showing.
		notificationManager.notify(123, notification);
	}
}
