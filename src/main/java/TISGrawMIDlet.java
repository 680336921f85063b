/*
 * Serves as the application entry point and shared hub: a static instance gives the canvas and the
 * forms access to the document, the parameters and the score list. The constructor loads the
 * stored parameters and passes board size and level to TISGrawDoc before startApp builds the
 * canvas, whose layout depends on them. init starts a game, or asks first through a dialog whose
 * answer arrives in dialogDismissed if a game is still running. destroyApp saves the parameters
 * and closes the record store.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TISGrawMIDlet extends MIDlet implements TWDialogListener {
	static private TISGrawMIDlet instance;
    private TISGrawDoc theDoc;
    private TWRecordStore rs;
    private static final String REC_STORE = "dbTISGrawMe";
    private TISGrawCanvas theCanvas;
    private TWMessageDlg dlgNewGame;
    private TISGrawParam gameParam;

	public TISGrawMIDlet() 	{
    	instance = this;
      	try {
    		// All stacks draw from this one shared generator.
    		TISGrawStack.theRandom = new Random();
            openRecStore();
            gameParam = new TISGrawParam( rs );
            // Must run before the canvas is built, because the canvas sizes its tiles from this
            // count.
            TISGrawDoc.setGameParams(gameParam.getLevel(), gameParam.getGrawCount());
    	}
    	catch (Exception e) {
            db( e );
            quitApp();
    	}
	}
	
	protected void pauseApp() {}
	
	protected void startApp() {
		// Also runs on resume after a pause, which keeps the canvas the running game is bound to.
		if( theCanvas == null )
			theCanvas = new TISGrawCanvas();
		init();
	}
	
    protected void destroyApp(boolean unconditional) {
    	if( gameParam != null )
    		gameParam.saveParameters();
    	closeRecStore();
    	theDoc = null;
    	theCanvas = null;
    }
    
    public void init() {
    	// A new game starts straight away when there is none yet or the last one has ended.
    	if( theDoc == null || theDoc.isEndOfGame() == TISGrawDoc.ENDOFGAME )
    		initDoc();
    	else {
    		dlgNewGame = new TWMessageDlg( Display.getDisplay( this ), 
    				"The current game is not finished. Start a new game?", 
    				"TISGrawMe", null, null );
    		dlgNewGame.setDialogListener( this );
    		dlgNewGame.display();
    	}
    }
    
    private void initDoc() {
    	theDoc = new TISGrawDoc( theCanvas );
    	theCanvas.setDoc( theDoc );
    	theCanvas.show();
    	theCanvas.repaint();
    }
    
    public void endOfGame( int nScore ) {
		// Called by the canvas when a game ends, storing the score under the player name kept in
		// the parameters.
		gameParam.getScoreList().addScore( gameParam.getPlayerName(), nScore );
	}
	    
	public void dialogDismissed( TWMessageDlg d, int answerCode ) {
		if( d == dlgNewGame ) {
	        if( answerCode == TWMessageDlg.YES )
	        	initDoc();
			dlgNewGame = null;
		}
	}

    private void db(Exception e){
        System.err.println("Err: " + e.toString());
    }
    
    private void openRecStore() {
        try {
            rs = new TWRecordStore();
            rs.openRecordStore(REC_STORE, true);
        }
        catch (Exception e) {db(e);}
    }
    
    private void closeRecStore() {
        try {
            rs.closeRecordStore();
        }
        catch (Exception e) {db(e);}
    }
    
	static public TISGrawMIDlet getApp() {
		return instance;
	}
		
    public TISGrawParam getParams() {
        return gameParam;
    }

    public TWScoreList getScoreList() {
        return gameParam.getScoreList();
    }

    public Canvas getCanvas() {
        return theCanvas;
    }

    // API to be called for exit
    static public void quitApp() {
        // Static so that any screen can exit; it relies on the instance stored by the constructor.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
    
    public void exitMIDlet() {
        destroyApp( true );
    	notifyDestroyed();
    }
}
