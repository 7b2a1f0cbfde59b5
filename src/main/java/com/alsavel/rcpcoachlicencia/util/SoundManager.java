/*
 * Plays one raw sound at a time: each play() stops and releases the previous MediaPlayer before
 * creating a new one. While mute is set, play() returns without stopping a sound already playing.
 */
package com.alsavel.rcpcoachlicencia.util;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManager {
	MediaPlayer media;
	Context context;
	boolean mute;
	
	public SoundManager(Context c){
		this.context = c;
	}
	
	public void play(int sound_id){
		if (mute){
			return;
		}				
		if(media!=null){
			try{
				media.stop();
				media.release();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}	
		try{		
			media = MediaPlayer.create(context, sound_id);				
			media.start();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void release(){
		try{
			media.stop();
			media.release();
		}
		catch (Exception e) {}
	}
	
	public void setMute(boolean mute){
		this.mute = mute;
	}

}
