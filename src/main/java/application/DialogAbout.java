/*
 * Builds an undecorated, application-modal about window with a logo, text labels and a 250-pixel
 * panel in which four piece images bounce over a board image. The constructor runs init once to
 * lay out every node. setup then places the window relative to the main stage and starts a 25 ms
 * Timeline whose handler calls moveChips. Both buttons stop that timeline and hide the window, and
 * the help button then asks MainPane to show help.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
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
import javafx.util.Duration;

public class DialogAbout extends Stage {
	
	/**
	 * Alias of this, used by the anonymous handlers below to hide the window.
	 */
	Stage stage;
	
	//Subroutine-level objects
	
	Pane pane=new Pane();
	
	/**
	 * Scene size in pixels, 280 wide and 475 high; the java.awt Dimension only holds the two
	 * numbers.
	 */
	Dimension wSize=new Dimension(280,475);
	
	Pane piecePanel=new Pane();
	ImageView logo,board;
	
	Label label2, label3=new Label("Program: A. Sample"),
			  label4=new Label("Version: " + Game.VERSION),
			  label5=new Label(Game.DATE);
	
	Button helpBtn,OKBtn;
	
	Font comic12=Font.font("Comic Sans MS", FontWeight.NORMAL, 12),
		 comic15b=Font.font("Comic Sans MS", FontWeight.BOLD, 15),
		 comic11=Font.font("Comic Sans MS", FontWeight.NORMAL, 11);
	
	Cursor hand=Cursor.HAND;
	
	Timeline pTimer;
	
	//Load piece chip icons
	Image icon;
	ImageView[] chips=new ImageView[4];
	
	//Movement control
	Random generator=new Random(System.currentTimeMillis());
	/**
	 * Per-chip position, kept in step with chips and pieceNames by index 0 to 3.
	 */
	Point[] points=new Point[4];
	String[] pieceNames={"p1","p2","p3","p4"};
	/**
	 * Per-chip velocity in pixels moved on each timer tick.
	 */
	int[] dx=new int[4],dy=new int[4];
	/**
	 * Upper bounds for a chip's top-left corner inside piecePanel; the lower bound is 0.
	 */
	int maxx,maxy;
	
	MainPane mainPane;
	Texts texts;

	//------------------------------------------------

	public DialogAbout(MainPane m) {
		super(StageStyle.UNDECORATED);
		mainPane=m;
		texts=mainPane.T;
		stage=this;
		// Exceptions from init are printed and swallowed, so the stage may hold only the nodes
		// built before the failure.
		try {
			init();
		} catch (Exception ex) {ex.printStackTrace();}
	}	
		
	private void init() throws Exception {
		
		setTitle(texts.get(65)+" ChessFX");
		pane.setStyle("-fx-border-color: black");
		Scene scene = new Scene(pane,wSize.width,wSize.height);
		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		
		final Image logoImage=new Image(mainPane.glib+"name.png");
        logo=new ImageView();
        logo.setImage(logoImage);
        logo.relocate(14,17);
        pane.getChildren().add(logo);
        
        label2=new Label(mainPane.T.get(66));
        label2.relocate(75,101);
        label2.setFont(comic12);
        pane.getChildren().add(label2);
        
        label3.relocate(65, 390);
        label3.setFont(comic12);
        pane.getChildren().add(label3);
        
        label4.relocate(65, 408);
        label4.setFont(comic12);
        pane.getChildren().add(label4);
        
        label5.relocate(160,408);
        label5.setFont(comic12);
        pane.getChildren().add(label5);
    	
        piecePanel.setPrefSize(250, 250);
        piecePanel.relocate(13, 125);
        piecePanel.setStyle("-fx-border-color: black");
		pane.getChildren().add(piecePanel);

		board=new ImageView(new Image(mainPane.glib+"boardabout.jpg"));
		piecePanel.getChildren().add(board);

		for(int i=0; i<4; i++){
			icon=new Image(mainPane.glib+pieceNames[i]+".png");
			chips[i]=new ImageView(icon);
			piecePanel.getChildren().add(chips[i]);
			
			//Figure locations & directions
			points[i]=new Point(generator.nextInt(150),generator.nextInt(150));				
			// Start coordinates are drawn from 0 to 149, which is inside the 0 to 222 range that
			// moveChips enforces.
			chips[i].relocate(points[i].x, points[i].y);
			
			// nextInt(5)-2 gives -2 to 2. A zero would leave the chip still on that axis, so it
			// becomes 1 for x and -1 for y, and every speed ends up 1 or 2 pixels per tick.
			dx[i]=generator.nextInt(5)-2;
			if(dx[i]==0){dx[i]=1;}
			dy[i]=generator.nextInt(5)-2;
			if(dy[i]==0){dy[i]=-1;}
		}

		//Maximum piece position (background size minus figure size)
		maxx=222;
		maxy=222;
		
		helpBtn=new Button(mainPane.T.get(67));
		helpBtn.setPrefWidth(61);
		helpBtn.relocate(72,440);
		helpBtn.setCursor(hand);
		helpBtn.setFont(comic11);
		helpBtn.setId("HELP");
		helpBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(helpBtn);
		
		OKBtn=new Button("OK");
		OKBtn.setPrefWidth(50);
		OKBtn.relocate(152,440);
		OKBtn.setCursor(hand);
		OKBtn.setFont(comic11);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(OKBtn);
	}

	//------------------------------------------------
	
	public void setup(){
		
		// The offsets place the dialog over the main window. setup must run before a button is
		// pressed, because pTimer is created only here.
		setX(mainPane.stage.getX()+485);
        setY(mainPane.stage.getY()+245);
		
        // A 25 ms KeyFrame repeated indefinitely calls moveChips 40 times a second until a button
        // stops it.
        pTimer=new Timeline(new KeyFrame(Duration.millis(25), cardHandler));
		pTimer.setCycleCount(Timeline.INDEFINITE);
		pTimer.play();
	}
	
	//------------------------------------------------
	
	public void moveChips(){
		for(int i=0; i<4; i++){
			
			//Update points
			points[i].x+=dx[i];
			// Left-edge bounce: the chip goes back to 1 with a rightward speed of 1 or 2, and one
			// time in four its vertical direction also flips. Example: x=1 with dx=-2 gives -1, so
			// x becomes 1 and dx becomes 1 or 2.
			if(points[i].x<0){
				points[i].x=1;
				dx[i]=generator.nextInt(2)+1;
				if(generator.nextInt(4)<1){dy[i]*=-1;}
			}
			else if(points[i].x>maxx){
				// Right-edge bounce: the chip is clamped to 221 and given a speed of -2 or -1, and
				// dy is left unchanged here.
				points[i].x=maxx-1;
				dx[i]=generator.nextInt(2)-2;
			}

			points[i].y+=dy[i];
			// The top and bottom edges follow the same pattern on y, with the one-in-four flip
			// applied to dx at the top.
			if(points[i].y<0){
				points[i].y=1;
				dy[i]=generator.nextInt(2)+1;
				if(generator.nextInt(4)<1){dx[i]*=-1;}
			}
			else if(points[i].y>maxy){
				points[i].y=maxy-1;
				dy[i]=generator.nextInt(2)-2;
			}
			
			// The ImageView moves only after both axes are settled, so a chip is never drawn
			// outside the bounds.
			chips[i].relocate(points[i].x, points[i].y);
		}
	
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
					// The timer stops before the window hides, so moveChips no longer runs while
					// the dialog is hidden.
					pTimer.stop();
					stage.hide();
					break;
				case "HELP":
					pTimer.stop();
					stage.hide();
					// Help opens only after this modal window is hidden.
					mainPane.showHelp();
					break;
			}	
		}
	};
	
	//------------------------------------------------
	
	EventHandler<ActionEvent> cardHandler=new EventHandler<ActionEvent>(){

		@Override
		public void handle(ActionEvent e) {
			moveChips();			
		}
	};
	
	//------------------------------------------------
	
}
