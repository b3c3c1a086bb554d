/*
 * Builds random edge codes for every grid cell so neighboring pieces interlock. North and east
 * edges are drawn at random, south and west are the negated edges of the matching neighbor, and
 * border edges are 0. The constructor fills the static arrays that piece creation reads.
 */
package org.me.np;

public class GeneraContorno
{
	public static int[][] contN;
	public static int[][] contE;
	public static int[][] contS;
	public static int[][] contO;

	// Constructor por defecto
	public GeneraContorno ()
	{
		int i, j;
		
		contN = new int [VE.npiezasy] [VE.npiezasx];
		contE = new int [VE.npiezasy] [VE.npiezasx];
		contS = new int [VE.npiezasy] [VE.npiezasx];
		contO = new int [VE.npiezasy] [VE.npiezasx];
		// Norte
		for (i = 0; i < VE.npiezasy; i++)
			for (j = 0; j < VE.npiezasx; j++)
				contN[i][j] = norte(i,j);
		// Este
		for (i = 0; i < VE.npiezasy; i++)
			for (j = 0; j < VE.npiezasx; j++)
				contE[i][j] = este (i,j);
		// Sur = -Norte
		for (i = 0; i < VE.npiezasy; i++)
			for (j = 0; j < VE.npiezasx; j++)
			{	contS[i][j] = 0;
				// Adjacent edges sum to zero: a north code of 2 on the cell below gives a south
				// code of -2 here. The last row has no cell below and stays 0.
				if (i != (VE.npiezasy-1))
					contS[i][j] = -contN[i+1][j];
			}
		
		// Oeste = -Este
		for (i = 0; i < VE.npiezasy; i++)
			for (j = 0; j < VE.npiezasx; j++)
			{	contO[i][j] = 0;
				if (j != 0)
					contO[i][j] = -contE[i][j-1];
			}
	}

	// Contorno norte aleatorio distinto de 0 (0 en la primera fila)
	public int norte (int i, int j)
	{	int aux;
		
		if (i == 0)	return(0);
		else
		{	aux = (int) (8.0*(Math.random() - 0.5));
			if (aux == 0)	aux = norte(i,j);
			return(aux);
		}
	}

	// Contorno este aleatorio distinto de 0 (0 en la ultima columna)
	public int este (int i, int j)
	{	int aux;
		
		if (j == VE.npiezasx-1)	return(0);
		else
		{	aux = (int) (8.0*(Math.random() - 0.5));
			if (aux == 0)	aux = este(i,j);
			return(aux);
		}
	}
	
	 /**
	  * True only strictly inside the open interval (pos_R-MAR, pos_R+MAR).
	  */
	 public static boolean PcercaDeRecta (int pos_R, int MAR, int pos_P)
	 { 	return (pos_R-MAR < pos_P & pos_P < pos_R+MAR); }
	 
	 public static boolean PcercaDeLinea (int pos_L,int limI, int limS, int MAR, int pos_P)
	 { 	return (false); }
	 
	 static boolean PcercaRect ()
	 { 	return(true); }
}
