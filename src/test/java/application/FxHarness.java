package application;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javafx.animation.Animation;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.media.MediaPlayer;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Starts the JavaFX toolkit once and builds the game as Main does. Steps run on the FX thread, and
 * idle() waits for the game's own timers to finish.
 */
class FxHarness {
	static boolean started;
	Stage stage;
	MainPane M;
	Game G;
	Board B;

	/** A new game window; the settings file is removed first unless keepConfig. */
	static FxHarness open(boolean keepConfig) throws Exception {
		if (!started) {
			// tests run in target/test-run, where the game finds res/ through a link and the sound
			// stand-in writes to target/sound.raw
			Path res = Path.of("res");
			if (!Files.exists(res))
				Files.createSymbolicLink(res, Path.of(System.getProperty("basedir"), "res"));
			Files.createDirectories(Path.of("target"));
			Platform.startup(() -> {});
			Platform.setImplicitExit(false);
			started = true;
		}
		if (!keepConfig)
			Files.deleteIfExists(Path.of(Game.configName));
		FxHarness h = new FxHarness();
		h.run(() -> {
			h.stage = new Stage();
			try {
				new Main().start(h.stage);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			h.M = (MainPane) h.stage.getScene().getRoot();
			h.G = h.M.G;
			h.B = h.M.B;
		});
		h.idle();
		return h;
	}

	static FxHarness open() throws Exception {
		return open(false);
	}

	void close() {
		run(() -> {
			G.gTimer.stop(); G.pTimer.stop(); G.killTimer.stop(); G.eTimer.stop(); B.slideTimer.stop();
			if (M.video.mediaPlayer != null)
				M.video.mediaPlayer.dispose();
			for (Window w : new ArrayList<>(Window.getWindows()))
				w.hide();
		});
	}

	void run(Runnable r) {
		get(() -> { r.run(); return null; });
	}

	<T> T get(Callable<T> c) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				result.set(c.call());
			} catch (Throwable t) {
				error.set(t);
			}
			done.countDown();
		});
		try {
			if (!done.await(60, TimeUnit.SECONDS))
				fail("FX step did not finish");
		} catch (InterruptedException e) {
			fail(e);
		}
		if (error.get() instanceof AssertionError a)
			throw a;
		if (error.get() != null)
			throw new RuntimeException(error.get());
		return result.get();
	}

	void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 60000;
		while (!get(cond::getAsBoolean)) {
			if (System.currentTimeMillis() > end)
				fail("condition not reached");
			sleep(50);
		}
	}

	/** Waits until the piece, capture, game and slide timers have all stopped. */
	void idle() {
		BooleanSupplier stopped = () -> G.pTimer.getStatus() != Animation.Status.RUNNING
				&& G.killTimer.getStatus() != Animation.Status.RUNNING
				&& G.gTimer.getStatus() != Animation.Status.RUNNING
				&& B.slideTimer.getStatus() != Animation.Status.RUNNING;
		do {
			waitFor(stopped);
			sleep(150);
		} while (!get(stopped::getAsBoolean));
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	static void press(Node n, MouseButton b) {
		Event.fireEvent(n, new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, b, 1, false, false, false, false,
				b == MouseButton.PRIMARY, false, b == MouseButton.SECONDARY, false, false, true, null));
	}

	static void press(Node n) {
		press(n, MouseButton.PRIMARY);
	}

	/** Queues a press on the alert button bt, to run once the alert shows. */
	static void answer(ButtonType bt) {
		Platform.runLater(() -> {
			for (Window w : new ArrayList<>(Window.getWindows()))
				if (w.isShowing() && w.getScene().getRoot().lookup(".dialog-pane") instanceof DialogPane d)
					((Button) d.lookupButton(bt)).fire();
		});
	}

	/** Drags a piece with the mouse to layout position x, y and drops it there. */
	void dragTo(Piece p, double x, double y) {
		dragTo(p, x, y, null);
	}

	/** As dragTo, with whenOpen queued to answer a dialog that the drop opens. */
	void dragTo(Piece p, double x, double y, Runnable whenOpen) {
		run(() -> {
			if (whenOpen != null)
				Platform.runLater(whenOpen);
			double sx = p.localToScene(38, 38).getX(), sy = p.localToScene(38, 38).getY();
			double dx = x - p.getLayoutX(), dy = y - p.getLayoutY();
			fire(p, MouseEvent.MOUSE_PRESSED, sx, sy);
			fire(p, MouseEvent.MOUSE_DRAGGED, sx + dx, sy + dy);
			fire(p, MouseEvent.MOUSE_RELEASED, sx + dx, sy + dy);
		});
	}

	static void fire(Node n, javafx.event.EventType<MouseEvent> type, double x, double y) {
		Event.fireEvent(n, new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, 1, false, false, false, false,
				type != MouseEvent.MOUSE_RELEASED, false, false, false, false, false, null));
	}

	/** Drags a piece to a square such as "e4". */
	void drag(Piece p, String sq) {
		drag(p, sq, null);
	}

	void drag(Piece p, String sq, Runnable whenOpen) {
		int c = sq.charAt(0) - 'a', r = sq.charAt(1) - '1';
		dragTo(p, get(() -> G.px[c]), get(() -> G.py[r]), whenOpen);
	}

	/** Piece by colour and slot: 0 king, 1 queen, 2-3 rooks, 4-5 bishops, 6-7 knights, 8-15 pawns. */
	Piece piece(char color, int nr) {
		return color == 'W' ? G.piecesW.get(nr) : G.piecesB.get(nr);
	}

	Piece at(String sq) {
		return get(() -> G.board[sq.charAt(1) - '1'][sq.charAt(0) - 'a']);
	}

	/** PLAY with the colour given, no colour dialog, and waits for the pieces to be set up. */
	void play(char clr) {
		run(() -> {
			G.askBW = false;
			G.clrNew = clr;
			G.diffLevel = 2;
			press(M.playBtn);
		});
		idle();
	}

	/** SETUP, places "Wx:e1" style pieces (x the slot letter 0-9 a-f), then DONE; you play white. */
	void setup(String... places) {
		run(() -> press(M.setupBtn));
		idle();
		for (String s : places)
			drag(piece(s.charAt(0), Character.digit(s.charAt(1), 16)), s.substring(3));
		run(() -> {
			G.diffLevel = 2;
			press(M.doneBtn);
		});
	}

	/** On the FX thread: a clip is playing. */
	boolean clipPlaying() {
		return M.video.mediaPlayer != null && M.video.mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING;
	}

	/** Waits until the intro clip has played, so the next clip is not taken as a toggle. */
	void introDone() {
		waitFor(() -> M.video.mediaPlayer == null);
	}

	String moves() {
		return get(() -> B.mtArea.getText());
	}

	String info() {
		return get(() -> B.itArea.getText());
	}
}
