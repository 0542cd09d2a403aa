/*
 * Lets the user pick the piece a pawn is promoted to from four radio buttons in one toggle group,
 * with the queen as the default. init builds the undecorated, application-modal window once, and
 * setup places it at a fixed offset from the main stage. Pressing OK stores a numeric piece code
 * in mainPane.G.pPromote and hides the window. There is no cancel button, so closing through the
 * button always writes a code.
 */
package application;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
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

public class DialogProm extends Stage {
	
	/**
	 * Alias of this, used by the anonymous handler to hide the window.
	 */
	Stage stage;
	
	//Subroutine-level objects
	
	Pane pane=new Pane();
	ImageView img1;
	Label header1,header2;
	
	RadioButton radioQ,radioR,radioB, radioK;
	/**
	 * A shared group keeps exactly one promotion choice selected.
	 */
	ToggleGroup tg=new ToggleGroup();

	Button OKBtn=new Button("OK");
	
	Font comic12=Font.font("Comic Sans MS", FontWeight.NORMAL, 12),
		 comic16b=Font.font("Comic Sans MS", FontWeight.BOLD, 16);
	
	MainPane mainPane;

	//------------------------------------------------

	public DialogProm(MainPane m) {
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
		
		Scene scene = new Scene(pane,215,215);
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		
		pane.setStyle("-fx-border-width: 3px;-fx-border-color: #808080;");
		
		header1=new Label(mainPane.T.get(78));
		// A width of 195 at x=10 leaves a 10-pixel margin on each side of the 215-pixel scene, so
		// the centred text sits in the middle of the window.
		header1.setPrefWidth(195);
		header1.setAlignment(Pos.CENTER);
		header1.setFont(comic16b);
		header1.relocate(10,10);
		pane.getChildren().add(header1);
		
		header2=new Label(mainPane.T.get(79));
		header2.setPrefWidth(195);
		header2.setAlignment(Pos.CENTER);
		header2.setFont(comic16b);
		header2.relocate(10,30);
		pane.getChildren().add(header2);
		
		img1=new ImageView(new Image(mainPane.glib+"pawn.png"));
		img1.relocate(140,90);
		pane.getChildren().add(img1);
		
		radioQ=new RadioButton(mainPane.T.get(80));
		radioQ.relocate(40,70);
		radioQ.setFont(comic12);
		radioQ.setToggleGroup(tg);
		pane.getChildren().add(radioQ);
		
		radioR=new RadioButton(mainPane.T.get(81));
		radioR.relocate(40,93);
		radioR.setFont(comic12);
		radioR.setToggleGroup(tg);
		pane.getChildren().add(radioR);
		
		radioB=new RadioButton(mainPane.T.get(82));
		radioB.relocate(40,116);
		radioB.setFont(comic12);
		radioB.setToggleGroup(tg);
		pane.getChildren().add(radioB);
		
		radioK=new RadioButton(mainPane.T.get(83));
		radioK.relocate(40,139);
		radioK.setFont(comic12);
		radioK.setToggleGroup(tg);
		radioK.setSelected(true);
		pane.getChildren().add(radioK);
		
		// Selecting radioQ in the same group deselects radioK, so the queen is the choice shown
		// when the dialog opens.
		radioQ.setSelected(true);
		
		OKBtn.setPrefWidth(45);
		OKBtn.relocate(80,177);
		OKBtn.setCursor(mainPane.hand);
		OKBtn.setId("OK");
		// Only OK carries this filter, so the handler does not check which node was pressed.
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(OKBtn);
		
	}

	//------------------------------------------------
	
	public void setup(){
		
		// Only positions the window; it is the same offset used by DialogBW.
		setX(mainPane.stage.getX()+475);
        setY(mainPane.stage.getY()+365);
		
	}
	
	//------------------------------------------------
	
	EventHandler<MouseEvent> pressedHandler=new EventHandler<MouseEvent>(){

		// The checks run queen, rook, then bishop, and knight code 6 is the fallback. It matches
		// radioK because the group always holds one selection.
		@Override
		public void handle(MouseEvent e) {
			//Promotion piece codes: 1 queen, 2 rook, 4 bishop, 6 knight
			if(radioQ.isSelected()){mainPane.G.pPromote=1;}
			else if(radioR.isSelected()){mainPane.G.pPromote=2;}
			else if(radioB.isSelected()){mainPane.G.pPromote=4;}
			else{mainPane.G.pPromote=6;}
			// The window hides only after pPromote is set, so the code is in place once it closes.
			stage.hide();
		}
	};
	
	//------------------------------------------------

}
