/*
 * Asks the user to pick one of three colour options through radio buttons in one toggle group,
 * with the third option selected by default. init builds the undecorated, application-modal window
 * once, and setup places it at a fixed offset from the main stage. OK writes Game.WHITE,
 * Game.BLACK or 'P' into mainPane.G.clrNew, and Cancel writes '-'. Both buttons hide the window,
 * and the choice reaches the caller only through that field.
 */
package application;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DialogBW extends Stage {
	
	/**
	 * Alias of this, used by the anonymous handler to hide the window.
	 */
	Stage stage;
	
	//Subroutine-level objects
	
	Pane pane=new Pane();
	ImageView img1;
	Label header;
	
	RadioButton radioW,radioB,radioP;
	/**
	 * A shared group keeps exactly one of the three radio buttons selected.
	 */
	ToggleGroup tg=new ToggleGroup();

	Button OKBtn=new Button("OK");
	
	Button cancelBtn;
	
	Font comic12=Font.font("Comic Sans MS", FontWeight.NORMAL, 12),
		 comic12b=Font.font("Comic Sans MS", FontWeight.BOLD, 12);
	
	MainPane mainPane;

	//------------------------------------------------

	public DialogBW(MainPane m) {
		super(StageStyle.UNDECORATED);
		mainPane=m;
		stage=this;
		try {
			// Exceptions from init are printed and swallowed, so the stage may hold only part of
			// its nodes.
			init();
		} catch (Exception e) {e.printStackTrace();}
	}	
	
	//------------------------------------------------
	
	private void init() throws Exception {
		
		Scene scene = new Scene(pane,250,200);
		setScene(scene);
		setResizable(false);
		// While shown, the window blocks input to the application's other windows.
		initModality(Modality.APPLICATION_MODAL);
		
		pane.setStyle("-fx-border-width: 3px;-fx-border-color: #808080;");
		
		header=new Label(mainPane.T.get(76));
		header.relocate(20,20);
		header.setFont(comic12b);
		pane.getChildren().add(header);
		
		img1=new ImageView(new Image(mainPane.glib+"rook.png"));
		img1.relocate(20,67);
		pane.getChildren().add(img1);
		
		radioW=new RadioButton(mainPane.T.get(47));
		radioW.relocate(85,65);
		radioW.setFont(comic12);
		radioW.setToggleGroup(tg);
		pane.getChildren().add(radioW);
		
		radioB=new RadioButton(mainPane.T.get(46));
		radioB.relocate(85,90);
		radioB.setFont(comic12);
		radioB.setToggleGroup(tg);
		pane.getChildren().add(radioB);
		
		radioP=new RadioButton(mainPane.T.get(77));
		radioP.relocate(85,115);
		radioP.setFont(comic12);
		radioP.setToggleGroup(tg);
		// This default means that pressing OK without changing anything yields 'P'.
		radioP.setSelected(true);
		pane.getChildren().add(radioP);
		
		OKBtn.setPrefWidth(45);
		OKBtn.relocate(65,160);
		OKBtn.setCursor(mainPane.hand);
		OKBtn.setId("OK");
		// The filter reacts to the mouse press itself, not to the button's action event, so a
		// keyboard-triggered action does not reach this handler.
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(OKBtn);
		
		cancelBtn=new Button(mainPane.T.get(19));
		cancelBtn.setPrefWidth(60);
		cancelBtn.relocate(125,160);
		cancelBtn.setCursor(mainPane.hand);
		cancelBtn.setId("CANCEL");
		cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(cancelBtn);
		
	}

	//------------------------------------------------
	
	public void setup(){
		
		// Only positions the window; it is the same offset used by DialogProm.
		setX(mainPane.stage.getX()+475);
        setY(mainPane.stage.getY()+365);
		
	}
	
	//------------------------------------------------
	
	EventHandler<MouseEvent> pressedHandler=new EventHandler<MouseEvent>(){

		@Override
		public void handle(MouseEvent e) {
			Node source=(Node) e.getSource();
			String id = source.getId();		
			// Dispatches on the ids set in init, because one handler serves both buttons.
			switch (id) {
				case "OK":
					// The group always holds one selection, so the final else branch covers
					// radioP.
					if(radioW.isSelected()){mainPane.G.clrNew=Game.WHITE;}
					else if(radioB.isSelected()){mainPane.G.clrNew=Game.BLACK;}
					else{mainPane.G.clrNew='P';}
					stage.hide();
					break;
				case "CANCEL":
					// '-' differs from all three OK results, so the caller can tell that the
					// dialog was cancelled.
					mainPane.G.clrNew='-';
					stage.hide();
			}	
		}
	};
	
	//------------------------------------------------

}
