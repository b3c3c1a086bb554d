/*
 * Checks one rule at a time from the parts the jobs depend on: the contours GeneraContorno gives
 * shared edges, the size tiers VE.dificultad picks from screen and level, the phase table in
 * Fases, the fit, touch and turn rules of pieces and TouchButton's hit test. Most tests set VE's
 * static fields directly and build the board without an activity. Only the snap test opens the app
 * through Phone, because snapping happens in the view's touch handling.
 */
package org.me.np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** A 3x3 board of 100 px pieces on a 320x470 screen, every piece in its place. */
	static void board() {
		VE.width = 320;
		VE.height = 470;
		// Level 0 on 320x470 gives the 3x3 grid of 100 px pieces that the contours and pieces
		// built next depend on.
		new VE(0);
		new GeneraContorno();
		// A 60x60 picture with one line of slope one half, so pieces cut from different places
		// differ and a turn changes how a piece looks.
		Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 60; x++)
			picture.setPixel(x, x / 2, 0xFFFF0000);
		PiezaGrafica.dibujaImagen(picture);
		new CreaPiezas();
	}

	@Test
	public void contoursAreZeroOutsideAndOppositeOnSharedEdges() {
		// A 4x3 board, wider than tall, so rows and columns cannot be mixed up.
		VE.npiezasx = 4;
		VE.npiezasy = 3;
		new GeneraContorno();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 4; j++) {
				// Border edges are 0 and inner edges are not; each piece's south and west are the
				// negatives of its neighbours' north and east, so the two sides of a shared edge
				// are opposite.
				assertEquals(i == 0, GeneraContorno.contN[i][j] == 0);
				assertEquals(j == 3, GeneraContorno.contE[i][j] == 0);
				assertEquals(i == 2, GeneraContorno.contS[i][j] == 0);
				assertEquals(j == 0, GeneraContorno.contO[i][j] == 0);
				if (i < 2)
					assertEquals(-GeneraContorno.contN[i + 1][j], GeneraContorno.contS[i][j]);
				if (j > 0)
					assertEquals(-GeneraContorno.contE[i][j - 1], GeneraContorno.contO[i][j]);
			}
	}

	/**
	 * Applies a level to a screen size, then checks the level, the piece size and the square grid
	 * that result; each call starts from what the last one left.
	 */
	static void tier(int width, int height, int dif, int ptam, int piezas) {
		VE.width = width;
		VE.height = height;
		VE.dificultad(dif);
		assertEquals(dif, VE.dif);
		assertEquals(ptam, VE.ptam);
		assertEquals(piezas, VE.npiezasx);
		assertEquals(piezas, VE.npiezasy);
	}

	@Test
	public void theLargestMatchingTierWins() {
		tier(100, 100, 0, 50, 2);
		tier(180, 180, 0, 50, 3);
		tier(200, 200, 3, 20, 8);
		tier(320, 470, 2, 45, 5);
		tier(320, 470, 1, 75, 4);
		// Level 1 on 320x470 sets a fit tolerance of 15, and level 0 on 480x800 one of 20.
		assertEquals(15, VE.precision);
		tier(340, 340, 0, 110, 3);
		tier(480, 800, 0, 150, 3);
		assertEquals(20, VE.precision);
		tier(480, 800, -1, 100, 1);
	}

	@Test
	public void aSizeOrLevelNoTierMatchesKeepsTheEarlierValues() {
		tier(320, 470, 0, 100, 3);
		// No tier fits 400x100 at level 1, nor any size at level 4: dif still takes the new level,
		// but piece size and grid keep the previous call's values.
		tier(400, 100, 1, 100, 3);
		tier(320, 470, 4, 100, 3);
	}

	@Test
	public void phasesLoadTheirValuesAndKeepThemOutsideOneToEight() {
		Fases fases = new Fases(7);
		// Fase returns the phase number for 2 and 0 for 0 and 9; after those, aplicaFase still
		// loads phase 2's colour and sound.
		assertEquals(2, fases.Fase(2));
		fases.aplicaFase();
		assertEquals(0xFF0000FF, VE.colorT);
		assertEquals(0xFF515151, VE.colorTS);
		assertEquals("/m2", fases.getSound());
		assertEquals(0, fases.Fase(0));
		assertEquals(0, fases.Fase(9));
		fases.aplicaFase();
		assertEquals(0xFF0000FF, VE.colorT);
		assertEquals("/m2", fases.getSound());
		// Seven steps from phase 2 reach 8 and one more reaches 9, whose colour and sound the step
		// itself loads without aplicaFase.
		for (int k = 0; k < 7; k++)
			fases.siguienteFase();
		assertEquals(8, fases.getfaseActual());
		fases.siguienteFase();
		assertEquals(9, fases.getfaseActual());
		assertEquals(0x000000FF, VE.colorT);
		assertEquals("/M100", fases.getSound());
	}

	@Test
	public void piecesFitStrictlyWithinPrecisionAndUnturned() {
		board();
		assertTrue(CreaPiezas.Encajan());
		PiezaGrafica pg = CreaPiezas.v.elementAt(4);
		int x = pg.x1, y = pg.y1;
		// An offset of precision minus one on each axis still fits; exactly precision either way
		// does not, nor does a piece turned once in its place.
		pg.x1 = x + VE.precision - 1;
		pg.y1 = y - VE.precision + 1;
		assertTrue(CreaPiezas.Encajan());
		pg.x1 = x + VE.precision;
		assertFalse(CreaPiezas.Encajan());
		pg.x1 = x - VE.precision;
		assertFalse(CreaPiezas.Encajan());
		pg.x1 = x;
		pg.y1 = y + VE.precision;
		assertFalse(CreaPiezas.Encajan());
		pg.y1 = y;
		pg.rotacion();
		assertFalse(CreaPiezas.Encajan());
	}

	@Test
	public void aTouchTakesAPieceStrictlyInsideIt() {
		board();
		PiezaGrafica pg = CreaPiezas.v.elementAt(0);
		int half = VE.ptam / 2;
		// A touch counts only strictly less than half a piece from (x1, y1) on each axis: with
		// ptam 100, 49 hits and 50 misses.
		assertTrue(pg.tocada(pg.x1 + half - 1, pg.y1 - half + 1));
		// A hit adds the piece to CreaPiezas.tocadas, and the misses after it add nothing.
		assertEquals(1, CreaPiezas.tocadas.size());
		assertFalse(pg.tocada(pg.x1 + half, pg.y1));
		assertFalse(pg.tocada(pg.x1 - half, pg.y1));
		assertFalse(pg.tocada(pg.x1, pg.y1 + half));
		assertFalse(pg.tocada(pg.x1, pg.y1 - half));
		assertEquals(1, CreaPiezas.tocadas.size());
	}

	/**
	 * Draws one piece alone on a screen-sized bitmap so two pieces can be compared pixel by pixel.
	 */
	static Bitmap look(PiezaGrafica pg) {
		Bitmap b = Bitmap.createBitmap(VE.width, VE.height, Bitmap.Config.ARGB_8888);
		pg.dibuja(new Canvas(b));
		return b;
	}

	@Test
	public void aPieceMadeTurnedIsUprightAfterItsTurns() {
		board();
		PiezaGrafica upright = CreaPiezas.v.elementAt(1);
		// Each turn code other than 0 must draw differently, and turning until code 0 must draw
		// exactly the upright piece.
		for (int rot : new int[] {5, 3, 6}) {
			PiezaGrafica turned = new PiezaGrafica(upright.i, upright.j, upright.x1, upright.y1,
					upright.cN, upright.cE, upright.cS, upright.cO, rot);
			assertFalse(look(turned).sameAs(look(upright)));
			while (turned.rot != 0)
				turned.rotacion();
			assertTrue(look(turned).sameAs(look(upright)));
		}
	}

	@Test
	public void releaseSnapsStrictlyWithin15Pixels() throws InterruptedException {
		// Opens the app and starts a game, because snapping happens in the view's touch handling.
		Phone phone = new Phone().open().tap(160, 235);
		try {
			PiezaGrafica pg = CreaPiezas.v.lastElement();
			// The corner of the second cell in the top row, where every drag aims.
			int line = VE.offsetX + VE.ptam;
			for (int off : new int[] {14, -14, 15, -15}) {
				phone.touch(MotionEvent.ACTION_DOWN, pg.x1 + VE.ptam / 2, pg.y1 + VE.ptam / 2);
				phone.touch(MotionEvent.ACTION_MOVE, line + off + VE.ptam / 2, VE.offsetY + off + VE.ptam / 2);
				phone.touch(MotionEvent.ACTION_UP, 0, 0);
				// Offsets of 14 snap to the corner; at 15 the piece stays where the finger put it,
				// so x1 is line + 15.
				assertEquals(Math.abs(off) < 15 ? line : line + off, pg.x1);
				assertEquals(Math.abs(off) < 15 ? VE.offsetY : VE.offsetY + off, pg.y1);
			}
		} finally {
			phone.close();
		}
	}

	@Test
	public void buttonsAreHitStrictlyInsideAndNeverHidden() {
		// At (10, 20), 100 wide and 40 high, its inside runs from x 11 to 109 and y 21 to 59.
		TouchButton b = new TouchButton(10, 20, 100, 40, "b", null);
		assertTrue(b.dentro(11, 21) && b.dentro(109, 59));
		// Points on any edge miss.
		assertFalse(b.dentro(10, 40) || b.dentro(110, 40) || b.dentro(50, 20) || b.dentro(50, 60));
		b.setVisible(false);
		// A hidden button takes no touch, even at its centre.
		assertFalse(b.dentro(50, 40));
	}
}
