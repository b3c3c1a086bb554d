/*
 * Drives the whole game through Phone on Robolectric: each test opens Main, taps or drags on the
 * canvas, draws frames and then checks the game's static state in VE, CreaPiezas and Fases, along
 * with the sound that plays and the texts and bitmaps the last frame drew. Because that state is
 * static, every test starts with phone.open(), which resets it. close() runs after each test so
 * the next one begins clean. Tests that check times sleep for real, since the game compares
 * tiempoComienzo with System.currentTimeMillis.
 */
package org.me.np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Each job of the game, played from Main on Robolectric's 320x470 phone. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	// Button centres on a 320x470 screen: buttons are 42 px high, the option column's gap is 68.
	static final int[] IMAGE = {60, 449}, GAME = {260, 449}, OPTIONS = {60, 21}, TITLE = {260, 21},
			FPS = {160, 89}, ABOUT = {160, 199}, EXIT = {160, 309};

	/**
	 * A fresh Phone per test; expertModeIsKeptOnTheNextLaunch replaces it, and close() then acts
	 * on the newest one.
	 */
	Phone phone = new Phone();

	@After
	public void close() {
		// Stops the refresh thread and the timer even when a test fails, so neither keeps running
		// into the next test.
		phone.close();
	}

	SharedPreferences prefs() {
		// The preferences file named NP, which the game reads its record from at launch and writes
		// to on pause and exit, as the tests below check.
		return RuntimeEnvironment.getApplication().getSharedPreferences("NP", Context.MODE_PRIVATE);
	}

	void tap(int[] at) {
		// The int pairs above hold x then y.
		phone.tap(at[0], at[1]);
	}

	/** Opens the app and taps the title. */
	Phone play() throws InterruptedException {
		// The centre of the 320x470 screen; a tap there on the title starts phase 1.
		phone.open().tap(160, 235);
		return phone;
	}

	/** Puts every piece in its place, unturned. */
	void solvePieces() {
		for (PiezaGrafica pg : CreaPiezas.v) {
			// Puts each piece on the cell of its row i and column j, both counted from 1: with
			// ptam 100, column 2 gives x1 = 100 + offsetX.
			pg.x1 = (pg.j - 1) * VE.ptam + VE.offsetX;
			pg.y1 = (pg.i - 1) * VE.ptam + VE.offsetY;
			// Turns follow the cycle 0, 5, 3, 6 checked in doubleTapTurnsAPiece, so this loop ends
			// within three calls.
			while (pg.rot != 0)
				pg.rotacion();
		}
	}

	/**
	 * Solves the current phase, hurries its banner with a tap once it is a third of the way down
	 * and draws frames until the game goes on. Returns the seconds that the banner showed.
	 */
	long solvePhase() throws InterruptedException {
		// Kept before solving, because the game replaces view.mp with the end sound; this old
		// player must end up released.
		MediaPlayer music = phone.view.mp;
		solvePieces();
		// One frame lets the game find that every piece fits and start the banner.
		phone.frame();
		assertTrue(phone.drew("Ha finalizado el Puzzle"));
		long seconds = -1;
		// The time is the text drawn as digits followed by " s", so "1 s" gives 1; the last such
		// text wins.
		for (String t : phone.texts)
			if (t.matches("\\d+ s"))
				seconds = Long.parseLong(t.substring(0, t.length() - 2));
		assertTrue("the banner shows the time", seconds >= 0);
		assertEquals(R.raw.fin, phone.sound());
		assertEquals("the phase's music is released", ShadowMediaPlayer.State.END, shadowOf(music).getState());
		// The end sound's player, checked as released once the banner is gone.
		MediaPlayer fin = phone.view.mp;
		// messageY grows as the banner slides; at a height of 470 the loop stops once it passes
		// 156.
		while (phone.view.messageY <= phone.view.getHeight() / 3)
			phone.frame();
		phone.tap(160, 235);
		int frames = 0;
		while (phone.drew("Ha finalizado el Puzzle")) {
			phone.frame();
			// At 20 ms a frame, 50 frames are 1 s of looper time; needing more means the tap did
			// not hurry the banner.
			assertTrue("the tap hurries the banner", ++frames < 50);
		}
		assertEquals("the end sound is released", ShadowMediaPlayer.State.END, shadowOf(fin).getState());
		return seconds;
	}

	@Test
	public void launchShowsTheTitle() throws InterruptedException {
		// Stored before launch, so a 321 in VE.record can only have come from the preferences.
		prefs().edit().putInt("record", 321).commit();
		phone.open();
		assertEquals(321, VE.record);
		assertEquals(0, VE.dif);
		assertFalse(VE.jugando);
		assertEquals(9, CreaPiezas.v.size());
		assertEquals(R.raw.demo, phone.sound());
		assertTrue(phone.view.mp.isLooping());
		PiezaGrafica piece = CreaPiezas.v.elementAt(0);
		int x = piece.x1;
		boolean touchMe = false, noTouchMe = false;
		// About 1.2 s of real frames: long enough to see the blinking "Touch Me" both drawn and
		// not drawn, and for the title's demo to move the first piece.
		for (long end = System.nanoTime() + 1200000000L; System.nanoTime() < end; Thread.sleep(20)) {
			phone.frame();
			assertTrue(phone.bitmaps.contains(PuzzleCanvas.portada));
			touchMe |= phone.drew("Touch Me");
			noTouchMe |= !phone.drew("Touch Me");
		}
		assertTrue(touchMe && noTouchMe);
		assertNotEquals(x, piece.x1);
	}

	@Test
	public void titleAlternatesCoverAndBestTime() throws InterruptedException {
		phone.open().frame();
		assertTrue(phone.bitmaps.contains(PuzzleCanvas.portada));
		assertFalse(phone.drew("The best did it in"));
		// Waits up to 12 s for the game's timer to set VE.visible again, which swaps the cover for
		// the best time; the frame after it must show the time and no cover.
		for (long end = System.nanoTime() + 12000000000L; !VE.visible && System.nanoTime() < end; )
			Thread.sleep(20);
		phone.frame();
		assertTrue(phone.drew("The best did it in 5000 s"));
		assertFalse(phone.bitmaps.contains(PuzzleCanvas.portada));
	}

	@Test
	public void tapOnTheTitleStartsAGame() throws InterruptedException {
		play();
		assertTrue(VE.jugando);
		assertEquals(9, CreaPiezas.v.size());
		// A new game starts with its pieces out of place, so they do not all fit.
		assertFalse(CreaPiezas.Encajan());
		assertTrue(TouchButton.visible);
		for (TouchButton b : new TouchButton[] {phone.view.tb1, phone.view.tb2, phone.view.tb3, phone.view.tb4})
			assertTrue(b.isVisible());
		assertFalse(phone.view.tb5.isVisible());
		assertEquals(R.raw.m1, phone.sound());
		assertTrue(phone.view.mp.isLooping());
		// The clock starts at the tap, and 1.1 s later one whole second is counted.
		assertTrue(System.currentTimeMillis() - VE.tiempoComienzo < 500);
		Thread.sleep(1100);
		assertEquals(1, VE.tiempoTranscurrido);
	}

	@Test
	public void dragMovesTheTopPieceAndSnapsIt() throws InterruptedException {
		play();
		// Lets more than the 500 ms double-tap window pass since the title tap, so the touch below
		// only takes a piece.
		Thread.sleep(600);
		// A point on the lowest piece: the top piece under it is taken.
		PiezaGrafica low = CreaPiezas.v.elementAt(0);
		int x = low.x1 + VE.ptam / 2, y = low.y1 + VE.ptam / 2;
		PiezaGrafica top = null;
		// The last piece in the vector whose inside holds the point is the one on top; touching
		// must move it to the end of the vector.
		for (PiezaGrafica pg : CreaPiezas.v)
			if (x > pg.x1 && x < pg.x1 + VE.ptam && y > pg.y1 && y < pg.y1 + VE.ptam)
				top = pg;
		phone.touch(MotionEvent.ACTION_DOWN, x, y);
		assertEquals(top, CreaPiezas.v.lastElement());
		int rot = top.rot;
		// The piece is centred on the finger, not kept at the grab offset: its corner lands 10 px
		// right of and 12 px above the second cell of the top row.
		phone.touch(MotionEvent.ACTION_MOVE, VE.offsetX + VE.ptam + 10 + VE.ptam / 2, VE.offsetY - 12 + VE.ptam / 2);
		assertEquals(VE.offsetX + VE.ptam + 10, top.x1);
		assertEquals(VE.offsetY - 12, top.y1);
		// The release point is ignored; both offsets are under 15 px, so the piece snaps to the
		// cell corner without turning.
		phone.touch(MotionEvent.ACTION_UP, 0, 0);
		assertEquals(VE.offsetX + VE.ptam, top.x1);
		assertEquals(VE.offsetY, top.y1);
		assertEquals(rot, top.rot);
	}

	@Test
	public void doubleTapTurnsAPiece() throws InterruptedException {
		play();
		Thread.sleep(600);
		PiezaGrafica pg = CreaPiezas.v.lastElement();
		int x = pg.x1 + VE.ptam / 2, y = pg.y1 + VE.ptam / 2;
		int rot = pg.rot;
		// A first tap only takes the piece.
		phone.tap(x, y);
		assertEquals(rot, pg.rot);
		List<Integer> codes = new ArrayList<Integer>();
		// Each tap follows the last within 500 ms, so each is a double tap and turns the piece
		// once more.
		for (int k = 0; k < 4; k++) {
			phone.tap(pg.x1 + VE.ptam / 2, pg.y1 + VE.ptam / 2);
			codes.add(pg.rot);
		}
		// From 3, for example, the four taps give 6, 0, 5 and 3.
		int start = List.of(0, 5, 3, 6).indexOf(rot);
		for (int k = 0; k < 4; k++)
			assertEquals(List.of(0, 5, 3, 6).get((start + k + 1) % 4), codes.get(k));
		// Past 500 ms a tap only takes the piece.
		Thread.sleep(600);
		phone.tap(pg.x1 + VE.ptam / 2, pg.y1 + VE.ptam / 2);
		assertEquals(rot, pg.rot);
	}

	@Test
	public void imageShowsThePictureAndGameThePieces() throws InterruptedException {
		play();
		tap(IMAGE);
		phone.frame();
		assertTrue(phone.bitmaps.contains(PiezaGrafica.bimagen));
		tap(GAME);
		phone.frame();
		assertFalse(phone.bitmaps.contains(PiezaGrafica.bimagen));
		// The game view draws every piece, so there are more than the nine pieces' bitmaps.
		assertTrue(phone.bitmaps.size() > 9);
	}

	@Test
	public void optionsShowTheFrameRate() throws InterruptedException {
		play();
		tap(OPTIONS);
		// OPTIONS swaps the game buttons for the column of option buttons.
		assertTrue(phone.view.tb5.isVisible() && phone.view.tb6.isVisible() && phone.view.tb7.isVisible());
		assertFalse(phone.view.tb1.isVisible() || phone.view.tb2.isVisible() || phone.view.tb4.isVisible());
		tap(FPS);
		phone.frame();
		// The frame rate is drawn as its bare number; a second tap on FPS hides it.
		assertTrue(phone.texts.contains("" + phone.view.fps()));
		tap(FPS);
		phone.frame();
		assertFalse(phone.texts.contains("" + phone.view.fps()));
	}

	@Test
	public void aboutShowsTheCreditsUntilATap() throws InterruptedException {
		play();
		tap(OPTIONS);
		tap(ABOUT);
		phone.frame();
		assertTrue(phone.bitmaps.contains(PuzzleCanvas.icon));
		// A tap away from every button closes the credits and brings the game buttons back.
		phone.tap(160, 400);
		phone.frame();
		assertFalse(phone.bitmaps.contains(PuzzleCanvas.icon));
		assertTrue(phone.view.tb1.isVisible() && phone.view.tb2.isVisible() && phone.view.tb4.isVisible());
		assertFalse(phone.view.tb5.isVisible() || phone.view.tb6.isVisible() || phone.view.tb7.isVisible());
	}

	@Test
	public void exitSavesTheRecordAndEnds() throws InterruptedException {
		play();
		tap(OPTIONS);
		// Set just before exiting, so the saved values can only come from the exit path.
		VE.record = 77;
		VE.acabado = true;
		SecurityManager none = System.getSecurityManager();
		// Allows everything but turns System.exit into an exception, so the test process survives
		// and the exit status can be read.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tap(EXIT);
			fail("the process goes on");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run without the exit trap.
			System.setSecurityManager(none);
		}
		assertEquals(77, prefs().getInt("record", 0));
		assertTrue(prefs().getBoolean("acabado", false));
	}

	@Test
	public void titleButtonGoesBackToTheTitle() throws InterruptedException {
		play();
		tap(TITLE);
		assertFalse(VE.jugando);
		phone.frame();
		assertTrue(phone.bitmaps.contains(PuzzleCanvas.portada));
		PiezaGrafica old = CreaPiezas.v.elementAt(0);
		phone.tap(160, 235);
		assertTrue(VE.jugando);
		assertEquals(1, VE.fases.getfaseActual());
		assertEquals(R.raw.m1, phone.sound());
		// A new game builds new pieces, so the old first piece is gone.
		assertFalse(CreaPiezas.v.contains(old));
	}

	@Test
	public void solvedPhaseShowsTheTimeThenTheNextPhase() throws InterruptedException {
		play();
		// Waits over a second so the banner shows 1 s rather than 0.
		Thread.sleep(1100);
		assertEquals(1, solvePhase());
		assertEquals(2, VE.fases.getfaseActual());
		assertEquals(0xFF0000FF, VE.colorT);
		// Phase 2's colour shows both in VE.colorT and in the bottom-right pixel of the rebuilt
		// puzzle picture.
		assertEquals(0xFF0000FF, PuzzleCanvas.puzzle.getPixel(PuzzleCanvas.puzzle.getWidth() - 1, PuzzleCanvas.puzzle.getHeight() - 1));
		assertEquals(R.raw.m2, phone.sound());
		assertTrue(System.currentTimeMillis() - VE.tiempoComienzo < 500);
		assertTrue(TouchButton.visible);
		assertFalse(CreaPiezas.Encajan());
	}

	@Test
	public void lastPhaseSetsTheRecordAndExpertMode() throws InterruptedException {
		play();
		Thread.sleep(1100);
		long total = 0;
		// Solving phases 1 to 6 in turn ends the game.
		for (int phase = 1; phase <= 6; phase++) {
			assertEquals(phase, VE.fases.getfaseActual());
			total += solvePhase();
		}
		assertFalse(VE.jugando);
		assertTrue(VE.acabado);
		assertTrue(total >= 1);
		// The record becomes the sum of the six banner times.
		assertEquals(total, VE.record);
		assertEquals(R.raw.m100, phone.sound());
		assertEquals(0xFFFFD700, PuzzleCanvas.puzzle.getPixel(PuzzleCanvas.puzzle.getWidth() - 1, PuzzleCanvas.puzzle.getHeight() - 1));
		boolean congratulations = false;
		// Over about 1.2 s, "Expert mode" is drawn in every frame and "Congratulations!!" in at
		// least one.
		for (long end = System.nanoTime() + 1200000000L; System.nanoTime() < end; Thread.sleep(20)) {
			phone.frame();
			assertTrue(phone.drew("Expert mode"));
			congratulations |= phone.drew("Congratulations!!");
		}
		assertTrue(congratulations);
	}

	@Test
	public void expertModeIsKeptOnTheNextLaunch() throws InterruptedException {
		phone.open();
		// The finished flag is set and the activity then runs through pause, which writes
		// preferences, so the next launch can read it.
		VE.acabado = true;
		phone.app.pause().stop().destroy();
		phone.close();
		// The second launch reads acabado back and starts on difficulty 1: a 4x4 board of 16
		// pieces in 7 phases.
		phone = new Phone().open();
		assertEquals(1, VE.dif);
		assertEquals(4, VE.npiezasx);
		assertEquals(4, VE.npiezasy);
		assertEquals(7, VE.fases.getnumFases());
		assertEquals(16, CreaPiezas.v.size());
		phone.frame();
		assertTrue(phone.drew("Expert mode"));
	}

	@Test
	public void backKeyFinishesAndStopsTheMusic() throws InterruptedException {
		play();
		phone.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(phone.main.isFinishing());
		// sound() is 0 once the player no longer plays.
		assertEquals(0, phone.sound());
	}

	@Test
	public void pauseSavesTheRecord() throws InterruptedException {
		play();
		VE.record = 1234;
		// Pausing alone is enough to write the record.
		phone.app.pause();
		assertEquals(1234, prefs().getInt("record", 0));
	}
}
