package application;

import javafx.scene.image.Image;

/**
 * Browses the move list and info panel backgrounds (B.bg2Array) and picks one.
 */
public class Bg2Chooser extends BgChooser {

	public Bg2Chooser(DialogSettings dlg) {
		super(dlg);
	}

	@Override
	int count() {
		return M.B.bg2Array.length;
	}

	@Override
	int current() {
		return G.bg2nr;
	}

	@Override
	Image image(int i) {
		return M.B.bg2Array[i];
	}

	@Override
	void pick() {
		G.newbg2nr = bix;
		M.B.setBg2Image();
		settdlg.bg2Img.setImage(image(bix));
	}
}
