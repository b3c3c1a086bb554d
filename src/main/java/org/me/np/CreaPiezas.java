package org.me.np;

import java.util.Random;
import java.util.Vector;

/**
 * Builds the puzzle pieces and keeps them in the static vector v, whose order is the stack order:
 * the last element is the top piece, the one drawn last.
 */
public class CreaPiezas
{
	static Vector <PiezaGrafica> tocadas;
	int p;

	PiezaGrafica[][] matrizDePiezas;
	static Vector <PiezaGrafica> v;

	// Si se utiliza el constructor por defecto, las piezas no se rotan NI desordenan
	public CreaPiezas ()
	{	int i, j;
		// The static contour arrays of GeneraContorno must already be filled, and
		// PiezaGrafica.dibujaImagen must already have run, because each new PiezaGrafica crops its
		// image from the shared bitmap.
		this.matrizDePiezas = new PiezaGrafica [VE.npiezasy] [VE.npiezasx];
		v = new Vector<PiezaGrafica>();
		tocadas = new Vector<PiezaGrafica>();
		// Rellena la matrizDePiezas con los objetos
		for (i = 0; i < VE.npiezasy; i++)
			for (j = 0; j < VE.npiezasx; j++)
				this.matrizDePiezas[i][j] = new PiezaGrafica(i+1, j+1, VE.ptam * j + VE.offsetX,
															 VE.ptam * i + VE.offsetY,
															 GeneraContorno.contN[i][j],
															 GeneraContorno.contE[i][j],
															 GeneraContorno.contS[i][j],
															 GeneraContorno.contO[i][j], 0);
		AñadirVector();
	}

	// El argumento es para diferenciar ambos constructores
	// Constructor AVANZADO, posiciones iniciales aleatorias
	public CreaPiezas (String srt)
	{	int i, j;
		v = new Vector<PiezaGrafica>();
		tocadas = new Vector<PiezaGrafica>();
		this.matrizDePiezas = new PiezaGrafica [VE.npiezasy] [VE.npiezasx];
		// Rellena la matrizDePiezas con los objetos
		for (i = 0; i < VE.npiezasy; i++)
			for (j = 0; j < VE.npiezasx; j++)
			{	this.matrizDePiezas[i][j] = new PiezaGrafica(i+1, j+1,
										 PosicionInicial.posX[i][j] + VE.offsetX,
										 PosicionInicial.posY[i][j] + VE.offsetY,
											 GeneraContorno.contN[i][j],
											 GeneraContorno.contE[i][j],
											 GeneraContorno.contS[i][j],
											 GeneraContorno.contO[i][j],
											 PosicionInicial.rot[i][j]);
				// La ultima pieza de la matriz empieza con el foco
				if ((i == (VE.npiezasy)-1) & (j == VE.npiezasx-1))
					this.matrizDePiezas[i][j].setFocused(true);
			}
		// Anadimos todas las piezas al stack
		AñadirVector();
		// Shuffles only the stack order in v; the matrix keeps each piece at its row and column.
		DesordenaPiezas();
	}

	// AnadirVector es una funcion que recorre la matriz y anade todas las piezas al stack
	void AñadirVector()
	{	int i,j;
		for (i = 0; i < VE.npiezasy; i++)
			for (j = 0; j < VE.npiezasx; j++)
				v.addElement(this.matrizDePiezas[i][j]);
	}

	/**
	 * Appends every piece again without clearing v, so after either constructor each piece would
	 * appear twice.
	 */
	Vector<PiezaGrafica> CreaVectorPiezas()
	{   int i,j;
	
		for (i = 0; i < VE.npiezasy; i++)
			for (j = 0; j < VE.npiezasx; j++)
				v.addElement(this.matrizDePiezas[i][j]);
		return (v);
		
	}

	static int [] piezasConFoco ()
	{	int i, pos = 0;
		int [] conFoco = new int[v.capacity()];
		PiezaGrafica p;

		for (i = 0; i < v.size(); i++)
		{	p = v.elementAt(i);
			if (p.isFocused())
			{	conFoco[pos] = i;
				pos++;
			}
		}
		return (conFoco);
	}

	// masCercana indica cual de las piezas esta mas cercana en la direccion que se indica
	static int masCercana (int p, String direccion)
	{	int i,x, minD=5000, minP = p;
		int DIST = VE.ptam;
		PiezaGrafica ax, ax1;
		for (i = 0; i < v.size(); i++)
			// Comparamos con todas las demas, menos consigo misma
			if (i != p)
			{	ax = v.elementAt(i);
				ax1 = v.elementAt(p);
				x = Math.abs (ax.x1 - ax1.x1);
				int y = Math.abs (ax.y1 - ax1.y1);
				if (direccion == "up")
					if ( ((ax1.y1 - ax.y1) > 0) & (x < DIST) & ((ax1.y1 - ax.y1) < minD) )
						{ minD = ax1.y1 - ax.y1; minP = i; }
				if (direccion == "down")
					if ( ((ax.y1 - ax1.y1) > 0) & (x < DIST) & ((ax.y1 - ax1.y1) < minD) )
						{ minD = ax.y1 - ax1.y1; minP = i; }
				if (direccion == "right")
					if ( ((ax.x1 - ax1.x1) > 0) & (y < DIST) & ((ax.x1 - ax1.x1) < minD) )
						{ minD = ax.x1 - ax1.x1; minP = i; }
				if (direccion == "left")
					if ( ((ax1.x1 - ax.x1) > 0) & (y < DIST) & ((ax1.x1 - ax.x1) < minD) )
						{ minD = ax1.x1 - ax.x1; minP = i; }
			}
		return(minP);
	}
	
	// cambiaFoco sube una pieza a foco principal, dejando bajo ella a la anterior MasPrincipal
	static PiezaGrafica cambiaFoco (int pri, int last)
	{	PiezaGrafica p;		

		p = v.elementAt(pri);
		p.setFocused(false);
		p = v.elementAt(last);
		p.setFocused(true);
		v.removeElementAt(last);
		// Vuelvo a añadir la pieza al stack para que quede arriba del todo, siguiendo la cadena
		v.addElement(p);
		
		return (p);
	} 
	
	/**
	 * True only when every piece lies strictly within precision of its own grid slot and has
	 * rotation code 0. For example, with ptam 80, offsetX 10 and precision 5, a piece in column 2
	 * needs 85 < x1 < 95. An empty v gives true.
	 */
	static boolean Encajan ()
	{	PiezaGrafica p;
		int i, n = 0, prec = VE.precision;
		for (i = 0; i < v.size(); i++)
		{	p = v.elementAt(i);
			if (		p.x1 < ((p.j-1)*VE.ptam + VE.offsetX) + prec &
					p.x1 > ((p.j-1)*VE.ptam + VE.offsetX) - prec &
					p.y1 < ((p.i-1)*VE.ptam + VE.offsetY) + prec &
					p.y1 > ((p.i-1)*VE.ptam + VE.offsetY) - prec &
					p.rot == 0)
				n++;
		}
		return(n == v.size());
	}
	
	void DesordenaPiezas ()
	{	int i, quito;
		PiezaGrafica p;
		
		for (i = 0; i < v.size(); i++)
		{	quito = new Random().nextInt(v.size());
			p = v.elementAt(quito);
			v.removeElementAt(quito);
			// Vuelvo a añadir la pieza
			v.addElement(p); 			
		}
	}
}
