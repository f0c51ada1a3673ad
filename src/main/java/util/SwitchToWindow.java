/*
 * Switches the driver through each open window until one's title matches exactly or contains the
 * given text, and returns the driver, or null if none matches.
 */
package util;

import org.openqa.selenium.WebDriver;

public class SwitchToWindow {
	public WebDriver switchToWindow(WebDriver driver, String windowTitle,
			String matchStyle) {
		boolean flag = false;
		// 获取所有标签页句柄
		String[] wnd = new String[driver.getWindowHandles().size()];
		// The handles are copied to an array once, before any switching.
		driver.getWindowHandles().toArray(wnd);

		for (String winHandle : wnd) {
			driver.switchTo().window(winHandle);
			// 匹配方式：完全、模糊
			if ("".equals(matchStyle)) {
				// 标签页title与指定标签页title相等，则切换到该标签页
				if (driver.getTitle().equals(windowTitle)) {
					flag = true;
					break;
				}
			} else {
				// 处理含有模糊信息的标签页
				if (driver.getTitle().contains(windowTitle)) {
					flag = true;
					break;
				}
			}
		}

		// 未找到指定标签页，返回null
		if (flag == false) {
			System.out.println("未找到指定标签页:" + windowTitle);
			// Only the returned reference is cleared; the driver itself stays focused on the last
			// window visited.
			driver = null;
		}

		return driver;
	}
}
