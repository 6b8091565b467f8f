/*
 * Opens the tilemap editor and its cape editor from the main window's tilemap Edit button, edits
 * entries through their private fields, saves, and checks ice_tiles.asm and cape_tiles.asm line by
 * line. The tilemap file is checked as three lines plus 27 per frame, the cape file as 30 lines
 * plus six per entry. Reopening the editors checks that what was saved reads back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/** The tilemap and cape editors, opened through the main window's tilemap Edit. */
public class TilemapTest extends Example {

	@Test
	public void editedAndNewFramesAreSavedInTheNormalLayout() throws Exception{
		MainWindow nw = Example.start();
		List<String> before = Example.lines("ice_tiles.asm");
		Example.click(nw.tileEdit);
		Tilemap t = Example.await(Tilemap.class);
		// frameFields is indexed by slot and then by field; field 3 holds the tile word shown as
		// hex without $.
		JTextField[][] fields = Example.field(t, "frameFields");
		JCheckBox[] flipY = Example.field(t, "flipYBox");
		assertEquals("Stand", ((JTextField) Example.field(t, "namefield")).getText());
		assertEquals("9FF0", fields[0][3].getText());
		Example.edt(() -> {
			fields[0][0].setText("6");
			fields[0][1].setText("F0");
			// 0x9FE0 with flipY ticked is expected back as 0xDFE0, so flipY adds bit 0x4000 to the
			// word.
			fields[0][3].setText("9FE0");
			flipY[0].setSelected(true);
		});
		JButton save = Example.field(t, "saveButton");
		// The first save writes the edit; add then appends a frame with default values, and the
		// second save writes all three frames.
		Example.click(save);
		Example.click((JButton) Example.field(t, "addButton"));
		Example.click(save);
		List<String> after = Example.lines("ice_tiles.asm");
		// Three frames of 27 lines after three leading lines make 84.
		assertEquals(3 + 27 * 3, after.size());
		assertEquals("dw $6", after.get(6));
		assertEquals("dw $DFE0", after.get(7));
		assertEquals("db $F0, $0", after.get(8));
		// the rest of frame 0, with slot 4's flipX, and all of frame 1 stay as they were
		assertEquals(before.subList(9, 57), after.subList(9, 57));
		assertEquals(";new Frame", after.get(58));
		assertEquals("dw $E0", after.get(60));
		assertEquals("dw $1", after.get(61));
		assertEquals("dw $4", after.get(63));
		assertEquals("dw $11", after.get(64));
		assertEquals("dw $FFFF", after.get(66));
		// a frame saved with no name is read back when the editor opens again
		JTextField name = Example.field(t, "namefield");
		Example.edt(() -> name.setText(""));
		Example.click(save);
		Example.edt(t::dispose);
		Example.click(nw.tileEdit);
		// tilename is indexed by frame, so [2] is the added frame, renamed to empty before the
		// last save.
		assertEquals("", ((String[]) Example.field(Example.await(Tilemap.class), "tilename"))[2]);
	}

	@Test
	public void capeEditorKeepsFlipsAndTheBodyFrameName() throws Exception{
		MainWindow nw = Example.start();
		// Powerup 1 is selected first because its tile path is cape_tiles.asm, the file that holds
		// the cape entries.
		Example.edt(() -> nw.nameBox.setSelectedIndex(1));
		Tilemap.CapeEditor c = openCapeEditor(nw);
		JComboBox<?> entries = Example.field(c, "capeFrameBox");
		JCheckBox flipX = Example.field(c, "flipXBox");
		JCheckBox flipY = Example.field(c, "flipYBox");
		Example.edt(() -> entries.setSelectedIndex(1));
		// Selecting entry 1 loads its flips into the check boxes; clicking flipX then toggles it
		// for the save.
		assertTrue(flipY.isSelected());
		Example.click(flipX);
		JButton save = Example.field(c, "saveCape");
		Example.click(save);
		Example.click((JButton) Example.field(c, "addCape"));
		assertEquals("new Frame", ((JTextField) Example.field(c, "nameField")).getText());
		Example.click(save);
		List<String> file = Example.lines("cape_tiles.asm");
		// Three entries plus the added one at six lines each after 30 lines make 54.
		assertEquals(30 + 6 * 4, file.size());
		assertEquals("dw $2001", file.get(34));
		assertEquals("dw $6005", file.get(40));
		assertEquals("dw $3", file.get(46));
		assertEquals(";new Frame", file.get(49));
		assertEquals("dw $E0", file.get(51));
		assertEquals("dw $1", file.get(52));
		// Saving in the cape editor leaves the tilemap window's frame name as it was.
		assertEquals("Cape stand", ((JTextField) Example.field(Example.await(Tilemap.class), "namefield")).getText());
	}

	@Test
	public void capeEntryAddedToAFileWithNoneIsReadBack() throws Exception{
		MainWindow nw = Example.start();
		// Keeping only the first 30 lines leaves a cape file with no entries.
		List<String> none = Example.lines("cape_tiles.asm").subList(0, 30);
		Files.write(Example.DIR.resolve("cape_tiles.asm"), none);
		Example.edt(() -> nw.nameBox.setSelectedIndex(1));
		Tilemap.CapeEditor c = openCapeEditor(nw);
		JButton save = Example.field(c, "saveCape");
		// with no entry there is nothing to save
		Example.click(save);
		assertEquals(none, Example.lines("cape_tiles.asm"));
		Example.click((JButton) Example.field(c, "addCape"));
		Example.click(save);
		// One added entry makes 30 + 6 = 36 lines.
		assertEquals(36, Example.lines("cape_tiles.asm").size());
		Tilemap t = Example.await(Tilemap.class);
		// Both windows are disposed so the next openCapeEditor builds them anew and reads the
		// saved file.
		Example.edt(() -> {
			t.dispose();
			c.dispose();
		});
		// a file with fewer than three entries keeps them
		JComboBox<?> entries = Example.field(openCapeEditor(nw), "capeFrameBox");
		assertEquals(1, entries.getItemCount());
	}

	private static Tilemap.CapeEditor openCapeEditor(MainWindow nw) throws Exception{
		// tileEdit opens the tilemap editor, whose capedit button opens the cape editor that await
		// then finds among the showing windows.
		Example.click(nw.tileEdit);
		Example.click((JButton) Example.field(Example.await(Tilemap.class), "capedit"));
		return Example.await(Tilemap.CapeEditor.class);
	}
}
