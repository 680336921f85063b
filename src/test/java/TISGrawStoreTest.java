/*
 * Options, Scores and the records they keep, through the MIDlet running in MicroEmulator with an
 * in-memory record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Shares the MIDlet launched by start; openStore opens further handles on the same named stores,
 * so what a fresh TISGrawParam reads is what the next start would read.
 */
public class TISGrawStoreTest extends TISGrawTestApp {
	@BeforeClass
	public static void startOnce() throws Exception {
		start();
	}

	/**
	 * The in-memory store makes each named store begin empty in a JVM, which the default checks
	 * below rely on.
	 */
	static TWRecordStore openStore( String sName ) throws Exception {
		TWRecordStore rs = new TWRecordStore();
		rs.openRecordStore( sName, true );
		return rs;
	}

	@Test
	public void optionsSaveToTheStoreAtOnceAndCancelDropsTheEdits() throws Exception {
		TISGrawDoc theDoc = doc();
		int nGrawCount = TISGrawDoc.getGameGrawCount();
		choose( canvas, "cmPreferences" );
		TISGrawParamForm theForm = (TISGrawParamForm)current( TISGrawParamForm.class );
		((TextField)theForm.get( 0 )).setString( "Ann" );
		((Gauge)theForm.get( 1 )).setValue( 2 );
		((Gauge)theForm.get( 2 )).setValue( 6 );
		choose( theForm, "cmOK" );
		current( TISGrawCanvas.class );
		// What the next start reads.
		TISGrawParam theStored = new TISGrawParam( openStore( "dbTISGrawMe" ) );
		assertEquals( "Ann", theStored.getPlayerName() );
		assertEquals( 2, theStored.getLevel() );
		assertEquals( 6, theStored.getGrawCount() );
		assertSame( theDoc, doc() );
		assertEquals( nGrawCount, TISGrawDoc.getGameGrawCount() );

		choose( canvas, "cmPreferences" );
		theForm = (TISGrawParamForm)current( TISGrawParamForm.class );
		((TextField)theForm.get( 0 )).setString( "Bob" );
		((Gauge)theForm.get( 1 )).setValue( 3 );
		// Cancel keeps the settings in memory and in the store at what OK last saved.
		choose( theForm, "cmCancel" );
		current( TISGrawCanvas.class );
		assertEquals( "Ann", app.getParams().getPlayerName() );
		assertEquals( 2, app.getParams().getLevel() );
		assertEquals( "Ann", new TISGrawParam( openStore( "dbTISGrawMe" ) ).getPlayerName() );

		// A board size of 0 is saved as the smallest board.
		choose( canvas, "cmPreferences" );
		theForm = (TISGrawParamForm)current( TISGrawParamForm.class );
		((Gauge)theForm.get( 2 )).setValue( 0 );
		choose( theForm, "cmOK" );
		assertEquals( 1, new TISGrawParam( openStore( "dbTISGrawMe" ) ).getGrawCount() );
	}

	@Test
	public void scoresListTheEndedGamesBestFirstAndReturn() throws Exception {
		choose( canvas, "cmScoreInfo" );
		TWScoreForm theForm = (TWScoreForm)current( TWScoreForm.class );
		// An empty form expects no game to have ended yet in this JVM.
		assertEquals( 0, theForm.size() );
		choose( theForm, "cmReturn" );
		current( TISGrawCanvas.class );

		playToEnd( 1 );
		// Level 2 ends with 6 * 2 * 2 = 24, so it is listed above level 1's 20.
		playToEnd( 2 );
		// Dismisses the End of Game alert.
		display.setCurrent( canvas );
		current( TISGrawCanvas.class );
		choose( canvas, "cmScoreInfo" );
		theForm = (TWScoreForm)current( TWScoreForm.class );
		assertEquals( 2, theForm.size() );
		String sPlayer = app.getParams().getPlayerName();
		assertEquals( sPlayer + ": ", ((StringItem)theForm.get( 0 )).getLabel() );
		assertEquals( "24", ((StringItem)theForm.get( 0 )).getText() );
		assertEquals( "20", ((StringItem)theForm.get( 1 )).getText() );
		choose( theForm, "cmReturn" );
		current( TISGrawCanvas.class );
	}

	@Test
	public void recordsReadBackAsWrittenAndMissingOnesGiveTheDefault() throws Exception {
		TWRecordStore rs = openStore( "dbRecords" );
		assertEquals( 7, rs.getIntParam( 3, 7 ) );
		assertEquals( "none", rs.getStringParam( 3, "none" ) );
		// Writing record 3 into the empty store first adds empty records up to 3, then fills it.
		rs.writeIntParam( 3, -42 );
		assertEquals( -42, rs.getIntParam( 3, 7 ) );
		// The records added on the way hold nothing yet.
		assertEquals( 9, rs.getIntParam( 2, 9 ) );
		rs.writeStringParam( 2, "Ann" );
		rs.writeIntParam( 3, 5 );
		assertEquals( "Ann", rs.getStringParam( 2, "none" ) );
		assertEquals( 5, rs.getIntParam( 3, 7 ) );
		rs.closeRecordStore();
	}

	@Test
	public void scoreListKeepsTheTenBestFirst() throws Exception {
		TWScoreList theList = new TWScoreList();
		// 13 scores into room for 10: 20, 10 and 5 are dropped, 5 because its place would already
		// be past the tenth.
		int[] aScores = { 30, 120, 10, 90, 60, 20, 110, 40, 100, 50, 80, 70, 5 };
		for( int i=0; i<aScores.length; i++ )
			theList.addScore( "P" + aScores[i], aScores[i] );
		assertEquals( 10, theList.getCount() );
		for( int i=0; i<10; i++ )
			assertEquals( 120 - 10 * i, theList.getScore( i ) );
		assertEquals( "P120", theList.getPlayer( 0 ) );
		assertEquals( "P30", theList.getPlayer( 9 ) );
	}

	@Test
	public void thePlayerNameIsFoundAgainPastAListOfSeveralScores() throws Exception {
		TWRecordStore rs = openStore( "dbParams" );
		TISGrawParam theParam = new TISGrawParam( rs );
		// A store without records gives the default name.
		assertEquals( "Me", theParam.getPlayerName() );
		assertEquals( 0, theParam.getScoreList().getCount() );
		theParam.getScoreList().addScore( "Ann", 30 );
		theParam.getScoreList().addScore( "Bob", 50 );
		theParam.getScoreList().addScore( "Cy", 40 );
		// The three added scores are expected to be saved along with the settings, since the
		// second TISGrawParam on the same store reads all of them back, best first.
		theParam.setParameters( 3, 7, "Zoe" );

		theParam = new TISGrawParam( rs );
		assertEquals( "Zoe", theParam.getPlayerName() );
		assertEquals( 3, theParam.getLevel() );
		assertEquals( 7, theParam.getGrawCount() );
		assertEquals( 3, theParam.getScoreList().getCount() );
		assertEquals( "Bob", theParam.getScoreList().getPlayer( 0 ) );
		assertEquals( 30, theParam.getScoreList().getScore( 2 ) );
	}
}
