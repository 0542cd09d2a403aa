/*
 * Runs a modal utility dialog for browsing numbered piece sets, each shown as a king and a knight
 * image read from M.plib, and for choosing one. Init loads both image lists and starts pix at
 * G.piecenr. The prev and next arrows step pix and hide at either end. Pressing either piece image
 * stores pix in G.piecenr, reloads the game images and asks the board to change pieces. setup
 * places the dialog beside the settings dialog and resyncs it if G.piecenr changed in the
 * meantime. One handler serves every control and chooses the action by node id.
 */
package application;

import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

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

public class PieceChooser extends Stage {
	MainPane M;
	Game G;
	DialogSettings settdlg;
	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(295, 250);
	Label header;
	ImageView prev = new ImageView();
	ImageView next = new ImageView();
	Label txt1 = new Label();
	Button closeBtn;
	Label txt2;
	int pix; // current piece nr
	int pixMax; // max pieces nr
	String viewing;
	ImageView king = new ImageView(); // white king
	ImageView knight = new ImageView(); // black knight
	ArrayList<Image> kings = new ArrayList<Image>();
	ArrayList<Image> knights = new ArrayList<Image>();
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16);
	Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);

	public PieceChooser(DialogSettings dlg) {
		super(StageStyle.UTILITY);
		this.settdlg = dlg;
		this.M = dlg.M;
		this.G = dlg.G;
		this.stage = this;
		try {
			Init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void Init() {
		this.setTitle(M.T.get(29));
		Scene scene = new Scene(this.pane, this.wSize.width, this.wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		this.setScene(scene);
		this.setResizable(false);
		this.initModality(Modality.APPLICATION_MODAL);
		// load kings and knights
		getPieces("Wking", kings);
		getPieces("Bknight", knights);
		// pix is 1-based and reads both lists at pix - 1, so G.piecenr must lie in 1..pixMax. If
		// no images loaded, kings.get at the king setup throws, and the constructor's catch leaves
		// the dialog partly built.
		pix = G.piecenr; // set current piece number
		// The count comes from kings only. Knights are read with the same index, so the two sorted
		// lists are expected to line up.
		pixMax = kings.size();
		header = new Label(M.T.get(84));
		header.setPrefWidth(wSize.width - 20);
		header.setAlignment(Pos.CENTER);
		header.setFont(comic26);
		header.relocate(10, 3);
		pane.getChildren().add(header);

		txt1.relocate(141, 57);
		txt1.setFont(comic12);
		// For example, set 2 of 5 is shown as "2/5".
		viewing = String.format("%d/%d", pix, pixMax);
		txt1.setText(viewing);
		pane.getChildren().add(txt1);

		Image pi = new Image(M.glib + "btnundo.png");
		prev.setImage(pi);
		prev.setCursor(Cursor.HAND);
		prev.setId("PREV");
		prev.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		prev.relocate(12, 100);
		// Prev is hidden on the first set, and next is likewise hidden on the last.
		prev.setVisible(pix > 1);
		pane.getChildren().add(prev);

		king.setImage(kings.get(pix - 1));
		king.setCursor(Cursor.HAND);
		king.setId("PIECE");
		king.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		king.relocate(70, 80);
		pane.getChildren().add(king);

		knight.setImage(knights.get(pix - 1));
		knight.setCursor(Cursor.HAND);
		knight.setId("PIECE");
		knight.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		knight.relocate(147, 80);
		pane.getChildren().add(knight);

		Image ni = new Image(M.glib + "btnredo.png");
		next.setImage(ni);
		next.setCursor(Cursor.HAND);
		next.setId("NEXT");
		next.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		next.relocate(240, 100);
		next.setVisible(pix < pixMax);
		pane.getChildren().add(next);

		txt2 = new Label(M.T.get(42));
		txt2.setPrefWidth(wSize.width - 20);
		txt2.setAlignment(Pos.CENTER);
		txt2.setFont(comic12);
		txt2.relocate(10, 172);
		pane.getChildren().add(txt2);

		closeBtn = new Button(M.T.get(64));
		closeBtn.relocate(120, 210);
		closeBtn.setPrefWidth(55);
		closeBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		closeBtn.setCursor(M.hand);
		closeBtn.setId("CLOSE");
		pane.getChildren().add(closeBtn);
	}

	public void setup() {
		this.setX(this.settdlg.stage.getX() + 17);
		this.setY(this.settdlg.stage.getY() + 125);
		// The dialog is refreshed only when the game's set number differs from the one last shown.
		if (this.pix != this.G.piecenr) {
			this.pix = this.G.piecenr;
			this.viewing = String.format("%d/%d", this.pix, this.pixMax);
			this.txt1.setText(viewing);
			this.king.setImage(this.kings.get(pix - 1));
			this.knight.setImage(this.knights.get(pix - 1));
			this.prev.setVisible(pix > 1);
			this.next.setVisible(pix < pixMax);
		}
	}

	// load all selected pieces
	private void getPieces(String prefix, ArrayList<Image> list) {
		String tbName;
		File f = new File(M.plib);
		// File.list returns null if the folder is missing or cannot be read, leaving the list
		// empty. Its order is not guaranteed, so the names are sorted to keep each set's images
		// at the same index.
		String[] fnames = f.list(new PieceFilter(prefix));
		if (fnames == null) {
			M.showMessage(G.T.get(85)); // no piece images found
			return;
		}
		// Sorting makes list index i hold the i-th file name in string order for both the king and
		// the knight set.
		Arrays.sort(fnames);
		Image ip;
		for (int i = 0; i < fnames.length; i++) {
			// The "file:" prefix turns the relative path into a URL that Image can load.
			tbName = "file:" + M.plib + fnames[i];
			ip = new Image(tbName);
			// Loading stops at the first image that fails, so every later file in sorted order is
			// left out.
			if (ip.isError())
				break;
			list.add(ip);
		}
	}

	/*
	 * Class: PieceFilter Accept only selected files
	 */
	public class PieceFilter implements FilenameFilter {
		String fname;

		public PieceFilter(String prefix) {
			// Built as a regular expression that String.matches applies to the whole file name,
			// starting with a one-digit character class.
			fname = "[0-9]" + prefix + "*.png";
		}

		public boolean accept(File dir, String name) {
			return (name.matches(fname));
		}
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();
			switch (id) {
			case "NEXT":
				// Next is visible only while pix < pixMax, and hidden nodes receive no presses, so
				// pix stays in range.
				pix++;
				viewing = String.format("%d/%d", pix, pixMax);
				txt1.setText(viewing);
				king.setImage(kings.get(pix - 1));
				knight.setImage(knights.get(pix - 1));
				if (pix == pixMax)
					next.setVisible(false);
				prev.setVisible(true);
				break;
			case "PREV":
				pix--;
				viewing = String.format("%d/%d", pix, pixMax);
				txt1.setText(viewing);
				king.setImage(kings.get(pix - 1));
				knight.setImage(knights.get(pix - 1));
				if (pix == 1)
					prev.setVisible(false);
				next.setVisible(true);
				break;
			case "PIECE":
				// Choosing the set already in use does nothing, which avoids a needless reload.
				if (pix == G.piecenr)
					break;
				// The new set number is stored first. The images are then reloaded, the settings
				// preview takes entry 6 of G.iconsB, and finally the board swaps its pieces.
				G.piecenr = pix;
				G.loadImages();
				settdlg.pImg.setImage(G.iconsB.get(6));
				M.B.changePieces();
				break;
			case "CLOSE":
				// The dialog is hidden, not closed, so the same stage keeps its state and setup
				// can show it again.
				stage.hide();
				break;
			default:
				break;
			}
		}
	};
}
