package tangram.engine.tools;

import com.obdetra.pndr2.qh360.YayoGameMidlet;

/** The engine's scene and the boxes it asks the activity for. */
public class systoolsex {
	/** The engine's current scene: 1 is the menu, 2 the game. */
	public static native int eyoGetCurScene();

	public static void eyo_j_pop_exit_box() {
		YayoGameMidlet.onShowHintDialog();
	}
}
