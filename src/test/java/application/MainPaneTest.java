/*
 * Tests that drive the chess program's main window through FxHarness and then read the game (G),
 * board (B) and main pane (M) fields to check the result. A fresh harness is opened before each
 * test and closed after it, so no test sees another's game. Presses and checks run inside h.run.
 * Where a press starts a slide, a clip or a computer reply, h.idle or h.waitFor is called before
 * the checks that depend on it.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javafx.animation.Animation;
import javafx.scene.input.MouseButton;
import javafx.scene.media.MediaPlayer;

/** The main window's jobs: start, new game, give up, setup, turn, exit, panels, clip, right-clicks. */
class MainPaneTest {
	/**
	 * Rebuilt for every test by open and released by close.
	 */
	FxHarness h;

	@BeforeEach
	void open() throws Exception {
		h = FxHarness.open();
	}

	@AfterEach
	void close() {
		h.close();
	}

	@Test
	void startShowsIconsBoardRestingPiecesPanelsAndIntroClip() {
		h.run(() -> {
			assertTrue(h.stage.isShowing());
			assertEquals("ChessFX", h.stage.getTitle());
			assertTrue(h.M.playBtn.isVisible() && h.M.openBtn.isVisible() && h.M.setupBtn.isVisible());
			assertTrue(h.M.settingsBtn.isVisible() && h.M.aboutBtn.isVisible() && h.M.exitBtn.isVisible());
			assertFalse(h.B.gameBoard.getImage().isError());
			// Each of the 16 pieces per side must sit at its rest spot; x is checked only for
			// white, y for both colours.
			for (int i = 0; i < 16; i++) {
				Piece w = h.G.piecesW.get(i), b = h.G.piecesB.get(i);
				assertFalse(w.getImage().isError());
				assertEquals(h.B.restX[i], w.getLayoutX());
				assertEquals(h.B.restYW[i], w.getLayoutY());
				assertEquals(h.B.restYB[i], b.getLayoutY());
			}
			// move list slid in, move info slid out
			assertEquals(h.B.posM.x, h.B.movePanel.getLayoutX());
			// A panel that is slid out sits 280 to the right of its slid-in spot, the same offset
			// the slide-button test checks.
			assertEquals(h.B.posI.x + 280, h.B.infoPanel.getLayoutX());
			assertTrue(h.M.video.video.getSource().endsWith("chess1.mp4"));
		});
	}

	@Test
	void newGameWithBlackLetsTheComputerOpenFromItsBook() {
		// With black chosen, the board turns 180 and the computer's opening move is already in the
		// list when play returns, with the human to move.
		h.play('B');
		h.run(() -> {
			assertEquals('B', h.G.clrYou);
			assertEquals(180, h.B.index.getRotate());
			assertEquals(1, h.G.moveList.size());
			assertEquals('W', h.G.moveList.get(0).p.color);
			assertEquals('Y', h.G.playing);
			assertTrue(h.B.itArea.getText().contains(h.M.T.get(74) + ": " + (h.G.sop + 1)));
			assertTrue(h.M.quitBtn.isVisible() && h.M.saveBtn.isVisible() && !h.M.playBtn.isVisible());
			int onBoard = 0;
			for (Piece[] row : h.G.board)
				for (Piece p : row)
					if (p != null)
						onBoard++;
			// Nothing is captured yet, so all 32 pieces are still on the board.
			assertEquals(32, onBoard);
		});
	}

	@Test
	void giveUpAsksAndYesEndsTheGameAsALoss() {
		h.introDone();
		h.play('W');
		h.run(() -> {
			// The answer is given before the press that asks the question; "no" leaves state at 2.
			FxHarness.answer(h.M.noBtn);
			FxHarness.press(h.M.quitBtn);
			assertEquals(2, h.G.state);
			FxHarness.answer(h.M.yesBtn);
			FxHarness.press(h.M.quitBtn);
		});
		// The "yes" path ends the game through steps that have finished only after idle.
		h.idle();
		h.run(() -> {
			assertEquals(9, h.G.state);
			assertEquals('B', h.G.winner);
			assertEquals(h.M.T.get(31), h.M.message.getText());
			assertFalse(h.M.iconPanel.isVisible());
			assertTrue(h.M.clearBtn.isVisible());
			assertTrue(h.M.video.video.getSource().contains("/lose0"));
			assertNotNull(h.G.sthread);
		});
	}

	@Test
	void setupPlacesAndRemovesPiecesTurnSwapsQuitCancelsAndDonePlays() {
		// King and queen of white, king of black, taken before setup starts so their spots can be
		// compared later.
		Piece wk = h.piece('W', 0), bk = h.piece('B', 0), wq = h.piece('W', 1);
		h.run(() -> FxHarness.press(h.M.setupBtn));
		h.idle();
		// Quitting setup returns state to 0 and puts the king back at its rest spot.
		h.run(() -> FxHarness.press(h.M.quitBtn));
		h.idle();
		h.run(() -> {
			assertEquals(0, h.G.state);
			assertEquals(h.B.restYW[0], wk.getLayoutY());
			FxHarness.press(h.M.setupBtn);
		});
		h.idle();
		h.drag(wk, "e1");
		h.drag(bk, "e8");
		h.drag(wq, "d1");
		assertSame(wq, h.at("d1"));
		// Dropping at (100, 300), off the board, removes the queen from d1: column becomes -1 and
		// it goes back to setup slot 1.
		h.dragTo(wq, 100, 300);
		h.run(() -> {
			assertNull(h.G.board[0][3]);
			assertEquals(-1, wq.c);
			assertEquals(h.B.setupX[1], wq.getLayoutX());
			assertEquals(h.B.setupYd[1], wq.getLayoutY());
			// Turning swaps the human to black; the king keeps its square e1, and the queen's
			// setup slot moves from the lower row to the upper one.
			FxHarness.press(h.M.turnBtn);
			assertEquals('B', h.G.clrYou);
			assertEquals(180, h.B.index.getRotate());
			assertEquals(h.G.px[4], wk.getLayoutX());
			assertEquals(h.G.py[0], wk.getLayoutY());
			assertEquals(h.B.setupYu[1], wq.getLayoutY());
		});
		h.drag(wk, "e2");
		// A king taken off the board after the turn also lands in the upper setup row.
		h.dragTo(wk, 100, 300);
		h.run(() -> {
			assertEquals(h.B.setupYu[0], wk.getLayoutY());
			FxHarness.press(h.M.turnBtn);
		});
		h.drag(wk, "e1");
		h.run(() -> {
			// Done starts play: the queen, left off the board, counts as killed, and the clock is
			// off for a set-up position.
			FxHarness.press(h.M.doneBtn);
			assertEquals(2, h.G.state);
			assertTrue(wq.killed);
			assertFalse(wk.killed || bk.killed);
			assertFalse(h.G.useClock);
		});
		h.drag(wk, "e2");
		h.idle();
		// After the first move in a set-up game the info text shows entry 70 and not entry 74, the
		// reverse of a normal start.
		assertTrue(h.info().contains(h.M.T.get(70)));
		assertFalse(h.info().contains(h.M.T.get(74)));
	}

	@Test
	void aSetupDropOnATakenSquareOrOnTheFrameLeavesThePieceWhereItWas() {
		Piece wk = h.piece('W', 0), bk = h.piece('B', 0), wq = h.piece('W', 1);
		h.run(() -> FxHarness.press(h.M.setupBtn));
		h.idle();
		h.drag(wk, "e1");
		h.drag(bk, "e8");
		// e1 is held by the white king, so the black king stays on e8.
		h.drag(bk, "e1");
		h.run(() -> {
			assertSame(wk, h.G.board[0][4]);
			assertSame(bk, h.G.board[7][4]);
			assertEquals(h.G.px[4], bk.getLayoutX());
			assertEquals(h.G.py[7], bk.getLayoutY());
		});
		// the frame left of a8, then above it
		for (int[] off : new int[][] { { -50, 0 }, { 0, -50 } }) {
			h.drag(wq, "a8");
			// Each drop lands 50 left of, then 50 above, the top-left of a8, which is frame, not
			// square.
			h.dragTo(wq, h.get(() -> h.G.px[0]) + off[0], h.get(() -> h.G.py[7]) + off[1]);
			h.run(() -> {
				assertNull(h.G.board[7][0]);
				assertEquals(-1, wq.c);
				assertEquals(h.B.setupX[1], wq.getLayoutX());
				assertEquals(h.B.setupYd[1], wq.getLayoutY());
			});
		}
	}

	@Test
	void turnSwapsSidesAndViewAndKeepsCapturedPiecesOffTheBoard() {
		h.play('W');
		h.drag(h.piece('W', 12), "e4");
		h.idle();
		h.drag(h.piece('W', 7), "f3");
		h.idle();
		// After e4 and Nf3 the computer's answer has put black piece 6 on c6.
		assertSame(h.piece('B', 6), h.at("c6"));
		h.drag(h.piece('W', 7), "e5");
		h.idle();
		Piece pawn = h.piece('B', 12), king = h.piece('W', 0);
		h.run(() -> {
			assertTrue(pawn.killed);
			double x = pawn.getLayoutX(), y = pawn.getLayoutY();
			// Turning mid-game swaps colours but must not move the captured pawn.
			FxHarness.press(h.M.turnBtn);
			assertEquals('B', h.G.clrYou);
			assertEquals('W', h.G.clrComputer);
			assertEquals(180, h.B.index.getRotate());
			assertEquals(x, pawn.getLayoutX());
			assertEquals(y, pawn.getLayoutY());
			assertEquals(h.G.px[4], king.getLayoutX());
			assertEquals(h.G.py[0], king.getLayoutY());
			// The white king's e1 row is now drawn at the top, at y 52.
			assertEquals(52, king.getLayoutY());
		});
		// After the turn the computer plays white, so the last move is white's and the human is to
		// move again.
		h.idle();
		h.run(() -> {
			assertEquals('W', h.G.moveList.get(h.G.moveList.size() - 1).p.color);
			assertEquals('Y', h.G.playing);
		});
	}

	@Test
	void exitDuringPlayAsksToSaveAndCancelKeepsTheGame() {
		h.play('W');
		h.run(() -> {
			// Cancel keeps the game running with its timer and writes no config file.
			FxHarness.answer(h.M.cancelBtn);
			FxHarness.press(h.M.exitBtn);
			assertEquals(2, h.G.state);
			assertEquals(Animation.Status.RUNNING, h.G.eTimer.getStatus());
			assertTrue(h.stage.isShowing());
		});
		assertFalse(Files.exists(Path.of(Game.configName)));
	}

	@Test
	void slideButtonsMoveThePanelsOutAndBack() {
		// The first press slides the move list out; the second press slides it back while the info
		// button slides that panel in.
		h.run(() -> FxHarness.press(h.B.moveBtn));
		h.idle();
		h.run(() -> {
			assertEquals(h.B.posM.x + 280, h.B.movePanel.getLayoutX());
			FxHarness.press(h.B.moveBtn);
			FxHarness.press(h.B.infoBtn);
		});
		h.idle();
		h.run(() -> {
			assertEquals(h.B.posM.x, h.B.movePanel.getLayoutX());
			assertEquals(h.B.posI.x, h.B.infoPanel.getLayoutX());
		});
	}

	@Test
	void clickOnTheClipStopsItElsePlaysWinAndLossClipsInTurn() {
		// Once the intro is over the clip is hidden; each press on it plays the next clip, or
		// stops one that is playing.
		h.introDone();
		h.run(() -> {
			assertFalse(h.M.video.isVisible());
			FxHarness.press(h.M.video.mediaView);
		});
		h.waitFor(h::clipPlaying);
		h.run(() -> {
			assertTrue(h.M.video.video.getSource().contains("/win0"));
			FxHarness.press(h.M.video.mediaView);
		});
		h.waitFor(() -> h.M.video.mediaPlayer == null && !h.M.video.isVisible());
		h.run(() -> FxHarness.press(h.M.video.mediaView));
		h.waitFor(h::clipPlaying);
		MediaPlayer clip = h.get(() -> h.M.video.mediaPlayer);
		h.run(() -> assertTrue(h.M.video.video.getSource().contains("/lose0")));
		// a clip plays once, then its player is let go
		h.waitFor(() -> h.M.video.mediaPlayer == null && !h.M.video.isVisible());
		h.run(() -> {
			// Played exactly once, then disposed and dropped.
			assertEquals(1, clip.getCurrentCount());
			assertEquals(MediaPlayer.Status.DISPOSED, clip.getStatus());
		});
	}

	@Test
	void rightClicksPrintTheBoardAndStateAndMoveTheBackground() {
		h.play('W');
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Output printed by the right-clicks is caught here and restored in finally so later
		// output goes to the console.
		System.setOut(new PrintStream(out, true));
		try {
			h.run(() -> {
				FxHarness.press(h.M.settingsBtn, MouseButton.SECONDARY);
				FxHarness.press(h.M.aboutBtn, MouseButton.SECONDARY);
			});
		} finally {
			System.setOut(old);
		}
		String s = out.toString();
		// Rank 8 holds black's back row and rank 1 white's, as at the start.
		assertTrue(s.contains("line 8:   BR  BN  BB  BQ  BK  BB  BN  BR"));
		assertTrue(s.contains("line 1:   WR  WN  WB  WQ  WK  WB  WN  WR"));
		assertTrue(s.contains("state = 2"));
		h.run(() -> {
			// Right-clicking exit raises the background to the top and does not close the window;
			// right-clicking the background sends it to the back.
			FxHarness.press(h.M.exitBtn, MouseButton.SECONDARY);
			assertSame(h.M.bgImage, h.M.getChildren().get(h.M.getChildren().size() - 1));
			FxHarness.press(h.M.bgImage, MouseButton.SECONDARY);
			assertSame(h.M.bgImage, h.M.getChildren().get(0));
			assertTrue(h.stage.isShowing());
		});
	}
}
