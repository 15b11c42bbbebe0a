/*
 * Runs a one-second countdown on a Timer thread, which posts the current count as the message code
 * to a Handler that turns it into listener callbacks.
 */
package com.obdania.moblie.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownManager {

	private int count =60;
	private OnGetCountDownListener mOnCountListener;
	private Timer timer;
	private Context mContext;
	
	public void startCountDown(Context context,OnGetCountDownListener listener){
		mContext=context;
		mOnCountListener=listener;
		initTimer();
	}
	
	/**
	 * 定时器
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				// The first tick posts 60, which neither branch handles; ticks 59 down to 1 reach
				// onTimeAboveZero, and 0 resets count to 60 and cancels the timer.
				count =60;
				timer.cancel();
				mOnCountListener.onTimeToZero();
			}else if(msg.what > 0 && msg.what < 60){
				mOnCountListener.onTimeAboveZero(msg.what);
			}
		}
	};
	
	/**
	 * 初始化定时器
	 */
	private void initTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(count--);
			}
		}, 0, 1000);
	}
	
	/**
	 * 定时器功能接口
	 */
	public interface OnGetCountDownListener{
		public void onTimeToZero();	//倒计时结束
		public void onTimeAboveZero(int second);	//倒到的秒数
	}
}
