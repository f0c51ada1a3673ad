/*
 * Waits for elements by polling findElements every 500 ms until a non-empty list appears or the
 * timeout passes, returning an empty list or null instead of throwing.
 */
package util;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.FluentWait;

public class IsElementPresent {
	private WebDriver driver;

	public void setDriver(WebDriver driver) {
		this.driver = driver;
	}

	// 在parent中（为null时在整个页面）查找元素，最多等待seconds秒
	public List<WebElement> isElementsPresent(By by, int seconds, WebElement parent) {
		SearchContext context = parent == null ? driver : parent;
		try {
			return new FluentWait<SearchContext>(context).withTimeout(Duration.ofSeconds(seconds))
					.pollingEvery(Duration.ofMillis(500)).until(c -> {
						List<WebElement> elements = c.findElements(by);
						// Returning null makes FluentWait keep polling; a non-empty list ends the
						// wait at once.
						return elements.isEmpty() ? null : elements;
					});
		} catch (TimeoutException e) {
			System.out.println("元素" + by + "不存在!");
			return new ArrayList<WebElement>();
		}
	}

	public WebElement isElementPresent(By by, int seconds, WebElement parent) {
		List<WebElement> elements = isElementsPresent(by, seconds, parent);
		// The first match, or null once the timeout has passed.
		return elements.isEmpty() ? null : elements.get(0);
	}
}
