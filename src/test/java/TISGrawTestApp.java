/*
 * Starts the real MIDlet once per test JVM in MicroEmulator's Headless host (in-memory record
 * store) and reaches the parts of it that the tests drive.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

class TISGrawTestApp {
	static TISGrawMIDlet app;
	static TISGrawCanvas canvas;
	static Display display;

	static void start() throws Exception {
		if( app != null )
			return;
		org.microemu.app.Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "TISGrawMIDlet" } );
		app = TISGrawMIDlet.getApp();
		canvas = (TISGrawCanvas)app.getCanvas();
		display = Display.getDisplay( app );
		current( TISGrawCanvas.class );
	}

	/** Deals a new game through the MIDlet whose stacks get these tile types, stack by stack from the bottom. */
	static TISGrawDoc deal( int level, int size, final int[] aTypes ) throws Exception {
		final int nTypes = 4 + level;
		TISGrawDoc.setGameParams( level, size );
		TISGrawStack.theRandom = new Random() {
			int nNext = 0;
			public int nextInt() {
				return (int)((2L * aTypes[nNext++] + 1) * Integer.MAX_VALUE / (2 * nTypes));
			}
		};
		Method initDoc = TISGrawMIDlet.class.getDeclaredMethod( "initDoc" );
		initDoc.setAccessible( true );
		initDoc.invoke( app );
		TISGrawStack.theRandom = new Random();
		current( TISGrawCanvas.class );
		return doc();
	}

	/** Deals stacks 0,0,1 / 2,3,2 / 4,1,4 and removes the pair of 0, which ends the game with 4+level times 4. */
	static TISGrawDoc playToEnd( int level ) throws Exception {
		TISGrawDoc theDoc = deal( level, 3, new int[] { 0, 0, 1, 2, 3, 2, 4, 1, 4 } );
		tap( 0, 0, 0, 0 );
		tap( 0, 0, 0, 0 );
		return theDoc;
	}

	static TISGrawDoc doc() throws Exception {
		return (TISGrawDoc)field( app, "theDoc" );
	}

	static Object field( Object theObject, String sName ) throws Exception {
		Field theField = theObject.getClass().getDeclaredField( sName );
		theField.setAccessible( true );
		return theField.get( theObject );
	}

	/** Chooses the command that the screen keeps in its field sName, as the phone does. */
	static void choose( Displayable theScreen, String sName ) throws Exception {
		Command theCommand = (Command)field( theScreen, sName );
		((javax.microedition.lcdui.CommandListener)theScreen).commandAction( theCommand, theScreen );
	}

	static void key( int gameAction ) {
		canvas.keyReleased( canvas.getKeyCode( gameAction ) );
	}

	static void fire() {
		key( Canvas.FIRE );
	}

	/** Taps the pixel at (dx, dy) within the cell of tile `tile` in stack `stack`. */
	static void tap( int stack, int tile, int dx, int dy ) throws Exception {
		int nMax = staticInt( "maxTiles" );
		canvas.pointerPressed(
				staticInt( "horOffset" ) + (nMax - stack - 1) * staticInt( "tileWidth" ) + dx,
				staticInt( "verOffset" ) + (nMax - tile - 1) * staticInt( "tileHeight" ) + dy );
	}

	static int staticInt( String sName ) throws Exception {
		Field theField = TISGrawCanvas.class.getDeclaredField( sName );
		theField.setAccessible( true );
		return theField.getInt( null );
	}

	static TWPosition cursor() throws Exception {
		return (TWPosition)field( canvas, "posCursor" );
	}

	/** Returns the screen shown once the phone's event thread has made the switches queued so far. */
	static Displayable current( Class type ) throws Exception {
		// A switch queues further events, so the queue is drained more than once.
		for( int i=0; i<3 || (i<100 && !type.isInstance( display.getCurrent() )); i++ ) {
			final boolean[] aDone = { false };
			display.callSerially( new Runnable() {
				public void run() {
					aDone[0] = true;
				}
			} );
			while( !aDone[0] )
				Thread.sleep( 5 );
		}
		if( !type.isInstance( display.getCurrent() ) )
			throw new AssertionError( "shown: " + display.getCurrent() + ", awaited: " + type.getName() );
		return display.getCurrent();
	}
}
