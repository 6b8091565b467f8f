/*
 * Opens the palette editor from the main window's Mario palette Edit button and checks three
 * cases: an edited colour is written back into the palette file as a little-endian word, a ROM
 * address path creates no file, and a missing Luigi palette file does not stop the editor from
 * opening.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Test;

/** The palette editor, opened through the main window's Mario palette Edit. */
public class PaletteEditorTest extends Example {

	private pallete open(MainWindow nw) throws Exception{
		assertTrue(nw.mpalEdit.isShowing());
		Example.click(nw.mpalEdit);
		return Example.await(pallete.class);
	}

	@Test
	public void editedColourIsSavedToThePaletteFile() throws Exception{
		MainWindow nw = Example.start();
		byte[] before = Example.bytes("mario.pal");
		pallete p = open(nw);
		assertEquals(6, (int) (Integer) Example.field(p, "curpal"));
		JLabel swatch = ((JLabel[]) Example.field(p, "palLabel"))[8];
		JSlider red = Example.field(p, "redSlid");
		JTextField green = Example.field(p, "greenText");
		Example.edt(() -> {
			// A single MOUSE_CLICKED at (5,5) selects swatch 8 as the colour the sliders and text
			// fields edit.
			swatch.dispatchEvent(new MouseEvent(swatch, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			red.setValue(3);
			green.setText("17");
			// postActionEvent fires the field's action listeners as Enter would, which is what
			// moves the green slider to 17.
			green.postActionEvent();
		});
		assertEquals(17, ((JSlider) Example.field(p, "greenSlid")).getValue());
		// the edited colour stays opaque for the tiles drawn with it
		assertEquals(0xFF, p.getColor(8, false) >>> 24);
		Example.click((JButton) Example.field(p, "saveButton"));
		byte[] after = Example.bytes("mario.pal");
		// colour 8 was 0x1CE7 (7,7,7): red 3, green 17, blue 7
		int word = 3 | 17 << 5 | 7 << 10;
		// word = 3 + 544 + 7168 = 7715 = 0x1E23, stored low byte first as 0x23 then 0x1E at bytes
		// 4 and 5; every other byte must stay unchanged.
		before[4] = (byte) word;
		before[5] = (byte) (word >> 8);
		assertArrayEquals(before, after);
	}

	@Test
	public void romAddressPaletteIsNotWrittenToAFile() throws Exception{
		MainWindow nw = Example.start();
		Example.edt(() -> nw.mpalPath.setText("$008000"));
		pallete p = open(nw);
		Example.click((JButton) Example.field(p, "saveButton"));
		// A path starting with $ names a ROM address, so saving must not create a file of that
		// name.
		assertFalse(Example.exists("$008000"));
	}

	@Test
	public void editorOpensWhenTheLuigiPaletteFileIsMissing() throws Exception{
		MainWindow nw = Example.start();
		Example.edt(() -> nw.lpalPath.setText("luigi.pal"));
		assertTrue(open(nw).isShowing());
	}
}
