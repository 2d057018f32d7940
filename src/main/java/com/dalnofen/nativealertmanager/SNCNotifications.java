/*
 * Schedules local notifications through AlarmManager and posts them when the alarm fires.
 * scheduleNotification packs the text fields into an intent aimed at SNCReceiver, sets an
 * RTC_WAKEUP alarm delaySeconds ahead and returns a request code taken from the trigger time. When
 * the broadcast arrives, SNCReceiver calls createNotification, which reads the extras back, picks
 * the launcher activity from the isAsia flag and posts under the fixed m_notificationID, so each
 * posted notification replaces the one before. cancelNotification removes whatever is showing and
 * cancels the alarm whose request code it is given.
 */
package com.dalnofen.nativealertmanager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.callalin.dominations.DomAsiaLauncher;
import com.callalin.dominations.DomLauncher;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class SNCNotifications {
	private static SNCNotifications m_instance = null;  
	  
	/**
	 * Never changes, so at most one of these notifications is on screen at a time.
	 */
	private int m_notificationID = 1;
	
	private SNCNotifications() {
	}
	
	/**
	 * Returns null when Unity has no current activity; only createNotification checks for that.
	 */
	private Context GetContext() {  
	    if (UnityPlayer.currentActivity != null) {  
	    	return UnityPlayer.currentActivity.getApplicationContext();  
	    }  
	    return null;
	} 

	public static SNCNotifications getInstance()
	{
		if (m_instance == null) 
		{   
			m_instance = new SNCNotifications();
		}
		return m_instance;
	}

	

	  public int scheduleNotification (int delaySeconds, String title, String subtitle, String tickerText, String bigMessage, int number, int isAsia)
	  {
		  Intent notificationIntent = new Intent(GetContext(), SNCReceiver.class);
		  notificationIntent.putExtra("title", title);
		  notificationIntent.putExtra("subtitle", subtitle);
		  notificationIntent.putExtra("tickerText", tickerText);
		  notificationIntent.putExtra("bigMessage", bigMessage);
		  notificationIntent.putExtra("number", number);
		  notificationIntent.putExtra("isAsia", isAsia);
		  
		  Calendar calendar = Calendar.getInstance();
		  // With delaySeconds 60 the alarm fires one minute from now in wall-clock milliseconds.
		  calendar.add(Calendar.SECOND, delaySeconds);
		  // The cast on the next line keeps only the low 32 bits of this time, so two
		  // notifications set for the same millisecond get the same request code.
		  long nTime = calendar.getTimeInMillis();
		  int requestCode = (int) nTime;		// returned to the caller as the request code for cancelling
		  // PendingIntent matching ignores extras, so the request code is what keeps each
		  // scheduled alarm apart from the others sent to SNCReceiver.
		  PendingIntent pendingIntent = PendingIntent.getBroadcast(GetContext(), requestCode, notificationIntent, 0x40000002);
		  AlarmManager alarmManager = (AlarmManager) GetContext().getSystemService(Context.ALARM_SERVICE);
		  alarmManager.set(AlarmManager.RTC_WAKEUP, nTime, pendingIntent);
		  
		  return requestCode;
	  }
	  
	  public void createNotification(Intent intent)
	  {
		  // The extras are the ones scheduleNotification stored; getInt gives 0 for number or
		  // isAsia if absent.
		  String title = intent.getExtras().getString("title");
		  String subtitle = intent.getExtras().getString("subtitle");
		  String tickerText = intent.getExtras().getString("tickerText");
		  String bigMessage = intent.getExtras().getString("bigMessage");
		  int number = intent.getExtras().getInt("number");
		  int isAsia = intent.getExtras().getInt("isAsia");
		  
			if (GetContext() != null) {
				Intent launchIntent;
				// Only the value 1 opens DomAsiaLauncher; any other value opens DomLauncher.
				if(isAsia == 1){
				    launchIntent = new Intent(GetContext(), DomAsiaLauncher.class);
				} else {
				    launchIntent = new Intent(GetContext(), DomLauncher.class);
				}
				launchIntent.setAction(Intent.ACTION_MAIN);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			    PendingIntent contentIntent = PendingIntent.getActivity(GetContext(), 0, launchIntent, 0);				
				// Looks up a drawable named small_icon in the app's own package at runtime;
				// getIdentifier gives 0 if there is none.
				int resourceId=GetContext().getResources().getIdentifier("small_icon", "drawable", GetContext().getPackageName());
		 
				Notification.Builder builder;
				
				// A count above 1 adds the number badge and the expandable bigMessage text; for 0
				// or 1, bigMessage is not shown.
				if (number > 1)
					builder = new Notification.Builder(GetContext())
												.setContentIntent(contentIntent)
												.setContentTitle(title)
												.setContentText(subtitle)
												.setSmallIcon(resourceId)
												.setNumber(number)
												.setTicker(tickerText)
												.setStyle(new Notification.BigTextStyle().bigText(bigMessage));
				else
					builder = new Notification.Builder(GetContext())
												.setContentIntent(contentIntent)
												.setContentTitle(title)
												.setContentText(subtitle)
												.setTicker(tickerText)
												.setSmallIcon(resourceId);

				Notification n = builder.build();
				       
				NotificationManager nm = (NotificationManager) GetContext().getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(m_notificationID, n); 
			}
	  }
	  
	  public void cancelNotification(int requestCode) {
		NotificationManager nMgr = (NotificationManager)GetContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Removes the showing notification whatever requestCode is passed, since every
		// notification shares one id.
		nMgr.cancel(m_notificationID);

		// Rebuilt without extras; it still matches the scheduled PendingIntent because only the
		// target class and request code are compared.
		Intent notificationIntent = new Intent(GetContext(), SNCReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(GetContext(), requestCode, notificationIntent, 0x40000002);
		AlarmManager alarmManager = (AlarmManager) GetContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);		  
	  }
 
	 private class NotifInfo {
		 public String title;
		 public String subtitle;
		 public String tickerText;
	 }
}
