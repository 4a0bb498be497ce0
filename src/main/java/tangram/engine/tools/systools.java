package tangram.engine.tools;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.LinearLayout;

import com.obdetra.pndr2.qh360.R;

import java.io.File;

/**
 * The engine toolkit. The native engine (libGameMidlet) is reached through sstl and the native
 * methods below; it runs its own timers.
 */
public class systools {
	public static systools sstl;
	public static int fontwsys;
	public static int fontminsys;
	// what the engine draws in and reads its data from, kept by initActivityInfo
	public static Activity activity;
	public static String dataPath;
	public static LinearLayout gameLayout;

	public systools() {
		sstl = this;
	}

	/**
	 * Keeps the activity, the data folder and the layout for the engine, makes the folder and
	 * loads the music.
	 */
	public static void initActivityInfo(Activity act, String path, LinearLayout layout) {
		activity = act;
		dataPath = path;
		gameLayout = layout;
		new File(path).mkdirs();
		tt_sound.palyer = MediaPlayer.create(act, R.raw.opening_sound);
		if (tt_sound.palyer != null) {
			tt_sound.palyer.setLooping(true);
		}
	}

	public native void yayoInitMidlet(int width, int height);

	public native void yayoKeyPress(int keyCode);

	public native void yayoKeyRelease(int keyCode);

	public native void yayoCallback(int resultCode);

	public static native void TGRM_startTimer(int timerId);

	public static native void TGRM_stopTimer(int timerId);

	/** The game's music; the volume keys move the music stream's volume. */
	public static class tt_sound {
		public static MediaPlayer palyer;

		public static void startThisSound() {
			if (palyer != null) {
				palyer.start();
			}
		}

		public static void stopThisSound() {
			if (palyer != null) {
				palyer.pause();
			}
		}

		public static void addVolume() {
			moveVolume(1);
		}

		public static void decVolume() {
			moveVolume(-1);
		}

		/** Moves the music stream's volume by step, kept within 0 and its maximum. */
		private static void moveVolume(int step) {
			AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC) + step;
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					Math.max(0, Math.min(volume, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC))), 0);
		}
	}
}
