/*
 * Holds one vertical column of tiles for a TISGrawDoc, with random types assigned at construction.
 * The array keeps its original length while nHeight counts the live tiles. deleteTile shifts later
 * tiles down and shrinks that count, so getTile, paint and isEndOfStage only look at indices below
 * nHeight. The shared static theRandom must be assigned before any stack is built, since init
 * draws from it.
 */
import java.util.Random;

/**
 * Class to manage stack of tiles
 * All tiles in this class are verticaly linked
 *
 */
public class TISGrawStack {
  private int nHeight; // count of tiles in this stack
  private int nLevel; // max tile types in this stack
  private TISGrawDoc theDoc;
  private TISGrawTile aTiles[]; // array of tile objects

  public static Random theRandom;

  public TISGrawStack(TISGrawDoc parent, int theHeight, int theLevel)
  {
    theDoc = parent;
    nHeight = theHeight;
    nLevel = theLevel;
    init();
  }

  /**
   * create children and set up values
   */
  private void init(){
    long lValue;
    int tileLevel;
    aTiles = new TISGrawTile[nHeight];
    for(int i = 0; i<nHeight; i++)
    {
      lValue = theRandom.nextInt();
      // The product is taken in long so nextInt times nLevel cannot overflow, and the division
      // truncates toward zero. For nLevel 3 and nextInt 1000000000 this gives
      // 3000000000/2147483647 = 1, and the sign is dropped on the next line. The result ranges
      // from 0 to nLevel, and only Integer.MAX_VALUE or Integer.MIN_VALUE reach nLevel itself.
      lValue = (lValue*nLevel)/Integer.MAX_VALUE;
      tileLevel = (int)(lValue<0?-lValue:lValue);

      aTiles[i] = new TISGrawTile(this, tileLevel);
    }
  }

  /**
   * Return child object located at this 0 based index
   * @param loc index
   * @return TISGrawTile object
   */
  public TISGrawTile getTile(int loc) throws Exception
  {
    if(loc<0 || loc>=nHeight)
    {
      throw new Exception("Out of bounds cell index");
    }

    return aTiles[loc];
  }

  public TISGrawDoc getDoc()
  {
    return theDoc;
  }

  public int getHeight()
  {
    return nHeight;
  }

  /**
   * Check if tile types in this stack are complete for
   * this level
   * @return true if stage completed
   */
  public boolean isEndOfStage(int stack){
    boolean bEnd = true;
    // Stops at the first tile that still has a matching neighbour; every tile is asked with this
    // stack's index and its own position.
    for(int i=0; i<nHeight && bEnd ; i++)
    {
      bEnd = bEnd && aTiles[i].isEndOfStage(stack, i);
    }
    return bEnd;
  }

  public boolean deleteTile(TISGrawTile theTile){
    int nSelectedTile=0;
    boolean bFound = false;

    for(int i = 0; i<nHeight; i++)
    {
      if(aTiles[i] == theTile){
        bFound = true;
        nSelectedTile = i;
        break;
      }
    }

    // A tile that is not among the live entries leaves the stack unchanged.
    if(!bFound)
      return bFound;

    // move tiles down
    for(int i=nSelectedTile+1; i<nHeight; i++)
      aTiles[i-1] = aTiles[i];

    // The last old slot keeps a stale reference, but lowering the count hides it from every later
    // loop and from getTile.
    nHeight--;

    return true;
  }

  public void paint(TISGrawCanvas theCanvas, int stack)
  {
    // The loop index is passed as the tile's vertical position, so paint order matches getTile
    // indices.
    for(int i=0; i<nHeight; i++)
      aTiles[i].paint(theCanvas, stack, i);
  }
}
