/*
 * Builds and runs the main window of a chess game: a top strip of image buttons, a clock, status
 * labels, the board, a video layer and a switchable background image. Every button reports its
 * presses to one shared mouse filter, which dispatches on the node id to handlers that change the
 * state in Game G and the board in Board B. After any change of G.state, setButtons must be
 * called, because it alone decides which buttons and panels are visible. Dialogs are built on
 * first use and then reused.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;
import javafx.util.Duration;

public class MainPane extends Pane
	{
	Stage stage;
	Game  G;
	Board B;

	Texts T = new Texts();
	/**
	 * glib already carries the "file:" URL prefix, so images are loaded with glib plus a file
	 * name; bglib has no prefix because it also serves as a File path, and getBackgrounds adds
	 * "file:" itself where it builds an Image.
	 */
	final String glib  = "file:res/images/";
	final String plib  = "res/pieces/";
	final String bglib = "res/bg/";
	final String vlib  = "res/video/";
	final String slib  = "res/sounds/";

	Point     wPos = new Point(150, 150);	// window position
	Dimension pSize = new Dimension(1225, 835);	// preferred size of main window
	Dimension boardSize = new Dimension(1225, 750);
	/**
	 * Height of the top icon strip; init places the board at this y so it starts just below the
	 * strip.
	 */
	int iconsHeight = 74;
	
	/**
	 * All four dialogs stay null until their first show call builds them; after that the same
	 * instance is set up again and reused.
	 */
	DialogSettings settingsDlg = null;
	DialogAbout aboutDlg = null;
	DialogBW bwDlg = null;
	DialogProm promDlg = null;
	HelpWindow help;
	
	Pane iconPanel;
	ImageView openBtn;
	ImageView saveBtn;
	ImageView saveasBtn;
	ImageView playBtn;
	/**
	 * Each two-image array holds two language variants of a button, picked by G.lang, so G.lang
	 * must be 0 or 1 when init runs.
	 */
	Image []playImg = new Image[2];
		
	ImageView quitBtn;
	Image []quitImg = new Image[2];
	
	ImageView setupBtn;
	Image []setupImg = new Image[2];
	
	ImageView turnBtn;
	ImageView doneBtn;
	Image []doneImg = new Image[2];
	
	ImageView clearBtn;
	Image []clearImg = new Image[2];
	
	ImageView thinking;
	ImageView settingsBtn;
	ImageView aboutBtn;
	ImageView exitBtn;
	Navigator navPanel;	
	Pane clockPanel;
	ImageView clFrame;
	Label clTxt1;
	Label clTxt2;
	Label clCtime;
	Label clYtime;
	Label message;
	Label name;
	Font textFont = Font.font("Helvetica", FontWeight.NORMAL, 14);
	
	ImageView logo;
	
	VideoPanel video;
	Point vPos = new Point(10, 370);	// video layer position
	Dimension vSize = new Dimension(224, 128);
	
	Image       bgi;
	ImageView   bgImage=  new ImageView();
	/**
	 * Thumbnail file names from the background folder; a G.bgnr value indexes this array, and the
	 * full-size image name is derived from the entry.
	 */
	String []bgThumbs;
	ArrayList<Image> bgList = new ArrayList<Image>();
	
	Cursor hand   = Cursor.HAND;
	Cursor nohand = Cursor.DEFAULT;
	
	// Save AlertDialog buttons
	ButtonType yesBtn;
	ButtonType noBtn;
	ButtonType cancelBtn;
	
	Boolean testSw = false;

	
	public MainPane (String arg, Stage ps)
	{
		// An argument of "TEST" turns on testSw and echoes the argument to the console.
		if (arg.equals("TEST"))
		{
			testSw = true;
			System.out.println ("arg[0]: " + arg);
		}
		
		stage=ps;
		try {
			// Any exception during construction is printed and swallowed, so the pane can come up
			// only partly built.
			init();
		} catch (Exception ex) { ex.printStackTrace();}
	}
	
		
	void init() throws Exception 
	{
		// Game must exist before any button, because each language-dependent image is chosen by
		// G.lang.
		G = new Game(this);
		stage.setX(wPos.x);
		stage.setY(wPos.y);

		yesBtn    = new ButtonType(T.get(17), ButtonBar.ButtonData.YES);
		noBtn     = new ButtonType(T.get(18), ButtonBar.ButtonData.NO);
		cancelBtn = new ButtonType(T.get(19), ButtonBar.ButtonData.CANCEL_CLOSE);
		
		iconPanel = new Pane();	
		iconPanel.setPrefSize(pSize.width, iconsHeight);
		iconPanel.relocate(0, 0);
		iconPanel.setVisible(true);
		getChildren().add(iconPanel);
				
		openBtn = new ImageView (new Image(glib + "btnopen.png"));
		openBtn.relocate(30, 7);
		openBtn.setId("OPEN");
		Tooltip.install(openBtn, new Tooltip(T.get(1)));
		openBtn.setCursor(hand);
		openBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		openBtn.setVisible(false);
		iconPanel.getChildren().add(openBtn);
		
		saveBtn = new ImageView (new Image(glib + "btnsave.png"));
		saveBtn.relocate(120, 15);
		saveBtn.setId("SAVE");
		Tooltip.install(saveBtn, new Tooltip(T.get(20)));
		saveBtn.setCursor(hand);
		saveBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		saveBtn.setVisible(false);
		iconPanel.getChildren().add(saveBtn);
		
		saveasBtn = new ImageView (new Image(glib + "btnsaveas.png"));
		saveasBtn.relocate(175, 15);
		saveasBtn.setId("SAVEAS");
		Tooltip.install(saveasBtn, new Tooltip(T.get(21)));
		saveasBtn.setCursor(hand);
		saveasBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		saveasBtn.setVisible(false);
		iconPanel.getChildren().add(saveasBtn);
		
		
		playImg [0] = new Image(glib + "btnplayE.png");
		playImg [1] = new Image(glib + "btnplayS.png");
		// The image index is read once here; changing G.lang later does not swap this image unless
		// other code does it.
		playBtn = new ImageView(playImg[G.lang]);
		// Play and quit share this spot, as setup and clear share 400,25. In every state it names,
		// setButtons shows at most one of each pair.
		playBtn.relocate(265, 25);
		playBtn.setId("PLAY");
		Tooltip.install(playBtn, new Tooltip(T.get(3)));
		playBtn.setCursor(hand);
		playBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		playBtn.setVisible(false);
		iconPanel.getChildren().add(playBtn);
		
		quitImg [0] = new Image(glib + "btnquitE.png");
		quitImg [1] = new Image(glib + "btnquitS.png");
		quitBtn = new ImageView(quitImg[G.lang]);
		quitBtn.relocate(265, 25);
		quitBtn.setId("QUIT");
		Tooltip.install(quitBtn, new Tooltip(T.get(2)));
		quitBtn.setCursor(hand);
		quitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		quitBtn.setVisible(false);
		iconPanel.getChildren().add(quitBtn);
		
		setupImg [0] = new Image(glib + "btnsetupE.png");
		setupImg [1] = new Image(glib + "btnsetupS.png");
		setupBtn = new ImageView(setupImg[G.lang]);
		setupBtn.relocate(400, 25);
		setupBtn.setId("SETUP");
		Tooltip.install(setupBtn, new Tooltip(T.get(26)));
		setupBtn.setCursor(hand);
		setupBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		setupBtn.setVisible(false);
		iconPanel.getChildren().add(setupBtn);

		turnBtn = new ImageView(new Image(glib + "btnturn.png"));
		turnBtn.relocate(440, 12);
		turnBtn.setId("TURN");
		Tooltip.install(turnBtn, new Tooltip(T.get(91)));
		turnBtn.setCursor(hand);
		turnBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		turnBtn.setVisible(false);
		iconPanel.getChildren().add(turnBtn);
		
		doneImg [0] = new Image(glib + "btndoneE.png");
		doneImg [1] = new Image(glib + "btndoneS.png");
		doneBtn = new ImageView(doneImg[G.lang]);
		doneBtn.relocate(550, 25);
		doneBtn.setId("DONE");
		Tooltip.install(doneBtn, new Tooltip(T.get(28)));
		doneBtn.setCursor(hand);
		doneBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		doneBtn.setVisible(false);
		iconPanel.getChildren().add(doneBtn);	

		settingsBtn = new ImageView (new Image(glib + "btnsettings.png"));
		// The right-hand buttons are placed from the right edge of the preferred width: 1225 - 270
		// = 955 for settings, 1030 for about and 1145 for exit.
		settingsBtn.relocate(pSize.width - 270, 12);
		settingsBtn.setId("SETTINGS");
		Tooltip.install(settingsBtn, new Tooltip(T.get(8)));
		settingsBtn.setCursor(hand);
		settingsBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		settingsBtn.setVisible(false);
		iconPanel.getChildren().add(settingsBtn);
		
		aboutBtn = new ImageView (new Image(glib + "btnhelp.png"));
		aboutBtn.relocate(pSize.width - 195, 10);
		aboutBtn.setId("ABOUT");
		Tooltip.install(aboutBtn, new Tooltip(T.get(9)));
		aboutBtn.setCursor(hand);
		aboutBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		aboutBtn.setVisible(false);
		iconPanel.getChildren().add(aboutBtn);
		
		exitBtn = new ImageView (new Image(glib + "btnexit.png"));
		exitBtn.relocate(pSize.width - 80, 10);
		exitBtn.setId("EXIT");
		Tooltip.install(exitBtn, new Tooltip(T.get(10)));
		exitBtn.setCursor(hand);
		exitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		exitBtn.setVisible(false);
		iconPanel.getChildren().add(exitBtn);

		thinking = new ImageView(new Image(glib + "thinking.png"));
		thinking.relocate(680, 10);
		thinking.setVisible(false);
		iconPanel.getChildren().add(thinking);
		
		navPanel = new Navigator(this);
		navPanel.relocate(792, 22);
		navPanel.getStyleClass().add("navPane");
		navPanel.setVisible(false);
		iconPanel.getChildren().add(navPanel);
		
		// The clock starts visible only while its parts are added; it is hidden again below and
		// later shown by setButtons when a game with the clock option is played.
		clockPanel = new Pane();
		clockPanel.relocate(538, 15);
		clockPanel.setVisible(true);
		iconPanel.getChildren().add(clockPanel);
		
		clFrame = new ImageView(new Image(glib + "timePanel.png"));
		clFrame.relocate(0, 0);
		clockPanel.getChildren().add(clFrame);
		
		clTxt1 = new Label(T.get(68));
		clTxt1.relocate(18, 13);
		clockPanel.getChildren().add(clTxt1);
		
		clTxt2 = new Label(T.get(69));
		clTxt2.relocate(18, 31);
		clockPanel.getChildren().add(clTxt2);
		
		clCtime = new Label("00:00");
		clCtime.relocate(80, 13);
		clockPanel.getChildren().add(clCtime);
		
		clYtime = new Label("00:00");
		clYtime.relocate(80, 31);
		clockPanel.getChildren().add(clYtime);
		
		clockPanel.setVisible(false);
		
		clearImg [0] = new Image(glib + "btnclearE.png");
		clearImg [1] = new Image(glib + "btnclearS.png");
		clearBtn = new ImageView(clearImg[G.lang]);
		clearBtn.relocate(400, 25);
		clearBtn.setId("CLEAR");
		Tooltip.install(clearBtn, new Tooltip(T.get(99)));
		clearBtn.setCursor(hand);
		clearBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		clearBtn.setVisible(false);
		// Unlike the other buttons, clear goes onto this pane rather than iconPanel, so its
		// visibility does not depend on iconPanel's visibility.
		getChildren().add(clearBtn);
		

		message = new Label ();
		message.setPrefSize(620, 30);
		// With a preferred height of 835, the status labels sit at y = 795, 40 pixels above the
		// bottom edge.
		message.relocate(15, pSize.height-40);
		message.getStyleClass().add("bevelLow");
		message.setFont(textFont);
		message.setPadding(new Insets(0,0,0,10));
		getChildren().add(message);
		
		name = new Label ();
		name.setPrefSize(230, 30);
		name.relocate(650, pSize.height-40);
		name.getStyleClass().add("bevelLow");
		name.setFont(textFont);
		name.setPadding(new Insets(0,0,0,10));
		getChildren().add(name);
	
		logo = new ImageView (new Image(glib + "name.png"));
		logo.relocate(1005, 745);
		getChildren().add(logo);
		
		B = new Board(this); 
		B.relocate(0,iconsHeight);
		getChildren().add(B);
		
		// G gets the board only now, so Game code that uses G.B must not run during the Game
		// constructor.
		G.B=B;
		
		video = new VideoPanel(this, vPos, vSize);
		video.setVisible(false);
		getChildren().add(video);
		
		// Backgrounds
		getBackgrounds();		
		// The ImageView created at field initialization is replaced here, before the filter is
		// attached to it.
		bgImage = new ImageView();
		bgImage.relocate(0, 0);
		bgImage.setId("BG");
		bgImage.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		setBgImage();
		getChildren().add(bgImage);
		// toBack puts the background under every other child, including the board added earlier.
		bgImage.toBack();
		
		
		// The start screen shows the pieces in their 'R' arrangement; the slide panels begin after
		// a 2500 ms delay, and setButtons then shows the controls for the current state.
		B.restorePieces('R');
		B.slideTimer.setDelay(Duration.millis(2500));
		B.slideMovePanel();
		B.slideInfoPanel();
		setButtons();
	}
		
	/**
	 * Lists thumbnails matching tbgN.jpg in the background folder and loads them into bgList.
	 */
	public void getBackgrounds ()
	{
		File f = new File (bglib);
		// File.list returns null when the folder is missing or cannot be read, and it gives names
		// in no guaranteed order, so the index of each background follows that listing.
		bgThumbs = f.list(new BgFilter());
		if (bgThumbs == null)
		{
			showMessage(T.get(12));
			return;
		}
		for (int i=0; i < bgThumbs.length; i++ )
		{
			String tbName = "file:" + bglib + bgThumbs[i];
			Image ibgt = new Image(tbName);
			if (ibgt.isError())
			{
				// Loading stops at the first thumbnail that fails, so bgList can hold fewer images
				// than bgThumbs has names; the loop does not clear bgList, so calling it again
				// appends.
				break;
			}
			else
				bgList.add(ibgt);
		}
	}
	
		
	/**
	 * Shows the background chosen by G.newbgnr and records it in G.bgnr; if the chosen number is
	 * already shown, it does nothing.
	 */
	public void setBgImage()
	{
		if (bgThumbs == null)
		{
			return;
		}
		if (G.newbgnr == G.bgnr)
		{
			return;
		}
		else if (G.newbgnr > bgThumbs.length-1)
		{
			// An index past the end wraps to the first background: with 3 thumbnails, a newbgnr of
			// 5 becomes 0.
			G.newbgnr = 0;
		}
		// Full-size image name is the thumbnail name without its leading 't'
		String sbg = bgThumbs [G.newbgnr].substring(1);
		bgi = new Image ("file:" + bglib + sbg);
		bgImage.setImage(bgi);
		bgImage.setVisible(true);
		G.bgnr = G.newbgnr;
	}
	
	
	public class BgFilter implements FilenameFilter 
	{
		@Override
		public boolean accept(File dir, String name) 
		{
			// String.matches must match the whole name, so "tbg12.jpg" is accepted and "bg12.jpg"
			// is not.
			return(name.matches("tbg[0-9]*.jpg"));
		}
	}
	
	public void showMessage (String s)
	{
		message.setText(s);
	}
	
	public void showHelp()
	{
		if (help == null)
			help = new HelpWindow(this);
		help.setup(G.lang);
		help.show();
	}
	
	/**
	 * Blocks until the colour dialog closes, then reads the choice from G.clrNew; '-' counts as no
	 * choice and gives false.
	 */
	public Boolean showBW()
	{
		if (bwDlg == null)
			bwDlg = new DialogBW(this);
		bwDlg.setup();
		bwDlg.showAndWait();
		if (G.clrNew == '-')
			return false;
		else 
			return true;
	}
	
	/**
	 * Blocks until the promotion dialog is closed; this method returns nothing, and any choice is
	 * left where the dialog puts it.
	 */
	public void showPromote()
	{
		if (promDlg == null)
			promDlg = new DialogProm(this);
		promDlg.setup();
		promDlg.showAndWait();
	}
	
	/**
	 * Returns true when the caller may go on (after saving or after No), and false on Cancel, when
	 * the save fails or is cancelled, or when the dialog closes without a result.
	 */
	public Boolean showSaveDialog()
	{
		Alert alert = new Alert (Alert.AlertType.CONFIRMATION);
		alert.setTitle(T.get(11));
		alert.setHeaderText(T.get(15));
		alert.setContentText(T.get(16));
		// Places the alert at a fixed offset from the window's top-left corner; quitClicked uses
		// the same offset.
		alert.setX(stage.getX()+475);
		alert.setY(stage.getY()+335);
		alert.getButtonTypes().setAll(yesBtn,noBtn,cancelBtn);
		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent()) 
		{
			if (result.get() == yesBtn)
			{
				// An empty file name makes it call saveGame(true), the same call the SAVEAS button
				// makes; otherwise it calls saveGame(false).
				if ("".equals(G.gameFileName))
					return G.saveGame(true);
				else
					return G.saveGame(false);
			} else if (result.get() == noBtn)
			{
				// continue without saving
				return true;
			} else
				// Cancel
				return false;
		}	
		return false;
	}
	
	/**
	 * Empties the game record and the 8x8 board, then turns the board so the user's colour is at
	 * the bottom.
	 */
	public void initBoard()
	{
		G.winner = '-';
		G.moveNr = 0;
		G.moveList.clear();
		B.resetPieces();
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				G.board [r] [c] = null;
		
		// A white user gets rotation 0 with white in the lower rest rows; a black user gets
		// rotation 180 with the two rest rows swapped.
		if (G.clrYou == Game.WHITE)
		{
			B.restYW = B.restYd;
			B.restYB = B.restYu;
			B.rotation = 0;
		}
		else
		{
			B.restYW = B.restYu;
			B.restYB = B.restYd;
			B.rotation = 180;
		}
		B.index.setRotate(B.rotation);
		
		G.setSquarePositions();
		B.mtArea.setText(T.get(23));
		B.itArea.setText("");
	}
	
	/**
	 * Each named state sets every button and panel it controls; the default branch sets only some,
	 * so done, clear, settings, about and exit keep whatever visibility they had before.
	 */
	public void setButtons()
	{
		switch (G.state)
		{
			case Game.REST -> {
				openBtn.setVisible(true);
				saveBtn.setVisible(false);
				saveasBtn.setVisible(false);
				playBtn.setVisible(true);
				quitBtn.setVisible(false);
				setupBtn.setVisible(true);
				turnBtn.setVisible(false);
				doneBtn.setVisible(false);
				clearBtn.setVisible(false);
				navPanel.setVisible(false);
				clockPanel.setVisible(false);
		
				settingsBtn.setVisible(true);
				aboutBtn.setVisible(true);
				exitBtn.setVisible(true);
			}
			case Game.PLAYING -> {
				openBtn.setVisible(false);
				saveBtn.setVisible(true);
				saveasBtn.setVisible(true);
				playBtn.setVisible(false);
				quitBtn.setVisible(true);
				// The quit button shares one node between playing and setup, so its tooltip is
				// installed again for each state: text 2 while playing, text 27 in setup.
				Tooltip.install(quitBtn, new Tooltip(T.get(2)));
				setupBtn.setVisible(false);
				turnBtn.setVisible(true);
				doneBtn.setVisible(false);
				clearBtn.setVisible(false);
				if (G.learnMode)
					navPanel.setVisible(true);
				else
					navPanel.setVisible(false);
				if (G.showClock)
					clockPanel.setVisible(true);
				else
					clockPanel.setVisible(false);
				
				settingsBtn.setVisible(true);
				aboutBtn.setVisible(true);
				exitBtn.setVisible(true);
			}
			// While navigating, only the navigator is shown, so the user must end navigation
			// before any other button can be reached.
			case Game.NAVIGATING -> {	// Navigator (Learn mode)
				openBtn.setVisible(false);
				saveBtn.setVisible(false);
				saveasBtn.setVisible(false);
				playBtn.setVisible(false);
				quitBtn.setVisible(false);
				setupBtn.setVisible(false);
				turnBtn.setVisible(false);
				doneBtn.setVisible(false);
				clearBtn.setVisible(false);
				navPanel.setVisible(true);
				clockPanel.setVisible(false);
				
				settingsBtn.setVisible(false);
				aboutBtn.setVisible(false);
				exitBtn.setVisible(false);
			}
			case Game.SETUP -> {
				openBtn.setVisible(false);
				saveBtn.setVisible(false);
				saveasBtn.setVisible(false);
				playBtn.setVisible(false);
				quitBtn.setVisible(true);
				Tooltip.install(quitBtn, new Tooltip(T.get(27)));
				setupBtn.setVisible(false);
				turnBtn.setVisible(true);
				doneBtn.setVisible(true);
				clearBtn.setVisible(false);
				navPanel.setVisible(false);
				clockPanel.setVisible(false);
				
				settingsBtn.setVisible(false);
				aboutBtn.setVisible(false);
				exitBtn.setVisible(false);
			}
			case Game.GAMEOVER -> {
				openBtn.setVisible(false);
				saveBtn.setVisible(false);
				saveasBtn.setVisible(false);
				playBtn.setVisible(false);
				quitBtn.setVisible(false);
				setupBtn.setVisible(false);
				turnBtn.setVisible(false);
				doneBtn.setVisible(false);
				clearBtn.setVisible(true);
				navPanel.setVisible(false);
				clockPanel.setVisible(false);
				
				settingsBtn.setVisible(false);
				aboutBtn.setVisible(false);
				exitBtn.setVisible(false);
			}
			default	-> {
				openBtn.setVisible(true);
				saveBtn.setVisible(false);
				saveasBtn.setVisible(false);
				quitBtn.setVisible(false);
				playBtn.setVisible(true);
				setupBtn.setVisible(true);
				turnBtn.setVisible(false);
				navPanel.setVisible(false);
				clockPanel.setVisible(false);
			}
		}
	}

	private void openClicked()
	{
		G.openGame();
	}
	
	/**
	 * The user's colour is set to white before initBoard, because initBoard reads G.clrYou to
	 * choose the board orientation.
	 */
	private void setupClicked()
	{
		G.state = Game.SETUP;
		G.setupGame = true;
		G.clrYou = Game.WHITE;
		G.clrComputer = Game.BLACK;
		G.checkedW = false;
		G.checkedB = false;
		name.setText("");		// Clear player name
		initBoard();
		setButtons();
		B.restorePieces('S');
	}
	
	/**
	 * Finishes setup and starts play with the user to move and without the game clock.
	 */
	private void doneClicked()
	{
		// Assumes G.piecesAll holds at least 32 pieces; a piece whose column is still -1 was never
		// placed on the board, so it counts as captured.
		for (int i=0; i < 32; i++)
		{
			Piece p = G.piecesAll.get(i);
			if (p.c == -1)
				p.killed = true;
			else
				p.killed = false;
		}
		G.state = Game.PLAYING;
		setButtons();
		G.playing = Game.YOU;
		B.setCursors();
		G.useClock = false;
		// The elapsed-time timer starts from the current time.
		G.startTime = System.currentTimeMillis();
		G.eTimer.play();	
	}
	
	/**
	 * While playing, confirming gives up the game to the computer; in setup it returns to rest,
	 * and in any other state it does nothing.
	 */
	private void quitClicked()
	{
		Boolean end = false;
		if (G.state == Game.PLAYING)
		{
			Alert alert = new Alert (Alert.AlertType.CONFIRMATION);
			alert.setTitle(T.get(11));
			alert.setHeaderText(T.get(24));
			alert.setContentText(T.get(13));
			alert.setX(stage.getX()+475);
			alert.setY(stage.getY()+335);
			alert.getButtonTypes().setAll(yesBtn,noBtn);
			Optional<ButtonType> result = alert.showAndWait();
			// Choosing No, or closing the alert without a choice, leaves the game running
			// unchanged.
			if (result.isPresent()) 
			{
				if (result.get() == yesBtn)
				{
					G.state = Game.GAMEOVER;
					// Winner is computer.
					G.winner = G.clrComputer;
					G.checkedW = false;
					G.checkedB = false;
					end = true;
				}	
			}
		}
		else if (G.state == Game.SETUP)
		{
			clearClicked();
		}

		if (end)
		{
			// The result is shown by gTimer only after the 1000 ms delay set here.
			G.gTimer.setDelay(Duration.millis(1000));	// Wait 1 second before showing result
			G.gTimer.play();
		}

	}
	
	/**
	 * Returns to the rest screen: the icon strip is shown again, the board is emptied and the
	 * pieces go back to their 'R' arrangement.
	 */
	private void clearClicked()
	{
		iconPanel.setVisible(true);
		name.setText("");		// Clear player name
		G.setupGame = false;
		G.state = Game.REST;
		initBoard();
		setButtons();
		B.rPlace = '-';
		B.restorePieces('R');
	}
	
	/**
	 * Swaps the user's colour and turns the board by 180 degrees; in setup it also moves the
	 * pieces that are not yet placed to the slots for their new side.
	 */
	public void turnClicked()
	{
		if (G.clrYou == Game.WHITE)
		{
			G.clrYou = Game.BLACK;
			G.clrComputer = Game.WHITE;
			B.setupYW = B.setupYu;
			B.setupYB = B.setupYd;	// Black
			B.rotation = 180;
		}
		else
		{
			G.clrYou = Game.WHITE;
			G.clrComputer = Game.BLACK;
			B.setupYW = B.setupYd;
			B.setupYB = B.setupYu;	// Black
			B.rotation = 0;
		}
		B.index.setRotate(B.rotation);
		// Square positions are recomputed before the loop below, because the loop moves pieces to
		// G.px and G.py.
		G.setSquarePositions();
		
		for (int i=0; i < 32; i++)
		{
			Piece p = G.piecesAll.get(i);
			// Pieces not yet placed (column -1) return to their setup slot by nr, placed pieces
			// move to the screen position of their square, and captured pieces stay where they are.
			if (p.c == -1)
			{
				
				if (p.color == Game.WHITE)
					p.relocate(B.setupX[p.nr], B.setupYW[p.nr]);
				else
					p.relocate(B.setupX[p.nr], B.setupYB[p.nr]);
			}
			else if (!p.killed)
				p.relocate(G.px[p.c],G.py[p.r]);	// Move to corresponding screen position
		}
		// The turn passes to the other side when a game is being played.
		if (G.state == Game.PLAYING)
		{
			G.changePlayer();
			B.setCursors();
		}
	}
	
	/**
	 * Settings and about use show rather than showAndWait, so the game window stays usable while
	 * they are open.
	 */
	private void showSettings()
	{
		if (settingsDlg == null)
			settingsDlg = new DialogSettings(this);
		settingsDlg.setup();
		settingsDlg.show();	
	}
	
	private void showAbout()
	{
		if (aboutDlg == null)
			aboutDlg = new DialogAbout(this);
		aboutDlg.setup();
		aboutDlg.show();
	}
	
	private void gameExit()
	{
		// The elapsed timer is stopped while the modal save dialog waits; on cancel, startTime is
		// reset and the timer starts again.
		if (G.state == Game.PLAYING)
		{
			G.eTimer.stop();
			if (!showSaveDialog())
			{
				G.startTime = System.currentTimeMillis();
				G.eTimer.play();
				return;		// Cancel Exit
			}
		}
		// The configuration is written before the process ends, for every state, including a game
		// that was saved or not saved.
		G.writeConfig();
		System.exit(0);
	}


	
// ================== EVENT HANDLERS ============================
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{
		@Override
		public void handle(MouseEvent e)
		{
			Node source = (Node)e.getSource();
			String id = source.getId();
			
			// A press with a click count above 1 is the second or third press of a multiple click;
			// it is consumed so the action runs once.
			if (e.getClickCount() > 1 && !e.isConsumed())
			{
				// Discard because second or third click on double- or triple click
				e.consume();
				return;
			}

			if (e.getButton()==MouseButton.PRIMARY)
			{
				// Ids without a case are ignored, so a node with an id but no case does nothing
				// here.
				switch (id)
				{
				case "REDO" -> G.navigate(Game.FORWARD);
				case "UNDO" -> G.navigate(Game.BACKWARD);
				case "RESUME" -> G.navTerminate();
				case "PLAY" -> G.initGame();
				case "OPEN" -> openClicked();
				case "SAVEAS" -> G.saveGame(true);
				case "SAVE" -> {
					if ("".equals(G.gameFileName))
						G.saveGame(true);
					else
						G.saveGame(false);
				}
				case "QUIT" -> quitClicked();
				case "SETTINGS" -> showSettings();
				case "ABOUT" -> showAbout();
				case "EXIT" -> gameExit();
				case "SETUP" -> setupClicked();
				case "TURN" -> turnClicked();
				case "DONE" -> doneClicked();
				case "CLEAR" -> clearClicked();
				case "VIDEO" -> {video.showVideo(" ",1,0);}
				}
			}
			else if (e.getButton()==MouseButton.SECONDARY)
			{
				switch (id)
				{
				// A right-click on the background sends it back under the controls; a right-click
				// on exit brings it to the front over everything, and only a right-click on the
				// background itself puts it back.
				case "BG" -> bgImage.toBack();
				case "EXIT" -> bgImage.toFront();
				// A right-click on settings or about prints the board or the game state instead of
				// opening a dialog.
				case "SETTINGS" -> G.printBoard();
				case "ABOUT" -> G.printState();
				case "VIDEO" -> {video.showVideo(" ",1,0);}
				} 
			}
		}
	};
	
	/**
	 * Acts only on a secondary-button release from the background, and its case does nothing; all
	 * other ids and buttons are ignored.
	 */
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>()
	{
		@Override
		public void handle(MouseEvent e)
		{
			Node source = (Node)e.getSource();
			String id = source.getId();
			
			if (e.getButton()==MouseButton.SECONDARY)
			{
				switch (id)
				{
				case "BG" -> {}
				}
			}
		}
	};
}
