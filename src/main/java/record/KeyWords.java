/*
 * Records a person's actions in a remote browser as keyword-driven test steps: rows of case
 * number, keyword, locator name and value in an Excel sheet, plus a YAML map from locator names to
 * an id, name or xpath. Global mouse and key hooks feed record, which pairs the browser's active
 * element with the time and the previous Point, asks GetOperation.getOperation for a step name,
 * then adds a row, rewrites the last one or switches frame. setNewFileName must run first because
 * it creates the workbook, sheet and locator map, and open_browser must run before any event
 * because record uses the driver.
 */
package record;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.ho.yaml.Yaml;
import org.openqa.selenium.Platform;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.NativeHookException;
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyListener;
import com.github.kwhat.jnativehook.mouse.NativeMouseEvent;
import com.github.kwhat.jnativehook.mouse.NativeMouseListener;

import point.GetOperation;
import point.Point;
import util.IniFileOpration;
import util.WriteNum;

public class KeyWords implements NativeMouseListener, NativeKeyListener {
	// 计算元素绝对xpath的脚本
	private static final String XPATH_SCRIPT = "function x(e){if(e===document.documentElement)return '/html';"
			+ "var i=1;for(var s=e.previousElementSibling;s;s=s.previousElementSibling)if(s.tagName===e.tagName)i++;"
			+ "return x(e.parentNode)+'/'+e.tagName.toLowerCase()+'['+i+']';}return x(arguments[0]);";
	// 标签页在arguments[0]时刻的document.visibilityState
	private static final String VISIBILITY_SCRIPT = "var t=arguments[0],s;performance.getEntriesByType('visibility-state')"
			+ ".forEach(function(e){if(performance.timeOrigin+e.startTime<=t)s=e.name;});return s;";
	private RemoteWebDriver driver;
	private String logFile;
	private String excelPath;
	private String yamlPath;
	private XSSFWorkbook workbook;
	private XSSFSheet sheet;
	/**
	 * Locator name mapped to a map with keys type and value; the whole map is rewritten to
	 * yamlPath whenever a name is added.
	 */
	private HashMap<String, HashMap<String, String>> locators;
	private int testcaseNum = 1;
	/**
	 * Previous event handed to GetOperation; null before the first event, and replaced by every
	 * event, including ones that write no row.
	 */
	private Point before;
	/**
	 * X of the last counted mouse click; key events reuse this older value.
	 */
	private long xPosition;
	/**
	 * Set on each press and read by the click that follows it.
	 */
	private boolean pressedOnRecorder;
	/**
	 * One-shot keyword for the next left click; null when no assertion is pending.
	 */
	private String assertKeyword;

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	/**
	 * The workbook exists only in memory, with the header at index 0, so the first step lands in
	 * Excel row 2; nothing reaches disk until a row is added, and the folders under user.dir must
	 * already exist for the saves.
	 */
	public void setNewFileName(String newFileName) {
		String dir = System.getProperty("user.dir");
		excelPath = dir + "/测试用例/" + newFileName + ".xlsx";
		yamlPath = dir + "/locator/" + newFileName + ".yaml";
		workbook = new XSSFWorkbook();
		sheet = workbook.createSheet();
		String[] headers = { "用例序号", "关键字", "定位", "值" };
		Row row = sheet.createRow(0);
		for (int i = 0; i < headers.length; i++) {
			row.createCell(i).setCellValue(headers[i]);
		}
		locators = new HashMap<String, HashMap<String, String>>();
	}

	public void open_browser(String describe, String browser, String version, String platform)
			throws MalformedURLException {
		String hub = IniFileOpration.getProperty(System.getProperty("user.dir") + "/Enviroment.ini", "hub");
		driver = new RemoteWebDriver(new URL(hub), new DesiredCapabilities(browser, version,
				"".equals(platform) ? Platform.ANY : Platform.valueOf(platform)));
		// The row comes after the driver is created, so an unreachable hub throws before any row
		// or workbook file exists.
		addRow(describe, "open_browser", "", browser);
	}

	public void navigate(String describe, String url) {
		driver.get(url);
		addRow(describe, "navigate", "", url);
	}

	public void increaseTestcaseNum() {
		testcaseNum++;
	}

	public int getTestcaseNum() {
		return testcaseNum;
	}

	// 切换到置于最前（可见）的标签页；driver切换标签页时会将其置于最前，故取各标签页在调用时的可见状态
	public void switchToWindow() {
		long now = System.currentTimeMillis();
		for (String handle : driver.getWindowHandles()) {
			driver.switchTo().window(handle);
			// The script returns the name of the last visibility-state entry at or before now; if
			// no tab reports visible, no row is written and the driver stays on the last handle
			// tried.
			if ("visible".equals(driver.executeScript(VISIBILITY_SCRIPT, now))) {
				addRow("", "switchToWindow", "", driver.getTitle());
				return;
			}
		}
	}

	public int sign() {
		return addRow("", "sign", "", "");
	}

	public int addWait(String seconds) {
		return addRow("", "wait", "", seconds);
	}

	// 下一次左键点击的元素记录为assertExist或assertNotExist
	public void assertNextClick(String keyword) {
		assertKeyword = keyword;
	}

	public int assertString(String value) {
		return addRow("", "assertString", "", value);
	}

	public void listener() {
		try {
			GlobalScreen.registerNativeHook();
		} catch (NativeHookException e) {
			e.printStackTrace();
		}
		GlobalScreen.addNativeMouseListener(this);
		GlobalScreen.addNativeKeyListener(this);
	}

	// 点击录制程序自己的窗口（未最小化的主窗口或对话框）不是测试步骤；按下时判断，因对话框在松开时即关闭
	@Override
	public void nativeMousePressed(NativeMouseEvent e) {
		// Reset on every press so an earlier press never hides this one; the point counts as on
		// the recorder if any showing, non-minimized window of this JVM contains it.
		pressedOnRecorder = false;
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w.getBounds().contains(e.getX(), e.getY())
					&& !(w instanceof Frame && (((Frame) w).getExtendedState() & Frame.ICONIFIED) != 0)) {
				pressedOnRecorder = true;
			}
		}
	}

	@Override
	public void nativeMouseClicked(NativeMouseEvent e) {
		// Only left and right buttons count, and the button number becomes the operation code,
		// with key events using 3.
		if (!pressedOnRecorder
				&& (e.getButton() == NativeMouseEvent.BUTTON1 || e.getButton() == NativeMouseEvent.BUTTON2)) {
			xPosition = e.getX();
			record(e.getButton());
		}
	}

	// 在录制程序自己的窗口中的输入不是测试步骤
	@Override
	public void nativeKeyReleased(NativeKeyEvent e) {
		// A null active window means focus is outside this program, so the key went to the
		// browser.
		if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() == null) {
			record(3);
		}
	}

	private void record(int operation) {
		Point now = new Point();
		now.setOperation(operation);
		now.setxPosition(xPosition);
		now.setWe(driver.switchTo().activeElement());
		now.setMillisecond(System.currentTimeMillis());
		// before is replaced at once, so even events that write no row become the previous point.
		String op = GetOperation.getOperation(now, before);
		before = now;
		WebElement we = now.getWe();
		// Assert mode takes the next left click whatever GetOperation named it; key events leave
		// it pending.
		if (assertKeyword != null && operation == NativeMouseEvent.BUTTON1) {
			addRow("", assertKeyword, locatorName(we), "");
			assertKeyword = null;
		} else if ("click".equals(op) || "rightClick".equals(op)) {
			addRow("", op, locatorName(we), "");
		} else if ("doubleClick".equals(op)) {
			// The first click of a double click already wrote a click row on the same locator, so
			// that row's keyword is changed instead of adding a second row.
			if (lastRowIs("click", locatorName(we))) {
				sheet.getRow(sheet.getLastRowNum()).getCell(1).setCellValue(op);
				save();
			} else {
				addRow("", op, locatorName(we), "");
			}
		} else if ("y".equals(op)) {
			// Successive key releases in one field keep a single input row, overwriting its value
			// with the field's current value; typing abc ends as one row holding abc.
			if (lastRowIs("input", locatorName(we))) {
				sheet.getRow(sheet.getLastRowNum()).getCell(3).setCellValue(we.getAttribute("value"));
				save();
			} else {
				addRow("", "input", locatorName(we), we.getAttribute("value"));
			}
		} else if ("iframe".equals(op)) {
			// The locator is resolved and the row written in the current context before switching,
			// so later active elements come from inside the frame; other names such as n or null
			// write nothing.
			addRow("", "switchToFrame", locatorName(we), "");
			driver.switchTo().frame(we);
		}
	}

	/**
	 * With only the header present, the header text is compared and never equals these keywords.
	 */
	private boolean lastRowIs(String keyword, String locator) {
		Row last = sheet.getRow(sheet.getLastRowNum());
		return keyword.equals(last.getCell(1).getStringCellValue())
				&& locator.equals(last.getCell(2).getStringCellValue());
	}

	// 元素的定位名称，新的定位写入yaml文件
	private String locatorName(WebElement we) {
		// Prefers a non-empty id, then name, then an absolute xpath whose index counts earlier
		// siblings with the same tag, so the third li among its siblings becomes li[3].
		HashMap<String, String> loc = new HashMap<String, String>();
		String id = we.getAttribute("id");
		String name = we.getAttribute("name");
		if (id != null && !id.isEmpty()) {
			loc.put("type", "id");
			loc.put("value", id);
		} else if (name != null && !name.isEmpty()) {
			loc.put("type", "name");
			loc.put("value", name);
		} else {
			loc.put("type", "xpath");
			loc.put("value", (String) driver.executeScript(XPATH_SCRIPT, we));
		}
		// An identical type and value reuses the existing name, so one element always maps to one
		// key.
		for (String key : locators.keySet()) {
			if (locators.get(key).equals(loc)) {
				return key;
			}
		}
		// The number is the map size plus one across all tags: a first button gives button1, then
		// a new input gives input2.
		String key = we.getTagName().toLowerCase() + (locators.size() + 1);
		locators.put(key, loc);
		try {
			Yaml.dump(locators, new File(yamlPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return key;
	}

	// 写入一行步骤，返回其在Excel中的行号
	private int addRow(String describe, String keyword, String locator, String value) {
		Row row = sheet.createRow(sheet.getLastRowNum() + 1);
		row.createCell(0).setCellValue(testcaseNum);
		row.createCell(1).setCellValue(keyword);
		row.createCell(2).setCellValue(locator);
		row.createCell(3).setCellValue(value);
		save();
		try {
			// Only added rows reach the log; the in-place doubleClick and input-value edits change
			// the sheet alone.
			WriteNum.appendNum(logFile, describe + "\t" + testcaseNum + "\t" + keyword + "\t" + locator + "\t"
					+ value + "\n", "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Converts the zero-based index to Excel's row number: a header plus three steps puts the
		// next row at index 4 and returns 5.
		return row.getRowNum() + 1;
	}

	private void save() {
		// Each save rewrites the whole file from the in-memory workbook; a failed write is only
		// printed.
		try (OutputStream out = new FileOutputStream(excelPath)) {
			workbook.write(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
