/*
 * Starts the editor by asking for a .smc or .sfc ROM and loading Powerlist.asm and Filelist.asm
 * into static lists. It then builds the ROM, palette, graphics and window objects that other
 * classes reach through these fields. Cancelling the chooser, or either list file failing to load,
 * ends the program.
 */
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Main {
	
	public static GFX currentGFX;
	public static pallete currentPal;
	public static ROM currentROM;
	public static String[] powerlist;
	public static String[] filelist;
	public static MainWindow nw;
	
	public static void main(String arg[]){
		JFileChooser fc = new JFileChooser(new File(System.getProperty("user.dir")));
		fc.setFileFilter(new FileNameExtensionFilter("Snes ROM","smc","sfc"));
		fc.setAcceptAllFileFilterUsed(false);
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION){
			System.exit(0);
		}
		try {
			powerlist = Other.loadText("Powerlist.asm");
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Powerlist.asm not found");
			System.exit(0);
		}
		try {
			filelist = Other.loadText("Filelist.asm");
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Filelist.asm not found");
			System.exit(0);
		}
		currentROM = new ROM(fc.getSelectedFile().getPath());
		// The palette and GFX are built with no paths, so their update calls need paths set first.
		currentPal = new pallete();
		currentGFX = new GFX();
		nw = new MainWindow();
		
	}

}
