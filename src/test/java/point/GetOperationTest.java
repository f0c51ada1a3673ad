/*
 * Checks the step names GetOperation.getOperation gives a new point against the previous one,
 * using real elements from a data-URL page on a remote Chrome reached through the hub in the
 * working directory's Enviroment.ini.
 */
package point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;

import org.junit.Test;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

import util.IniFileOpration;

public class GetOperationTest {
	/**
	 * Operation 1 is a left click, 2 a right click and 3 a key event, as KeyWords passes them.
	 */
	private Point point(int operation, long x, WebElement we, long millisecond) {
		Point p = new Point();
		p.setOperation(operation);
		p.setxPosition(x);
		p.setWe(we);
		p.setMillisecond(millisecond);
		return p;
	}

	@Test
	public void namesOperations() throws Exception {
		RemoteWebDriver driver = new RemoteWebDriver(new URL(IniFileOpration.getProperty("Enviroment.ini", "hub")),
				DesiredCapabilities.chrome());
		try {
			driver.get("data:text/html,<button id=b>b</button><input id=i><iframe id=f></iframe>");
			WebElement b = driver.findElementById("b");
			WebElement i = driver.findElementById("i");
			WebElement f = driver.findElementById("f");
			assertEquals("click", GetOperation.getOperation(point(1, 0, b, 0), null));
			// A click on another element 100 ms later, or on the same element 700 ms later, is a
			// click; the same element 300 ms later is a doubleClick.
			assertEquals("click", GetOperation.getOperation(point(1, 400, i, 100), point(1, 0, b, 0)));
			assertEquals("click", GetOperation.getOperation(point(1, 0, b, 700), point(1, 0, b, 0)));
			assertEquals("rightClick", GetOperation.getOperation(point(2, 400, i, 100), point(1, 0, b, 0)));
			assertEquals("doubleClick", GetOperation.getOperation(point(1, 0, b, 300), point(1, 0, b, 0)));
			// Key events on the input give y, even with no previous point; on the iframe they give
			// n.
			assertEquals("y", GetOperation.getOperation(point(3, 0, i, 100), point(1, 0, i, 0)));
			assertEquals("y", GetOperation.getOperation(point(3, 0, i, 0), null));
			assertEquals("n", GetOperation.getOperation(point(3, 0, f, 100), point(1, 0, f, 0)));
			// A click on the iframe 1000 ms after the previous one is named iframe.
			assertEquals("iframe", GetOperation.getOperation(point(1, 400, f, 1000), point(1, 0, f, 0)));
			// A key on the button after a click on the input gives null, which record ignores.
			assertNull(GetOperation.getOperation(point(3, 0, b, 100), point(1, 0, i, 0)));
		} finally {
			driver.quit();
		}
	}
}
