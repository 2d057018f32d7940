/*
 * Posts a notification at once under a fixed id, so each call replaces the previous one, while the
 * body text gathers every message sent since the last cancel. The when value only sets the time
 * shown on it. Tapping the notification opens the class of Unity's current activity.
 * cancelNotification removes the notification and clears the gathered text.
 */
package com.dalnofen.sncnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class SNCNotifications {
	private static SNCNotifications m_instance = null;
	  
	private int m_notificationID = 1;
	/**
	 * Holds every message since the last cancel; sending "A" then "B" shows "A\nB".
	 */
	private String m_message = "";
	
	private SNCNotifications() {
	}
	
	private Context m_context() {  
	    return UnityPlayer.currentActivity.getBaseContext();
	} 

	public static SNCNotifications getInstance()
	{
		if (m_instance == null) {
			m_instance = new SNCNotifications();
		}
		return m_instance;
	}

	

	  public void scheduleNotification (long when, String titleMsg, String globalMsg, String tickerMsg)
	  {
		   Intent notificationMessageIntent = new Intent(m_context(), UnityPlayer.currentActivity.getClass());
		   // FLAG_ONE_SHOT lets this pending intent be sent only once.
		   PendingIntent contentIntent = PendingIntent.getActivity(m_context(), 0, notificationMessageIntent, PendingIntent.FLAG_ONE_SHOT);
		   
		   if (m_message != "")
			   m_message += "\n";
		   m_message += globalMsg;
		   
		   Notification n = new Notification.Builder(m_context())
													.setContentIntent(contentIntent)
													.setContentTitle(titleMsg)
													.setContentText(m_message)
													.setTicker(tickerMsg)
													.setWhen(when)
				                                    .build();
		   
		   NotificationManager nm = (NotificationManager)m_context().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		   nm.notify(m_notificationID, n);
	  }
	  
	  public void cancelNotification() {
		 android.app.NotificationManager nMgr =(android.app.NotificationManager)m_context().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		 nMgr.cancel(m_notificationID);
		 // Resetting here makes the next notification start with only its own message.
		 m_message = "";
	  }

}
