package com.lanlevel.ct.plugin.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.prime31.UnityPlayerNativeActivity;

//OBB 무결성 검사를 위한 Activity
public class AndroidOBBCheckerActivity extends UnityPlayerNativeActivity
{
	//현재 실행 중인 Activity 반환을 위한 인스턴스
	private static AndroidOBBCheckerActivity mCurrentActivity = null;
	public static AndroidOBBCheckerActivity getInstance()
	{
		return mCurrentActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		//인스턴스 설정
		super.onCreate(savedInstanceState);
		// Never cleared, so getInstance returns the last created activity, or null before any
		// onCreate.
		mCurrentActivity = this;

		//서비스 상태 초기화
		mRestartService = null;
		mServiceIsBound = false;
	}
	
	@Override
	public void onPause(){
		//Activity가 백그라운드로 내려가는 경우
		super.onPause();
		
		// Only reported while bound; otherwise a pause triggers no relaunch.
		if(mServiceIsBound)
		{
			//Activity가 백그라운드로 내려진 것을 Service에 통보
			mRestartService.onActivityPause(this);
			mServiceIsBound = false;
			
			//Service와의 연결 해제
			unbindService(mConnection);
			mRestartService = null;
		}
	}
	
	//재시작 서비스
	private ActivityRestartService mRestartService;
	//서비스 바인딩 여부
	private boolean mServiceIsBound;
	
	//서비스를 바인딩하는 함수
	public void startRestartService(){
		//서비스 생성
		Intent intent = new Intent(this, ActivityRestartService.class);
		// Starting as well as binding keeps the service alive after onPause unbinds, until it
		// calls stopSelf.
		startService(intent);
		
		//서비스 바인딩
		bindService(intent, mConnection , Context.BIND_AUTO_CREATE);
	}
	
	public void restartActivity(){
		// Backgrounding the task fires onPause, which hands this activity to the service for
		// relaunch.
		moveTaskToBack(true);
	}
	
	//Service 연결 함수
	private ServiceConnection mConnection = new ServiceConnection(){
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			//service Binder는 ActivityRestartBinder이므로 형변환
			ActivityRestartService.ActivityRestartBinder restartBinder = (ActivityRestartService.ActivityRestartBinder)service;
			//서비스 가져오기
			mRestartService = restartBinder.getService();
			//서비스와 바인딩 했으므로 체크
			mServiceIsBound = true;
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			mServiceIsBound = false;
			mRestartService = null;
		}
	};
}
