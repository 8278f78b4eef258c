/*
 * Turns the command line into a match. Options and three names are sorted out, and the map is
 * decoded into a cleared World. Each player is an InteractivePlayer or a reflectively built class,
 * and the views are gathered before Game plays every tick. Scores are read only after play
 * returns, and failures come back as exit statuses: 2 for bad usage, 1 for an unreadable map or
 * player.
 */
package icpc.challenge.main;

import icpc.challenge.link.TextCoder;
import icpc.challenge.view.InteractivePlayer;
import icpc.challenge.view.TurnWriter;
import icpc.challenge.view.View2D;
import icpc.challenge.world.AbstractPlayer;
import icpc.challenge.world.AbstractView;
import icpc.challenge.world.Runner;
import icpc.challenge.world.World;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Starts a match: [-view] [-speed S] [-capture TEMPLATE] [-turns FILE] MAP RED BLUE, where RED and
 * BLUE are "interactive" or the name of a class that implements AbstractPlayer.
 */
public class Main {

	private static final String USAGE = "usage: [-view] [-speed S] [-capture TEMPLATE] [-turns FILE] MAP RED BLUE";

	/**
	 * Only a nonzero status calls System.exit; a zero status lets main return normally.
	 */
	public static void main(String[] args) throws IOException {
		int status = run(args);
		if (status != 0) {
			System.exit(status);
		}
	}

	/**
	 * Plays the match and prints both scores and the winner; returns the exit status.
	 */
	public static int run(String[] args) throws IOException {
		boolean window = false;
		double speed = 1;
		String captureTemplate = null;
		String turnsFile = null;
		List<String> names = new ArrayList<>();
		// An option lacking its value fails the i + 1 test and is kept as a name, as is any
		// unknown word: "MAP RED BLUE -speed" gives four names and the usage error.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-view")) {
				window = true;
			} else if (args[i].equals("-speed") && i + 1 < args.length) {
				// A value that is not a number throws NumberFormatException, which run does not
				// catch.
				speed = Double.parseDouble(args[++i]);
			} else if (args[i].equals("-capture") && i + 1 < args.length) {
				captureTemplate = args[++i];
			} else if (args[i].equals("-turns") && i + 1 < args.length) {
				turnsFile = args[++i];
			} else {
				names.add(args[i]);
			}
		}
		if (names.size() != 3) {
			System.err.println(USAGE);
			return 2;
		}

		World world = new World();
		world.clear();
		try (Scanner scanner = new Scanner(new File(names.get(0)))) {
			TextCoder.decodeMap(scanner, world);
		} catch (Exception e) {
			System.err.println("Can't read the map " + names.get(0) + ": " + e);
			return 1;
		}
		AbstractPlayer[] players = new AbstractPlayer[2];
		for (int i = 0; i < 2; i++) {
			String name = names.get(i + 1);
			try {
				// asSubclass rejects a class that does not implement AbstractPlayer, and
				// getConstructor needs a public no-argument constructor; either failure lands in
				// the catch.
				players[i] = name.equals("interactive") ? new InteractivePlayer()
						: Class.forName(name).asSubclass(AbstractPlayer.class).getConstructor().newInstance();
			} catch (Exception e) {
				System.err.println("Can't make the player " + name + ": " + e);
				return 1;
			}
		}

		List<AbstractView> views = new ArrayList<>();
		// An interactive player forces an on-screen view even without -view, because its key
		// listener is attached to that view.
		if (window || players[0] instanceof InteractivePlayer || players[1] instanceof InteractivePlayer) {
			View2D view = new View2D(1.0);
			view.setPlaySpeed(speed);
			for (AbstractPlayer player : players) {
				if (player instanceof InteractivePlayer) {
					view.addKeyListener(((InteractivePlayer) player).newKeyListener());
				}
			}
			views.add(view);
		}
		if (captureTemplate != null) {
			View2D view = new View2D(1.0, captureTemplate, true);
			// The top component is in no window, so it is sized here; View2D lays it out before
			// each frame it captures.
			Component top = view.getTopComponent();
			top.addNotify();
			top.setSize(top.getPreferredSize());
			views.add(view);
		}
		if (turnsFile != null) {
			views.add(new TurnWriter(turnsFile));
		}

		new Game(world, players[0], players[1], views).play();

		Runner red = world.runners[0];
		Runner blue = world.runners[1];
		// red.wins is asked first; a match that neither side wins is a draw, and all three
		// outcomes return status 0.
		String result = red.wins(blue) ? "red wins" : blue.wins(red) ? "blue wins" : "draw";
		System.out.println("red " + red.score + ", blue " + blue.score + ": " + result);
		return 0;
	}
}
