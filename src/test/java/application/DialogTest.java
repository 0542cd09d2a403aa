/*
 * Checks the settings dialog, its three choosers and the About and Help windows through FxHarness.
 * Each test opens a fresh game window and presses the settings button, so d starts out showing.
 * Steps on the controls run on the FX thread inside h.run. Steps meant for a chooser are queued
 * with Platform.runLater before its opener is pressed, so that they run while the chooser is open.
 * The assertions that follow expect the chooser to be closed again.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javafx.application.Platform;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

/** Settings with its three choosers, and About with Help. */
class DialogTest {
	FxHarness h;
	DialogSettings d;

	@BeforeEach
	void open() throws Exception {
		h = FxHarness.open();
		// d is read after the press, so it is the dialog instance the button actually showed.
		h.run(() -> FxHarness.press(h.M.settingsBtn));
		d = h.get(() -> h.M.settingsDlg);
	}

	@AfterEach
	void close() {
		h.close();
	}

	@Test
	void settingsOkAppliesThemAndCancelUndoesTheLanguage() throws Exception {
		h.run(() -> {
			assertTrue(d.isShowing());
			// The Swedish radio renames the dialog at once, before OK. The second half checks that
			// Cancel reverts this.
			d.radios.fire();
			assertEquals("Inställningar", d.getTitle());
			d.check5.setSelected(true);
			d.check6.setSelected(false);
			d.radio3.setSelected(true);
			d.speedSlider.setValue(71);
			// The slider is read on mouse release, so setValue alone changes nothing. The result
			// is checked after OK through G.animSpeed and the first key frame of the piece timer.
			FxHarness.fire(d.speedSlider, MouseEvent.MOUSE_RELEASED, 0, 0);
			// Turning sound off also disables the sound test button.
			d.soundCheck.fire();
			assertFalse(h.G.soundsw);
			assertTrue(d.testBtn.isDisabled());
			FxHarness.press(d.OKBtn);
			assertFalse(d.isShowing());
			assertEquals(1, h.G.lang);
			assertSame(h.M.playImg[1], h.M.playBtn.getImage());
			assertEquals("Starta ett nytt spel", h.M.T.get(0));
			assertTrue(h.G.showClock);
			assertFalse(h.B.index.isVisible());
			assertEquals(3, h.G.diffLevel);
			assertEquals(30, h.G.animSpeed);
			assertEquals(30, h.G.pTimer.getKeyFrames().get(0).getTime().toMillis());

			// Reopens the dialog, switches to English and cancels. The language stays 1, and the
			// title and radio go back to Swedish.
			FxHarness.press(h.M.settingsBtn);
			d.radioe.fire();
			assertEquals("Settings", d.getTitle());
			FxHarness.press(d.cancelBtn);
			assertFalse(d.isShowing());
			assertEquals(1, h.G.lang);
			assertEquals("Inställningar", d.getTitle());
			assertTrue(d.radios.isSelected());
			// Sound is switched back on so the test button plays something.
			d.soundCheck.fire();
			FxHarness.press(d.testBtn);
		});
		// The sound thread is fetched in its own FX step and joined, so it ends before the window
		// is closed.
		Thread played = h.get(() -> h.G.sthread);
		assertNotNull(played);
		played.join();
	}

	/**
	 * Checkbox changes dropped by Cancel must not reappear; the reopened dialog shows G's values,
	 * and OK then keeps them.
	 */
	@Test
	void settingsReopenedAfterCancelShowTheSettingsInForce() {
		h.run(() -> {
			d.check3.setSelected(true);
			d.check6.setSelected(false);
			FxHarness.press(d.cancelBtn);
			FxHarness.press(h.M.settingsBtn);
			assertFalse(d.check3.isSelected());
			assertTrue(d.check6.isSelected());
			FxHarness.press(d.OKBtn);
			assertFalse(h.G.learnMode);
			assertTrue(h.G.showA1H8);
		});
	}

	/**
	 * On the FX thread: opens a background chooser by its settings image, browses from the shown
	 * background (old) to the other one of two, picks it and closes. Returns the one picked.
	 */
	static int pickTheOther(int old, Supplier<BgChooser> chooser, ImageView opener) {
		// Queued before the opener is pressed, so it acts on the chooser that the press opens.
		Platform.runLater(() -> {
			BgChooser c = chooser.get();
			// From 0, next goes to 1; from 1, prev goes to 0. Either way the shown background
			// becomes 1 - old, which assumes exactly two backgrounds, as the "/2" check confirms.
			FxHarness.press(old == 0 ? c.next : c.prev);
			FxHarness.press(c.bgView);
			FxHarness.press(c.OKButton);
		});
		FxHarness.press(opener);
		return 1 - old;
	}

	@Test
	void backgroundChooserBrowsesAndItsPickChangesTheWindowBackground() {
		h.run(() -> {
			int pick = pickTheOther(h.G.bgnr, () -> d.bgDlg, d.bgImg);
			assertFalse(d.bgDlg.isShowing());
			assertEquals((pick + 1) + "/2", d.bgDlg.nrTxt.getText());
			assertEquals(pick, h.G.bgnr);
			// The main background's URL ends with the thumbnail path minus its first character.
			assertTrue(h.M.bgImage.getImage().getUrl().endsWith("/" + h.M.bgThumbs[pick].substring(1)));
			assertSame(h.M.bgList.get(pick), d.bgImg.getImage());
		});
	}

	@Test
	void pieceChooserShowsOneSetPerPageAndItsPickChangesEveryPiece() {
		h.run(() -> {
			// The piece chooser is driven the same way: next page, pick by the king image, close.
			Platform.runLater(() -> {
				PieceChooser c = d.pieceDlg;
				FxHarness.press(c.next);
				FxHarness.press(c.king);
				FxHarness.press(c.closeBtn);
			});
			FxHarness.press(d.pImg);
			PieceChooser c = d.pieceDlg;
			assertFalse(c.isShowing());
			// "2/2": the second of two piece sets is shown when closed.
			assertEquals("2/2", c.txt1.getText());
			assertTrue(c.king.getImage().getUrl().endsWith("/2Wking.png"));
			assertTrue(c.knight.getImage().getUrl().endsWith("/2Bknight.png"));
			assertEquals(2, h.G.piecenr);
			for (Piece p : h.G.piecesAll)
				assertTrue(p.getImage().getUrl().endsWith("/2" + p.color + h.G.pName[p.nr] + ".png"));
			assertSame(h.G.iconsB.get(6), d.pImg.getImage());
		});
	}

	@Test
	void panelBackgroundChooserPickChangesBothPanels() {
		h.run(() -> {
			int pick = pickTheOther(h.G.bg2nr, () -> d.bg2Dlg, d.bg2Img);
			assertFalse(d.bg2Dlg.isShowing());
			assertEquals(pick, h.G.bg2nr);
			assertSame(h.B.bg2Array[pick], h.B.moveIV.getImage());
			assertSame(h.B.bg2Array[pick], h.B.infoIV.getImage());
			assertSame(h.B.bg2Array[pick], d.bg2Img.getImage());
		});
	}

	@Test
	void aboutBouncesItsPiecesAndHelpShowsThePageThatTheFlagSwitches() {
		h.run(() -> {
			FxHarness.press(d.cancelBtn);
			FxHarness.press(h.M.aboutBtn);
		});
		// Folds the first chip's x and y into one number, e.g. (12, 34) gives 12034, so the wait
		// ends when either coordinate moves.
		double start = h.get(() -> h.M.aboutDlg.chips[0].getLayoutX() * 1000 + h.M.aboutDlg.chips[0].getLayoutY());
		h.waitFor(() -> h.M.aboutDlg.chips[0].getLayoutX() * 1000 + h.M.aboutDlg.chips[0].getLayoutY() != start);
		h.run(() -> {
			FxHarness.press(h.M.aboutDlg.helpBtn);
			assertFalse(h.M.aboutDlg.isShowing());
			assertTrue(h.M.help.isShowing());
		});
		// The help page loads asynchronously, so its title is polled. The flag shows the other
		// language and loads that page when pressed.
		h.waitFor(() -> "ChessFX help".equals(h.M.help.engine.getTitle()));
		h.run(() -> {
			assertTrue(h.M.help.hFlag.getImage().getUrl().endsWith("/flag_sv.png"));
			FxHarness.press(h.M.help.hFlag);
			assertTrue(h.M.help.hFlag.getImage().getUrl().endsWith("/flag_us.png"));
		});
		h.waitFor(() -> "ChessFX hjälp".equals(h.M.help.engine.getTitle()));
	}
}
