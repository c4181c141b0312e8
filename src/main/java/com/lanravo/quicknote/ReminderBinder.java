/*
 * Binder holding a reminder service reference; its onTransact adds no codes of its own and defers
 * to the default Binder handling.
 */
package com.lanravo.quicknote;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

class ReminderBinder extends Binder {
	final ReminderService service;

	ReminderBinder(final ReminderService service) {
		super();
		this.service = service;
	}
	
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		return super.onTransact(code, data, reply, flags);
	}
}
