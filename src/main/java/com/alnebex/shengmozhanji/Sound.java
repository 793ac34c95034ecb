/*
 * Plays background music through one shared MediaPlayer and short sound effects through a
 * SoundPool. The static music methods share mp, curMusic and pos, and they need the context set by
 * the constructor before playmusic first runs. Sound effects go through a Sound instance, which
 * turns file names into R.raw ids by reflection.
 */
package com.alnebex.shengmozhanji;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class Sound {

	//背景音乐
	public static MediaPlayer mp = null;
	public static Context context = null;
	public static int pos = 0;
	public static int curMusic = -1;

	public static int Music_开机 =0;
	public static int Music_战斗 =R.raw.music2;
	public static int Music_野外 =2;
	public static int Music_山洞 =3;
	private static boolean curLoop = true;
	
	 static boolean isProtected;
	 static Sound me;
	 
	 /**
	  * Computed once when the class loads, from UI.currentVol out of 15; for example, 7 gives 46.
	  */
	 static int volume = UI.currentVol * 100 / 15;
	  
	/**使用SoundPool播放音乐*/
	private HashMap<Integer,Integer> soundPoolMap; 
	private SoundPool soundPool;
	private int[] loadId;
			
	String[] fileNames = {"dead01","dead02","dead03","dead04" ,"attack1","attack2","attack3","injure"	};	
	public Sound(Context c) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
		context = c;
		
		loadId=new int[8];
		
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		
		soundPoolMap = new HashMap<Integer, Integer>();
	}
	 
	private static void initMusic(int id, boolean loop) {
		// The player being replaced is stopped already (or never started): free it first.
		if (mp != null) {
			mp.release();
		}
		mp = MediaPlayer.create(
				context, id);
		if (mp != null) {
			mp.setLooping(loop);
		}
	}

	/**
	 * 暂停正在播放的音乐
	 */
	public static void pauseCurMusic() {
		// pos keeps the place so that playCurMusic can seek back to it.
		pos = mp.getCurrentPosition();
		mp.pause();
	}

	/**
	 * 播放暂停的音乐
	 */
	public static void playCurMusic() {
		mp.seekTo(pos);
		mp.start();
	}

	/**
	 * 播放一个音乐
	 * 
	 * @param i要播放的音乐
	 * @param loop是否循环
	 */
	public static void playmusic(int i, boolean loop) {
		// A request for -1 or for the track already playing is ignored, so repeated requests don't
		// restart the music.
		if ((i != -1)&& (i != curMusic)) {
			if (curMusic != -1) {
				stopMusic();
			}

			curMusic = i;
			curLoop = loop;
			initMusic(i, loop);
			setVolume(volume);
			if (mp.isPlaying()) {
				mp.seekTo(0);	
			}
			mp.start();

		}
	}

	public static void setVolume(int volume) {
		// volume is 0-100; MediaPlayer takes 0-1.
		mp.setVolume(volume / 100f, volume / 100f);
	}

	/**
	 * 停止当前音乐
	 */
	public static void stopCurMusic() {
		// Clearing curMusic lets a later playmusic with the same id start the track again.
		if (curMusic != -1) {
			mp.stop();
			curMusic = -1;
		}

	}
	
	private static void stopMusic() {


		mp.stop();
	}
	
	/**如果要播放音效，就可以通过下面的方法 */  
	public void playMusicFromSoundPool(int index) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {  
		// A zero id means the sound is not loaded yet. Because SoundPool loads asynchronously, the
		// first request plays the file through a one-shot MediaPlayer that releases itself on
		// completion. index must be below 8.
		if(loadId[index]!=0){
			soundPool.play(loadId[index], UI.currentVol / 15f, UI.currentVol / 15f, 1, 0, 1);  
		}else{
			// The argument to getInt is ignored because the R.raw fields are static.
			soundPoolMap.put(1, soundPool.load(context, R.raw.class.getDeclaredField(fileNames[index]).getInt(fileNames[index]), 1));
			loadId[index]=soundPool.load(context, R.raw.class.getDeclaredField(fileNames[index]).getInt(fileNames[index]), 1);
			MediaPlayer player = MediaPlayer.create(context, R.raw.class.getDeclaredField(fileNames[index]).getInt(fileNames[index]));
			player.setLooping(false);//不循环播放
			player.setOnCompletionListener(MediaPlayer::release);
			player.setVolume(UI.currentVol / 15f, UI.currentVol / 15f);
			player.start();
		}
	}
	
}
