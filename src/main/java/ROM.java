/*
 * Holds the chosen ROM path and reads single bytes from it by SNES address.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ROM {


	private String path;
	public ROM(){

	}
	public ROM(String path){
		updatePath(path);
	}
	public void updatePath(String path){
		this.path = path;
	}
	public String getPath(){
		return path;
	}
	public boolean fileExist(){
		File f = new File(path);
		return f.exists();
	}
	/**
	 * Returns -1 if the file is missing. Example: 0x018000 maps to 0x8000 + 0 + 0x200 = 0x8200.
	 */
	public int bytesAtAdress(int SNESadress) throws IOException{
		if (!fileExist()){
			return -1;
		}
		FileInputStream br = new FileInputStream(path);
		// LoROM address to file offset, past the 0x200-byte copier header
		int PCAdress = (((SNESadress/0x10000)*0x8000)+(SNESadress&0x7FFF))+0x200;
		br.skip(PCAdress);
		int output = br.read();
		br.close();
		return output;
	}
}
