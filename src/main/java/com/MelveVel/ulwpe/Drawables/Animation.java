/*
 * Plays a list of bitmaps as a timed animation: each getBitmap call adds dt to an internal clock
 * and picks the frame from the elapsed time, the start frame offset and the duration of each
 * frame.
 */
package com.MelveVel.ulwpe.Drawables;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Animation extends Drawable{
	private List<Bitmap> frames = new ArrayList<Bitmap>();	
	private int frameDuration;
	private int framesCount;
	private long time;
	private int startFrame;					

	public Animation(String id, List<Bitmap> frames, int frameDuration){
		super(id);
		this.setFrames(frames);
		this.setFrameDuration(frameDuration);
	}
        
	public void setFrames(List<Bitmap> frames){
		this.frames = frames;
		// The count is cached here, so it reflects the list size when it is set and does not
		// follow later changes to the same list.
		framesCount = frames.size();
	}		
        
        public int getFramesCount(){
            return this.framesCount;
        }
        
        public int getFrameDuration(){
            return this.frameDuration;
        }
	
	public void setFrameDuration(int frameDuration){
		this.frameDuration = frameDuration;
	}
	public void setStartFrame(int startFrame){
		this.startFrame = startFrame;
	}
	public void setStartTime(long startTime){
		this.time = startTime;
	}
        
        public List<Bitmap> getFrames(){
            return this.frames;
        }
	public void resetStartTime(){
		setStartTime(0);
	}
	
	@Override
	public Bitmap getBitmap(int dt){
		time += dt;
		if(time < 0) time = 0;			
		// Example: startFrame 1, duration 100, 3 frames, time 250 gives (1 + 2) % 3 = frame 0. A
		// zero duration makes the long division throw.
		return frames.get((int) (startFrame + (time / getFrameDuration())) % getFramesCount());
	}
	@Override
	public Animation clone(String newId) {
		return new Animation(newId, getFrames(), getFrameDuration());
	}
}
