package tangram.engine.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game engine (libGameMidlet), which is not rebuilt: Robolectric shadows
 * of its entry points that keep what they were told, and a current scene (1 at first) that a run
 * can set.
 */
@Implements(systools.class)
public class ShadowSystools {
	public static int width, height;
	public static final List<Integer> pressed = new ArrayList<>();
	public static final List<Integer> released = new ArrayList<>();
	public static final List<Integer> callbacks = new ArrayList<>();
	public static final Set<Integer> timers = new TreeSet<>();
	public static int scene = 1;

	/** The engine starts afresh with each game. */
	@Implementation
	protected void yayoInitMidlet(int w, int h) {
		width = w;
		height = h;
		pressed.clear();
		released.clear();
		callbacks.clear();
		timers.clear();
		scene = 1;
	}

	@Implementation
	protected void yayoKeyPress(int keyCode) {
		pressed.add(keyCode);
	}

	@Implementation
	protected void yayoKeyRelease(int keyCode) {
		released.add(keyCode);
	}

	@Implementation
	protected void yayoCallback(int resultCode) {
		callbacks.add(resultCode);
	}

	@Implementation
	protected static void TGRM_startTimer(int timerId) {
		timers.add(timerId);
	}

	@Implementation
	protected static void TGRM_stopTimer(int timerId) {
		timers.remove(timerId);
	}

	/** The engine's scene. */
	@Implements(systoolsex.class)
	public static class ShadowSystoolsex {
		@Implementation
		protected static int eyoGetCurScene() {
			return scene;
		}
	}
}
