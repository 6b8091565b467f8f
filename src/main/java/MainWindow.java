/*
 * Builds a fixed-layout Swing editor for a table of powerups held as ten text lines each in the
 * shared Main.powerlist, with file references resolved through Main.filelist. loadPowerList parses
 * those lines into parallel per-powerup arrays, and picking an entry in the name box copies one
 * powerup's values into the check boxes, radio buttons and path fields. Saving does the reverse:
 * it packs the widgets into the arrays, then rebuilds every powerup's lines and file numbers
 * through Other and writes Powerlist.asm. Adding and deleting resize Main.powerlist in steps of
 * ten. Applying copies the ROM named by Main.currentROM, runs xkas on the copy and swaps it in.
 */
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MainWindow extends JFrame implements ActionListener {
		JPanel pane = new JPanel();
		JLabel tilemap = new JLabel("Tilemap:");
		JLabel name	= new JLabel("Name:");
		JLabel mGFX	= new JLabel("Mario`s GFX");
		JLabel lGFX	= new JLabel("Luigi`s GFX");
		JLabel mPal	= new JLabel("Mario`s pallete:");
		JLabel lPal	= new JLabel("Luigi`s pallete");
		JLabel ASM	= new JLabel("ASM source:");
		JLabel item	= new JLabel("Item:");
		JLabel anim	= new JLabel("Animation: ");
		JLabel powerup= new JLabel("Powerup: ");
		
		/**
		 * Parallel tables indexed by powerup number, 255 slots each; slot x of every array belongs
		 * to powerup x, as filled by loadPowerList and overwritten by a save.
		 */
		String nameList[] = new String[255];
		/**
		 * Packed option bits per powerup: bit 0 spin, 1 fireballs, 2 cape tilemap, 3 spin cape
		 * effect, 4 no default interaction, 5 16x16 interaction, 6 two walking frames, 7 no duck.
		 * Bits 8-9 hold act-like (0 mush, 1 flower, 2 cape, 3 suits), bit 10 animation palette,
		 * bit 11 extended sprite and bits 12-14 the item palette index. Example: 4357 =
		 * 4096+256+4+1 means spin, cape tilemap, acts like flower, palette index 1.
		 */
		int		byteList[] = new int   [255];
		String	ASMList [] = new String[255];
		String	itemList[] = new String[255];
		String	tileList[] = new String[255];
		String	animList[] = new String[255];
		String	mpalList[] = new String[255];
		String	lpalList[] = new String[255];
		String	mGFXList[] = new String[255];
		String	lGFXList[] = new String[255];
		
		JComboBox		     	nameBox		         ;
		DefaultComboBoxModel	nameBoxList	= new DefaultComboBoxModel();
		JLabel 				 	namelbl		= new JLabel("name:");
		JTextField		     	nameField	= new JTextField();
		JTextField		     	mGFXPath	= new JTextField();
		JTextField		     	lGFXPath	= new JTextField();
		JTextField			   	tilePath	= new JTextField();
		JTextField			   	mpalPath	= new JTextField();
		JTextField			   	lpalPath	= new JTextField();
		JTextField			   	ASMPath		= new JTextField();
		JTextField			   	itemPath	= new JTextField();
		JTextField			   	animPath	= new JTextField();
		JButton				 	tileBrw		= new JButton("Browse...");
		JButton				 	mpalBrw		= new JButton("Browse...");
		JButton				 	lpalBrw		= new JButton("Browse...");
		JButton				 	ASMBrw		= new JButton("Browse...");
		JButton				 	itemBrw		= new JButton("Browse...");
		JButton				 	animBrw		= new JButton("Browse...");
		JButton				 	mpalEdit	= new JButton("Edit");
		JButton				 	lpalEdit	= new JButton("Edit");
		JButton				 	tileEdit	= new JButton("Edit");
		JCheckBox			 	canFire 	= new JCheckBox("can throw fireballs");
		JCheckBox			 	canSpin 	= new JCheckBox("can do spin");
		JCheckBox			 	useCape 	= new JCheckBox("use cape tilemap");
		JCheckBox			 	spinCape 	= new JCheckBox("Spin jump have cape effect");
		JCheckBox			 	noDefault 	= new JCheckBox("Don`t use default sprites interaction");
		JCheckBox			 	animPal 	= new JCheckBox("Animation change pallete");
		JCheckBox			 	exSprite 	= new JCheckBox("Use a custom extended sprite");
		JCheckBox			 	smallCol 	= new JCheckBox("Use 16x16 interaction");
		JCheckBox			 	smallWalk 	= new JCheckBox("Use 2 walking frames");
		JCheckBox			 	noDuck		= new JCheckBox("Can't duck/slide");
		/**
		 * Eight item-palette choices; the stored value is the array index 0-7, while the label
		 * shows Other.hexToString(index+8).
		 */
		JRadioButton			palRadio[] 	= new JRadioButton[8];
		ButtonGroup				palGroup	= new ButtonGroup();
		JLabel 					actLbl		= new JLabel("Act like: ");
		JRadioButton			actMush		= new JRadioButton("Mush");
		JRadioButton			actFlow		= new JRadioButton("Flower");
		JRadioButton			actCape		= new JRadioButton("Cape");
		JRadioButton			actSuit		= new JRadioButton("smb3 suits");
		ButtonGroup				actGroup	= new ButtonGroup();
		JLabel					palLabel	= new JLabel("Item palette: ");
		JButton					saveButton	= new JButton("Save this powerup");
		JButton					applyButton	= new JButton("Apply change to ROM");
		JButton					addButton	= new JButton("Add a new powerup");
		JButton					delButton	= new JButton("Delete this powerup");
		/**
		 * Set to the selected index whenever the name box fires an event.
		 */
		public int				curpower;
		
		public MainWindow(){
			super("Powertool");
			setBounds(100,100,450,630);
			setLocationRelativeTo(null);
			setResizable(false);
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			Container cont = getContentPane();
			// With no layout manager, every control below is placed by its explicit location and
			// size.
			cont.setLayout(null);
			cont.add(pane);
			curpower = 0;
			// Must run before the widgets are initialised, since they read slot 0 of the arrays
			// this fills, and before nameBox is built on the model it populates.
			loadPowerList();
	
			//header for anything that have to be loaded before.
			
			nameBox = new JComboBox(nameBoxList);
			palLabel.setLocation(25, 155);
			palLabel.setSize(120, 20);
			cont.add(palLabel);
			for (int x = 0; x < palRadio.length; x++){
				palRadio[x] = new JRadioButton(Other.hexToString(x+8));
				palRadio[x].setSize(40,20);
				palRadio[x].setLocation(100+(x*40),155);
				palGroup.add(palRadio[x]);
				cont.add(palRadio[x]);
			}
			
			//init at top
			
			canSpin.setSelected(	((byteList[0]		)&1) == 1?true:false);
			canFire.setSelected(	((byteList[0] / 2	)&1) == 1?true:false);
			useCape.setSelected(	((byteList[0] / 4	)&1) == 1?true:false);
			spinCape.setSelected(	((byteList[0] / 8	)&1) == 1?true:false);
			noDefault.setSelected(	((byteList[0] / 16	)&1) == 1?true:false);
			smallCol.setSelected(	((byteList[0] / 32	)&1) == 1?true:false);
			smallWalk.setSelected(	((byteList[0] / 64	)&1) == 1?true:false);
			noDuck.setSelected(		((byteList[0] /128	)&1) == 1?true:false);
			
			// Two-bit act-like field; masking with 3 keeps the value in 0-3, so exactly one case
			// matches.
			switch (((byteList[0] / 256)&3)){
				case 0: actMush.setSelected(true); break;
				case 1: actFlow.setSelected(true); break;
				case 2: actCape.setSelected(true); break;
				case 3: actSuit.setSelected(true); break;
				}
			
			animPal.setSelected(	((byteList[0] / 1024)&1) == 1?true:false);
			exSprite.setSelected(	((byteList[0] / 2048)&1) == 1?true:false);
			
			// Masking with 7 keeps the index within the eight palette buttons.
			palRadio[((byteList[0] / 4096)&7)].setSelected(true);
			// Hands powerup 0's palette and GFX values to the shared Main.currentPal and
			// Main.currentGFX objects that the edit buttons use later.
			Main.currentPal.updateMarioPath (mpalList[0]);
			Main.currentGFX.updateMarioPath (mGFXList[0]);
			Main.currentPal.updateLuigiPath (lpalList[0]);
			Main.currentGFX.updateLuigiPath (lGFXList[0]);
			
			//powerup options part
			
			canFire.setLocation(5, 30); 
			canFire.setSize(150,20); 
			cont.add(canFire);
			
			canSpin.setLocation(5, 50); 
			canSpin.setSize(150,20); 
			cont.add(canSpin);
			
			useCape.setLocation(5, 70); 
			useCape.setSize(150,20); 
			cont.add(useCape);
			
			spinCape.setLocation(5, 90); 
			spinCape.setSize(180,20); 
			cont.add(spinCape);
			
			noDefault.setLocation(5, 110); 
			noDefault.setSize(240,20); 
			cont.add(noDefault);
			
			animPal.setLocation(240, 30); 
			animPal.setSize(200,20); 
			cont.add(animPal);
			
			exSprite.setLocation(240, 50); 
			exSprite.setSize(200,20); 
			cont.add(exSprite);
			
			smallCol.setLocation(240, 70); 
			smallCol.setSize(200,20); 
			cont.add(smallCol);
			
			smallWalk.setLocation(240, 90); 
			smallWalk.setSize(200,20); 
			cont.add(smallWalk);

			noDuck.setLocation(240, 110); 
			noDuck.setSize(200,20); 
			cont.add(noDuck);	
			
			actLbl.setLocation(25, 135);
			actLbl.setSize(70,20);
			cont.add(actLbl);
			
			// The on-screen order is Flower, Mush, Cape, Suits; the stored value depends only on
			// which button is selected, not on its position.
			actMush.setLocation(180, 135);
			actMush.setSize(70,20);
			actGroup.add(actMush);
			cont.add(actMush);
			
			actFlow.setLocation(100, 135);
			actFlow.setSize(70,20);
			actGroup.add(actFlow);
			cont.add(actFlow);
			
			actCape.setLocation(250, 135);
			actCape.setSize(70,20);
			actGroup.add(actCape);
			cont.add(actCape);
			
			actSuit.setLocation(320, 135);
			actSuit.setSize(90,20);
			actGroup.add(actSuit);
			cont.add(actSuit);

			//powerup name box
			
			powerup.setLocation(5, 10);
			powerup.setSize(120,20);
			cont.add(powerup);
			
			nameBox.setLocation(70, 10);
			nameBox.setSize(120,20);
			// Selecting an entry calls actionPerformed, which reloads every widget from the arrays
			// for that index.
			nameBox.addActionListener(this);
			cont.add(nameBox);
				
			namelbl.setLocation(200,10);
				namelbl.setSize(120,20);
				cont.add(namelbl);
				
				nameField.setLocation(250,10);
				nameField.setSize(150,20);
				nameField.setText(nameList[0]);
				cont.add(nameField);
				
			//file path browse part
			
				tilemap.setLocation(5,190);
				tilemap.setSize(120,20);
				cont.add(tilemap);
				
				tilePath.setLocation(110,192);
				tilePath.setSize(130,20);
				tilePath.setText(tileList[0]);
				cont.add(tilePath);
				
				tileBrw.setLocation	(250,191);
				tileBrw.setSize		(90,20);
				tileBrw.addActionListener(this);
				cont.add(tileBrw);
				
				tileEdit.setLocation(360,191);
				tileEdit.setSize(60,20);
				tileEdit.addActionListener(this);
				cont.add(tileEdit);
				
				mPal.setLocation(5,220);
				mPal.setSize(120,20);
				cont.add(mPal);
				
				mpalPath.setLocation(110,222);
				mpalPath.setSize(130,20);
				mpalPath.setText(mpalList[0]);
				cont.add(mpalPath);
				
				mpalBrw.setLocation	(250,221);
				mpalBrw.setSize		(90,20);
				mpalBrw.addActionListener(this);
				cont.add(mpalBrw);
				
				mpalEdit.setLocation(360,221);
				mpalEdit.setSize(60,20);
				mpalEdit.addActionListener(this);
				cont.add(mpalEdit);
				
				lPal.setLocation(5,250);
				lPal.setSize(120,20);
				cont.add(lPal);
				
				lpalPath.setLocation(110,252);
				lpalPath.setSize(130,20);
				lpalPath.setText(lpalList[0]);
				cont.add(lpalPath);
				
				lpalBrw.setLocation	(250,251);
				lpalBrw.setSize		(90,20);
				lpalBrw.addActionListener(this);
				cont.add(lpalBrw);
				
				lpalEdit.setLocation(360,251);
				lpalEdit.setSize(60,20);
				lpalEdit.addActionListener(this);
				
				ASM.setLocation(5,280);
				ASM.setSize(120,20);
				cont.add(ASM);
				
				ASMPath.setLocation(110,282);
				ASMPath.setSize(130,20);
				ASMPath.setText(ASMList[0]);
				cont.add(ASMPath);
				
				ASMBrw.setLocation	(250,281);
				ASMBrw.setSize		(90,20);
				ASMBrw.addActionListener(this);
				cont.add(ASMBrw);
				
				item.setLocation(5,310);
				item.setSize(120,20);
				cont.add(item);
				
				itemPath.setLocation(110,312);
				itemPath.setSize(130,20);
				itemPath.setText(itemList[0]);
				cont.add(itemPath);
				
				itemBrw.setLocation	(250,311);
				itemBrw.setSize		(90,20);
				itemBrw.addActionListener(this);
				cont.add(itemBrw);
				
				mGFX.setLocation(5,340);
				mGFX.setSize(120,20);
				cont.add(mGFX);
				
				mGFXPath.setLocation(110,342);
				mGFXPath.setSize(130,20);
				mGFXPath.setText(mGFXList[0]);
				cont.add(mGFXPath);
				
				lGFX.setLocation(5,370);
				lGFX.setSize(120,20);
				cont.add(lGFX);
				
				lGFXPath.setLocation(110,372);
				lGFXPath.setSize(130,20);
				lGFXPath.setText(lGFXList[0]);
				cont.add(lGFXPath);
				
				anim.setLocation(5,400);
				anim.setSize(120,20);
				cont.add(anim);
				
				animPath.setLocation(110,402);
				animPath.setSize(130,20);
				animPath.setText(animList[0]);
				cont.add(animPath);
				
				animBrw.setLocation	(250,401);
				animBrw.setSize		(90,20);
				animBrw.addActionListener(this);
				cont.add(animBrw);
				
			saveButton.setLocation(100,441);
			saveButton.setSize(200,30);
			saveButton.addActionListener(this);
			cont.add(saveButton);
			
			applyButton.setLocation(100,481);
			applyButton.setSize(200,30);
			applyButton.addActionListener(this);
			cont.add(applyButton);
			
			addButton.setLocation(100,521);
			addButton.setSize(200,30);
			addButton.addActionListener(this);
			cont.add(addButton);
			
			delButton.setLocation(100,561);
			delButton.setSize(200,30);
			delButton.addActionListener(this);
			cont.add(delButton);
			
			setVisible(true);

			}
		/**
		 * Each branch tests the event source on its own, so exactly one runs per event; x is
		 * reused as the selected index or as a loop counter.
		 */
		public void actionPerformed(ActionEvent event){
			int x;
			if (event.getSource() == tileEdit){
				// Pushes the palette and GFX values from the text fields to the shared objects and
				// reloads each object only when both its Mario and Luigi files exist. It then
				// opens the tilemap editor with bit 2 of the stored byte, not the current check
				// box.
				File f = new File (tilePath.getText());
				Main.currentPal.updateMarioPath	(mpalPath.getText());
				Main.currentPal.updateLuigiPath	(lpalPath.getText());
				if (Main.currentPal.MariofileExist() && Main.currentPal.LuigifileExist()){
					Main.currentPal.update();
					}
				Main.currentGFX.updateMarioPath	(mGFXPath.getText());
				Main.currentGFX.updateLuigiPath	(lGFXPath.getText());
				if (Main.currentGFX.MariofileExist() && Main.currentGFX.LuigifileExist()){
					Main.currentGFX.update();
					}
				// getSelectedIndex returns -1 when nothing is selected, which skips opening the
				// editor.
				x = nameBox.getSelectedIndex();
				if (f.exists() && x != -1){
					new Tilemap (tilePath.getText(),(((byteList[x] / 4)&1) == 1?true:false));
					}
				}
			if (event.getSource() == tileBrw){
				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
					tilePath.setText(fc.getSelectedFile().getPath());
					}
				}
			if (event.getSource() == mpalBrw){
				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
					mpalPath.setText(fc.getSelectedFile().getPath());
					}
				}
			if (event.getSource() == lpalBrw){
				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
					lpalPath.setText(fc.getSelectedFile().getPath());
					}
				}
			if (event.getSource() == ASMBrw){
				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
					ASMPath.setText(fc.getSelectedFile().getPath());
					}
				}
			if (event.getSource() == itemBrw){
				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
					itemPath.setText(fc.getSelectedFile().getPath());
					}
				}
			if (event.getSource() == animBrw){
				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
					animPath.setText(fc.getSelectedFile().getPath());
					}
				}
			// Saving stores the widgets in slot x, then rewrites the lines of every powerup, so
			// all file numbers are reassigned together.
			if (event.getSource() == saveButton){
				x = nameBox.getSelectedIndex();
				nameList[x] = nameField.getText();
				Main.powerlist[x*10] = ("; Powerup $" + Other.hexToString(x) + ": " + nameList[x]);
				// The first step uses plain assignment, so bits left from the previous value of
				// this slot are cleared.
				byteList[x] =	 (Other.boolToBit(canSpin.isSelected())	);
				byteList[x]	|= 	 (Other.boolToBit(canFire.isSelected()	) *2	);
				byteList[x]	|= 	 (Other.boolToBit(useCape.isSelected()	)	*4	);
				byteList[x]	|= 	 (Other.boolToBit(spinCape.isSelected()	)	*8	);
				byteList[x]	|= 	 (Other.boolToBit(noDefault.isSelected()	)	*16	);
				byteList[x]	|= 	 (Other.boolToBit(smallCol.isSelected()	)	*32	);
				byteList[x]	|= 	 (Other.boolToBit(smallWalk.isSelected()	)	*64	);
				byteList[x]	|= 	 (Other.boolToBit(noDuck.isSelected()		)	*128);
				byteList[x]	|= 	 (Other.boolToBit(actFlow.isSelected()	)	*256);
				byteList[x]	|= 	 (Other.boolToBit(actCape.isSelected()	)	*512);
				// 768 is 256+512, so Suits sets both act-like bits and decodes as 3. Mush adds
				// nothing and gives 0, and the button group lets only one of the four count.
				byteList[x]	|= 	 (Other.boolToBit(actSuit.isSelected()	)	*768);
				byteList[x]	|= 	 (Other.boolToBit(animPal.isSelected()	)	*1024);
				byteList[x]	|= 	 (Other.boolToBit(exSprite.isSelected()	)	*2048);
				int y = 0;
				// find the index of the selected item palette
				for (;!palRadio[y].isSelected();y++){}
				byteList[x]	|= 	 y*4096;
				ASMList[x] = ASMPath.getText();
				tileList[x] = tilePath.getText();
				itemList[x] = itemPath.getText();
				animList[x] = animPath.getText();
				mGFXList[x] = mGFXPath.getText();
				lGFXList[x] = lGFXPath.getText();
				mpalList[x] = mpalPath.getText();
				lpalList[x] = lpalPath.getText();
				
				// Other.clearList empties the file list, so every reference below gets a fresh
				// number from addFileToList. ASM sources are added in a first pass over all
				// powerups, before any other file.
				Other.clearList();
				for (int z = 0; z < nameBoxList.getSize();z++){
					// The literal BlankASM is written as a symbol rather than a file, and
					// loadPowerList recognises it by the same text.
					if (!"BlankASM".equals(ASMList[z])){
						File f = new File (ASMList[z]);
						if (f.exists()){
							// The number returned by addFileToList becomes the hex suffix of the
							// "dl File" line, which loadPowerList uses to index Main.filelist.
							int temp = Other.addFileToList(ASMList[z],false,true);
							Main.powerlist[z*10+2] = ("dl File" + Other.hexToString(temp));
							}
						}
					else Main.powerlist[z*10+2] = "dl BlankASM";
					}
				
				for (int z = 0; z < nameBoxList.getSize();z++){
					// Header format ";Powerup $<hex>:<name>"; loadPowerList keeps the text after
					// the first colon, so ";Powerup $03:Fire" reads back as "Fire".
					Main.powerlist[z*10] = (";Powerup $" + Other.hexToString(z) + ":" + nameList[z]);
					// The packed value is written in binary after "dw %", the form loadPowerList
					// strips and hands to Other.parseBin.
					Main.powerlist[z*10+1] = ("dw %" + Other.binToString(byteList[z]));
					File f = new File (tileList[z]);
					if (f.exists()){
						// Tilemaps are added with both flags false and read back from incsrc
						// lines. Item, animation and palette files are added with the first flag
						// true and read back from incbin lines.
						int temp = Other.addFileToList(tileList[z],false,false);
						Main.powerlist[z*10+3] = ("dl File" + Other.hexToString(temp));
						}
					else{
						// A missing file only shows a message; the line for this slot keeps
						// whatever it held before.
						JOptionPane.showMessageDialog(null,f.getPath() + " can't be found");
						}
					File f1 = new File (itemList[z]);
					if (f1.exists()){
						int temp = Other.addFileToList(itemList[z],true,false);
						Main.powerlist[z*10+4] = ("dl File" + Other.hexToString(temp));
						}
					else{
						JOptionPane.showMessageDialog(null,f1.getPath() + " can't be found");
						}
					File f2 = new File (animList[z]);
					if (f2.exists()){
						int temp = Other.addFileToList(animList[z],true,false);
						Main.powerlist[z*10+5] = ("dl File" + Other.hexToString(temp));
						}
					else{
						JOptionPane.showMessageDialog(null,f2.getPath() + " can't be found");
						}
					// GFX values are not files; they must pass Other.checkIfHex and are written
					// directly after "dw ".
					if (Other.checkIfHex(mGFXList[z])){
						Main.powerlist[z*10+6] = ("dw " + mGFXList[z]);
						}
					else{
						JOptionPane.showMessageDialog(null,mGFXList[z] + " is not an hez");
						}
					if (Other.checkIfHex(lGFXList[z])){
						Main.powerlist[z*10+7] = ("dw " + lGFXList[z]);
						}
					else{
						JOptionPane.showMessageDialog(null,lGFXList[z] + " is not an hez");
						}
					// A palette may be a file or a hex value. An existing file takes precedence
					// and becomes a File reference; otherwise a hex value is written after "dl ",
					// which loadPowerList tells apart by the "$" after "dl ".
					File f3 = new File (mpalList[z]);
					if (f3.exists()){
						int temp = Other.addFileToList (mpalList[z],true,false);
						Main.powerlist[z*10+8] = ("dl File" + Other.hexToString(temp));
						}
					else if (Other.checkIfHex(mpalList[z])){
						Main.powerlist[z*10+8] = ("dl " + mpalList[z]);
						}
					else{
						JOptionPane.showMessageDialog(null,f3.getPath() +" can't be found");
						}
					File f4 = new File (lpalList[z]);
					if (f4.exists()){
						int temp = Other.addFileToList (lpalList[z],true,false);
						Main.powerlist[z*10+9] = ("dl File" + Other.hexToString(temp));
						}
					else if (Other.checkIfHex(lpalList[z])){
						Main.powerlist[z*10+9] = ("dl " + lpalList[z]);
						}
					else{
						JOptionPane.showMessageDialog(null,f4.getPath() +" can't be found");
						}
					try{
						savePowerList();
						}
					catch (IOException e){
						// Earlier writes stop at the lines of powerups not rebuilt yet; only the
						// last write stays on disk, so only its failure is reported.
						if (z == nameBoxList.getSize()-1){
							e.printStackTrace();
							JOptionPane.showMessageDialog(null,"Powerlist.asm can't be saved");
							}
						}
					}
				// Inserting at x pushes the old entry to x+1, which is then removed, so the
				// renamed entry keeps its position and number.
				nameBoxList.insertElementAt("$" + Other.hexToString(x) + " " + nameField.getText(), x);
				nameBoxList.removeElementAt(x+1);
				nameBoxList.setSelectedItem("$" + Other.hexToString(x) + " " + nameField.getText());
				}	
			if (event.getSource() == nameBox){
				x = nameBox.getSelectedIndex();
				curpower = x;
				if (x!= -1){
					canSpin.setSelected(	(((byteList[x])		&1) == 1?true:false));
					canFire.setSelected(	(((byteList[x] / 2 	)&1) == 1?true:false));
					useCape.setSelected(	(((byteList[x] / 4 	)&1) == 1?true:false));
					spinCape.setSelected(	(((byteList[x] / 8 	)&1) == 1?true:false));
					noDefault.setSelected(	(((byteList[x] / 16 )&1) == 1?true:false));
					smallCol.setSelected(	(((byteList[x] / 32 )&1) == 1?true:false));
					smallWalk.setSelected(	(((byteList[x] / 64 )&1) == 1?true:false));
					noDuck.setSelected(		(((byteList[x] / 128)&1) == 1?true:false));
					switch (((byteList[x] / 256)&3)){
						case 0: actMush.setSelected(true); break;
						case 1: actFlow.setSelected(true); break;
						case 2: actCape.setSelected(true); break;
						case 3: actSuit.setSelected(true); break;
						}
					animPal.setSelected(	(((byteList[x] / 1024)&1) == 1?true:false));
					exSprite.setSelected(	(((byteList[x] / 2048)&1) == 1?true:false));
					palRadio[(((byteList[x] / 4096)&7))].setSelected(true);
					nameField.setText(nameList[x]);
					tilePath.setText(tileList[x]);
					ASMPath.setText(ASMList[x]);
					animPath.setText(animList[x]);
					mGFXPath.setText(mGFXList[x]);
					lGFXPath.setText(lGFXList[x]);
					mpalPath.setText(mpalList[x]);
					lpalPath.setText(lpalList[x]);
					itemPath.setText(itemList[x]);
					}
				}
			// Reloads both palettes from the current text fields before opening the editor, so the
			// editor shows what the fields name rather than the last saved values.
			if (event.getSource() == mpalEdit){
				Main.currentPal.updateMarioPath	(mpalPath.getText());
				Main.currentPal.updateLuigiPath	(lpalPath.getText());
				Main.currentPal.update();
				Main.currentPal.OpenEditor(false);
				}
			
			if (event.getSource() == addButton){
				// Allows up to 127 powerups. The array grows by ten null lines for the new one,
				// which stay unfilled until it is saved.
				if (nameBoxList.getSize() < 127){
					String temp[] = new String [Main.powerlist.length + 10];
					for (x = 0; x < Main.powerlist.length;x++){
						temp[x] = Main.powerlist[x];
						}
					Main.powerlist = temp;
					nameField.setText("");
					tilePath.setText("");
					ASMPath.setText("");
					animPath.setText("");
					mGFXPath.setText("");
					lGFXPath.setText("");
					mpalPath.setText("");
					lpalPath.setText("");
					itemPath.setText("");
					// The new index is the new length divided by ten, minus one; with three
					// powerups the length goes from 30 to 40 and the new entry is $03.
					nameBoxList.addElement("$" + Other.hexToString(Main.powerlist.length/10-1) + " " + "New Mario");
					nameBox.setSelectedIndex(Main.powerlist.length/10-1);
					}
				}
			if (event.getSource() == delButton){
				// At least one powerup must remain.
				if (nameBoxList.getSize() != 1){
					int y = nameBox.getSelectedIndex();
					int z = 0;
					String temp[] = new String [Main.powerlist.length - 10];
					for (x = 0; x < Main.powerlist.length;x++){
						if (x/10 != y){
							temp[z] = Main.powerlist[x];
							z++;
							}
						}
					Main.powerlist = temp;
					nameBoxList.removeElementAt(y);
					// Re-parses the shortened list so the arrays and the name box match the new
					// numbering; loadPowerList also clears and refills the box model.
					loadPowerList();
					// Keeps the same position, or the last entry when the deleted one was last.
					nameBox.setSelectedIndex(Math.min(y, nameBoxList.getSize() - 1));
					}
				}
			if (event.getSource() == applyButton){
				try{
					// The ROM is first copied to tmpROM.smc in 1 KB chunks, so xkas patches only
					// the copy. The original file is deleted and replaced only after xkas has
					// exited.
					File f2 = new File("tmpROM.smc");
					File f1 = new File(Main.currentROM.getPath());
					InputStream in = new FileInputStream(f1);
					OutputStream out = new FileOutputStream(f2);
					byte[] buf = new byte[1024];
					int len;
					// read returns -1 at end of file, which ends the loop.
					while ((len=in.read(buf)) > 0){
						out.write(buf,0,len);
						}
					in.close();
					out.close();
					// The single command string is split on spaces, so xkas, Powerup.asm and
					// tmpROM.smc are resolved from the path and the working directory.
					Process xkas = Runtime.getRuntime().exec("xkas Powerup.asm tmpROM.smc");
					xkas.waitFor();
					f1.delete();
					f2.renameTo(new File(Main.currentROM.getPath()));
					}
				catch (IOException e){
					e.printStackTrace();
					}
				catch (InterruptedException e){
					e.printStackTrace();
					}
				}
			}
		private void savePowerList() throws IOException{
			// Writes to a temp file first and swaps it in afterwards. A line that can't be written
			// (a null one, say) ends the file there: it is still swapped in, as Filelist.asm has
			// already been rebuilt for the new File numbers, and the error is passed on.
			BufferedWriter output = new BufferedWriter(new FileWriter("Powerlist.asm-temp",false));
			Exception error = null;
			try{
				// Writes every slot except the last one in the array.
				for (int x = 0;x < Main.powerlist.length-1;x++){
					output.write(Main.powerlist[x]);
					output.newLine();
					}
				}
			catch (Exception e){
				error = e;
				}
			output.flush();
			output.close();
			new File("Powerlist.asm").delete();
			File file = new File("Powerlist.asm-temp");
			file.renameTo(new File("Powerlist.asm"));
			if (error != null) throw new IOException(error);
			}
		private void loadPowerList(){
			int temp;
			for (int x = 0; x < Main.powerlist.length/10;x++){
				// Each powerup owns ten consecutive lines of Main.powerlist. Line 0 is the name
				// header, 1 the packed bits as "dw %...", 2 the ASM source, 3 the tilemap, 4 the
				// item and 5 the animation. Lines 6 and 7 are the Mario and Luigi GFX values, and
				// 8 and 9 the Mario and Luigi palettes. The name is the text between the first and
				// second colon of the header, and may be empty.
				nameList[x] = Main.powerlist[x*10].split(":", -1)[1];
				// Example: "dw %0001 0001" splits at "%" into "0001 0001", which becomes
				// "00010001" once whitespace is removed before parsing.
				byteList[x] = Other.parseBin(Main.powerlist[x*10+1].split("%")[1].replaceAll("\\s",""));
				// The part after "dl" starts with the separating space, which substring(1) drops
				// before the comparison with BlankASM.
				if (Main.powerlist[x*10+2].split("dl")[1].substring(1).replaceAll("\\s","").equals("BlankASM")){
					ASMList[x] = "BlankASM";
					}
				else{
					// "dl File1A" splits at "File" into "1A", which Other.parseHex turns into an
					// index into Main.filelist.
					temp = Other.parseHex(Main.powerlist[x*10+2].split("File")[1]);
					// Keeps only the part of the incsrc line before its first colon, trimmed.
					ASMList[x] = Main.filelist[temp].split("incsrc ")[1].split(":")[0].trim();
					}
				temp = Other.parseHex(Main.powerlist[x*10+3].split("File")[1]);
				// The tilemap path is everything after "incsrc " in that file-list line, with
				// nothing cut off at a colon.
				tileList[x] = Main.filelist[temp].split("incsrc ")[1];
				temp = Other.parseHex(Main.powerlist[x*10+4].split("File")[1]);
				itemList[x] = Main.filelist[temp].split("incbin ")[1];
				temp = Other.parseHex(Main.powerlist[x*10+5].split("File")[1]);
				animList[x] = Main.filelist[temp].split("incbin ")[1];
				// GFX values are stored inline: the text after "dw", minus the leading space and
				// any whitespace.
				mGFXList[x] = Main.powerlist[x*10+6].split("dw")[1].substring(1).replaceAll("\\s","");
				lGFXList[x] = Main.powerlist[x*10+7].split("dw")[1].substring(1).replaceAll("\\s","");
				// The character right after "dl " decides the form: "$" means an inline hex value
				// as save writes it, anything else a File reference.
				if (Main.powerlist[(x*10)+8].split("dl")[1].substring(1,2).equals("$")){
					mpalList[x] = Main.powerlist[x*10+8].split("dl")[1].substring(1).replaceAll("\\s","");
					}
				else{
					temp = Other.parseHex(Main.powerlist[x*10+8].split("File")[1]);
					mpalList[x] = Main.filelist[temp].split("incbin ")[1];
					}
				if (Main.powerlist[(x*10)+9].split("dl")[1].substring(1,2).equals("$")){
					lpalList[x] = Main.powerlist[x*10+9].split("dl")[1].substring(1).replaceAll("\\s","");
					}
				else{
					temp = Other.parseHex(Main.powerlist[x*10+9].split("File")[1]);
					lpalList[x] = Main.filelist[temp].split("incbin ")[1];
					}
				}
			// Powerups with an empty name are left out of the box, while their arrays are still
			// filled.
			nameBoxList.removeAllElements();
			for (int x = 0; x < Main.powerlist.length/10; x++){
				if (!nameList[x].equals("")){
					nameBoxList.addElement("$" + Other.hexToString(x) + " " + nameList[x]);
					}
				}
			}
		}
