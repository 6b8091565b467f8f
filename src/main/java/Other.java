/*
 * Static helpers for binary and hex parsing and formatting, reading whole files as byte values or
 * lines, bit and sign handling, image mirroring, and upkeep of Filelist.asm. The list methods
 * write the file and then reload it into Main.filelist.
 */
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public final class Other {

	public static int parseBin(String string) {
		String numlist = "01";
		char[] temp = string.toCharArray();
		int x,y;
		y = 0;
		int output = 0;
		// Scans from the right and skips any character that is not 0 or 1, so "0b101" gives 5.
		for (x = temp.length-1; x >= 0; x--){
			if (numlist.indexOf(temp[x]) != -1){
				output += ((numlist.indexOf(temp[x]))&1)*(Math.pow(2, y));
				y++;
			}
		}
		return output;
	}
	
	public static String binToString(int bin) {
		if (bin != 0){
			char[] convertable = {'0','1'};
			String output = "";
			int temp = 1;
			int x = 0;
			// Prepends the low bit of bin divided by growing powers of two until the quotient is
			// 0: 6 gives "110".
			while (temp != 0){
				temp = (int) (bin / Math.pow(2,x));
				if (temp != 0){
					output = convertable[temp&1]+output;
				}
				x++;
			}
			return output;
		}
		return "0";
	}
	
	public static int parseHex(String string) {
		// Lowercase digits sit 16 places after uppercase, so &0xF maps both to one value; other
		// characters are skipped, so "$1f" gives 31.
		String numlist = "0123456789ABCDEF0123456789abcdef";
		char[] temp = string.toCharArray();
		int x,y;
		y = 0;
		int output = 0;
		for (x = temp.length-1; x >= 0; x--){
			if (numlist.indexOf(temp[x]) != -1){
				output += ((numlist.indexOf(temp[x]))&0xF)*(Math.pow(16, y));
				y++;
			}
		}
		return output;
	}
	
	public static String hexToString(int hex) {
		if (hex != 0){
			char[] convertable = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
			String output = "";
			int temp = 1;
			int x = 0;
			// Base-16 form of the same scheme: 0x1A gives quotient 26 (digit A), then 1, then 0,
			// so "1A".
			while (temp != 0){
				temp = (int) (hex / Math.pow(16,x));
				if (temp != 0){
					output = convertable[temp&0xF]+output;
				}
				x++;
			}
			return output;
		}
		return "0";
	}
	public static int[] loadFichier(String fichier) throws IOException {
		int[] temps = new int[(int) new File(fichier).length()];
		FileInputStream br = null;
		int temp = 0, taille = 0;
		
		try {
			br = new FileInputStream(new File(fichier));
			
			while(temp != -1 && taille < temps.length){
				temp = br.read();
				temps[taille] = temp;
				taille++;
			}
		}finally{
		if (br != null) br.close();
		}
		// The result holds the bytes read plus one trailing 0.
		int[] output = new int[taille+1];
		for (int x=0; x < taille; x++){
			output[x] = temps[x];
		}
		br.close();
		return output;
	}
	public static String[] loadText(String fichier) throws IOException {
		ArrayList<String> temps = new ArrayList<String>();
		BufferedReader br = null;
		String temp = "";
		int taille = 0;
		
		br = new BufferedReader(new FileReader(fichier));
		try{	
			// The end-of-file null is added too, so a three-line file gives four entries ending in
			// null, and callers use length-1 as the line count.
			while(temp != null){
				taille++;
				temp = br.readLine();
				temps.add(temp);
			}
		}finally{
			br.close();
		}
		String[] output = new String[taille];
		for (int x=0; x < taille; x++){
			output[x] = temps.get(x);
		}
		br.close();
		return output;
	}
	public static int getBit(int index, int input){
		input = input>>index;
		input = input&1;
		return input;
	}
	public static BufferedImage getRevertedImage(BufferedImage image){
		BufferedImage output = new BufferedImage(image.getWidth(),image.getHeight(),image.getType());
		for (int y = 0; y < image.getHeight(); y++){
			for (int x = 0; x < image.getWidth(); x++){
				output.setRGB(x, y, image.getRGB(image.getWidth()-1-x, y));
			}
		}
		return output;
	}
	public static BufferedImage getYRevertedImage(BufferedImage image){
		BufferedImage output = new BufferedImage(image.getWidth(),image.getHeight(),image.getType());
		for (int y = 0; y < image.getHeight(); y++){
			for (int x = 0; x < image.getWidth(); x++){
				output.setRGB(x, y, image.getRGB(x, image.getHeight()-1-y));
			}
		}
		return output;
	}
	/**
	 * 0xFFFF gives -1, and 0x7FFF and below pass through.
	 */
	public static int handle16bitSign(int input){
		int output;
		if (input > 0x7FFF){
			input |= 0x6000;
			output = input - 0x10000;
		}
		else{
			output = input;
		}
		return output;
	}
	/**
	 * True only for a string starting with '$' with hex digits alone after it. Empty gives false,
	 * and "$" alone gives true.
	 */
	public static boolean checkIfHex(String input){
		boolean output = true;
		if (input.length() > 0){
			if (input.charAt(0) == '$'){
				// Checks each character after '$' and stops at the first that is not a hex digit.
				for (int x = 2; x <= input.length() && output == true; x++){
					output = input.substring(x-1, x).matches("[0-9]");
					output |= input.substring(x-1, x).matches("[A-F]");
					output |= input.substring(x-1, x).matches("[a-f]");
				}
			}
			else{
				output = false;
			}
		}
		else{
			output = false;
		}
		return output;
	}
	/**
	 * 0xFF gives -1 and 0x80 gives -128.
	 */
	public static int handle8bitSign(int input){
		int output;
		if (input > 0x7F){
			output = (input&0xFF)-0x100;
		}
		else{
			output = input;
		}
		return output;
	}
	public static int boolToBit(boolean bit){
		int output;
		if (bit){
			output = 1;
		}
		else{
			output = 0;
		}
		return output;
	}
	/**
	 * Returns the index of the last line containing file, skipping the trailing null. If no line
	 * matches, it appends one: with three lines the length is 4, the new line is labelled File3,
	 * and after reload pos is 5-2 = 3.
	 */
	public static int addFileToList(String file, boolean bin, boolean asm){
		int pos = -1;
		for (int x = 0; x < Main.filelist.length-1; x++){
			if (Main.filelist[x].indexOf(file) != -1){
				pos = x;
			}
		}
		if (pos == -1){
			try {
				BufferedWriter output = new BufferedWriter(new FileWriter("Filelist.asm",true));

				// bin writes incbin, otherwise asm picks a plain incsrc or one wrapped in
				// namespace P<n> and back to global.
				if (bin){
					output.write("File"+hexToString(Main.filelist.length-1)+": incbin "+file);
				}
				else{
					if (!asm){
						output.write("File"+hexToString(Main.filelist.length-1)+": incsrc "+file);
					}
					else{
						output.write("File"+hexToString(Main.filelist.length-1)+": namespace \"P"+hexToString(Main.filelist.length-1)+"\" : incsrc "+file+" : namespace \"global\"");
					}
				}

				output.newLine();
				output.flush();
				output.close();

				Main.filelist = loadText("Filelist.asm");
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			pos = Main.filelist.length-2;
		}
		return pos;
	}
	public static void saveFile(String[] line, String file) throws IOException{
		// Writes to file-temp first, then deletes the original and renames the copy into its
		// place.
		BufferedWriter output = new BufferedWriter(new FileWriter(file+"-temp",false));
		for (int x = 0; x < line.length; x++){
			output.write(line[x]);
			output.newLine();
		}
		output.flush();
		output.close();
		new File(file).delete();
		File file2 = new File(file+"-temp");
		file2.renameTo(new File(file));
	}
	/**
	 * Swaps an empty file in for Filelist.asm, so after the reload Main.filelist holds only the
	 * trailing null.
	 */
	public static void clearList(){
		File file = new File("Filelist.asm");
		File filetemp = new File("Filelist.asm-temp");
		
		try{
			filetemp.createNewFile();
			file.delete();
			filetemp.renameTo(new File("Filelist.asm"));
			
			Main.filelist = Other.loadText("Filelist.asm");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
