/**
 * Loads and saves the game settings in numbered records of a TWRecordStore: version in record 1,
 * level in 2, board size in 3, the score list from record 4 and the player name in the record
 * after it. Data written before version 2 holds no name, so "Me" is used and the version is
 * raised, which makes the next save write a name.
 */
public class TISGrawParam {
	private int nVersion; 
	private int nGrawCount;
	private int nLevel;
    private TWScoreList scoreList = new TWScoreList();
    private TWRecordStore rs;
    private String sPlayer;

    // constructor, attribute init
	TISGrawParam( TWRecordStore newrs ) {
        rs = newrs;
        updateSettingsFromProperties();
	}
    
    protected void updateSettingsFromProperties() {
    	nVersion = rs.getIntParam( 1, 1 );
    	nLevel   = rs.getIntParam( 2, 1 );
    	nGrawCount  = rs.getIntParam( 3,10 );
        // The name is stored one record past the id that initScore returns; saveScore returns the
        // matching id on write, which keeps reading and writing in step.
        int recordID = scoreList.initScore( rs, 4 );
        if( nVersion >= 2 ) {
        	sPlayer = rs.getStringParam( ++recordID, "Me" );
        }
        else
        	sPlayer = "Me";
    	nVersion = 2;
    }
    
    protected void updatePropertiesFromSettings() {
        rs.writeIntParam( 1, nVersion );
        rs.writeIntParam( 2, nLevel );
        rs.writeIntParam( 3, nGrawCount );
        int recordID = scoreList.saveScore( rs, 4 );
        rs.writeStringParam( ++recordID, sPlayer );
    }
    
    protected void saveParameters() {
    	updatePropertiesFromSettings();
    }

    public String getPlayerName() {
    	return sPlayer;
    }

    int getGrawCount() {
    	return nGrawCount;
    }

    int getLevel() {
    	return nLevel;
    }

    public TWScoreList getScoreList() {
    	return scoreList;
    }
    
    public void setParameters( int level, int count, String player ) {
		nLevel = level;
		nGrawCount = count;
		sPlayer = player;
		// Changed settings are written to the store at once.
		saveParameters();
    }
}
