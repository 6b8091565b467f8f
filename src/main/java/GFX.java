/*
 * Decodes 4-bit-per-pixel tile data from a graphics file into 8x8 images, one list coloured with
 * the Mario palette and one with the Luigi palette. The path setters turn a hex number into a file
 * path, and update reads both files and decodes each 32-byte block into a tile. Colours come from
 * Main.currentPal at decode time, so that palette must be loaded first, and a later palette edit
 * shows only after update runs again.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class GFX {
	
	private String mpath;
	private String lpath;
	private BufferedImage[] mtiles;
	private BufferedImage[] ltiles;
	
	public GFX(){
		
	}
	/**
	 * Example: "100" parses to 256, so both paths become ExGraphics/ExGFX100.bin.
	 */
	public GFX(String path){
		updateMarioPath(path);
		updateLuigiPath(path);
		update();
	}
	/**
	 * Numbers below 52 (0x34) map to Graphics/GFX<n>.bin and the rest to ExGraphics/ExGFX<n>.bin.
	 * hexToString drops leading zeros, so "0A" gives GFXA.bin.
	 */
	public void updateMarioPath(String path){
		if (Other.parseHex(path) < 52){
			path = "Graphics/GFX"+Other.hexToString(Other.parseHex(path))+".bin";
		}
		else{
			path = "ExGraphics/ExGFX"+Other.hexToString(Other.parseHex(path))+".bin";
		}
		mpath = path;
	}
	public void updateLuigiPath(String path){
		if (Other.parseHex(path) < 52){
			path = "Graphics/GFX"+Other.hexToString(Other.parseHex(path))+".bin";
		}
		else{
			path = "ExGraphics/ExGFX"+Other.hexToString(Other.parseHex(path))+".bin";
		}
		lpath = path;
	}
	public BufferedImage[] getMarioImages(){
		return mtiles;
	}
	public BufferedImage[] getLuigiImages(){
		return ltiles;
	}
	public boolean MariofileExist(){
		File f = new File(mpath);
		return f.exists();
	}
	public boolean LuigifileExist(){
		File f = new File(lpath);
		return f.exists();
	}
	public void update(){
		// If the read fails, hex stays one element long, and 1/32 gives zero tiles.
		int[] hex = new int[1];
		try {
			hex = Other.loadFichier(mpath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// loadFichier returns one element beyond the bytes read, so a 4096-byte file gives 4097/32
		// = 128 tiles.
		mtiles = new BufferedImage[hex.length/32];
		int z;
		for (z = 0; z < mtiles.length; z++){
			mtiles[z] = new BufferedImage(8,8,BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < 8; y++){
				for (int x = 0; x < 8; x++){
					// Bit x^7 makes the leftmost pixel the byte's top bit. Bytes 2y and 2y+1 hold
					// planes 0 and 1 of row y, and bytes 2y+16 and 2y+17 hold planes 2 and 3,
					// giving a colour index 0..15.
					int tempbit = Other.getBit(x^7, hex[(z*32)+(y*2)]);
					tempbit += Other.getBit(x^7, hex[(z*32)+(y*2)+1])<<1;
					tempbit += Other.getBit(x^7, hex[(z*32)+(y*2)+16])<<2;
					tempbit += Other.getBit(x^7, hex[(z*32)+(y*2)+17])<<3;
					mtiles[z].setRGB(x, y, Main.currentPal.getColor(tempbit, false));
				}
			}
		}
		// A Luigi file that can't be read gives no tiles rather than the Mario file's.
		hex = new int[1];
		try {
			hex = Other.loadFichier(lpath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ltiles = new BufferedImage[hex.length/32];
		for (z = 0; z < ltiles.length; z++){
			ltiles[z] = new BufferedImage(8,8,BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < 8; y++){
				for (int x = 0; x < 8; x++){
					int tempbit = Other.getBit(x^7, hex[(z*32)+(y*2)]);
					tempbit += Other.getBit(x^7, hex[(z*32)+(y*2)+1])<<1;
					tempbit += Other.getBit(x^7, hex[(z*32)+(y*2)+16])<<2;
					tempbit += Other.getBit(x^7, hex[(z*32)+(y*2)+17])<<3;
					ltiles[z].setRGB(x, y, Main.currentPal.getColor(tempbit, true));
				}
			}
		}
	}
}
