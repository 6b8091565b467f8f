/*
 * Provides a Swing editor for sprite frame tilemaps stored as assembler text. The constructor
 * parses the file at path into per-frame arrays, builds a tile palette, the edit fields and two
 * preview windows, and actionPerformed moves values between those arrays and the fields. Each
 * frame has eight slots: slots 0 to 3 are drawn as 16x16 blocks of four images and slots 4 to 7 as
 * single images, each with a tile number, left and right X, and a Y word carrying two flip bits.
 * saveTilemap rebuilds the whole file from the arrays, so edits reach disk only through it. In
 * cape mode the file holds seven slots per frame plus a cape section, which the inner CapeEditor
 * window edits through the same arrays.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Listens to its own widgets. Mouse events on the palette labels drive the hover readout, and
 * every button, field, check box and combo box is routed to actionPerformed.
 */
public class Tilemap extends JFrame implements MouseListener, ActionListener
{
/**
 * File read once by the constructor and rewritten by every saveTilemap call; updatePath replaces
 * it.
 */
private String path;
//Components for normal frames window
private JPanel pane = new JPanel();
/**
 * One palette label per graphics image, so a label's index is the tile number shown on hover.
 */
private JLabel[] tiles;
private JComboBox framelist;
/**
 * prevWindow draws the frame using left X offsets; prevWindowM draws it mirrored using right X
 * offsets.
 */
private JLabel prevWindow, prevWindowM;
/**
 * Indexed [slot][quadrant] for slots 0 to 3; quadrants 0 to 3 are top-left, top-right, bottom-left
 * and bottom-right.
 */
private JLabel[][] prev16x16 = new JLabel[4][4],
				   prev16x16M = new JLabel[4][4];
/**
 * One label per single-image slot, index 0 to 3 standing for slots 4 to 7.
 */
private JLabel[]   prev8x8 = new JLabel[4],
				   prev8x8M = new JLabel[4];
/**
 * Caption labels for each slot's widget group.
 */
private JLabel[] tile = new JLabel[8],
				xdis = new JLabel[8],
				ydis = new JLabel[8];
//Various information fields
private String[] tilename = new String[255];
/**
 * Indexed [frame][slot]. Tile 0xFFFF marks an empty slot that the previews leave blank. When
 * loaded, frameY has the two flip bits masked out into the flip arrays.
 */
private int[][] frametile = new int[255][8],
				frameY = new int[255][8];
/**
 * Indexed [frame][slot][side], where side 0 is the left X and side 1 is the right X.
 */
private int[][][] frameX = new int[255][8][2];
/**
 * Indexed [slot][field], with field 0 the tile, 1 the left X, 2 the right X and 3 the Y.
 */
private JTextField[][] frameFields = new JTextField[8][4];
/**
 * Same indexing as frameFields; P buttons increment a field and M buttons decrement it.
 */
private JButton[][] frameButtonsP = new JButton[8][4],
					frameButtonsM = new JButton[8][4];
//Shows the number of the tile the mouse is hovering over in the tile window
private JLabel hovertile = new JLabel("Tile: "), hovernum = new JLabel();
/**
 * Raw lines of the loaded file; the parser reads values from them at fixed offsets.
 */
public String[] tilefile;
private JLabel tileWindow;
//Cape frames
private String[] capename = new String[255];
/**
 * Cape entries, one per block in the file's cape section, holding the same tile, X and Y values as
 * a frame slot.
 */
private int[] capetile = new int[255];
private int[][] capeX = new int[255][2];
private int[] capeY = new int[255];
//flipX and flipY
private boolean[][] frameFlipX = new boolean[255][8],
					frameFlipY = new boolean[255][8];
private boolean[] capeFlipX = new boolean[255],
					capeFlipY = new boolean[255];
//Current frame, its name and the save button
private int curframe;
private JLabel namelbl = new JLabel("Name: ");
private JTextField namefield = new JTextField();
private JButton saveButton = new JButton("Save current frame");
//Edit cape frames
private JButton capedit = new JButton("Edit cape's frame");
/**
 * Shared by framelist and CapeEditor's frame box, so both combo boxes see the same selected item.
 */
private DefaultComboBoxModel frameListModel = new DefaultComboBoxModel();
private JButton addButton = new JButton("new frame");
/**
 * Number of frames held in the arrays. saveTilemap writes this many frames, and the add button
 * fills index nbFrame before incrementing it.
 */
private int nbFrame = 0;
/**
 * Number of cape entries; it plays the same role as nbFrame for the cape arrays.
 */
private int nbCape = 0;
/**
 * Replaced by a new window on each click of capedit.
 */
private CapeEditor capeEditor;
private JScrollPane tilepane;
private JLabel tile8x8 = new JLabel("8x8: "),
			   tile16x16 = new JLabel("16x16: ");
private JCheckBox[] flipXBox = new JCheckBox[8],
					flipYBox = new JCheckBox[8];
private JLabel[] flipX = new JLabel[8],
				 flipY = new JLabel[8];
/**
 * Graphics tiles from Main.currentGFX; tile numbers index straight into this array.
 */
BufferedImage[] images;
boolean cape;

/**
 * The order of steps matters here. The palette needs images, the fields are filled from arrays
 * parsed from the file, and the preview loops read those fields, so parsing must precede the field
 * setup, which must precede the previews.
 */
public Tilemap(String path, boolean cape)
	{
	super("Tilemap editor");
	setBounds(100,0,1000,600);
	this.cape = cape;
	setResizable(false);
	updatePath(path);
	Container cont = getContentPane();
	cont.setLayout(null);
	cont.add(pane);
	//Tile window
	BufferedImage temp = new BufferedImage(256, 800, BufferedImage.TYPE_USHORT_555_RGB);
	Graphics2D g = temp.createGraphics();
    g.setColor(new Color(0x909090));
    g.fillRect(0,0,256,800);
	tileWindow = new JLabel(new ImageIcon(temp));
	tileWindow.setLocation(0,0);
	tileWindow.setSize(256, 800);
	images = Main.currentGFX.getMarioImages();
	tiles = new JLabel[images.length];
	for(int x = 0; x < tiles.length; x++)
		{
		tiles[x] = new JLabel(new ImageIcon(images[x].getScaledInstance(16,16,Image.SCALE_FAST)));
		tiles[x].setSize(16,16);
		// Sixteen tiles per row in 16-pixel cells; for example, tile 35 lands at x 48 (35%16=3)
		// and y 32 (35/16=2).
		tiles[x].setLocation(x%16*16, (x/16)*16);
		tiles[x].addMouseListener(this);
		tileWindow.add(tiles[x]);
		}
	tilepane = new JScrollPane(tileWindow);
	tilepane.setLocation(5,5);
	tilepane.setSize(276, 500);
	tilepane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	cont.add(tilepane);
	//============================BEGIN Read tiles from file
	try{tilefile = Other.loadText(path);}
	catch(IOException e){e.printStackTrace();}
	if(cape)
		{
		// Cape files hold 24 lines per frame after a three-line header: three banner lines with
		// the name in the middle, then seven tiles of tile, Y and X lines. So frame x's name is at
		// tilefile index x*24+4; for example, frame 2's name is at index 52. The cape section is
		// shorter than a frame, so the loop runs while a name line exists.
		for(int x = 0; x*24+4 < tilefile.length; x++)
			{
			// Splitting on ";" with limit -1 keeps a trailing empty piece, so a line ";" alone
			// gives an empty name and ";Idle" gives "Idle".
			tilename[x] = tilefile[x*24+4].split(";", -1)[1];	//Reads the current frame's name
			// The block whose name line reads "Cape Frames" starts the cape section rather than a
			// frame.
			if(tilename[x].equals("Cape Frames")){
				// Each cape entry is six lines: banner, name, banner, tile, Y and X. The loop runs
				// while the entry's X line at x*24+11+y*6 exists. For example, with the section at
				// x=3, entry 0's name is at 79, tile at 81, Y at 82 and X at 83.
				for(int y = 0; 12+y*6+x*24 < tilefile.length; y++){
					capename[y] = tilefile[x*24+7+y*6].split(";", -1)[1];
					// Each value is the text after the first "$", cut at any ";".
					capetile[y] = Other.parseHex(tilefile[x*24+9+y*6].split("\\$")[1].split(";")[0]);
					capeX[y][0] = Other.parseHex(tilefile[x*24+11+y*6].split("\\$")[1].split(";")[0]);
					// An X line has the form "db $LL, $RR", so splitting on "$" puts the left
					// value in piece 1 and the right value in piece 2.
					capeX[y][1] = Other.parseHex(tilefile[x*24+11+y*6].split("\\$")[2].split(";")[0]);
					// Bits 0x2000 and 0x4000 become the flip flags and are cleared from Y; for
					// example, 0x2010 yields Y 0x0010 with flipX set.
					capeY[y] = Other.parseHex(tilefile[x*24+10+y*6].split("\\$")[1].split(";")[0])&0x9FFF;
					capeFlipX[y] = ((Other.parseHex(tilefile[x*24+10+y*6].split("\\$")[1].split(";")[0])&0x2000) == 0x2000)? true : false;
					capeFlipY[y] = ((Other.parseHex(tilefile[x*24+10+y*6].split("\\$")[1].split(";")[0])&0x4000) == 0x4000)? true : false;
					nbCape++;
					}
				// Pushes x past the last name line, so the outer loop stops after the cape
				// section; the marker block never counts toward nbFrame.
				x = 1 + tilefile.length/24;
				}
			else{
				// Slots 0 to 2 take three lines each (tile, Y, X), starting six lines into frame
				// x's 24-line block.
				for(int y = 0; y < 3; y++)	//Reads the first three tiles
					{
					// When an X line has fewer than two "$" values, shows a dialog with the line's
					// one-based number and its text.
					if(tilefile[x*24+8+y*3].split("\\$").length<3)JOptionPane.showMessageDialog(null, (x*24+8+y*3+1) + ": " + tilefile[x*24+8+y*3]);
					frametile[x][y] = Other.parseHex(tilefile[x*24+6+y*3].split("\\$")[1].split(";")[0]);				//Tile
					frameX[x][y][0] = Other.parseHex(tilefile[x*24+8+y*3].split("\\$")[1].split(";")[0]);				//Left X
					frameX[x][y][1] = Other.parseHex(tilefile[x*24+8+y*3].split("\\$")[2].split(";")[0]);				//Right X
					frameY[x][y] = Other.parseHex(tilefile[x*24+7+y*3].split("\\$")[1].split(";")[0])&0x9FFF;			//Y
					frameFlipX[x][y] = ((Other.parseHex(tilefile[x*24+7+y*3].split("\\$")[1].split(";")[0])&0x2000) == 0x2000)? true : false;
					frameFlipY[x][y] = ((Other.parseHex(tilefile[x*24+7+y*3].split("\\$")[1].split(";")[0])&0x4000) == 0x4000)? true : false;
					}
				//The fourth tile is not stored in cape files and stays empty
				frametile[x][3] = 0xFFFF;
				// Slot 3's X and Y are zeroed so the fields show zeros for it.
				frameX[x][3][0] = 0x0;
				frameX[x][3][1] = 0x0;
				frameY[x][3] = 0x0000;
				// Because slot 3 is absent, offsets shift back three lines. Slot y's tile is at
				// x*24+3+y*3, so slot 4's tile is at +15, right after slot 2's X line at +14.
				for(int y = 4; y < 8; y++)	//Reads the four 8x8 tiles
					{
					if(tilefile[x*24+5+y*3].split("\\$").length<3)JOptionPane.showMessageDialog(null, (x*24+5+y*3+1) + ": " + tilefile[x*24+5+y*3]);
					frametile[x][y] = Other.parseHex(tilefile[x*24+3+y*3].split("\\$")[1].split(";")[0]);				//Tile
					frameX[x][y][0] = Other.parseHex(tilefile[x*24+5+y*3].split("\\$")[1].split(";")[0]);				//Left X
					frameX[x][y][1] = Other.parseHex(tilefile[x*24+5+y*3].split("\\$")[2].split(";")[0]);				//Right X
					frameY[x][y] = Other.parseHex(tilefile[x*24+4+y*3].split("\\$")[1].split(";")[0])&0x9FFF;			//Y
					frameFlipX[x][y] = ((Other.parseHex(tilefile[x*24+4+y*3].split("\\$")[1].split(";")[0])&0x2000) == 0x2000)? true : false;
					frameFlipY[x][y] = ((Other.parseHex(tilefile[x*24+4+y*3].split("\\$")[1].split(";")[0])&0x4000) == 0x4000)? true : false;
					}
				// Counts only real frame blocks, so nbFrame also indexes the first free frame
				// slot.
				nbFrame++;
				}
			}
		}else{
		// Normal files have three header lines, then 27 lines per frame: banner, name, banner and
		// eight slots of three lines. Frame 1's name is therefore at 31. Integer division drops a
		// partial trailing block.
		for(int x = 0; x < (tilefile.length/27); x++)
			{
			tilename[x] = tilefile[x*27+4].split(";", -1)[1];	//Reads the current frame's name
			for(int y = 0; y < 8; y++)	//Reads all eight tiles
				{
				// Same one-based line report as the cape branch, for the X line of slot y.
				if(tilefile[x*27+8+y*3].split("\\$").length<3)JOptionPane.showMessageDialog(null, (x*27+8+y*3+1) + ": " + tilefile[x*27+8+y*3]);
				frametile[x][y] = Other.parseHex(tilefile[x*27+6+y*3].split("\\$")[1].split(";")[0]);				//Tile
				frameX[x][y][0] = Other.parseHex(tilefile[x*27+8+y*3].split("\\$")[1].split(";")[0]);				//Left X
				frameX[x][y][1] = Other.parseHex(tilefile[x*27+8+y*3].split("\\$")[2].split(";")[0]);				//Right X
				frameY[x][y] = Other.parseHex(tilefile[x*27+7+y*3].split("\\$")[1].split(";")[0])&0x9FFF;			//Y
				frameFlipX[x][y] = ((Other.parseHex(tilefile[x*27+7+y*3].split("\\$")[1].split(";")[0])&0x2000) == 0x2000)? true : false;
				frameFlipY[x][y] = ((Other.parseHex(tilefile[x*27+7+y*3].split("\\$")[1].split(";")[0])&0x4000) == 0x4000)? true : false;
				}
			nbFrame++;
			}
		}
	//============================END Read tiles from file
	curframe = 0;
	//Combo box to select current frame
	framelist = new JComboBox(frameListModel);
	if(cape)
		{
		for(int x = 0; x < nbFrame; x++)
			{
			// Entries read "$", the frame number through hexToString, a space and the name. Frames
			// with empty names get no entry.
			if(!tilename[x].equals("")) frameListModel.addElement("$" + Other.hexToString(x) + " " + tilename[x]);
			}
		}
	else
		{
		// Normal mode counts frames from the line total again, giving the same count that built
		// nbFrame.
		for(int x = 0; x < (tilefile.length/27); x++)
			{
			if(!tilename[x].equals("")) frameListModel.addElement("$" + Other.hexToString(x) + " " + tilename[x]);
			}
		}
	framelist.setSize(150,20);
	framelist.setLocation(370,220);
	framelist.addActionListener(this);
	cont.add(framelist);
	//Hover tile and number
	hovertile.setSize(150, 20);
	hovertile.setLocation(5, 520);
	// Hidden until the mouse enters a palette tile; mouseEntered and mouseExited toggle them.
	hovertile.setVisible(false);
	cont.add(hovertile);
	hovernum.setSize(120, 20);
	hovernum.setLocation(60, 520);
	hovernum.setVisible(false);
	cont.add(hovernum);
	//Frame's name
	namelbl.setSize(150, 20);
	namelbl.setLocation(550,220);
	cont.add(namelbl);
	namefield.setSize(150, 20);
	namefield.setLocation(590,220);
	// curframe is 0 here, so the name field and all slot fields start on the first frame.
	namefield.setText(tilename[curframe]);
	cont.add(namefield);
	//Save button
	saveButton.setMargin(new Insets(1,1,1,1));
	saveButton.setSize(150, 30);
	saveButton.setLocation(420, 520);
	saveButton.addActionListener(this);
	cont.add(saveButton);
	//New Frame button
	addButton.setMargin(new Insets(1,1,1,1));
	addButton.setSize(150, 30);
	addButton.setLocation(720, 520);
	addButton.addActionListener(this);
	cont.add(addButton);
	//Editing frame fields
	tile8x8.setSize(150,20);
	tile8x8.setLocation(300,400);
	cont.add(tile8x8);
	tile16x16.setSize(150,20);
	tile16x16.setLocation(290,300);
	cont.add(tile16x16);
	// Builds one widget group per slot at column x%4 and row x/4, spaced 140 pixels across and 120
	// down. For example, slot 6's tile field sits at (660, 400), so slots 0 to 3 form the 16x16
	// row and slots 4 to 7 the 8x8 row.
	for(int x = 0; x < 8; x++)
		{
		for(int y = 0; y < 4; y++) frameFields[x][y] = new JTextField();
		frameFields[x][0].setText(Other.hexToString(frametile[curframe][x]));
		frameFields[x][0].setLocation((x%4)*140+430-50,(x/4)*120+280);
		frameFields[x][0].setSize(35,20);
		frameFields[x][0].addActionListener(this);
		cont.add(frameFields[x][0]);
		frameButtonsP[x][0] = new JButton("+");
		frameButtonsP[x][0].setLocation((x%4)*140+470-50,(x/4)*120+282);
		frameButtonsP[x][0].setSize(15,15);
		frameButtonsP[x][0].setIconTextGap(0);
		frameButtonsP[x][0].setMargin(new Insets(1,1,1,1));
		frameButtonsP[x][0].addActionListener(this);
		cont.add(frameButtonsP[x][0]);
		frameButtonsM[x][0] = new JButton("-");
		frameButtonsM[x][0].setLocation((x%4)*140+485-50,(x/4)*120+282);
		frameButtonsM[x][0].setSize(15,15);
		frameButtonsM[x][0].setMargin(new Insets(1,1,1,1));
		frameButtonsM[x][0].addActionListener(this);
		cont.add(frameButtonsM[x][0]);
		tile[x] = new JLabel("Tile: ");
		tile[x].setLocation((x%4)*140+400-50,(x/4)*120+280);
		tile[x].setSize(30,20);
		cont.add(tile[x]);
		//Left X
		frameFields[x][1].setText(Other.hexToString(frameX[curframe][x][0]));
		frameFields[x][1].setLocation((x%4)*140+415-50,(x/4)*120+310);
		frameFields[x][1].setSize(20,20);
		frameFields[x][1].addActionListener(this);
		cont.add(frameFields[x][1]);
		frameButtonsP[x][1] = new JButton("+");
		frameButtonsP[x][1].setLocation((x%4)*140+440-50,(x/4)*120+312);
		frameButtonsP[x][1].setSize(15,15);
		frameButtonsP[x][1].setIconTextGap(0);
		frameButtonsP[x][1].setMargin(new Insets(1,1,1,1));
		frameButtonsP[x][1].addActionListener(this);
		cont.add(frameButtonsP[x][1]);
		frameButtonsM[x][1] = new JButton("-");
		frameButtonsM[x][1].setLocation((x%4)*140+455-50,(x/4)*120+312);
		frameButtonsM[x][1].setSize(15,15);
		frameButtonsM[x][1].setMargin(new Insets(1,1,1,1));
		frameButtonsM[x][1].addActionListener(this);
		cont.add(frameButtonsM[x][1]);
		//Right X
		frameFields[x][2].setText(Other.hexToString(frameX[curframe][x][1]));
		frameFields[x][2].setLocation((x%4)*140+475-50,(x/4)*120+310);
		frameFields[x][2].setSize(20,20);
		frameFields[x][2].addActionListener(this);
		cont.add(frameFields[x][2]);
		frameButtonsP[x][2] = new JButton("+");
		frameButtonsP[x][2].setLocation((x%4)*140+495-50,(x/4)*120+312);
		frameButtonsP[x][2].setSize(15,15);
		frameButtonsP[x][2].setIconTextGap(0);
		frameButtonsP[x][2].setMargin(new Insets(1,1,1,1));
		frameButtonsP[x][2].addActionListener(this);
		cont.add(frameButtonsP[x][2]);
		frameButtonsM[x][2] = new JButton("-");
		frameButtonsM[x][2].setLocation((x%4)*140+510-50,(x/4)*120+312);
		frameButtonsM[x][2].setSize(15,15);
		frameButtonsM[x][2].setMargin(new Insets(1,1,1,1));
		frameButtonsM[x][2].addActionListener(this);
		cont.add(frameButtonsM[x][2]);
		xdis[x] = new JLabel("X: ");
		xdis[x].setLocation((x%4)*140+400-50,(x/4)*120+310);
		xdis[x].setSize(30,20);
		cont.add(xdis[x]);
		//Y
		frameFields[x][3].setText(Other.hexToString(frameY[curframe][x]));
		frameFields[x][3].setLocation((x%4)*140+435-50,(x/4)*120+340);
		frameFields[x][3].setSize(35,20);
		frameFields[x][3].addActionListener(this);
		cont.add(frameFields[x][3]);
		frameButtonsP[x][3] = new JButton("+");
		frameButtonsP[x][3].setLocation((x%4)*140+470-50,(x/4)*120+342);
		frameButtonsP[x][3].setSize(15,15);
		frameButtonsP[x][3].setIconTextGap(0);
		frameButtonsP[x][3].setMargin(new Insets(1,1,1,1));
		frameButtonsP[x][3].addActionListener(this);
		cont.add(frameButtonsP[x][3]);
		frameButtonsM[x][3] = new JButton("-");
		frameButtonsM[x][3].setLocation((x%4)*140+485-50,(x/4)*120+342);
		frameButtonsM[x][3].setSize(15,15);
		frameButtonsM[x][3].setMargin(new Insets(1,1,1,1));
		frameButtonsM[x][3].addActionListener(this);
		cont.add(frameButtonsM[x][3]);
		ydis[x] = new JLabel("Y: ");
		ydis[x].setLocation((x%4)*140+420-50,(x/4)*120+340);
		ydis[x].setSize(30,20);
		cont.add(ydis[x]);
		flipXBox[x] = new JCheckBox();
		// Seeded from frame 0, which is the current frame at this point; updatetiles reseeds them
		// on each frame change.
		flipXBox[x].setSelected(frameFlipX[0][x]);
		flipXBox[x].setLocation((x%4)*140+432-50,(x/4)*120+365);
		flipXBox[x].setSize(20,20);
		flipXBox[x].addActionListener(this);
		cont.add(flipXBox[x]);
		flipX[x] = new JLabel("flipX:");
		flipX[x].setLocation((x%4)*140+400-50,(x/4)*120+360);
		flipX[x].setSize(30,30);
		cont.add(flipX[x]);
		flipYBox[x] = new JCheckBox();
		flipYBox[x].setSelected(frameFlipY[0][x]);
		flipYBox[x].setLocation((x%4)*140+490-50,(x/4)*120+365);
		flipYBox[x].setSize(20,20);
		flipYBox[x].addActionListener(this);
		cont.add(flipYBox[x]);
		flipY[x] = new JLabel("flipY:");
		flipY[x].setLocation((x%4)*140+460-50,(x/4)*120+360);
		flipY[x].setSize(30,30);
		cont.add(flipY[x]);
		}
	//Frames preview window
	//Normal
	prevWindow = new JLabel(new ImageIcon(temp));
	prevWindow.setSize(200,200);
	prevWindow.setLocation(350, 10);
	//Mirror
	prevWindowM = new JLabel(new ImageIcon(temp));
	prevWindowM.setSize(200,200);
	prevWindowM.setLocation(600, 10);
	// Reads the field texts just set rather than the arrays, the same input updatePrev uses later.
	for(int x = 0; x < 4; x++)
		{
		int curtile = Other.parseHex(frameFields[x][0].getText());
		// X goes through handle8bitSign and Y through handle16bitSign, then both are doubled to
		// preview scale, where each image fills a 16-pixel cell.
		int xdisL = Other.handle8bitSign(Other.parseHex(frameFields[x][1].getText()))*2;
		int xdisR = Other.handle8bitSign(Other.parseHex(frameFields[x][2].getText()))*2;
		int ydis = Other.handle16bitSign(Other.parseHex(frameFields[x][3].getText()))*2;
		boolean flipx = flipXBox[x].isSelected();
		boolean flipy = flipYBox[x].isSelected();
		for(int y = 0; y < 4; y++)
			{
			// Labels are created in both branches, because updatePrev reuses them and never
			// creates or adds new ones.
			prev16x16[x][y] = new JLabel();
			prev16x16M[x][y] = new JLabel();
			}
		// A 16x16 slot uses images curtile, +1, +16 and +17, so it needs curtile+0x11 within
		// range. For example, curtile 0x20 draws 0x20, 0x21, 0x30 and 0x31.
		if(curtile < images.length-0x11 && curtile != 0xFFFF) for(int y = 0; y < 4; y++)
			{
			// Flipping swaps which image fills each quadrant, and each image is also flipped. With
			// flipX, quadrant 0 takes curtile+1 mirrored, so the whole block turns over.
			BufferedImage tileImage = images[curtile + ((y%2)^Other.boolToBit(flipx)) + ((y/2)^Other.boolToBit(flipy))*16];
			if(flipy) tileImage = Other.getYRevertedImage(tileImage);
			if(flipx) tileImage = Other.getRevertedImage(tileImage);
			prev16x16[x][y].setIcon(new ImageIcon(tileImage.getScaledInstance(16,16,Image.SCALE_FAST)));
			prev16x16[x][y].setLocation(80+(y%2)*16+xdisL,50+(y/2)*16+ydis);
			prev16x16[x][y].setSize(16,16);
			prevWindow.add(prev16x16[x][y]);
			// The mirror view flips each image horizontally once more and swaps its column
			// ((y%2)^1), placing the block by the right X instead.
			prev16x16M[x][y].setIcon(new ImageIcon(Other.getRevertedImage(tileImage).getScaledInstance(16,16,Image.SCALE_FAST)));
			prev16x16M[x][y].setLocation(80+((y%2)^1)*16+xdisR,50+(y/2)*16+ydis);
			prev16x16M[x][y].setSize(16,16);
			prevWindowM.add(prev16x16M[x][y]);
			}
		else for(int y = 0; y < 4; y++)
			{
			// An empty or out-of-range slot keeps its labels blank at the base position, so a
			// later updatePrev can fill them.
			prev16x16[x][y].setIcon(null);
			prev16x16[x][y].setLocation(80+(y%2)*16,50+(y/2)*16);
			prev16x16[x][y].setSize(16,16);
			prevWindow.add(prev16x16[x][y]);
			prev16x16M[x][y].setIcon(null);
			prev16x16M[x][y].setLocation(80+((y%2)^1)*16,50+(y/2)*16);
			prev16x16M[x][y].setSize(16,16);
			prevWindowM.add(prev16x16M[x][y]);
			}
		}
	// Slots 4 to 7 are single images, so the guard only needs curtile itself to be in range.
	for(int x = 0; x < 4; x++)
		{
		int curtile = Other.parseHex(frameFields[x+4][0].getText());
		int xdisL = Other.handle8bitSign(Other.parseHex(frameFields[x+4][1].getText()))*2;
		int xdisR = Other.handle8bitSign(Other.parseHex(frameFields[x+4][2].getText()))*2;
		int ydis = Other.handle16bitSign(Other.parseHex(frameFields[x+4][3].getText()))*2;
		boolean flipx = flipXBox[x+4].isSelected();
		boolean flipy = flipYBox[x+4].isSelected();
		prev8x8[x] = new JLabel();
		prev8x8M[x] = new JLabel();
		if(curtile < images.length && curtile != 0xFFFF)
			{
			BufferedImage tileImage = images[curtile];
			if(flipy) tileImage = Other.getYRevertedImage(tileImage);
			if(flipx) tileImage = Other.getRevertedImage(tileImage);
			prev8x8[x].setIcon(new ImageIcon(tileImage.getScaledInstance(16,16,Image.SCALE_FAST)));
			prev8x8[x].setLocation(80+xdisL,50+ydis);
			prev8x8[x].setSize(16,16);
			prevWindow.add(prev8x8[x]);
			prev8x8M[x].setIcon(new ImageIcon(Other.getRevertedImage(tileImage).getScaledInstance(16,16,Image.SCALE_FAST)));
			prev8x8M[x].setLocation(80+xdisR,50+ydis);
			prev8x8M[x].setSize(16,16);
			prevWindowM.add(prev8x8M[x]);
			}
		else
			{
			prev8x8[x].setIcon(null);
			prev8x8[x].setLocation(80,50);
			prev8x8[x].setSize(16,16);
			prevWindow.add(prev8x8[x]);
			prev8x8M[x].setIcon(null);
			prev8x8M[x].setLocation(80,50);
			prev8x8M[x].setSize(16,16);
			prevWindowM.add(prev8x8M[x]);
			}
		}
	cont.add(prevWindow);
	cont.add(prevWindowM);
	capedit.setLocation(780, 310);
	capedit.setMargin(new Insets(1,1,1,1));
	capedit.setSize(120, 30);
	capedit.addActionListener(this);
	// Cape files store no slot 3, so its fields, buttons and captions are hidden and disabled.
	if(cape)
		{
		for(int x = 0; x < 4; x++)
			{
			frameFields[3][x].setVisible(false);
			frameFields[3][x].setEnabled(false);
			frameButtonsP[3][x].setVisible(false);
			frameButtonsP[3][x].setEnabled(false);
			frameButtonsM[3][x].setVisible(false);
			frameButtonsM[3][x].setEnabled(false);
			}
		tile[3].setVisible(false);
		tile[3].setEnabled(false);
		xdis[3].setVisible(false);
		xdis[3].setEnabled(false);
		ydis[3].setVisible(false);
		ydis[3].setEnabled(false);
		}else{
		// The cape editor button only works in cape mode.
		capedit.setVisible(false);
		capedit.setEnabled(false);
		}
	cont.add(capedit);
	setVisible(true);
	}

/**
 * Copies the current frame's arrays into the fields, check boxes and name. It does not redraw the
 * previews; actionPerformed calls updatePrev after it.
 */
public void updatetiles()
	{
	for(int x = 0; x < 8; x++)
		{
		frameFields[x][0].setText(Other.hexToString(frametile[curframe][x]));
		frameFields[x][1].setText(Other.hexToString(frameX[curframe][x][0]));
		frameFields[x][2].setText(Other.hexToString(frameX[curframe][x][1]));
		frameFields[x][3].setText(Other.hexToString(frameY[curframe][x]));
		flipXBox[x].setSelected(frameFlipX[curframe][x]);
		flipYBox[x].setSelected(frameFlipY[curframe][x]);
		}
	namefield.setText(tilename[curframe]);
	}

/**
 * Redraws both previews from the field texts and check boxes, so unsaved edits show at once. It
 * relies on the labels the constructor created and already added to the preview windows.
 */
private void updatePrev()
	{
	for(int x = 0; x < 4; x++)
		{
		int curtile = Other.parseHex(frameFields[x][0].getText());
		int xdisL = Other.handle8bitSign(Other.parseHex(frameFields[x][1].getText()))*2;
		int xdisR = Other.handle8bitSign(Other.parseHex(frameFields[x][2].getText()))*2;
		int ydis = Other.handle16bitSign(Other.parseHex(frameFields[x][3].getText()))*2;
		boolean flipx = flipXBox[x].isSelected();
		boolean flipy = flipYBox[x].isSelected();
		// Uses the same +0x11 range guard and quadrant selection as the constructor.
		if(curtile < images.length-0x11 && curtile != 0xFFFF) for(int y = 0; y < 4; y++)
			{
			BufferedImage temp = images[curtile + ((y%2)^Other.boolToBit(flipx)) + ((y/2)^Other.boolToBit(flipy))*16];
			if(flipy) temp = Other.getYRevertedImage(temp);
			if(flipx) temp = Other.getRevertedImage(temp);
			prev16x16[x][y].setIcon(new ImageIcon(temp.getScaledInstance(16,16,Image.SCALE_FAST)));
			prev16x16[x][y].setLocation(80+(y%2)*16+xdisL,50+(y/2)*16+ydis);
			prev16x16[x][y].setSize(16,16);
			prev16x16M[x][y].setIcon(new ImageIcon(Other.getRevertedImage(temp).getScaledInstance(16,16,Image.SCALE_FAST)));
			prev16x16M[x][y].setLocation(80+((y%2)^1)*16+xdisR,50+(y/2)*16+ydis);
			prev16x16M[x][y].setSize(16,16);
			}
		else for(int y = 0; y < 4; y++)
			{
			prev16x16[x][y].setIcon(null);
			prev16x16[x][y].setLocation(80+(y%2)*16,50+(y/2)*16);
			prev16x16[x][y].setSize(16,16);
			prev16x16M[x][y].setIcon(null);
			prev16x16M[x][y].setLocation(80+((y%2)^1)*16,50+(y/2)*16);
			prev16x16M[x][y].setSize(16,16);
			}
		}
	for(int x = 0; x < 4; x++)
		{
		int curtile = Other.parseHex(frameFields[x+4][0].getText());
		int xdisL = Other.handle8bitSign(Other.parseHex(frameFields[x+4][1].getText()))*2;
		int xdisR = Other.handle8bitSign(Other.parseHex(frameFields[x+4][2].getText()))*2;
		int ydis = Other.handle16bitSign(Other.parseHex(frameFields[x+4][3].getText()))*2;
		boolean flipx = flipXBox[x+4].isSelected();
		boolean flipy = flipYBox[x+4].isSelected();
		// Single-image slots need only curtile in range.
		if(curtile < images.length && curtile != 0xFFFF)
			{
			BufferedImage temp = images[curtile];
			if(flipy) temp = Other.getYRevertedImage(temp);
			if(flipx) temp = Other.getRevertedImage(temp);
			prev8x8[x].setIcon(new ImageIcon(temp.getScaledInstance(16,16,Image.SCALE_FAST)));
			prev8x8[x].setLocation(80+xdisL,50+ydis);
			prev8x8[x].setSize(16,16);
			prev8x8M[x].setIcon(new ImageIcon(Other.getRevertedImage(temp).getScaledInstance(16,16,Image.SCALE_FAST)));
			prev8x8M[x].setLocation(80+xdisR,50+ydis);
			prev8x8M[x].setSize(16,16);
			}
		else
			{
			prev8x8[x].setIcon(null);
			prev8x8[x].setLocation(80,50);
			prev8x8[x].setSize(16,16);
			prev8x8M[x].setIcon(null);
			prev8x8M[x].setLocation(80,50);
			prev8x8M[x].setSize(16,16);
			}
		}
	}

/**
 * Reports whether the current path exists on disk.
 */
public boolean fileExist()
	{
	File f = new File(path);
	return f.exists();
	}
	
public void updatePath(String path)
	{
	this.path = path;
	}

public void mouseClicked(MouseEvent event){}
/**
 * Searches the palette labels linearly; events from any other source change nothing.
 */
public void mouseEntered(MouseEvent event)
	{
	for(int x = 0; x < tiles.length; x++) if(event.getSource() == tiles[x])
		{
		hovertile.setVisible(true);
		hovernum.setText(Other.hexToString(x));
		hovernum.setVisible(true);
		}
	}
/**
 * Hides the readout when the mouse leaves any listened component.
 */
public void mouseExited(MouseEvent event)
	{
	hovertile.setVisible(false);
	hovernum.setVisible(false);
	}
public void mousePressed(MouseEvent event){}
public void mouseReleased(MouseEvent event){}
/**
 * Sources are checked one after another rather than with else-if, and every event ends in
 * updatePrev, so any action refreshes the previews.
 */
public void actionPerformed(ActionEvent event)
	{
	if(event.getSource() == framelist)
		{
		curframe = framelist.getSelectedIndex();
		// With no selection, falls back to the last list entry.
		if(curframe == -1) curframe = frameListModel.getSize()-1;
		updatetiles();
		}
	// The frame written is the list position. Fields are stored as typed, and saveTilemap later
	// masks Y and adds the flip bits.
	if(event.getSource() == saveButton)
		{
		curframe = framelist.getSelectedIndex();
		if(curframe == -1) curframe = frameListModel.getSize()-1;
		String temp = namefield.getText();
		tilename[curframe] = temp;
		for(int x = 0; x < 8; x++)
			{
			frametile[curframe][x] = Other.parseHex(frameFields[x][0].getText());
			frameX[curframe][x][0] = Other.parseHex(frameFields[x][1].getText());
			frameX[curframe][x][1] = Other.parseHex(frameFields[x][2].getText());
			frameY[curframe][x] = Other.parseHex(frameFields[x][3].getText());
			frameFlipX[curframe][x] = flipXBox[x].isSelected();
			frameFlipY[curframe][x] = flipYBox[x].isSelected();
			}
		// Replaces the list entry in place: the new label goes in at curframe, and the old one,
		// pushed to curframe+1, is removed, keeping order.
		frameListModel.insertElementAt("$"+Other.hexToString(curframe) + " " + temp, curframe);
		frameListModel.removeElementAt(curframe+1);
		frameListModel.setSelectedItem("$"+Other.hexToString(curframe) + " " + temp);
		// Writes the entire file, so each save rewrites every frame.
		saveTilemap();
		}
	// The list is capped at the size of the per-frame arrays. The new frame exists only in memory
	// until the next saveTilemap call writes all nbFrame frames.
	if(event.getSource() == addButton && frameListModel.getSize() < frametile.length)
		{
		// A new frame gets tile 0xE0 in slot 0 at Y 1 and tile 0x04 in slot 1 at Y 0x11; every
		// other slot is empty (0xFFFF) at Y 1.
		frametile[nbFrame][0] = 0xE0;
		frameX[nbFrame][0][0] = 0x0;
		frameX[nbFrame][0][1] = 0x0;
		frameY[nbFrame][0] = 0x0001;
		frametile[nbFrame][1] = 0x04;
		frameX[nbFrame][1][0] = 0x0;
		frameX[nbFrame][1][1] = 0x0;
		frameY[nbFrame][1] = 0x0011;
		frametile[nbFrame][2] = 0xFFFF;
		frameX[nbFrame][2][0] = 0x0;
		frameX[nbFrame][2][1] = 0x0;
		frameY[nbFrame][2] = 0x0001;
		frametile[nbFrame][3] = 0xFFFF;
		frameX[nbFrame][3][0] = 0x0;
		frameX[nbFrame][3][1] = 0x0;
		frameY[nbFrame][3] = 0x0001;
		frametile[nbFrame][4] = 0xFFFF;
		frameX[nbFrame][4][0] = 0x0;
		frameX[nbFrame][4][1] = 0x0;
		frameY[nbFrame][4] = 0x0001;
		frametile[nbFrame][5] = 0xFFFF;
		frameX[nbFrame][5][0] = 0x0;
		frameX[nbFrame][5][1] = 0x0;
		frameY[nbFrame][5] = 0x0001;
		frametile[nbFrame][6] = 0xFFFF;
		frameX[nbFrame][6][0] = 0x0;
		frameX[nbFrame][6][1] = 0x0;
		frameY[nbFrame][6] = 0x0001;
		frametile[nbFrame][7] = 0xFFFF;
		frameX[nbFrame][7][0] = 0x0;
		frameX[nbFrame][7][1] = 0x0;
		frameY[nbFrame][7] = 0x0001;
		// The name field is set directly; the slot fields are not touched here.
		tilename[nbFrame] = "new Frame";
		namefield.setText(tilename[nbFrame]);
		// Index nbFrame is still the old count, so the label number matches the array index just
		// filled.
		frameListModel.addElement("$"+Other.hexToString(nbFrame)+" new Frame");
		frameListModel.setSelectedItem("$"+Other.hexToString(nbFrame)+" new Frame");
		updatePrev();
		// Incremented last, after nbFrame has served as the new frame's index.
		nbFrame++;
		}
	if(event.getSource() == capedit)
		{
		// Each click opens a fresh cape window over the shared arrays.
		capeEditor = new CapeEditor();
		}
	// Checks all 32 plus and minus buttons against the event source.
	for(int x = 0; x < 8; x++) for(int y = 0; y < 4; y++)
		{
		if(event.getSource() == frameButtonsM[x][y])
			{
			// Decrementing wraps when the text is exactly "0": X fields go to FF, Y to 9FFF and
			// the tile to FFFF. Any other text is parsed, reduced by one and reformatted.
			if( frameFields[x][y].getText().equals("0") )
					{
						if( (y==2) | (y==1) ) frameFields[x][y].setText("FF");
					else if(y==3) 			  frameFields[x][y].setText("9FFF");
				   else						  frameFields[x][y].setText("FFFF");	
					}
			else frameFields[x][y].setText(Other.hexToString(Other.parseHex(frameFields[x][y].getText())-1));
			}
		// & binds tighter than |, so incrementing wraps to "0" at FFFF in any field, at FF in an X
		// field, or at 9FFF in the Y field. For example, an X of "FF" becomes "0", while "7F"
		// becomes hexToString(0x80).
		if(event.getSource() == frameButtonsP[x][y])
			{
			if( frameFields[x][y].getText().equals("FFFF") | ((y==2)|(y==1)) & frameFields[x][y].getText().equals("FF") | y==3 & frameFields[x][y].getText().equals("9FFF") )
			 	frameFields[x][y].setText("0");
			else frameFields[x][y].setText(Other.hexToString(Other.parseHex(frameFields[x][y].getText())+1));
			}
		}
	// Runs for every action, including combo box and check box changes.
	updatePrev();
	}

/**
 * Rebuilds every line from the arrays, using the same layout the constructor parses, and writes
 * the result to path.
 */
public void saveTilemap()
	{
	ArrayList<String> temp = new ArrayList<String>();
	if(cape)
		{
		// Three header lines, matching the three the cape parser skips; the third names the
		// capeFrames label built from Main.nw.curpower.
		temp.add("!PAGE1 = $100");
		temp.add("!PAGE2 = $1E0");
		temp.add("dw capeFrames" + Main.nw.curpower);
		for(int x = 0; x < nbFrame; x++)
			{
			temp.add(";;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;");
			temp.add(";" + tilename[x]);
			temp.add(";;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;");
			for(int y = 0; y < 8; y++)
				{
				// Skips slot 3, so each frame writes seven slots, giving the 24-line block the
				// parser expects.
				if(y==3) y++;
				temp.add("dw $" + Other.hexToString(frametile[x][y]));
				// The Y word is rebuilt by masking to 0x9FFF and adding the flip bits; for
				// example, Y 0x0010 with both flips becomes 0x6010.
				temp.add("dw $" + Other.hexToString((frameY[x][y]&0x9FFF)+Other.boolToBit(frameFlipX[x][y])*0x2000+Other.boolToBit(frameFlipY[x][y])*0x4000));
				temp.add("db $" + Other.hexToString(frameX[x][y][0]) + ", $" + Other.hexToString(frameX[x][y][1]));
				}
			}
		// This banner and ";Cape Frames" form the name line that the constructor's check matches,
		// at index nbFrame*24+4.
		temp.add(";;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;");
		temp.add(";Cape Frames");
		// Label line, which fills the third line of the marker block so cape entries start six
		// lines after the block's banner.
		temp.add("capeFrames" + Main.nw.curpower + ":");
		// Each entry writes six lines: banner, name, banner, tile, Y and X, as the cape parser
		// reads them.
		for(int x = 0; x < nbCape; x++)
			{
			temp.add(";;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;");
			temp.add(";" + capename[x]);
			temp.add(";;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;");
			temp.add("dw $" + Other.hexToString(capetile[x]));
			temp.add("dw $" + Other.hexToString((capeY[x]&0x9FFF)+Other.boolToBit(capeFlipX[x])*0x2000+Other.boolToBit(capeFlipY[x])*0x4000));
			temp.add("db $" + Other.hexToString(capeX[x][0]) + ", $" + Other.hexToString(capeX[x][1]));
			}
		}else{
		// Three header lines, matching the 27-line frame offsets of the normal parser.
		temp.add("!PAGE1 = $100");
		temp.add("!PAGE2 = $1E0");
		temp.add(";");
		for(int x = 0; x < nbFrame; x++)
			{
			temp.add(";;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;");
			temp.add(";" + tilename[x]);
			temp.add(";;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;");
			for(int y = 0; y < 8; y++)
				{
				temp.add("dw $" + Other.hexToString(frametile[x][y]));
				temp.add("dw $" + Other.hexToString((frameY[x][y]&0x9FFF)+Other.boolToBit(frameFlipX[x][y])*0x2000+Other.boolToBit(frameFlipY[x][y])*0x4000));
				temp.add("db $" + Other.hexToString(frameX[x][y][0]) + ", $" + Other.hexToString(frameX[x][y][1]));
				}
			}
		}
	// Copies the list into the String array that Other.saveFile takes.
	String[] file = new String[temp.size()];
	for(int x = 0; x < temp.size(); x++) file[x] = temp.get(x);
	// A failed write is printed and reported in a dialog; the arrays keep their values.
	try{Other.saveFile(file, path);}
	catch(IOException e){e.printStackTrace();JOptionPane.showMessageDialog(null, path + " can't be saved");}
	}

/**
 * Inner window that works directly on the enclosing Tilemap's cape and frame arrays and saves
 * through its saveTilemap.
 */
public class CapeEditor extends JFrame implements ActionListener
	{
	private JPanel pane = new JPanel();
	private JLabel prevWindowC, prevWindowCM;
	private JLabel[][] prev16x16C = new JLabel[3][4],
	 				   prev16x16CM = new JLabel[3][4];
	private JLabel[] prev8x8C = new JLabel[4],
	 				 prev8x8CM = new JLabel[4];
	private JLabel[] prevCape = new JLabel[4],
					 prevCapeM = new JLabel[4];
	private JLabel framePreview = new JLabel("Frame to preview with:");
	/**
	 * Shares frameListModel, so picking a preview frame here also changes the main window's
	 * selected item.
	 */
	private JComboBox frameBoxC = new JComboBox(Tilemap.this.frameListModel);
	private JLabel framedit = new JLabel("Frame to edit"),
	 			   name = new JLabel("Name:"),
				   tile = new JLabel("Tile:");
	/**
	 * Indexed 0 tile, 1 left X, 2 right X and 3 Y, the same order as a frameFields row.
	 */
	private JTextField[] capeFields = new JTextField[4];
	private JLabel X = new JLabel("X:"),
				   Y = new JLabel("Y:");
	/**
	 * Separate from frameListModel; its positions are used as capename indexes.
	 */
	private DefaultComboBoxModel capeListModel = new DefaultComboBoxModel();
	private JTextField nameField = new JTextField();
	private JButton[] capeButtonP = new JButton[4],
					  capeButtonM = new JButton[4];
	private JButton addCape = new JButton("Add new frame"),
					saveCape = new JButton("Save current frame");
	private JComboBox capeFrameBox;
	private JCheckBox flipXBox = new JCheckBox(),
					   flipYBox = new JCheckBox();
	private JLabel flipX = new JLabel("FlipX"),
				   flipY = new JLabel("FlipY");
	
	/**
	 * All layout happens inside the catch block, so the window is built once the name scan hits
	 * the first unfilled capename slot, which holds null.
	 */
	public CapeEditor()
		{
		super("Cape editor");
		setBounds(100,0,500,550);
		setResizable(false);
		Container cont = getContentPane();
		cont.setLayout(null);
		cont.add(pane);
		BufferedImage temp = new BufferedImage(256, 500, BufferedImage.TYPE_USHORT_555_RGB);
		Graphics2D g = temp.createGraphics();
    	g.setColor(new Color(0x909090));
   	 	g.fillRect(0,0,256,500);
		//Lists cape frames until the first unused (null) name ends the loop
		try
			{
			// Entries with empty names get no list item, but scanning goes on.
			for(int x = 0; ; x++) if(!Tilemap.this.capename[x].equals(""))
				{
				capeListModel.addElement("$"+Other.hexToString(x)+" "+Tilemap.this.capename[x]);
				}
			} catch(NullPointerException e)
			{
			// The cape combo box is made only after capeListModel has been filled.
			capeFrameBox = new JComboBox(capeListModel);
			//Cape preview
			prevWindowC = new JLabel(new ImageIcon(temp));
			prevWindowC.setLocation(10,10);
			prevWindowC.setSize(200,200);
			//Cape preview(mirror)
			prevWindowCM = new JLabel(new ImageIcon(temp));
			prevWindowCM.setLocation(250,10);
			prevWindowCM.setSize(200,200);
			
			framePreview.setLocation(50,220);
			framePreview.setSize(200,20);
			cont.add(framePreview);
			frameBoxC.setLocation(210,220);
			frameBoxC.setSize(210,20);
			frameBoxC.addActionListener(this);
			cont.add(frameBoxC);
			framedit.setLocation(50,250);
			framedit.setSize(200,20);
			cont.add(framedit);
			
			capeFrameBox.setLocation(210,250);
			capeFrameBox.setSize(210,20);
			capeFrameBox.addActionListener(this);
			cont.add(capeFrameBox);
			name.setLocation(80,280);
			name.setSize(200,20);
			cont.add(name);
			nameField.setLocation(210,280);
			nameField.setSize(200,20);
			// The fields start on cape entry 0, matching the list's first item when no names were
			// skipped.
			nameField.setText(Tilemap.this.capename[0]);
			cont.add(nameField);
			capeFields[0] = new JTextField(Other.hexToString(Tilemap.this.capetile[0]));
			capeFields[0].setLocation(210,310);
			capeFields[0].setSize(35,20);
			capeFields[0].addActionListener(this);
			cont.add(capeFields[0]);
			capeButtonP[0] = new JButton("+");
			capeButtonP[0].setLocation(250,312);
			capeButtonP[0].setSize(15,15);
			capeButtonP[0].addActionListener(this);
			capeButtonP[0].setIconTextGap(0);
			capeButtonP[0].setMargin(new Insets(1,1,1,1));
			cont.add(capeButtonP[0]);
			capeButtonM[0] = new JButton("-");
			capeButtonM[0].setLocation(265,312);
			capeButtonM[0].setSize(15,15);
			capeButtonM[0].addActionListener(this);
			capeButtonM[0].setIconTextGap(0);
			capeButtonM[0].setMargin(new Insets(1,1,1,1));
			cont.add(capeButtonM[0]);
			tile.setLocation(180,310);
			tile.setSize(200,20);
			cont.add(tile);
			capeFields[1] = new JTextField(Other.hexToString(Tilemap.this.capeX[0][0]));
			capeFields[1].setLocation(190,340);
			capeFields[1].setSize(20,20);
			capeFields[1].addActionListener(this);
			cont.add(capeFields[1]);
			capeButtonP[1] = new JButton("+");
			capeButtonP[1].setLocation(215,342);
			capeButtonP[1].setSize(15,15);
			capeButtonP[1].addActionListener(this);
			capeButtonP[1].setIconTextGap(0);
			capeButtonP[1].setMargin(new Insets(1,1,1,1));
			cont.add(capeButtonP[1]);
			capeButtonM[1] = new JButton("-");
			capeButtonM[1].setLocation(230,342);
			capeButtonM[1].setSize(15,15);
			capeButtonM[1].addActionListener(this);
			capeButtonM[1].setIconTextGap(0);
			capeButtonM[1].setMargin(new Insets(1,1,1,1));
			cont.add(capeButtonM[1]);
			X.setLocation(170,340);
			X.setSize(200,20);
			cont.add(X);
			capeFields[2] = new JTextField(Other.hexToString(Tilemap.this.capeX[0][1]));
			capeFields[2].setLocation(250,340);
			capeFields[2].setSize(20,20);
			capeFields[2].addActionListener(this);
			cont.add(capeFields[2]);
			capeButtonP[2] = new JButton("+");
			capeButtonP[2].setLocation(275,342);
			capeButtonP[2].setSize(15,15);
			capeButtonP[2].addActionListener(this);
			capeButtonP[2].setIconTextGap(0);
			capeButtonP[2].setMargin(new Insets(1,1,1,1));
			cont.add(capeButtonP[2]);
			capeButtonM[2] = new JButton("-");
			capeButtonM[2].setLocation(290,342);
			capeButtonM[2].setSize(15,15);
			capeButtonM[2].addActionListener(this);
			capeButtonM[2].setIconTextGap(0);
			capeButtonM[2].setMargin(new Insets(1,1,1,1));
			cont.add(capeButtonM[2]);
			capeFields[3] = new JTextField(Other.hexToString(Tilemap.this.capeY[0]));
			capeFields[3].setLocation(210,370);
			capeFields[3].setSize(35,20);
			capeFields[3].addActionListener(this);
			cont.add(capeFields[3]);
			capeButtonP[3] = new JButton("+");
			capeButtonP[3].setLocation(250,372);
			capeButtonP[3].setSize(15,15);
			capeButtonP[3].addActionListener(this);
			capeButtonP[3].setIconTextGap(0);
			capeButtonP[3].setMargin(new Insets(1,1,1,1));
			cont.add(capeButtonP[3]);
			capeButtonM[3] = new JButton("-");
			capeButtonM[3].setLocation(265,372);
			capeButtonM[3].setSize(15,15);
			capeButtonM[3].addActionListener(this);
			capeButtonM[3].setIconTextGap(0);
			capeButtonM[3].setMargin(new Insets(1,1,1,1));
			cont.add(capeButtonM[3]);
			Y.setLocation(190,370);
			Y.setSize(200,20);
			cont.add(Y);
			// Labels must exist before updateCapePrev sets their icons and positions; they are
			// added to the preview windows afterwards.
			for(int x = 0; x < 3; x++) for(int y = 0; y < 4; y++)
				{
				prev16x16C[x][y] = new JLabel();
				prev16x16CM[x][y] = new JLabel();
				}
			for(int x = 0; x < 4; x++)
				{
				prev8x8C[x] = new JLabel();
				prev8x8CM[x] = new JLabel();
				prevCape[x] = new JLabel();
				prevCapeM[x] = new JLabel();
				}
			updateCapePrev();
			for(int x = 0; x < 3; x++) for(int y = 0; y < 4; y++)
				{
				prevWindowC.add(prev16x16C[x][y]);
				prevWindowCM.add(prev16x16CM[x][y]);
				}
			for(int x = 0; x < 4; x++)
				{
				prevWindowC.add(prev8x8C[x]);
				prevWindowCM.add(prev8x8CM[x]);
				prevWindowC.add(prevCape[x]);
				prevWindowCM.add(prevCapeM[x]);
				}
			cont.add(prevWindowC);
			cont.add(prevWindowCM);
			flipXBox.setLocation(210,395);
			flipXBox.setSize(20,20);
			flipXBox.addActionListener(this);
			flipXBox.setSelected(Tilemap.this.capeFlipX[0]);
			cont.add(flipXBox);
			flipYBox.setLocation(270,395);
			flipYBox.setSize(20,20);
			flipYBox.addActionListener(this);
			flipYBox.setSelected(Tilemap.this.capeFlipY[0]);
			cont.add(flipYBox);
			flipX.setLocation(180,390);
			flipX.setSize(150,30);
			cont.add(flipX);
			flipY.setLocation(240,390);
			flipY.setSize(150,30);
			cont.add(flipY);
			addCape.setLocation(250,450);
			addCape.setSize(150,30);
			addCape.addActionListener(this);
			cont.add(addCape);
			saveCape.setLocation(50,450);
			saveCape.setSize(150,30);
			saveCape.addActionListener(this);
			cont.add(saveCape);
			setVisible(true);
			}
		}
	
	/**
	 * As in the main window, each source is checked in turn, and every event ends in a preview
	 * refresh.
	 */
	public void actionPerformed(ActionEvent event)
		{
		// Requires at least one list entry; the cape index written is the selected list position.
		if(event.getSource() == saveCape && capeListModel.getSize() > 0)
			{
			int curframe = capeFrameBox.getSelectedIndex();
			if(curframe == -1) curframe = capeListModel.getSize()-1;
			String name = nameField.getText();
			Tilemap.this.capename[curframe] = name;
			Tilemap.this.capetile[curframe] = Other.parseHex(capeFields[0].getText());
			Tilemap.this.capeX[curframe][0] = Other.parseHex(capeFields[1].getText());					//Left X
			Tilemap.this.capeX[curframe][1] = Other.parseHex(capeFields[2].getText());					//Right X
			Tilemap.this.capeY[curframe] = Other.parseHex(capeFields[3].getText());		//Y
			Tilemap.this.capeFlipX[curframe] = flipXBox.isSelected();
			Tilemap.this.capeFlipY[curframe] = flipYBox.isSelected();
			// Writes the file before the list label is updated; the label change does not affect
			// what is saved.
			saveTilemap();
			// Same insert-then-remove replacement as the main save, keeping the entry at its
			// position.
			capeListModel.insertElementAt("$"+Other.hexToString(curframe) + " " + name, curframe);
			capeListModel.removeElementAt(curframe+1);
			capeListModel.setSelectedItem("$"+Other.hexToString(curframe) + " " + name);
			}
		// A new entry gets tile 0xE0, both X values 0 and Y 1 at index nbCape, capped at the cape
		// array length.
		if(event.getSource() == addCape && capeListModel.getSize() < Tilemap.this.capetile.length)
			{
			Tilemap.this.capetile[Tilemap.this.nbCape] = 0xE0;
			Tilemap.this.capeX[Tilemap.this.nbCape][0] = 0x0;
			Tilemap.this.capeX[Tilemap.this.nbCape][1] = 0x0;
			Tilemap.this.capeY[Tilemap.this.nbCape] = 0x0001;
			Tilemap.this.capename[Tilemap.this.nbCape] = "new Frame";
			nameField.setText(Tilemap.this.capename[Tilemap.this.nbCape]);
			capeListModel.addElement("$"+Other.hexToString(Tilemap.this.nbCape)+" new Frame");
			capeListModel.setSelectedItem("$"+Other.hexToString(Tilemap.this.nbCape)+" new Frame");
			// Incremented after nbCape has been used as the new entry's index and label number.
			Tilemap.this.nbCape++;
			}
		// Loads the chosen entry into the fields, name and check boxes.
		if(event.getSource() == capeFrameBox)
			{
			int curframe = capeFrameBox.getSelectedIndex();
			if(curframe == -1) curframe = capeListModel.getSize()-1;
			capeFields[0].setText(Other.hexToString(Tilemap.this.capetile[curframe]));
			capeFields[1].setText(Other.hexToString(Tilemap.this.capeX[curframe][0]));
			capeFields[2].setText(Other.hexToString(Tilemap.this.capeX[curframe][1]));
			capeFields[3].setText(Other.hexToString(Tilemap.this.capeY[curframe]));
			nameField.setText(Tilemap.this.capename[curframe]);
			flipXBox.setSelected(Tilemap.this.capeFlipX[curframe]);
			flipYBox.setSelected(Tilemap.this.capeFlipY[curframe]);
			}
		for(int y = 0; y < 4; y++)
			{
			// At "0", decrementing gives FF for the X fields and 9FFF for the tile and Y fields.
			if(event.getSource() == capeButtonM[y])
				{
				if( capeFields[y].getText().equals("0") )
						{
							if( (y==2) | (y==1) ) capeFields[y].setText("FF");
					   else						  capeFields[y].setText("9FFF");	
						}
				else capeFields[y].setText(Other.hexToString(Other.parseHex(capeFields[y].getText())-1));
				}
			if(event.getSource() == capeButtonP[y])
				{
				// Increment wraps to "0" at 9FFF in any field, or at FF in an X field; for
				// example, a tile of "9FFF" becomes "0".
				if( capeFields[y].getText().equals("9FFF") | ((y==2)|(y==1)) & capeFields[y].getText().equals("FF"))
				 	capeFields[y].setText("0");
				else capeFields[y].setText(Other.hexToString(Other.parseHex(capeFields[y].getText())+1));
				}
			}
		updateCapePrev();
		}
	
	/**
	 * Draws the frame chosen in frameBoxC from the stored arrays, not from the main window's
	 * fields: slots 0 to 2 as 16x16 blocks and slots 4 to 7 as single images. The cape entry from
	 * this window's fields is then drawn over them; slot 3 is not drawn.
	 */
	private void updateCapePrev()
		{
		//Cape's frames preview
		int curframeC = frameBoxC.getSelectedIndex();
		// With no selection, falls back to the last frame in the shared list.
		if(curframeC == -1) curframeC = Tilemap.this.frameListModel.getSize()-1;
		for(int x = 0; x < 3; x++)
			{
			int curtile = Tilemap.this.frametile[curframeC][x];
			int xdisL = Other.handle8bitSign(Tilemap.this.frameX[curframeC][x][0])*2;
			int xdisR = Other.handle8bitSign(Tilemap.this.frameX[curframeC][x][1])*2;
			// Y is masked to 0x9FFF before sign handling, matching what saveTilemap writes.
			int ydis = Other.handle16bitSign(Tilemap.this.frameY[curframeC][x]&0x9FFF)*2;
			boolean flipy = Tilemap.this.frameFlipY[curframeC][x];
			boolean flipx = Tilemap.this.frameFlipX[curframeC][x];
			// Same +0x11 range guard and flip-driven quadrant choice as the main previews.
			if(curtile < images.length-0x11 && curtile != 0xFFFF) for(int y = 0; y < 4; y++)
				{
				BufferedImage temp = images[curtile + ((y%2)^Other.boolToBit(flipx)) + ((y/2)^Other.boolToBit(flipy))*16];
				if(flipy) temp = Other.getYRevertedImage(temp);
				if(flipx) temp = Other.getRevertedImage(temp);
				prev16x16C[x][y].setIcon(new ImageIcon(temp.getScaledInstance(16,16,Image.SCALE_FAST)));
				prev16x16C[x][y].setLocation(80+(y%2)*16+xdisL,50+(y/2)*16+ydis);
				prev16x16C[x][y].setSize(16,16);
				prev16x16CM[x][y].setIcon(new ImageIcon(Other.getRevertedImage(temp).getScaledInstance(16,16,Image.SCALE_FAST)));
				prev16x16CM[x][y].setLocation(80+((y%2)^1)*16+xdisR,50+(y/2)*16+ydis);
				prev16x16CM[x][y].setSize(16,16);
				}
			else for(int y = 0; y < 4; y++)
				{
				prev16x16C[x][y].setIcon(null);
				prev16x16C[x][y].setLocation(80+(y%2)*16,50+(y/2)*16);
				prev16x16C[x][y].setSize(16,16);
				prev16x16CM[x][y].setIcon(null);
				prev16x16CM[x][y].setLocation(80+((y%2)^1)*16,50+(y/2)*16);
				prev16x16CM[x][y].setSize(16,16);
				}
			}
		for(int x = 0; x < 4; x++)
			{
			int curtile = Tilemap.this.frametile[curframeC][x+4];
			int xdisL = Other.handle8bitSign(Tilemap.this.frameX[curframeC][x+4][0])*2;
			int xdisR = Other.handle8bitSign(Tilemap.this.frameX[curframeC][x+4][1])*2;
			int ydis = Other.handle16bitSign(Tilemap.this.frameY[curframeC][x+4]&0x9FFF)*2;
			// Single-image slots need only curtile in range; the flips come straight from the
			// arrays.
			if(curtile < images.length && curtile != 0xFFFF)
				{
				BufferedImage temp = images[curtile];
				if(Tilemap.this.frameFlipY[curframeC][x+4]) temp = Other.getYRevertedImage(temp);
				if(Tilemap.this.frameFlipX[curframeC][x+4]) temp = Other.getRevertedImage(temp);
				prev8x8C[x].setIcon(new ImageIcon(temp.getScaledInstance(16,16,Image.SCALE_FAST)));
				prev8x8C[x].setLocation(80+xdisL,50+ydis);
				prev8x8C[x].setSize(16,16);
				prev8x8CM[x].setIcon(new ImageIcon(Other.getRevertedImage(temp).getScaledInstance(16,16,Image.SCALE_FAST)));
				prev8x8CM[x].setLocation(80+xdisR,50+ydis);
				prev8x8CM[x].setSize(16,16);
				}
			else
				{
				prev8x8C[x].setIcon(null);
				prev8x8C[x].setLocation(80,50);
				prev8x8C[x].setSize(16,16);
				prev8x8CM[x].setIcon(null);
				prev8x8CM[x].setLocation(80,50);
				prev8x8CM[x].setSize(16,16);
				}
			}
		//Current frame in the cape
		int curtile = Other.parseHex(capeFields[0].getText());
		// The cape entry's offsets come from the unsaved field texts, so edits preview before
		// saving.
		int xdisL = Other.handle8bitSign(Other.parseHex(capeFields[1].getText()))*2;
		int xdisR = Other.handle8bitSign(Other.parseHex(capeFields[2].getText()))*2;
		int ydis = Other.handle16bitSign(Other.parseHex(capeFields[3].getText()))*2;
		boolean flipy = flipYBox.isSelected();
		boolean flipx = flipXBox.isSelected();
		// The cape is a 16x16 block; it needs curtile+0x11 in range, like the frame slots.
		if(curtile < images.length-0x11 && curtile != 0xFFFF) for(int x = 0; x < 4; x++)
			{
			BufferedImage temp = images[curtile + ((x%2)^Other.boolToBit(flipx)) + ((x/2)^Other.boolToBit(flipy))*16];
			if(flipy) temp = Other.getYRevertedImage(temp);
			if(flipx) temp = Other.getRevertedImage(temp);
			prevCape[x].setIcon(new ImageIcon(temp.getScaledInstance(16,16,Image.SCALE_FAST)));
			// The quadrant offset of 16 pixels is added on top of the doubled X and Y offsets.
			prevCape[x].setLocation(80+xdisL+(x%2)*16,50+ydis+(x/2)*16);
			prevCape[x].setSize(16,16);
			prevCapeM[x].setIcon(new ImageIcon(Other.getRevertedImage(temp).getScaledInstance(16,16,Image.SCALE_FAST)));
			// The mirrored copy swaps columns and uses the right X, as the main mirror view does.
			prevCapeM[x].setLocation(80+xdisR+((x%2)^1)*16,50+ydis+(x/2)*16);
			prevCapeM[x].setSize(16,16);
			}
		else for(int x = 0; x < 4; x++)
			{
			// An empty or out-of-range cape tile leaves the four labels blank at the base
			// position.
			prevCape[x].setIcon(null);
			prevCape[x].setLocation(80+(x%2)*16,50+(x/2)*16);
			prevCape[x].setSize(16,16);
			prevCapeM[x].setIcon(null);
			prevCapeM[x].setLocation(80+((x%2)^1)*16,50+(x/2)*16);
			prevCapeM[x].setSize(16,16);
			}
		}
	}
}
