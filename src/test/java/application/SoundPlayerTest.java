package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sounds go through the stand-in sound card, which writes what is played to target/sound.raw. */
class SoundPlayerTest {

	/** A quarter second square wave of the given amplitude, 16-bit mono. */
	static void tone(Path file, int amplitude) throws Exception {
		byte[] b = new byte[22050];
		for (int i = 0; i < b.length / 2; i++) {
			int v = (i / 50) % 2 == 0 ? amplitude : -amplitude;
			b[2 * i] = (byte) v;
			b[2 * i + 1] = (byte) (v >> 8);
		}
		AudioFormat f = new AudioFormat(44100, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), f, b.length / 2), AudioFileFormat.Type.WAVE,
				file.toFile());
	}

	/** Loudest sample that the stand-in's line was given. */
	static int playedPeak() throws Exception {
		byte[] r = Files.readAllBytes(Path.of("target/sound.raw"));
		int peak = 0;
		for (int i = 0; i + 1 < r.length; i += 2)
			peak = Math.max(peak, Math.abs((short) ((r[i] & 0xff) | (r[i + 1] << 8))));
		return peak;
	}

	@Test
	void aTypeIsPlayedFromItsOwnFileAtTheGivenVolume(@TempDir Path dir) throws Exception {
		tone(dir.resolve("T01.wav"), 16000);
		tone(dir.resolve("win01.wav"), 4000);
		FxHarness h = FxHarness.open();
		try {
			Game g = h.G;
			g.sound = new SoundPlayer(dir + "/", g.sTypes);
			Files.deleteIfExists(Path.of("target/sound.raw"));
			g.volume = -6.0206f;
			g.playSound(Game.TEST, true);
			assertEquals(8000, playedPeak(), 100);
			g.playSound(Game.WIN, true);
			assertEquals(2000, playedPeak(), 100);
			// slider 0 is stored as -Infinity dB: played at the line's lowest gain
			g.volume = Float.NEGATIVE_INFINITY;
			g.playSound(Game.TEST, true);
			assertTrue(playedPeak() < 100);
			// no file of a type: nothing is played and the game goes on
			assertNull(g.sound.play(Game.LOSS, true, 0));
			g.soundsw = false;
			g.sthread = null;
			g.playSound(Game.TEST, true);
			assertNull(g.sthread);
		} finally {
			h.close();
		}
	}
}
