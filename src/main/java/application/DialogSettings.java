/*
 * A modal settings window: init lays out fixed-position controls, setValues fills them from fields
 * of G, and the OK branch of pressedHandler writes most of them back. Three handlers are installed
 * as event filters, and each dispatches on the id string that init gave the node. Some edits act
 * at once instead of waiting for OK: the language radios relabel everything, and the panel boxes
 * slide or show panels. The sound box and volume slider write to G immediately. Cancel or closing
 * the window rolls back the language and panel previews through the onHidden handler, and callers
 * call setup before each showing.
 */
package application;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class DialogSettings extends Stage {
	
	Stage stage;
	Pane pane = new Pane();
	
	/**
	 * Copied from the main pane in the constructor and never reassigned; settings are read from
	 * and written to fields of G.
	 */
	MainPane M;
	Game G;
	Board B;
	Texts T;
	/**
	 * Built on first use by the choose methods and then reused, so each chooser window is created
	 * at most once; null means it has not been opened yet.
	 */
	BgChooser bgDlg = null;
	Bg2Chooser bg2Dlg = null;
	PieceChooser pieceDlg = null;

	Pane optionPane = new Pane();
	Label bTxt1, txt1;
	RadioButton radioe = new RadioButton("english");
	RadioButton radios = new RadioButton("svenska");
	ToggleGroup tgl = new ToggleGroup();
	CheckBox check1 = new CheckBox(), check2 = new CheckBox(), check3 = new CheckBox();
	CheckBox check4 = new CheckBox(), check5 = new CheckBox(), check6 = new CheckBox();
	Label txts = new Label();
	Slider speedSlider = new Slider();
	Pane levelPane = new Pane();
	Label txtd;
	RadioButton radio5 = new RadioButton(), radio4 = new RadioButton(), radio3 = new RadioButton(), radio2 = new RadioButton();
	ToggleGroup tgd = new ToggleGroup();
	
	Pane soundPane = new Pane();
	Label bTxt2;
	CheckBox soundCheck;
	Slider slider = new Slider();
	Button testBtn = new Button("Test");

	Pane bgPane = new Pane();
	Label bTxt3;
	ImageView bgImg;
	
	Pane piecePane = new Pane();
	Label bTxt4;
	ImageView pImg;

	Pane bg2Pane = new Pane();
	Label bTxt5;
	ImageView bg2Img;

	Image bg2Thumb;

	Button OKBtn = new Button("OK"), cancelBtn = new Button();
	
	Font comic11 = Font.font("Comic Sans MS", FontWeight.NORMAL, 11);
	Font comic11b = Font.font("Comic Sans MS", FontWeight.BOLD, 11);
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);
	
	Cursor hand = Cursor.HAND;

	/**
	 * speed holds the slider's animation delay until OK applies it; lang is the language this
	 * dialog currently shows, which differs from G.lang only between a LANG toggle and OK or
	 * Cancel.
	 */
	int level, speed;
	/**
	 * Scratch values shared by the decibel and gain conversions in setValues and setVolume.
	 */
	double volume, gain;
	float dB;	
	int lang;

	public DialogSettings(MainPane mainPane) {
		
		super(StageStyle.UTILITY);
		
		M = mainPane;
		G = M.G;
		B = M.B;
		T = M.T;
		
		// Kept so the anonymous handlers below can hide this window.
		stage = this;
		
		// Any exception from init is printed and the constructor returns normally, leaving the
		// window as far as it was built.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		private void init() throws Exception {
			
			setTitle(T.get(8));
			
			Scene scene = new Scene(pane, 435, 405);
			// The setupPane and levelPane style classes used below are expected in this
			// stylesheet, which is looked up next to this class.
			scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
			pane.setStyle("-fx-background-color: #CA8450");
			setScene(scene);
			setResizable(false);
				
			// JavaFX only accepts a modality before the stage is first shown, so it is set here at
			// construction.
			initModality(Modality.APPLICATION_MODAL);
			
			optionPane.setPrefSize(240, 240); optionPane.relocate(12, 17); optionPane.getStyleClass().add("setupPane");
			pane.getChildren().add(optionPane);
			bTxt1 = new Label(T.get(32)); bTxt1.relocate(8,3); bTxt1.setFont(comic13b); optionPane.getChildren().add(bTxt1);
			txt1 = new Label(T.get(33)); txt1.relocate(12,25); txt1.setFont(comic11); optionPane.getChildren().add(txt1);
			radioe.relocate(70,24); radioe.setFont(comic11); radioe.setCursor(hand);
			// Both radios share one toggle group and the id LANG, so either one leads to the same
			// langPressed call.
			radioe.setToggleGroup(tgl);
			radioe.setId("LANG"); radioe.addEventFilter(ActionEvent.ACTION, actionHandler); optionPane.getChildren().add(radioe);
			radios.relocate(135,24); radios.setFont(comic11); radios.setCursor(hand);
			radios.setToggleGroup(tgl);
			radios.setId("LANG"); radios.addEventFilter(ActionEvent.ACTION, actionHandler); optionPane.getChildren().add(radios);
			check1.setText(T.get(34)); check1.setFont(comic11); check1.setId("CH1"); check1.addEventFilter(ActionEvent.ACTION, actionHandler); check1.setCursor(hand);
			check1.relocate(15, 51); optionPane.getChildren().add(check1);
			check2.setText(T.get(98)); check2.setFont(comic11); check2.setId("CH2"); check2.addEventFilter(ActionEvent.ACTION, actionHandler); check2.setCursor(hand);
			check2.relocate(15, 72); optionPane.getChildren().add(check2);
			check3.setText(T.get(35)); check3.setFont(comic11); check3.setId("CH3"); check3.addEventFilter(ActionEvent.ACTION, actionHandler); check3.setCursor(hand); 
			check3.relocate(15, 93); optionPane.getChildren().add(check3);
			// No id and no filter, so this box has no preview; its state is read only on OK.
			check4.setText(T.get(36)); check4.setFont(comic11); check4.setCursor(hand);
			check4.relocate(15, 114); optionPane.getChildren().add(check4);
			check5.setText(T.get(37)); check5.setFont(comic11); check5.setId("CH5"); check5.addEventFilter(ActionEvent.ACTION, actionHandler); check5.setCursor(hand); 
			check5.relocate(15, 135); optionPane.getChildren().add(check5);
			check6.setText(T.get(94)); check6.setFont(comic11); check6.setId("CH6"); check6.addEventFilter(ActionEvent.ACTION, actionHandler); check6.setCursor(hand);
			check6.relocate(15, 156); optionPane.getChildren().add(check6);
			txts.setText(T.get(25)); txts.setFont(comic11); txts.relocate(20, 189); optionPane.getChildren().add(txts);
			// The range is left at the Slider defaults of 0 to 100, and the slider shows 101 minus
			// the delay, so moving right means a shorter delay.
			speedSlider.relocate(10, 209); speedSlider.setPrefWidth(135); speedSlider.setShowTickMarks(true); speedSlider.setMajorTickUnit(10); speedSlider.setMinorTickCount(1);
			// The value is read only when the mouse is released, through setSpeed.
			speedSlider.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler); speedSlider.setId("SPEED");
			speedSlider.setCursor(hand);
			optionPane.getChildren().add(speedSlider);
			levelPane.setPrefSize(75, 115); levelPane.relocate(155,50); levelPane.getStyleClass().add("levelPane"); optionPane.getChildren().add(levelPane);
			txtd = new Label(T.get(86)); txtd.setFont(comic11b); txtd.relocate(15,3); levelPane.getChildren().add(txtd);
			// The difficulty radios have no handler; the chosen one is read only on OK.
			radio5.setText(T.get(87)); radio5.setFont(comic11); radio5.setCursor(hand); radio5.relocate(7,27); radio5.setToggleGroup(tgd); levelPane.getChildren().add(radio5);
			radio4.setText(T.get(88)); radio4.setFont(comic11); radio4.setCursor(hand); radio4.relocate(7,48); radio4.setToggleGroup(tgd); levelPane.getChildren().add(radio4);
			radio3.setText(T.get(89)); radio3.setFont(comic11); radio3.setCursor(hand); radio3.relocate(7,69); radio3.setToggleGroup(tgd); levelPane.getChildren().add(radio3);
			radio2.setText(T.get(90)); radio2.setFont(comic11); radio2.setCursor(hand); radio2.relocate(7,90); radio2.setToggleGroup(tgd); levelPane.getChildren().add(radio2);
			
			soundPane.setPrefSize(240, 90); soundPane.relocate(12, 269); soundPane.getStyleClass().add("setupPane");
			pane.getChildren().add(soundPane);
			bTxt2 = new Label(T.get(39)); bTxt2.relocate(8,3); bTxt2.setFont(comic13b); soundPane.getChildren().add(bTxt2);
			// setValues later uses this box's state to enable or disable the volume slider and
			// Test button.
			soundCheck = new CheckBox(T.get(40)); soundCheck.relocate(12,30); soundCheck.setFont(comic11); soundCheck.setSelected(G.soundsw);
			soundCheck.setCursor(M.hand); soundCheck.setId("SOUND"); soundCheck.addEventFilter(ActionEvent.ACTION, actionHandler);
			soundPane.getChildren().add(soundCheck);
			testBtn.setPrefWidth(50); testBtn.relocate(150,27); testBtn.setCursor(hand); testBtn.setFont(comic11); testBtn.setId("TEST");
			// Buttons and images use MOUSE_PRESSED filters, so their actions run on the press
			// rather than on a completed click.
			testBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler); 
			soundPane.getChildren().add(testBtn);
			slider.relocate(10, 58); slider.setPrefWidth(210); slider.setShowTickMarks(true); slider.setMajorTickUnit(25); slider.setMinorTickCount(4);
			slider.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler); slider.setId("VOL");
			slider.setCursor(M.hand);
			soundPane.getChildren().add(slider);
			
			bgPane.setMinSize(160, 125); bgPane.relocate(263,17); bgPane.getStyleClass().add("setupPane"); pane.getChildren().add(bgPane);
			bTxt3 = new Label(T.get(41)); bTxt3.setFont(comic13b); bTxt3.relocate(8,3); bgPane.getChildren().add(bTxt3);
			bgImg = new ImageView(M.bgList.get(G.bgnr)); bgImg.relocate(15,25); bgImg.setCursor(hand);
			bgImg.setId("BG"); Tooltip.install(bgImg, new Tooltip(T.get(42))); bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
			bgPane.getChildren().add(bgImg);
			
			piecePane.setMinSize(160, 100); piecePane.relocate(263,154); piecePane.getStyleClass().add("setupPane"); pane.getChildren().add(piecePane);
			bTxt4 = new Label(T.get(38)); bTxt4.setFont(comic13b); bTxt4.relocate(8,3); piecePane.getChildren().add(bTxt4);
			pImg = new ImageView(G.iconsB.get(6)); pImg.relocate(43,19); pImg.setCursor(hand);
			pImg.setId("PIECE"); Tooltip.install(pImg, new Tooltip(T.get(42))); pImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
			piecePane.getChildren().add(pImg);
		
			bg2Pane.setMinSize(160, 106); bg2Pane.relocate(263,266); bg2Pane.getStyleClass().add("setupPane"); pane.getChildren().add(bg2Pane);
			bTxt5 = new Label(T.get(41) + T.get(95)); bTxt5.setFont(comic13b); bTxt5.relocate(8,3); bg2Pane.getChildren().add(bTxt5);
			// Scaled to 58 by 70 to fit the panel.
			bg2Img = new ImageView(B.bg2Array[G.bg2nr]);bg2Img.setFitWidth(58); bg2Img.setFitHeight(70); bg2Img.relocate(52,26); bg2Img.setCursor(hand);
			bg2Img.setId("BG2"); Tooltip.install(bg2Img, new Tooltip(T.get(42))); bg2Img.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
			bg2Pane.getChildren().add(bg2Img);
			
			OKBtn.setPrefWidth(55); OKBtn.relocate(80,368); OKBtn.setCursor(hand); OKBtn.setFont(comic11); OKBtn.setId("OK");
			OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler); pane.getChildren().add(OKBtn);
			cancelBtn.setText(T.get(19)); cancelBtn.setPrefWidth(60); cancelBtn.relocate(150,368);
			cancelBtn.setCursor(hand); cancelBtn.setFont(comic11); cancelBtn.setId("CANCEL");
			cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler); pane.getChildren().add(cancelBtn);
			
			// Cancel, or closing the window, undoes what the language and panel boxes have already
			// changed on screen. After OK the controls match the settings and nothing changes.
			setOnHidden(e -> {
				// After Cancel, lang already equals G.lang, so this toggle runs only when the
				// window is closed another way while the language differs.
				if (lang != G.lang) langPressed();
				// fire() flips the box and sends an ACTION event through actionHandler, so the
				// same CH case runs again and reverses the panel preview.
				if (check1.isSelected() != G.showMoves) check1.fire();
				if (check2.isSelected() != G.showInfo) check2.fire();
				if (check3.isSelected() != G.learnMode) check3.fire();
				if (check5.isSelected() != G.showClock) check5.fire();
			});
			
			// The constructor ends by loading the current settings into the controls.
			setValues();
	}
	
	/**
	 * Overwrites every control and the lang and speed fields from G, so any edits not confirmed
	 * with OK are dropped.
	 */
	public void setValues() {
		
		lang = G.lang;
		if (lang == 0) radioe.setSelected(true);
			else radios.setSelected(true);
		check1.setSelected(G.showMoves); check2.setSelected(G.showInfo); check3.setSelected(G.learnMode);
		check4.setSelected(G.askBW); check5.setSelected(G.showClock); check6.setSelected(G.showA1H8);
		// Example: animSpeed 20 puts the slider at 81.
		speed = G.animSpeed; speedSlider.setValue(101 - speed);
		// decibels to linear gain, shown on the slider as 0..100
		dB = G.volume; dB = dB/20; dB = (float)(dB*Math.log(10)); gain = Math.exp(dB);
		// Example: G.volume of -6 gives -0.3, then -0.691 after multiplying by ln 10, so gain is
		// about 0.501 and the slider shows about 50.1; 0 dB gives 100.
		volume = gain*100;
		slider.setValue(volume); slider.setDisable(!soundCheck.isSelected()); testBtn.setDisable(!soundCheck.isSelected());
		// A diffLevel outside 2 to 5 selects nothing here, so the previous radio choice stays.
		switch (G.diffLevel) {
			case 2: radio2.setSelected(true); break;
			case 3: radio3.setSelected(true); break;
			case 4: radio4.setSelected(true); break;
			case 5: radio5.setSelected(true); break;
		}
	}

	public void setup() {
		
		// Placed at a fixed offset from the main window's top-left corner, and shows the settings
		// in force, so call this before each showing.
		setX(M.stage.getX()+374); setY(M.stage.getY()+285);
		setValues();
	}
	
	public void setVolume() {
		
		// slider value 0..100 as linear gain, stored in decibels
		volume = slider.getValue(); gain = volume/100; dB = (float)(Math.log(gain)/Math.log(10)*20); G.volume = dB;
	}
	
	public void setSpeed() {
		
		// The cast truncates before subtracting. Example: 81.7 becomes 81, giving speed 20; the
		// ends of the slider give 101 and 1.
		speed = 101 - (int)speedSlider.getValue();	
	}
	
	public void chooseBg() {
		
		// setup runs before each showing, and showAndWait blocks this handler until the chooser
		// closes.
		if (bgDlg == null) bgDlg = new BgChooser(this);
		bgDlg.setup();
		bgDlg.showAndWait();
	}
	
	public void chooseBg2() {
		
		if (bg2Dlg == null) bg2Dlg = new Bg2Chooser(this);
		bg2Dlg.setup();
		bg2Dlg.showAndWait();
	}
	
	public void choosePiece() {
		
		if (pieceDlg == null) pieceDlg = new PieceChooser(this);
		pieceDlg.setup();
		pieceDlg.showAndWait();
	}
	
	public void langPressed() {
		
		// toggles between the two languages and relabels this dialog and its open sub-dialogs
		if (lang == 0) lang = 1;
			else lang = 0;
		// The language is switched in T before any label is read back; G.lang stays unchanged
		// until OK, where B.changeLang also applies it.
		T.setLang(lang);
		setTitle(T.get(8));
		bTxt1.setText(T.get(32));
		txt1.setText(T.get(33));
		check1.setText(T.get(34));
		check2.setText(T.get(98));
		check3.setText(T.get(35));
		check4.setText(T.get(36));
		check5.setText(T.get(37));
		check6.setText(T.get(94));
		txts.setText(T.get(25));
		txtd.setText(T.get(86));
		radio5.setText(T.get(87)); radio4.setText(T.get(88)); radio3.setText(T.get(89)); radio2.setText(T.get(90));
		bTxt2.setText(T.get(39));
		soundCheck.setText(T.get(40));
		bTxt3.setText(T.get(41));
		// The tooltips are replaced rather than edited, because their text is fixed when they are
		// created.
		Tooltip.install(bgImg, new Tooltip(T.get(42)));
		bTxt4.setText(T.get(38));
		Tooltip.install(pImg, new Tooltip(T.get(42)));
		bTxt5.setText(T.get(41) + T.get(95));
		Tooltip.install(bg2Img, new Tooltip(T.get(42)));
		cancelBtn.setText(T.get(19));
		// Only choosers already built are relabelled. M.T is the same reference that was copied
		// into T in the constructor.
		if (bgDlg != null) {
			bgDlg.setTitle(M.T.get(41)); bgDlg.header.setText(T.get(63)); bgDlg.txt1.setText(T.get(42)); bgDlg.OKButton.setText(T.get(64));
		}
		if (pieceDlg != null) {
			pieceDlg.setTitle(M.T.get(29)); pieceDlg.header.setText(T.get(84)); pieceDlg.txt2.setText(T.get(42)); pieceDlg.closeBtn.setText(T.get(64));
		}
		if (bg2Dlg != null) {
			bg2Dlg.setTitle(M.T.get(41)); bg2Dlg.header.setText(T.get(63)); bg2Dlg.txt1.setText(T.get(42)); bg2Dlg.OKButton.setText(T.get(64));
		}
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {

		@Override
		public void handle(MouseEvent e) {
			
			// Every node given this filter has an id set in init, so the string switch always gets
			// a non-null id.
			Node source = (Node)e.getSource();
			String id = source.getId();
			
			switch(id) {
			
				case "TEST":
					G.playSound(Game.TEST, false);
					break;
				case "BG":
					chooseBg();
					break;
				case "PIECE":
					choosePiece();
					break;
				case "BG2":
					chooseBg2();
					break;
				case "OK":
					
					// The board is switched through B.changeLang before G.lang is updated to the
					// dialog's choice.
					if (lang != G.lang) {
						B.changeLang(lang);
						G.lang = lang;
					}
					G.showMoves = check1.isSelected(); G.showInfo = check2.isSelected(); G.learnMode = check3.isSelected();
					// As in the action handler, the panels are touched only while G.state is PLAYING. In
					// other states only the flags are stored and take effect later.
					if (G.state == Game.PLAYING) M.navPanel.setVisible(G.learnMode);
					G.askBW = check4.isSelected(); G.showClock = check5.isSelected(); G.showA1H8 = check6.isSelected();
					B.index.setVisible(G.showA1H8);
					if (G.state == Game.PLAYING) M.clockPanel.setVisible(G.showClock);
					// The timer is rebuilt only when the delay changed. Example: speed 20 gives a
					// key frame every 20 ms, repeated indefinitely, after a 40 ms start delay.
					if (G.animSpeed != speed) {
						G.pTimer = new Timeline(new KeyFrame(Duration.millis(speed), G.pMoveTiming));
						G.pTimer.setCycleCount(Timeline.INDEFINITE);
						G.pTimer.setDelay(Duration.millis(speed*2));
						G.animSpeed = speed;
					}
					// If no difficulty radio is selected, the else branch stores 5.
					if (radio2.isSelected()) G.diffLevel = 2;
					else if (radio3.isSelected()) G.diffLevel = 3;
					else if (radio4.isSelected()) G.diffLevel = 4;
					else G.diffLevel = 5;
					// Already kept current by the SOUND action; stored again here with the other
					// settings.
					G.soundsw = soundCheck.isSelected();
					// Hiding triggers the onHidden handler, which now finds every control matching
					// G and undoes nothing.
					stage.hide();
					break;
				case "CANCEL":
					if (lang != G.lang) {
						// langPressed toggles lang, which brings it back to G.lang
						langPressed();
						// setSelected does not send an ACTION event, so the LANG filter does not
						// fire langPressed a second time.
						if (lang == 0) radioe.setSelected(true);
							else radios.setSelected(true);
					}
					// The onHidden handler then reverts any panel boxes that were changed.
					stage.hide();
			}
			
		}
		
	};
	
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {

		@Override
		public void handle(MouseEvent e) {
			
			Node source = (Node)e.getSource();
			String id = source.getId();
			
			switch(id) {
			
				// Volume is converted and stored in G at once; speed is only kept in the field
				// until OK.
				case "VOL":
					setVolume();
					break;
				case "SPEED":
					setSpeed();
			}
		}
	};
	
	/**
	 * ACTION events come from user clicks and also from the fire() calls in the onHidden handler,
	 * so each case here must also serve to reverse its own preview.
	 */
	EventHandler<ActionEvent> actionHandler = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent e) {
			
			Node source = (Node)e.getSource();
			String id = source.getId();
			
			switch(id) {
			
				case "SOUND":
					slider.setDisable(!soundCheck.isSelected());
					testBtn.setDisable(!soundCheck.isSelected());
					// Stored immediately, and the slider and Test button follow the box at once.
					G.soundsw = soundCheck.isSelected();
					break;
				case "CH1":
					// slideMovePanel is called only when B.mCount is 40 on checking or 0 on
					// unchecking; at any other count the box changes without a call.
					if (check1.isSelected()) {
						if (B.mCount == 40) B.slideMovePanel();
					} else {
						if (B.mCount == 0) B.slideMovePanel();
					}
					break;
				case "CH2":
					if (check2.isSelected()) {
						// Same pattern as CH1, using B.iCount and slideInfoPanel.
						if (B.iCount == 40) B.slideInfoPanel();	
					} else {
						if (B.iCount == 0) B.slideInfoPanel();
					}
					break;
				case "CH3":
					// Panel visibility is previewed only while G.state is PLAYING. The G flags
					// themselves change only on OK.
					if (G.state == Game.PLAYING) M.navPanel.setVisible(check3.isSelected());
					break;
				case "CH5":
					// As with CH3, the clock panel is previewed only while G.state is PLAYING;
					// G.showClock is set on OK.
					if (G.state == Game.PLAYING) M.clockPanel.setVisible(check5.isSelected());
					break;
				case "LANG":
					// A grouped RadioButton sends ACTION only when it was not already selected, so
					// each event here is a real switch and toggling lang matches the radio now
					// chosen.
					langPressed();				
			}	
		}
	};
}
