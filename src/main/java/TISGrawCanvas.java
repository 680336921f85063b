/*
 * Draws the game board on a MIDP canvas and turns key and pointer input into tile selections on a
 * TISGrawDoc. Layout sizes and tile images are static and are computed from the screen size and
 * the board size in TISGrawDoc. paint sets theGC and asks the document to paint itself. The
 * document calls back paintTile and paintStatusBar, which draw only while theGC is set. Input
 * moves posCursor, and then selectNextTile and verifyEnd update the document and react to the end
 * of a stage or game; setDoc must run before any input arrives, because the handlers use theDoc
 * directly.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TISGrawCanvas extends Canvas implements CommandListener {
	private Command cmExit;
	private Command cmNewGame;
	private Command cmNextStage;
	private Command cmGameInfo;
	private Command cmScoreInfo;
	private Command cmPreferences;
    
	/**
	 * Seven tile images, indexed by the tile type passed to paintTile.
	 */
	private static Image[] aTiles;

	private static boolean bInitialised = false;
	/**
	 * Set from hasPointerEvents in initClass; when true the cursor is not drawn and taps pick
	 * cells directly.
	 */
	private boolean bUseStylus;
	
	private static int maxTiles;
	private static int tileWidth;
	private static int tileHeight;
	/**
	 * Margins that centre the play area; width and height are rounded down to whole tiles, so the
	 * leftover pixels are split between both sides.
	 */
	private static int horOffset;
	private static int verOffset;
	private static int playWidth;
	private static int playHeight;
	private static int barHeight;
	
	private TISGrawDoc theDoc;
	/**
	 * Holds the Graphics only while paint runs, so document callbacks can draw; it is null at all
	 * other times.
	 */
	private Graphics theGC;
	/**
	 * Board coordinates: longitude is the stack index and latitude is the tile index within the
	 * stack.
	 */
	private TWPosition posCursor;
	private static Font fnStatusBar;
	
	public TISGrawCanvas() {
        if( !bInitialised )
        	initClass();
        
        try {
			jbInit();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
    private void jbInit() throws Exception {
        theDoc = null;
        posCursor = new TWPosition(0,0);
		setCommandListener( this );
		cmNewGame = new Command( "New Game", Command.ITEM, 1 );
		addCommand( cmNewGame );
		cmNextStage = new Command( "Next Stage", Command.OK, 1 );
		cmGameInfo = new Command( "Game Info", Command.ITEM, 2 );
		addCommand( cmGameInfo );
		cmScoreInfo = new Command( "Scores", Command.ITEM, 3 );
		addCommand( cmScoreInfo );
		cmPreferences = new Command( "Options", Command.ITEM, 4 );
		addCommand( cmPreferences );                
		cmExit = new Command( "Exit", Command.EXIT, 1 );
		addCommand( cmExit );
    }
    
	protected void initClass() {
		if( bInitialised )	return;
		
        fnStatusBar = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        barHeight = fnStatusBar.getHeight();

        // The board size comes from TISGrawDoc's static game parameters, so setGameParams must
        // have run with a count above zero before the first canvas is built.
        maxTiles = TISGrawDoc.getGameGrawCount();
        // Example: a 240x320 screen with a 14-pixel status font and 10 stacks gives 24x30 tiles, a
        // 240x300 play area, horOffset 0 and verOffset (320-14-300)/2 = 3.
        tileWidth = getWidth() / maxTiles;
      tileHeight = (getHeight() - barHeight) / maxTiles;
        playWidth = tileWidth * maxTiles;
       playHeight = tileHeight * maxTiles;
        horOffset = (getWidth()-playWidth) / 2;
        verOffset = (getHeight()-barHeight-playHeight) / 2;

        aTiles = new Image[7];
        Display theDisplay = Display.getDisplay( TISGrawMIDlet.getApp() );
        boolean bColor = theDisplay.isColor();
        // Colour screens get flat tiles in seven colours; other screens get patterned tiles built
        // from PNG resources.
        if( bColor ) {
	        initTileImage(0, 0xFF0000);
	        initTileImage(1, 0x00FF00);
	        initTileImage(2, 0x0000FF);
	        initTileImage(3, 0xFFFF00);
	        initTileImage(4, 0xFF00FF);
	        initTileImage(5, 0x00FFFF);
	        initTileImage(6, 0xBFBFBF);
        }
        else {
	        initTileImage(0);
	        initTileImage(1);
	        initTileImage(2);
	        initTileImage(3);
	        initTileImage(4);
	        initTileImage(5);
	        initTileImage(6);
        }
        bUseStylus = hasPointerEvents();
	}
	
    protected void initTileImage(int tileID, int color) {
      Image theImage = Image.createImage( tileWidth, tileHeight );
      Graphics theGD = theImage.getGraphics();
      
      theGD.setColor(color);
      theGD.fillRect(0, 0, tileWidth, tileHeight);

      // Halves each channel by shifting it right one bit to make the shadow colour; 0xFF0000
      // becomes 0x7F0000 and 0xBFBFBF becomes 0x5F5F5F.
      int halfColor = ((color & 0xFF0000) >> 17 << 16) +
      				  ((color & 0x00FF00) >>  9 <<  8) +
      				  ((color & 0x0000FF) >>  1);
      
      theGD.setColor(halfColor);
      theGD.drawLine(tileWidth-1, 0, tileWidth-1, tileHeight-1);
      theGD.drawLine(0, tileHeight-1, tileWidth-1, tileHeight-1);

      // The complement of the shadow colour paints the top and left edges, so 0x5F5F5F gives
      // 0xA0A0A0 and the tile looks raised.
      halfColor = 0xFFFFFF - halfColor;
      
      theGD.setColor(halfColor);
      theGD.drawLine(0, 0, 0, tileHeight-1);
      theGD.drawLine(0, 0, tileWidth-1, 0);

      aTiles[tileID] = theImage;
    }
    
    protected void initTileImage(int tileID) {
      Image theImage = Image.createImage( tileWidth, tileHeight );
      Image fileBitmap = null;
      try {
	      fileBitmap = Image.createImage( "/resources/bw" + tileID + ".png" );
      }
      catch (Exception e) { e.printStackTrace(); }
      Graphics theGD = theImage.getGraphics();
      // Stamps the bitmap at every 4-pixel step; the <= bounds add one more row and column, so
      // tile sizes that are not multiples of 4 are still covered.
      for( int i=0; i<=tileWidth/4; i++ ) {
    	  for( int j=0; j<=tileHeight/4; j++ )
    		  theGD.drawImage(fileBitmap, i*4, j*4, Graphics.TOP | Graphics.LEFT);
      }

      theGD.setStrokeStyle(Graphics.DOTTED);
      theGD.drawRect(0, 0, tileWidth-1, tileHeight-1);

      aTiles[tileID] = theImage;
    }
    
	public void setDoc( TISGrawDoc newDoc ) {
		theDoc = newDoc;
		// Starts the cursor in the middle of the board, at (5,5) for 10 stacks.
		posCursor = new TWPosition( maxTiles / 2, maxTiles / 2 );
	}
	
	public void show() {
		Display.getDisplay( TISGrawMIDlet.getApp() ).setCurrent( this );
	}

	protected void paint( Graphics g ) {
		theGC = g;
		theGC.setColor( 255, 255, 255 );
		// Clears the whole screen, status bar included, before the document redraws the stacks and
		// the status text.
		theGC.fillRect(0,0,getWidth(),getHeight());
		theGC.setColor( 0 );
		theGC.drawRect( horOffset, verOffset, playWidth, playHeight );
		if( theDoc != null ) {
			theDoc.paint();
			paintCursor();
		}

    	// Clearing theGC makes any paintTile, paintCursor or paintStatusBar call made outside
    	// paint do nothing.
    	theGC = null;
    }
    
    public void paintTile( int stack, int tile, int type, boolean select ) {
    	if( theGC != null ) {
	    	// Mirrored layout: with 10 stacks, stack 0 is drawn at horOffset + 9*tileWidth, the
	    	// right column, and tile 0 of a stack is drawn in the bottom row.
	    	int xStart = horOffset + (maxTiles - stack - 1) * tileWidth;
	    	int yStart = verOffset + (maxTiles - tile - 1) * tileHeight;
    		theGC.drawImage( aTiles[type], xStart, yStart, Graphics.TOP | Graphics.LEFT );
    	}
    }
    
    public void paintCursor() {
        // On pointer devices the cursor is hidden, because taps choose the cell directly.
        if( theGC != null && !bUseStylus ) {
	    	int xStart = horOffset + (maxTiles - posCursor.getLongitude() - 1) * tileWidth;
	    	int yStart = verOffset + (maxTiles - posCursor.getLatitude() - 1) * tileHeight;
	    	int xEnd = xStart + tileWidth - 1;
	    	int yEnd = yStart + tileHeight - 1;
	    	
	    	theGC.setColor( 0 );
	    	theGC.drawRect( xStart, yStart, tileWidth-1, tileHeight-1 );
	    	// The two diagonals mark the cursor cell with an X over the tile image.
	    	theGC.drawLine( xStart, yStart, xEnd, yEnd );
	    	theGC.drawLine( xStart, yEnd, xEnd, yStart );
    	}
    }
    
    public void paintStatusBar( String theText ) {
    	if( theGC != null ) {
        	theGC.setColor( 0 );
        	theGC.setFont( fnStatusBar );
    		// The bar sits in the strip below the play area that barHeight reserves.
    		theGC.drawRect( 0, getHeight()-barHeight-1, getWidth(),  barHeight );
        	theGC.drawString( theText, 0, getHeight()-barHeight-1,
        			Graphics.TOP | Graphics.LEFT );
    	}
    }
    
	protected void keyRepeated( int keyCode ) {
		// A held key is handled like repeated releases, so the cursor keeps moving.
		keyReleased( keyCode );
	}
    

	protected void keyReleased( int keyCode ) {
		// Input is ignored once the stage or game has ended, until Next Stage or New Game resets
		// the document.
		if( theDoc.isEndOfGame() != TISGrawDoc.OPENSTAGE )
			return;
		
    	int x = posCursor.getLongitude();
    	int y = posCursor.getLatitude();
    	boolean bMoved = true;
    	boolean bSelected = false;
    	
    	// the play field is mirrored: stack 0 is drawn at the right, tile 0 at the bottom
    	switch( getGameAction( keyCode ) ) {
    	// Because the board is mirrored, UP raises the tile index and LEFT raises the stack index,
    	// and moves wrap around the board edges.
    	case UP:	y++;	y %= maxTiles;	break;
    	case DOWN:	y--;	y %= maxTiles;	break;
    	case LEFT:	x++;	x %= maxTiles;	break;
    	case RIGHT:	x--;	x %= maxTiles;	break;
    	case FIRE:							bSelected = true; bMoved = false;	break;
    	default: bMoved = false;
    	}
    	
    	if( bMoved ) {
    		// Java's % keeps the sign, so DOWN from y=0 gives -1 % 10 = -1; adding maxTiles turns
    		// it into 9, the top row.
    		if( x < 0 ) x += maxTiles;
    		if( y < 0 ) y += maxTiles;
    		
    		posCursor = new TWPosition(x,y);
    		
    		repaint();
    	}
    	if( bSelected ) {
    		selectNextTile();
    		verifyEnd();
    	}
    }
    
	protected void pointerPressed( int x, int y ) {
		if( theDoc.isEndOfGame() != TISGrawDoc.OPENSTAGE )
			return;
		
		// Measures the tap from the board's last pixel column and row to match the mirrored layout;
		// with 24-pixel tiles and horOffset 0 on a 240-wide screen, a tap at x=10 gives posX 229
		// and stack 9.
		int posX = horOffset + playWidth - 1 - x;
		int posY = verOffset + playHeight - 1 - y;
		// Taps outside the board or on the status bar are ignored.
		if( posX >= 0 && posX < playWidth && posY >= 0 && posY < playHeight ) {
			posCursor = new TWPosition( posX / tileWidth, posY / tileHeight );
			selectNextTile();
			verifyEnd();
		}
    }
    
	private void selectNextTile() {
		// The first press on a group selects it; pressing any tile of the selected group removes
		// the group, scores it and repaints.
		if( theDoc.isActiveSelection( posCursor ) ) {
			theDoc.deleteSelection();
			repaint();
		}
		else {
			// Clears the previous highlight before trying the group under the cursor; a lone tile
			// leaves nothing selected.
			theDoc.resetSelection();
			try {
				theDoc.isValidSelection( posCursor );
				repaint();
			}
			catch (Exception stackEx) {}
		}
	}
	
	private void verifyEnd() {
		// Runs after every selection change, so an end state is caught right after the move that
		// caused it.
		int nEnd = theDoc.isEndOfGame();

		if( nEnd == TISGrawDoc.OPENSTAGE ) {
			return;
		}
		if( nEnd == TISGrawDoc.ENDOFGAME ) {
			// The alert stays until it is dismissed and then returns to this canvas; the score is
			// added to the score list here.
			theDoc.setEnd(true);
	    	TISGrawMIDlet.getApp().endOfGame(theDoc.getScore());
			Alert theStatus = new Alert( "End of Game", theDoc.getGameInfo(), null, AlertType.INFO );
			theStatus.setTimeout( Alert.FOREVER );
			Display theDisplay = Display.getDisplay( TISGrawMIDlet.getApp() );
			theDisplay.setCurrent( theStatus, this );
		}
		else if( nEnd == TISGrawDoc.ENDOFSTAGE ) {
			// Next Stage is offered only after a stage has ended, and commandAction removes it
			// again once the next stage starts.
			addCommand( cmNextStage );
		}
	}
	
	public void commandAction( Command command, Displayable displayable ) {
		TISGrawMIDlet theApp = TISGrawMIDlet.getApp();
		Display theDisplay = Display.getDisplay( theApp );
        if( command == cmNewGame ) {
        	// Goes through the MIDlet, which asks for confirmation when the current game is still
        	// open.
        	theApp.init();
        }
        if( command == cmNextStage ) {
        	theDoc.initStage();
			removeCommand( cmNextStage );
			repaint();
        }
		if( command == cmGameInfo ) {
			TISGrawInfoForm theStatus = new TISGrawInfoForm( theDoc );
			theDisplay.setCurrent( theStatus );
		}
		if( command == cmScoreInfo ) {
			TWScoreForm theScore = new TWScoreForm( theApp.getScoreList() );
			theScore.display( theDisplay );
		}
		if( command == cmPreferences ) {
			TISGrawParamForm theParam = new TISGrawParamForm( theApp.getParams() );
			theParam.display( theDisplay );
		}
        if( command == cmExit ) {
        	TISGrawMIDlet.quitApp();
        }
    }
}
