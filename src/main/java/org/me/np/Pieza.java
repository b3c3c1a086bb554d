/*
 * Data for one puzzle piece: grid cell, screen position, four edge codes, rotation code and a
 * random drift step per axis.
 */
package org.me.np;

import java.util.Random;

// Clase Pieza del puzzle
public class Pieza
{	int i, j;
	protected int cN, cE, cS, cO;
	int x1, y1, rot;
	int moveX = 0, moveY = 0;
	
	public Pieza (int i, int j, int posx, int posy, int cN, int cE, int cS, int cO, int rot)
	{	this.i = i;
		this.j = j;
		this.x1 = posx;
		this.y1 = posy;
		this.cN = cN;
		this.cE = cE;
		this.cS = cS;
		this.cO = cO;
		this.rot = rot;
		
		Random rand = new Random (System.currentTimeMillis() * i * j / 100);
		// % binds before -, so with velocidad 10 the step is 0..9 minus 5, that is -5..4; a zero
		// step is replaced by 4, and by -4 for moveY.
		this.moveX = ((rand.nextInt() >>> 1) % VE.velocidad-VE.velocidad/2);
		
		if (this.moveX == 0)
			this.moveX = 4;
		
		this.moveY = ((rand.nextInt() >>> 1) % VE.velocidad-VE.velocidad/2);

		if (this.moveY == 0)
			this.moveY = -4;
	}
	
}
