/*
 * Draws and hit-tests a rectangular text button: preRender caches its rounded background and label
 * in a bitmap, paint blits that bitmap and, for 60 ticks after a press, draws expanding frames
 * around it, and dentro reports touches and records the press tick. Drawing needs both the
 * class-wide visible flag and the button's own visibleL, while hit-testing checks visibleL only.
 */
package org.me.np;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;

public class TouchButton {
    private int x, y, w, h;                  //Atributos de la clase
    static boolean visible = true;           //¿Los botones son visibles?
    String text;                             //Texto del botón
    String imagen;                           //Imagen del botón
    boolean visibleL = true;                 //Botón visible en cada momento
    private Bitmap fondo;

    static boolean activado = false;         //Botón activado
    private int pulseOffset = 0;

    private long lastPressTime = 0;
    /**
     * Shared tick counter advanced by every paint call on any button; starting at 61 with
     * lastPressTime 0 keeps the press frames hidden before the first press.
     */
    static long tickCount = 61;
    /**
     * One Paint shared by all buttons, so the size and styles set on it apply to each.
     */
    static Paint p = new Paint();

    public TouchButton(int posX, int posY, int width, int height, String texto, String imagen) {
        x = posX;
        y = posY;
        w = width;
        h = height;
        text = texto;
        this.imagen = imagen;                       //Todavía no se usa
       
        p.setAntiAlias(true);
        p.setTextSize(20);
        preRender();
    }

    public boolean isVisible() {                        //¿Visible?
        return visibleL;
    }

    public void setVisible(boolean v) {                 //Para hacerlo visible/no visible
        visibleL = v;
    }


    /**
     * Colours are baked into the bitmap, so this must run again when VE.colorT or VE.colorTS
     * change; the label's baseline is h/2 plus half the text size, 46 for h 72 and size 20.
     */
    public void preRender() {
        fondo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);     //Crea un bitmap con valores alfa
        Canvas g = new Canvas(fondo);
        p.setStyle(Paint.Style.FILL);
        p.setColor(VE.colorT);
        g.drawRoundRect(new RectF(0, 0, w, h), 5, 5, p);
        p.setColor(VE.colorTS);
        p.setStyle(Paint.Style.STROKE);
        g.drawRoundRect(new RectF(0, 0, w - 1, h - 1), 5, 5, p);
        p.setColor(0xffffffff);
        p.setTextAlign(Align.CENTER);
        g.drawText(text, w / 2, h / 2 + p.getTextSize() / 2, p);
    }

    public void paint(Canvas g) {

        tickCount++;
        if (visible & visibleL) {

            g.drawBitmap(fondo, x, y, null);

            p.setColor(VE.colorT);


            if ((tickCount - lastPressTime) < 60) {

                //Marcos que se expanden tras pulsar el botón
                pulseOffset = (int) ((tickCount - lastPressTime) ^ 2L);
                g.drawRoundRect(new RectF(x - pulseOffset, y - pulseOffset, x - pulseOffset + 2 * pulseOffset + w - 1, y - pulseOffset + 2 * pulseOffset + h - 1), 5, 5, p);

                // This frame grows by 2 pixels per tick; 10 ticks after a press it sits 20 pixels
                // outside the button.
                pulseOffset = (int) ((tickCount - lastPressTime) * 2L);
                g.drawRoundRect(new RectF(x - pulseOffset, y - pulseOffset, x - pulseOffset + 2 * pulseOffset + w - 1, y - pulseOffset + 2 * pulseOffset + h - 1), 5, 5, p);

                pulseOffset = (int) ((tickCount - lastPressTime) * 3L ^ 3L);
                g.drawRoundRect(new RectF(x - pulseOffset, y - pulseOffset, x - pulseOffset + 2 * pulseOffset + w - 1, y - pulseOffset + 2 * pulseOffset + h - 1), 5, 5, p);

            }


        }

    }


    public boolean dentro(int px, int py) {             //Comprueba si la coordenada está dentro del botón
        if (!visibleL)
            return false;
        // Strict comparisons leave the edges out: a button at x 0 with width 200 accepts px 1 to
        // 199.
        if (((px < (x + w)) &
            (px > x) &
            (py < (y + h)) &
            (py > y))) {                                 //¿Está dentro del botón?
            lastPressTime = tickCount;
            return true;
        }
        return false;
    }

}
