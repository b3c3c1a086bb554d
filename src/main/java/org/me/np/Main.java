package org.me.np;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

public class Main extends Activity
{
	PuzzleCanvas myPuzzleCanvas = null;

	@Override
	public void onCreate(Bundle icicle) 
	{	super.onCreate(icicle);
	
	        // The title bar must be removed before setContentView is called.
	        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
	        // Preparamos VE para los futuros datos
			// Restore preferences
			SharedPreferences settings = getSharedPreferences("NP", MODE_PRIVATE);
			// Without saved data, the game starts unfinished with a record of 5000.
			boolean acabado = settings.getBoolean("acabado", false);
			int record = settings.getInt("record", 5000);
	
			VE.acabado  = acabado;
			VE.record   = record;

	        // VE.width and VE.height must be set before PuzzleCanvas is built, since the view is
	        // created right after.
	        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	        VE.width = display.getWidth();
	        VE.height = display.getHeight();
	
	        // Creacion de la vista principal del juego
	        myPuzzleCanvas = new PuzzleCanvas(this);
	        setContentView(myPuzzleCanvas);
	}
		

	// La tecla atras cierra el juego y detiene la musica
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent msg) 
	{	boolean retval;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
  		{  finish();
		   super.finish();
		   myPuzzleCanvas.mp.stop();
		   retval = super.onKeyUp(keyCode, msg);
		} else 
		{	// Delegate all other handling to the superclass.
           	retval = super.onKeyDown(keyCode, msg);
		}
		return (retval);
	}

    @Override
	protected void onPause() 
	{
	    super.onPause();
	
		// Save the record
	    SharedPreferences settings = getSharedPreferences("NP", MODE_PRIVATE);
		SharedPreferences.Editor editor =  settings.edit();
		editor.putInt("record", VE.record);
		editor.putBoolean("acabado", VE.acabado);
	 
	    // Commit the edits!
		editor.commit();
	  }
}
