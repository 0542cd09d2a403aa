/*
 * Starts the JavaFX application: main keeps the first argument, and start builds the MainPane from
 * it and shows it at the pane's size.
 */
package application;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {
	/**
	 * Static because launch creates its own Main instance; empty when no argument is given.
	 */
	static String arg = "";

	@Override
	public void start(Stage primaryStage) {
		MainPane root = new MainPane(arg, primaryStage);
		Scene scene = new Scene(root, root.pSize.width, root.pSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		primaryStage.setTitle("ChessFX");
		primaryStage.setScene(scene);
		primaryStage.show();
	}

	// args[0] "TEST" turns on MainPane's test print
	public static void main(String[] args) {
		if (args.length > 0)
			arg = args[0];
		launch(args);
	}
}
