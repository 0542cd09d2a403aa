/*
 * Shows short mp4 clips from res/video in a bordered pane, picking the next win or lose clip in
 * turn or a clip named by the caller. Init builds the media view, a 50 ms circle timer with its
 * table of 30 quarter-arc points, and the clip lists. showVideo works as a toggle: while a clip is
 * playing, a call stops it, otherwise it creates a new MediaPlayer. videoHandler disposes that
 * player and hides the pane once it has stopped or played maxV times. circleVideo may then walk
 * the pane once around a circle, tick by tick, using the shared center and point arrays.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Objects;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.util.Duration;

public class VideoPanel extends Pane {
	MainPane mainPane;
	Game game;
	/**
	 * Lets the anonymous handlers below reach the panel, since this inside them means the handler
	 * object.
	 */
	Pane pane = this;
	final String vlib = "res/video/"; // library where video files are
	/**
	 * Viewport at the origin with the requested size; the pane is 6 px larger so the view, placed
	 * at 3,3, gets a 3 px border on each side.
	 */
	Rectangle2D videoSize; // video size
	Point vPos;
	Boolean videoSw = false;
	MediaPlayer mediaPlayer;
	MediaView mediaView;
	Media video;

	String[] winClips;
	String[] loseClips;
	/**
	 * Clip indices are incremented before use, so they point at the clip shown last.
	 */
	int winIndex = 0;
	int loseIndex = 0;
	/**
	 * Starts at 1, so the first alternating request plays a win clip, then a lose clip, and so on.
	 */
	int swap = 1; // alternating win/lose video
	/**
	 * Passed as the player's cycle count and compared with getCurrentCount in videoHandler.
	 */
	int maxV = 1; // play once
	int verr; // video error code

	Random random = new Random(System.nanoTime()); // for circle-video

	int centerX; // circle center
	int centerY;
	int radius = 300; // default radius
	int pointCount; // circle point number: 0-29
	int quadrant; // 0-3
	double videoX; // circle-video
	double videoY;
	int direction; // circle
	/**
	 * Offsets for angles 0 to 87 degrees in 3-degree steps, one quarter of the circle; the four
	 * quadrants reuse them with mirrored signs.
	 */
	double[] circleX = new double[30];
	double[] circleY = new double[30];
	Timeline circleTimer;

	/**
	 * Reads main.G here and main.vPos in circleCoords, so both must be set before construction;
	 * exceptions are printed, not rethrown.
	 */
	public VideoPanel(MainPane main, Point pos, Dimension size) {
		try {
			mainPane = main;
			game = mainPane.G;
			vPos = pos;
			videoSize = new Rectangle2D(0, 0, size.width, size.height);
			Init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void Init() throws Exception {
		this.setPrefSize(videoSize.getWidth() + 6, videoSize.getHeight() + 6);
		this.getStyleClass().add("videoPane");
		this.relocate(vPos.x, vPos.y);
		// 50 ms timer - for circle video
		circleTimer = new Timeline(new KeyFrame(Duration.millis(50), circleTiming));
		circleTimer.setCycleCount(Timeline.INDEFINITE);
		circleCoords(); // create 30 circle points

		mediaView = new MediaView();
		mediaView.setViewport(videoSize);
		mediaView.relocate(3, 3);
		mediaView.setVisible(false);
		mediaView.setId("VIDEO");
		mediaView.setCursor(Cursor.HAND);
		// Presses on the video go to the main pane's shared handler before the view's own
		// handlers.
		mediaView.addEventFilter(MouseEvent.MOUSE_PRESSED, mainPane.pressedHandler);
		this.getChildren().add(mediaView);

		File dir = new File(vlib);
		winClips = Objects.requireNonNullElse(dir.list(new WinFilter()), new String[0]);
		// The index starts at the clip count, so the first increment in showVideo wraps it to 0.
		// With 3 clips: 3 → 4 → reset to 0. Clip order follows the directory listing, which
		// File.list does not order, and a missing folder gives no clips.
		if (winClips.length > 0)
			winIndex = winClips.length;
		loseClips = Objects.requireNonNullElse(dir.list(new LoseFilter()), new String[0]);
		if (loseClips.length > 0)
			loseIndex = loseClips.length;
	}

	/**
	 * The timer reads the arrays and center on every tick, so a circle already running takes the
	 * new radius on its next step.
	 */
	public void setRadius(int r) {
		radius = r;
		circleCoords();
	}

	/**
	 * The center sits radius pixels above mainPane.vPos, so quadrant 0, point 0 lands on vPos
	 * itself. With radius 300, point 10 (30°) gives offsets x 150 and y about 259.8.
	 */
	public void circleCoords() {
		centerX = mainPane.vPos.x;
		centerY = mainPane.vPos.y - radius;
		for (int i = 0; i < 30; i++) {
			double angle = Math.toRadians(3 * i); // in radians
			circleX[i] = radius * Math.sin(angle);
			circleY[i] = radius * Math.cos(angle);
		}
	}

	/**
	 * id " " alternates win and lose clips, "W" and "L" take the next clip of that kind, and any
	 * other id names res/video/<id>.mp4. max sets the repeat count and cProc the percent chance of
	 * circling.
	 */
	public void showVideo(String id, int max, int cProc) {
		String name = vlib;

		// A call during playback only cancels; stop fires setOnStopped, whose handler then
		// disposes the player.
		if ((mediaPlayer != null) && (mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING)) {
			mediaPlayer.stop(); // cancel running video
			setVisible(false);
			return;
		}

		maxV = max;
		if (id.equals(" ")) // no id: alternate win/lose video
		{
			if (swap == 0) // alternate
			{
				swap = 1;
				id = "L";
			} else {
				swap = 0;
				id = "W";
			}
		}

		switch (id) {
		case "W":
			// With no matching clips, the request is ignored and the panel stays as it was.
			if (winClips.length == 0)
				return;
			winIndex++;
			if (winIndex >= winClips.length)
				winIndex = 0;
			name += winClips[winIndex];
			break;
		case "L":
			if (loseClips.length == 0)
				return;
			loseIndex++;
			if (loseIndex >= loseClips.length)
				loseIndex = 0;
			name += loseClips[loseIndex];
			break;
		default:
			name += (id + ".mp4");
		} // switch

		setVisible(true);
		try {
			File vfile = new File(name);
			String url = vfile.toURI().toURL().toString();
			// If building the URL or Media fails, the panel is hidden again and no player is
			// created.
			video = new Media(url);
		} catch (Exception e) {
			System.err.println(e.toString());
			setVisible(false);
			return;
		}

		mediaPlayer = new MediaPlayer(video);
		mediaPlayer.setAutoPlay(true);
		mediaPlayer.setCycleCount(maxV);
		mediaPlayer.setOnError(videoError);

		mediaPlayer.setOnStopped(videoHandler);
		mediaPlayer.setOnEndOfMedia(videoHandler);
		mediaView.setVisible(true);
		mediaView.setMediaPlayer(mediaPlayer);
		mediaView.toFront();
		// nextInt(100) gives 0 to 99, so cProc 30 circles about 30% of the time, 0 never and 100
		// every time.
		if (random.nextInt(100) < cProc) // % for circle play
			circleVideo();
	}

	// moves the video panel around a circle
	public void circleVideo() {
		// Resets the walk so each circle starts from vPos and runs forward through quadrant 0.
		quadrant = 0;
		pointCount = 0;
		direction = 1;
		game.playSound(Game.EFFECT, false);
		circleTimer.play();
	}

	// place the video panel at 30 circle points, sequentally
	EventHandler<ActionEvent> circleTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			// Point index bounces between 0 and 29, moving up one quadrant at each end. Quadrant 0
			// takes 29 ticks and each later quadrant 30, so the full circle plus the stopping tick
			// is 120 ticks, about 6 seconds.
			pointCount += direction;
			if (pointCount == 30) // next quadrant
			{
				quadrant++; // 0-3
				direction = -1; // reverse
				pointCount = 29;
			} else if (pointCount == -1) { // next quadrant
				quadrant++; // 0-3
				direction = 1; // reverse
				pointCount = 0;
			}
			if (quadrant == 4) { // four quadrants
				circleTimer.stop(); // cancel
				return;
			}

			// Quadrant signs take the pane from the bottom of the circle to the left, top, right
			// and back to the bottom, so it ends where it started. Only the top-left corner
			// follows the circle.
			if (quadrant < 2)
				videoX = centerX - circleX[pointCount];
			else
				videoX = centerX + circleX[pointCount];
			if ((quadrant == 1) || (quadrant == 2))
				videoY = centerY - circleY[pointCount];
			else
				videoY = centerY + circleY[pointCount];
			pane.relocate(videoX, videoY);
		}
	};

	/**
	 * Runs on stop and on end of media, but only tears down once the player has stopped or has
	 * played maxV cycles.
	 */
	Runnable videoHandler = new Runnable() {
		public void run() {
			if ((mediaPlayer != null) && ((mediaPlayer.getStatus() == MediaPlayer.Status.STOPPED)
					|| (mediaPlayer.getCurrentCount() == maxV))) {
				mediaView.setVisible(false);
				mediaPlayer.dispose();
				mediaPlayer = null;
				pane.setVisible(false);
			}
		}
	};

	Runnable videoError = new Runnable() {
		public void run() {
			pane.setVisible(false);
			MediaException mex = mediaPlayer.getError();
			System.out.println(String.format("%d Video error: %s ", verr, mex.getType().toString()));
		}
	};

	/**
	 * Accepts only names of "win" plus two digits and the mp4 ending; matches must cover the whole
	 * name.
	 */
	public class WinFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.matches("win[0-9]{2}.mp4");
		}
	}

	public class LoseFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.matches("lose[0-9]{2}.mp4");
		}
	}

}
