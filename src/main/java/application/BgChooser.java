/*
 * A modal utility window that pages through a set of background images one at a time and applies
 * the one clicked. count, current, image and pick are the only places that touch the set, so a
 * subclass can override them to browse another set, as Bg2Chooser does for the panel backgrounds.
 * setup places the window and starts on the background in force. From there, showBg keeps bix, the
 * counter text and the arrows in step. One mouse-pressed filter dispatches every click by the
 * node's id.
 */
package application;

import java.awt.Dimension;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Browses the main window backgrounds (M.bgList) and picks one. Bg2Chooser browses the panel
 * backgrounds the same way.
 */
public class BgChooser extends Stage {
	/**
	 * Taken from the settings dialog; the image lists and background numbers are read through
	 * them.
	 */
	MainPane M;
	Game G;
	DialogSettings settdlg;
	/**
	 * The window itself, kept so the anonymous handler can hide it.
	 */
	Stage stage;
	Pane pane = new Pane();
	/**
	 * Fixed scene size; labels are given width minus 20 and placed at x 10, so their centred text
	 * keeps a 10 px margin on each side.
	 */
	Dimension wSize = new Dimension(295, 250);
	Label header;
	ImageView prev = new ImageView();
	ImageView next = new ImageView();
	Label nrTxt = new Label();
	ImageView bgView = new ImageView();
	Label txt1;
	Button OKButton;
	/**
	 * Set only in showBg. It stays within 0..count()-1 when browsing by mouse because the arrow
	 * for each end is hidden there.
	 */
	int bix; // current background index
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);

	public BgChooser(DialogSettings dlg) {
		super(StageStyle.UTILITY);
		this.settdlg = dlg;
		this.M = dlg.M;
		this.G = dlg.G;
		this.stage = this;
		// A failure while building the controls is printed, and the window is still constructed.
		try {
			Init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void Init() {
		this.setTitle(M.T.get(41));
		Scene scene = new Scene(this.pane, this.wSize.width, this.wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		this.setScene(scene);
		this.setResizable(false);
		// Modality must be set before the stage is first shown. APPLICATION_MODAL blocks input to
		// the other windows until this one hides.
		this.initModality(Modality.APPLICATION_MODAL);
		header = new Label(M.T.get(63));
		header.setPrefWidth(wSize.width - 20);
		header.setAlignment(Pos.CENTER);
		header.setFont(comic26);
		header.relocate(10, 3);
		pane.getChildren().add(header);

		nrTxt.relocate(141, 47);
		nrTxt.setFont(comic12);
		pane.getChildren().add(nrTxt);

		prev.setImage(new Image(M.glib + "btnundo.png"));
		prev.setCursor(Cursor.HAND);
		prev.setId("PREV");
		// Each clickable node gets an id just before or after its filter, and the shared
		// pressedHandler switches on that id.
		prev.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		prev.relocate(12, 100);
		pane.getChildren().add(prev);

		// Thumbnails and full panel images are both shown within 100x100.
		bgView.setFitWidth(100);
		bgView.setFitHeight(100);
		bgView.setPreserveRatio(true);
		bgView.setCursor(Cursor.HAND);
		bgView.setId("BG");
		bgView.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		// With a 100 px fit width, x 97 centres the image in the 295 px window ((295 - 100) / 2 =
		// 97.5), between the arrows at x 12 and x 240.
		bgView.relocate(97, 67);
		pane.getChildren().add(bgView);

		next.setImage(new Image(M.glib + "btnredo.png"));
		next.setCursor(Cursor.HAND);
		next.setId("NEXT");
		next.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		next.relocate(240, 100);
		pane.getChildren().add(next);

		txt1 = new Label(M.T.get(42));
		txt1.setPrefWidth(wSize.width - 20);
		txt1.setAlignment(Pos.CENTER);
		txt1.setFont(comic12);
		txt1.relocate(10, 172);
		pane.getChildren().add(txt1);

		OKButton = new Button(M.T.get(64));
		OKButton.relocate(120, 210);
		OKButton.setPrefWidth(55);
		// Like the images, the button reacts through the mouse-pressed filter, not an action
		// handler.
		OKButton.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		OKButton.setCursor(M.hand);
		OKButton.setId("OK");
		pane.getChildren().add(OKButton);
	}

	/**
	 * Places the window at a fixed offset from the settings dialog's current position. It always
	 * starts on current(), not where the last visit left off.
	 */
	public void setup() {
		this.setX(this.settdlg.stage.getX() + 17);
		this.setY(this.settdlg.stage.getY() + 125);
		showBg(current());
	}

	// shows background i as "n/N" with the arrows that can be used
	void showBg(int i) {
		bix = i;
		// The counter is 1-based. For example, bix 0 of two backgrounds shows "1/2".
		nrTxt.setText(String.format("%d/%d", bix + 1, count()));
		bgView.setImage(image(bix));
		// With two backgrounds, bix 0 hides prev and shows next, and bix 1 does the opposite. With
		// one background, both arrows are hidden.
		prev.setVisible(bix > 0);
		next.setVisible(bix < count() - 1);
	}

	int count() {
		return M.bgList.size();
	}

	int current() {
		// The number in force; pick writes its choice to G.newbgnr and leaves the update to
		// M.setBgImage.
		return G.bgnr;
	}

	Image image(int i) {
		return M.bgList.get(i);
	}

	// uses the shown background
	void pick() {
		G.newbgnr = bix;
		M.setBgImage();
		// Also swaps the settings dialog's preview so it shows the picked background.
		settdlg.bgImg.setImage(image(bix));
	}

	/**
	 * Ids "NEXT" and "PREV" step one place, "BG" applies the shown image, "OK" only hides the
	 * window, and any other id is ignored. Closing without a click on the image leaves the
	 * previous background.
	 */
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();
			switch (id) {
			case "NEXT":
				showBg(bix + 1);
				break;
			case "PREV":
				showBg(bix - 1);
				break;
			case "BG":
				pick();
				break;
			case "OK":
				stage.hide();
				break;
			default:
				break;
			}
		}
	};
}
