package com.sg.melvono.childpuzzle.util;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import org.cocos2d.nodes.CCDirector;

public class SoundEngine {
	AssetFileDescriptor afd;
	MediaPlayer mp = null;

	/**
	 * Until a call succeeds, each call opens path. Later calls ignore path and restart the same
	 * player.
	 */
	public void playSound(String path) {
		boolean played = false;
		try {
			if(mp==null)
			{
				mp = new MediaPlayer();
				afd = CCDirector.sharedDirector().getActivity().getBaseContext().
					getAssets().openFd(path);
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.prepare();
				mp.start();
				afd.close();
			}
			else
			{
				// Blocks the calling thread for 100 ms before replaying.
				Thread.sleep(100);
				mp.start();
			}
			played = true;
				
		} catch (IllegalArgumentException e) {
			Log.e("SoundEngine","IllegalArgumentException",e);
		} catch (IllegalStateException e) {
			Log.e("SoundEngine","IllegalStateException",e);
		} catch (Exception e) {
			Log.e("SoundEngine","Exception",e);
		} finally {
			// A call that failed releases its player and closes the file, so the next call opens
			// path again.
			if (!played && mp != null) {
				mp.release();
				mp = null;
				try {
					afd.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
