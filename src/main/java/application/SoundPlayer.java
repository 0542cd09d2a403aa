package application;

import java.io.File;
import java.util.Random;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

/**
 * Plays the .wav files of one folder. A sound type indexes the file name prefixes given to the
 * constructor, and one of the files with that prefix is picked at random.
 */
public class SoundPlayer {
	String dir;
	String[] prefixes;
	Random rn = new Random(System.nanoTime());

	public SoundPlayer(String dir, String[] prefixes) {
		this.dir = dir;
		this.prefixes = prefixes;
	}

	/**
	 * Plays a sound of the given type on a new thread at volume dB, and waits for it to end when
	 * wait is true. Returns the thread, or null when no file of that type is found.
	 */
	public Thread play(int type, boolean wait, float volume) {
		File[] files = new File(dir).listFiles((d, name) -> name.startsWith(prefixes[type]) && name.endsWith(".wav"));
		if (files == null || files.length == 0) {
			System.err.println("No sound found: " + dir + prefixes[type] + "*.wav");
			return null;
		}
		File f = files[rn.nextInt(files.length)];
		Thread t = new Thread(() -> playFile(f, volume));
		t.start();
		if (wait) {
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}
		return t;
	}

	private void playFile(File f, float volume) {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(f); Clip clip = AudioSystem.getClip()) {
			clip.open(in);
			// The settings store 20*log10 of the slider gain, so slider 0 gives -Infinity; the value
			// is kept inside the control's range.
			FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
			gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), volume)));
			clip.start();
			Thread.sleep(clip.getMicrosecondLength() / 1000);
			clip.drain();
		} catch (Exception e) {
			System.err.println("No sound: " + e);
		}
	}
}
