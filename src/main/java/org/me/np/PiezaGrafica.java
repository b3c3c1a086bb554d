/*
 * Renders a piece. dibujaImagen must run first, scaling the source picture to the grid and padding
 * it by MARGEN, because every constructor crops its image from the static bimagen. Unless FAST is
 * set, the crop is masked into a jigsaw shape from the edge codes and then turned by the rotation
 * code. dibuja paints the piece, tocada hit-tests a point into the shared CreaPiezas.tocadas list,
 * and the focus flag carries the time it was set.
 */
package org.me.np;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class PiezaGrafica extends Pieza
{	private Bitmap piezaS;
	public static Bitmap bimagen;
	static Bitmap bimagenOp;
	private boolean focused;
	private long tiempo = 0;
	Matrix matrix = new Matrix();
	Paint p = new Paint();
	// Sombra enganchada a la pieza 
	static int MARGEN = 0; 
	// Con FAST no hay MARGEN y la imagen usa RGB_565
	static boolean FAST = false;

	/**
	 * The margin leaves room for tabs that stick out of the square; with ptam 80 it is 20.
	 */
	static
	{	if (FAST)
			MARGEN = 0;
		else
			MARGEN = VE.ptam / 4;
	}
	
	public PiezaGrafica (int row, int col, int x1, int y1, int cNi, int cEi, int cSi, int cOi, int rot)
	{	super(row, col, x1, y1, cNi, cEi, cSi, cOi, rot);
	
		creaImagen ();
		setFocused(false);
		rotacion(rot);
	}

	static void dibujaImagen (Bitmap bitmap)
	{
		// The scaled picture is drawn at (MARGEN, MARGEN), so the crop for the last row and
		// column, which reaches MARGEN*2 past the cell, stays inside bimagen.
		bimagenOp = Bitmap.createScaledBitmap(bitmap,
				VE.npiezasx * VE.ptam,
				VE.npiezasy * VE.ptam,
				false);

		if (FAST) 
			bimagen = Bitmap.createBitmap(
				VE.npiezasx * VE.ptam + MARGEN*2,
				VE.npiezasy * VE.ptam + MARGEN*2, 
				Bitmap.Config.RGB_565);  
		else
			bimagen = Bitmap.createBitmap(
					VE.npiezasx * VE.ptam + MARGEN*2,
					VE.npiezasy * VE.ptam + MARGEN*2, 
					Bitmap.Config.ARGB_8888);  

		Canvas canvas = new Canvas(bimagen);
		canvas.drawBitmap (bimagenOp, MARGEN, MARGEN, null);
	}
	
	public boolean isFocused() 
	{	return focused; }

	public void setFocused(boolean focused) 
	{	if (focused) setTiempo(System.currentTimeMillis()); else setTiempo(0);
		this.focused = focused; 
	}

	public long getTiempo() 
	{ return tiempo; }

	void creaImagen()
	{	
		if (FAST)
			piezaS = Bitmap.createBitmap(bimagen,
						 (this.j-1)*VE.ptam,
						 (this.i-1)*VE.ptam, 
						 VE.ptam + MARGEN*2,
						 VE.ptam + MARGEN*2);
		else
		{	piezaS = Bitmap.createBitmap(VE.ptam + MARGEN*2,
								VE.ptam + MARGEN*2, Bitmap.Config.ARGB_8888);
			// Draw order matters: first the opaque square, then tabs for positive codes, then
			// CLEAR holes for negative codes, then SRC_IN keeps picture pixels only where the mask
			// is opaque. The radius is MARGEN divided by the code, so MARGEN 20 and code -3 give a
			// hole of radius 6.
			Canvas canvas = new Canvas(piezaS);
			canvas.drawARGB(0, 0, 0, 0);
			p.setColor(0xFF424242);
			p.setAntiAlias(false);
			canvas.drawRect(new Rect(MARGEN, MARGEN, VE.ptam + MARGEN, VE.ptam + MARGEN), p);
			if (this.cN > 0)
				canvas.drawCircle(VE.ptam / 2 + MARGEN, MARGEN, MARGEN / this.cN, p);
			if (this.cE > 0)
				canvas.drawCircle(VE.ptam + MARGEN, VE.ptam / 2 + MARGEN, MARGEN / this.cE, p);
			if (this.cS > 0)
				canvas.drawCircle(VE.ptam / 2 + MARGEN, VE.ptam + MARGEN, MARGEN / this.cS, p);
			if (this.cO > 0)
				canvas.drawCircle(MARGEN, VE.ptam / 2 + MARGEN, MARGEN / this.cO, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			if (this.cN < 0)
				canvas.drawCircle(VE.ptam / 2 + MARGEN, MARGEN, - MARGEN / this.cN, p);
			if (this.cE < 0)
				canvas.drawCircle(VE.ptam + MARGEN, VE.ptam / 2 + MARGEN, - MARGEN / this.cE, p);
			if (this.cS < 0)
				canvas.drawCircle(VE.ptam / 2 + MARGEN, VE.ptam + MARGEN, - MARGEN / this.cS, p);
			if (this.cO < 0)
				canvas.drawCircle(MARGEN, VE.ptam / 2 + MARGEN, - MARGEN / this.cO, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			bimagenOp = Bitmap.createBitmap(bimagen,
					 (this.j-1)*VE.ptam,
					 (this.i-1)*VE.ptam, 
					 VE.ptam + MARGEN*2,
					 VE.ptam + MARGEN*2);
			// The crop covers the cell plus its margin, so the picture under a tab comes from the
			// neighboring cell.
			canvas.drawBitmap(bimagenOp, 0, 0, p);

			piezaS.prepareToDraw();
			// Resetting the mode keeps later dibuja calls, which share this Paint, drawing
			// normally.
			p.setXfermode(null);
		}
	}

	public void setTiempo(long tiempo) 
	{ this.tiempo = tiempo; }

	public void dibuja(Canvas canvas) 
	{ 	canvas.drawBitmap(piezaS, this.x1-MARGEN, this.y1-MARGEN, p); }
	
	// tocada determina si el punto cae sobre esta pieza y, si es asi, la anade a tocadas
	public boolean tocada (int ptoX, int ptoY)
	{	boolean toco = ( (ptoX < (this.x1 + VE.ptam/2)) &
				(ptoX > (this.x1 - VE.ptam/2)) &
				(ptoY < (this.y1 + VE.ptam/2)) &
				(ptoY > (this.y1 - VE.ptam/2)) );
		// Every hit is appended to the shared list; the box spans ptam/2 on each side of (x1, y1)
		// with open bounds.
		if (toco) CreaPiezas.tocadas.addElement(this);
		return(toco);
	}
	
	
	
	/**
	 * Advances the code one quarter turn, 0 to 5 to 3 to 6 and back to 0, rotating the image 90
	 * degrees. rot changes only at the end, so just one branch runs.
	 */
	public void rotacion()
	{	int aux = 0;
	
		if (rot == 0)
		{	aux = 5;
			matrix.setRotate (90);
			piezaS = Bitmap.createBitmap(piezaS, 0,0, piezaS.getWidth(), piezaS.getHeight(), matrix, true);
		}
		if (rot == 5)
		{	aux = 3;
			matrix.setRotate (90);
			piezaS = Bitmap.createBitmap(piezaS, 0,0, piezaS.getWidth(),piezaS.getHeight(), matrix, true);
		}
		if (rot == 3)
		{	aux = 6;
			matrix.setRotate (90);
			piezaS = Bitmap.createBitmap(piezaS, 0,0, piezaS.getWidth(),piezaS.getHeight(), matrix, true);
		}
		if (rot == 6)
		{	aux = 0;
			matrix.setRotate (90);
			piezaS = Bitmap.createBitmap(piezaS, 0,0, piezaS.getWidth(),piezaS.getHeight(), matrix, true);
		}
		rot = aux;
	}	
	
	/**
	 * Applies a whole code at once: 5, 3 and 6 turn the image 90, 180 and 270 degrees, and 0 or
	 * any other value leaves it unturned.
	 */
	public void rotacion( int r)
	{	if (r == 5)
		{	matrix.setRotate (90);
			piezaS = Bitmap.createBitmap(piezaS, 0,0, piezaS.getWidth(), piezaS.getHeight(), matrix, true);
		}
		if (r == 3)
		{	matrix.setRotate (180);
			piezaS = Bitmap.createBitmap(piezaS, 0,0, piezaS.getWidth(), piezaS.getHeight(), matrix, true);
		}
		if (r == 6)
		{	matrix.setRotate (270);
			piezaS = Bitmap.createBitmap(piezaS, 0,0, piezaS.getWidth(), piezaS.getHeight(), matrix, true);
		}
	}
}
