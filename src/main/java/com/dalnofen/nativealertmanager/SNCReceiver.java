/*
 * Receives the alarm broadcast set by scheduleNotification and hands its intent to the singleton,
 * which posts the notification.
 */
package com.dalnofen.nativealertmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SNCReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SNCNotifications.getInstance().createNotification(intent);
	}	
}
