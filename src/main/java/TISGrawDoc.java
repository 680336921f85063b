/*
 * Holds the game state: a row of tile stacks, the score, the stage and the number of tiles still
 * to remove in that stage. Board size and level come from static parameters set by setGameParams
 * and copied into each document when it is built. The canvas drives the document through selection
 * calls: isValidSelection gathers a group into vTiles, deleteSelection scores and removes that
 * group and drops emptied stacks, and isEndOfGame reports whether play continues. paint draws each
 * stack through the canvas and then the status text.
 */
import java.util.Enumeration;
import java.util.Vector;

public class TISGrawDoc {
    public static final int OPENSTAGE = 0;
    public static final int ENDOFSTAGE = 1;
    public static final int ENDOFGAME = 2;

    private static int nBaseLevel = 4;
    private static     int    [] aTarget = { 50, 60, 70, 80, 90, 100 };
    private static int nGameLevel;
    private static int nGameGrawCount;

    /**
     * These initialisers copy the static parameters at construction, so a later setGameParams call
     * affects only new documents.
     */
    private int nLevel = nGameLevel;
    private int nGrawCount = nGameGrawCount;
    private int nScore = 0;
    private int nStage = 1;
    private int tileTarget = 0;
    private TISGrawStack [] aStacks;
    private TISGrawCanvas theCanvas;
    private Vector vTiles;
    private boolean bEnd;
    private boolean bSelected;

    public TISGrawDoc( TISGrawCanvas canvas ) {
        theCanvas = canvas;
        init();
    }

    private void init() {
        aStacks = new TISGrawStack[nGrawCount];
        for( int i=0; i<nGrawCount; i++ ) {
        	aStacks[i] = new TISGrawStack( this, nGrawCount,
		                              nBaseLevel + nLevel );
        }
        // Stages are numbered from 1 and index aTarget, which has six entries; later stages keep
        // the last target.
        tileTarget = aTarget[Math.min( nStage, aTarget.length )-1];
    	bEnd = false;
    	bSelected = false;
    }

    public void initStage() {
        // A new stage restores the full board width, because removed stacks lowered nGrawCount.
        nGrawCount = nGameGrawCount;
        nStage++;
        init();
    }

	public static void setGameParams( int newLevel, int newGrawCount ) {
    	nGameLevel = newLevel;
    	nGameGrawCount = newGrawCount;
    	for( int i=0; i<aTarget.length; i++ )
    		aTarget[i] = (i+5)*nGameGrawCount*nGameGrawCount/10;
    }

    public void setEnd( boolean theEnd ) {
        bEnd = theEnd;
    }

    public int getGrawCount() {
        return nGrawCount;
    }

    public static int getGameGrawCount() {
        return nGameGrawCount;
    }

    public int getScore() {
        return nScore;
    }

    public int getTarget() {
        return tileTarget;
    }

    public int getStage() {
        return nStage;
    }

    public String getGameInfo() {
        return "Score " + getScore() +
        		" in stage " + getStage();
    }

    public TISGrawCanvas getCanvas() {
        return theCanvas;
    }
    
    public int getLevel() {
        return nLevel;
    }

    public TISGrawTile getTile(int stack, int tile) throws Exception {
        if( stack >= nGrawCount ) {
            throw new Exception("Out of bound cell index");
        }
        return aStacks[stack].getTile(tile);
    }

    public TISGrawTile getTile(TWPosition thePos) throws Exception {
        return getTile( thePos.getLongitude(), thePos.getLatitude() );
    }

    public boolean isActiveSelection( TWPosition first ) {
    	TISGrawTile theTile;
    	
    	try {
    		theTile = getTile( first );
    	}
    	catch (Exception stackEx) {
    		return false;
    	}
        return theTile.isSelected();
    }

    public boolean isValidSelection( TWPosition first ) throws Exception {
    	TISGrawTile theTile;
    	
    	try {
    		theTile = getTile( first );
    	}
    	catch (Exception stackEx) {
    		return false;
    	}
        // A fresh vector is filled through addSelection while the group grows from the chosen tile
        // and its type; groups of fewer than two tiles are unmarked and rejected.
        vTiles = new Vector();
        theTile.extendSelection( first, theTile.getType() );							
        if( vTiles.size() < 2 ) {
        	resetSelection();
        	return false;
        }
        bSelected = true;
        return true;
    }

    public int isEndOfGame() {
    	boolean isEnd = true;
        // Each stack decides, given its own index, whether a move is left; the scan stops at the
        // first stack that still has one.
        for( int stack=0; stack<nGrawCount && isEnd; stack++)
	        isEnd = aStacks[stack].isEndOfStage( stack );
        if( !isEnd )
        	return OPENSTAGE;
        // When no move is left, the stage ends if the target has reached zero; otherwise the game
        // ends.
        if( tileTarget < 1 )
        	return ENDOFSTAGE;
        return ENDOFGAME; 
    }

    public void addSelection(TISGrawTile theTile) {
        vTiles.addElement(theTile);
    }

    public void deleteSelection() {
        Enumeration e = vTiles.elements();
        
        // Scoring comes first, while vTiles and bSelected still describe the group.
        incrementScore( getSelectionScore() );

        while( e.hasMoreElements() ) {
            TISGrawTile cell = (TISGrawTile)e.nextElement();
            cell.getStack().deleteTile( cell );
            removedTile();
        }
        purgeStack();
        vTiles = null;
        bSelected = false;
    }

    public int purgeStack() {
        for( int i=0; i<nGrawCount; i++ ) {
            if(aStacks[i].getHeight() == 0) {
                deleteStack(i);
                // Stepping back rechecks the same index, which now holds the stack shifted in from
                // the right.
                i--;
            }
        }
        return nGrawCount;
    }

    private int deleteStack(int theStack) {
        for( int i=theStack+1; i<nGrawCount; i++ )
            aStacks[i-1] = aStacks[i];
        --nGrawCount;
        return nGrawCount;
    }

    public void resetSelection() {
    	if( vTiles == null ) return;
        Enumeration e = vTiles.elements();
        while (e.hasMoreElements()) {
            TISGrawTile cell = (TISGrawTile)e.nextElement();
            cell.setSelected(false);
        }
        bSelected = false;
    }
    
    public int getSelectionScore() {
    	int theScore = 0;
    	if( bSelected )
            theScore = (nBaseLevel + nLevel) * vTiles.size() * vTiles.size();
    	if( tileTarget < 1 )
    		theScore *= 2;
    	return theScore;
    }

    private void incrementScore( int theScore ) {
    	nScore += theScore;
    }

    private void removedTile() {
    	// The target stops at zero, which is the value isEndOfGame and the score doubling test
    	// for.
    	if( tileTarget > 0 )
        	tileTarget--;
    }

    public void paint() {
		for( int i=0; i<nGrawCount; i++ )
			aStacks[i].paint( theCanvas, i );
        String theInfo;
    	// The status line shows the pending selection's score, or the next-stage hint, or else the
    	// score, the remaining target and the stage.
    	if( bSelected )
			theInfo = " Sel:" + getSelectionScore();
        else if( isEndOfGame() == ENDOFSTAGE )
        	theInfo = " Next Stage";
        else {
			theInfo = " S:" + getScore() +
        		" T " + getTarget() +
        		" @ " + getStage();
        }
		theCanvas.paintStatusBar( theInfo );
    }
}
