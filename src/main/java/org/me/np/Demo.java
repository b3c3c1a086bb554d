/*
 * Timer tick that flips VE.PS, samples frame count and time on ticks 6 to 21, then resets the
 * counter and toggles demo visibility.
 */
package org.me.np;

import java.util.TimerTask;

class Demo extends TimerTask
{	public void run()
	{	VE.PS = !VE.PS;

		PuzzleCanvas.MUL_TIMER++;
		if (PuzzleCanvas.MUL_TIMER > 5)
		{	PuzzleCanvas.t1 = PuzzleCanvas.t2; PuzzleCanvas.t2 = System.currentTimeMillis(); PuzzleCanvas.framesM=PuzzleCanvas.frames; PuzzleCanvas.frames=0;	} 
		if (PuzzleCanvas.MUL_TIMER > 20)
		{	if (VE.demo)
				VE.visible = !VE.visible;
			PuzzleCanvas.MUL_TIMER = 0; }
	}
}
