/*
 * Holds per-stage color sets and resource names, picked by stage number, and copies the colors
 * into VE on request. The constructor loads stage 1 into the fields without pushing them to VE.
 * siguienteFase advances the counter, reloads the fields and then applies them, so VE only changes
 * through aplicaFase.
 */
package org.me.np;

public class Fases 
{	static int colorLim;
	static int colorTS;
	static int colorTSS;
	private int colorT; 
	private String nombre;
	private String sonido;
	private final int MAX = 8;
	private int numFases;
	private int faseActual;


	/**
	 * A count above MAX leaves numFases at its default 0; faseActual always starts at 1.
	 */
	public Fases (int numFases)
	{	if (numFases <= MAX)
  		this.numFases = numFases;
 		Fase(1);
		this.faseActual = 1;	
	}
	
	int getnumFases ()
	{	return (this.numFases); } 

	int getfaseActual ()
	{	return (this.faseActual); }

	String getSound()
	{	 return(this.sonido);} 
	
	
	
	/**
	 * Numbers 1 to 8 each overwrite all six fields and return the number itself; any other value
	 * leaves the fields as they were and returns 0, for example Fase(9) returns 0.
	 */
	int Fase (int number)
	{	int retorno = 0;
		if (number == 1)
		{	this.colorT = 0xFFFF5706;
			this.colorTS =0xFFFF8000;
			this.colorTSS =0xFFFFA950;
			this.colorLim = 0xFF7F00C8;
			this.nombre = "/f1"; 
			this.sonido = "/m1"; 
			retorno = 1;
		} else if (number == 2)
		{	this.colorT = 0xFF0000FF;
			this.colorTS =0xFF515151;
			this.colorTSS =0xFFA6A6A6;
			this.colorLim = 0xFFFFFFFF;
			this.nombre = "/f2"; 
			this.sonido = "/m2"; 
			retorno = 2;
		} else if (number == 3)
		{	this.colorT = 0xFF0080FF;
			this.colorTS =0xFF00FFFF;
			this.colorTSS =0xFF80FFFF;
			this.colorLim = 0xFFFFFFFF;
			this.nombre = "/f3"; 
			this.sonido = "/m3"; 
			retorno = 3;
		} else if (number == 4)
		{	this.colorT = 0xFFAA00FF;
			this.colorTS =0xFFC03EFF;
			this.colorTSS =0xFFC03EFF;
			this.colorLim = 0x0000FFFF;
			this.nombre = "/f4"; 
			this.sonido = "/m4"; 
			retorno = 4;
		} else if (number == 5)
		{	this.colorT = 0xFFDE5FB1;
			this.colorTS =0xFFEEAED8;
			this.colorTSS =0xFFF4CEE7;
			this.colorLim = 0xFFFF0000;
			this.nombre = "/f5"; 
			this.sonido = "/m2"; 
			retorno = 5;
		} else if (number == 6)
		{	this.colorT = 0xFFFF5706;
			this.colorTS =0xFFFF8000;
			this.colorTSS =0xFFFFA950;
			this.colorLim = 0xFF7F00C8;
			this.nombre = "/f6"; 
			this.sonido = "/m1";
			retorno = 6;
		} else if (number == 7)
		{	this.colorT = 0xFF000000;
			this.colorTS =0xFF515151;
			this.colorTSS =0xFFA6A6A6;
			this.colorLim = 0xFFFFFFFF;
			this.nombre = "/f7"; 
			this.sonido = "/m7"; 
			retorno = 7;
		} else if (number == 8)
		{	 this.colorT = 0x000000FF;
			 this.colorTS =0x515151FF;
			 this.colorTSS =0xA6A6A6FF;
			 this.colorLim = 0xFFFFFFFF;
			 this.nombre = "/f100"; 
			 this.sonido = "/M100"; 
			 retorno = 8;
		} 
		return (retorno);
	}
	
	/**
	 * Past stage 8, Fase changes nothing, so aplicaFase reapplies the previous colors while
	 * faseActual keeps counting.
	 */
	void siguienteFase()
	{	this.faseActual++;
		Fase(this.faseActual);
		aplicaFase ();
	}
	
	void aplicaFase ()
	{	VE.colorT = this.colorT;
		VE.colorTS = this.colorTS;
		VE.colorTSS = this.colorTSS;
		VE.colorLim = this.colorLim;
	} 
	
	

}
