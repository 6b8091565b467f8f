/*
 * Checks the main window's jobs end to end: each test calls Example.start, which lays a fresh copy
 * of example/, runs Main.main and approves example.smc, then works the controls on the event
 * thread and reads Powerlist.asm and Filelist.asm back from disk. Powerlist.asm is checked as ten
 * lines per powerup whose file references point by hex index into Filelist.asm, which the named
 * helper resolves. The inherited @After disposes every window, so no window outlives a test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The main window's jobs, on a copy of example/, as Main.main wires the program. */
public class MainWindowTest extends Example {

	@Test
	public void startListsThePowerupsAndShowsTheFirst() throws Exception{
		MainWindow nw = Example.start();
		assertTrue(nw.isShowing());
		// List entries read "$", the hex index, a space and the name, while the name field shows
		// the name alone.
		assertEquals(2, nw.nameBoxList.getSize());
		assertEquals("$0 Ice Mario", nw.nameBoxList.getElementAt(0));
		assertEquals("$1 Super Cape", nw.nameBoxList.getElementAt(1));
		assertEquals("Ice Mario", nw.nameField.getText());
		assertTrue(nw.canFire.isSelected() && nw.canSpin.isSelected() && !nw.useCape.isSelected());
		assertTrue(nw.actFlow.isSelected() && nw.palRadio[2].isSelected());
		assertEquals("ice_tiles.asm", nw.tilePath.getText());
		assertEquals("BlankASM", nw.ASMPath.getText());
		assertEquals("mario.pal", nw.mpalPath.getText());
		assertEquals("$008000", nw.lpalPath.getText());
		assertEquals("$32", nw.mGFXPath.getText());
	}

	@Test
	public void choosingPowerup1ShowsItsSettings() throws Exception{
		MainWindow nw = Example.start();
		// The selection runs through invokeAndWait, so the selection listener has filled the
		// fields before the assertions read them.
		Example.edt(() -> nw.nameBox.setSelectedIndex(1));
		assertEquals("Super Cape", nw.nameField.getText());
		assertTrue(nw.useCape.isSelected() && nw.spinCape.isSelected() && !nw.canFire.isSelected());
		assertTrue(nw.actCape.isSelected() && nw.palRadio[4].isSelected());
		assertEquals("cape_tiles.asm", nw.tilePath.getText());
		assertEquals("cape_item.bin", nw.itemPath.getText());
		assertEquals("cape_anim.bin", nw.animPath.getText());
		// the ASM source is read without the space before the namespace colon
		assertEquals("cape_code.asm", nw.ASMPath.getText());
	}

	@Test
	public void saveRewritesPowerlistAndRebuildsFilelist() throws Exception{
		MainWindow nw = Example.start();
		Example.edt(() -> {
			nw.canFire.setSelected(false);
			nw.noDuck.setSelected(true);
			nw.actSuit.setSelected(true);
			nw.palRadio[5].setSelected(true);
		});
		Example.click(nw.saveButton);
		List<String> power = Example.lines("Powerlist.asm");
		List<String> files = Example.lines("Filelist.asm");
		assertEquals(20, power.size());
		assertEquals(";Powerup $0:Ice Mario", power.get(0));
		// canSpin 1 + noDuck 128 + suit 768 + palette 5*4096
		assertEquals("dw %" + Integer.toBinaryString(1 + 128 + 768 + 5 * 4096), power.get(1));
		assertEquals("dl BlankASM", power.get(2));
		// A palette given as a ROM address is written as a literal dl value, not as a File
		// reference.
		assertEquals("dl $008000", power.get(9));
		assertEquals(";Powerup $1:Super Cape", power.get(10));
		assertEquals("dw %100001000001101", power.get(11));
		// every File reference names the line that holds its file
		assertTrue(named(power, files, 3).endsWith("incsrc ice_tiles.asm"));
		assertTrue(named(power, files, 4).endsWith("incbin ice_item.bin"));
		assertTrue(named(power, files, 5).endsWith("incbin ice_anim.bin"));
		assertTrue(named(power, files, 8).endsWith("incbin mario.pal"));
		// Both powerups name mario.pal, and the same file yields the same reference because
		// addFileToList reuses an existing Filelist line.
		assertEquals(power.get(8), power.get(18));
		// The text after "File" is the hex index, and the ASM line wraps its include in a
		// namespace named P plus that same text.
		String asm = power.get(12).split("File")[1];
		assertEquals("File" + asm + ": namespace \"P" + asm + "\" : incsrc cape_code.asm : namespace \"global\"", named(power, files, 12));
		// Every file in the save already has a Filelist line, so the eight lines stay eight.
		assertEquals(8, files.size());
	}

	/** The Filelist.asm line that Powerlist.asm line x ("dl FileN") refers to. */
	private static String named(List<String> power, List<String> files, int x){
		// Splitting "dl FileA" on "File" leaves "A", which parseHex reads as 10, the index into
		// files.
		return files.get(Other.parseHex(power.get(x).split("File")[1]));
	}

	@Test
	public void addedPowerupIsSavedAsTenMoreLines() throws Exception{
		MainWindow nw = Example.start();
		Example.click(nw.addButton);
		// A new powerup is appended and selected, numbered with the next hex index and a default
		// name.
		assertEquals("$2 New Mario", nw.nameBox.getSelectedItem());
		fill(nw, "Frog", "cape_code.asm");
		Example.edt(() -> nw.canFire.setSelected(true));
		// good values are saved without a message
		assertEquals(Collections.emptyList(), Example.clickThroughMessages(nw.saveButton));
		List<String> power = Example.lines("Powerlist.asm");
		List<String> files = Example.lines("Filelist.asm");
		assertEquals(30, power.size());
		assertEquals(";Powerup $2:Frog", power.get(20));
		assertEquals("dw %10", power.get(21));
		// The new powerup reuses existing references: powerup 1's ASM line, powerup 0's tile line
		// and powerup 1's animation line, so Filelist.asm stays at eight lines.
		assertEquals(power.get(12), power.get(22));
		assertEquals(power.get(3), power.get(23));
		assertEquals(power.get(15), power.get(25));
		assertEquals("dw $33", power.get(27));
		assertEquals("dl $00A000", power.get(29));
		assertEquals(8, files.size());
		assertEquals(3, nw.nameBoxList.getSize());
		// with no ASM source its line stays empty, and the save says once that it failed
		Example.click(nw.addButton);
		fill(nw, "Toad", "");
		List<Object> messages = Example.clickThroughMessages(nw.saveButton);
		// Counting with frequency allows other messages but requires the save failure to be
		// reported exactly once.
		assertEquals(1, Collections.frequency(messages, "Powerlist.asm can't be saved"));
	}

	/**
	 * Sets every other path to files and values present in example/, so calls differ only in the
	 * name and the ASM source.
	 */
	private static void fill(MainWindow nw, String name, String asm) throws Exception{
		Example.edt(() -> {
			nw.nameField.setText(name);
			nw.ASMPath.setText(asm);
			nw.tilePath.setText("ice_tiles.asm");
			nw.itemPath.setText("ice_item.bin");
			nw.animPath.setText("cape_anim.bin");
			nw.mGFXPath.setText("$32");
			nw.lGFXPath.setText("$33");
			nw.mpalPath.setText("mario.pal");
			nw.lpalPath.setText("$00A000");
		});
	}

	@Test
	public void deleteRemovesAPowerupAndRenumbersTheRest() throws Exception{
		MainWindow nw = Example.start();
		// Powerup 0 is selected at start, so delete removes Ice Mario and Super Cape is renumbered
		// to $0.
		Example.click(nw.delButton);
		assertEquals(1, nw.nameBoxList.getSize());
		assertEquals("$0 Super Cape", nw.nameBoxList.getElementAt(0));
		assertEquals("Super Cape", nw.nameField.getText());
		Example.click(nw.saveButton);
		List<String> power = Example.lines("Powerlist.asm");
		assertEquals(10, power.size());
		assertEquals(";Powerup $0:Super Cape", power.get(0));
		assertTrue(Example.lines("Filelist.asm").get(0).contains("incsrc cape_code.asm"));
		assertEquals("dl File0", power.get(2));
		// Adding then deleting leaves one powerup, with the selection back on index 0.
		Example.click(nw.addButton);
		Example.click(nw.delButton);
		assertEquals(1, nw.nameBoxList.getSize());
		assertEquals(0, nw.nameBox.getSelectedIndex());
	}

	@Test
	public void powerupWithAnEmptyNameIsReadBack() throws Exception{
		MainWindow nw = Example.start();
		Example.edt(() -> nw.nameField.setText(""));
		Example.click(nw.saveButton);
		assertEquals(";Powerup $0:", Example.lines("Powerlist.asm").get(0));
		Example.edt(() -> nw.nameBox.setSelectedIndex(1));
		// the delete reloads the list, where the nameless powerup is kept but not listed
		Example.click(nw.delButton);
		assertEquals(0, nw.nameBoxList.getSize());
		// nameList is indexed by powerup number, so slot 0 holds the empty name.
		assertEquals("", nw.nameList[0]);
	}

	@Test
	public void applyRunsXkasAndKeepsTheRom() throws Exception{
		MainWindow nw = Example.start();
		byte[] rom = Example.bytes("example.smc");
		// The checks run after doClick returns on the event thread: the ROM must be byte-for-byte
		// unchanged and no tmpROM.smc left behind.
		Example.click(nw.applyButton);
		assertFalse(Example.exists("tmpROM.smc"));
		assertArrayEquals(rom, Example.bytes("example.smc"));
	}

	@Test
	public void animationBrowseFillsTheAnimationPath() throws Exception{
		MainWindow nw = Example.start();
		// invokeLater is needed because the browse button opens a modal chooser that would hold an
		// invokeAndWait call; choose then answers it from this thread.
		SwingUtilities.invokeLater(nw.animBrw::doClick);
		Example.choose("cape_anim.bin");
		// An empty invokeAndWait waits for the events queued after the chooser closed, so animPath
		// is set before it is read.
		Example.edt(() -> {});
		assertTrue(nw.animPath.getText().endsWith("cape_anim.bin"));
		assertFalse(nw.animPath.getText().equals("ice_anim.bin"));
	}
}
