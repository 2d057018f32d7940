package com.lanlevel.ct.plugin.android;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

/*
 * Android OBB Checker Activity 재시작을 위한 Service
 */

public class ActivityRestartService extends Service{
	
	//Service수신을 위한 Binder
	private final IBinder mBinder = new ActivityRestartBinder();
	
	public class ActivityRestartBinder extends Binder{
		//Service자신을 반환하는 함수
		ActivityRestartService getService(){
			return ActivityRestartService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent){
		return mBinder;
	}
	
	//백그라운드로 내려갈 때 호출되는 함수
	public void onActivityPause(AndroidOBBCheckerActivity activity){
		//Activity가 백그라운드로 내려간 경우, 몇 초 후에 Activity를 다시 띄워준다.
		//Service는 Activity랑 상관 없이 별도로 백그라운드에서 돌기에 Activity가 사라질 때 필요한 처리를 할 수 있다.
		new PostTask().execute(activity);
	}
	
	/**
	 * Waits about two seconds off the main thread, then relaunches the paused activity and stops
	 * this service.
	 */
	private class PostTask extends AsyncTask<AndroidOBBCheckerActivity, Void, AndroidOBBCheckerActivity>{
		
		@Override
		protected AndroidOBBCheckerActivity doInBackground(AndroidOBBCheckerActivity... activitys){
			try
			{
				//현재 Activity를 복귀시키기 위해 시간을 지연
				Thread.sleep(1000 * 2);
			}
			catch(InterruptedException e){
				e.printStackTrace();
			}
			// An interrupted sleep still returns the activity, only sooner; just the first
			// argument is used.
			return activitys[0];
		}
		
		@Override
		protected void onPostExecute(AndroidOBBCheckerActivity activity){
			//현재 Activity의 Intent를 다시 실행
			Intent intent = activity.getIntent();
			// CLEAR_TOP closes any activities above this one in its task when relaunched.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(intent);
			
			//Activity를 활성화시킨 이 Service는 필요 없으므로 종료
			stopSelf();
		}
	}
	
	/**
	 * START_STICKY lets the system recreate the service if its process is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		return START_STICKY;
	}
}
