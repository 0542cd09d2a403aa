/*
 * Drives the game end to end through FxHarness: each test opens a fresh window without a settings
 * file. It then moves pieces by simulated drags and presses and waits with idle until the piece,
 * capture, game and slide timers stop before checking. board is indexed [row][column] with row 0
 * as rank 1 and column 0 as file a, the same as FxHarness.at. px and py give the layout
 * coordinates of the columns and rows. The first half covers the game's jobs; the second half sets
 * up positions to check single chess rules.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/** The game's jobs (moves, replies, end, save, learn mode, clock, settings file) and its rules. */
class GameTest {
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
	void yourMoveShowsStarsRefusesAWrongSquareAndNumbersTheMoveList() {
		h.play('W');
		// Slot 7 is the knight on g1 and slot 12 the pawn on e2.
		Piece knight = h.piece('W', 7), pawn = h.piece('W', 12);
		h.run(() -> {
			double x = knight.localToScene(38, 38).getX(), y = knight.localToScene(38, 38).getY();
			// Pressing the knight shows a star on each of its two legal squares; releasing on the
			// same spot hides them.
			FxHarness.fire(knight, MouseEvent.MOUSE_PRESSED, x, y);
			assertEquals(2, h.B.stars.stream().filter(Node::isVisible).count());
			FxHarness.fire(knight, MouseEvent.MOUSE_RELEASED, x, y);
			assertEquals(0, h.B.stars.stream().filter(Node::isVisible).count());
		});
		// g3 is no knight move from g1, so the move is refused and the knight snaps back to
		// board[0][6].
		h.drag(knight, "g3");
		h.idle();
		h.run(() -> {
			assertEquals("Invalid move!", h.M.message.getText());
			assertSame(knight, h.G.board[0][6]);
			assertEquals(h.G.px[6], knight.getLayoutX());
			assertEquals(h.G.py[0], knight.getLayoutY());
			assertTrue(h.G.moveList.isEmpty());
		});
		h.drag(pawn, "e4");
		h.run(() -> {
			assertSame(pawn, h.G.board[3][4]);
			assertNull(h.G.board[1][4]);
			assertEquals(h.G.py[3], pawn.getLayoutY());
		});
		h.idle();
		// Slot 11 is the d2 pawn; the list then holds the computer's reply e7-e5 between the two
		// moves.
		h.drag(h.piece('W', 11), "d4");
		h.idle();
		assertTrue(h.moves().contains(" 1. Pe2-e4  Pe7-e5\n 2. Pd2-d4"), h.moves());
	}

	@Test
	void computerAnswersFromItsBookThenSearchesOnceTheGameLeavesIt() {
		h.play('W');
		h.drag(h.piece('W', 12), "e4");
		h.idle();
		assertSame(h.piece('B', 12), h.at("e5"));
		// sop is 0 while the reply came from the book. After h2-h3 leaves it, sop is -1 and the
		// info text gains the search lines.
		assertEquals(0, (int) h.get(() -> h.G.sop));
		assertFalse(h.info().contains(h.M.T.get(70)));
		h.drag(h.piece('W', 15), "h3");
		h.idle();
		h.run(() -> {
			assertEquals(-1, h.G.sop);
			// Four entries: two moves by each side.
			assertEquals(4, h.G.moveList.size());
			assertTrue(h.B.itArea.getText().contains(h.M.T.get(70)));
			assertTrue(h.B.itArea.getText().contains(h.M.T.get(92)));
			assertEquals('Y', h.G.playing);
		});
	}

	/** You mate the computer with Ra1-a8 in a set-up position. */
	void mateWithTheRook() {
		// Slot letters are hex, so "Be:g7" and "Bf:h7" are black pawns. Ra1-a8 is mate because
		// those pawns fill g7 and h7 and the rook covers g8.
		h.setup("W0:e1", "W2:a1", "B0:h8", "Be:g7", "Bf:h7");
		h.drag(h.piece('W', 2), "a8");
		h.idle();
	}

	@Test
	void matingMoveWinsWithCheckMarksAndClearRestoresTheRestPosition() {
		// Waits out the intro clip so the win clip that follows is not taken as a toggle.
		h.introDone();
		mateWithTheRook();
		h.run(() -> {
			assertEquals(9, h.G.state);
			assertEquals('W', h.G.winner);
			assertEquals(h.M.T.get(30), h.M.message.getText());
			// The mating move is listed with a trailing "*".
			assertTrue(h.B.mtArea.getText().contains("Ra1-a8*"));
			assertTrue(h.B.itArea.getText().contains(h.M.T.get(75)));
			assertTrue(h.B.itArea.getText().contains(h.M.T.get(71)));
			assertFalse(h.M.iconPanel.isVisible());
			assertTrue(h.M.video.video.getSource().contains("/win0"));
			assertNotNull(h.G.sthread);
			// Clear ends the game and puts all 32 pieces back at their rest coordinates, checked
			// after idle.
			FxHarness.press(h.M.clearBtn);
		});
		h.idle();
		h.run(() -> {
			assertEquals(0, h.G.state);
			assertTrue(h.M.iconPanel.isVisible() && h.M.playBtn.isVisible());
			for (int i = 0; i < 16; i++) {
				assertEquals(h.B.restX[i], h.G.piecesW.get(i).getLayoutX());
				assertEquals(h.B.restYW[i], h.G.piecesW.get(i).getLayoutY());
				assertEquals(h.B.restYB[i], h.G.piecesB.get(i).getLayoutY());
			}
		});
	}

	@Test
	void theComputerMatesTooAndWins() {
		// Back-rank mate by the computer: after c2-c3, the black rook from a8 lands on a1
		// (board[0][0]), and the white pawns on g2 and h2 wall in the king on h1.
		h.setup("W0:h1", "We:g2", "Wf:h2", "Wa:c2", "B0:e8", "B2:a8");
		h.drag(h.piece('W', 10), "c3");
		h.idle();
		h.run(() -> {
			assertSame(h.G.piecesB.get(2), h.G.board[0][0]);
			assertEquals('B', h.G.winner);
			assertEquals(9, h.G.state);
			assertEquals(h.M.T.get(31), h.M.message.getText());
			assertTrue(h.B.itArea.getText().contains(h.M.T.get(71)));
		});
	}

	@Test
	void saveWritesTheDocumentedFileLayout(@TempDir Path dir) throws Exception {
		h.play('W');
		h.drag(h.piece('W', 12), "e4");
		h.idle();
		File f = dir.resolve("t.game").toFile();
		h.run(() -> {
			h.G.gameFile = f;
			h.G.gameFileName = "t.game";
			FxHarness.press(h.M.saveBtn);
			assertEquals("t.game", h.M.name.getText());
		});
		List<String> lines = Files.readAllLines(f.toPath());
		// 39 lines: 4 header lines, 32 piece lines, the move count and one line per move.
		assertEquals(39, lines.size());
		assertEquals("false", lines.get(0));
		assertEquals("W", lines.get(1));
		assertTrue(Long.parseLong(lines.get(3)) >= 0);
		assertEquals("0;0;0;false;2", lines.get(4 + 2));
		assertEquals("4;3;1;false;12", lines.get(4 + 12));
		assertEquals("4;4;1;false;12", lines.get(4 + 28));
		assertEquals("2", lines.get(36));
		// A move line starts with the piece index (black pawn 12 is 28) and then the from and to
		// column and row.
		assertEquals("12;4;1;4;3;-1;-1;false", lines.get(37));
		assertEquals("28;4;6;4;4;-1;-1;false", lines.get(38));
	}

	@Test
	void learnModeStepsBackAndForthAndResumesFromTheShownPosition() {
		// Learn mode is set before PLAY so the navigation panel appears.
		h.run(() -> h.G.learnMode = true);
		h.play('W');
		assertTrue(h.get(() -> h.M.navPanel.isVisible()));
		Piece wp = h.piece('W', 12), bp = h.piece('B', 12);
		h.drag(wp, "e4");
		h.idle();
		// The first undo takes back the computer's e7-e5 (state 3, moveNr 1). The second takes
		// back e2-e4, redo replays it, and resume has the computer answer again.
		h.run(() -> FxHarness.press(h.M.navPanel.undoBtn));
		h.idle();
		h.run(() -> {
			assertEquals(3, h.G.state);
			assertEquals(1, h.G.moveNr);
			assertSame(bp, h.G.board[6][4]);
			assertNull(h.G.board[4][4]);
			FxHarness.press(h.M.navPanel.undoBtn);
		});
		h.idle();
		h.run(() -> {
			assertEquals(0, h.G.moveNr);
			assertSame(wp, h.G.board[1][4]);
			FxHarness.press(h.M.navPanel.redoBtn);
		});
		h.idle();
		h.run(() -> {
			assertEquals(1, h.G.moveNr);
			assertSame(wp, h.G.board[3][4]);
			assertEquals(h.G.py[3], wp.getLayoutY());
			FxHarness.press(h.M.navPanel.resumeBtn);
		});
		h.idle();
		h.run(() -> {
			assertEquals(2, h.G.state);
			assertEquals(2, h.G.moveList.size());
			assertSame(bp, h.G.board[4][4]);
			assertEquals('Y', h.G.playing);
		});
	}

	@Test
	void clockCountsBothSidesWhileItIsOn() {
		h.run(() -> h.G.showClock = true);
		h.play('W');
		h.run(() -> {
			assertTrue(h.M.clockPanel.isVisible());
			// 125000 ms is 125 s, shown as "02:05". 65000 ms is 01:05, matched only by the "01:0"
			// prefix so the clock may move a few seconds.
			h.G.yourTime = 125000;
			h.G.compTime = 65000;
			// Restarts the count so the times set above are what the clock shows now.
			h.G.startTime = System.currentTimeMillis();
		});
		h.waitFor(() -> h.M.clYtime.getText().equals("02:05"));
		h.drag(h.piece('W', 12), "e4");
		h.waitFor(() -> h.M.clCtime.getText().startsWith("01:0"));
		h.idle();
	}

	@Test
	void settingsWrittenAtExitComeBackOnTheNextStart() throws Exception {
		h.run(() -> {
			h.stage.setX(321);
			h.stage.setY(123);
			h.G.bgnr = 0;
			h.G.bg2nr = 0;
			h.G.piecenr = 2;
			h.G.diffLevel = 3;
			h.G.animSpeed = 30;
			h.G.showMoves = false;
			h.G.showInfo = true;
			h.G.learnMode = true;
			h.G.askBW = false;
			h.G.showClock = true;
			h.G.showA1H8 = false;
			h.G.lang = 1;
			h.G.soundsw = false;
			h.G.volume = -7.5f;
			// Writes the settings file directly. The window is then closed and reopened with
			// keepConfig, so the file is read back on start.
			h.G.endCleanup();
		});
		h.close();
		h = FxHarness.open(true);
		h.run(() -> {
			assertEquals(321, h.stage.getX());
			assertEquals(123, h.stage.getY());
			assertEquals(0, h.G.bgnr);
			assertEquals(0, h.G.bg2nr);
			assertTrue(h.M.bgImage.getImage().getUrl().endsWith(h.M.bgThumbs[0].substring(1)));
			assertTrue(h.G.piecesW.get(0).getImage().getUrl().endsWith("2Wking.png"));
			assertEquals(3, h.G.diffLevel);
			assertEquals(30, h.G.pTimer.getKeyFrames().get(0).getTime().toMillis());
			// Move list switched off: the move panel sits 280 to the right of its usual place.
			assertEquals(h.B.posM.x + 280, h.B.movePanel.getLayoutX());
			assertEquals(h.B.posI.x, h.B.infoPanel.getLayoutX());
			assertTrue(h.G.learnMode && h.G.showClock);
			assertFalse(h.G.askBW || h.G.soundsw || h.B.index.isVisible());
			assertEquals(h.M.playImg[1], h.M.playBtn.getImage());
			assertEquals("Inställningar", h.M.T.get(8));
			assertEquals(-7.5f, h.G.volume);
		});
		// a shorter file, as one cut off, still starts and keeps the defaults after its end
		Files.writeString(Path.of(Game.configName), "321,123\n0\n");
		h.close();
		h = FxHarness.open(true);
		h.run(() -> {
			assertEquals(0, h.G.bgnr);
			assertEquals(5, h.G.diffLevel);
		});
	}

	// ---------------------------------------------------------------- rules

	List<Integer> castlings(Piece king) {
		// Collects the target column of each castling move the game generates for the king.
		h.G.findMovesP(king);
		return h.G.mPossP.stream().filter(m -> m.castling != null).map(m -> m.tc).toList();
	}

	@Test
	void castlingNeedsUnmovedKingAndRookNoCheckAndEmptySquares() {
		h.setup("W0:e1", "W2:a1", "W3:h1", "W6:b1", "B0:e8");
		Piece k = h.piece('W', 0), rh = h.piece('W', 3);
		h.run(() -> {
			// Only kingside castling, to column 6; the knight on b1 blocks the queenside. Each
			// condition is then broken one at a time and restored before the next.
			assertEquals(List.of(6), castlings(k));
			k.moves = 1;
			assertEquals(List.of(), castlings(k));
			k.moves = 0;
			rh.moves = 1;
			assertEquals(List.of(), castlings(k));
			rh.moves = 0;
			h.G.checkedW = true;
			assertEquals(List.of(), castlings(k));
			h.G.checkedW = false;
		});
		// Dragging the king two squares castles: the rook moves from h1 to f1, and the move list
		// shows "0-0".
		h.drag(k, "g1");
		h.run(() -> {
			assertSame(k, h.G.board[0][6]);
			assertSame(rh, h.G.board[0][5]);
			assertNull(h.G.board[0][7]);
			assertTrue(h.B.mtArea.getText().contains(" 1. 0-0 "));
		});
		h.idle();
		// The rook reaches column 5's x only once its slide has finished, so this is checked after
		// idle.
		assertEquals(h.get(() -> (double) h.G.px[5]), h.get(rh::getLayoutX));
	}

	/**
	 * You play Ra1-a2; the computer (one ply deep) answers with the double step d7-d5. Its queen
	 * waits on h3: an unmoved rook and king off their squares would make castling look possible.
	 */
	Piece enPassantPosition() {
		// Slot c is the white pawn on e5 and slot b the black pawn on d7. diffLevel 1 makes the
		// computer look one ply ahead.
		h.setup("W0:f7", "Wc:e5", "We:g6", "W2:a1", "W6:d4", "B0:h8", "Bb:d7", "B1:h3");
		h.run(() -> h.G.diffLevel = 1);
		h.drag(h.piece('W', 2), "a2");
		h.idle();
		assertSame(h.piece('B', 11), h.at("d5"));
		return h.piece('W', 12);
	}

	boolean offersEnPassant(Piece pawn) {
		return h.get(() -> {
			h.G.findMovesP(pawn);
			// An en passant move goes to d6 (column 3, row 5) but names the d5 pawn as the
			// capture, since that pawn is not on the target square.
			return h.G.mPossP.stream().anyMatch(m -> m.tc == 3 && m.tr == 5 && m.kill == h.G.piecesB.get(11));
		});
	}

	@Test
	void enPassantIsOfferedJustAfterTheDoubleStepAndNotAMoveLater() {
		Piece pawn = enPassantPosition();
		assertTrue(offersEnPassant(pawn));
		// A move later the computer's queen takes the rook on a3, and the chance to take en
		// passant has passed.
		h.drag(h.piece('W', 2), "a3");
		h.idle();
		assertSame(h.piece('B', 1), h.at("a3"));
		assertSame(h.piece('B', 11), h.at("d5"));
		assertFalse(offersEnPassant(pawn));
	}

	@Test
	void enPassantCaptureAndItsUndoLeaveOnePawnEach() {
		Piece pawn = enPassantPosition(), black = h.piece('B', 11);
		h.drag(pawn, "d6");
		h.run(() -> {
			assertTrue(black.killed);
			// The captured pawn leaves d5 even though the capturing pawn stops on d6.
			assertNull(h.G.board[4][3]);
			assertSame(pawn, h.G.board[5][3]);
			assertTrue(h.B.mtArea.getText().contains("Pe5xd6"));
		});
		h.idle();
		// Two undos: first the computer's reply, then the en passant capture itself.
		h.run(() -> FxHarness.press(h.M.navPanel.undoBtn));
		h.idle();
		h.run(() -> FxHarness.press(h.M.navPanel.undoBtn));
		h.idle();
		h.run(() -> {
			assertSame(pawn, h.G.board[4][4]);
			assertSame(black, h.G.board[4][3]);
			assertNull(h.G.board[5][3]);
			assertFalse(black.killed);
			assertEquals(h.G.px[3], black.getLayoutX());
		});
	}

	/** Pushes your pawn to sq, picks a rook in the promotion dialog and checks the pawn became one. */
	void promoteToARook(Piece pawn, String sq) {
		// Queued before the drag so it answers the promotion dialog that the drop opens.
		h.drag(pawn, sq, () -> {
			h.M.promDlg.radioR.setSelected(true);
			FxHarness.press(h.M.promDlg.OKBtn);
		});
		h.run(() -> {
			assertEquals('R', pawn.type);
			assertSame(h.G.iconsW.get(2), pawn.getImage());
		});
	}

	@Test
	void promotionTakesYourChoiceTheComputersQueenAndNoneDuringTheSearch(@TempDir Path dir) throws Exception {
		// The g7 pawn never moves, and its check shows it is still a pawn after the computer's
		// search. The computer's b2 pawn promotes to a queen on b1.
		h.setup("W0:a4", "W8:a7", "We:g7", "B0:e5", "B9:b2");
		Piece mine = h.piece('W', 8), waiting = h.piece('W', 14), his = h.piece('B', 9);
		promoteToARook(mine, "a8");
		h.idle();
		h.run(() -> {
			assertSame(his, h.G.board[0][1]);
			assertEquals('Q', his.type);
			assertSame(h.G.iconsB.get(1), his.getImage());
			assertTrue(h.B.itArea.getText().contains("Promoting pawn to queen"));
			assertEquals('P', waiting.type);
			assertFalse(waiting.promoted);
			assertSame(h.G.iconsW.get(14), waiting.getImage());
			assertFalse(h.M.promDlg.isShowing());
			// a saved game keeps the piece the pawn became
			h.G.gameFile = dir.resolve("p.game").toFile();
			h.G.gameFileName = "p.game";
			FxHarness.press(h.M.saveBtn);
		});
		// The last field of a piece line follows its icon: the pawn that became a rook saves 2,
		// matching iconsW.get(2).
		assertEquals("0;7;2;false;2", Files.readAllLines(dir.resolve("p.game")).get(4 + 8));
	}

	@Test
	void yourPromotionAfterAGameYouWonStillAsksForThePiece() {
		// A won game followed by Clear comes first, and the next promotion must still open the
		// dialog.
		mateWithTheRook();
		h.run(() -> FxHarness.press(h.M.clearBtn));
		h.idle();
		h.setup("W0:a4", "W8:b7", "B0:e5");
		promoteToARook(h.piece('W', 8), "b8");
		h.idle();
	}

	@Test
	void aCaptureThatLeavesYourKingCapturableIsRefusedAndTheBoardStaysAsBefore() {
		// The knight on e2 stands between the black rook on e7 and the king on e1, so taking on d4
		// would expose the king. The move is refused, and no piece or capture is kept.
		h.setup("W0:e1", "W6:e2", "B2:e7", "Bb:d4", "B0:a8");
		Piece knight = h.piece('W', 6), pawn = h.piece('B', 11);
		h.drag(knight, "d4");
		h.idle();
		h.run(() -> {
			assertEquals("Invalid move!", h.M.message.getText());
			assertSame(knight, h.G.board[1][4]);
			assertSame(pawn, h.G.board[3][3]);
			assertFalse(pawn.killed);
			assertEquals(h.G.px[3], pawn.getLayoutX());
			assertEquals(h.G.py[3], pawn.getLayoutY());
			assertEquals(h.G.px[4], knight.getLayoutX());
			assertTrue(h.G.moveList.isEmpty());
			assertEquals('Y', h.G.playing);
		});
	}
}
