/*
 * Exit, in a test JVM of its own as it ends the MIDlet: it saves the settings and scores and closes
 * the store, and the next start reads them back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

public class TISGrawExitTest extends TISGrawTestApp {
	@Test
	public void exitSavesAndClosesTheStoreAndTheNextStartReadsItBack() throws Exception {
		start();
		app.getParams().setParameters( 2, 8, "Ann" );
		playToEnd( 1 );
		RecordStore theStore = (RecordStore)field( field( app, "rs" ), "theStore" );
		choose( canvas, "cmExit" );
		try {
			theStore.getNumRecords();
			fail( "the store is still open" );
		}
		catch (RecordStoreNotOpenException e) {}

		TISGrawMIDlet theNext = new TISGrawMIDlet();
		assertEquals( "Ann", theNext.getParams().getPlayerName() );
		assertEquals( 2, theNext.getParams().getLevel() );
		assertEquals( 8, TISGrawDoc.getGameGrawCount() );
		assertEquals( 1, theNext.getScoreList().getCount() );
		assertEquals( "Ann", theNext.getScoreList().getPlayer( 0 ) );
		assertEquals( 20, theNext.getScoreList().getScore( 0 ) );
	}
}
