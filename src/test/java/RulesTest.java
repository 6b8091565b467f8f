/*
 * Checks the helpers the windows rely on without opening a window: Other's number parsing and
 * printing, GFX decoding of 4bpp planar tiles through a pallete, pallete loading from a .pal file
 * and from a LoROM address, and Other.addFileToList. It does not extend Example, so it has no
 * timeout or window cleanup.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: number parsing, tile decoding, palettes and the file list. */
public class RulesTest {

	@Before
	public void lay() throws Exception{
		// The tests write into the working directory, so laying it afresh before each test keeps
		// one test's files from reaching the next.
		Example.lay();
	}

	@Test
	public void hexAndBinaryParsingAndPrinting(){
		// parseHex takes the value with or without a leading $ and in either letter case.
		assertEquals(31, Other.parseHex("$1F"));
		assertEquals(0xABC, Other.parseHex("aBc"));
		assertEquals(5, Other.parseBin("1 0 1"));
		assertEquals("9FF0", Other.hexToString(0x9FF0));
		assertEquals("0", Other.hexToString(0));
		assertEquals("10000100000011", Other.binToString(8451));
		assertEquals("0", Other.binToString(0));
		assertEquals(-16, Other.handle16bitSign(0x9FF0));
		// 0xF8 is 248, read as 248 - 256 = -8.
		assertEquals(-8, Other.handle8bitSign(0xF8));
		// checkIfHex requires the leading $, so bare hex and the empty string are rejected.
		assertTrue(Other.checkIfHex("$00a0F0"));
		assertFalse(Other.checkIfHex("$1G"));
		assertFalse(Other.checkIfHex("1F"));
		assertFalse(Other.checkIfHex(""));
	}

	@Test
	public void tilesDecodeThroughThePalette() throws Exception{
		Main.currentPal = new pallete();
		Main.currentPal.updateMarioPath("mario.pal");
		Main.currentPal.updateLuigiPath("mario.pal");
		Main.currentPal.update();
		byte[] tiles = new byte[64];
		// row 0 of tile 0: pixel 0 plane 0, pixel 1 plane 1, pixel 2 plane 2, pixel 3 all planes
		tiles[0] = (byte) 0x90;
		tiles[1] = 0x50;
		// The leftmost pixel is the top bit: 0x90, 0x50, 0x30 and 0x10 all have bit 4 set, so
		// pixel 3 gets all four bits, colour 15.
		tiles[16] = 0x30;
		tiles[17] = 0x10;
		Files.createDirectories(Example.DIR.resolve("ExGraphics"));
		// 64 bytes make two 32-byte tiles for "$1", read from Graphics/GFX1.bin; 32 bytes make one
		// tile for "$34", read from ExGraphics/ExGFX34.bin.
		Files.write(Example.DIR.resolve("Graphics/GFX1.bin"), tiles);
		Files.write(Example.DIR.resolve("ExGraphics/ExGFX34.bin"), new byte[32]);
		GFX gfx = new GFX();
		gfx.updateMarioPath("$1");
		gfx.updateLuigiPath("$34");
		assertTrue(gfx.MariofileExist() && gfx.LuigifileExist());
		gfx.update();
		BufferedImage[] mario = gfx.getMarioImages();
		assertEquals(2, mario.length);
		assertEquals(1, gfx.getLuigiImages().length);
		assertEquals(Main.currentPal.getColor(1, false), mario[0].getRGB(0, 0));
		assertEquals(Main.currentPal.getColor(2, false), mario[0].getRGB(1, 0));
		assertEquals(Main.currentPal.getColor(4, false), mario[0].getRGB(2, 0));
		assertEquals(Main.currentPal.getColor(15, false), mario[0].getRGB(3, 0));
		// Colour 0 pixels come out fully transparent.
		assertEquals(0, mario[0].getRGB(4, 0) >>> 24);
		// one path serves Mario and Luigi alike
		assertEquals(2, new GFX("$1").getLuigiImages().length);
	}

	@Test
	public void paletteWordsConvertFromAFileAndFromARomAddress() throws Exception{
		// 0x200 header bytes plus two 32 KB banks.
		byte[] rom = new byte[0x200 + 0x10000];
		// $018000 is the first byte of the second LoROM bank, past the header
		rom[0x8200] = 0x1F;
		rom[0x8203] = 0x03;
		// Read little-endian, the words are 0x001F, 0x03E0 and 0x7C00: red, green and blue at 31,
		// which scales by 8 to 0xF8.
		rom[0x8202] = (byte) 0xE0;
		rom[0x8205] = 0x7C;
		Files.write(Example.DIR.resolve("test.smc"), rom);
		Main.currentROM = new ROM(Example.DIR.resolve("test.smc").toString());
		pallete p = new pallete();
		p.updateMarioPath("mario.pal");
		p.updateLuigiPath("$018000");
		p.update();
		assertEquals(0xFFE8F0F8, p.getColor(6, false));
		assertEquals(0xFFA8A8A8, p.getColor(15, false));
		assertEquals(0x00989898, p.getColor(0, false));
		// The three ROM words land as Luigi colours 6, 7 and 8.
		assertEquals(0xFFF80000, p.getColor(6, true));
		assertEquals(0xFF00F800, p.getColor(7, true));
		assertEquals(0xFF0000F8, p.getColor(8, true));
		assertEquals(0xFFE8F0F8, new pallete("mario.pal").getColor(6, true));
	}

	@Test
	public void addFileToListReusesALineOrAppendsOne() throws Exception{
		Main.filelist = Other.loadText("Filelist.asm");
		assertEquals(3, Other.addFileToList("mario.pal", true, false));
		assertEquals(8, Other.addFileToList("luigi.pal", true, false));
		assertEquals(9, Other.addFileToList("ice_code.asm", false, true));
		// addFileToList writes Filelist.asm at once, so the two new lines are on disk.
		List<String> lines = Example.lines("Filelist.asm");
		assertEquals(10, lines.size());
		assertEquals("File8: incbin luigi.pal", lines.get(8));
		assertEquals("File9: namespace \"P9\" : incsrc ice_code.asm : namespace \"global\"", lines.get(9));
	}
}
