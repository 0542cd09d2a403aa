/*
 * Shows HTML help pages in a WebView inside a non-modal utility window, with a clickable flag
 * image in the top right that switches between two help languages. setup places the window
 * relative to the main stage and reloads the page and flag only when the language changes. The
 * flag's press handler calls setup with the other language.
 */
package application;

import java.awt.Dimension;
import java.io.File;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class HelpWindow extends Stage {
	MainPane M;
	String helpDir = "res/help/";
	Stage stage;
	Pane pane = new Pane();
	Dimension hSize = new Dimension(700, 700);
	WebView browser = new WebView();
	WebEngine engine = browser.getEngine();
	ImageView hFlag = new ImageView();
	Cursor hand;
	/**
	 * -1 matches no language, so the first setup call always loads a page and a flag.
	 */
	int lang = -1;
	
	public HelpWindow(MainPane mainPane) {
		super(StageStyle.UTILITY);
		this.M = mainPane;
		this.stage = this;
		this.hand = Cursor.HAND;
		try {
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void init() throws Exception {
		setTitle("ChessFX");
		Scene scene = new Scene(this.pane, hSize.width, hSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		initModality(Modality.NONE);
		setResizable(false);
		pane.getChildren().add(browser);
		browser.setPrefSize(hSize.width, hSize.height);
		// setup flag icon
		hFlag.relocate(630, 13);
		hFlag.setId("LANG");
		hFlag.setCursor(hand);
		hFlag.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(hFlag);
	}

	public void setup(int language) {
		String helpName, flagName;
		// The window is placed at a fixed offset from the main stage on every call, even when the
		// language is unchanged.
		this.setX(M.stage.getX() + 260);
		this.setY(M.stage.getY() + 65);
		if (this.lang != language) {
			// Only 0 selects the first page. Any other value loads the second page. The flag shown
			// is the language that a click will switch to.
			if (language == 0) {
				helpName = this.helpDir + "help_us.html";
				flagName = "file:" + this.helpDir + "flag_sv.png";
			} else {
				helpName = this.helpDir + "help_sv.html";
				flagName = "file:" + this.helpDir + "flag_us.png";
			}
			try {
				Image ni = new Image(flagName);
				this.hFlag.setImage(ni);
				engine.load(new File(helpName).toURI().toURL().toString());
			} catch (Exception exp) {
				System.err.println(String.format("Couldn't find file: %s or %s", helpName, flagName));
				exp.printStackTrace();
			}
			// lang is updated even when loading failed, so a later setup with the same language
			// does not try again.
			this.lang = language;
		}
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			// Toggles: lang 1 goes to 0, and any other value goes to 1.
			if (lang == 1) {
				setup(0);
			} else {
				setup(1);
			}
		}
	};
}
