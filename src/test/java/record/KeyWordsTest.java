/*
 * Drives KeyWords end to end against a remote Chrome: each test works in a fresh temp directory
 * set as user.dir, holding the folders and hub setting KeyWords needs, feeds it synthetic native
 * mouse and key events, and reads the saved workbook back. Rows are checked by Excel's 1-based
 * number, with the header in row 1.
 */
package record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.UnreachableBrowserException;

import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;
import com.github.kwhat.jnativehook.mouse.NativeMouseEvent;

import util.IniFileOpration;
import util.OperateFile;
import util.Page;
import util.WriteNum;

public class KeyWordsTest {
	private static final String ROOT = System.getProperty("user.dir");
	private String dir;
	private KeyWords kw = new KeyWords();

	@Before
	public void setUp() throws Exception {
		// setNewFileName builds its paths from user.dir, so the property is switched before it and
		// the hub is copied from the project's ini.
		dir = Files.createTempDirectory("record").toString();
		new File(dir, "测试用例").mkdir();
		new File(dir, "locator").mkdir();
		WriteNum.alterNum(dir + "/Enviroment.ini",
				"hub=" + IniFileOpration.getProperty(ROOT + "/Enviroment.ini", "hub"), "UTF-8");
		System.setProperty("user.dir", dir);
		kw.setLogFile(dir + "/log.txt");
		kw.setNewFileName("case");
	}

	@After
	public void tearDown() {
		// Restored so later tests resolve files against the project again.
		System.setProperty("user.dir", ROOT);
		OperateFile.deleteFile(dir);
	}

	// 某一行的各单元格，以|分隔
	private String row(int excelRow) throws Exception {
		// Reads the file on disk, so it sees only what the last save wrote; DataFormatter shows
		// the numeric case cell as 1 rather than 1.0.
		try (XSSFWorkbook wb = new XSSFWorkbook(new File(dir + "/测试用例/case.xlsx"))) {
			Row row = wb.getSheetAt(0).getRow(excelRow - 1);
			DataFormatter f = new DataFormatter();
			return f.formatCellValue(row.getCell(0)) + "|" + row.getCell(1) + "|" + row.getCell(2) + "|"
					+ row.getCell(3);
		}
	}

	private void click(int x) {
		// The same event goes to pressed and then clicked, at (x, 10), so the recorder-window
		// check runs before the click.
		NativeMouseEvent e = new NativeMouseEvent(NativeMouseEvent.NATIVE_MOUSE_CLICKED, 0, x, 10, 1,
				NativeMouseEvent.BUTTON1);
		kw.nativeMousePressed(e);
		kw.nativeMouseClicked(e);
	}

	private void key() {
		// Counted only while no window of this JVM is active.
		kw.nativeKeyReleased(new NativeKeyEvent(NativeKeyEvent.NATIVE_KEY_RELEASED, 0, 0, 30, 'a'));
	}

	@Test
	public void opensBrowserAndNavigates() throws Exception {
		kw.open_browser("", "chrome", "", "");
		kw.navigate("测试", "data:text/html,<title>t</title>");
		// The description goes only to the log, not to the sheet.
		assertEquals("1|open_browser||chrome", row(2));
		assertEquals("1|navigate||data:text/html,<title>t</title>", row(3));
	}

	@Test
	public void unreachableHubLeavesNoTestCase() throws Exception {
		// Nothing listens on port 1, so open_browser throws before any row and no workbook file is
		// written.
		IniFileOpration.setProperty(dir + "/Enviroment.ini", "hub", "http://localhost:1/wd/hub");
		try {
			kw.open_browser("", "chrome", "", "");
			throw new AssertionError("hub is not running");
		} catch (UnreachableBrowserException e) {
			assertFalse(new File(dir + "/测试用例/case.xlsx").exists());
		}
	}

	@Test
	public void recordsClickInputAndDoubleClick() throws Exception {
		String page = "data:text/html,<p>p</p><button %s>b</button><input name=q value=abc %s>";
		kw.open_browser("", "chrome", "", "");
		// record takes the browser's active element rather than the screen position, so autofocus
		// decides which element each click is recorded on.
		kw.navigate("", String.format(page, "autofocus", ""));
		JFrame recorder = new JFrame();
		recorder.setBounds(0, 0, 200, 100);
		recorder.setVisible(true);
		// The frame covers (0,0) to (200,100), so this click at (100,10) is dropped; after dispose
		// the same click becomes row 4.
		click(100);
		recorder.dispose();
		click(100);
		kw.navigate("", String.format(page, "", "autofocus"));
		click(600);
		// Two key releases leave one input row 7 holding the field's value abc, the second only
		// rewriting it.
		key();
		key();
		Thread.sleep(700);
		click(600);
		click(600);
		assertEquals("1|click|button1|", row(4));
		assertEquals("1|click|input2|", row(6));
		assertEquals("1|input|input2|abc", row(7));
		assertEquals("1|doubleClick|input2|", row(8));
		// 另开一个浏览器按yaml中的定位查找元素
		RemoteWebDriver driver = new RemoteWebDriver(
				new URL(IniFileOpration.getProperty(dir + "/Enviroment.ini", "hub")), DesiredCapabilities.chrome());
		try {
			driver.get(String.format(page, "", ""));
			Page p = new Page(driver, null, dir + "/locator/case");
			assertEquals("b", p.getElementNoWait("button1").getText());
			assertEquals("q", p.getElementNoWait("input2").getAttribute("name"));
		} finally {
			driver.quit();
		}
	}

	@Test
	public void recordsCaseNumberTabSignAndWait() throws Exception {
		kw.open_browser("", "chrome", "", "");
		kw.navigate("", "data:text/html,<script>window.open('').document.title='second'</script>");
		// Raised before the tab switch, so the rows from 4 carry case 2 while rows 2 and 3 keep 1.
		kw.increaseTestcaseNum();
		Thread.sleep(1000);
		// The script opened a second tab titled second, and that tab's title is recorded.
		kw.switchToWindow();
		assertEquals(5, kw.sign());
		assertEquals(6, kw.addWait("3"));
		assertEquals("2|switchToWindow||second", row(4));
		assertEquals("2|sign||", row(5));
		assertEquals("2|wait||3", row(6));
	}

	@Test
	public void recordsChecks() throws Exception {
		kw.open_browser("", "chrome", "", "");
		kw.navigate("", "data:text/html,<button id=b autofocus>b</button>");
		// The next left click becomes an assertExist row for the autofocused button instead of a
		// click.
		kw.assertNextClick("assertExist");
		click(100);
		assertEquals(5, kw.assertString("abc"));
		assertEquals("1|assertExist|button1|", row(4));
		assertEquals("1|assertString||abc", row(5));
	}
}
