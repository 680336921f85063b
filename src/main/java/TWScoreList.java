/*
 * The best scores, best first and ten at most, each under its player's name. In a TWRecordStore the
 * list takes the count in its first record, then each entry's name and score in the two records
 * after it; initScore and saveScore return the id of the last record the list takes.
 */
import java.util.Vector;

public class TWScoreList {
	private static final int MAX_SCORES = 10;
	private Vector vPlayers = new Vector();
	private Vector vScores = new Vector();

	public void addScore( String sPlayer, int nScore ) {
		// A new score goes after the equal ones already listed.
		int nPlace = 0;
		while( nPlace < getCount() && getScore( nPlace ) >= nScore )
			nPlace++;
		if( nPlace >= MAX_SCORES )
			return;
		vPlayers.insertElementAt( sPlayer, nPlace );
		vScores.insertElementAt( new Integer( nScore ), nPlace );
		if( getCount() > MAX_SCORES ) {
			vPlayers.removeElementAt( MAX_SCORES );
			vScores.removeElementAt( MAX_SCORES );
		}
	}

	public int initScore( TWRecordStore rs, int firstRecordId ) {
		int recordId = firstRecordId;
		int nCount = rs.getIntParam( recordId, 0 );
		for( int i=0; i<nCount; i++ ) {
			String sPlayer = rs.getStringParam( ++recordId, "" );
			addScore( sPlayer, rs.getIntParam( ++recordId, 0 ) );
		}
		return recordId;
	}

	public int saveScore( TWRecordStore rs, int firstRecordId ) {
		int recordId = firstRecordId;
		rs.writeIntParam( recordId, getCount() );
		for( int i=0; i<getCount(); i++ ) {
			rs.writeStringParam( ++recordId, getPlayer( i ) );
			rs.writeIntParam( ++recordId, getScore( i ) );
		}
		return recordId;
	}

	public int getCount() {
		return vScores.size();
	}

	public String getPlayer( int nPlace ) {
		return (String)vPlayers.elementAt( nPlace );
	}

	public int getScore( int nPlace ) {
		return ((Integer)vScores.elementAt( nPlace )).intValue();
	}
}
