import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.Timeout;

/**
 * Test helper: lays a copy of example/ into the working directory (target/work, set by the build)
 * and drives the program there as a user would. Window tests extend it to close every window after
 * each test.
 */
public class Example {

	@Rule
	public Timeout timeout = Timeout.seconds(90);

	@After
	public void close() throws Exception{
		edt(() -> {
			for (Window w : Window.getWindows()){
				w.dispose();
			}
		});
	}

	static final Path DIR = Paths.get(System.getProperty("user.dir"));

	static void lay() throws IOException{
		Path example = Paths.get(System.getProperty("example.dir"));
		try (Stream<Path> old = Files.walk(DIR)){
			old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(DIR)).forEach(p -> p.toFile().delete());
		}
		try (Stream<Path> files = Files.walk(example)){
			for (Path p : (Iterable<Path>) files::iterator){
				if (!p.equals(example)){
					Files.copy(p, DIR.resolve(example.relativize(p).toString()));
				}
			}
		}
	}

	/** Starts the program as Main.main does and approves the ROM chooser with example.smc. */
	static MainWindow start() throws Exception{
		lay();
		Main.nw = null;
		Thread main = new Thread(() -> Main.main(new String[0]));
		main.start();
		// approving before the chooser's modal loop has started would leave main blocked
		while (!Arrays.toString(main.getStackTrace()).contains("WaitDispatchSupport.enter")){
			Thread.sleep(50);
		}
		choose("example.smc");
		main.join(30000);
		return Main.nw;
	}

	/** Answers the open file chooser with a file of the working directory. */
	static void choose(String name) throws Exception{
		JFileChooser fc = await(JFileChooser.class);
		edt(() -> {
			fc.setSelectedFile(DIR.resolve(name).toFile());
			fc.approveSelection();
		});
	}

	static <T> T await(Class<T> type) throws InterruptedException{
		for (int x = 0; x < 300; x++){
			for (Window w : Window.getWindows()){
				T found = w.isShowing() ? find(w, type) : null;
				if (found != null){
					return found;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError(type.getName() + " never shown");
	}

	private static <T> T find(Component c, Class<T> type){
		if (type.isInstance(c)){
			return type.cast(c);
		}
		if (c instanceof Container){
			for (Component child : ((Container) c).getComponents()){
				T found = find(child, type);
				if (found != null){
					return found;
				}
			}
		}
		return null;
	}

	static void edt(Runnable r) throws Exception{
		SwingUtilities.invokeAndWait(r);
	}

	static void click(AbstractButton b) throws Exception{
		edt(b::doClick);
	}

	/** Clicks b and closes each message dialog that the click shows; returns their messages. */
	static List<Object> clickThroughMessages(AbstractButton b) throws Exception{
		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			b.doClick();
			done.set(true);
		});
		List<Object> messages = new ArrayList<>();
		while (!done.get()){
			for (Window w : Window.getWindows()){
				JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
				if (pane != null){
					messages.add(pane.getMessage());
					edt(w::dispose);
				}
			}
			Thread.sleep(50);
		}
		return messages;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static List<String> lines(String name) throws IOException{
		return Files.readAllLines(DIR.resolve(name));
	}

	static byte[] bytes(String name) throws IOException{
		return Files.readAllBytes(DIR.resolve(name));
	}

	static boolean exists(String name){
		return new File(DIR.toFile(), name).exists();
	}
}
