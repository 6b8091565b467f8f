/*
 * Holds Mario and Luigi 16-colour palettes as ARGB ints that GFX reads through getColor, and is a
 * window for editing the Mario one. update sets entries 0 to 5 to fixed 15-bit colours and loads 6
 * to 15 from 20 bytes of a file, or from the ROM when the path is a "$" address. Sliders, text
 * fields, swatch clicks and Save all act on mdechex at curpal.
 */
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class pallete extends JFrame implements ActionListener, ChangeListener, MouseListener{

	private String mpath;
	private String lpath;
	/**
	 * ARGB colours, 16 per palette, filled by update.
	 */
	private int[] mdechex;
	private int[] ldechex;
	/**
	 * 15-bit colours being converted, reused for both palettes.
	 */
	private int[] hex;
	/**
	 * Entry the sliders edit.
	 */
	private int curpal;
	private JPanel pane = new JPanel();
	private JLabel red = new JLabel("Red:");
	private JLabel blue = new JLabel("Blue:");
	private JLabel green = new JLabel("Green:");
	private JSlider redSlid = new JSlider();
	private JSlider blueSlid = new JSlider();
	private JSlider greenSlid = new JSlider();
	private JTextField redText = new JTextField();
	private JTextField blueText = new JTextField();
	private JTextField greenText = new JTextField();
	/**
	 * A click is mapped to an entry by the label's position in palLabel.
	 */
	private BufferedImage[] palTable = new BufferedImage[16];
	private JLabel[] palLabel = new JLabel[16];
	private JButton saveButton = new JButton("Save");
	private JCheckBox luigiBox = new JCheckBox();
	private JLabel luigiLabel = new JLabel("Luigi:");
	
	public pallete(){
		super("Pallete");
		setBounds(200, 200, 500, 300);
	}
	public pallete(String path){
		super("Pallete");
		setBounds(200, 200, 500, 300);
		updateMarioPath(path);
		updateLuigiPath(path);
		update();
	}
	
	public void updateMarioPath(String path){
		mpath = path;
	}
	public void updateLuigiPath(String path){
		lpath = path;
	}
	/**
	 * index must be 0..15. Entry 0 has alpha 0, so colour 0 draws transparent.
	 */
	public int getColor(int index, boolean luigi){
		if (!luigi){
			return mdechex[index];
		}
		return ldechex[index];
	}
	public void setColor(short index, int color){
		mdechex[index] = color;
	}
	/**
	 * True for an existing file or any "$" address; the address is not checked against the ROM.
	 */
	public boolean MariofileExist(){
		File f = new File(mpath);
		return f.exists()|Other.checkIfHex(mpath);
	}
	public boolean LuigifileExist(){
		File f = new File(lpath);
		return f.exists()|Other.checkIfHex(lpath);
	}
	public void update(){
		int[] file = new int[1];
		hex = new int[16];
		mdechex = new int[16];
		ldechex = new int[16];

		hex[0] = 0x4E73;
		hex[1] = 0x7FFF;
		hex[2] = 0x0000;
		hex[3] = 0x90D;
		hex[4] = 0x31F;
		hex[5] = 0x37FF;
		hex[15] = 0x3FF;
		
		int adress = 0;
		int y = 0;
		// A "$" path reads 32 bytes from the ROM at that SNES address, and any other path reads
		// the whole file; only the first 20 are used.
		if (Other.checkIfHex(mpath)){
			adress = Other.parseHex(mpath);
			file = new int[32];
			for (int x = 0; x < 32; x++){
				try {
					file[x] = Main.currentROM.bytesAtAdress(adress+x);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else{
			try {
				file = Other.loadFichier(mpath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		for (int x = 6; x < hex.length; x++){
			// Two bytes per entry, low byte first: 0x00 then 0x7C give 0x7C00.
			hex[x] = file[y] | file[y+1]<<8;
			y+=2;
		}
		for (int x = 0; x < hex.length; x++){
			// Each 5-bit channel moves to the top of its byte: 0x7FFF gives 0xF8 for each, so
			// 0xFFF8F8F8 with alpha.
			int b = (hex[x]&0x7C00)>>7;
			int g = (hex[x]&0x03E0)>>2;
			int r = (hex[x]&0x001F)<<3;
			mdechex[x] = r<<16 | g << 8 | b;
			if (x != 0){
				mdechex[x] |= 0xFF000000;
			}
			y+=2;
		}
		if (Other.checkIfHex(lpath)){
			adress = Other.parseHex(lpath);
			file = new int[32];
			for (int x = 0; x < 32; x++){
				try {
					file[x] = Main.currentROM.bytesAtAdress(adress+x);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else{
			try {
				file = Other.loadFichier(lpath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The Mario loops moved y on, so it restarts at 0 for the Luigi bytes.
		y = 0;
		for (int x = 6; x < hex.length; x++){
			hex[x] = file[y] | file[y+1]<<8;
			y+=2;
		}
		for (int x = 0; x < hex.length; x++){
			int b = (hex[x]&0x7C00)>>7;
			int g = (hex[x]&0x03E0)>>2;
			int r = (hex[x]&0x001F)<<3;
			ldechex[x] = r<<16 | g << 8 | b;
			if (x != 0){
				ldechex[x] |= 0xFF000000;
			}
			y+=2;
		}
	}
	/**
	 * Field initializers run before any constructor body, so cont is set before the window is
	 * built.
	 */
	private Container cont = this.getContentPane();
	/**
	 * Starts on entry 6, the first one loaded from the file.
	 */
	public void OpenEditor(boolean luigi) {
		curpal = 6;
		updateWindow();
	}
	public void updateWindow(){
		// Everything is cleared and re-added, so the window can be rebuilt by calling this again.
		cont.removeAll();
		cont.add(pane);

		cont.setLayout(null); //le déplacement des objets plus libre

		//Initialisation des objet
		//label
		red.setLocation(5, 40);
		red.setSize(30, 20);
		cont.add(red);

		//slider
		redSlid.setLocation(40, 40);
		redSlid.setSize(400, 20);
		redSlid.setMaximum(0x1F);
		// >>19 & 0x1F takes the top five bits of red, undoing update's <<3; green uses >>11 and
		// blue >>3.
		redSlid.setValue((mdechex[curpal]>>19)&0x1F);
		redSlid.addChangeListener(this);
		cont.add(redSlid);

		//TextField
		redText.setLocation(455, 40);
		redText.setSize(20, 20);
		redText.addActionListener(this);
		redText.setText(""+((mdechex[curpal]>>19)&0x1F));
		cont.add(redText);
		
		//label
		green.setLocation(5, 60);
		green.setSize(30, 20);
		cont.add(green);

		//slider
		greenSlid.setLocation(40, 60);
		greenSlid.setSize(400, 20);
		greenSlid.setMaximum(0x1F);
		greenSlid.setValue((mdechex[curpal]>>11)&0x1F);
		greenSlid.addChangeListener(this);
		cont.add(greenSlid);

		//TextField
		greenText.setLocation(455, 60);
		greenText.setSize(20, 20);
		greenText.addActionListener(this);
		greenText.setText(""+((mdechex[curpal]>>11)&0x1F));
		cont.add(greenText);
		
		//label
		blue.setLocation(5, 80);
		blue.setSize(45, 20);
		cont.add(blue);

		//slider
		blueSlid.setLocation(40, 80);
		blueSlid.setSize(400, 20);
		blueSlid.setMaximum(0x1F);
		blueSlid.setValue((mdechex[curpal]>>3)&0x1F);
		blueSlid.addChangeListener(this);
		cont.add(blueSlid);

		//TextField
		blueText.setLocation(455, 80);
		blueText.setSize(20, 20);
		blueText.addActionListener(this);
		blueText.setText(""+((mdechex[curpal]>>3)&0x1F));
		cont.add(blueText);
		
		//Save button
		saveButton.setLocation(5, 110);
		saveButton.setSize(80, 25);
		saveButton.addActionListener(this);
		cont.add(saveButton);
		
		for (int z = 0; z < palTable.length; z++){
			palTable[z] = new BufferedImage(20,20,BufferedImage.TYPE_USHORT_555_RGB);
			for (int y = 0; y < palTable[z].getHeight(); y++){
				for (int x = 0; x < palTable[z].getWidth(); x++){
					// The colour fills pixels 2 to 18, and the border is orange for the selected
					// entry and black otherwise.
					if (x >= 2 && y >= 2 && x <= 18 && y <= 18){
						palTable[z].setRGB(x, y, mdechex[z]);
					}
					else{
						if (z == curpal){
							palTable[z].setRGB(x, y, 0xFF8800);
						}
						else{
							palTable[z].setRGB(x, y, 0x00000000);
						}
					}
				}
			}
			palLabel[z] = new JLabel(new ImageIcon(palTable[z]));
			palLabel[z].setSize(20,20);
			palLabel[z].setLocation(5+(z*30),5);
			// Only swatches 6 to 14 respond to clicks, so fixed entries 0 to 5 can't be selected.
			if (z > 5 && z < 15){
				palLabel[z].addMouseListener(this);
			}
			cont.add(palLabel[z]);
		}
		
		setVisible(true);
	}
	/**
	 * Redraws the swatches onto the existing labels, so updateWindow must have run first to create
	 * them.
	 */
	public void updateColors(){
		for (int z = 0; z < palTable.length; z++){
			palTable[z] = new BufferedImage(20,20,BufferedImage.TYPE_USHORT_555_RGB);
			for (int y = 0; y < palTable[z].getHeight(); y++){
				for (int x = 0; x < palTable[z].getWidth(); x++){
					if (x >= 2 && y >= 2 && x <= 18 && y <= 18){
						palTable[z].setRGB(x, y, mdechex[z]);
					}
					else{
						if (z == curpal){
							palTable[z].setRGB(x, y, 0xFF8800);
						}
						else{
							palTable[z].setRGB(x, y, 0x00000000);
						}
					}
				}
			}
			palLabel[z].setIcon(new ImageIcon(palTable[z]));
			palLabel[z].setSize(20,20);
			palLabel[z].setLocation(5+(z*30),5);
		}
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == redText){
			redSlid.setValue(Integer.parseInt(redText.getText()));
		}
		if (event.getSource() == greenText){
			greenSlid.setValue(Integer.parseInt(greenText.getText()));
		}
		if (event.getSource() == blueText){
			blueSlid.setValue(Integer.parseInt(blueText.getText()));
		}
		// A "$" ROM address has no file to write; the ROM changes only through Apply.
		if (event.getSource() == saveButton && !Other.checkIfHex(mpath)){
			// Entries 6 to 15 back to 15-bit words, the inverse of update(), low byte first.
			byte[] file = new byte[20];
			for (int x = 6; x < mdechex.length; x++){
				// Example: 0xFFF8F8F8 gives word 0x7FFF, written as 0xFF then 0x7F.
				int word = ((mdechex[x]>>19)&0x1F) | ((mdechex[x]>>11)&0x1F)<<5 | ((mdechex[x]>>3)&0x1F)<<10;
				file[(x-6)*2] = (byte) word;
				file[(x-6)*2+1] = (byte) (word>>8);
			}
			try {
				FileOutputStream output = new FileOutputStream(mpath);
				output.write(file);
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void stateChanged(ChangeEvent event) {
		if (event.getSource() == redSlid){
			redText.setText(""+redSlid.getValue());
			// The mask keeps alpha, green and blue. The slider value becomes the top five bits of
			// red with the low three cleared.
			mdechex[curpal] = (mdechex[curpal]&0xFF00FFFF) | (redSlid.getValue()<<19);
			updateColors();
		}
		if (event.getSource() == blueSlid){
			blueText.setText(""+blueSlid.getValue());
			// The mask keeps alpha, red and green. Blue goes to bits 3-7.
			mdechex[curpal] = (mdechex[curpal]&0xFFFFFF00) | (blueSlid.getValue()<<3);
			updateColors();
		}
		if (event.getSource() == greenSlid){
			greenText.setText(""+greenSlid.getValue());
			// The mask keeps alpha, red and blue. Green goes to bits 11-15.
			mdechex[curpal] = (mdechex[curpal]&0xFFFF00FF) | (greenSlid.getValue()<<11);
			updateColors();
		}
	}
	@Override
	public void mouseClicked(MouseEvent event) {
		for (int x = 0; x < palTable.length; x++){
			if (event.getComponent() == palLabel[x]){
				curpal = x;
				redSlid.setValue((mdechex[curpal]>>19)&0x1F);
				redText.setText(""+((mdechex[curpal]>>19)&0x1F));
				greenSlid.setValue((mdechex[curpal]>>11)&0x1F);
				greenText.setText(""+((mdechex[curpal]>>11)&0x1F));
				blueSlid.setValue((mdechex[curpal]>>3)&0x1F);
				blueText.setText(""+((mdechex[curpal]>>3)&0x1F));
				updateColors();
			}
		}
	}
	/**
	 * Only clicks are handled; the other mouse events do nothing.
	 */
	@Override
	public void mouseEntered(MouseEvent event) {
		
	}
	@Override
	public void mouseExited(MouseEvent event) {
		
	}
	@Override
	public void mousePressed(MouseEvent event) {
		
	}
	@Override
	public void mouseReleased(MouseEvent event) {
		
	}

}
