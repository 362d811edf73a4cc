package com.sylerel.android.air.tools;

// Moves the view vertically by the distance covered since the last frame until the duration has elapsed.
class ScrollRunnable implements Runnable{
	private final long startTime;
	final ZoomImageView owner;
	private final float duration;
	private final float speed;
	
	ScrollRunnable(ZoomImageView owner, float duration, long startTime, float speed){
		this.owner = owner;
		this.duration = duration;
		this.startTime = startTime;
		this.speed = speed;
	}
	public void run(){
		long curTime = System.currentTimeMillis();
		// Elapsed time is capped at duration, so with speed 2 and duration 300 the view ends
		// exactly 600 from its start.
		float curTimeMillis = Math.min(duration, curTime-startTime);
		// Only the change since the last frame is applied, so the frames add up to speed times
		// elapsed time.
		owner.translateBy(0, (speed*curTimeMillis)-owner.flingOffset);
		owner.flingOffset = speed*curTimeMillis;
		if(curTimeMillis < duration){
			this.owner.handler.post(this);
		}
		
	}

}
