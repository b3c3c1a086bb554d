/*
 * Holds the game's global settings in static fields shared across the program and derives the
 * board layout from the screen size. The constructor picks the piece size and grid through
 * dificultad, centres the board with the result and then sets up the phases. width and height must
 * already be set before it runs, since every tier test reads them.
 */
package org.me.np;

/**
 * Guarda ajustes globales
 *
 */
public class VE {

    static String version;
    static int colorTS = -32768;
    static int colorTSS = -22192;
    static int colorLim = -8453944;
    static boolean sound = true;
    static boolean arrastrar;
    static Fases fases;
    static boolean focus;
    static int dif;
    static short ptam;
    static int width;
    static int height;
    static int offsetX;
    static int offsetY;
    //Num de piezas en X e Y
    static short npiezasx, npiezasy;
    public static int record;
    static int colorT = -43258;
    static String nombre;
    static int textCTam;
    static long tiempoTranscurrido;
    static long tiempoComienzo;
    static boolean jugando;
    static String nombreImagen = "default";
    static boolean demo = true;
    static boolean acabado;
    static int precision = 6;
    static boolean visible = true;
    static int velocidad = 3;
    static boolean stats = false;
    static boolean PS;
    static String web,  correo,  idioma;

    public VE(int dif) {
        //Determinar el tamaño de la pieza dependiendo de la resolucion de pantalla
        VE.dificultad(dif);
        // Centres the board, and integer division drops an odd pixel. With width 320 and a
        // 75-pixel 4×4 grid, offsetX is (320 - 300) / 2 = 10. If the grid is wider than the
        // screen, the offset goes negative.
        offsetX = (width - ptam * npiezasx) / 2;
        offsetY = (height - ptam * npiezasy) / 2;
        // Level 0 gets Fases(6), and every other level, including -1, gets Fases(7).
        if (dif == 0) {
            fases = new Fases(6);
        } else {
            fases = new Fases(7);
        }
        fases.aplicaFase();
        arrastrar = true;
        nombre = "NeoPuzzle PPC";
        textCTam = 33;
        focus = true;
        jugando = false;
        version = "NeoPuzzle MEP Versi\u00f3n 0.21 W950";
        web="http://neopuzzle.example/java/index.html";
        correo="contacto@neopuzzle.example";
        idioma="es";
    }

    /**
     * Sets ptam, npiezasx and npiezasy, and on larger screens also velocidad and precision, from
     * the level and the screen size. The tier tests are separate ifs, not else-if, so each later
     * tier that matches overwrites the values set by an earlier one.
     */
    static void dificultad(int dif) {
        VE.dif = dif;
        // Level -1 gives a single 100-pixel piece, and no later tier handles -1, so these values
        // stand.
        if (dif == -1) {
            System.out.println("Modo depuracion");
            ptam = 100;
            npiezasx = 1;
            npiezasy = 1;
        }
        // A level outside -1 to 3, or a level a tier does not list, leaves the values from the
        // previous call or the field defaults untouched.
        if (width * height < 37000) {
            if (dif == 0) {
                ptam = 50;
                npiezasx = 2;
                npiezasy = 2;
            }
            if (dif == 1) {
                ptam = 25;
                npiezasx = 4;
                npiezasy = 4;
            }
            if (dif == 2) {
                ptam = 20;
                npiezasx = 5;
                npiezasy = 5;
            }
            if (dif == 3) {
                ptam = 10;
                npiezasx = 10;
                npiezasy = 10;
            }
        }
        // A 180 by 180 screen passes both this test and the small-area test above, so level 0 ends
        // at 3×3 with 50-pixel pieces rather than 2×2.
        if (width > 150 && height > 150) {
            if (dif == 0) {
                ptam = 50;
                npiezasx = 3;
                npiezasy = 3;
            }
            if (dif == 1) {
                ptam = 40;
                npiezasx = 4;
                npiezasy = 4;
            }
            if (dif == 2) {
                ptam = 25;
                npiezasx = 6;
                npiezasy = 6;
            }
            if (dif == 3) {
                ptam = 20;
                npiezasx = 8;
                npiezasy = 8;
            }
        }

        if (width > 230 && height > 230) {
            // velocidad is reset to 3 here for every level, so each larger tier below must set it
            // again.
            velocidad = 3;
            if (dif == 0) {
                ptam = 75;
                npiezasx = 3;
                npiezasy = 3;
            }
            if (dif == 1) {
                ptam = 55;
                npiezasx = 4;
                npiezasy = 4;
            }
            if (dif == 2) {
                ptam = 45;
                npiezasx = 5;
                npiezasy = 5;
            }
            if (dif == 3) {
                ptam = 36;
                npiezasx = 6;
                npiezasy = 6;
            }
        }
        // From here on, only levels 0 and 1 change, and levels 2 and 3 keep the 230 tier's sizes.
        // For example, 320×320 at level 1 passes the 150, 230 and 310 tiers, ending at 75-pixel
        // 4×4 pieces with velocidad 14 and precision 15.
        if (width > 310 && height > 310) {
            if (dif == 0) {
                velocidad = 14;
                ptam = 100;
                npiezasx = 3;
                npiezasy = 3;
                precision = 20;
            }
            if (dif == 1) {
                velocidad = 14;
                ptam = 75;
                npiezasx = 4;
                npiezasy = 4;
                precision = 15;
            }
        }
        if (width > 330 && height > 330) {
            if (dif == 0) {
                velocidad = 14;
                ptam = 110;
                npiezasx = 3;
                npiezasy = 3;
                precision = 15;
            }
        }
        if (width > 450 && height > 450) {
            if (dif == 0) {
                velocidad = 20;
                ptam = 150;
                npiezasx = 3;
                npiezasy = 3;
                precision = 20;
            }
            if (dif == 1) {
                velocidad = 20;
                ptam = 110;
                npiezasx = 4;
                npiezasy = 4;
                precision = 20;
            }

        }
    }
}
