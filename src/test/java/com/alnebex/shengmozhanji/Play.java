package com.alnebex.shengmozhanji;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The game's start in its host: not a test. It plays the script named by -Dplay=FILE, one line a
 * step: tap X Y, down X Y, move X Y, up X Y, wait MS, back, key CODE, shot NAME (the frame to
 * target/play/NAME.png, then the game state is printed); lines starting with # are skipped.
 * Without -Dplay it runs a few seconds and writes target/play/last.png.
 */
public class Play extends Host {
	@Test
	public void play() throws Exception {
		start();
		String file = System.getProperty("play");
		if (file == null || file.isEmpty()) {
			run("wait 4000");
			run("shot last");
		} else {
			try (BufferedReader in = new BufferedReader(new FileReader(file))) {
				for (String line; (line = in.readLine()) != null;) {
					run(line);
				}
			}
		}
		stop();
	}
}
