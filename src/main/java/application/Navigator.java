/*
 * Builds a 145x40 strip with undo, redo and resume image buttons and a label, taking texts from
 * M.T and images from M.glib. Each button has an id (UNDO, REDO, RESUME) and sends its presses to
 * the shared M.pressedHandler, which tells them apart by that id. After construction only undo and
 * the label are visible.
 */
package application;

import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class Navigator extends Pane {
	MainPane M;
	Game G;
	Texts T;
	ImageView undoBtn;
	ImageView redoBtn;
	ImageView resumeBtn;
	Image[] resumeImg = new Image[2];
	Label navTxt;
	Font arial12 =
			Font.font ("Arial", FontWeight.NORMAL, 12);

	public Navigator(MainPane mainPane) {
		try {
			this.M = mainPane;
			// G and T are copied from the main pane, so it must have them set before this pane is
			// built. Otherwise Init fails and the constructor's catch leaves the pane partly
			// built.
			this.G = M.G;
			this.T = M.T;
			Init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void Init() throws Exception {
		// Setup Navigator
		setPrefSize(145, 40);
		this.navTxt = new Label(T.get(35));
		this.navTxt.relocate(68, 12);
		this.navTxt.setFont(arial12);
		getChildren().add(this.navTxt);
		Image ni = new Image(M.glib + "btnundo.png");
		this.undoBtn = new ImageView(ni);
		this.undoBtn.relocate(2, 3);
		this.undoBtn.setId("UNDO");
		Tooltip.install(this.undoBtn, new Tooltip(T.get(4)));
		this.undoBtn.setCursor(M.hand);
		this.undoBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, M.pressedHandler);
		getChildren().add(this.undoBtn);
		ni = new Image(M.glib + "btnredo.png");
		this.redoBtn = new ImageView(ni);
		this.redoBtn.relocate(34, 3);
		this.redoBtn.setId("REDO");
		Tooltip.install(this.redoBtn, new Tooltip(T.get(6)));
		this.redoBtn.setCursor(M.hand);
		this.redoBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, M.pressedHandler);
		this.redoBtn.setVisible(false);
		getChildren().add(this.redoBtn);
		this.resumeImg[0] = new Image(M.glib + "btnresumeE.png");
		this.resumeImg[1] = new Image(M.glib + "btnresumeS.png");
		// G.lang indexes the two resume images, so it must be 0 or 1.
		this.resumeBtn = new ImageView(this.resumeImg[G.lang]);
		// Resume sits at the label's x position and overlaps it.
		this.resumeBtn.relocate(68, 5);
		this.resumeBtn.setId("RESUME");
		Tooltip.install(this.resumeBtn, new Tooltip(T.get(5)));
		this.resumeBtn.setCursor(M.hand);
		this.resumeBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, M.pressedHandler);
		this.resumeBtn.setVisible(false);
		getChildren().add(this.resumeBtn);
	}
}
