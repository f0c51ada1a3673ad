/*
 * Exercises the util helpers: Page lookups from yaml locator files, switching windows by title,
 * file operations, WriteNum and the ini reader and writer. One remote Chrome, reached through the
 * hub in the working directory's Enviroment.ini, is shared by all tests, and each test gets its
 * own temp directory that is deleted afterwards.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

public class UtilTest {
	private static RemoteWebDriver driver;
	private String dir;

	@BeforeClass
	public static void openBrowser() throws Exception {
		driver = new RemoteWebDriver(new URL(IniFileOpration.getProperty("Enviroment.ini", "hub")),
				DesiredCapabilities.chrome());
	}

	@AfterClass
	public static void closeBrowser() {
		driver.quit();
	}

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("util").toString();
	}

	@After
	public void tearDown() {
		OperateFile.deleteFile(dir);
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	@Test
	public void pageFindsElementsByLocatorName() throws Exception {
		// Each name maps to a type and a value; item's xpath has a %s slot, and late matches a
		// paragraph the page script adds after one second.
		WriteNum.alterNum(dir + "/page.yaml", "item:\n  type: xpath\n  value: \"//li[%s]\"\nli:\n  type: tagName\n"
				+ "  value: li\nlist:\n  type: id\n  value: list\nlate:\n  type: css\n  value: p.late\n", "UTF-8");
		WriteNum.alterNum(dir + "/common.yaml", "title:\n  type: tagName\n  value: h1\n", "UTF-8");
		driver.get("data:text/html,<h1>t</h1><ul id=list><li>a</li><li>b</li></ul><script>setTimeout(function(){"
				+ "document.body.innerHTML+='<p class=late>p</p>'},1000)</script>");
		Page page = new Page(driver, null, dir + "/page");
		// The argument 2 fills the slot, giving //li[2], whose text is b.
		assertEquals("b", page.getElementNoWait("item", new String[] { "2" }).getText());
		WebElement list = page.getElementNoWait("list");
		// Searching inside the list element finds both li children.
		assertEquals(2, page.findByElementsNoWait("li", list).size());
		// Before the script runs the no-wait lookup gives null, while the waiting lookup finds the
		// paragraph once it is added.
		assertNull(page.getElementNoWait("late"));
		assertEquals("p", page.getElementWait("late").getText());
		try {
			// title is defined only in common.yaml, so it is found only when that file is passed
			// as the second argument.
			page.getElementNoWait("title");
			throw new AssertionError("title is only in common.yaml");
		} catch (NoSuchElementException e) {
		}
		assertEquals("t", new Page(driver, dir + "/common", dir + "/page").getElementNoWait("title").getText());
		try {
			// A Page for a missing yaml file is expected to throw NoSuchMethodException.
			new Page(driver, null, dir + "/missing");
			throw new AssertionError("missing.yaml does not exist");
		} catch (NoSuchMethodException e) {
		}
	}

	@Test
	public void switchToWindowByTitle() {
		// The script opens a second, empty tab and sets its title to second.
		driver.get("data:text/html,<title>first page</title><script>window.open('').document.title='second'</script>");
		SwitchToWindow s = new SwitchToWindow();
		// With the third argument empty, the full title second is found but first alone is not;
		// with 1, first finds the tab titled first page.
		assertEquals("second", s.switchToWindow(driver, "second", "").getTitle());
		assertEquals("first page", s.switchToWindow(driver, "first", "1").getTitle());
		assertNull(s.switchToWindow(driver, "first", ""));
	}

	@Test
	public void operateFile() throws Exception {
		OperateFile.mkdirs(dir + "/a/b");
		// createFile reports true when it creates the file and false when the file already exists.
		assertTrue(OperateFile.createFile(dir + "/a/b/c.txt"));
		assertFalse(OperateFile.createFile(dir + "/a/b/c.txt"));
		OperateFile.updateFile(dir + "/a/b/c.txt", dir + "/a/d.txt");
		assertTrue(new File(dir + "/a/d.txt").exists());
		// The directory is removed with everything in it.
		OperateFile.deleteFile(dir + "/a");
		assertFalse(new File(dir + "/a").exists());
	}

	@Test
	public void writeNum() throws Exception {
		// appendNum adds to the end of the file, while alterNum replaces its whole contents.
		WriteNum.appendNum(dir + "/n.txt", "1\n", "UTF-8");
		WriteNum.appendNum(dir + "/n.txt", "2\n", "UTF-8");
		assertEquals("1\n2\n", read(dir + "/n.txt"));
		WriteNum.alterNum(dir + "/n.txt", "3", "UTF-8");
		assertEquals("3", read(dir + "/n.txt"));
	}

	@Test
	public void iniFileOpration() throws Exception {
		String ini = dir + "/Enviroment.ini";
		WriteNum.alterNum(ini, "browser=chrome\nurl=about:blank\n", "UTF-8");
		assertEquals("chrome", IniFileOpration.getProperty(ini, "browser"));
		// The url line is replaced in place and the new hub line goes at the end; the value with
		// an equals sign survives because lines split at the first one.
		IniFileOpration.setProperty(ini, "url", "http://localhost/a=b");
		IniFileOpration.setProperty(ini, "hub", "http://localhost:4444/wd/hub");
		assertEquals("browser=chrome\nurl=http://localhost/a=b\nhub=http://localhost:4444/wd/hub\n", read(ini));
		assertEquals("http://localhost/a=b", IniFileOpration.getProperty(ini, "url"));
		// A key that is absent gives null.
		assertNull(IniFileOpration.getProperty(ini, "version"));
	}
}
