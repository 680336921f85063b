/*
 * Shows a read-only snapshot of the current game's stage, level, score, board size and target, and
 * goes back to the game canvas when Return is chosen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class TISGrawInfoForm extends Form implements CommandListener {
	private TISGrawDoc theDoc;

	private StringItem siLevel;
	private StringItem siScore;
	private StringItem siWidth;
	private StringItem siTarget;
	private StringItem siStage;

    private Command cmReturn;

	public TISGrawInfoForm( TISGrawDoc doc ) {
		super("Game Info");
		theDoc = doc;
        try {
			jbInit();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
    private void jbInit() throws Exception {
		setCommandListener( this );
		// Values are read once at construction, so the form does not follow later changes to the
		// document.
		siStage = new StringItem( "Stage: ", 
				"" + theDoc.getStage() );
		append( siStage );
		siLevel = new StringItem( "Level: ", 
				"" + theDoc.getLevel() );
		append( siLevel );
		siScore = new StringItem( "Score: ", "" + theDoc.getScore() );
		append( siScore );
		siWidth = new StringItem( "Playfield: ", 
				"" + TISGrawDoc.getGameGrawCount() + " square" );
		append( siWidth );
		siTarget = new StringItem( "Target: ",
				"" + theDoc.getTarget() + " tiles");
		append( siTarget );
	    cmReturn = new Command( "Return", Command.OK, 1 );
		addCommand( cmReturn );
    }
    
	public void commandAction( Command command, Displayable displayable ) {
        if( command == cmReturn ) {
			Display theDisplay = Display.getDisplay( TISGrawMIDlet.getApp() );
			// Goes back to the canvas that the document paints on, whatever screen was shown
			// before the form.
			theDisplay.setCurrent( theDoc.getCanvas() );
        }
	}
}
