/*
 * The game's jobs on the board, driven through the canvas's own key, pointer and command handlers
 * of the MIDlet running in MicroEmulator, then the rules they rest on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every test drives the one MIDlet that start launches, so each deals its own board through deal
 * rather than trusting what an earlier test left; the score list also lives on across tests, so
 * counts of it are taken relative to their value at the test's start.
 */
public class TISGrawGameTest extends TISGrawTestApp {
	/** Stacks 0,0,1 / 2,3,2 / 4,1,1: groups of 0 in stack 0 and of 1 in stack 2, a lone 3 at (1,1). */
	static final int[] OPEN = { 0, 0, 1, 2, 3, 2, 4, 1, 1 };
	/** Two stacks of a pair each on a board of 2, whose target is 2. */
	static final int[] TWO_PAIRS = { 0, 0, 1, 1 };

	static TISGrawDoc startDoc;

	@BeforeClass
	public static void startOnce() throws Exception {
		start();
		startDoc = doc();
	}

	@Test
	public void startDealsFullBoardOfFiveColours() throws Exception {
		assertEquals( 10, startDoc.getGrawCount() );
		// Seven slots, one per tile image type; a type above 6 would throw here rather than pass.
		boolean[] aSeen = new boolean[7];
		for( int stack=0; stack<10; stack++ )
			for( int tile=0; tile<10; tile++ )
				aSeen[startDoc.getTile( stack, tile ).getType()] = true;
		for( int type=0; type<5; type++ )
			assertTrue( "colour " + type, aSeen[type] );
		assertEquals( 0, startDoc.getScore() );
		// The targets asserted in these tests fit 5 * size * size / 10 on stage 1: 5 * 10 * 10 /
		// 10 = 50 here, and 45 / 10 = 4 on the board of 3 below.
		assertEquals( 50, startDoc.getTarget() );
		assertEquals( 1, startDoc.getStage() );
		assertEquals( 1, startDoc.getLevel() );
	}

	@Test
	public void keypadMovesWrapsSelectsAndRemoves() throws Exception {
		TISGrawDoc theDoc = deal( 1, 3, OPEN );
		for( int i=0; i<5; i++ ) {
			key( Canvas.RIGHT );
			key( Canvas.DOWN );
		}
		// From wherever the cursor starts, five RIGHT and DOWN steps are expected to land on (0,
		// 0), since RIGHT lowers the stack index and DOWN the tile index.
		assertCursor( 0, 0 );
		key( Canvas.RIGHT );
		key( Canvas.DOWN );
		// The cursor spans a 10-by-10 grid even on a board of 3, and from 0 it wraps to 9.
		assertCursor( 9, 9 );
		key( Canvas.LEFT );
		key( Canvas.UP );
		key( Canvas.LEFT );
		key( Canvas.UP );
		// LEFT and UP raise the indices, wrapping 9 to 0 and then moving on to 1.
		assertCursor( 1, 1 );

		// The lone 3 at (1, 1) has no neighbour of its colour, so firing on it selects nothing.
		fire();
		assertFalse( theDoc.getTile( 1, 1 ).isSelected() );
		assertEquals( 0, theDoc.getSelectionScore() );

		// RIGHT moves to (0, 1), one of the pair of 0 at the bottom of stack 0.
		key( Canvas.RIGHT );
		fire();
		assertTrue( theDoc.getTile( 0, 0 ).isSelected() && theDoc.getTile( 0, 1 ).isSelected() );
		assertFalse( theDoc.getTile( 0, 2 ).isSelected() );
		// A group of 2 on level 1 is worth 5 * 2 * 2 = 20.
		assertEquals( 5 * 2 * 2, theDoc.getSelectionScore() );

		// Firing again on the selected group removes it: the score gains 20, the target drops by
		// the 2 tiles, and stack 0's remaining 1 falls to the bottom.
		fire();
		assertEquals( 20, theDoc.getScore() );
		assertEquals( 4 - 2, theDoc.getTarget() );
		assertEquals( 1, theDoc.getTile( 0, 0 ).getStack().getHeight() );
		assertEquals( 1, theDoc.getTile( 0, 0 ).getType() );
		// The pair of 1 in stack 2 still keeps the stage open.
		assertEquals( TISGrawDoc.OPENSTAGE, theDoc.isEndOfGame() );
	}

	@Test
	public void tapsPickTheCellUnderThemAndOffBoardTapsAreIgnored() throws Exception {
		TISGrawDoc theDoc = deal( 1, 3, OPEN );
		// (1, 1) is the lone 3, so this tap selects nothing.
		tap( 1, 1, 0, 0 );
		assertEquals( 0, theDoc.getSelectionScore() );
		// The first and the last pixel of a cell both pick that cell.
		tap( 2, 1, 0, 0 );
		assertTrue( theDoc.getTile( 2, 2 ).isSelected() );
		tap( 0, 1, staticInt( "tileWidth" ) - 1, staticInt( "tileHeight" ) - 1 );
		assertTrue( theDoc.getTile( 0, 0 ).isSelected() );
		assertFalse( theDoc.getTile( 2, 2 ).isSelected() );

		canvas.pointerPressed( 0, 0 );
		canvas.pointerPressed( canvas.getWidth() / 2, canvas.getHeight() - 1 );
		// Presses at the screen's top-left corner, at its bottom middle and one pixel right of the
		// last column are all expected to fall off the board and leave the selection as it was.
		tap( 0, 0, staticInt( "tileWidth" ), 0 );
		assertTrue( theDoc.getTile( 0, 0 ).isSelected() );

		// Tapping a tile of the selected group removes it, as firing does.
		tap( 0, 0, 0, 0 );
		assertEquals( 20, theDoc.getScore() );
		assertEquals( 1, theDoc.getTile( 0, 0 ).getType() );
	}

	@Test
	public void endOfStageDoublesScoresAndNextStageKeepsTheScore() throws Exception {
		// Level 1 on a board of 2 starts with a target of 5 * 2 * 2 / 10 = 2.
		TISGrawDoc theDoc = deal( 1, 2, TWO_PAIRS );
		tap( 0, 0, 0, 0 );
		tap( 0, 0, 0, 0 );
		assertEquals( 20, theDoc.getScore() );
		assertEquals( 0, theDoc.getTarget() );
		// The emptied stack is closed and the other one moves into its place.
		assertEquals( 1, theDoc.getGrawCount() );
		assertEquals( TISGrawDoc.OPENSTAGE, theDoc.isEndOfGame() );

		tap( 0, 0, 0, 0 );
		// Once the target is met, a pair is worth twice its usual 20, so the stage ends with 20 +
		// 40 = 60.
		assertEquals( 2 * 5 * 2 * 2, theDoc.getSelectionScore() );
		tap( 0, 0, 0, 0 );
		assertEquals( 60, theDoc.getScore() );
		assertEquals( TISGrawDoc.ENDOFSTAGE, theDoc.isEndOfGame() );

		choose( canvas, "cmNextStage" );
		assertEquals( 2, theDoc.getStage() );
		assertEquals( 60, theDoc.getScore() );
		// Stage 2 on a board of 2 expects 24 / 10 = 2, the integer division dropping the rest.
		assertEquals( 6 * 2 * 2 / 10, theDoc.getTarget() );
		assertEquals( 2, theDoc.getGrawCount() );
		assertEquals( 2, theDoc.getTile( 1, 0 ).getStack().getHeight() );

		// Past the sixth stage the last target stays.
		Field theStage = TISGrawDoc.class.getDeclaredField( "nStage" );
		theStage.setAccessible( true );
		// Setting the private stage counter skips playing through stages 2 to 6.
		theStage.setInt( theDoc, 6 );
		choose( canvas, "cmNextStage" );
		assertEquals( 7, theDoc.getStage() );
		assertEquals( 10 * 2 * 2 / 10, theDoc.getTarget() );
	}

	@Test
	public void endOfGameAlertsScoresAndIgnoresInput() throws Exception {
		int nScores = app.getScoreList().getCount();
		// Level 1 ends with the pair of 0 worth 5 * 2 * 2 = 20, the score the alert reports.
		TISGrawDoc theDoc = playToEnd( 1 );
		assertEquals( TISGrawDoc.ENDOFGAME, theDoc.isEndOfGame() );
		Alert theAlert = (Alert)current( Alert.class );
		assertEquals( "End of Game", theAlert.getTitle() );
		assertEquals( "Score 20 in stage 1", theAlert.getString() );
		assertEquals( nScores + 1, app.getScoreList().getCount() );

		TWPosition thePos = cursor();
		tap( 2, 1, 0, 0 );
		key( Canvas.UP );
		fire();
		// assertSame checks identity, so no input after the end may even replace the cursor
		// object, nor add a second score.
		assertSame( thePos, cursor() );
		assertEquals( 0, theDoc.getSelectionScore() );
		assertEquals( nScores + 1, app.getScoreList().getCount() );
	}

	@Test
	public void newGameAsksWhileAGameRunsAndDealsAtOnceAfterItsEnd() throws Exception {
		TISGrawDoc theDoc = deal( 1, 3, OPEN );
		choose( canvas, "cmNewGame" );
		Form theForm = (Form)current( Form.class );
		assertEquals( "The current game is not finished. Start a new game?", ((StringItem)theForm.get( 0 )).getText() );
		TWMessageDlg theDlg = (TWMessageDlg)field( app, "dlgNewGame" );
		// No on the dialog returns to the canvas with the same game.
		theDlg.commandAction( theDlg.noCommand, theForm );
		current( TISGrawCanvas.class );
		assertSame( theDoc, doc() );

		// Resuming after a pause asks the same, and No keeps the game on the same canvas.
		app.startApp();
		theDlg = (TWMessageDlg)field( app, "dlgNewGame" );
		theDlg.commandAction( theDlg.noCommand, current( Form.class ) );
		assertSame( canvas, current( TISGrawCanvas.class ) );
		assertSame( canvas, app.getCanvas() );
		assertSame( theDoc, doc() );

		choose( canvas, "cmNewGame" );
		theDlg = (TWMessageDlg)field( app, "dlgNewGame" );
		// Yes deals a new game, starting from a score of 0.
		theDlg.commandAction( theDlg.yesCommand, current( Form.class ) );
		current( TISGrawCanvas.class );
		assertNotSame( theDoc, doc() );
		assertEquals( 0, doc().getScore() );

		theDoc = playToEnd( 1 );
		choose( canvas, "cmNewGame" );
		// After the game has ended no dialog is made and the new deal comes at once.
		assertNull( field( app, "dlgNewGame" ) );
		assertNotSame( theDoc, doc() );
		current( TISGrawCanvas.class );
	}

	@Test
	public void gameInfoShowsTheGameAndReturns() throws Exception {
		deal( 1, 3, OPEN );
		tap( 0, 0, 0, 0 );
		tap( 0, 0, 0, 0 );
		choose( canvas, "cmGameInfo" );
		Form theForm = (Form)current( TISGrawInfoForm.class );
		// After removing the pair on a board of 3, the target left is 4 - 2 = 2, shown as "2
		// tiles".
		String[] aExpected = { "1", "1", "20", "3 square", "2 tiles" };
		for( int i=0; i<aExpected.length; i++ )
			assertEquals( aExpected[i], ((StringItem)theForm.get( i )).getText() );
		choose( theForm, "cmReturn" );
		current( TISGrawCanvas.class );
	}

	@Test
	public void blackAndWhiteTilesAreBuiltFromTheImages() throws Exception {
		Image[] aTiles = (Image[])field( canvas, "aTiles" );
		for( int type=0; type<7; type++ ) {
			assertEquals( 4, Image.createImage( "/resources/bw" + type + ".png" ).getWidth() );
			// Clearing the slot first makes the width checked afterwards the one this call builds,
			// up from the 4-pixel resource image.
			aTiles[type] = null;
			canvas.initTileImage( type );
			assertEquals( staticInt( "tileWidth" ), aTiles[type].getWidth() );
		}
	}

	@Test
	public void groupsFloodAcrossStacksAndEmptiedStacksClose() throws Exception {
		// A ring of 0 around stack 1, which holds 1 and 2 below its top 0.
		TISGrawDoc theDoc = deal( 1, 3, new int[] { 0, 0, 0, 1, 2, 0, 0, 0, 0 } );
		// The 0s in stacks 0 and 2 join through the 0 on top of stack 1, a group of 3 + 1 + 3 = 7
		// worth 5 * 7 * 7 = 245.
		tap( 2, 0, 0, 0 );
		assertEquals( 5 * 7 * 7, theDoc.getSelectionScore() );
		assertFalse( theDoc.getTile( 1, 0 ).isSelected() || theDoc.getTile( 1, 1 ).isSelected() );
		tap( 0, 0, 0, 0 );
		// Stacks 0 and 2 empty and close, leaving stack 1's 1 and 2 at the bottom of the only
		// stack, with no pair left, so the stage ends.
		assertEquals( 1, theDoc.getGrawCount() );
		assertEquals( 1, theDoc.getTile( 0, 0 ).getType() );
		assertEquals( 2, theDoc.getTile( 0, 1 ).getType() );
		assertEquals( TISGrawDoc.ENDOFSTAGE, theDoc.isEndOfGame() );
	}

	private static void assertCursor( int longitude, int latitude ) throws Exception {
		assertEquals( longitude, cursor().getLongitude() );
		assertEquals( latitude, cursor().getLatitude() );
	}
}
