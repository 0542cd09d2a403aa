/*
 * Builds the chessboard view as one JavaFX pane: a board image with a coordinate overlay, two
 * sliding text panels, a pool of star markers for possible moves, a move frame and all 32 pieces,
 * which it registers in the shared Game object. Construction runs Init, which creates every node
 * and finally loads the panel backgrounds from the res/bg2 folder. restorePieces gives each piece
 * a target position and starts the game's piece timer, while a 30 ms Timeline slides the panels.
 * Both panels share that timer, and each tracks its position as a step count from 0 to 40.
 */
package application;

import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.util.Duration;

public class Board extends Pane {
	final String bg2lib = "res/bg2/";
 	MainPane M;
 	Game G;
 	Texts T;

	// position of board
	Point posB =  new Point(240, 10);
	/**
	 * The index overlay sits over the board and is shown or hidden by G.showA1H8.
	 */
	ImageView gameBoard, index;
	int rotation = 0;
	
	// information panels
	Pane movePanel = new Pane();
	ImageView moveIV = new ImageView();
	TextArea mtArea;
	Point posM = new Point(964, 40);
	ImageView moveBtn;
	Font infoFont = Font.font("Courier New", FontWeight.BOLD, 14);
	Pane infoPanel = new Pane();
	ImageView infoIV = new ImageView();
	TextArea itArea;
	ImageView infoBtn;
	Point posI = new Point(964, 360);
	String[] bg2Files;
	Image[] bg2Array;
	Image[] slideImg = new Image[2];
	Timeline slideTimer;
	/**
	 * Slide step of the move panel, from 0 to 40. The panel's x is posM.x + mCount * 7, so step 40
	 * shifts it 280 px right. mDir is +1 while moving right, -1 while moving left and 0 when idle.
	 */
	int mCount;
	Boolean mHidden = false; // move info panel hidden
	int mDir = 0;
	int iCount;
	Boolean iHidden = false; // info panel hidden
	int iDir = 0;
	
	// stars for possible moves
	ImageView moveFrame;
	ArrayList<ImageView> stars = new ArrayList<>();
	int sshown; // number shown

	// restore pieces on board (x,y points in pixels)
	// x and y refer to top left position of pieces
	// initial restored positions
	int[] restX = {98, 73, -7, 177, 42, 124, 21, 145, -16, -3, 17, 27, 46, 61, 77, 96};
	int[] restYu = {27, 33, 25, 44, 25, 44, 33, 24, 93, 103, 93, 99, 103, 98, 102, 99};
	int[] restYd = {625, 631, 623, 642, 623, 642, 631, 622, 543, 553, 543, 549, 553, 548, 552, 549};
	/**
	 * These alias the same arrays rather than copying them: black uses the upper rows and white
	 * the lower rows.
	 */
	int[] restYB = restYu;
	int[] restYW = restYd;

	// initial setup positions
	int[] setupX = {50, 120, -7, 175, 55, 115, -7, 175, -16, 12, 40, 68, 96, 124, 152, 180};
	int[] setupYu = {25, 25, 25, 25, 100, 100, 100, 100, 165, 180, 165, 180, 165, 180, 165, 180};
	int[] setupYd = {625, 625, 625, 625, 550, 550, 550, 550, 460, 475, 460, 475, 460, 475, 460, 475};
	int[] setupYB = setupYu;
	int[] setupYW = setupYd;

	/**
	 * Last placement applied by restorePieces. '-' matches neither 'R' nor 'S', so the first call
	 * always runs.
	 */
	char rPlace = '-';
	int[] placeX, placeY;

	/**
	 * The board registers itself as G.B before Init creates the pieces. Any exception is only
	 * printed, which can leave the board partly built.
	 */
	public Board(MainPane m){
		try{
			M = m;
			G = M.G;
			T = M.T;
			G.B = this;
			Init();
		}catch(Exception ex){ex.printStackTrace();}
	}

	void Init() throws Exception{	
		// pane is reference for any other objects added later on
		setPrefSize(M.pSize.width, M.pSize.height - M.iconsHeight - 30);
		// The single keyframe repeats until slideTiming stops the timer once both panels are idle.
		slideTimer = new Timeline(new KeyFrame(Duration.millis(30), slideTiming));
		slideTimer.setCycleCount(Timeline.INDEFINITE);

	
		gameBoard = new ImageView(new Image(M.glib + "board.png"));
		gameBoard.relocate(posB.x, posB.y);
		getChildren().add(gameBoard);
		index = new ImageView(new Image(M.glib + "index.png"));
		index.relocate(posB.x + 3, posB.y + 5);
		index.setVisible(G.showA1H8);
		getChildren().add(index);
	
		slideImg[0] = new Image(M.glib + "btnhide.png"); // hide
		slideImg[1] = new Image(M.glib + "btnshow.png"); // show
		// move information panel
		movePanel.setPrefSize(250, 300);
		movePanel.setMaxSize(250, 300);
		// The starting step must agree with the starting position: G.showMoves true places the
		// panel at +280 px with mCount 40, otherwise at +0 with mCount 0.
		if (G.showMoves) {
			movePanel.relocate(posM.x + 280, posM.y);
			mCount = 40;
		} else {
			movePanel.relocate(posM.x, posM.y);
		}
		movePanel.getStyleClass().add("infoPane");
		getChildren().add(movePanel);
		moveIV.relocate(2, 2);
		movePanel.getChildren().add(moveIV);
		mtArea = new TextArea();
		mtArea.getStyleClass().add("text-area");
		mtArea.setPrefSize(246, 296);
		mtArea.setMaxSize(246, 296);
		mtArea.relocate(2, 2);
		mtArea.setFont(infoFont);
		mtArea.setEditable(false);
		movePanel.getChildren().add(mtArea);
		mtArea.setText(T.get(96));
		moveBtn = new ImageView(slideImg[0]);
		// The slide button is a child of the board, not of the panel, so it stays put while the
		// panel moves; it sits 32 px above the panel.
		moveBtn.relocate(posM.x + 235, posM.y - 32);
		moveBtn.setId("MSLIDE");
		Tooltip.install(moveBtn, new Tooltip(T.get(93)));
		moveBtn.setCursor(Cursor.HAND);
		moveBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(moveBtn);
		
		// information panel
		infoPanel.setPrefSize(250, 300);
		infoPanel.setMaxSize(250, 300);
		if (G.showInfo) {
			infoPanel.relocate(posI.x + 280, posI.y);
			iCount = 40;
		} else {
			infoPanel.relocate(posI.x, posI.y);
		}
		infoPanel.getStyleClass().add("infoPane");
		getChildren().add(infoPanel);
		infoIV.relocate(2, 2);
		infoPanel.getChildren().add(infoIV);
		itArea = new TextArea();
		itArea.setPrefSize(246, 296);
		itArea.setMaxSize(246, 296);
		itArea.relocate(2, 2);
		itArea.getStyleClass().add("text-area");
		itArea.setFont(infoFont);
		itArea.setEditable(false);
		infoPanel.getChildren().add(itArea);
		itArea.setText(T.get(97));
		infoBtn = new ImageView(slideImg[0]);
		infoBtn.relocate(posI.x + 235, posI.y + 300);
		infoBtn.setId("ISLIDE");
		Tooltip.install(infoBtn, new Tooltip(T.get(93)));
		infoBtn.setCursor(Cursor.HAND);
		infoBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(infoBtn);

		// stars for possible moves, invisible until required
		Image iStar = new Image(M.glib + "star.png");
		// A fixed pool of 30 stars: showStars uses star i for possible move i, so this caps how
		// many destinations can be marked at once.
		for (int i = 0; i < 30; ++i) {
			ImageView s = new ImageView(iStar);
			s.relocate(800, 0); // offscreen
			s.setVisible(false);
			stars.add(s);
			getChildren().add(s);
		}
		
		moveFrame = new ImageView(new Image(M.glib + "frame.png")); // invisible until needed
		moveFrame.relocate(posB.x + 3, posB.y + 5);
		moveFrame.setVisible(false);
		getChildren().add(moveFrame);

		// Pieces are added after the stars and frame, so they draw above them; showStars calls
		// toFront to lift each star back over the pieces.
		createPieces();
		getBackgrounds();
		setBg2Image();
	}

	public class Bg2Filter implements FilenameFilter {
		@Override
			public boolean accept(File dir, String name) {
			// String.matches must match the whole name, so "bg7.jpg" or "bg12.jpg" are accepted
			// but "xbg1.jpg" is not.
			return (name.matches("bg[0-9]*.jpg"));
		}
	}

	public class ClipFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return name.endsWith(".mp4");
		}
	}

	public void getBackgrounds() {
		File f = new File(bg2lib);
		// File.list returns null when the folder is missing or unreadable. In that case a message
		// is shown, bg2Array stays null and setBg2Image returns at once.
		bg2Files = f.list(new Bg2Filter());
		if (bg2Files == null) {
			M.showMessage(T.get(12));
			return;
		}
		bg2Array = new Image[bg2Files.length];
		for (int i = 0; i < bg2Files.length; ++i) {
			String tbName = "file:" + bg2lib + bg2Files[i];
			Image ibgt = new Image(tbName);
			// Loading stops at the first image that fails, so that slot and every later slot stay
			// null.
			if(ibgt.isError()){break;}
			bg2Array[i] = ibgt;
		}
	}

	/**
	 * Only changes anything when G.newbg2nr differs from G.bg2nr. An out-of-range request wraps to
	 * 0, e.g. with 3 files a request for 5 selects file 0. Numbers 0..9 get black borders and
	 * text, and higher numbers get white.
	 */
	public void setBg2Image() {
		if (bg2Files == null)
			return;
		if (G.newbg2nr == G.bg2nr)
			return;
		if (G.newbg2nr >= bg2Files.length)
			G.newbg2nr = 0;
		G.bg2nr = G.newbg2nr;
		moveIV.setImage(bg2Array[G.bg2nr]);
		infoIV.setImage(bg2Array[G.bg2nr]);
		if (G.bg2nr < 10) {
			movePanel.setStyle("-fx-border-color: black");
			mtArea.setStyle("-fx-text-fill: black");
			infoPanel.setStyle("-fx-border-color: black");
			itArea.setStyle("-fx-text-fill: black");
		} else {
			movePanel.setStyle("-fx-border-color: white");
			mtArea.setStyle("-fx-text-fill: white");
			infoPanel.setStyle("-fx-border-color: white");
			itArea.setStyle("-fx-text-fill: white");
		}
	}

	/**
	 * White pieces go in first, so G.piecesAll holds white at 0..15 and black at 16..31;
	 * changePieces walks those 32 entries.
	 */
	public void createPieces() {
		for (int i = 0; i < 16; ++i) {
			Piece p = new Piece(this, Game.WHITE, i);
			G.piecesW.add(p);
			G.piecesAll.add(p);
			p.relocate(0, 0);
			getChildren().add(p);
		}
		for (int i = 0; i < 16; ++i) {
			Piece p = new Piece(this, Game.BLACK, i);
			G.piecesB.add(p); 
			G.piecesAll.add(p);
			p.relocate(0, 0);
			getChildren().add(p);
		}
	}
	
	public void changePieces() {
		for (int i = 0; i < 32; ++i) {
			Piece p = G.piecesAll.get(i);
			p.setPieceImg();
		}
	}

	/**
	 * 'R' uses the restore tables and any other value the setup tables. Both colours share the
	 * same x table, and only the y table differs.
	 */
	public void restorePieces(char place) { // 'R'estore or 'S'etup
		if (place == rPlace) return; // no need
		G.piecesMove.clear();
		if (place == 'R') {
			placeX = restX;
			placeY = restYW;
		} else {
			placeX = setupX;
			placeY = setupYW;
		}
		for (int i = 0; i < 16; ++i) { // white pieces
			Piece p = G.piecesW.get(i);
			p.nr = p.orignr;
			p.killed = false;
			p.promoted = false;
			// Every piece is reset to its original number, alive, unpromoted and unmoved, with c =
			// -1 and r = 0 before its target pto is set.
			p.moves = 0;
			p.c = -1;
			p.r = 0;
			p.pto.x = placeX[i];
			p.pto.y = placeY[i];
			p.setVisible(true);
			if (place == 'S') {
				p.setCursor(Cursor.HAND);
			} else {
				p.setCursor(Cursor.DEFAULT);
			}
			G.piecesMove.add(p);
		}
		if (place == 'R') { // black pieces go to the upper positions
			placeY = restYB;
		} else {
			placeY = setupYB;
		}
		for (int i = 0; i < 16; ++i) { // black pieces
			Piece p = G.piecesB.get(i);
			p.nr = p.orignr;
			p.killed = false;
			p.promoted = false;
			p.moves = 0;
			p.c = -1;
			p.r = 0;
			p.pto.x = placeX[i];
			p.pto.y = placeY[i];
			p.setVisible(true);
			if (place == 'S') {
				p.setCursor(Cursor.HAND);
			} else {
				p.setCursor(Cursor.DEFAULT);
			}
			G.piecesMove.add(p);
		}
		// Rerequesting the same placement is skipped by the check at the top; G.pTimer is then
		// started with G.mCount 20 to act on G.piecesMove.
		rPlace = place;
		G.mM = null;
		G.mCount = 20;
		G.pTimer.play();
	}

	/**
	 * Only the pawn slots 8..15 are touched, since only pawns can be promoted; the other pieces
	 * keep their state.
	 */
	public void resetPieces() { // before start of new game
		for (int i = 8; i < 16; ++i) {
		// pieces 8..15 are the pawns, the only ones that can be promoted
			Piece p = G.piecesW.get(i);
			if (p.promoted) {
				p.unpromote();
			}
			p.moves = 0;
			p.killed = false;
			p = G.piecesB.get(i);
			if (p.promoted) {
				p.unpromote();
			}
			p.killed = false;
			p.moves = 0;
		}
	}

	/**
	 * Only the side in G.clrYou gets the hand cursor, and the other side gets the default.
	 */
	public void setCursors() { // hand cursor for the player's own pieces
		for (int i = 0; i < 16; ++i) {
			Piece p = G.piecesW.get(i);
			if (G.clrYou == Game.WHITE) {
				p.setCursor(Cursor.HAND);
			} else {
				p.setCursor(Cursor.DEFAULT);
			}
			p = G.piecesB.get(i);
			if (G.clrYou == Game.BLACK) {
				p.setCursor(Cursor.HAND);
			} else {
				p.setCursor(Cursor.DEFAULT);
			}
		}
	}

	public void showStars() {
		for(int i=0; i<G.mPossP.size(); ++i) {
			Game.Move m = G.mPossP.get(i);
			ImageView s = stars.get(i);
			// The star is placed 23 px inside the target square, taken from the G.px column and
			// G.py row coordinates.
			s.relocate(G.px[m.tc] + 23, G.py[m.tr] + 23);
			s.toFront();
			s.setVisible(true);
		}
	}
	
	/**
	 * Hides as many stars as G.mPossP currently holds, so it must run before that list changes, or
	 * stars from the old list can stay visible.
	 */
	public void hideStars() {
		for(int i=0; i<G.mPossP.size(); ++i) {
			ImageView s = stars.get(i);
			s.setVisible(false);
		}
	}
	
	/**
	 * A press while moving reverses the direction. A press while idle moves right from step 0 and
	 * left otherwise. The button image follows the direction: the "show" image when moving right
	 * and the "hide" image when moving left.
	 */
	public void slideMovePanel() {
		if (mDir != 0) {
			if (mDir == 1) {
				mDir = -1;
				moveBtn.setImage(slideImg[0]);
			} else {
				mDir = 1;
				moveBtn.setImage(slideImg[1]);
			}
		} else {
			if (mCount == 0) {
				mDir = 1;
				moveBtn.setImage(slideImg[1]);
			} else {
				mDir = -1;
				moveBtn.setImage(slideImg[0]);
			}
		}
		slideTimer.play();
    }
	
	public void slideInfoPanel() {
		if (iDir != 0) {
			if (iDir == 1) {
				iDir = -1;
				infoBtn.setImage(slideImg[0]);
			} else {
				iDir = 1;
				infoBtn.setImage(slideImg[1]);
			}
		} else {
			if (iCount == 0) {
				iDir = 1;
				infoBtn.setImage(slideImg[1]);
			} else {
				iDir = -1;	
				infoBtn.setImage(slideImg[0]);
			}
		}
		slideTimer.play();
    }

	/**
	 * l indexes the per-language image arrays. All texts are read from T at the time of the call,
	 * and dialogs are relabelled only if they already exist.
	 */
	public void changeLang(int l) {
// special buttons
		M.yesBtn = new ButtonType(T.get(17), ButtonBar.ButtonData.YES);
		M.noBtn = new ButtonType(T.get(18), ButtonBar.ButtonData.NO);
		M.cancelBtn = new ButtonType(T.get(19), ButtonBar.ButtonData.CANCEL_CLOSE);
// main buttons, image per language
		M.playBtn.setImage(M.playImg[l]);
		M.quitBtn.setImage(M.quitImg[l]);
		M.setupBtn.setImage(M.setupImg[l]);
		M.doneBtn.setImage(M.doneImg[l]);
		M.navPanel.resumeBtn.setImage(M.navPanel.resumeImg[l]);
		M.navPanel.navTxt.setText(T.get(35));
// clock		texts
		M.clTxt1.setText(T.get(68));
		M.clTxt2.setText(T.get(69));
// main buttons tooltips
		Tooltip.install(M.openBtn, new Tooltip(T.get(1)));
		Tooltip.install(M.saveBtn, new Tooltip(T.get(20)));
		Tooltip.install(M.saveasBtn, new Tooltip(T.get(21)));
		Tooltip.install(M.playBtn, new Tooltip(T.get(3)));
		// In SETUP the quit button gets a different tooltip text.
		if (G.state == Game.SETUP) {
			Tooltip.install(M.quitBtn, new Tooltip(T.get(27)));
		} else {
			Tooltip.install(M.quitBtn, new Tooltip(T.get(2)));
		}
		Tooltip.install(M.setupBtn, new Tooltip(T.get(26)));
		Tooltip.install(M.doneBtn, new Tooltip(T.get(28)));
		Tooltip.install(M.navPanel.undoBtn, new Tooltip(T.get(4))); // undo
		Tooltip.install(M.navPanel.redoBtn, new Tooltip(T.get(6))); // redo
		Tooltip.install(M.navPanel.resumeBtn, new Tooltip(T.get(5))); // resume
		Tooltip.install(M.settingsBtn, new Tooltip(T.get(8)));
		Tooltip.install(M.aboutBtn, new Tooltip(T.get(9)));
		Tooltip.install(M.exitBtn, new Tooltip(T.get(10)));
		Tooltip.install(moveBtn, new Tooltip(T.get(93)));
		Tooltip.install(infoBtn, new Tooltip(T.get(93)));
// black white dialog
		if (M.bwDlg != null) {
			M.bwDlg.header.setText(T.get(76));
			M.bwDlg.radioW.setText(T.get(47));
			M.bwDlg.radioB.setText(T.get(46));
			M.bwDlg.radioP.setText(T.get(77));
			M.bwDlg.cancelBtn.setText(T.get(19));
		}
// promotion piece dialog
		if (M.promDlg != null) {

			M.promDlg.header1.setText(T.get(78));
			M.promDlg.header2.setText(T.get(79));
			M.promDlg.radioQ.setText(T.get(80));
			M.promDlg.radioR.setText(T.get(81));
			M.promDlg.radioB.setText(T.get(82));
			M.promDlg.radioK.setText(T.get(83));
		}
// about
		if (M.aboutDlg != null) {
			M.aboutDlg.setTitle(T.get(65) + " ChessFX");
			M.aboutDlg.label2.setText(T.get(66));
			M.aboutDlg.helpBtn.setText(T.get(67));
		}
	}

	// ******************************************************************************
	// Handlers
	// ******************************************************************************
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			// Only the two slide buttons carry this filter, and both have ids, so the switch
			// always gets a non-null id.
			Node source = (Node) e.getSource();
			String id = source.getId();
			if (e.getButton() == MouseButton.PRIMARY) {
				switch(id) {
				case "MSLIDE": slideMovePanel(); break;
				case "ISLIDE": slideInfoPanel(); break;
				}
			}
		}
	};

    // moves the sliding panels one step every 30 milliseconds until they are fully shown or hidden
    EventHandler<ActionEvent> slideTiming = new EventHandler<ActionEvent>(){
        @Override
        public void handle(ActionEvent e) {
            // Each tick moves a panel one step, or 7 px. E.g. from mCount 40 with mDir -1, it
            // takes 40 ticks, about 1.2 s, to reach posM.x.
            if(mDir != 0) {
    			mCount += mDir;
    			movePanel.relocate(posM.x + mCount * 7, posM.y);
                // stop when the panel is fully shown or hidden
                if(mCount==0 || mCount==40) {
    				mDir = 0;
    			}
    		}
            if(iDir != 0) {
    			iCount += iDir;
    			infoPanel.relocate(posI.x + iCount * 7, posI.y);
    			// stop when the panel is fully shown or hidden
    			if(iCount==0 || iCount==40) {
    				iDir = 0;
    			}
    		}
			// stop the timer once both panels are done
            if(mDir == 0 && iDir == 0) {
                slideTimer.stop();
                // Clears any start delay so the next press starts sliding at once.
                slideTimer.setDelay(Duration.millis(0)); // fast response when pressing button on,off
            }
        };
    };

}
