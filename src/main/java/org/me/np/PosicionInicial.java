package org.me.np;

import java.util.Random;

public class PosicionInicial 
{	static int[][] posX; // Posicion del centro de la pieza
	static int[][] posY;
	static int[][] rot;
	static Random rand;
	double proporC = 0.6; // % de area de pantalla
	double centrado = (1.0-proporC) / 2;
	
	// posicion inicial de la pieza de forma aleatoria
	public PosicionInicial (int nx, int ny)
	{	
		posX = new int [nx] [ny];
		posY = new int [nx] [ny];
		rot = new int [nx] [ny];
		int x,y, aux = 0;
	
		rand = new Random ();
		
		for (int i = 0 ; i < VE.npiezasy; i++)
			for (int j = 0 ; j < VE.npiezasx; j++)
			{	x = rand.nextInt(VE.npiezasx*VE.ptam/2) + VE.offsetX;
				y = rand.nextInt(VE.npiezasy*VE.ptam/2) + VE.offsetY;
				posX[i][j] = x;
				posY[i][j] = y;

				// Draws one of the four rotation codes, 0, 5, 3 or 6, with equal chance.
				aux = ((rand.nextInt() >>> 1) % 4);
				if (aux == 0)
					aux = 0;
				if (aux == 1)
					aux = 5;
				if (aux == 2)
					aux = 3;
				else if (aux == 3)
					aux = 6;
				rot[i][j] = aux;
			}
	}
}
