/*
 * Shows an editable form for a TISGrawParam: a text field and two interactive gauges start from
 * its current values, and Save writes them back through setParameters before returning to the
 * previous screen. display must be called before any command can fire, because it stores the
 * Display and the previous screen that commandAction later restores. Cancel only restores that
 * screen and writes nothing.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;

/**
 * Class to display and control game parameters
 *
 */
public class TISGrawParamForm extends Form implements CommandListener{
    private TextField tfPlayer;
    private Gauge gaLevel;
    private Gauge gaGrawCount;
    private TISGrawParam theParam;
    private Command cmOK;
    private Command cmCancel;
    private Displayable prevDisp;
    private Display theDisplay;

    public TISGrawParamForm(TISGrawParam gameParam)
    {
      super("Parameters");
      theParam = gameParam;
      try {
        jbInit();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    private void jbInit() throws Exception {
      this.setCommandListener(this);

      // The name is capped at 8 characters, and the gauge maxima of 3 and 10 bound the values
      // setParameters can receive, with 0 as the lower end; Save raises a board size of 0 to 1.
      tfPlayer = new TextField("Player name:", theParam.getPlayerName(), 8, TextField.ANY);
      gaLevel = new Gauge("Play level:", true, 3, theParam.getLevel());
      gaGrawCount = new Gauge("Board size:", true, 10, theParam.getGrawCount());

      this.append(tfPlayer);
      this.append(gaLevel);
      this.append(gaGrawCount);

      cmOK = new Command("Save", Command.OK, 1);
      addCommand(cmOK);
      cmCancel = new Command("Cancel", Command.CANCEL, 1);
      addCommand(cmCancel);

    }

    public void display(Display display)
    {
      theDisplay = display;
      // Captured before switching, so both Save and Cancel can return to it.
      prevDisp = theDisplay.getCurrent();
      theDisplay.setCurrent(this);
    }

    public void commandAction(Command command, Displayable displayable)
    {
      if(command==cmOK)
      {
        // Values are read from the widgets only at the moment Save is pressed, so edits are
        // discarded on Cancel.
        theParam.setParameters(gaLevel.getValue(), Math.max(1, gaGrawCount.getValue()), tfPlayer.getString());
        theDisplay.setCurrent(prevDisp);
      }
      else
      if(command==cmCancel)
        theDisplay.setCurrent(prevDisp);

    }

}
