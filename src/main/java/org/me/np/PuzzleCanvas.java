/*
 * Runs the puzzle game's screen as an Android View, drawing the title, demo, play and credits
 * states and turning touches into picking, dragging, snapping and rotating pieces. The constructor
 * builds shared state through VE, PosicionInicial, GeneraContorno and CreaPiezas, then starts a
 * background thread that updates the elapsed play time and requests a redraw every 5 ms. onDraw
 * both paints and advances the game: it moves demo pieces, detects a finished board through
 * CreaPiezas.Encajan, scrolls the result banner by messageY and loads the next phase or the final
 * picture once that banner leaves the screen. onTouchEvent and onDraw share the static fields of
 * VE, CreaPiezas and TouchButton, plus espera, firstPass and messageY here.
 */
package org.me.np;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Runnable so the same object is the refresh thread's body; run() keeps looping only
 * while the thread field still refers to the running thread.
 */
public class PuzzleCanvas extends View implements Runnable {
    static int MUL_TIMER = 25;
    long tiempo0;
    long tiempoT;
   
   static int frames = 0;
   static int framesM = 0;
   static long t1;
   static long t2;

    static Random rand;                                          //Generador de números aleatorios
    Thread thread;                                                      //Hilo de refresco de la pantalla

    Bitmap fondo;
    Paint p;
    Paint p1;

    String pulsaComenzar="Touch Me";                                               //Mensaje inicial
    TouchButton tb1;                                                    //Botón de selección de Imagen
    TouchButton tb2;                                                    //Botón de selección de Juego
    TouchButton tb3;                                                    //Botón de selección de Opciones
    TouchButton tb4;                                                    //Botón de selección de Volver
    TouchButton tb5;
    TouchButton tb6;
    TouchButton tb7;


    Timer tiempo;                                                       //Timer
    static Bitmap puzzle;                                               //Imagen del puzzle
    static Bitmap portada;                                               //Portada
    static Bitmap icon;
    int buttonCount = 3;
    /**
     * Compared with the newest picked piece to detect a second tap on the same piece; set to the
     * last piece of CreaPiezas.v in the constructor so it is not null on the first touch.
     */
    PiezaGrafica pm;                                                    //Pieza última pulsada

    MediaPlayer mp;                                                     //Reproductor de sonido
    Context context;
    Resources res;

    /**
     * True while the completion banner scrolls; touches are then ignored except to speed the
     * banner up, and onDraw clears it once the banner has left the screen.
     */
    private boolean espera = false;                                     //Modo espera
    /**
     * When true, onDraw shows the whole picture instead of the pieces; set by tb1, cleared by tb2
     * and when a game starts.
     */
    private boolean viewS;                                              //Enseñar imagen puzzle?
    boolean showingCredits = false;

    int DX = 0;                                                         //Posición del puntero en el eje X
    int DY = 0;                                                         //Posición del puntero en el eje Y

    /**
     * Makes the completion handling in onDraw run once per solved board; reset when a game or a
     * new phase starts.
     */
    boolean firstPass = true;


    /**
     * Sum of the frozen times, in seconds, of the phases finished so far; it becomes VE.record
     * after the last phase and is then zeroed.
     */
    static long tiempoR = 0;
    private long tiempoTFijo;
    /**
     * Vertical position of the completion banner; onDraw adds one every frame, so the banner
     * scrolls down one pixel per frame.
     */
    int messageY = 0;


    /**
     * Setup order matters: positions and outlines are made before CreaPiezas builds the pieces,
     * and rand and p1 must exist before fondo() draws with them.
     */
    public PuzzleCanvas(Context context) {
        super(context);
        this.context = context;
        if (VE.acabado)
        	new VE(1);
        else
        	new VE(0);

        new PosicionInicial(VE.npiezasx, VE.npiezasy);      //Posiciona las piezas
        new GeneraContorno();                           //Genera los contornos de las piezas
        res = getResources();
        	// The picture is looked up by name, "f" followed by the current phase number, so phase
        	// 3 loads drawable f3.
        	puzzle = BitmapFactory.decodeResource(res, res.getIdentifier("org.me.np:drawable/f" + VE.fases.getfaseActual(), null, null));
        portada = BitmapFactory.decodeResource(res, R.drawable.portada);
        icon = BitmapFactory.decodeResource(res, R.drawable.icono);
        // Scaled to a square of the screen width less 30, so a 480-pixel wide screen gives a 450
        // by 450 cover.
        portada = Bitmap.createScaledBitmap(portada, VE.width - 30, VE.width - 30, true);
        PiezaGrafica.dibujaImagen(puzzle);                          //Dibuja la imagen elegida en la pantalla
        tiempo = new Timer(true);                               //Timer
        rand = new Random();                                    //Generador de números aleatorios

        thread = new Thread(this);

        // Timer(true) makes the timer thread a daemon, so it does not keep the process alive on
        // its own.
        TimerTask tarea = new Demo();                           //La tarea del Demo
        tiempo.schedule(tarea, 0, 500);                    //Se ejecuta cada 0.5 segundos

        p = new Paint();                                        //Texto
        p1 = new Paint();
        p.setColor(0xff0000ff);                                 //Azul
        p.setTextSize(30);                                      //Tamaño TTF 30
        p1.setTextSize(20);
        p1.setAntiAlias(false);                                 //Antialias
        p1.setStyle(Paint.Style.FILL);                         //Relleno del texto
        p1.setColor(0xffffff00);                               //Amarillo

        
        // Must run after rand and p1 are created, since it draws its random dots with both.
        fondo();              //Fondo y divisiones del puzzle


        int wb=VE.width;                               //tamaño de la pantalla
        int hb=VE.height;
        // Buttons are one eleventh of the screen height; an 800-pixel high screen gives altoB 72.
        int altoB=VE.height/11;
        // Image and Game sit at the bottom and Options and Title at the top, each half the width
        // minus 40, leaving an 80-pixel gap in the middle.
        tb1 = new TouchButton(0, hb-altoB, wb/2-40, altoB, "Image", null);  //Botón de Imagen
        tb2 = new TouchButton(wb/2+40, hb-altoB, wb/2-40, altoB, "Game", null);      //Botón de Juego
        tb3 = new TouchButton(0, 0, wb/2-40, altoB, "Options", null);     //Botón de Opciones
        tb4 = new TouchButton(wb/2+40, 0, wb/2-40, altoB, "Title", null);
        // The three option buttons are two thirds of the width and centred, with equal vertical
        // gaps of (hb - 3*altoB)/5; on an 800-pixel screen that gap is 116, putting them at y 116,
        // 304 and 492. They start hidden and are swapped in by Options.
        tb5 = new TouchButton(wb/6,(hb-buttonCount*altoB)/(buttonCount+2),wb*2/3, altoB, "fps ON/OFF", null);
        tb5.setVisible(false);
        tb6 = new TouchButton(wb/6,altoB+(hb-buttonCount*altoB)/(buttonCount+2)*2, wb*2/3, altoB, "About", null);
        tb6.setVisible(false);
        tb7 = new TouchButton(wb/6,altoB*2+(hb-buttonCount*altoB)/(buttonCount+2)*3, wb*2/3, altoB, "Exit", null);
        tb7.setVisible(false);
        // Hides every button on the title screen regardless of each button's own flag; the touch
        // that starts a game turns this back on.
        TouchButton.visible = false;

        new CreaPiezas("");  
        pm = CreaPiezas.v.elementAt(CreaPiezas.v.size() - 1);    
        // Looping demo music plays on the title screen until a game starts.
        mp = MediaPlayer.create(context, res.getIdentifier("org.me.np:raw/demo", null, null));
        mp.setLooping(true);
        mp.start();

        thread.start();                                         //activa el thread


    }

   
    /**
     * Rebuilds the shared background bitmap: centres the board by setting VE.offsetX and
     * VE.offsetY, paints a vertical gradient, scatters 40 small dots and draws the striped board
     * area and its two frames, all from the current VE values, so it is called again at each phase
     * change.
     */
    public void fondo() {
       
        // With a 480-pixel width, ptam 60 and 6 pieces across, offsetX is (480 - 360) / 2 = 60.
        VE.offsetX = (VE.width - VE.ptam * VE.npiezasx) / 2;
        VE.offsetY = (VE.height - VE.ptam * VE.npiezasy) / 2;


        // RGB_565 has no alpha channel, which suits an opaque full-screen background.
        fondo = Bitmap.createBitmap(VE.width, VE.height, Bitmap.Config.RGB_565);

        Log.d("fond","Is mutable" + fondo.isMutable());
        int colors[] = {VE.colorTS, 0xffffffff};
        Canvas g = new Canvas(fondo);
        GradientDrawable gradient = new GradientDrawable(Orientation.TOP_BOTTOM,
                colors);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setDither(true);

        gradient.setBounds(new Rect(0, 0, VE.width, VE.height));

        gradient.draw(g);

        int a = 1;
        int x, y;
        int tam;
        for (int i = 0; i < 40; i++) {
            if (a == 1) {
                // The >>> 1 clears the sign bit so the remainder lies between 0 and width - 1; the
                // + 30 - 15 then shifts each dot 15 pixels right and down.
                x = (((rand.nextInt()) >>> 1) % VE.width) + 30 - 15;      //Posición aleatoria de los puntos
                y = (((rand.nextInt()) >>> 1) % VE.height) + 30 - 15;
                // Dot size runs from 2 to 11 pixels.
                tam = (((rand.nextInt()) >>> 1) % 10) + 2;
                p1.setColor(VE.colorTS);
                p1.setStyle(Paint.Style.FILL_AND_STROKE);
             
                g.drawRoundRect(new RectF(x, y, x + tam, y + tam), 3, 3, p1);   //Dibuja los puntos del fondo
            }
        }


//          Dibuja las divisiones horizontales del puzzle:

        p1.setColor(0xff000000);        // negro

        // Each stripe is a 1-pixel high stroked rectangle spanning the board's width, drawn every
        // 4 pixels down its full height.
        for (int i = 0; i < (VE.ptam * VE.npiezasy); i += 4) {          //Dibuja las divisiones cada 4 puntos
            p1.setStyle(Paint.Style.STROKE);
           
            g.drawRect(VE.offsetX, VE.offsetY + i, VE.offsetX + VE.ptam * VE.npiezasx,           //Borde de la division
                    VE.offsetY + 1 + i, p1);
            
        }

//              Dibuja los bordes del puzzle

        g.drawRect(VE.offsetX - 1, VE.offsetY - 1,        //Borde fino
            VE.offsetX - 1 + VE.ptam * VE.npiezasx + 1,
                VE.ptam * VE.npiezasy + 1 + VE.offsetY - 1, p1);
           
        // The outer frame starts 4 pixels up and left of the board and ends 3 pixels past its
        // right and bottom edges.
        g.drawRect(VE.offsetX - 4, VE.offsetY - 4,        //Borde grueso
            VE.offsetX - 4 + VE.ptam * VE.npiezasx + 7,
                VE.ptam * VE.npiezasy + 7 + VE.offsetY - 4, p1);
           
    }


    /**
     * Only ACTION_DOWN, ACTION_MOVE and ACTION_UP are handled: a down can start a game, press
     * buttons and pick a piece, a move drags the picked piece, and an up snaps it to the grid and
     * clears the picked stack.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        int i;
        PiezaGrafica pg;
        if (espera) {
            // A touch once the banner is past a third of the height jumps it to height + 20; with
            // text size 20 onDraw then needs about ten more frames to pass height + 30 and change
            // phase. Returning false leaves the event unconsumed.
            if (messageY > getHeight() / 3)
                messageY = getHeight() + 20;
            return false;
        }
        ///////////////////////////////////////////////// PUSADO 1 /////////////////////////////////////////////////
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {

            DX = (int) evt.getX();                   //Coordenadas X del puntero en la pantalla táctil
            DY = (int) evt.getY();                   //Coordenadas Y del puntero en la pantalla táctil

            // Any touch closes the credits and flips the same six buttons as Options does,
            // bringing the main buttons back.
            if (showingCredits) {
                showingCredits = false;
                tb1.setVisible(!tb1.isVisible());
                tb2.setVisible(!tb2.isVisible());
                tb4.setVisible(!tb4.isVisible());
                tb5.setVisible(!tb5.isVisible());
                tb6.setVisible(!tb6.isVisible());
                tb7.setVisible(!tb7.isVisible());
                return true;
            }


            // The first touch outside play starts a game: it reshuffles the pieces, switches to
            // the phase's music, restarts the clock and consumes the touch so no button or piece
            // reacts to it.
            if (!VE.jugando) {
                VE.jugando = true;
                VE.demo = false;
                viewS = false;
                TouchButton.visible = true;
                redibujaBotones();
                firstPass = true;

                new PosicionInicial(VE.npiezasx, VE.npiezasy);      //Posiciona las piezas
                new GeneraContorno();                      //Genera los contornos de las piezas
                mp.stop();
                mp.release();
                mp = MediaPlayer.create(context, res.getIdentifier("org.me.np:raw" + VE.fases.getSound(), null, null));
                mp.setLooping(true);
                mp.start();

                new CreaPiezas("");

                VE.tiempoComienzo = System.currentTimeMillis();
                VE.tiempoTranscurrido = 0;
                return true;
            }


            /////////////////////////////////////////////// PUSADO 2 ///////////////////////////////////////////////
            if (TouchButton.visible) {
           
                // The checks are separate ifs, so every button containing the point reacts; hidden
                // buttons never match because dentro checks their own flag.
                if (tb1.dentro(DX, DY)) {            //Pulsado para ver la imagen
                    viewS = true;
                }
                if (tb2.dentro(DX, DY)) {            //Pulsado para volver a montar
                    viewS = false;
                }



                // Since buttons 1, 2 and 4 start visible and 5, 6 and 7 hidden, each Options press
                // swaps the main buttons with the option menu; Options itself stays visible.
                if (tb3.dentro(DX, DY)) {           //Pulsado para botones de opción

                    tb1.setVisible(!tb1.isVisible());
                    tb2.setVisible(!tb2.isVisible());
                    tb4.setVisible(!tb4.isVisible());
                    tb5.setVisible(!tb5.isVisible());
                    tb6.setVisible(!tb6.isVisible());
                    tb7.setVisible(!tb7.isVisible());

                }



                // Returns to the title screen by turning play off and demo movement on.
                if (tb4.dentro(DX, DY)) {           //Pulsado para volver a la portada
                    VE.jugando = false;
                    VE.demo = true;

                }
                if (tb5.dentro(DX, DY)) {           //Pulsado para mostrar/ocultar los fps
                    VE.stats = !VE.stats;
                }
                if (tb6.dentro(DX, DY)) {           //Pulsado para ver los créditos
            
                    showingCredits = true;
                }
                // Saves the record and the finished flag under "NP" with a synchronous commit
                // before ending the process, so the values are written first.
                if (tb7.dentro(DX, DY)) {           //Pulsado para salir
            
                    tb1.setVisible(!tb1.isVisible());
                    tb2.setVisible(!tb2.isVisible());
                    tb4.setVisible(!tb4.isVisible());
                    tb5.setVisible(!tb5.isVisible());
                    tb6.setVisible(!tb6.isVisible());
                    tb7.setVisible(!tb7.isVisible());


                    //Guarda el récord antes de salir
                    SharedPreferences settings = context.getSharedPreferences("NP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("record", VE.record);
                    editor.putBoolean("acabado", VE.acabado);
                    editor.commit();
                  System.exit(0);
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);

                }
       
            }

            // Pieces later in v are drawn later and so lie on top; scanning from the end finds the
            // topmost piece under the touch, and moving it to the end keeps it on top. Pieces
            // scanned before the hit lose focus, those below it are not visited, and the point is
            // shifted by half a piece to match the drag code.
            for (i = CreaPiezas.v.size(); i > 0; i--) {
            //Busca la última pieza pulsada
                pg = CreaPiezas.v.elementAt(i - 1);
                if (pg.tocada(DX - VE.ptam / 2, DY - VE.ptam / 2)) {               //Comprueba si se pulsó una pieza
                    
                    CreaPiezas.v.removeElementAt(i - 1);                            //Borra la pieza de v
                    
                    CreaPiezas.v.addElement(pg);                               	//La reubica al final de v
                    
                    break;
                }
                
                pg.setFocused(false);                                                       //No está pulsada
            	
            }

            // Works on the newest entry of CreaPiezas.tocadas, the stack emptied on every
            // ACTION_UP.
            if (!CreaPiezas.tocadas.isEmpty()) {						//Si la pila tiene algún elemento

                pg = CreaPiezas.tocadas.lastElement();

                // A tap within 500 ms of the piece's stored time on the same piece as the last one
                // (same i and j as pm) rotates it; otherwise the piece just gets focus. A second
                // tap 300 ms later on the same piece rotates it.
                if (((System.currentTimeMillis() - pg.getTiempo() < 500) &           //500ms
                    (pg.i == pm.i) & (pg.j == pm.j))) {			        //Última pieza es la misma pulsada?        
                    
                    pg.rotacion();
                } else {
                	pg.setFocused(true);
                }

                // Remembered for the next tap's comparison.
                pm = pg;
            }
        }


        /////////////////////////////////  ACTION_MOVE  /////////////////////////////////
        if (evt.getAction() == MotionEvent.ACTION_MOVE) {

            DX = (int) evt.getX();
            DY = (int) evt.getY();

            // Dragging needs TouchButton.visible, which is off before the first game and while a
            // solved board is shown.
            if (TouchButton.visible) {
              
	            if (!CreaPiezas.tocadas.isEmpty()) {                          //Si la pila no está vacía	
	               
	                pg = CreaPiezas.tocadas.lastElement();  //Última pieza pulsada
	
	                // Centres the piece under the finger: with ptam 60 and a touch at x 200, x1
	                // becomes 170.
	                pg.x1 = DX - VE.ptam / 2;                    //Mueve la pieza a la nueva posición
	                
	                pg.y1 = DY - VE.ptam / 2;
	
	            }
            }
        }

        /////////////////////////////////  ACTION_UP  /////////////////////////////////
        if (evt.getAction() == MotionEvent.ACTION_UP) {

            if (!CreaPiezas.tocadas.isEmpty()) {
            

                pg = CreaPiezas.tocadas.lastElement();
            

                // A piece dropped within 15 pixels of a column or row edge snaps to it; with ptam
                // 60 and offsetX 60, column 2 starts at 180, so any x1 from 166 to 194 becomes 180
                // while 195 stays put.
                int atrac = 15;

                for (i = 0; i < VE.npiezasx; i++) {
                    
                    if ((pg.x1 < (VE.ptam * i) + VE.offsetX + atrac) && ((pg.x1 > (VE.ptam * i) + VE.offsetX - atrac))) {
                        pg.x1 = VE.ptam * i + VE.offsetX;
                    }
                }

                for (i = 0; i < VE.npiezasy; i++) {
                    if (((pg.y1 < (VE.ptam * i) + atrac + VE.offsetY)) && (pg.y1 > (VE.ptam * i) - atrac + VE.offsetY)) {
                        pg.y1 = VE.ptam * i + VE.offsetY;
                    }
                }
            
            }
            // Emptied on every release, so later moves do nothing until a new piece is picked.
            CreaPiezas.tocadas.removeAllElements();                 //Vacía la pila 

        }
        return true;
    }

    void mePiro() {
    }

    /**
     * Re-renders every button's cached bitmap so it picks up the current VE.colorT and VE.colorTS.
     */
    void redibujaBotones() {

        tb1.preRender();
        tb2.preRender();
        tb3.preRender();
        tb4.preRender();
        tb5.preRender();
        tb6.preRender();
        tb7.preRender();
    }



    /**
     * Paints one frame and also advances the game, so state changes happen at the rate run()
     * requests redraws.
     */
    @Override
    protected void onDraw(Canvas g) {
   
        PiezaGrafica pg;
        
        frames++;
        tiempo0=System.currentTimeMillis();
        messageY++;

        // The full-screen background is drawn first, which also covers the previous frame.
        g.drawBitmap(fondo, 0.0f, 0.0f, null);                    //Imagen de fondo

        if (!showingCredits) {

            if (viewS) {            
                g.drawBitmap(PiezaGrafica.bimagen,                                                                                                                                                                              //Dibuja la imagen y las divisiones solo si se pulsó en tb1

                    (VE.width - VE.ptam * VE.npiezasx) / 2 - PiezaGrafica.MARGEN,
                        (VE.height - VE.ptam * VE.npiezasy) / 2 - PiezaGrafica.MARGEN,
                        null);

            }
            else {           
                for (int i = 0; i < CreaPiezas.v.size(); i++) {   
                    pg = CreaPiezas.v.elementAt(i);  
                
                    // In demo mode each piece moves by its own step and reverses at a screen edge;
                    // with width 480 and ptam 60, x1 reaching 420 or more flips moveX.
                    if (VE.demo) {
                        pg.x1 += pg.moveX;
                        pg.y1 += pg.moveY;
                        if ((pg.x1 <= 0) || (pg.x1 >= (VE.width - VE.ptam))) pg.moveX *= -1;
                        if ((pg.y1 <= 0) || (pg.y1 >= (VE.height - VE.ptam))) pg.moveY *= -1;
                        
                    }
                    pg.dibuja(g);
                }
            }

            // Title screen: the cover is centred, and once VE.acabado is set an extra line is
            // written near the bottom.
            if ((!VE.visible) && (!VE.jugando)) {

                g.drawBitmap(portada, (VE.width - portada.getWidth()) / 2, (VE.height - portada.getHeight()) / 2, null);

                if (VE.acabado) {
                	
                	p1.setTextAlign(Align.CENTER);
                    p1.setColor(VE.colorT);
                    g.drawText("Expert mode", getWidth() / 2, getHeight() - p1.getTextSize(), p1);
                    p1.setTextAlign(Align.LEFT);
                }


            }
            // When VE.visible is set outside play, the stored record in seconds is shown at
            // mid-screen.
            if (VE.visible && !VE.jugando) {   
                p1.setTextAlign(Align.CENTER);
                p1.setColor(0xffffffff);
                g.drawText("The best did it in " + VE.record + " s", getWidth() / 2, getHeight() / 2, p1);
                p1.setTextAlign(Align.LEFT);
            }
            // Buttons are painted only during play; each paint call still checks the global and
            // per-button visibility itself.
            if (VE.jugando) {
                tb1.paint(g);
                tb2.paint(g);
                tb3.paint(g);
                tb4.paint(g);
                tb5.paint(g);
                tb6.paint(g);
                tb7.paint(g);

            }


            // Fires once the banner has passed height + 20 + half the text size, which is height +
            // 30 with size 20; the non-short-circuit & evaluates every part.
            if (espera & (messageY > ((getHeight() + 20 + p1.getTextSize() / 2)))&VE.jugando) {
                messageY = 0;
                espera = false;
               
				
                // After the last phase the final picture and music are loaded, play stops, demo
                // movement resumes, the summed time becomes the record and VE.acabado is set; the
                // early return skips the next-phase code below.
                if (VE.fases.getnumFases() == VE.fases.getfaseActual()) {
                	
                	 puzzle = BitmapFactory.decodeResource(res, res.getIdentifier("org.me.np:drawable/f_100", null, null));

                	 mp.stop();
                	 mp.release();
                     mp = MediaPlayer.create(context, res.getIdentifier("org.me.np:raw/m100", null, null));
                     mp.setLooping(true);
                     mp.start();
                	 VE.jugando = false;
                     PiezaGrafica.dibujaImagen(puzzle);
                	 new CreaPiezas("string");
                	 
                 	 fondo();
    	             VE.visible = false;
                     VE.demo = true;
    	             VE.jugando = false;
    	             pulsaComenzar="Congratulations!!";

    	             redibujaBotones();
                     VE.record = (int) tiempoR;
                     VE.acabado=true;
                     tiempoR=0;
                     
                     new VE(1);
                	 return;
				}
                                
                // Otherwise the next phase's picture is loaded, pieces and background rebuilt, its
                // music started and the clock restarted, and firstPass lets the next solved board
                // be handled again.
                TouchButton.visible = true;
            
                
                // The old pieces are removed before siguienteFase and the new CreaPiezas call
                // rebuild them.
                CreaPiezas.v.removeAllElements();               
                VE.fases.siguienteFase();

                puzzle = BitmapFactory.decodeResource(res, res.getIdentifier("org.me.np:drawable/f" + VE.fases.getfaseActual(), null, null));               
                           
                redibujaBotones();
                PiezaGrafica.dibujaImagen(puzzle);
        

                new CreaPiezas("string");    

                fondo();                                              //Redibuja el fondo
                mp.stop();
                mp.release();
                mp = MediaPlayer.create(context, res.getIdentifier("org.me.np:raw" + VE.fases.getSound(), null, null));
                mp.setLooping(true);
                mp.start();

                VE.tiempoComienzo = System.currentTimeMillis();
                firstPass = true;
            
            }
            // Runs each frame while CreaPiezas.Encajan() is true; the firstPass block inside runs
            // once, the banner drawing on every such frame.
            if (CreaPiezas.Encajan()) {              
               
                TouchButton.visible = false;
                if (firstPass) {
                    TouchButton.visible = false;
                    messageY = 0;
                  
                    new CreaPiezas();                       //Crea nuevas piezas
           	
                    
                    firstPass = false;
                    // tiempoTranscurrido is in whole seconds because run() divides by 1000; if
                    // earlier phases took 100 s and this one 42 s, tiempoR becomes 142.
                    tiempoTFijo = VE.tiempoTranscurrido;                   //Deja el reloj parado
                    tiempoR = tiempoTFijo + tiempoR;

                    // espera makes touches only speed the banner and lets the phase change above
                    // fire once the banner leaves the screen.
                    espera = true;
                    mp.stop();
                    mp.release();
                    mp = MediaPlayer.create(context, res.getIdentifier("org.me.np:raw/fin", null, null));
                    mp.start();
                }

                p1.setAntiAlias(true);
                p1.setColor(VE.colorTS);
                p1.setStyle(Paint.Style.FILL);
                p1.setAlpha(190);
                // With text size 20 the band spans messageY - 30 to messageY + 90, covering the
                // three text lines at messageY + 20, 40 and 60.
                g.drawRect(new RectF(0, messageY - 20 - p1.getTextSize() / 2, getWidth(), messageY + p1.getTextSize() * 3 + 40 - p1.getTextSize() / 2), p1);
                p1.setColor(0xffffffff);
                p1.setAlpha(255);
                p1.setTextAlign(Align.CENTER);

                g.drawText("Ha finalizado el Puzzle", getWidth() / 2, messageY + p1.getTextSize(), p1);
                g.drawText("en: ", getWidth() / 2, messageY + p1.getTextSize() * 2, p1);
                g.drawText(tiempoTFijo + " s", getWidth() / 2, messageY + p1.getTextSize() * 3, p1);
      
                p1.setTextAlign(Align.LEFT);
            }

            // While VE.PS is set outside play, the prompt is drawn four text heights below centre.
            if (VE.PS & !VE.jugando) {  
            
                p1.setColor(0xffffffff);
                p1.setAntiAlias(true);
                p1.setTextAlign(Align.CENTER);
                g.drawText(pulsaComenzar, VE.width / 2, VE.height / 2 + p1.getTextSize()*4, p1);
                p1.setTextAlign(Align.LEFT);
            }
            // Shown at the top centre while the fps button has switched VE.stats on.
            if (VE.stats){
      
                p1.setColor(0xffffffff);
                p1.setTextAlign(Align.CENTER);
                g.drawText(""+fps(), getWidth() / 2, p1.getTextSize(), p1);
                p1.setTextAlign(Align.LEFT);
            }

        }
        else
        {
        	// The credits replace the whole game view: a translucent panel at alpha 170 over the
        	// board, three centred lines three text heights apart around mid-screen, and the icon
        	// five text heights below centre.
        	p1.setColor(VE.colorT);
            p1.setAntiAlias(true);
            p1.setTextAlign(Align.CENTER);
            p1.setStyle(Paint.Style.FILL);
            p1.setAlpha(170);            
            g.drawRect(VE.offsetX - 1, VE.offsetY - 1,        //Borde fino
                    VE.offsetX - 1 + VE.ptam * VE.npiezasx + 1,
                        VE.ptam * VE.npiezasy + 1 + VE.offsetY - 1, p1);
            p1.setAlpha(255);
            
            p1.setColor(0xffffffff);
            
            g.drawText("Jorge Ortega Vidal", getWidth() / 2, -p1.getTextSize()*3+getHeight() / 2, p1);
            g.drawText("NeoPuzzle Android 0.5", getWidth() / 2, getHeight() / 2, p1);
            g.drawText("PixelNorte", getWidth() / 2, p1.getTextSize()*3+getHeight()/ 2, p1); 
            
            g.drawBitmap(icon, (getWidth() - icon.getWidth()) / 2, (getHeight() - icon.getHeight()) / 2+p1.getTextSize()*5, null);
            
            p1.setTextAlign(Align.LEFT);
        }
        
    }


    /**
     * Frames per second from framesM frames over the t1 to t2 span in milliseconds: 50 frames in
     * 2000 ms gives 25.
     */
    public int fps(){
        return (int) (1000*framesM/(t2-t1));
    }

    /**
     * Each pass updates the play time in whole seconds and calls postInvalidate, which may be
     * called off the UI thread, then sleeps 5 ms, so redraws are requested up to about 200 times a
     * second. An interrupt only cuts a sleep short; the loop continues.
     */
    @Override
    public void run() {
        Thread mythread = Thread.currentThread();
        while (mythread == thread) {
            if (VE.jugando) VE.tiempoTranscurrido = (System.currentTimeMillis() - VE.tiempoComienzo) / 1000;
            postInvalidate();

            try {
                Thread.sleep(5);
            } catch (InterruptedException i1) {
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


}
